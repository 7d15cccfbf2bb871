package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * A player: the own one (GameMidlet.player), the others on the map, and the people in friend,
 * ranking and table lists. It is drawn from the parts it wears. On a map it walks to its target:
 * the own player with the keys and the pointer, the others along the path the server relays. It
 * then plays the interaction ChatScreen starts (actionState -3 flowers, -2 hit, 11 kiss, 9 and 8
 * the giver and the taker of a gift) with the player at the other end of it.
 */
public class MenuPanel extends Drawable {
    /**
     * Pixels per frame on each axis, for both key walking and auto walking, so a diagonal step
     * moves 3 on both axes.
     */
    private static final int SPEED = 3;
    /** Second (System.currentTimeMillis() / 1000) of the last hit the own player took part in. */
    public static int lastHitTime;
    public int id;
    public String name = "";
    /** The worn parts (ItemEntry). */
    public Vector items = new Vector();
    /** items once there are any to draw; null until then. */
    public Vector avatar;
    /** 1 or 2; 0 while the player has no character yet. */
    public byte gender;
    /** Money, farm account and gold; -1 where not known. */
    public int[] balances = { 0, -1, -1 };
    /** score is the experience setExp was given, levelScale the experience of one percent. */
    public int score, level, levelPercent, levelScale = 1;
    public int farmLevel, farmLevelPercent;
    public byte rank;
    /** Friendship points, drawn as bars in the friend list. */
    public int points;
    /** Line under the name in player lists. */
    public String status;
    public int chestId = -1;
    public boolean online, ready, justJoined, removed;
    public int direction, facing, targetX, targetY;
    /** How far the drawing stands off posY; 0 for an avatar on the ground (a caught fish shows at posY + height - 50). */
    public int height;
    /** Points still to walk (IntRange x, y, direction), as the server relays them. */
    public Vector path = new Vector();
    /** state is the pose (a frame of the parts), emote the face shown, savedEmote the lasting one. */
    public int state, frame, emote, savedEmote, emoteTick;
    /**
     * waitTicks is -1 while no act countdown runs; act() starts it at 40.
     */
    public int actionState, interactFrom, interactWith, giftItemId, waitTicks = -1;
    public ChatBubble bubble;
    private boolean autoWalk, moving;
    /**
     * The position at the previous paint, which moving is measured against.
     */
    private int lastX, lastY;

    public void update() {
        // A removed player leaves WorldMap.actors on its next update and does nothing else.
        if (this.removed) {
            WorldMap.actors.removeElement(this);
            return;
        }
        this.frame++;
        // A passing emote lasts 100 frames and then turns back to savedEmote, which never wears
        // off.
        if (this.emote != this.savedEmote && ++this.emoteTick > 100) {
            this.emote = this.savedEmote;
        }
        // The own player walks by itself only to a tapped point or to the player it meets.
        if (this != GameMidlet.player || this.autoWalk || this.actionState != 0) {
            // The next path point is taken only once the current target is reached, so points are
            // walked in the order they came. IntRange carries x in start, y in end and facing in
            // step.
            if (this.posX == this.targetX && this.posY == this.targetY && this.path.size() > 0) {
                IntRange point = (IntRange) this.path.elementAt(0);
                this.path.removeElementAt(0);
                this.targetX = point.start;
                this.targetY = point.end;
                this.facing = point.step;
            }
            // On arrival the facing that the point asked for becomes the direction, and the act
            // runs if one is set.
            if (stepTo(this.targetX, this.targetY, SPEED)) {
                this.autoWalk = false;
                this.direction = this.facing;
                if (this.actionState != 0) {
                    act();
                }
            }
        }
    }

    /**
     * Steps up to speed pixels on each axis toward (x, y), turning that way; true once there.
     */
    final boolean stepTo(int x, int y, int speed) {
        // dx and dy are measured before the step, so true comes one call after the last move. Each
        // axis is clamped to ±speed: dx 7 with speed 3 moves 3, and dx -2 moves -2.
        int dx = x - this.posX;
        int dy = y - this.posY;
        this.posX += dx > speed ? speed : dx < -speed ? -speed : dx;
        this.posY += dy > speed ? speed : dy < -speed ? -speed : dy;
        // Only horizontal moves turn the player; a purely vertical step keeps the last direction.
        if (dx != 0) {
            this.direction = dx < 0 ? MoveDirection.LEFT : 0;
        }
        return dx == 0 && dy == 0;
    }

