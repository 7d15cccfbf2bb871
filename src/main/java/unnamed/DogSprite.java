/*
 * A dog actor that wanders, walks to a shared target point when called, or chases and bites the
 * player when dangerous. updateTarget picks speed and destination for these modes, move handles
 * pauses and arrival before the base movement, and update checks bite range and enters target
 * mode.
 */
package unnamed;

import main.AppInfo;
import main.GameMidlet;

public final class DogSprite extends Actor {
    /**
     * Shared by every dog, and each new dog clears it.
     */
    public static boolean isDangerous;
    public static byte spawnCount;
    public static MapItemEntry targetPoint;
    public boolean movingToTarget;
    public boolean called;

    static {
        spawnCount = 0;
    }

    public DogSprite() {
    }

    public DogSprite(int characterId) {
        // Spawn coordinates are a random value times 4, plus 288 for x and 48 for y.
        super(288 + (GameUtil.randomModulo(126) << 2), 48 + (GameUtil.randomModulo(30) << 2), characterId, (byte) 53);
        spawnCount = (byte) (spawnCount + 1);
        isDangerous = false;
    }

    public final void update() {
        if (isDangerous) {
            if (this.speed < 3) {
                move();
            }

            // The bite fires when the player is within 24 pixels on both axes.
            if (GameUtil.abs(GameMidlet.player.posX - this.posX) <= 24 && GameUtil.abs(GameMidlet.player.posY - this.posY) <= 24) {
                AppInfo.showAlert("Bạn bị chó cắn", new DogBiteAction());
            }
        }

        // Without flag 3 a dog leaves target mode.
        if (!ObjectFlags.flags[3]) {
            this.movingToTarget = false;
            return;
        }
        if (this.called && !this.movingToTarget) {
            this.movingToTarget = true;
            return;
        }
    }

    public final void reset() {
        this.destination = new MapItemEntry();
        updateTarget();
    }

    // Chases the player when dangerous, heads to the target point when called, otherwise wanders.
    public final void updateTarget() {
        if (isDangerous) {
            if (this.level > 20) {
                this.speed = 10;
            } else {
                this.speed = 8;
            }

            // This is a snapshot of the player's position, so the chase only moves to the player's
            // new spot when this method runs again.
            MapItemEntry gamePoint = new MapItemEntry(GameMidlet.player.posX, GameMidlet.player.posY);
            DogSprite dogSprite = this;
            dogSprite.destination = gamePoint;
            return;
        }
        if (this.movingToTarget) {
            this.speed = 2;
            MapItemEntry targetPoint = DogSprite.targetPoint;
            DogSprite dogSprite = this;
            dogSprite.destination = targetPoint;
            return;
        }
        // Wander points are new random spots, and y starts at 24 here rather than 48 as at spawn.
        MapItemEntry gamePoint = new MapItemEntry(288 + (GameUtil.randomModulo(126) << 2),
                24 + (GameUtil.randomModulo(36) << 2));
        DogSprite dogSprite = this;
        dogSprite.destination = gamePoint;
    }

    public final void move() {
        if (!this.movingToTarget && GameUtil.randomIndex(2) == 0) {
            this.waitTime = 200;
        }

        // Arrival allows 15 pixels horizontally and 10 vertically, and it ends the call and pauses
        // the dog.
        if (this.movingToTarget && GameUtil.abs(DogSprite.targetPoint.x - this.posX) <= 15
                && GameUtil.abs(DogSprite.targetPoint.y - this.posY) <= 10) {
            this.movingToTarget = false;
            this.called = false;
            this.waitTime = 200;
            EffectRenderer.getInstance();
            EffectRenderer.addEffect(this.posX - 50, this.id);
        }

        super.move();

        // This is set after the base move, so a dangerous dog never waits.
        if (isDangerous) {
            this.waitTime = 0;
        }
    }
}
