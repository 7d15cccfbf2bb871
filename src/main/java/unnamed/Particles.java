package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Falling flowers over a player who was given them. A petal falls in front of the actors, then
 * lies on the ground behind them until it fades. Each petal is {x, y, ground y, colour, age}.
 */
public final class Particles {
    /**
     * Set by start and set back to null by finish once no petal is left.
     */
    public static Particles instance;
    /**
     * Shared by every player: start appends without clearing, so a second start adds 30 more
     * petals.
     */
    public static Vector active = new Vector();
    private static int[] colors = { 16737996, 16777215, 16763955 };

    public static void start(int playerId) {
        MenuPanel target = WorldMap.findActor(playerId);
        if (target == null) {
            return;
        }
        instance = new Particles();
        // Colours cycle by i % 3, so each of the three is used ten times.
        for (int i = 0; i < 30; ++i) {
            active.addElement(new int[] { target.posX - 30 + GameUtil.randomModulo(61), target.posY - 120 - GameUtil.randomModulo(60),
                    target.posY - 10 + GameUtil.randomModulo(20), colors[i % 3], 0 });
        }
    }

    public static void update() {
        for (int i = 0; i < active.size(); ++i) {
            int[] p = (int[]) active.elementAt(i);
            // A falling petal moves one pixel down per update with a sideways jitter; once it
            // reaches its ground y, only its age counts up.
            if (p[1] < p[2]) {
                p[1] += 1;
                p[0] += GameUtil.randomModulo(3) - 1;
            } else {
                ++p[4];
            }
        }
    }

    /**
     * Drops the petals that have lain long enough; with none left the effect ends.
     */
    public static void finish() {
        // Walks backwards so removing a petal does not skip the one after it.
        for (int i = active.size() - 1; i >= 0; --i) {
            if (((int[]) active.elementAt(i))[4] > 200) {
                active.removeElementAt(i);
            }
        }
        if (active.size() == 0) {
            instance = null;
        }
    }

    /** The petals on the ground. */
    public static void render(Graphics g) {
        draw(g, false);
    }

    /** The petals still falling. */
    public static void paint(Graphics g) {
        draw(g, true);
    }

    private static void draw(Graphics g, boolean falling) {
        for (int i = 0; i < active.size(); ++i) {
            int[] p = (int[]) active.elementAt(i);
            // Each petal is drawn by exactly one of render and paint, by whether it is still above
            // its ground y.
            if (p[1] < p[2] == falling) {
                g.setColor(p[3]);
                g.fillRect(p[0], p[1], 2, 2);
            }
        }
    }
}