    /**
     * Once both players stand where they meet, waitTicks counts the act down; at its end the
     * taker of a gift wears it and the interaction is over.
     */
    private void act() {
        // The other end of the interaction: interactWith when this player started it, otherwise
        // interactFrom.
        MenuPanel other = WorldMap.findActor(this.id == this.interactFrom ? this.interactWith : this.interactFrom);
        if (this.waitTicks < 0) {
            // Waits until the other player has also reached its target. When the other player is
            // missing, there is no wait.
            if (other != null && (other.posX != other.targetX || other.posY != other.targetY)) {
                return;
            }
            this.waitTicks = 40;
            if (other != null) {
                this.direction = this.facing = other.posX < this.posX ? MoveDirection.LEFT : 0;
                // Only the one who started it adds the heart, so a kiss shows one effect and not
                // two.
                if (this.actionState == 11 && this.id == this.interactFrom) {
                    WorldMap.sprites.addElement(new HeartEffect(this, other, (this.posX + other.posX) / 2, this.posY - 30));
                }
            }
        } else if (--this.waitTicks <= 0) {
            if (this.actionState == 8) {
                ChatScreen.syncItems(this);
            }
            // Clearing these ends the act, and update goes back to plain walking.
            this.actionState = 0;
            this.waitTicks = -1;
            this.emote = this.savedEmote;
        }
    }

    /**
     * The own player: held keys walk on walkable tiles and bump into the others (WorldMap.onTouch:
     * doors, shops, water); a tap acts on the tile or walks there. The position goes out while
     * walking and when it stops.
     */
    public void updateInput() {
        // Keys do nothing while an interaction plays.
        if (this.actionState != 0) {
            return;
        }
        // Left wins over right and up over down when both are held.
        int dx = AppInfo.keys[4] ? -SPEED : AppInfo.keys[6] ? SPEED : 0;
        int dy = AppInfo.keys[2] ? -SPEED : AppInfo.keys[8] ? SPEED : 0;
        if (dx != 0 || dy != 0) {
            this.autoWalk = false;
            if (dx != 0) {
                this.direction = this.facing = dx < 0 ? MoveDirection.LEFT : 0;
            }
            // A blocked step is offered to onTouch (door, shop, water). The keys are reset only
            // when it takes the touch.
            if (WorldMap.isWalkable(this.posX + dx, this.posY + dy)) {
                this.posX += dx;
                this.posY += dy;
                // While keys are held, the position goes out only on every 10th frame, not on
                // every step.
                if (AppInfo.frameCount % 10 == 0) {
                    ChatScreen.sendCurrentPosition();
                }
            } else if (AppInfo.background.onTouch(this.posX + dx, this.posY + dy)) {
                AppInfo.resetKeys();
            }
        } else if (!this.autoWalk && (this.posX != this.targetX || this.posY != this.targetY)) {
            ChatScreen.sendCurrentPosition();
        }
        // Taps in the bottom 24 pixels are not taken as map taps.
        if (AppInfo.pointerPressed && AppInfo.pointerY < AppInfo.screenHeight - 24) {
            // Screen to map coordinates, by adding the camera offset.
            int x = AppInfo.pointerX + Camera.cameraX;
            int y = AppInfo.pointerY + Camera.cameraY;
            if (!AppInfo.background.onTouch(x, y) && WorldMap.isWalkable(x, y)) {
                this.direction = x < this.posX ? MoveDirection.LEFT : 0;
                moveTo(x, y);
            }
        }
    }

    /**
     * The own player walks to (x, y) and ends facing the way it faces now.
     */
    public void moveTo(int x, int y) {
        this.autoWalk = true;
        this.facing = this.direction;
        this.targetX = x;
        this.targetY = y;
        // The target goes to the server as soon as it is set.
        ChatScreen.sendPosition(x, y, this.direction);
    }

    /**
     * Places the player without walking. With target equal to position, update treats it as
     * arrived.
     */
    public void setPosition(int x, int y) {
        this.posX = this.targetX = x;
        this.posY = this.targetY = y;
    }

