/*
 * Multi-tap phone-keypad text field drawn on a MIDP canvas. handleKey turns key codes into
 * characters at the caret, update runs once per frame to close the multi-tap window, blink the
 * caret and open a native TextBox on a pointer tap, and paint draws the frame, mode label, text
 * and caret. text holds the contents; maskedText and displayText are derived from it, so every
 * edit is followed by updateMask and updateScroll. lastKey, cycleIndex and holdTimer are shared by
 * handleKey and update: a repeated digit inside the window replaces the last character, any other
 * digit inserts a new one.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import main.AppInfo;

public final class T9TextInput {
	public int left, top, width, height;
	public boolean focused;
	private boolean showBorder = false; 
	private boolean drawBorder = true;
	/**
	 * Index into repeatDelays: the multi-tap window length in update ticks, 11 at index 2.
	 */
	private static int repeatDelayIndex = 2;
	private static final int[] repeatDelays = { 18, 14, 11, 9, 6, 4, 2 };

	/**
	 * Static and rewritten by every constructor as font height plus 1; used as the caret height.
	 */
	private static int lineHeight;
	private static Sprite iconSprite;
	static {
		ResourceArchive.openArchive("/effect.av");
		iconSprite = new Sprite(ResourceArchive.loadImage("textbox"), 4, 19);
		ResourceArchive.closeArchive();
	}

	/**
	 * Indexed by key code minus 48, so codes 58 and 59 reach the "*" and "#" entries. Each string
	 * is the cycle order for repeated presses, and its last character is what caseMode 4 inserts.
	 */
	private static String keyChars[] = { " 0", ".,@?!_1\"/$-():*+<=>;%&~#%^&*{}[];'/1", "abc2", "def3",
			"ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9", "*", "#" };

	/**
	 * Used instead of keyChars when caseMode is 3.
	 */
	private static String vietnameseKeyChars[] = { " 0", ".,@?!_1\"/$-():*+<=>;%&~#%^&*{}[];'/1", "aăâbc2",
			"dđeêf3", "ghi4", "jkl5", "mno\u00f4\u01a16", "pqrs7", "tu\u01b0v8", "wxyz9", "*", "#" };

	/**
	 * Each row is a vowel followed by its five toned forms; applyAccent moves the character before
	 * the caret one column along a row.
	 */
	private static String accentedVowels[] = { "aáàảãạ", "ăắằẳẵặ", "âấầẩẫậ", "eéèẻẽẹ", "êếềểễệ", "iíìỉĩị",
			"oóòỏõọ", "ôốồổỗộ", "\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3", "uúùủũụ", "\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1",
			"yýỳỷỹỵ" };

	/**
	 * Used by inputModes 2 and 3: letters and digits with no punctuation, and codes 58 and 59 give
	 * "0".
	 */
	private static String digitKeyChars[] = { "0", "1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8",
			"wxyz9", "0", "0" };
	private String text;
	private String maskedText;
	private String displayText;
	private int caretPos;
	private int tickCount;
	private     int maxLength;
	private int scrollX;
	// -1984 means no multi-tap key is pending
	private     int lastKey;
	/**
	 * Ticks left in the multi-tap window, counted down in update; while positive the caret is
	 * hidden and updateMask leaves the last character visible.
	 */
	private int holdTimer;
	private int cycleIndex;
	/**
	 * Keeps the caret solid for 10 ticks after it moves.
	 */
	private int caretBlinkTimer;
	/**
	 * 1 inserts digits directly, 2 shows maskedText, 2 and 3 accept only ASCII letters and digits,
	 * 0 is full multi-tap.
	 */
	private      int inputMode;
	/**
	 * Set by the first key code between 65 and 122 and never cleared here; from then on every
	 * instance inserts printable codes directly and hides the mode label.
	 */
	private static boolean alphaMode;
	private static int modeLabelWidth;
	// index into modeLabels
	private int caseMode;
	private      int accentStep;
	/**
	 * ASCII codes of '#' and '*'.
	 */
	private static int KEY_HASH = 35;
	private static int KEY_STAR = 42;
	public String hint;
	private static String modeLabels[] = { "abc", "Abc", "ABC", "aăâ", "123" };
	public static Canvas canvas;
	public MenuItem deleteCommand;

	public T9TextInput() {
		text = "";
		scrollX = 0;
		inputMode = 0;
		caseMode = 0;
		caretBlinkTimer = 10;
		maxLength = 500;
		lastKey = -1984;
		maskedText = "";
		displayText = "";
		hint = "";
		caretPos = 0;
		accentStep = 0;
		holdTimer = 0;
		cycleIndex = 0;
		tickCount = 0;
		lineHeight = Text.textFont.getHeight() + 1;
		deleteCommand = new MenuItem("Xóa", new BackspaceAction(this));
		// Sized for the widest label "ABC" plus 5 px of padding; paint recomputes it for the
		// current label.
		modeLabelWidth = Text.labelFont.getWidth("ABC") + 5;
		if (canvas == null)
			canvas = AppInfo.canvas;
	}

	/**
	 * Removes the character before the caret and does nothing at position 0.
	 */
	public final void backspace() {
		if (caretPos > 0 && text.length() > 0) {
			text = (new StringBuffer()).append(text.substring(0, caretPos - 1)).append(text.substring(caretPos, text.length())).toString();
			caretPos--;
			updateScroll();
			updateMask();
		}
	}

	/**
	 * Keeps scrollX at 0 or below so the caret stays inside the text area left of the mode label.
	 * With width 120 and a label 25 wide, a caret at 90 px passes the limit of 83, so scrollX
	 * becomes (120-10-25-90)-10 = -15. A caret off the left edge is scrolled back so it sits 40 px
	 * in. The first check pulls the text back right when it was scrolled left but now ends before
	 * the box edge after a deletion.
	 */
	private void updateScroll() {
		if (inputMode == 2)
			displayText = maskedText;
		else
			displayText = text;
		if (scrollX < 0 && (scrollX + Text.textFont.getWidth(displayText)) < width - 5 - 13 - modeLabelWidth)
			scrollX = (width - 10 - modeLabelWidth) - Text.textFont.getWidth(displayText);
		if (scrollX + Text.textFont.getWidth(displayText.substring(0, caretPos)) <= 0)
		{
			scrollX = -Text.textFont.getWidth(displayText.substring(0, caretPos));
			scrollX += 40;
		}
		else
		if (scrollX + Text.textFont.getWidth(displayText.substring(0, caretPos)) >= width - 12 - modeLabelWidth)
			scrollX = ((width - 10) - modeLabelWidth - Text.textFont.getWidth(displayText.substring(0, caretPos))) - 10;
		if (scrollX > 0)
			scrollX = 0;
	}

	/**
	 * Stores code 58 as '.', and ignores input once maxLength is reached.
	 */
	private void insertChar(int i) {
		if ((inputMode == 2 || inputMode == 3) && ((i < 48 || i > 57) && (i < 65 || i > 90) && (i < 97 || i > 122)))
			return;
		if (text.length() < maxLength) {
			String s;
			if (i == 58)
				s = (new StringBuffer()).append(text.substring(0, caretPos)).append('.').toString();
			else
				s = (new StringBuffer()).append(text.substring(0, caretPos)).append((char) i).toString();
			if (caretPos < text.length())
				s = (new StringBuffer()).append(s).append(text.substring(caretPos, text.length())).toString();
			text = s;
			caretPos++;
			updateMask();
			updateScroll();
		}
	}

	/**
	 * Returns false after '#', '*', full-keyboard input, caret moves and code 19, and true
	 * otherwise, digit presses included. Codes 8, -8 and 204 delete and cancel any pending
	 * multi-tap.
	 */
	public final boolean handleKey(int i) {
		if (i == 8 || i == -8 || i == 204) {
			lastKey = -1984;
			holdTimer = 0;
			cycleIndex = 0;
			backspace();
			return true;
		}
		if (i >= 65 && i <= 122) {
			alphaMode = true;
			modeLabelWidth = 0;
		}
		if (alphaMode) {
			if (i == 45) {
				// A second '-' inside the repeat window turns the '-' before the caret into '_'.
				if (i == lastKey && holdTimer < repeatDelays[repeatDelayIndex] && caretPos > 0 && text.charAt(caretPos - 1) == '-') {
					text = (new StringBuffer()).append(text.substring(0, caretPos - 1)).append('_').append(text.substring(caretPos)).toString();
					displayText = text;
					updateMask();
					updateScroll();
					lastKey = -1984;
					return false;
				}
				// Remembered so a second '-' can be merged into '_'.
				lastKey = 45;
			}
			// Control codes below 32 fall through to the keypad handling below.
			if (i >= 32) {
				insertChar(i);
				return false;
			}
		}
		// Cycles caseMode 0 to 4 except in numeric mode. Setting holdTimer to 1 makes update clear
		// lastKey on the next tick.
		if (i == KEY_HASH) {
			if (inputMode == 1)
				return false;
			caseMode++;
			if (caseMode > 4)
				caseMode = 0;
			holdTimer = 1;
			lastKey = i;
			return false;
		}
		if (i == KEY_STAR) {
			// Tones apply only in multi-tap mode with the Vietnamese set selected.
			if (inputMode == 0 && caseMode == 3) {
				accentStep++;
				if (accentStep > 6)
					accentStep = 1;
				applyAccent();
				holdTimer = 1;
				lastKey = i;
				return false;
			}
			return false;
		}
		if (i >= 48 && i <= 59) {
			if (inputMode == 0 || inputMode == 2 || inputMode == 3) {
				String as[];
				if (inputMode == 2 || inputMode == 3)
					as = digitKeyChars;
				else
				if (caseMode == 3)
					as = vietnameseKeyChars;
				else
					as = keyChars;
				// A repeated key replaces the character before the caret without moving the caret.
				// With "abc2", presses give a, b, c, 2, then wrap back to a.
				if (i == lastKey) {
					cycleIndex = (cycleIndex + 1) % as[i - 48].length();
					char c = as[i - 48].charAt(cycleIndex);
					// Modes 0 and 3 give lower case, 1 and 2 upper case, and 4 always the key's
					// last character.
					if (caseMode == 0 || caseMode == 3)
						c = Character.toLowerCase(c);
					else
					if (caseMode == 1 || caseMode == 2)
						c = Character.toUpperCase(c);
					else
						c = as[i - 48].charAt(as[i - 48].length() - 1);
					String s3 = (new StringBuffer()).append(text.substring(0, caretPos - 1)).append(c).toString();
					if (caretPos < text.length())
						s3 = (new StringBuffer()).append(s3).append(text.substring(caretPos, text.length())).toString();
					text = s3;
					holdTimer = repeatDelays[repeatDelayIndex];
					updateMask();
				} else
				if (text.length() < maxLength) {
					accentStep = 0;
					if (caseMode == 1 && lastKey != -1984)
						caseMode = 0;
					cycleIndex = 0;
					char c1 = as[i - 48].charAt(cycleIndex);
					if (caseMode == 0 || caseMode == 3)
						c1 = Character.toLowerCase(c1);
					else
					if (caseMode == 1 || caseMode == 2)
						c1 = Character.toUpperCase(c1);
					else
						c1 = as[i - 48].charAt(as[i - 48].length() - 1);
					String s1 = (new StringBuffer()).append(text.substring(0, caretPos)).append(c1).toString();
					if (caretPos < text.length())
						s1 = (new StringBuffer()).append(s1).append(text.substring(caretPos, text.length())).toString();
					text = s1;
					holdTimer = repeatDelays[repeatDelayIndex];
					caretPos++;
					updateMask();
					updateScroll();
					lastKey = i;
				}
			} else
			if (inputMode == 1) {
				insertChar(i);
				// Hides the caret for one tick.
				holdTimer = 1;
			}
		} else {
			// Any other key ends the multi-tap cycle. AppInfo.keys flags 4 and 6 move the caret
			// left or right, wrapping between the ends, and are cleared so one press moves it
			// once.
			cycleIndex = 0;
			lastKey = -1984;
			if (AppInfo.keys[4]) {
				if (caretPos > 0) {
					caretPos--;
					updateScroll();
					caretBlinkTimer = 10;
					AppInfo.keys[4] = false;
				} else {
					caretPos = text.length();
					updateScroll();
					caretBlinkTimer = 10;
					AppInfo.keys[4] = false;
				}
				return false;
			}
			if (AppInfo.keys[6]) {
				if (caretPos < text.length()) {
					caretPos++;
					updateScroll();
					caretBlinkTimer = 10;
					AppInfo.keys[6] = false;
				} else {
					caretPos = 0;
					updateScroll();
					caretBlinkTimer = 10;
					AppInfo.keys[6] = false;
				}
				return false;
			}
			if (i == 19) {
				backspace();
				return false;
			}
			// Stored so a following digit is never taken for a repeat.
			lastKey = i;
		}
		return true;
	}

	/**
	 * Mode label width is recomputed here, so the text clip below shrinks or grows with the label.
	 * The caret is lit while caretBlinkTimer runs, otherwise on ticks 0-4 of each 10 and off on
	 * ticks 5-9. It is never drawn while a multi-tap key is pending.
	 */
	public final void paint(Graphics g) {
		boolean flag = focused;
		if (inputMode == 2)
			displayText = maskedText;
		else
			displayText = text;
		g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
		g.setColor(7829367);
		if (flag) {
			if(drawBorder == true) {
				iconSprite.drawFrame(2, left + 1, top + 1, 0, g);
				iconSprite.drawFrame(3, (left + width) - 5, top + 1, 0, g);
				g.setColor(2716523);
				g.fillRect(left + 4, top + 1, width - 8, 2);
				g.fillRect(left + 4, top + 18, width - 8, 2);
				g.setColor(2704964);
				g.fillRect(left + 4, top + 3, width - 8, 1);
				g.setColor(5014141);
				g.fillRect(left + 4, top + 4, width - 8, 1);
				g.setColor(6201499);
				g.fillRect(left + 4, top + 5, width - 8, 13);
			}
			if (!alphaMode) {
				modeLabelWidth = Text.labelFont.getWidth(modeLabels[caseMode]) + 5;
				g.setColor(11074288);
				g.fillRect((left + width) - modeLabelWidth - 2, top + 4, modeLabelWidth - 2, height - 7);
				Text.labelFont.drawString(g, modeLabels[caseMode], (left + width) - 5, top + 4, 1);
			}
		} else {
			iconSprite.drawFrame(0, left + 1, top + 1, 0, g);
			iconSprite.drawFrame(1, (left + width) - 5, top + 1, 0, g);
			g.setColor(11074288);
			g.fillRect(left + 4, top + 2, width - 9, 1);
			g.fillRect(left + 4, top + 18, width - 9, 1);
			g.setColor(2704964);
			g.fillRect(left + 4, top + 3, width - 9, 1);
			g.setColor(5014141);
			g.fillRect(left + 4, top + 4, width - 9, 1);
			g.setColor(6201499);
			g.fillRect(left + 4, top + 5, width - 9, 13);
		}
		// Clips to the inner area so scrolled text does not spill over the frame or the label.
		g.setClip(left + 3, top + 1, (width - modeLabelWidth) - 8, height - 4);
		g.setColor(0);
		if (displayText.equals(""))
			Text.textFont.drawString(g, hint, 5 + scrollX + left, top + ((height - Text.textFont.getHeight()) / 2), 0);
		else
			Text.textFont.drawString(g, displayText, 5 + scrollX + left, top + ((height - Text.textFont.getHeight()) / 2), 0);
		if (focused && holdTimer == 0 && (caretBlinkTimer > 0 || (tickCount / 5) % 2 == 0)) {
			g.setColor(16777215);
			g.fillRect((5 + scrollX + left + Text.textFont.getWidth(displayText.substring(0, caretPos))) - 1 + 1, (top + (height - lineHeight) / 2) + 1, 1, lineHeight);
		}
	}

	/**
	 * One '*' per character. While holdTimer is positive, the character before the caret is shown
	 * as typed: "abc" with the caret at 3 masks to "**c".
	 */
	private void updateMask() {
		if (inputMode == 2) {
			maskedText = "";
			for (int i = 0; i < text.length(); i++)
				maskedText = (new StringBuffer()).append(maskedText).append("*").toString();

			if (holdTimer > 0 && caretPos > 0)
				maskedText = (new StringBuffer()).append(maskedText.substring(0, caretPos - 1)).append(text.charAt(caretPos - 1)).append(maskedText.substring(caretPos, maskedText.length())).toString();
		}
	}

	/**
	 * When the window expires, the cycle ends and the last character is masked again. A one-shot
	 * capital is dropped unless the expiring key was '#', so choosing "Abc" survives. A pointer
	 * release outside the box unfocuses it. Inside, it opens a TextBox with constraints 65536
	 * (PASSWORD), 2 (NUMERIC) or 0 (ANY) by mode, ignores any exception, and sets focus either
	 * way.
	 */
	public final void update() {
		tickCount++;
		if (holdTimer > 0) {
			holdTimer--;
			if (holdTimer == 0) {
				cycleIndex = 0;
				if (caseMode == 1 && lastKey != KEY_HASH)
					caseMode = 0;
				lastKey = -1984;
				updateMask();
			}
		}
		if (caretBlinkTimer > 0)
			caretBlinkTimer--;
		if (AppInfo.pointerReleased) {
			if (!AppInfo.isPointerIn(left, top, width, height)) {
				focused = false;
				return;
			}
			try {
				TextBox textbox = new TextBox("", "", 500, 0);
				textbox.addCommand(new Command("OK", Command.OK, 0));
				textbox.addCommand(new Command("Cancel", Command.CANCEL, 0));
				textbox.setCommandListener(new TextBoxCommandListener(this, textbox));
				if (inputMode == 2)
					textbox.setConstraints(65536);
				else
				if (inputMode == 1)
					textbox.setConstraints(2);
				else
					textbox.setConstraints(0);
				textbox.setString(text);
				textbox.setMaxSize(maxLength);
				Display.getDisplay(null).setCurrent(textbox);
			}
			catch(Exception _ex) { }
			focused = true;
		}
	}

	public final String getText() {
		return text;
	}

	/**
	 * Ignores null, cancels any pending multi-tap and puts the caret at the end.
	 */
	public final void setText(String s) {
		if (s != null) {
			lastKey = -1984;
			holdTimer = 0;
			cycleIndex = 0;
			text = s;
			displayText = s;
			updateMask();
			caretPos = s.length();
			updateScroll();
		}
	}

	public final void setShortLimit(int i) {
		maxLength = 40;
	}

	/**
	 * Numeric mode forces caseMode 4, shown as "123".
	 */
	public final void setInputMode(int i) {
		inputMode = i;
		if (i == 1)
			caseMode = 4;
		else
			caseMode = 0;
	}

	/**
	 * A character that matches no row at column accentStep-1 is left unchanged; with the caret at
	 * 0 the space never matches. Resetting after column 5 returns the row's first character, so
	 * "a" cycles á, à, ả, ã, ạ, then a.
	 */
	private void applyAccent() {
		char c = ' ';
		if(caretPos > 0)
			c = text.charAt(caretPos - 1);
		boolean flag = false;
		int i = 0;
		for(int j = 0; j < accentedVowels.length; j++) {
			if(c == accentedVowels[j].charAt(accentStep - 1)) {
				flag = true;
				i = j;
				break;
			}
		}

		if(accentStep >= 6)
			accentStep = 0;
		if(flag)
			text = (new StringBuffer()).append(text.substring(0, caretPos - 1)).append(accentedVowels[i].charAt(accentStep)).append(text.substring(caretPos, text.length())).toString();
	}


}
