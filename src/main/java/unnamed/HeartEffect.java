/*
 * A floating heart between two characters. Building it loads the shared heart sprite once, sets
 * both characters to animation 107, and shifts the heart 5 px right when the first faces direction
 * 0, left otherwise. Each update lowers age, which lifts the heart one pixel per tick, and swings
 * it sideways with a shrinking range. After 51 updates both characters go back to action 0 and
 * animation 12, and the effect removes itself from WorldMap.sprites.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

public final class HeartEffect extends GameObject {

    private static Sprite heartImage;
    private int frame = 0;
    private int age = 0;
    private int swing = 0;
    private int swingDir = 1;
    private int swingRange = 6;
    private MenuPanel farmerA;
    private MenuPanel farmerB;

    public HeartEffect(MenuPanel first, MenuPanel second, int x, int y) {
        super(0, x - 20, y - 20, 10);
        this.farmerA = first;
        this.farmerB = second;
        if (heartImage == null) {
            ResourceArchive.openArchive("/effect.av");
            heartImage = new Sprite(ResourceArchive.loadImage("heart"), 11, 10);
            ResourceArchive.closeArchive();
        }
        first.setAnimation(107);
        second.setAnimation(107);
        if (first.direction == 0) {
            this.posX += 5;
        } else {
            this.posX -= 5;
        }
    }

    @Override
    public final void update() {
        this.age--;
        this.swing += this.swingDir;
        // The swing reverses once it passes +swingRange or -swingRange. Each turn back from the
        // left narrows the range by one.
        if (this.swing > this.swingRange && this.swingDir == 1) {
            this.swingDir = -1;
        }
        if (this.swing < -this.swingRange && this.swingDir == -1) {
            this.swingDir = 1;
            this.swingRange--;
        }
        if (this.age < -50) {
            this.farmerA.doAction(0);
            this.farmerB.doAction(0);
            this.farmerA.setAnimation(12);
            this.farmerB.setAnimation(12);
            WorldMap.sprites.removeElement(this);
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (this.posX + 20 >= Camera.cameraX && this.posX <= Camera.cameraX + AppInfo.screenWidth) {
            // The frame counter cycles through 0..5 and only advances while the heart is on
            // screen; frame/3 picks one of two sprite frames.
            if (this.frame >= 6) {
                this.frame = 0;
            }
            heartImage.drawFrame(this.frame / 3, this.posX + this.swing, this.posY + this.age, 0, g);
            this.frame++;
        }
    }
}
