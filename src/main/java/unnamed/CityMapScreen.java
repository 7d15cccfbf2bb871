/*
 * Shows the city overview map. show loads the images and reads a 24x24 tile grid from
 * /map/citiMap, recording each '1' tile as a zone marker. handleInput moves the selected marker
 * (state) by keys or taps and pans the shared Camera, update drifts the clouds, and paint draws
 * tiles, zone labels, arrows and clouds. The selected state also picks which park sendStateAction
 * joins. The images loaded by show are static, clearStaticState drops them, and the single screen
 * is reached through getInstance.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;
import main.GameMidlet;

public final class CityMapScreen extends BaseScreen {
    /**
     * Sheet of 16x16 tiles, with the frame chosen by the raw map byte of each cell.
     */
    private static Sprite mapTiles;
    public static Sprite arrowSprite;
    private static Sprite khuSprite;
    private static Image smallIcon;
    private static Image khuPopupImage;
    public static Image[] cloudImages;
    /**
     * Each cloud is an IntRange used as x (start), y (end) and image index and speed (step).
     */
    private static Vector cloudList = new Vector();
    private int mapWidth = 24;
    private int mapHeight = 24;
    /**
     * The marker loop in show indexes cityMarkers, and paint and the selection code read entries 0
     * to 5, so the map file is expected to hold six '1' tiles.
     */
    private int markerCount = 6;
    private byte[] mapData;
    /**
     * Marker pixel positions in scan order, row by row: start is x and end is y, each tile column
     * or row times 16.
     */
    private IntRange[] cityMarkers = new IntRange[markerCount];
    // Arrows (up, right, down, left) drawn around the selected marker
    private static byte[][] pathMask = {
        {0,0,0,0},
        {0,0,1,1},
        {0,1,1,1},
        {1,1,1,0},
        {1,0,1,1},
        {1,1,0,1}
    };

    private MenuItem chooseMenuItem;
    private MenuItem logoutMenuItem;
    /**
     * Pointer offset from the press point, set while dragging and added to the camera target while
     * pressed.
     */
    private int dragX = 0;
    private int dragY;
    /**
     * Cycles 0 to 7 in paint; halved, it gives the arrows a 0 to 3 pixel bob.
     */
    private int animFrame;

    public static CityMapScreen instance;

    /**
     * Drops the images loaded by show so the next show reloads them; arrowSprite and cloudImages,
     * loaded once in the static block, are kept.
     */
    public static void clearStaticState() {
        mapTiles = null;
        khuSprite = null;
        smallIcon = null;
        khuPopupImage = null;
    }

    static {
        // Each loadImage reads from whichever archive is open at that moment, so archives are
        // opened and closed one at a time.
        ResourceArchive.openArchive("/main.av");
        arrowSprite = new Sprite(ResourceArchive.loadImage("arrowup"), 13, 11);
        ResourceArchive.closeArchive();
        ResourceArchive.openArchive("/effect.av");
        cloudImages = new Image[2];
        cloudImages[0] = ResourceArchive.loadImage("smallClound");
        cloudImages[1] = ResourceArchive.loadImage("mediumClound");
        ResourceArchive.closeArchive();
    }

    /**
     * Lazily created single screen; later calls reuse it along with its selection and map data.
     */
    public static CityMapScreen getInstance() {
        if (instance == null) {
            instance = new CityMapScreen();
        }
        return instance;
    }

    /**
     * With no character yet (gender 0), opens character creation once the catalogue has loaded.
     * Otherwise loads assets, parses the map, resets the camera and selects marker 2.
     */
    public final void show() {
        // With no character yet, nothing happens while AvatarStore.pendingSaves is nonzero;
        // refresh calls show again.
        if (GameMidlet.player.gender == 0) {
            if(AvatarStore.pendingSaves != 0){
                return;
            }
            CharacterCreate.getInstance().show();
            AppInfo.closeDialog();
        } else {
            state = 2;
            ResourceArchive.openArchive("/main.av");
            mapTiles = new Sprite(ResourceArchive.loadImage("citiMap"), 16, 16);
            ResourceArchive.closeArchive();
            ResourceArchive.openArchive("/effect.av");
            khuSprite = new Sprite(ResourceArchive.loadImage("khuIMG"), 40, 40);
            smallIcon = ResourceArchive.loadImage("small_icon");
            khuPopupImage = ResourceArchive.loadImage("khuPopup");
            ResourceArchive.closeArchive();
            ChatMenu.getInstance().panel.visible = false;
            AppInfo.menu.active = false;
            GameMidlet.player.doAction(0);
            // A fresh grid each show, filled one byte per cell in row-major order, e.g. row 3,
            // column 5 is index 3*24+5 = 77.
            this.mapData = new byte[this.mapWidth * this.mapHeight];
            // Restarting at 0 rebuilds the six markers on every show instead of appending.
            int markerIndex = 0;
            try {
                InputStream resourceAsStream = this.getClass().getResourceAsStream("/map/citiMap");
                for (int row = 0; row < this.mapHeight; row++) {
                    for (int col = 0; col < this.mapWidth; col++) {
                        // Each raw byte is one cell, so the file is read as 576 bytes with no
                        // separators; past its end read returns -1, stored as byte -1.
                        this.mapData[row * this.mapWidth + col] = (byte) resourceAsStream.read();
                        // a '1' tile marks a zone position
                        if (this.mapData[row * this.mapWidth + col] == 49) {
                            this.cityMarkers[markerIndex] = new IntRange();
                            // Shifting by 4 multiplies by the 16-pixel tile size, e.g. column 5
                            // gives x 80.
                            this.cityMarkers[markerIndex].start = col << 4;
                            this.cityMarkers[markerIndex].end = row << 4;
                            markerIndex++;
                        }
                    }
                }
                resourceAsStream.close();
            } catch (IOException e) {
                IOException error = e;
                e.printStackTrace();
            }
            // Camera reset to the top left before updateCamera sets limits and
            // centerCameraOnSelected sets the target.
            Camera.cameraX = 0;
            Camera.cameraY = 0;
            Camera.targetX = 0;
            Camera.targetY = 0;
            Camera.locked = false;
            GameMidlet.player.setEmote(0);
            WorldMap.currentMap = -1;
            cloudList.removeAllElements();
            // Seven clouds spread over the 384-pixel map: x = index*384/10+50, e.g. cloud 3 at
            // 165; y is a random multiple of 38 plus 20; step picks image 0 or 1.
            for (int cloudIndex = 0; cloudIndex < 7; ++cloudIndex) {
                cloudList.addElement(new IntRange(cloudIndex*(mapWidth << 4)/10+50, GameUtil.randomModulo(10)*((mapWidth << 4)/10)+20, GameUtil.randomModulo(2)));
            }
            // The center soft key enters the selected zone and the right one asks to log out.
            centerCommand = chooseMenuItem;
            rightCommand = logoutMenuItem;
            // While avatar saves are pending, the current dialog is left open.
            if(AvatarStore.pendingSaves == 0)
            AppInfo.closeDialog();
            super.show();
            // Runs after super.show, and only acts if this screen or the message list is current
            // at that point.
            updateCamera();
            // Unread messages open the message list over this screen.
            if (BaseScreen.unreadCount > 0) {
                MessageScreen.getInstance().showFrom(AppInfo.currentScreen);
            }
            // Clears the room-entered flag and drops the cached room list, since the player is now
            // on the city map.
            RoomState.entered = false;
            RoomListScreen.instance = null;
            // The final camera target comes from the selected marker, replacing the zeroed target.
            centerCameraOnSelected();
        }
    }

    /**
     * Only acts while this screen or the message list over it is current. The scroll limit is the
     * map's 384 pixels minus the screen size, e.g. maxX 144 on a 240-wide screen.
     */
    public final void updateCamera() {
        if (AppInfo.currentScreen == getInstance() || AppInfo.currentScreen == MessageScreen.getInstance()) {
            Camera.maxX = (this.mapWidth << 4) - AppInfo.screenWidth;
            Camera.maxY = (this.mapWidth << 4) - AppInfo.screenHeight;
            Camera.cameraX = 0;
            Camera.targetX = 0;
            Camera.cameraY = 0;
            Camera.targetY = 0;
        }
    }

    public CityMapScreen() {
        this.animFrame = 0;
        this.chooseMenuItem = new MenuItem("Ch\u1ecdn", new EnterRoomAction(this));
        this.leftCommand = new MenuItem("Menu", new RefreshMenuAction(this));
        // On screens narrower than 240 pixels a shorter logout label is used.
        this.logoutMenuItem = new MenuItem(AppInfo.screenWidth < 240 ? "\u0110.xu\u1ea5t" : "\u0110\u0103ng xu\u1ea5t", new LogoutAction(this));
    }

    /**
     * Left soft key menu: ChatScreen's event item, then settings, information and exit entries,
     * opened at index 0.
     */
    protected final void buildMenu() {
        Vector vector;
        (vector = new Vector()).addElement(ChatScreen.getInstance().eventItem);
        vector.addElement(new MenuItem("C\u00e0i \u0111\u1eb7t", new SettingsAction()));
        vector.addElement(new MenuItem("Th\u00f4ng tin", new SendEmptyMessageAction()));
        vector.addElement(new MenuItem("Tho\u00e1t", new ConfirmExitAction(this)));
        AppInfo.menu.showList(vector, 0);
    }

    /**
     * Maps the selected marker to a park id, always with -1 as the second argument: 1 gives 13, 2
     * gives 9, 3 gives 11 and 4 gives 12; markers 0 and 5 send nothing.
     */
    public final void sendStateAction() {
        switch (this.state) {
            case 1: {
                PacketSender.getInstance().sendJoinPark(13, -1);
                break;
            }
            case 2: {
                PacketSender.getInstance().sendJoinPark(9, -1);
                break;
            }
            case 3: {
                PacketSender.getInstance().sendJoinPark(11, -1);
                break;
            }
            case 4: {
                PacketSender.getInstance().sendJoinPark(12, -1);
                break;
            }
        }
    }

    public final void update() {
        Camera.getInstance().smoothMove();
        // When the screen is wider than the 384-pixel map, the map is centred by a negative camera
        // offset, e.g. width 480 gives cameraX -48. This replaces the smoothed value every frame.
        if (AppInfo.screenWidth > this.mapWidth << 4) {
            Camera.cameraX = -(AppInfo.screenWidth-(this.mapWidth << 4))/2;
        }
        if (AppInfo.screenHeight > this.mapHeight << 4) {
            Camera.cameraY = -(AppInfo.screenHeight-(this.mapHeight << 4))/2;
        }
        int size = cloudList.size();
        for (int i = 0; i < size; i++) {
            IntRange cloud = (IntRange) cloudList.elementAt(i);
            // Same object as cloud.
            IntRange cloud2 = cloud;
            // Each cloud moves left by its step, plus one pixel on every fifth frame (frameCount%5
            // == 1), so step-0 clouds still drift.
            cloud.start -= cloud2.step+(AppInfo.frameCount%5 != 1 ? 0 : 1);
            // More than 50 pixels past the left edge, a cloud respawns right of the map at 384,
            // 434 and so on, with a new height and image.
            if (cloud2.start < -50) {
                cloud2.start = GameUtil.randomModulo(4)*50+(this.mapWidth << 4);
                cloud2.end = GameUtil.randomModulo(10)*((this.mapWidth << 4)/10)+10;
                cloud2.step = GameUtil.randomModulo(2);
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        int selectionChanged = 0;
        // A positive dragX means the pointer moved left of the press point, which pans the view
        // right.
        if (AppInfo.dragging) {
            this.dragY = AppInfo.pressY-AppInfo.pointerY;
            this.dragX = AppInfo.pressX-AppInfo.pointerX;
        }
        // The target is the current camera plus the drag, clamped to 0..max on each axis, e.g.
        // cameraX 100, dragX 60 and maxX 144 give 144.
        if (AppInfo.pointerDown && AppInfo.isPointerIn(0, 0, AppInfo.screenWidth, AppInfo.screenHeight)) {
            if ((Camera.targetY = Camera.cameraY+this.dragY) < 0) {
                Camera.targetY = 0;
            }
            if (Camera.targetY > Camera.maxY) {
                Camera.targetY = Camera.maxY;
            }
            if ((Camera.targetX = Camera.cameraX+this.dragX) < 0) {
                Camera.targetX = 0;
            }
            if (Camera.targetX > Camera.maxX) {
                Camera.targetX = Camera.maxX;
            }
            // Each hit box is 40x40, starting 10 pixels left of and 20 above the marker, in screen
            // coordinates. Tapping the selected marker performs the choose action. Marker 0 never
            // becomes selected by a tap, though the tap still recentres.
            for (int markerIndex = 0; markerIndex < this.cityMarkers.length; ++markerIndex) {
                if (AppInfo.isPointerIn(this.cityMarkers[markerIndex].start-10-Camera.cameraX, this.cityMarkers[markerIndex].end-20-Camera.cameraY, 40, 40)) {
                    if (this.state == markerIndex) {

                        this.chooseMenuItem.action.perform();
                    }
                    if (markerIndex != 0) {
                        this.state = markerIndex;
                    }
                    selectionChanged = 1;

                }
            }
        }
        // Keys 8, 2, 6 and 4 move the selection along fixed links, e.g. key 8 goes from 0 to 3 and
        // then to 5. Each flag is cleared so one press moves once. A key with no link from the
        // current marker still recentres.
        if (AppInfo.keys[8]) {
            AppInfo.keys[8] = false;
            if (this.state == 0) {
                this.state = 3;
            } else if (this.state == 3 || this.state == 2 || this.state == 4) {
                this.state = 5;
            } else if (this.state == 1) {
                this.state = 4;
            }
            selectionChanged = 1;
        } else if (AppInfo.keys[2]) {
            AppInfo.keys[2] = false;
            if (this.state == 5) {
                this.state = 2;
            } else if (this.state == 4) {
                this.state = 1;
            }
            selectionChanged = 1;
        } else if (AppInfo.keys[6]) {
            AppInfo.keys[6] = false;
            if (this.state != 0 && this.state != 3) {
                if (this.state == 2) {
                    this.state = 1;
                } else if (this.state == 5) {
                    this.state = 4;
                }
            } else {
                this.state = 2;
            }
            selectionChanged = 1;
        } else if (AppInfo.keys[4]) {
            AppInfo.keys[4] = false;
            if (this.state == 2) {
                this.state = 3;
            } else if (this.state == 5) {
                this.state = 3;
            } else if (this.state == 4) {
                this.state = 5;
            } else if (this.state == 1) {
                this.state = 2;
            }
            selectionChanged = 1;
        }
        if (selectionChanged != 0) {
            this.centerCameraOnSelected();
        }
    }

    /**
     * Puts the marker at the screen centre, then clamps the target so the view stays inside the
     * map. For example, marker x 40 with centerX 120 gives -80, clamped to 0.
     */
    private void centerCameraOnSelected() {
        Camera.targetX = this.cityMarkers[this.state].start-AppInfo.centerX;
        Camera.targetY = this.cityMarkers[this.state].end-AppInfo.centerY;
        if (Camera.targetX < 0) {
            Camera.targetX = 0;
        }
        if (Camera.targetX+AppInfo.screenWidth > this.mapWidth << 4) {
            Camera.targetX = (this.mapWidth << 4)-AppInfo.screenWidth;
        }
        if (Camera.targetY < 0) {
            Camera.targetY = 0;
        }
        if (Camera.targetY+AppInfo.screenHeight > this.mapHeight << 4) {
            Camera.targetY = (this.mapHeight << 4)-AppInfo.screenHeight;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(1);
        graphics.fillRect(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        // Only tiles on screen are drawn, clamped to the grid, e.g. cameraY 40 and height 320 give
        // rows 2 to 22.
        int endRow = (Camera.cameraY+AppInfo.screenHeight)/16+1;
        if (endRow > this.mapHeight) {
            endRow = this.mapHeight;
        }
        int endCol = (Camera.cameraX+AppInfo.screenWidth)/16+1;
        if (endCol > this.mapWidth) {
            endCol = this.mapWidth;
        }
        int startRow = Camera.cameraY/16;
        if (startRow < 0) {
            startRow = 0;
        }
        int startCol = Camera.cameraX/16;
        if (startCol < 0) {
            startCol = 0;
        }
        final Graphics tileGraphics = graphics;
        // After this single translation, the tiles, labels, arrows and clouds are all drawn in map
        // coordinates.
        tileGraphics.translate(-Camera.cameraX, -Camera.cameraY);
        for (int row = startRow; row < endRow; ++row) {
            for (int col = startCol; col < endCol; ++col) {
                CityMapScreen.mapTiles.drawFrame(this.mapData[row*this.mapWidth+col], col << 4, row << 4, 0, tileGraphics);
            }
        }
        Graphics labelGraphics = graphics;
        final CityMapScreen screen = this;
        // Marker 0 gets no label. Labels for markers 1 to 5 are kept on screen: y between
        // cameraY+50 and 20 above the bottom, x at least 20 from the left and 47 from the right.
        for (int i = 1; i < screen.markerCount; ++i) {
            final int x = screen.cityMarkers[i].start;
            int y = screen.cityMarkers[i].end;
            if (y < Camera.cameraY+50) {
                y = Camera.cameraY+50;
            }
            if (y > Camera.cameraY+AppInfo.screenHeight-20) {
                y = Camera.cameraY+AppInfo.screenHeight-20;
            }
            int labelX = x;
            if (labelX < Camera.cameraX+20) {
                labelX = Camera.cameraX+20;
            }
            if (labelX > Camera.cameraX+AppInfo.screenWidth-47) {
                labelX = Camera.cameraX+AppInfo.screenWidth-47;
            }
            // Unselected markers show the small icon only when their point is strictly on screen,
            // with the label 25 pixels up. The selected one shows the popup and its own zone
            // frame, with the label 60 up.
            if (i != screen.state) {
                if (CityMapScreen.smallIcon != null && screen.cityMarkers[i].start > Camera.cameraX && screen.cityMarkers[i].start < Camera.cameraX+AppInfo.screenWidth && screen.cityMarkers[i].end > Camera.cameraY && screen.cityMarkers[i].end < Camera.cameraY+AppInfo.screenHeight) {
                    // Anchor 33 is HCENTER|BOTTOM, so the icon sits centred above this point.
                    labelGraphics.drawImage(CityMapScreen.smallIcon, screen.cityMarkers[i].start+8, screen.cityMarkers[i].end+10, 33);
                }
                Text.font.drawString(labelGraphics, TextLabels.zoneTypes[i], labelX+10, y-25, 2);
            } else {
                if (CityMapScreen.khuSprite != null) {
                    labelGraphics.drawImage(CityMapScreen.khuPopupImage, screen.cityMarkers[i].start+8, screen.cityMarkers[i].end+15, 33);
                    CityMapScreen.khuSprite.drawFrame(i, screen.cityMarkers[i].start+8, screen.cityMarkers[i].end+5, 0, 33, labelGraphics);
                }
                Text.font.drawString(labelGraphics, TextLabels.zoneTypes[i], labelX+10, y-60, 2);
            }
        }
        if (this.animFrame >= 8) {
            this.animFrame = 0;
        }
        // The pathMask row of the selected marker picks which of the four arrows are drawn, each
        // 30 pixels from the marker and shifted by the bob.
        if (CityMapScreen.pathMask[this.state][0] == 1) {
            CityMapScreen.arrowSprite.drawFrame(0, this.cityMarkers[this.state].start, this.cityMarkers[this.state].end-30+this.animFrame/2, 0, graphics);
        }
        if (CityMapScreen.pathMask[this.state][1] == 1) {
            CityMapScreen.arrowSprite.drawFrame(0, this.cityMarkers[this.state].start+30+this.animFrame/2, this.cityMarkers[this.state].end, 7, graphics);
        }
        if (CityMapScreen.pathMask[this.state][2] == 1) {
            CityMapScreen.arrowSprite.drawFrame(0, this.cityMarkers[this.state].start, this.cityMarkers[this.state].end+30+this.animFrame/2, 1, graphics);
        }
        if (CityMapScreen.pathMask[this.state][3] == 1) {
            CityMapScreen.arrowSprite.drawFrame(0, this.cityMarkers[this.state].start-30+this.animFrame/2, this.cityMarkers[this.state].end, 4, graphics);
        }
        this.animFrame++;
        final Graphics cloudGraphics = graphics;
        // Drawn after the arrows so clouds cover them, and only within 30 pixels horizontally or
        // 20 vertically of the view; anchor 3 centres each image.
        for (int size = CityMapScreen.cloudList.size(), j = 0; j < size; ++j) {
            final IntRange cloud;
            if ((cloud = (IntRange)CityMapScreen.cloudList.elementAt(j)).start > Camera.cameraX-30 && cloud.start < Camera.cameraX+30+AppInfo.screenWidth && cloud.end > Camera.cameraY-20 && cloud.end < Camera.cameraY+20+AppInfo.screenHeight) {
                cloudGraphics.drawImage(CityMapScreen.cloudImages[cloud.step], cloud.start, cloud.end, 3);
            }
        }
        AppInfo.overlay.paint(graphics);
        super.paint(graphics);
    }

    /**
     * The avatar catalogue is ready: the city map opens, or character creation for a new account.
     */
    public final void refresh() {
        show();
    }

    protected final void confirmExit() {
        AppInfo.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n tho\u00e1t kh\u00f4ng ?", new ExitAction());
    }

    /**
     * Reached through LogoutAction; confirming runs ReturnToLoginAction.
     */
    protected final void confirmLogout() {
        AppInfo.showConfirm("B\u1ea1n c\u00f3 mu\u1ed1n \u0111\u0103ng xu\u1ea5t kh\u00f4ng ?", new ReturnToLoginAction());
    }

}
