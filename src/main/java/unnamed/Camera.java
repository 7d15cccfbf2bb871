/*
 * Keeps one scroll position for the map view in static fields and moves it toward a target worked
 * out from the player's position. follow sets the target for a new map and places the position at
 * once. updateTarget runs on the shared instance. It first eases cameraX and cameraY toward the
 * previous target through smoothMove, then computes the next target from the player's facing and
 * position. Only follow sets maxX and maxY, which bound the eased position; until it runs they are
 * zero, which pins cameraX at 0. locked stops only the horizontal easing.
 */
package unnamed;

import main.AppInfo;
import main.GameMidlet;

public final class Camera {

    private static Camera instance;
    public static int cameraX;
    public static int cameraY;
    public static int targetX;
    public static int targetY;
    public static int maxX;
    public static int maxY;
    private int velX;
    private int velXAccum;
    private int velY;
    private int velYAccum;
    /**
     * Horizontal look-ahead in pixels. updateTarget adds it in the direction the player faces;
     * follow resets it to a tenth of the screen width.
     */
    private static int zoomOffset;
    public static boolean locked = false;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public static void setOffset(int offset) {
        zoomOffset = offset;
    }

    public static void follow(int modeIdx) {
        zoomOffset = AppInfo.screenWidth / 10;
        if (GameMidlet.player.posX > AppInfo.centerX) {
            // The player stays centred unless near the right edge, where the target pins to the
            // map's last screen width. For example, 30 columns of 24 px on a 240 px screen make
            // the map 720 px wide; a player at 600 is past 576, so targetX becomes 480.
            if (GameMidlet.player.posX < WorldMap.mapColumns * WorldMap.tileSize - AppInfo.centerX - WorldMap.tileSize) {
                targetX = GameMidlet.player.posX - AppInfo.centerX;
            } else {
                targetX = WorldMap.mapColumns * WorldMap.tileSize - AppInfo.screenWidth;
                if (targetX < 0) {
                    targetX = 0;
                }
            }
        } else {
            targetX = 0;
        }
        // A map narrower than the screen gets a negative target that centres it: a 200 px map on a
        // 240 px screen gives targetX -20.
        if (AppInfo.screenWidth > WorldMap.mapColumns * WorldMap.tileSize) {
            targetX = -(AppInfo.screenWidth - WorldMap.mapColumns * WorldMap.tileSize) / 2;
        }
        if (AppInfo.screenHeight > WorldMap.mapRows * WorldMap.tileSize && (modeIdx - 1 == 57 || modeIdx - 1 == 58 || modeIdx - 1 == 59 || modeIdx - 1 == 10)) {
            targetY = -(AppInfo.screenHeight - WorldMap.mapRows * WorldMap.tileSize) / 2;
        } else {
            targetY = WorldMap.mapRows * WorldMap.tileSize - AppInfo.screenHeight;
        }
        // These are the largest scroll positions that still end on the map's last column or row.
        // They go negative when the map is smaller than the screen.
        maxX = WorldMap.mapColumns * WorldMap.tileSize - AppInfo.screenWidth;
        maxY = WorldMap.mapRows * WorldMap.tileSize - AppInfo.screenHeight;
        // The horizontal position jumps straight to the target, clamped to 0..maxX. The vertical
        // position is only clamped from above.
        cameraX = targetX;
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > maxX) {
            cameraX = maxX;
        }
        if (cameraY > maxY) {
            cameraY = maxY;
        }
        // The vertical target ends at maxY, so smoothMove then eases the view down to it.
        targetY = maxY;
    }

    public static void snapToTarget() {
        cameraX = targetX;
        cameraY = targetY;
    }

    /**
     * Eases each axis by an eighth of the remaining gap per call, using a fixed-point carry. The
     * doubled gap is added to an accumulator, whole sixteenths move the camera, and the low four
     * bits (&15) carry over. For a gap of 40 with an empty accumulator: 80 is added, the camera
     * moves 5, and 0 carries.
     */
    public final void smoothMove() {
        if (!locked && cameraX != targetX) {
            velX = targetX - cameraX << 1;
            velXAccum += velX;
            cameraX += velXAccum >> 4;
            velXAccum &= 15;
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraX > maxX) {
                cameraX = maxX;
            }
        }
        if (cameraY != targetY) {
            velY = targetY - cameraY << 1;
            velYAccum += velY;
            cameraY += velYAccum >> 4;
            velYAccum &= 15;
            if (cameraY > maxY) {
                cameraY = maxY;
            }
        }
    }

    public final void updateTarget() {
        this.smoothMove();
        int offsetX;
        // The look-ahead point sits zoomOffset ahead of the player. Direction 0 adds the offset;
        // any other direction subtracts it.
        if (GameMidlet.player.direction == 0) {
            offsetX = GameMidlet.player.posX + zoomOffset;
        } else {
            offsetX = GameMidlet.player.posX - zoomOffset;
        }

        // The horizontal target follows only while the look-ahead point is more than half a screen
        // from both edges, using 24 pixels per column. Outside that band the previous target
        // stays.
        if (offsetX > AppInfo.centerX && offsetX < 24 * WorldMap.mapColumns - AppInfo.centerX) {
            targetX = offsetX - AppInfo.centerX;
        }

        // The vertical target places the player panelHeight - 24 pixels above the screen bottom.
        // It is left unchanged once the player is within that distance of the map bottom.
        if (GameMidlet.player.posY <= WorldMap.mapRows * WorldMap.tileSize - (AppInfo.panelHeight - 24)) {
            targetY = GameMidlet.player.posY - (AppInfo.screenHeight - (AppInfo.panelHeight - 24));
        }

        // Near the edge the player is facing, the target snaps to that edge.
        if (GameMidlet.player.direction == MoveDirection.LEFT) {
            if (GameMidlet.player.posX < AppInfo.centerX) {
                targetX = 0;
            }
        } else if (GameMidlet.player.posX > WorldMap.mapColumns * WorldMap.tileSize - AppInfo.centerX) {
            targetX = WorldMap.mapColumns * WorldMap.tileSize - AppInfo.screenWidth;
        }

        // Maps whose background id is -1 and that are smaller than the screen are centred at once.
        // Setting both position and target means no easing happens.
        if (WorldMap.currentMap >= 0 && WorldMap.currentMap < WorldMap.mapBackgroundIds.length && WorldMap.mapBackgroundIds[WorldMap.currentMap] == -1) {
            if (AppInfo.screenHeight > WorldMap.mapRows * WorldMap.tileSize) {
                cameraY = targetY = -(AppInfo.screenHeight - WorldMap.mapRows * WorldMap.tileSize) / 2;
            }
            if (AppInfo.screenWidth > WorldMap.mapColumns * WorldMap.tileSize) {
                cameraX = targetX = -(AppInfo.screenWidth - WorldMap.mapColumns * WorldMap.tileSize) / 2;
            }
        }
    }
}
