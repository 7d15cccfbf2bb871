package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A player-like walker that finds its own way (the farm dog): each frame it waits out waitTime or
 * steps speed pixels toward destination, and on arrival calls move(), which picks the next
 * destination through updateTarget(). It steps in paint because DogSprite.update() is its own.
 */
public class Actor extends MenuPanel {
    public int speed = 2;
    public int waitTime;
    public MapItemEntry destination;

    public Actor() {
    }

    /**
     * Stands at (x, y) wearing the one part partId.
     */
    public Actor(int x, int y, int id, byte partId) {
        this.posX = x;
        this.posY = y;
        this.id = id;
        addItem(new ItemEntry(partId));
        refresh();
        reset();
    }

    public void reset() {
    }

    public void updateTarget() {
    }

    public void move() {
        updateTarget();
    }

    public void paint(Graphics g) {
        // A wait counts down one frame at a time before any step. stepTo returning true means
        // arrival, which calls move.
        if (this.waitTime > 0) {
            this.waitTime--;
        } else if (this.destination != null && stepTo(this.destination.x, this.destination.y, this.speed)) {
            move();
        }
        super.paint(g);
    }
}
