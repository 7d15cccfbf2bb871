package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

public class GameObject extends Drawable {
    public int objectType;
    public short objectSize;

    /**
     * The byte argument is ignored; every field keeps its default value.
     */
    public GameObject(byte by) {
    }

    public GameObject(int n, int n2, int n3, int n4) {
        this.objectType = n;
        this.posX = n2;
        this.posY = n3;
        this.objectSize = (short)n4;
    }

    public GameObject() {
        this.posX = 10000;
        this.posY = 10000;
    }

    public void paint(Graphics graphics) {
        // Negative types are markers centred on posX, culled when their half-width lies fully
        // outside one screen width from the camera.
        if (this.objectType < 0 && (this.posX + this.objectSize / 2 < Camera.cameraX || this.posX - this.objectSize / 2 > Camera.cameraX + AppInfo.screenWidth)) {
            return;
        }
        // Each marker draws a base frame, plus an overlay frame while its counter or flag is set.
        switch (this.objectType) {
            case -8: {
                int n = this.posY;
                graphics.drawImage(EffectRenderer.noticeImages[0], this.posX, n, 3);
                if (EggCounter.value > 0) {
                    graphics.drawImage(EffectRenderer.noticeImages[1], this.posX, n, 3);
                }
                return;
            }
            case -7: {
                int n = this.posY;
                EffectRenderer.eventSprite.drawFrame(0, this.posX, n, 0, 3, graphics);
                if (MilkCounter.value > 0) {
                    EffectRenderer.eventSprite.drawFrame(1, this.posX, n, 0, 3, graphics);
                }
                return;
            }
            case -6: {
                int n = this.posY;
                EffectRenderer.flagSprite.drawFrame(0, this.posX, n, 0, 3, graphics);
                if (ObjectFlags.flags[3]) {
                    EffectRenderer.flagSprite.drawFrame(1, this.posX, n, 0, 3, graphics);
                }
                return;
            }
            case -5:
            case -4: {
                int n = this.objectType;
                int n2 = this.posY;
                EffectRenderer.doorSprite.drawFrame(0, this.posX, n2, 0, 3, graphics);
                // Type -4 overlays frame 1 when flag 1 is set; type -5 overlays frame 2 when flag
                // 2 is set.
                if (n == -4) {
                    if (ObjectFlags.flags[1]) {
                        EffectRenderer.doorSprite.drawFrame(1, this.posX, n2, 0, 3, graphics);
                    }
                } else if (ObjectFlags.flags[2]) {
                    EffectRenderer.doorSprite.drawFrame(2, this.posX, n2, 0, 3, graphics);
                }
                return;
            }
            case -3: {
                // Anchor 40 is BOTTOM | RIGHT, so posX, posY is the image's bottom-right corner.
                graphics.drawImage(EffectRenderer.groundImage, this.posX, this.posY, 40);
                return;
            }
            case -2: {
                int n = this.posY;
                if (EffectRenderer.followerType != -1) {
                    // The follower gets transform 2 when the player's direction equals the mirror
                    // transform, otherwise 0.
                    EffectRenderer.followerSprite.drawFrame(EffectRenderer.followerFrame, this.posX, n, GameMidlet.player.direction != MoveDirection.LEFT ? 0 : 2, 3, graphics);
                }
                return;
            }
        }
        // Types not returned above are culled with posX as the left edge and objectSize as width.
        if (this.posX + this.objectSize < Camera.cameraX || this.posX > Camera.cameraX + AppInfo.screenWidth) {
            return;
        }
        // objectType indexes digitImages directly; anchor 36 is BOTTOM | LEFT.
        graphics.drawImage(WorldMap.digitImages[this.objectType], this.posX, this.posY + 2, 36);
        if (this.objectType == 12) {
            Text.labelFont.drawString(graphics, new StringBuffer().append(ChatScreen.slotId).toString(), this.posX + 10, this.posY - 30, 2);
        } else if (WorldMap.timeOfDay == 1 && this.objectType == 2) {
            graphics.drawImage(WorldMap.lampImage, this.posX + 11, this.posY - 30, 3);
        }
    }
}
