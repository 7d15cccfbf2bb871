/*
 * WorldMap loads a tile map from a resource stream, turns each raw tile id into a tile type used
 * for touch and walking checks, and places sprites and text labels from what it finds. loadMap
 * must run first: it clears the shared static lists, picks the background and tile image for the
 * time of day, scans the map bytes, adds store objects, positions the player, and only then sets
 * loaded. Each frame, update moves actors and clouds, re-sorts the lists by y and keeps focusActor
 * on a nearby actor. renderWorld draws the sky, background and visible tiles, renderSprites merges
 * the y-sorted lists back to front, and renderTransition draws the closing bars. onTouch maps the
 * tile type under a touch to an action, and most state is static so other screens read it
 * directly.
 */
package unnamed;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;
import main.GameMidlet;

public final class WorldMap {

	/**
	 * Map index (mapId - 1) of the loaded map, or -1 before any load. Inside loadMap it still
	 * holds the previous index until near the end, and player placement uses it to find the tile
	 * whose type equals the map the player came from.
	 */
	public static int currentMap = -1;

	/**
	 * One image with 24x24 tiles stacked vertically, so tile id n is cut from y = 24 * n. It is
	 * shared by all maps and reloaded only when the time of day changes.
	 */
	private static Image tileImage;

	public static Image lampImage;

	/**
	 * Null when the map has no background entry, in which case renderWorld fills the screen with a
	 * plain color instead.
	 */
	private static Image bgImage;

	/**
	 * Indexed by sprite id, so ids 0 to 18 fit. loadMap clears every slot, and addSprite fills
	 * only the ids the current map uses.
	 */
	public static Image[] digitImages = new Image[19];

	/**
	 * Row-major tile ids, index = row * mapColumns + column. They start as the raw map bytes, and
	 * loadMap rewrites many of them to the tile actually drawn.
	 */
	public static short[] tileIds;

	/**
	 * Derived in loadMap as the map resource's byte count divided by mapRows, one byte per tile.
	 */
	public static short mapColumns;

	public static short mapRows;

	public static short tileSize;

	/**
	 * Parallel to tileIds and holding the tile type per cell. This is what getTile, isWalkable and
	 * onTouch read.
	 */
	public static byte[] tileTypes;