    public void paint(Graphics g) {
        // moving is worked out at draw time from the change since the last paint, so it covers key
        // walking and path walking alike.
        this.moving = this.posX != this.lastX || this.posY != this.lastY;
        this.lastX = this.posX;
        this.lastY = this.posY;
        g.drawImage(WorldMap.shadowImage, this.posX, this.posY, Graphics.HCENTER | Graphics.VCENTER);
        paint(g, this.posX, this.posY, this.direction == MoveDirection.LEFT);
        // Names are drawn only while setting 0 is 0.
        if (SettingsScreen.getInstance().values[0] == 0) {
            Text.nameFont.drawString(g, this.name, this.posX, this.posY + 3, 2);
        }
        if (this.bubble != null) {
            // The bubble sits 45 pixels above the feet.
            this.bubble.paint(g, this.posX, this.posY - 45);
        }
    }

    /**
     * Draws the worn parts with the feet at (x, y), mirrored when facing left. Walking shows
     * frames 1 and 2, standing the pose; the face shows the emote.
     */
    public void paint(Graphics g, int x, int y, boolean mirror) {
        // frame >> 2 & 1 switches between poses 1 and 2 every 4 frames: frames 0-3 show 1 and
        // frames 4-7 show 2. A standing pose outside 0..14 falls back to 0.
        int pose = this.moving ? 1 + (this.frame >> 2 & 1) : this.state >= 0 && this.state < 15 ? this.state : 0;
        for (int i = 0; i < this.items.size(); i++) {
            LayeredItem part = AvatarStore.getLayerPart(((ItemEntry) this.items.elementAt(i)).partId);
            if (part != null) {
                // The face part (type 30) shows emotes 1..14 in place of the pose.
                part.drawFrame(g, part.type == 30 && this.emote > 0 && this.emote < 15 ? this.emote : pose, x, y, mirror ? MoveDirection.LEFT : 0);
            }
        }
    }

    /**
     * Puts the worn parts in drawing order (LayeredItem.width) and makes the list line.
     */
    public void refresh() {
        // Insertion sort by layer. It is stable, so parts with the same layer keep the order they
        // came in. Parts not found sort as layer 0, at the front.
        for (int i = 1; i < this.items.size(); i++) {
            for (int j = i; j > 0 && layer(j - 1) > layer(j); j--) {
                Object entry = this.items.elementAt(j);
                this.items.setElementAt(this.items.elementAt(j - 1), j);
                this.items.setElementAt(entry, j - 1);
            }
        }
        this.avatar = this.items;
        this.status = AppInfo.formatMoney(getMoney()) + "$";
    }

    private int layer(int index) {
        LayeredItem part = AvatarStore.getLayerPart(((ItemEntry) this.items.elementAt(index)).partId);
        return part == null ? 0 : part.width;
    }

    public void addItem(ItemEntry entry) {
        this.items.addElement(entry);
        this.avatar = this.items;
    }

    /**
     * Wears entry in place of the part of the same category.
     */
    public void equipItem(ItemEntry entry) {
        LayeredItem part = AvatarStore.getLayerPart(entry.partId);
        if (part != null) {
            this.items.removeElement(AvatarStore.findEntryByType(part.type, this.items));
        }
        // Appended unsorted, and avatar is not set here, unlike in addItem; refresh restores the
        // drawing order.
        this.items.addElement(entry);
    }

    public void dispose() {
        this.bubble = null;
        // Drops pending points so that a reused player does not walk an old path.
        this.path.removeAllElements();
    }

    public void doAction(int pose) {
        this.state = pose;
        this.frame = 0;
    }

    /**
     * Shows face action % 100 (a relayed emote comes as 100 + emote) until it wears off.
     */
    public void setAnimation(int action) {
        setEmote(action % 100);
    }

    public void setEmote(int emote) {
        this.emote = emote;
        this.emoteTick = 0;
    }

    /**
     * Level L takes (L + 1) * 100 experience to pass.
     */
    public void setExp(int exp) {
        this.score = exp;
        // levelScale ends as level + 1. With 450 exp, level 0 takes 100 (350 left) and level 1
        // takes 200 (150 left); level 2 needs 300, so the result is level 2, levelScale 3, percent
        // 150 / 3 = 50.
        for (this.level = 0; exp >= (this.levelScale = this.level + 1) * 100; this.level++) {
            exp -= this.levelScale * 100;
        }
        // Stays 0..99 for non-negative exp, because the remainder is below levelScale * 100.
        // Negative exp gives level 0 and a negative percent.
        this.levelPercent = exp / this.levelScale;
    }

    public int getMoney() {
        return this.balances[0];
    }

    public void setMoney(int money) {
        this.balances[0] = money;
    }

    public void setName(String name) {
        this.name = name;
    }
}
