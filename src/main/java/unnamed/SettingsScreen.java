/*
 * Shows a settings dialog over whatever screen was current when it opened. Two rows toggle between
 * 0 and 1, and a third row sets a level from 0 to 100 in steps of 10. show() slides the dialog in
 * from the bottom, and update() and paint() draw the recorded background before the dialog.
 * handleInput() moves the selected row or changes its value by key or pointer. Closing saves the
 * three row values and the level as four bytes to the "ShowName" record, which load() reads back
 * in the same order; both pass level / 10 to the sound player.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class SettingsScreen extends BaseScreen {
    /**
     * Single instance, created on the first getInstance() call and shared by every later caller.
     */
    private static SettingsScreen instance;
    private int animTick = 0;
    private int selectedRow = 0;
    private int rowCount = 3;
    /**
     * One entry per row; changeValue only flips the first two between 0 and 1 and never alters the
     * last entry, whose setting lives in level instead.
     */
    public int[] values;
    /**
     * Value of the last row, kept between 0 and 100 in steps of 10 by changeValue.
     */
    private int level = 0;
    /**
     * Vertical offset of the dialog, set to the screen height by show() and halved toward 0 by
     * update().
     */
    private int scrollOffset;
    private BaseScreen background;

    public static SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    public final void show() {
        scrollOffset = AppInfo.screenHeight;
        DialogBox.getInstance().open("Cài đặt", 131, 144, 1);
        // Recorded so onClose can return to it and update/paint can draw it underneath; update and
        // paint need show() to have run first, or background is null.
        background = AppInfo.currentScreen;
        super.show();
    }

    public SettingsScreen() {
        values = new int[rowCount];
        centerCommand = new MenuItem("Xong", new SettingsDoneAction(this));
    }

    protected final void onClose() {
        // Saves the current level, which also writes the row values and applies the sound level.
        save(level);
        background.show();
    }

    /**
     * Writes each row value, then the level, as single bytes, so the record is rowCount + 1 = 4
     * bytes. Level 70 is stored as the byte 70 and sets the sound player to 70 / 10 = 7. A write
     * failure is only printed, and the sound level is still applied.
     */
    public final void save(int level_) {
        level = level_;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(stream);
        try {
            for (int i = 0; i < rowCount; i += 1) {
                out.writeByte(values[i]);
            }
            out.writeByte(level_);
            GameUtil.saveRecord("ShowName", stream.toByteArray());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPlayer.instance.setLevel(level_ / 10);
    }

    public final void load() {
        byte[] bytes;
        // With no saved record the defaults stay and the sound level is left untouched.
        if ((bytes = GameUtil.loadRecord("ShowName")) == null) {
            return;
        }
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        DataInputStream input = new DataInputStream(stream);
        try {
            // Reads in the order save writes: row values first, level last.
            for (int i = 0; i < rowCount; i += 1) {
                values[i] = input.readByte();
            }
            level = input.readByte();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPlayer.instance.setLevel(level / 10);
    }

    public final void handleInput() {
        // Only one key is handled per call, in this order, and each handled key flag is cleared so
        // the same press is not handled again.
        if (AppInfo.keys[2]) {
            AppInfo.keys[2] = false;
            moveRow(-1);
        } else if (AppInfo.keys[8]) {
            AppInfo.keys[8] = false;
            moveRow(1);
        } else if (AppInfo.keys[4]) {
            AppInfo.keys[4] = false;
            changeValue(-1);
        } else if (AppInfo.keys[6]) {
            AppInfo.keys[6] = false;
            changeValue(1);
        }
        // Pointer taps count only inside the 131 x 144 dialog opened by show().
        if (AppInfo.pointerPressed && AppInfo.isPointerIn(AppInfo.centerX - 65, AppInfo.centerY - 72, 131, 144)) {
            // The selected row's band is 25 px tall, starting 30 px below the dialog top plus 15
            // px per row. Inside it, a tap more than 10 px left of the value column at x 92
            // decrements, more than 10 px right increments, and the middle does nothing.
            if (AppInfo.isPointerIn(AppInfo.centerX - 65, AppInfo.centerY - 72 + 30 + selectedRow * 15, 131, 25)) {
                int dx;
                if ((dx = AppInfo.pointerX - (AppInfo.centerX - 65 + 92)) < -10) {
                    changeValue(-1);
                } else if (dx > 10) {
                    changeValue(1);
                }
            } else if (AppInfo.pointerY < AppInfo.centerY - 72 + 35 + selectedRow * 15) {
                moveRow(-1);
            } else {
                moveRow(1);
            }
        }
        super.handleInput();
    }

    /**
     * Wraps around the rows: from row 0 a step of -1 lands on row 2, and from row 2 a step of +1
     * lands on row 0.
     */
    private void moveRow(int step) {
        selectedRow += step;
        if (selectedRow < 0) {
            selectedRow = rowCount - 1;
        }
        if (selectedRow >= rowCount) {
            selectedRow = 0;
        }
    }

    /**
     * The last row moves the level by 10 per step and wraps: 100 + 10 becomes 0 and 0 - 10 becomes
     * 100. The other rows flip between 0 and 1 whatever the sign of the step.
     */
    private void changeValue(int step) {
        if (selectedRow == 2) {
            level += step * 10;
            if (level < 0) {
                level = 100;
            }
            if (level > 100) {
                level = 0;
                return;
            }
        } else {
            if (values[selectedRow] == 0) {
                values[selectedRow] = 1;
                return;
            }
            values[selectedRow] = 0;
        }
    }

    public final void update() {
        background.update();
        if (scrollOffset != 0) {
            // Halves the remaining offset each frame and ends exactly at 0: 320 goes 160, 80, 40,
            // 20, 10, 5, 2, 1, 0.
            scrollOffset += -scrollOffset >> 1;
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
        }
    }

    public final void paint(Graphics graphics) {
        background.paint(graphics);
        Graphics graphics1 = graphics;
        SettingsScreen screen = this;
        // Clears any translation left by the background's paint, then applies the slide offset so
        // the dialog box and its rows move together.
        graphics1.translate(-graphics1.getTranslateX(), -graphics1.getTranslateY());
        graphics1.translate(0, screen.scrollOffset);
        DialogBox.getInstance().render(graphics1);
        // Moves to the dialog's top-left, the same point handleInput uses, and then 25 px lower,
        // so row i's text sits at y = 10 + 15 * i.
        graphics1.translate(AppInfo.centerX - 65, AppInfo.centerY - 72);
        graphics1.translate(0, 25);
        if (screen.animTick >= 4) {
            screen.animTick = 0;
        }
        for (int i = 0; i < screen.rowCount; i += 1) {
            Text.regular.drawString(graphics1, TextLabels.displayOptions[i][2], 10, 10 + i * 15, 0);
            Text.regular.drawString(graphics1, TextLabels.displayOptions[i][screen.values[i]], 92, 10 + i * 15, 2);
            int highlight = 0;
            // The arrows sit 5 px beyond half the value text's width on each side of x 90; the
            // last row's pair is pushed 10 px further out.
            int arrowOffset = Text.regular.getWidth(TextLabels.displayOptions[i][screen.values[i]]) / 2 + 5;
            // Arrow frame 1 marks the selected row, frame 0 the others.
            if (i == screen.selectedRow) {
                highlight = 1;
            }
            if (i == screen.rowCount - 1) {
                arrowOffset += 10;
            }
            DialogBox.sideArrowSprite.drawFrame(highlight, 90 - arrowOffset, 15 + i * 15, 0, graphics1);
            DialogBox.sideArrowSprite.drawFrame(highlight, arrowOffset + 90, 15 + i * 15, 3, graphics1);
        }
        // The level digits go at y 40, the same spot as the last row's value (10 + 2 * 15).
        Text.regular.drawString(graphics1, String.valueOf(screen.level), 92, 40, 2);
        screen.animTick += 1;
        super.paint(graphics);
    }
}