	/**
	 * Indexed by map index, with -1 meaning no background. The value joined with timeOfDay forms
	 * the image name, e.g. map index 13 gives 3, so by day "bg30" is loaded.
	 */
	public static byte[] mapBackgroundIds = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, -1, 1, 1, 3, 3, 3, 3, -1, -1, -1,
			-1, -1, -1, -1, 2, 2 };

	/**
	 * 0 for hours 6 to 17, 1 otherwise; it also indexes skyColors.
	 */
	public static byte timeOfDay = 0;

	/**
	 * Kept sorted by ascending posY (sorted once in loadMap), which the merge in renderSprites
	 * relies on.
	 */
	public static Vector sprites = new Vector();

	public static Vector actors = new Vector();

	public static Vector effects = new Vector();

	/**
	 * Set once per instance to 0 or 1; leaves appear only at night when it is nonzero.
	 */
	private static int weatherMode = 0;

	/**
	 * Four drifting cloud positions by day, null at night.
	 */
	private MapItemEntry[] clouds;

	/**
	 * One-pixel dots: x and y in background coordinates, type an index into leafColors.
	 */
	private static Vector leaves = new Vector();

	private static int[] leafColors = new int[] { 15853390, 15006199, 8183509, 12254198 };

	public boolean needsTransition = false;

	/**
	 * False while loadMap runs or after it fails; it gates touches, drawing and hint updates.
	 */
	public boolean loaded = false;

	/**
	 * Actor within two tiles of the player that the arrow marks and that ChatScreen.selectedPlayer
	 * mirrors.
	 */
	public static MenuPanel focusActor;

	public static MenuItem continueCommand;

	public static Image shadowImage;

	private static int[] skyColors = new int[] { 6143735, 21 };

	/**
	 * Half-height of the gap between the two black transition bars.
	 */
	private int transitionY = 0;

	/**
	 * Time of day the tile image was last built for, so repeated loads skip rebuilding it.
	 */
	private static int lastTimeOfDay = -1;

	/**
	 * Background id last loaded, or -1; with lastTimeOfDay it avoids reloading the same
	 * background.
	 */
	private static int lastBackgroundId = -1;

	private static HintOverlay hintOverlay = new HintOverlay();

	/**
	 * Frame of the busy animation, cycled 0 to 7.
	 */
	private int animFrame = 0;

	/**
	 * The lamp and shadow images are read between openArchive and closeArchive, the same bracket
	 * loadMap uses for its archives.
	 */
	public WorldMap() {
		this.arrowFrame = 0;
		ResourceArchive.openArchive("/effect.av");
		lampImage = ResourceArchive.loadImage("den");
		shadowImage = ResourceArchive.loadImage("shadow");
		ResourceArchive.closeArchive();
		continueCommand = new MenuItem("Tiếp", new CycleFocusAction());
		weatherMode = GameUtil.randomModulo(2);
	}

	/**
	 * Camera target first, so actors update against the current camera. Actors and effects are
	 * re-sorted after every update because renderSprites merges the lists assuming ascending posY.
	 */
	public final void update() {
		Camera.getInstance().updateTarget();
		if (actors.size() > 0) {
			for (int i = 0; i < actors.size(); ++i) {
				((Drawable) actors.elementAt(i)).update();
			}

			actors = sortByY(actors);
		}

		if (effects.size() > 0) {
			effects = sortByY(effects);
		}

		if (sprites.size() > 0) {
			for (int i = 0; i < sprites.size(); ++i) {
				((GameObject) sprites.elementAt(i)).update();
			}
		}

		if (Particles.instance != null) {
			Particles.update();
			Particles.finish();
		}

		// Clouds drift one pixel left per frame. Once 100 px left of the camera they jump to the
		// right side: x = cameraX + screenWidth + 30 + k * 50 with k from 0 to 9, e.g. cameraX 0,
		// width 240, k 3 gives 420, and y is re-rolled between -110 and -160.
		if (this.clouds != null) {
			for (int i = 0; i < this.clouds.length; ++i) {
				--this.clouds[i].x;
				if (this.clouds[i].x < Camera.cameraX - 100) {
					this.clouds[i].x = Camera.cameraX + AppInfo.screenWidth + 30
							+ GameUtil.randomModulo(10) * 50;
					this.clouds[i].y = -110 - GameUtil.randomModulo(6) * 10;
				}
			}
		}

		int actorCount;
		// Needs the player plus at least one other actor and a loaded map. Distance is counted in
		// whole tiles per axis: with tileSize 24, a gap of 47 px gives 1 (in range) and 48 px
		// gives 2 (out of range).
		if ((actorCount = actors.size()) >= 2 && currentMap != -1) {
			if (focusActor == null) {
				for (int i = 0; i < actorCount; ++i) {
					MenuPanel actor;
					if ((actor = (MenuPanel) actors.elementAt(i)) != GameMidlet.player
							&& GameUtil.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2
							&& GameUtil.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
						focusActor = actor;
						if (actor instanceof MenuPanel) {
							ChatScreen.selectedPlayer = (MenuPanel) actors.elementAt(i);
						}
						break;
					}
				}
			} else if (GameUtil.abs(focusActor.posX - GameMidlet.player.posX) / tileSize >= 2
					|| GameUtil.abs(focusActor.posY - GameMidlet.player.posY) / tileSize >= 2) {
				focusActor = null;
				ChatScreen.selectedPlayer = null;
			}
		}

		if (HintOverlay.visible && loaded) {
			hintOverlay.update();
		}

	}

	/**
	 * Moves focus to the next actor after the current one in list order that is within two tiles
	 * of the player, wrapping to the start. If the current actor's id is no longer in the list,
	 * the search starts after index 0.
	 */
	public static void cycleFocus() {
		if (focusActor == null) {
			return;
		}
		int currentIndex = 0;
		int actorCount = actors.size();

		for (int i = 0; i < actorCount; ++i) {
			if (((MenuPanel) actors.elementAt(i)).id == focusActor.id) {
				currentIndex = i;
				break;
			}
		}

		focusActor = null;

		for (int i = currentIndex + 1; i < actorCount; ++i) {
			MenuPanel actor;
			if ((actor = (MenuPanel) actors.elementAt(i)) != GameMidlet.player
					&& Math.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2
					&& Math.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
				focusActor = actor;
				if (actor instanceof MenuPanel) {
					ChatScreen.selectedPlayer = (MenuPanel) actors.elementAt(i);
				}
				break;
			}
		}

		if (focusActor == null) {
			// wrap around to the start of the list
			for (int i = 0; i <= currentIndex; ++i) {
				MenuPanel actor = (MenuPanel) actors.elementAt(i);
				if (actor != GameMidlet.player && Math.abs(actor.posX - GameMidlet.player.posX) / tileSize < 2
						&& Math.abs(actor.posY - GameMidlet.player.posY) / tileSize < 2) {
					focusActor = actor;
					if (actor instanceof MenuPanel) {
						ChatScreen.selectedPlayer = (MenuPanel) actors.elementAt(i);
					}
					return;
				}
			}
		}

	}

	/**
	 * Returns true when the touch was handled. A point outside the map gives -2 from getTile and
	 * falls to the default branch, returning false.
	 */
	public final boolean onTouch(int x, int y) {
		if (!this.loaded) {
			return false;
		}
		int tile;
		switch (tile = getTile(x, y)) {
			// Type -1 is set only on tile 143 during loadMap, so this branch reacts to that tile.
			case -1:
				ChatScreen.getInstance();
				ChatScreen.sendCurrentPosition();
				if (currentMap == 25) {
					EffectRenderer.getInstance();
					EffectRenderer.clear();
				}

				hintOverlay.setState((byte) -1);
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			// Room tile types 0 to 8, 11 and 13 to 16 are passed unchanged as the park id to join.
			case 11:
			case 13:
			case 14:
			case 15:
			case 16:
				ChatScreen.getInstance();
				ChatScreen.sendCurrentPosition();
				PacketSender.getInstance().sendJoinPark(tile, -1);
				break;
			case 9:
				AppInfo.showConfirm("Bạn có muốn thoát không ?", new ExitConfirmListener());
				break;
			case 10:
				AppInfo.closeDialog();
				ChatScreen.getInstance();
				ChatScreen.sendCurrentPosition();
				ChatScreen.getInstance();
				ChatScreen.joinCasino();
				break;
			case 12:
				AppInfo.showConfirm("Bạn có muốn thoát không ?", new ExitConfirmListener());
				break;
			case 24:
				AppInfo.closeDialog();
				EffectRenderer.getInstance();
				EffectRenderer.setTarget(GameMidlet.player.id);
				break;
			case 25:
				EffectRenderer.getInstance().open();
				break;
			case 27:
			case 56:
				PacketSender.getInstance().requestItem(0);
				break;
			case 28:
				EffectRenderer.getInstance().openDoor();
				break;
			case 29:
				AppInfo.closeDialog();
				PacketSender.getInstance().sendFriendRequest(ChatScreen.zoneId);
				break;
			case 30:
			// Types 30 to 33 are the first four tile-81 cells on map index 10, in scan order, and
			// select game 0 to 3.
			case 31:
			case 32:
			case 33:
				ChatScreen.getInstance().selectGame(tile - 30);
				break;
			case 36:
				ChatScreen.getInstance().showItemCategory("Kem", 4);
				break;
			case 37:
				ChatScreen.getInstance().showItemCategory("Bánh mỳ", 5);
				break;
			case 42: {
				// Row and column use 24 directly. Entries were matched against mapId in
				// placeObjects, and here currentMap + 1 is used because currentMap holds mapId -
				// 1.
				int row = y / 24;
				int column = x / 24;
				if (AvatarStore.objectList != null) {
					for (int i = 0; i < AvatarStore.objectList.size(); ++i) {
						ItemData item = (ItemData) AvatarStore.objectList.elementAt(i);

						for (int j = 0; j < item.entries.size(); ++j) {
							MapItemEntry entry;
							if ((entry = (MapItemEntry) item.entries.elementAt(j)).x == column && entry.y == row
									&& currentMap + 1 == entry.type) {
								Vector options = new Vector();
								options.addElement(new MenuItem("OK", new ExternalLinkAction(item)));
								options.addElement(new MenuItem("Đóng", new DismissDialogAction()));
								AppInfo.showMenu(item.detail, options);
								return true;
							}
						}
					}
				}
				break;
			}
			case 43:
				EffectRenderer.getInstance().openTab(2);
				break;
			case 44:
				EffectRenderer.getInstance().openTab(1);
				break;
			case 45:
				EffectRenderer.getInstance().openTab(3);
				break;
			case 46:
				EffectRenderer.getInstance();
				EffectRenderer.setMode(1);
				break;
			case 47:
				EffectRenderer.getInstance();
				EffectRenderer.setMode(0);
				break;
			case 49:
				EffectRenderer.getInstance().openPanel();
				break;
			case 52:
				EffectRenderer.getInstance().showInfo();
				break;
			case 53:
				EffectRenderer.getInstance();
				EffectRenderer.showList();
				break;
			case 54:
				// The fishing scene decides whether the touch counts as handled.
				return FishingScene.getInstance().handleTouch(x, y);
			case 55:
				AppInfo.closeDialog();
				ChatScreen.getInstance().buildChatMenu();
				break;
			case 57:
				ChatScreen.getInstance();
				ChatScreen.sendCurrentPosition();
				ChatScreen.getInstance().chooseTable((byte) 1);
				break;
			case 58:
				ChatScreen.getInstance().chooseTable((byte) 2);
				break;
			case 59:
				ChatScreen.getInstance().chooseTable((byte) 3);
				break;
			case 62:
				ChatScreen.getInstance();
				ChatScreen.sendCurrentPosition();
				ChatScreen.getInstance().chooseTable((byte) 6);
				break;
			case 63:
				ChatScreen.getInstance().chooseTable((byte) 7);
				break;
			case 64:
				ChatScreen.getInstance().chooseTable((byte) 8);
				break;
			case 66:
				FishingScene.getInstance().showMenu();
				break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * The camera translation stays in effect after this method, so later drawing uses world
	 * coordinates until renderTransition resets it.
	 */
	public final void renderWorld(Graphics g) {
		if (!this.loaded) {
			return;
		}
		g.translate(-Camera.cameraX, -Camera.cameraY);
		g.setColor(5953517);
		g.fillRect(0, -AppInfo.centerX, tileSize * mapColumns, AppInfo.screenHeight);
		if (bgImage != null) {
			g.setColor(skyColors[timeOfDay]);
			g.fillRect(Camera.cameraX, Camera.cameraY, AppInfo.screenWidth, AppInfo.screenHeight);
			// background scrolls slower than the camera
			int parallaxX = Camera.cameraX * 30 / 120;
			int firstColumn = (Camera.cameraX - parallaxX) / 96;

			for (int column = firstColumn; column <= firstColumn + AppInfo.screenWidth / 96 + 1; ++column) {
				// With tileSize 24 the strip sits at y = -(94 - 24 + 12) = -82.
				g.drawImage(bgImage, parallaxX + column * 96, -(94 - tileSize + tileSize / 2), 0);
			}

			int leafCount;
			if ((leafCount = leaves.size()) > 0) {
				for (int i = 0; i < leafCount; ++i) {
					MapItemEntry leaf;
					// Leaves share the background's parallax offset and are drawn only when inside
					// the screen horizontally.
					if ((leaf = (MapItemEntry) leaves.elementAt(i)).x + parallaxX > Camera.cameraX
							&& leaf.x + parallaxX < Camera.cameraX + AppInfo.screenWidth) {
						g.setColor(leafColors[leaf.type]);
						g.fillRect(leaf.x + parallaxX, leaf.y, 1, 1);
					}
				}
			}

			if (this.clouds != null) {
				for (int i = 0; i < this.clouds.length; ++i) {
					g.drawImage(CityMapScreen.cloudImages[0], this.clouds[i].x, this.clouds[i].y, 0);
				}
			}
		} else {
			g.setColor(1);
			g.fillRect(Camera.cameraX, Camera.cameraY, AppInfo.screenWidth, AppInfo.screenHeight);
		}

		if (Particles.instance != null) {
			Particles.update();
			Particles.render(g);
		}

		// Columns are clamped to the map width and start at the first visible column. Rows always
		// start at 0, with only the end row clamped.
		int endColumn;
		if ((endColumn = (Camera.cameraX + AppInfo.screenWidth) / tileSize + 1) > mapColumns) {
			endColumn = mapColumns;
		}

		int endRow;
		if ((endRow = (Camera.cameraY + AppInfo.screenHeight) / tileSize + 1) > mapRows) {
			endRow = mapRows;
		}

		int startColumn;
		if ((startColumn = Camera.cameraX / tileSize) < 0) {
			startColumn = 0;
		}

		for (int row = 0; row < endRow; ++row) {
			for (int column = startColumn; column < endColumn; ++column) {
				// Id -1 marks an empty cell that draws nothing.
				if (tileIds[row * mapColumns + column] != -1) {
					g.drawRegion(tileImage, 0, 24 * tileIds[row * mapColumns + column], 24, 24, 0,
							column * 24, row * 24, 0);
				}
			}
		}
	}

	public final void renderTransition(Graphics g) {
		// Undoes renderWorld's camera translation so the bars use screen coordinates.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
		if (this.needsTransition) {
			g.setColor(1);
			// Top bar covers everything above centerY - transitionY, bottom bar everything below
			// centerY + transitionY. While the map loads the gap stays shut and the busy sprite
			// spins.
			g.fillRect(0, 0, AppInfo.screenWidth, AppInfo.centerY - this.transitionY);
			g.fillRect(0, AppInfo.centerY + this.transitionY, AppInfo.screenWidth,
					AppInfo.centerY - this.transitionY);
			if (this.loaded) {
				// Once loaded the gap opens 15 px per frame, e.g. with centerY 160 it takes 11
				// frames (165 >= 160) before the flag clears.
				this.transitionY += 15;
			} else {
				if (this.animFrame >= 8) {
					this.animFrame = 0;
				}

				ChoiceDialog.busySprite.drawFrame(this.animFrame++, AppInfo.centerX, AppInfo.centerY,
						0, 3, g);
			}

			if (this.transitionY >= AppInfo.centerY) {
				this.transitionY = 0;
				this.needsTransition = false;
			}

		}
	}

	public final void renderSprites(Graphics g) {
		if (!this.loaded) {
			return;
		}
		// cursorActor placed at y 10000 stands in for an exhausted actor or effect list, so it
		// loses the comparison against any real item above that y.
		this.actorIndex = 0;
		this.spriteIndex = 0;
		this.effectIndex = 0;
		this.cursorActor.posX = 10000;
		this.cursorActor.posY = 10000;

		// merge the three y-sorted lists so everything is drawn back to front
		while (this.actorIndex < actors.size() || this.spriteIndex < sprites.size()
				|| this.effectIndex < effects.size()) {
			this.drawCurrent = this.cursorActor;
			this.drawSprite = this.cursorSprite;
			this.drawEffect = this.cursorActor;
			if (this.actorIndex < actors.size()) {
				this.drawCurrent = (MenuPanel) actors.elementAt(this.actorIndex);
			}

			if (this.spriteIndex < sprites.size()) {
				this.drawSprite = (GameObject) sprites.elementAt(this.spriteIndex);
			}

			if (this.effectIndex < effects.size()) {
				this.drawEffect = (ColorRect) effects.elementAt(this.effectIndex);
			}

			// Picks the smallest posY among the three list heads. On ties the actor does not win,
			// and between sprite and effect a tie goes to the effect.
			if (this.drawCurrent.posY < this.drawSprite.posY && this.drawCurrent.posY < this.drawEffect.posY) {
				this.drawCurrent.paint(g);
				++this.actorIndex;
			} else if (this.drawSprite.posY < this.drawEffect.posY) {
				this.drawSprite.paint(g);
				++this.spriteIndex;
			} else {
				this.drawEffect.paint(g);
				++this.effectIndex;
			}
		}

		if (Particles.instance != null) {
			Particles.update();
			Particles.paint(g);
		}

		if (focusActor != null && loaded) {
			// The arrow bobs 0 to 2 px above the focused actor over a 6-frame cycle. Anchor 3 is
			// HCENTER | VCENTER in MIDP Graphics.
			if (arrowFrame >= 6) {
				arrowFrame = 0;
			}
			g.drawImage(ChatScreen.arrowImage, focusActor.posX, focusActor.posY - 45 - arrowFrame / 2, 3);
			++arrowFrame;
		}
		if (HintOverlay.visible) {
			hintOverlay.render(g);
		}
	}

	/**
	 * Merge cursors and current heads, reset at the start of every renderSprites call.
	 */
	private int actorIndex;

	private int spriteIndex;

	private int effectIndex;

	private int arrowFrame;

	private Drawable drawCurrent;

	private Drawable drawSprite;

	private Drawable drawEffect;

	private MenuPanel cursorActor = new MenuPanel();

	private GameObject cursorSprite = new GameObject();

	/**
	 * Spawns 15 dots only at night with weatherMode 1. Dots get x on the tile grid (column * 24)
	 * and y from -38 to -128 in steps of 10, or -98 to -138 on map indices 9 and 12. Runs after
	 * loadMap has set currentMap to the new index.
	 */
	private static void spawnLeaves() {
		leaves.removeAllElements();
		if (timeOfDay != 0 && weatherMode != 0) {
			if (currentMap != 9 && currentMap != 12) {
				for (int i = 0; i < 15; ++i) {
					leaves.addElement(
							new MapItemEntry(GameUtil.randomModulo(mapColumns) * 24, -(38 +
									GameUtil.randomModulo(10) * 10), GameUtil.randomModulo(4)));
				}
				return;
			}
			for (int i = 0; i < 15; ++i) {
				leaves.addElement(
						new MapItemEntry(GameUtil.randomModulo(mapColumns) * 24, -(98 +
								GameUtil.randomModulo(5) * 10), GameUtil.randomModulo(4)));
			}
		}
	}

	public final void loadMap(int mapId) {
		try {
			// The shared lists are emptied before the scan refills them. The player goes back in
			// first, and only when connected with an avatar.
			sprites.removeAllElements();
			actors.removeAllElements();
			effects.removeAllElements();
			if (Session.getInstance().isConnected() && GameMidlet.player.avatar != null) {
				actors.addElement(GameMidlet.player);
			}

			System.gc();
			Particles.active.removeAllElements();
			ChatScreen.effects.removeAllElements();
			focusActor = null;
			ChatScreen.selectedPlayer = null;
			HintOverlay.visible = false;
			// currentMap still holds the previous index here, so leaving map index 60, 10 or 61
			// skips the transition bars.
			if (Session.getInstance().isConnected() && currentMap != 60 && currentMap != 10 && currentMap != 61) {
				this.needsTransition = true;
				AppInfo.resetKeys();
			}

			// Kept false for the whole load so touches and drawing stay off until every array is
			// consistent.
			this.loaded = false;
			GameUtil.log("load map: " + mapId);
			int hour;
			if ((hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) < 18 && hour >= 6) {
				timeOfDay = 0;
			} else {
				timeOfDay = 1;
			}

			int mapIndex;
			// mapIndex is mapId - 1, e.g. mapId 14 gives index 13. The background image is
			// reloaded only when its id or the time of day differs from the last load.
			if ((mapIndex = mapId - 1) >= 0 && mapIndex < mapBackgroundIds.length && mapBackgroundIds[mapIndex] != -1) {
				if (lastBackgroundId != mapBackgroundIds[mapIndex] || lastTimeOfDay != timeOfDay) {
					lastBackgroundId = mapBackgroundIds[mapIndex];
					ResourceArchive.openArchive("/bg.av");
					bgImage = ResourceArchive.loadImage("bg" + mapBackgroundIds[mapIndex] + timeOfDay);
					ResourceArchive.closeArchive();
				}
			} else {
				lastBackgroundId = -1;
				bgImage = null;
			}

			// The night variant is built by copying header bytes over the start of the day image
			// bytes, which requires the header to be no longer than the image data.
			if (lastTimeOfDay != timeOfDay || tileImage == null) {
				lastTimeOfDay = timeOfDay;
				ResourceArchive.openArchive("/data.av");
				byte[] tileData = ResourceArchive.instance.readBytes("mainTile0.png");
				if (timeOfDay == 1) {
					// the night tiles only replace the image header (palette)
					byte[] header = ResourceArchive.instance.readBytes("mainTile1_header");
					System.arraycopy(header, 0, tileData, 0, header.length);
				}

				ResourceArchive.closeArchive();
				tileImage = Image.createImage(tileData, 0, tileData.length);
			}

			// Emptied so that only images for this map's sprites are held.
			for (int i = 0; i < digitImages.length; ++i) {
				digitImages[i] = null;
			}

			// The door (153), plot (146) and sign (126) tiles reach EffectRenderer, whose images load
			// from another archive: it is made before home.av opens, never in the scan.
			EffectRenderer.getInstance();
			ResourceArchive.openArchive("/home.av");
			// Tile size is fixed at 24. Rows depend on the map index and default to 8.
			tileSize = 24;
			mapRows = 8;
			switch (mapIndex) {
				case 9:
				case 25:
					mapRows = 7;
					break;
				case 10:
				case 57:
				case 58:
				case 59:
				case 62:
				case 63:
				case 64:
					mapRows = 11;
					break;
				case 60:
				case 61:
					mapRows = 5;
					break;
				default:
					break;
			}

			// Each placed flag or counter makes only the first matching tile add its sprite or
			// label.
			int sprite5Placed = 0;
			int sprite3Placed = 0;
			int sprite4Placed = 0;
			int sprite7Placed = 0;
			int sprite6Placed = 0;
			int sprite10Placed = 0;
			int sprite8Placed = 0;
			int sprite9Placed = 0;
			int sprite11Placed = 0;
			int sprite14Placed = 0;
			int sprite16Placed = 0;
			int markerIndex = 0;
			int sprite18Count = 0;
			int doorLabelPlaced = 0;
			byte exitTileCount = 0;
			int exitLabelPlaced = 0;
			byte exitDoorCount = 0;
			byte gameTileCount = 0;
			byte walkerCount = 0;
			byte type11Count = 0;
			// Slots 0 to 8 count tiles 134 to 142, and slots 9 to 12 count tiles 168 to 171.
			byte[] roomCounts = new byte[13];

			try {
				InputStream stream;
				// One byte per tile, so e.g. 480 bytes with 8 rows give 60 columns. Integer
				// division drops any leftover bytes.
				mapColumns = (short) ((stream = this.getClass()
						.getResourceAsStream("/map/map/map" + mapId)).available() / mapRows);
				tileIds = new short[mapRows * mapColumns];
				tileTypes = new byte[mapRows * mapColumns];

				for (int index = 0; index < mapRows * mapColumns; ++index) {
					// read() returns 0 to 255, or -1 at end of stream, which the -1 case below
					// types as 48.
					tileIds[index] = (short) stream.read();
					// Default classification first: 79, 100 and 101 give 35, 25 to 28 give 38,
					// below 8 give 39, and everything else gives 48. The range checks and the
					// switch that follow run later and so win.
					if (tileIds[index] != 79 && tileIds[index] != 100 && tileIds[index] != 101) {
						if (tileIds[index] > 24 && tileIds[index] < 29) {
							tileTypes[index] = 38;
						} else if (tileIds[index] < 8) {
							tileTypes[index] = 39;
						} else {
							tileTypes[index] = 48;
						}
					} else {
						tileTypes[index] = 35;
					}

					if (tileIds[index] >= 53 && tileIds[index] <= 64) {
						tileTypes[index] = 39;
					}

					if (tileIds[index] == 74 && tileIds[index] <= 77) {
						tileTypes[index] = 56;
					}

					if (tileIds[index] == 127 || tileIds[index] == 128) {
						tileTypes[index] = 39;
					}

					switch (tileIds[index]) {
						case -1:
							tileTypes[index] = 48;
							break;
						case 29:
						case 30:
						case 31:
							// Pixel position from the flat index: e.g. index 65 with 60 columns is
							// column 5, row 1, giving (120, 24).
							addSprite(2, index % mapColumns * tileSize, index / mapColumns * tileSize);
							break;
						case 32:
							addSprite(1, index % mapColumns * tileSize + 7, index / mapColumns * tileSize - 1);
							break;
						case 33:
							addSprite(0, index % mapColumns * tileSize - 23, (index / mapColumns + 1) *
									tileSize - 2);
							break;
						case 75:
						case 77:
							// Doors become type 27 except on map index 10. Only the first door
							// gets a label, placed on a different side for 75 and 77.
							if (mapIndex != 10) {
								tileTypes[index] = 27;
								if (doorLabelPlaced == 0) {
									if (tileIds[index] == 75) {
										addLabel("vao", index % mapColumns * tileSize - 12,
												index / mapColumns * tileSize + 12);
									} else {
										addLabel("vao", index % mapColumns * tileSize + 12,
												index / mapColumns * tileSize + tileSize + 12);
									}
								}

								doorLabelPlaced = 1;
							}
							break;
						case 81:
							// Types 30 to 33 go to the first four such tiles in row-major order,
							// and later ones keep their earlier type.
							if (mapIndex == 10) {
								switch (gameTileCount) {
									case 0:
										tileTypes[index] = 30;
										break;
									case 1:
										tileTypes[index] = 31;
										break;
									case 2:
										tileTypes[index] = 32;
										break;
									case 3:
										tileTypes[index] = 33;
										break;
									default:
										break;
								}
								++gameTileCount;
							}
							break;
						case 113:
							tileTypes[index] = 54;
							break;
						case 114:
							tileTypes[index] = 29;
							addSprite(12, index % mapColumns * tileSize, index / mapColumns * tileSize + tileSize - 5);
							if (mapIndex == 10) {
								tileIds[index] = 56;
							}
							break;
						case 118: {
							tileTypes[index] = 35;
							Config.walkTargets.addElement(new MapItemEntry(index % mapColumns * tileSize + 12,
									index / mapColumns * tileSize + tileSize));
							MapItemEntry start = new MapItemEntry(-20, index / mapColumns * tileSize + tileSize);
							// Walkers alternate sides: even counts start at x -20, odd counts at
							// screenWidth + 20.
							if (walkerCount % 2 == 1) {
								start.x = AppInfo.screenWidth + 20;
							}

							Config.walkStarts.addElement(start);
							++walkerCount;
							break;
						}
						case 126:
							EffectRenderer.targetPosition = new MapItemEntry(index % mapColumns * tileSize - tileSize + 8,
									index / mapColumns * tileSize);
							addSprite(17, index % mapColumns * tileSize - tileSize + 8, index / mapColumns * tileSize);
							break;
						case 131:
							// setTileWithValue sets the type and the drawn tile in one step.
							setTileWithValue(index, (byte) 10, 112);
							break;
						case 132:
							setTileWithValue(index, (byte) 55, 112);
							break;
						case 133:
							setTileWithValue(index, (byte) 57, 112);
							break;
						case 134:
						case 135:
						case 136:
						case 137:
						case 138:
						case 139:
						case 140:
						case 141:
						case 142: {
							// Tiles 134 to 142 become room types 0 to 8, e.g. 137 gives room 3.
							// setTileType draws them as tile 51 on the top row and 7 elsewhere.
							int room = tileIds[index] - 134;
							setTileType(index, (byte) room);
							roomCounts[room]++;
							break;
						}
						case 143:
							// Type -1 is what onTouch's first case handles. The hint sits at the
							// map's bottom edge, and the drawn tile depends on the map index.
							tileTypes[index] = -1;
							HintOverlay.position = new MapItemEntry(index % mapColumns * tileSize + 12, mapRows * 24);
							if (currentMap == -1) {
								hintOverlay.setState((byte) 1);
							}

							if (mapIndex != 9 && mapIndex != 11 && mapIndex != 12) {
								if (mapIndex == 25) {
									tileIds[index] = 129;
								} else if (mapIndex == 13) {
									tileIds[index] = 9;
								} else {
									tileIds[index] = 7;
								}
							} else {
								tileIds[index] = 9;
							}

							if (exitDoorCount == 0) {
								addLabel("thoat", index % mapColumns * tileSize + (tileSize << 1) + tileSize / 2,
										index / mapColumns * tileSize + 12);
							}

							++exitDoorCount;
							break;
						case 144:
							// The first three such tiles are drawn as 62, 64, then 63 for every
							// later one. Only the first gets the label.
							if (exitTileCount == 0) {
								setTileWithValue(index, (byte) 25, 62);
							} else if (exitTileCount == 1) {
								setTileWithValue(index, (byte) 25, 64);
							} else {
								setTileWithValue(index, (byte) 25, 63);
							}

							if (exitTileCount == 0) {
								addLabel("thoat", index % mapColumns * tileSize + tileSize + 12,
										index / mapColumns * tileSize + 12);
							}

							++exitTileCount;
							break;
						case 145:
							setTileWithValue(index, (byte) 24, 5);
							break;
						case 146:
							setTileWithValue(index, (byte) 39, 7);
							// Markers are filled in scan order, each stored with column and row
							// rather than pixels.
							EffectRenderer.getInstance().markers[markerIndex] = new MapItemEntry(index % mapColumns,
									index / mapColumns, 0);
							++markerIndex;
							break;
						case 147:
							setTileWithValue(index, (byte) 52, 51);
							break;
						case 148:
							setTileWithValue(index, (byte) 53, 5);
							break;
						case 149:
							setTileWithValue(index, (byte) 9, -1);
							if (exitLabelPlaced == 0) {
								addLabel("thoat", index % mapColumns * tileSize + (tileSize << 1),
										index / mapColumns * tileSize + 12);
							}

							exitLabelPlaced = 1;
							break;
						case 151:
							setTileWithValue(index, (byte) 58, 112);
							break;
						case 152:
							setTileWithValue(index, (byte) 59, 112);
							break;
						case 153:
							setTileWithValue(index, (byte) 28, 6);
							break;
						case 154:
							setTileWithValue(index, (byte) 36, 0);
							addSprite(13, index % mapColumns * tileSize - 10, (index / mapColumns + 1) * tileSize);
							break;
						case 155:
							setTileWithValue(index, (byte) 37, 0);
							break;
						case 156:
							if (mapIndex == 25) {
								setTileWithValue(index, (byte) 40, 64);
							} else {
								setTileWithValue(index, (byte) 40, 0);
							}
							break;
						case 157:
							++type11Count;
							setTileType(index, (byte) 11);
							break;
						case 158:
							// The tile becomes a plain type-39 cell unless the spawn count is
							// positive, then a special type with a sprite at the cell centre.
							// Negative sprite ids skip image loading in addSprite.
							setTileWithValue(index, (byte) 39, 5);
							if (SpecialSpawner.fishCount > 0) {
								setTileWithValue(index, (byte) 44, 5);
								addSprite(-4, index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
								SpecialSpawner.fishSpawn = new MapItemEntry(index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
							}

							tileIds[index] = 5;
							break;
						case 159:
							setTileWithValue(index, (byte) 39, 5);
							if (SpecialSpawner.flowerCount > 0) {
								setTileWithValue(index, (byte) 43, 5);
								addSprite(-5, index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
								SpecialSpawner.flowerSpawn = new MapItemEntry(index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
							}

							tileIds[index] = 5;
							break;
						case 160:
							setTileWithValue(index, (byte) 39, 5);
							if (DogSprite.spawnCount > 0) {
								setTileWithValue(index, (byte) 45, 5);
								addSprite(-6, index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
								DogSprite.targetPoint = new MapItemEntry(index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
							}
							break;
						case 161:
							setTileWithValue(index, (byte) 39, 127);
							if (SpecialSpawner.fishCount > 0) {
								setTileTypeAt(index % mapColumns, index / mapColumns, (byte) 46);
								addSprite(-7, index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
								SpecialSpawner.bugSpawn = new MapItemEntry(index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
							}
							break;
						case 162:
							setTileWithValue(index, (byte) 39, 5);
							if (BugSpawner.count > 0) {
								setTileTypeAt(index % mapColumns, index / mapColumns, (byte) 47);
								addSprite(-8, index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
								BugSpawner.position = new MapItemEntry(index % mapColumns * tileSize + tileSize / 2,
										index / mapColumns * tileSize + tileSize / 2);
							}
							break;
						case 163:
							setTileWithValue(index, (byte) 49, 5);
							addSprite(18, index % mapColumns * tileSize - tileSize / 2 + 1,
									index / mapColumns * tileSize + tileSize / 2 + 5);
							break;
						case 164:
							setTileWithValue(index, (byte) 62, 112);
							break;
						case 165:
							setTileWithValue(index, (byte) 63, 112);
							break;
						case 166:
							setTileWithValue(index, (byte) 64, 112);
							break;
						case 167:
							setTileWithValue(index, (byte) 12, -1);
							if (exitLabelPlaced == 0) {
								addLabel("thoat", index % mapColumns * tileSize + (tileSize << 1),
										index / mapColumns * tileSize + 12);
							}

							exitLabelPlaced = 1;
							break;
						case 168:
							++roomCounts[9];
							setTileWithValue(index, (byte) 13, 7);
							break;
						case 169:
							setTileWithValue(index, (byte) 14, 0);
							if (roomCounts[10] == 0) {
								addLabel("vao", index % mapColumns * tileSize + 12,
										index / mapColumns * tileSize + (tileSize << 1) - 12);
							}

							++roomCounts[10];
							break;
						case 170:
							setTileWithValue(index, (byte) 15, 0);
							if (roomCounts[11] == 0) {
								addLabel("vao", index % mapColumns * tileSize + 12,
										index / mapColumns * tileSize + (tileSize << 1) - 12);
							}

							++roomCounts[11];
							break;
						case 171:
							++roomCounts[12];
							setTileWithValue(index, (byte) 16, 51);
							break;
						case 172:
							setTileWithValue(index, (byte) 66, 2);
							// Only the first tile 172 adds sprite 18, though every one gets type
							// 66.
							if (sprite18Count == 0) {
								addSprite(18, index % mapColumns * tileSize + 1,
										index / mapColumns * tileSize + tileSize / 2 + 5);
							}

							++sprite18Count;
							break;
						default:
							break;
					}

					// Each room counter is incremented while scanning, so it equals 1 only on the
					// first tile of its group, and only that tile gets an entry label. The check
					// applies only when ChatScreen.zoneId differs from AppInfo.currentZone.
					if (ChatScreen.zoneId != AppInfo.currentZone
							&& (isTileAt(index % mapColumns, index / mapColumns, (short) 0) && roomCounts[0] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 1) && roomCounts[1] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 2) && roomCounts[2] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 3) && roomCounts[3] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 4) && roomCounts[4] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 5) && roomCounts[5] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 6) && roomCounts[6] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 7) && roomCounts[7] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 8) && roomCounts[8] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 11) && roomCounts[8] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 11) && type11Count == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 13) && roomCounts[9] == 1
									|| isTileAt(index % mapColumns, index / mapColumns, (short) 16) && roomCounts[12] == 1)) {
						// Interior rows centre the label in the cell. Top and bottom rows shift it
						// one tile right, plus another tile for room 0 on the top row.
						if (index / mapColumns != mapRows - 1 && index / mapColumns != 0) {
							addLabel("vao", index % mapColumns * tileSize + 12,
									index / mapColumns * tileSize + tileSize / 2 + 12);
						} else {
							addLabel("vao", index % mapColumns * tileSize + tileSize + (index / mapColumns == 0
									&& isTileAt(index % mapColumns, index / mapColumns, (short) 0) ? tileSize : (short) 0),
									index / mapColumns * tileSize + tileSize / 2);
						}
					}

					// The else-if chain adds at most one building sprite per tile, and each flag
					// limits it to the first tile of its type.
					if (isTileAt(index % mapColumns, index / mapColumns, (short) 10) && sprite5Placed == 0) {
						sprite5Placed = 1;
						addSprite(5, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) *
								tileSize + 1);
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 55) && sprite3Placed == 0) {
						addSprite(3, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + tileSize + 12, (index / mapColumns + 1) *
								tileSize + 1);
						sprite3Placed = 1;
					} else if ((isTileAt(index % mapColumns, index / mapColumns, (short) 57)
							|| isTileAt(index % mapColumns, index / mapColumns, (short) 62)) && sprite4Placed == 0) {
						addSprite(4, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) *
								tileSize + 1);
						sprite4Placed = 1;
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 52) && sprite7Placed == 0) {
						addSprite(7, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) *
								tileSize + 1);
						// Image 15 is loaded directly because the plant sprite does not go through
						// addSprite.
						digitImages[15] = ResourceArchive.loadImage("15");
						sprites.addElement(new PlantSprite(index % mapColumns * tileSize + tileSize,
								index / mapColumns * tileSize + tileSize));
						sprite7Placed = 1;
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 24) && sprite6Placed == 0) {
						addSprite(6, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) *
								tileSize + 1);
						sprite6Placed = 1;
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 53) && sprite10Placed == 0) {
						addSprite(10, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) *
								tileSize + 1);
						sprite10Placed = 1;
					} else if ((isTileAt(index % mapColumns, index / mapColumns, (short) 58)
							|| isTileAt(index % mapColumns, index / mapColumns, (short) 63)) && sprite8Placed == 0) {
						addSprite(8, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + (tileSize << 1), (index / mapColumns + 1) *
								tileSize + 1);
						sprite8Placed = 1;
					} else if ((isTileAt(index % mapColumns, index / mapColumns, (short) 59)
							|| isTileAt(index % mapColumns, index / mapColumns, (short) 64)) && sprite9Placed == 0) {
						addSprite(9, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + tileSize, (index / mapColumns + 1) *
								tileSize + 1);
						sprite9Placed = 1;
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 28) && sprite11Placed == 0) {
						addSprite(11, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
						addLabel("vao", index % mapColumns * tileSize + (tileSize << 1) - 3, (index / mapColumns + 1) *
								tileSize + 1);
						sprite11Placed = 1;
						EffectRenderer.getInstance().doorPosition.x = index % mapColumns * tileSize + (tileSize << 1);
						EffectRenderer.getInstance().doorPosition.y = (index / mapColumns + 1) * tileSize - 10;
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 37) && sprite14Placed == 0) {
						sprite14Placed = 1;
						addSprite(14, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize);
					} else if (isTileAt(index % mapColumns, index / mapColumns, (short) 40) && sprite16Placed == 0) {
						sprite16Placed = 1;
						addSprite(16, index % mapColumns * tileSize, (index / mapColumns + 1) * tileSize - 1);
					}
				}
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs after the scan so the types it writes (48 and 42) override those set from the
			// map bytes.
			placeObjects(mapId);
			// Sprites are sorted once here; update only re-sorts actors and effects.
			sprites = sortByY(sprites);
			// currentMap still holds the previous index, so coming from 24 without being the owner
			// searches for type 53 instead.
			if (currentMap == 24 && EffectRenderer.ownerId != GameMidlet.player.id) {
				currentMap = 53;
			}

			// place the player next to the tile of the map they came from
			for (int row = 0; row < mapRows; ++row) {
				int column = 0;

				while (column < mapColumns) {
					if (!isTileAt(column, row, (short) currentMap)) {
						++column;
						continue;
					}
					// Keeps the player two tiles inside every edge: e.g. column 0 gives posX 36,
					// column 10 gives 264. Only the inner loop breaks, so a match on a later row
					// overrides earlier ones.
					if (column < 2) {
						GameMidlet.player.posX = 2 * tileSize - tileSize / 2;
					} else if (column + 2 > mapColumns) {
						GameMidlet.player.posX = (mapColumns - 2) * tileSize + tileSize / 2;
					} else {
						GameMidlet.player.posX = column * tileSize + tileSize;
					}

					if (row < 2) {
						GameMidlet.player.posY = 2 * tileSize - tileSize / 2;
					} else if (row + 2 > mapRows) {
						GameMidlet.player.posY = (mapRows - 2) * tileSize + tileSize / 2;
					} else {
						GameMidlet.player.posY = row * tileSize + tileSize;
					}
					break;
				}
			}

			// Closed only after every addSprite image has been read from home.av.
			ResourceArchive.closeArchive();
			Camera.follow(mapId);
			// Updated before spawnClouds and spawnLeaves, which read the camera position and the
			// new map index.
			currentMap = mapIndex;
			spawnClouds();
			spawnLeaves();
			this.loaded = true;
			this.transitionY = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-negative ids load the image of that name from the open archive and use its width.
	 * Negative ids get width 0 and no image.
	 */
	private static void addSprite(int spriteId, int x, int y) {
		int width = 0;
		if (spriteId >= 0) {
			digitImages[spriteId] = ResourceArchive.loadImage(String.valueOf(spriteId));
			width = digitImages[spriteId].getWidth();
		}

		GameObject sprite = new GameObject(spriteId, x, y, width);
		sprites.addElement(sprite);
	}

	private static void setTileWithValue(int index, byte type, int tileId) {
		tileTypes[index] = type;
		tileIds[index] = (short) tileId;
	}

	private static void setTileType(int index, byte type) {
		tileTypes[index] = type;
		if (index / mapColumns == 0) {
			tileIds[index] = 51;
		} else {
			tileIds[index] = 7;
		}

	}

	public static void setTileTypeAt(int column, int row, byte type) {
		tileTypes[row * mapColumns + column] = type;
	}

	/**
	 * The caller must pass a column and row inside the map, since the flat index is not
	 * bounds-checked.
	 */
	private static boolean isTileAt(int column, int row, short type) {
		return tileTypes[row * mapColumns + column] == type;
	}

	private static void addLabel(String text, int x, int y) {
		// Labels are added only when the first settings value is 0.
		if (SettingsScreen.getInstance().values[1] == 0) {
			sprites.addElement(new MapLabel(text, x, y));
		}
	}

	/**
	 * Each object on this map marks its footprint cells as type 48, skipping cells that fall
	 * outside the map. Then every store entry whose type equals mapId becomes a touchable type-42
	 * cell with a label at its centre.
	 */
	private static void placeObjects(int mapId) {
		for (int i = 0; i < AvatarStore.mapTypes.size(); ++i) {
			MapObject object;
			if ((object = (MapObject) AvatarStore.mapTypes.elementAt(i)).mapIndex == mapId) {
				MapItemType itemType = AvatarStore.getMapItemType(object.spriteId);

				for (int j = 0; j < itemType.cells.size(); ++j) {
					MapItemEntry cell = (MapItemEntry) itemType.cells.elementAt(j);
					if (object.tileY + cell.y < mapRows && object.tileY + cell.y >= 0
							&& object.tileX + cell.x < mapColumns && object.tileX + cell.x >= 0) {
						tileTypes[(object.tileY + cell.y) * mapColumns + (object.tileX + cell.x)] = 48;
					}
				}

				sprites.addElement(
						new MapObject(object.mapIndex, object.tileX * 24, object.tileY * 24, object.positionX,
								object.spriteId));
			}
		}

		if (AvatarStore.objectList != null) {
			for (int i = 0; i < AvatarStore.objectList.size(); ++i) {
				ItemData item = (ItemData) AvatarStore.objectList.elementAt(i);

				for (int j = 0; j < item.entries.size(); ++j) {
					MapItemEntry entry;
					if ((entry = (MapItemEntry) item.entries.elementAt(j)).type == mapId) {
						if (entry.y * mapColumns + entry.x >= 0 && entry.y * mapColumns + entry.x < tileTypes.length) {
							tileTypes[entry.y * mapColumns + entry.x] = 42;
						}

						addLabel(item.label, entry.x * tileSize + 12, entry.y * tileSize + 12);
					}
				}
			}
		}
	}

	/**
	 * No clouds at night. By day four clouds get x = cameraX + k * 20, with k from 0 to
	 * screenWidth / 20 + 4, e.g. width 240 allows offsets up to 320.
	 */
	private void spawnClouds() {
		this.clouds = null;
		if (timeOfDay == 1) {
			return;
		}
		this.clouds = new MapItemEntry[4];

		for (int i = 0; i < this.clouds.length; ++i) {
			int x = Camera.cameraX + GameUtil.randomModulo(AppInfo.screenWidth / 20 + 5) * 20;
			int y = -110 - GameUtil.randomModulo(3) * 10;
			this.clouds[i] = new MapItemEntry(x, y);
		}
	}

	/**
	 * Sorts in place and returns the same Vector. For each position i it swaps in any later
	 * element with a smaller posY, so position i ends holding the minimum of the rest. The cost is
	 * quadratic, and equal y values may change order.
	 */
	public static Vector sortByY(Vector list) {
		int size = list.size();

		for (int i = 0; i < size - 1; ++i) {
			Drawable first = (Drawable) list.elementAt(i);

			for (int j = i + 1; j < size; ++j) {
				Drawable other = (Drawable) list.elementAt(j);
				if (first.posY > other.posY) {
					list.setElementAt(first, j);
					list.setElementAt(other, i);
					first = other;
				}
			}
		}

		return list;
	}

	public static boolean isWalkable(int x, int y) {
		int type;
		// Only types 39 and 51 count as walkable, so out-of-map points (-2) are blocked.
		if ((type = getTile(x, y)) != 39 && type != 51) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The tile type at pixel (x, y) is returned, or -2 when out of the map.
	 */
	public static int getTile(int x, int y) {
		// y past the last row gives an index at or beyond the array length and so returns -2. E.g.
		// with 60 columns, (130, 30) is row 1, column 5, index 65.
		if (x >= 0 && x < mapColumns * tileSize && y >= 0 && y / tileSize * mapColumns + x / tileSize < tileTypes.length) {
			return tileTypes[y / tileSize * mapColumns + x / tileSize];
		} else {
			return -2;
		}
	}

	/**
	 * Returns -1 outside the map, unlike getTile's -2, since -1 is a real tile type there.
	 */
	public static int getTileIndex(int x, int y) {
		if (x >= 0 && x < mapColumns * tileSize && y >= 0 && y / tileSize * mapColumns + x / tileSize < tileTypes.length) {
			return y / tileSize * mapColumns + x / tileSize;
		} else {
			return -1;
		}
	}

	/**
	 * Linear search by id, returning null when no actor matches.
	 */
	public static MenuPanel findActor(int id) {
		for (int i = 0; i < actors.size(); ++i) {
			MenuPanel actor;
			if ((actor = (MenuPanel) actors.elementAt(i)).id == id) {
				return actor;
			}
		}

		return null;
	}

}
