package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A fishing line in ChatScreen.effects, from the rod tip of its angler to the float. state 1 is a
 * slack line waiting for a bite, state 0 a line pulled taut; mode 2 is a line wound in. A remote
 * hook belongs to another player and is cast on its first update.
 */
final class Hook {
    /**
     * Shared by all hooks and used to size the arrays at construction; change it before any Hook
     * is created.
     */
    static int anchorCount = 6;
    MenuPanel actor;
    /** The line points one frame ago, rod tip first and float last. */
    MapItemEntry[] previousPoints = new MapItemEntry[anchorCount];
    /** The line points now. */
    MapItemEntry[] points = new MapItemEntry[anchorCount];
    boolean hooked, finished, remote;
    int catchId, mode, state;
    /** Frames of the cast so far; -1 once the float is out. */
    int slot;
    private int tick;

    Hook() {
        for (int i = 0; i < anchorCount; i++) {
            this.previousPoints[i] = new MapItemEntry();
            this.points[i] = new MapItemEntry();
        }
    }

    final void attach(MenuPanel angler) {
        this.actor = angler;
        this.remote = false;
        reset();
        setState(1);
    }

    /** Gathers the line at the rod tip, to be cast again. */
    final void reset() {
        for (int i = 0; i < anchorCount; i++) {
            this.previousPoints[i].x = this.points[i].x = tipX();
            // The rod tip is 40 px above the angler's position.
            this.previousPoints[i].y = this.points[i].y = this.actor.posY - 40;
        }
        this.slot = 0;
    }

    final void clear() {
        this.hooked = this.finished = false;
        this.catchId = this.mode = 0;
    }

    final void setState(int state) {
        this.state = state;
        this.tick = 0;
    }

    /** Direction 0 faces right. */
    private int side() {
        return this.actor.direction == 0 ? 1 : -1;
    }

    private int tipX() {
        return this.actor.posX + side() * 16;
    }

    final void update() {
        if (this.actor == null) {
            return;
        }
        if (this.remote) {
            // attach() clears remote, so a remote hook is re-attached and cast only on its first
            // update.
            this.actor.state = 2;
            attach(this.actor);
        }
        this.tick++;
        int tx = tipX(), ty = this.actor.posY - 40;
        // The float rests 125 px out, 100 px on a taut line, at the tip once wound in, and flies
        // out over 10 frames while cast.
        int x = tx, y = ty;
        if (this.mode != 2) {
            x += side() * (this.state == 0 ? 100 : 125);
            // A hooked float bobs by tick & 2, that is 0 or 2 px, switching every two frames.
            y = this.actor.posY + (this.hooked && !this.finished ? this.tick & 2 : 0);
        }
        // Slots 1 to 9 place the float slot/10 of the way out (slot 5 is half way). From 10 on,
        // slot becomes -1 and the full distance holds.
        if (this.slot >= 0 && ++this.slot < 10) {
            x = tx + (x - tx) * this.slot / 10;
        } else {
            this.slot = -1;
        }
        for (int i = 0; i < anchorCount; i++) {
            MapItemEntry p = this.points[i];
            this.previousPoints[i].x = p.x;
            this.previousPoints[i].y = p.y;
            // A slack line sags most in its middle; each point moves half way each frame.
            p.x += (tx + (x - tx) * i / (anchorCount - 1) - p.x) / 2;
            // The sag i * (5 - i) * 2 adds 0, 8, 12, 12, 8, 0 px for the six points.
            p.y += (ty + (y - ty) * i / (anchorCount - 1) + (this.state == 0 ? 0 : i * (anchorCount - 1 - i) * 2) - p.y) / 2;
        }
    }

    final void paint(Graphics g) {
        // A remote hook is not drawn until its first update has attached it.
        if (this.actor == null || this.remote) {
            return;
        }
        g.setColor(16777215);
        for (int i = 1; i < anchorCount; i++) {
            g.drawLine(this.points[i - 1].x, this.points[i - 1].y, this.points[i].x, this.points[i].y);
        }
        MapItemEntry end = this.points[anchorCount - 1];
        FishingScene scene = FishingScene.getInstance();
        if (this.hooked && !this.finished) {
            // The bait frame switches every two ticks.
            scene.baitSprite.drawFrame(this.tick >> 1 & 1, end.x, end.y, 0, 3, g);
        } else {
            g.drawImage(scene.rodImage, end.x, end.y, 3);
        }
    }
}
