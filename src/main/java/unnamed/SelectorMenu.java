/*
 * Pop-up selector with three layouts over one Vector of MenuItem: a horizontal icon strip
 * (expanded, set up by showDropdown), a vertical label list (mode 0, showList) and a six-slot
 * rotating wheel (mode 1, showWheel). A show method must run first to set items, itemCount and the
 * geometry. After that, update reads keys and the pointer and only sets targets, animate eases
 * offsets toward them and turns the wheel, and paint draws the current state. Choosing an entry
 * clears active and performs the item's Action; key 13 or the third soft key clears active without
 * one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;
import main.GameMidlet;

public final class SelectorMenu
{
	/**
	 * subIcon is drawn under every wheel slot and focusIcon only under the focused one.
	 */
	private static Image subIcon;
	private static Image focusIcon;
	private int originX;
	private int originY;
	private int itemWidth;
	private int listHeight;
	private int anchorY;
	private Vector items;
	public int selectedIndex;
	private int mode;
	private int radius;
	/**
	 * Radius in pixels that the wheel grows toward while opening; radius starts at 15 and grows by
	 * 5 per animate call.
	 */
	private int maxRadius = 36;
	private int spinSpeed;
	/**
	 * Angle in degrees of each wheel slot. paint negates the sine, so a growing angle moves a slot
	 * counter-clockwise on screen.
	 */
	private short angles[];
	/**
	 * 0 while idle. A value of 1 raises the angles and ends on the previous item, and -1 does the
	 * reverse. A new spin starts only from 0.
	 */
	private int spinDirection;
	private int spinTicks;
	/**
	 * Slot index drawn with focusIcon and the label; it changes together with selectedIndex at the
	 * end of each spin.
	 */
	private int focusSlot;
	private int slotCount = 6;
	private int itemCount = 0;
	private boolean expanded = false;
	public boolean active;
	/**
	 * Strip scroll: update writes targetScroll, animate springs scrollOffset toward it, and
	 * maxScroll is the upper bound outside a drag.
	 */
	private int targetScroll;
	private int scrollOffset;
	private int scrollVelocity;
	private int scrollForce;
	private int maxScroll;

	/**
	 * List scroll in pixels, driven the same way as the strip scroll and kept between 0 and
	 * maxPan.
	 */
	private int targetPan;

	private int panOffset;
	private int panVelocity;
	private int panForce;
	private int maxPan;

	/**
	 * Static, so it is shared by every SelectorMenu. Only showWheel sets it to a non-null item;
	 * its action then runs before the selected item's action on confirm.
	 */
	private static MenuItem activeItem;
	/**
	 * Pointer movement since the last press, scaled up for long content so one swipe covers more
	 * of it.
	 */
	private int dragDistance = 0;

	/**
	 * Sprite sheet cut into 24x24 frames from the same archive.
	 */
	public static Sprite textRenderer;

	/**
	 * Every load must happen between openArchive and closeArchive, so the images are read here
	 * once, when the class is first used.
	 */
	static
	{
		ResourceArchive.openArchive("/effect.av");
		subIcon = ResourceArchive.loadImage("subIcon");
		focusIcon = ResourceArchive.loadImage("focusIcon");
		textRenderer = new Sprite(ResourceArchive.loadImage("command"), 24, 24);
		ResourceArchive.closeArchive();
	}

	/**
	 * Items built here get their action wrapped in a ConfirmThenRunAction and are drawn with
	 * IconListItem rather than plain MenuItem.
	 */
	public final MenuItem createItem(String string, Action action, int TagAction)
	{
		return new IconListItem(string, new ConfirmThenRunAction(action), TagAction);
	}
	
	/**
	 * Vertical slide-in distance: it starts at screenHeight in every show method and animate
	 * halves it toward 0.
	 */
	private int slideOffset;

	/**
	 * Strip layout with 24-pixel cells centred on x. It keeps the previous selection when that
	 * selection is still in range.
	 */
	public final void showDropdown(Vector vItem, int x, int y)
	{
		slideOffset = AppInfo.screenHeight;
		expanded = true;
		active = true;
		originX = x;
		originY = y;
		itemWidth = 24;
		items = vItem;
		itemCount = vItem.size();
		if (selectedIndex >= itemCount)
		{
			selectedIndex = 0;
		}
		// Fewer cells fit on narrow screens. Example: 10 items on a 240-wide screen with centerX
		// 120 give 240+20-120-96 = 44.
		if (AppInfo.screenWidth < 200)
		{
			maxScroll = (itemCount * itemWidth + 20 - AppInfo.centerX) - itemWidth * 3;
		}
		else if (AppInfo.screenWidth < 300)
		{
			maxScroll = (itemCount * itemWidth + 20 - AppInfo.centerX) - itemWidth * 4;
		}
		else
		{
			maxScroll = (itemCount * itemWidth + 20 - AppInfo.centerX) - itemWidth * 6;
		}
		if (maxScroll < 0)
		{
			maxScroll = 0;
		}

		// With no activeItem, confirming runs only the selected item's action.
		activeItem = null;
	}

	/**
	 * Wheel layout: six slots 60 degrees apart orbit a point at the bottom of the screen, left of
	 * its middle, and the radius grows from 15 to 36 in animate.
	 */
	public final void showWheel(Vector vItem, int i, Action action)
	{
		slideOffset = AppInfo.screenHeight;
		mode = 1;
		spinDirection = 0;
		spinTicks = 0;
		items = vItem;
		itemCount = items.size();
		originY = AppInfo.screenHeight - 20;
		focusSlot = 1;
		// In screen coordinates, whatever the camera: the focused item and its label, drawn to
		// its right, stay on the screen.
		originX = AppInfo.centerX >> 1;
		maxRadius = 36;
		radius = 15;
		spinSpeed = 2;
		anchorY = AppInfo.screenHeight - BaseScreen.bottomBarHeight;
		active = true;
		expanded = false;
		selectedIndex = i;
		if (selectedIndex >= vItem.size())
		{
			selectedIndex = 0;
		}
		// Slots start at 0, 60, ..., 300 degrees, and focusSlot 1 puts the focus at 60 degrees.
		angles = new short[slotCount];
		for (i = 0; i < slotCount; i++)
		{
			angles[i] = (short) (i * (360 / slotCount));
		}
		// Wraps the caller's action so update can run it before the chosen item's own action.
		activeItem = new MenuItem("", action);
	}

	/**
	 * i picks the horizontal placement: 0 at the left edge, 1 at the right edge, and any other
	 * value centred.
	 */
	public final void showList(Vector vItem, int i)
	{
		slideOffset = AppInfo.screenHeight;
		mode = 0;
		items = vItem;
		itemCount = items.size();
		listHeight = 0;
		itemWidth = 0;
		MenuItem i_ = null; // Measure the widest label and the total height.
		for (int j = 0; j < itemCount; j++)
		{
			i_ = (MenuItem) items.elementAt(j);
			int textWidth;
			if ((textWidth = Text.labelFont.getWidth(i_.label)) > itemWidth)
			{
				itemWidth = textWidth;
			}

			listHeight += BaseScreen.bottomBarHeight;
		}
		// Rows get 10 pixels of padding beyond the widest label and are never narrower than 100.
		itemWidth += 10;
		if (itemWidth < 100)
		{
			itemWidth = 100;
		}
		listHeight += 4;
		if (i == 0)
		{
			originX = 2;
		}
		else if (i == 1)
		{
			originX = AppInfo.screenWidth - itemWidth - 2;
		}
		else
		{
			originX = (AppInfo.screenWidth >> 1) - (itemWidth >> 1);
		}

		// At most five rows are visible; the rest are reached by panning.
		if (itemCount > 5)
		{
			listHeight = BaseScreen.bottomBarHeight * 5 + 4;
		}
		// The box sits 27 pixels above the bottom edge, moved 10 pixels lower on screens shorter
		// than 200.
		originY = AppInfo.screenHeight - 27 - listHeight;
		if (AppInfo.screenHeight < 200)
		{
			originY += 10;
		}
		// The list starts at the bottom bar and rises to originY in animate.
		anchorY = AppInfo.screenHeight - BaseScreen.bottomBarHeight;
		active = true;
		expanded = false;
		selectedIndex = 0;

		// Pan range is the height of the rows beyond the first five. Example: 8 items with a
		// 20-pixel bar give 60.
		maxPan = (itemCount * BaseScreen.bottomBarHeight) - (BaseScreen.bottomBarHeight * 5);
		if (maxPan < 0)
		{
			maxPan = 0;
		}
		targetPan = 0;
		panOffset = 0;

		 
		activeItem = null;
	}

	/**
	 * Runs once per frame. It reads and clears keyPressed flags so that each press counts once,
	 * then handles the pointer, and only then handles the confirm, cancel and soft-key input
	 * shared by all layouts.
	 */
	public final void update()
	{
		if (expanded)
		{
			SelectorMenu this_ = this;
			boolean updated = false; //chuyen doi truong thai
			if (AppInfo.keyPressed[4])
			{
				AppInfo.keyPressed[4] = false;
				this_.selectedIndex--;
				if (this_.selectedIndex < 0)
				{
					this_.selectedIndex = this_.itemCount - 1;
				}
				updated = true;

			}
			else if (AppInfo.keyPressed[6])
			{
				AppInfo.keyPressed[6] = false;
				this_.selectedIndex++;
				if (this_.selectedIndex >= this_.itemCount)
				{
					this_.selectedIndex = 0;
				}
				updated = true;
			}

			// A fresh press inside the strip's box records the horizontal drag. The operator
			// precedence gives d = ((n*itemWidth)/screenWidth)*2; for example, 20 cells on a 240
			// screen give 480/240*2 = 4.
			if (AppInfo.pointerPressed && AppInfo.isPointerIn(this_.originX - (this_.itemWidth * this_.itemCount / 2), this_.originY, this_.itemWidth * this_.itemCount, this_.itemWidth + 9))
			{
				this_.dragDistance = AppInfo.lastPointerX - AppInfo.pointerX;

				int d = (this_.items.size() * this_.itemWidth) / AppInfo.screenWidth << 1;
				if (d != 0)
				{
					this_.dragDistance *= d;
				}
			}

			if (AppInfo.pointerDown && AppInfo.isPointerIn(this_.originX - (this_.itemWidth * this_.itemCount / 2), this_.originY, this_.itemWidth * this_.itemCount, this_.itemWidth + 9))
			{
				// Holding the pointer may overscroll by up to 30 pixels on either end; animate
				// later pulls the target back inside.
				this_.targetScroll = this_.scrollOffset + this_.dragDistance;

				if (this_.targetScroll < -30)
				{
					this_.targetScroll = -30;
				}
				if (this_.targetScroll > this_.maxScroll + 30)
				{
					this_.targetScroll = this_.maxScroll + 30;
				}

				// Converts the pointer x into a cell index in strip coordinates. Tapping the cell
				// that is already selected closes the strip and performs its action.
				int i_ = (this_.targetScroll + AppInfo.pointerX - (this_.originX - (this_.itemWidth * this_.itemCount / 2))) / this_.itemWidth;
				if (this_.selectedIndex == i_)
				{
					this_.active = false;
					this_.expanded = false;
					((MenuItem) this_.items.elementAt(this_.selectedIndex)).action.perform();
				}

				this_.selectedIndex = i_;

				if (this_.selectedIndex < 0)
				{
					this_.selectedIndex = 0;
				}
				if (this_.selectedIndex >= this_.items.size())
				{
					this_.selectedIndex = this_.items.size() - 1;
				}
			}

			if (updated)
			{
				// Keys only scroll when the strip is wider than the screen. Example: index 8,
				// 24-pixel cells and centerX 120 give 192-120+24 = 96, clamped to maxScroll.
				if (this_.itemCount * this_.itemWidth > AppInfo.screenWidth)
				{
					// Tính toán xem mục được chọn có cần cuộn hay không.
					this_.targetScroll = (this_.selectedIndex * this_.itemWidth) - AppInfo.centerX + this_.itemWidth;

					if (this_.targetScroll > this_.maxScroll)
					{
						this_.targetScroll = this_.maxScroll;
					}
					if (this_.targetScroll < 0)
					{
						this_.targetScroll = 0;
					}
				}
			}

		}
		else
		{
			SelectorMenu this_ = this;

			if (this_.mode == 0)
			{
				boolean updated = false; //chuyen doi truong thai

				// Keys 2 and 4 both step back and keys 8 and 6 both step forward, wrapping at
				// either end.
				if (AppInfo.keyPressed[2] || AppInfo.keyPressed[4])
				{
					updated = true;
					AppInfo.keyPressed[2] = false;
					AppInfo.keyPressed[4] = false;
					this_.selectedIndex--;
					if (this_.selectedIndex < 0)
					{
						this_.selectedIndex = this_.itemCount - 1;
					}
				}
				else if (AppInfo.keyPressed[8] || AppInfo.keyPressed[6])
				{
					updated = true;
					AppInfo.keyPressed[8] = false;
					AppInfo.keyPressed[6] = false;
					this_.selectedIndex++;
					if (this_.selectedIndex > this_.itemCount - 1)
					{
						this_.selectedIndex = 0;
					}
				}

				// The hit box matches the dialog box that paint draws around the list.
				if (AppInfo.isPointerIn(this_.originX - 2, this_.anchorY - 7, this_.itemWidth + 4, this_.listHeight + 15))
				{
					if (AppInfo.pointerPressed)
					{
						this_.dragDistance = AppInfo.lastPointerY - AppInfo.pointerY;

						// The operator precedence makes the divisor (listHeight+15)*2, so the drag
						// is multiplied only when the rows are at least twice as tall as the box.
						int d = (this_.items.size() * BaseScreen.bottomBarHeight) / (this_.listHeight + 15 << 1);
						if (d != 0)
						{
							this_.dragDistance *= d;
						}
					}
					if (AppInfo.pointerDown)
					{
						this_.targetPan = this_.panOffset + this_.dragDistance;

						if (this_.targetPan < 0)
						{
							this_.targetPan = 0;
						}
						if (this_.targetPan > this_.maxPan)
						{
							this_.targetPan = this_.maxPan;
						}

						// The row under the pointer is found in scrolled coordinates relative to
						// the list top.
						int i_ = ((this_.targetPan + AppInfo.pointerY) - this_.anchorY) / BaseScreen.bottomBarHeight;

						// Only a press with no movement counts as a tap. A tap re-centres the
						// selection, and a tap on the already selected row performs it.
						if (this_.dragDistance == 0)
						{
							updated = true;
						}

						if (this_.selectedIndex == i_ && this_.dragDistance == 0)
						{
							this_.active = false;
							((MenuItem) this_.items.elementAt(this_.selectedIndex)).action.perform();
						}

						this_.selectedIndex = i_;
						if (this_.selectedIndex < 0)
						{
							this_.selectedIndex = 0;
						}
						if (this_.selectedIndex >= this_.items.size())
						{
							this_.selectedIndex = this_.items.size() - 1;
						}
					}
				}

				// Keeps the selected row third from the top where the pan range allows it.
				if (updated)
				{
					// Tính toán xem mục được chọn có cần cuộn hay không.
					this_.targetPan = (this_.selectedIndex * BaseScreen.bottomBarHeight) - (BaseScreen.bottomBarHeight * 2);

					if (this_.targetPan > this_.maxPan)
					{
						this_.targetPan = this_.maxPan;
					}
					if (this_.targetPan < 0)
					{
						this_.targetPan = 0;
					}

					// Chỉ cập nhật vị trí trong các trường hợp đặc biệt.
					if (this_.selectedIndex == this_.itemCount - 1 || this_.selectedIndex == 0)
					{
						// Wrapping between the first and last item jumps the list directly instead
						// of sliding across every row.
						this_.panOffset = this_.targetPan;
					}
				}

			}
			else
			{
				if (this_.itemCount != 0)
				{
					// Wheel input reads the held keys array, so holding a key spins item after
					// item; a spin in progress always finishes before the next one starts.
					if ((AppInfo.keys[2] || AppInfo.keys[4]) && this_.spinDirection == 0)
					{
						this_.spinDirection = 1;
					}
					if ((AppInfo.keys[8] || AppInfo.keys[6]) && this_.spinDirection == 0)
					{
						this_.spinDirection = -1;
					}
					if (AppInfo.pointerDown)
					{
						int i_ = this_.focusSlot;
						if (i_ < 0)
						{
							i_ = this_.angles.length + i_;
						}
						if (i_ > this_.angles.length - 1)
						{
							i_ -= this_.angles.length;
						}
						// Same focused-slot position as in paint, so the 30x30 hit box sits on the
						// drawn focused icon.
						int iContent_xPos = (this_.radius * GameUtil.cos(GameUtil.normalizeAngle(this_.angles[i_]))) >> 10; // 10 bits
						int iContent_yPos = -(this_.radius * GameUtil.sin(GameUtil.normalizeAngle(this_.angles[i_]))) >> 10; // 10 bits

						if (AppInfo.isPointerIn(this_.originX + iContent_xPos - 15, this_.originY + iContent_yPos - 15, 30, 30))
						{
							this_.active = false;
							((MenuItem) this_.items.elementAt(this_.selectedIndex)).action.perform();
						}
						else
						{
							// A press more than 15 pixels left of the focused icon spins toward
							// the previous item; any other miss spins toward the next one.
							if (AppInfo.pointerX - (this_.originX + iContent_xPos) < -15)
							{
								if (this_.spinDirection == 0)
								{
									this_.spinDirection = 1;
								}
							}
							else if (this_.spinDirection == 0)
							{
								this_.spinDirection = -1;
							}
						}
					}
				}
			}
		}

		// Keys 5 and 12 confirm in every layout: activeItem's action runs first if set, then the
		// selected item's action.
		if (AppInfo.keyPressed[5] || AppInfo.keyPressed[12])
		{
			active = false;
			AppInfo.keyPressed[5] = false;
			AppInfo.keyPressed[12] = false;
			if (activeItem != null)
			{
				activeItem.action.perform();
			}
			((MenuItem) items.elementAt(selectedIndex)).action.perform();
		}
		else if (AppInfo.keyPressed[13])
		{
			active = false;
			expanded = false;
			AppInfo.keyPressed[13] = false;
		}

		// Each soft key has a 40x22 hit area. The first two confirm like key 5, and the third only
		// closes.
		if (AppInfo.pointerDown)
		{
			for (int i = 0; i < 3; i++)
			{
				if (AppInfo.isPointerIn(BaseScreen.softKeys[i].x, BaseScreen.softKeys[i].y, 40, 22)) //vi tri toa do cua option
				{
					if (i < 2 && activeItem != null)
					{
						activeItem.action.perform();
					}
					active = false;
					if (i < 2)
					{
						((MenuItem) items.elementAt(selectedIndex)).action.perform();
					}
				}
			}
		}
	}

	/**
	 * Draws the strip, the list or the wheel, then the two soft-key labels in screen coordinates.
	 */
	public final void paint(Graphics graphics)
	{
		// The slide offset takes effect only for the strip, because the other layouts reset the
		// translation before drawing.
		graphics.translate(0, slideOffset);

		if (expanded)
		{
			// The strip is centred on originX. When it is wider than the screen, its left end is
			// instead moved to originX-centerX+8 before scrolling.
			int i = itemWidth * itemCount / 2;
			graphics.translate(originX - i, 0);

			if (itemCount * itemWidth > AppInfo.screenWidth)
			{
				graphics.translate(-AppInfo.centerX + i + 8, 0);
			}

			graphics.translate(-scrollOffset, 0);

			DialogBox.drawBox(graphics, -8, originY, itemWidth * itemCount + 16, itemWidth + 9);

			DialogBox.drawSquare(graphics, selectedIndex * itemWidth, originY + 4, itemWidth);

			MenuItem item = (MenuItem) items.elementAt(selectedIndex);

			// vẽ nhãn hiện tại
			Text.buttonFont.drawString(graphics, item.label, selectedIndex * itemWidth + 11, originY - 15, 2);

			// Only the icons of cells within the screen width plus a 10-pixel margin on each side
			// are drawn.
			IntRange visibleRange = AppInfo.visibleRange(scrollOffset - 10, itemWidth, itemCount, 1, AppInfo.screenWidth + 20);

			for (i = visibleRange.start; i < visibleRange.end; i++)
			{
				item = (MenuItem) items.elementAt(i);
				item.drawIcon(graphics, i * itemWidth + itemWidth / 2, originY + 4 + itemWidth / 2);
			}

			// Resets the translation so that the labels below ignore the slide offset and the
			// scroll.
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

			Text.buttonFont.drawString(graphics, "Kh\u00f4ng", AppInfo.screenWidth - 5, AppInfo.screenHeight - 18, 1);
			Text.buttonFont.drawString(graphics, "Ch\u1ecdn", AppInfo.centerX, AppInfo.screenHeight - 17, 2);

		}
		else
		{
			if (itemCount == 0)
			{
				return;
			}

			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

			if (mode == 0)
			{
				DialogBox.drawBox(graphics, originX - 2, this.anchorY - 7, itemWidth + 4, listHeight + 15);
				graphics.translate(originX + 3, ((anchorY + 1))); // GocX,GocY
				// Rows are clipped to the box interior, so panned rows disappear at its edges.
				graphics.setClip(0, 0, itemWidth - 4, listHeight - 2);
				graphics.translate(0, -panOffset); // dịch chuyển các mục danh sách

				for (int i = 0; i < itemCount; i++)
				{
				 graphics.setColor(0x00000000);
					if (i == selectedIndex)
					{
						graphics.setColor(0x00ecfbe9);
						graphics.fillRect(-1, i * BaseScreen.bottomBarHeight + 1, itemWidth - 5, BaseScreen.bottomBarHeight);
					}
					MenuItem item = (MenuItem) items.elementAt(i);
					int iContent_xPos = 3;
					int iContent_yPos = 4 + i * BaseScreen.bottomBarHeight;

					Text.labelFont.drawString(graphics, item.label, iContent_xPos, iContent_yPos, 0);
				}

			}
			else
			{
				int iContent_xPos;
				int iContent_yPos;
				// Draws six slots from focusSlot-2 to focusSlot+3, paired with items
				// selectedIndex-2 to selectedIndex+3.
				for (int i = focusSlot - 2, k = selectedIndex - 2; i <= focusSlot + 3; i++, k++)
				{
					// wrap the slot and item indices around once
					int j = i;
					if (i < 0)
					{
						j = angles.length + j;
					}
					if (j > angles.length - 1)
					{
						j -= angles.length;
					}

					iContent_xPos = (radius * GameUtil.cos(GameUtil.normalizeAngle(angles[j]))) >> 10;
					iContent_yPos = -(radius * GameUtil.sin(GameUtil.normalizeAngle(angles[j]))) >> 10;

					int itemIndex = k;
					if (k < 0)
					{
						itemIndex = itemCount + itemIndex;
					}
					if (itemIndex > itemCount - 1)
					{
						itemIndex -= itemCount;
					}
					// A single wrap can leave the index out of range when there are few items.
					// Example: 2 items, selectedIndex 1 and k 4 give 2, which resets to 0.
					if (itemCount == 1 || itemIndex >= itemCount)
					{
						itemIndex = 0;
					}

					MenuItem item = (MenuItem) items.elementAt(itemIndex);
					graphics.drawImage(subIcon, originX + iContent_xPos, originY + iContent_yPos, Graphics.HCENTER | Graphics.VCENTER);
					// The focused icon jitters by a small random offset each frame.
					if (i == focusSlot)
					{
						iContent_xPos += GameUtil.randomIndex(3);
						iContent_yPos += GameUtil.randomIndex(3);
					}
					if (i == focusSlot)
					{
						graphics.drawImage(focusIcon, originX + iContent_xPos, originY + iContent_yPos, Graphics.HCENTER | Graphics.VCENTER);
					}
					item.drawIcon(graphics, originX + iContent_xPos, originY + iContent_yPos);
				}

				// The label is drawn only while the wheel is still, 22 pixels to the right of the
				// focused icon.
				if (spinDirection == 0)
				{
					iContent_xPos = (radius * GameUtil.cos(GameUtil.normalizeAngle(angles[focusSlot]))) >> 10;
					iContent_yPos = -(radius * GameUtil.sin(GameUtil.normalizeAngle(angles[focusSlot]))) >> 10;
					MenuItem item = (MenuItem) items.elementAt(selectedIndex);
					Text.buttonFont.drawString(graphics, item.label, originX + iContent_xPos + 22, originY + iContent_yPos - 10, 0);
				}
			}

			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			graphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
			Text.buttonFont.drawString(graphics, "Kh\u00f4ng", AppInfo.screenWidth - 5, AppInfo.screenHeight - 18, 1);
			Text.buttonFont.drawString(graphics, "Ch\u1ecdn", 5, AppInfo.screenHeight - 17, 0);
		}
	}

	/**
	 * Runs once per frame, after update.
	 */
	public final void animate()
	{
		if (slideOffset != 0)
		{
			// The arithmetic shift rounds toward minus infinity, so 320 falls through 160, 80, 40,
			// 20, 10, 5, 2 and 1 to 0.
			slideOffset += -slideOffset >> 1;
		}
		if (slideOffset == -1)
		{
			slideOffset = 0;
		}

		// tính toán động lượng hoạt hình.
		SelectorMenu this_ = this;
		if (this_.scrollOffset != this_.targetScroll)
		{
			// Spring with a four-bit fraction: each frame moves about a quarter of the gap, and
			// the masked low bits carry over. Example: with a gap of 100 the offset moves 25, then
			// 18 with a remainder of 12.
			this_.scrollForce = (this_.targetScroll - this_.scrollOffset) << 2;
			this_.scrollVelocity += this_.scrollForce;
			this_.scrollOffset += this_.scrollVelocity >> 4;
			this_.scrollVelocity &= 0xf;
		}

		if (this_.panOffset != this_.targetPan)
		{
			this_.panForce = (this_.targetPan - this_.panOffset) << 2;
			this_.panVelocity += this_.panForce;
			this_.panOffset += this_.panVelocity >> 4;
			this_.panVelocity &= 0xf;
		}

		if (this_.expanded)
		{
			// When the spring is almost settled past either end after a drag, the target snaps
			// back to 0 or to maxScroll.
			if (Math.abs(this_.targetScroll - this_.scrollOffset) < 15 && this_.scrollOffset < 0)
			{
				this_.targetScroll = 0;
			}
			if (Math.abs(this_.targetScroll - this_.scrollOffset) < 10 && this_.scrollOffset > this_.maxScroll)
			{
				this_.targetScroll = this_.maxScroll;
			}
		}

		if (this_.anchorY > this_.originY)
		{
			int i_ = (this_.anchorY - this_.originY) >> 2;
			if (i_ <= 0)
			{
				i_ = 1;
			}
			this_.anchorY -= i_;
		}

		this_ = this;
		// Until the radius reaches maxRadius the wheel is forced to spin at double speed, so it
		// opens turning; for example, 15 grows through 20, 25, 30 and 35 to 40.
		if (this_.radius < this_.maxRadius)
		{
			this_.radius += 5;
			this_.spinDirection = 1;
		}
		else
		{
			this_.spinSpeed = 1;
		}
		// After this line anchorY always equals originY, so from the first call on the list and
		// its hit box sit at originY.
		this_.anchorY = this_.originY;
		// vòng quay
		this_ = this;
		if (this_.mode == 1)
		{
			if (this_.spinDirection != 0)
			{
				for (int i = 0; i < this_.slotCount; i++)
				{
					// Each frame turns every slot by spinSpeed*10 degrees; after 6/spinSpeed ticks
					// the ring has moved exactly one 60-degree slot.
					this_.angles[i] += this_.spinSpeed * (360 / this_.slotCount / 6) * this_.spinDirection;

					if (this_.angles[i] >= 360)
					{
						this_.angles[i] = 0;
					}
					if (this_.angles[i] < 0)
					{
						this_.angles[i] = 359;
					}
				}
				this_.spinTicks++;
				// Moving focusSlot against the turn keeps the focus at the same screen angle while
				// the next item arrives there.
				if (this_.spinTicks >= 6 / this_.spinSpeed)
				{
					if (this_.spinDirection == 1)
					{
						this_.selectedIndex--;
						if (this_.selectedIndex < 0)
						{
							this_.selectedIndex = this_.itemCount - 1;
						}
						this_.focusSlot--;
						if (this_.focusSlot < 0)
						{
							this_.focusSlot = this_.slotCount - 1;
						}
					}
					if (this_.spinDirection == -1)
					{
						this_.selectedIndex++;
						if (this_.selectedIndex > this_.itemCount - 1)
						{
							this_.selectedIndex = 0;
						}
						this_.focusSlot++;
						if (this_.focusSlot > this_.slotCount - 1)
						{
							this_.focusSlot = 0;
						}
					}
					this_.spinDirection = 0;
					this_.spinTicks = 0;
				}
			}
		}
	}
}
