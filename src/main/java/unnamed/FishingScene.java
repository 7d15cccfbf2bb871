/*
 * Runs the local player's fishing minigame on top of the chat scene and keeps players' hooks as
 * entries in ChatScreen.effects. Server events drive it: handleTouch asks to start, addHook and
 * addFishing create hooks, startBite begins a key-matching round, and failBite and stopFishing
 * close it. During a round, update drains tension by reelStep each tick once the fish is biting.
 * handleInput adds pullStep for each key that matches the next entry of a random 100-entry
 * pattern, and paint draws the tension bar and a scrolling strip of arrows. The round ends through
 * finishFishing when tension drops below zero, passes maxTension, or the pattern is nearly used
 * up.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;
import main.GameMidlet;

public final class FishingScene extends BaseScreen {

    private static FishingScene instance;
    private MenuItem castButton;
    private MenuItem confirmButton;
    private MenuItem closeButton;
    public Image rodImage;
    public Sprite baitSprite;
    private Hook hook;
    /**
     * Line tension, reset to half of maxTension when a round starts or ends, and drawn as a bar
     * tension/10 pixels wide.
     */
    public int tension;
    /**
     * World position of the minigame overlay, set in startBite from the hook's anchor points.
     */
    private int bobberX, bobberY;
    public int targetX;
    private int maxTension;
    private int reelStep, pullStep;
    private int waitTicks;
    /**
     * Time, in tenths of a second, of the bite or the last hit. Once more than ten tenths have
     * passed without a hit, update starts counting the fish as biting.
     */
    private long lastTickTime;
    private boolean fishBiting;
    /**
     * The next pattern entry the player must match. Entries before it are drawn with the hit
     * overlay.
     */
    private int pressIndex;
    /**
     * Pattern values 0..3 correspond to keys 8, 4, 6 and 2 in handleInput. In paint they index
     * pressKeys and the offset tables.
     */
    private byte[] pattern;
    /**
     * For each pattern value, the drawRegion transform used for its arrow; the offset tables below
     * shift the drawn sprites per value.
     */
    private byte[] pressKeys;
    private byte[] hitOffsetA, hitOffsetB;
    private byte[] missOffsetA, missOffsetB;
    /**
     * lineOffset scrolls the strip, easing toward pullSpeed by a quarter of the gap per update.
     * maxLineOffset keeps the last window inside the pattern.
     */
    private static int pullSpeed, lineOffset, lineVelocity, lineDelta, maxLineOffset;
    /**
     * Width of the visible strip in 10-pixel cells, so the strip is 6*10+1 = 61 pixels wide.
     */
    private static int barUnits = 6;
    /**
     * autoReel recasts as soon as a catch is settled. autoCast counts every biting tick as a hit
     * without keys and also changes how startBite assigns pull and reel.
     */
    public static boolean autoReel = true;
    public static boolean autoCast = true;

    public static FishingScene getInstance() {
        if (instance == null) {
            instance = new FishingScene();
        }
        return instance;
    }

    public FishingScene() {

        byte[] keys = new byte[4];
        keys[0] = 7;
        keys[2] = 2;
        keys[3] = 4;
        pressKeys = keys;

        byte[] hitXa = new byte[4];
        hitXa[2] = -2;
        hitXa[3] = -1;
        hitOffsetA = hitXa;

        byte[] hitYa = new byte[4];
        hitYa[0] = -1;
        hitYa[1] = -1;
        hitYa[3] = 2;
        hitOffsetB = hitYa;

        byte[] hitXb = new byte[4];
        hitXb[1] = -1;
        hitXb[2] = -1;
        hitXb[3] = -1;
        missOffsetA = hitXb;

        byte[] hitYb = new byte[4];
        hitYb[1] = -1;
        hitYb[3] = 1;
        missOffsetB = hitYb;

        this.hook = new Hook();
        this.reelStep = 0;
        this.waitTicks = 0;
        this.fishBiting = false;
        this.pressIndex = 0;
        this.castButton = new MenuItem("Quăng câu", new CastCallback(this));
        this.confirmButton = new MenuItem("Xong", new FishingDoneAction());
        this.closeButton = new MenuItem("Đóng", new CloseFishingCallback(this));
        this.leftCommand = ChatScreen.getInstance().menuItem;
        this.centerCommand = this.castButton;
        // Image loading reads the static archive opened here, so closeArchive has to follow before
        // another archive is opened.
        ResourceArchive.openArchive("/effect.av");
        this.rodImage = ResourceArchive.loadImage("cucphao");
        this.baitSprite = new Sprite(ResourceArchive.loadImage("cacancau"), 14, 14);
        Text.fishSheet = new Sprite(ResourceArchive.loadImage("fishSheet"), 9, 15);
        Text.baitSheet = new Sprite(ResourceArchive.loadImage("baitSheet"), 9, 13);
        ResourceArchive.closeArchive();
        this.maxTension = 530;
        this.pattern = new byte[100];
        // With 100 entries and barUnits 6: 1000 - 61 = 939, the largest strip scroll.
        maxLineOffset = pattern.length * 10 - (barUnits * 10 + 1);
    }

    /**
     * Puts the player back in action 0 and steps them 18 pixels against their facing and 10 pixels
     * up. It then restores the default look-ahead and removes the local hook before showing chat
     * again.
     */
    protected final void onLeave() {
        GameMidlet.player.doAction(0);
        if (GameMidlet.player.direction == 0) {
            GameMidlet.player.posX -= 18;
        } else {
            GameMidlet.player.posX += 18;
        }
        GameMidlet.player.posY -= 10;
        Camera.setOffset(AppInfo.screenWidth / 10);
        ChatScreen.effects.removeElement(this.hook);
        ChatScreen.getInstance().show();
    }

    /**
     * A failed round also sets catchId to -1, so stopFishing shows no catch for it.
     */
    private void finishFishing(boolean success) {
        this.hook.setState(0);
        this.hook.finished = true;
        // A finished hook takes no more key presses (handleInput counts them only while biting).
        this.fishBiting = false;
        if (!success) {
            this.hook.catchId = -1;
        }
        PacketSender.getInstance().sendFinishFishing(success);
    }

    /**
     * Sets the player's facing from the tile id at the next index after the touched tile: ids 116,
     * 21 or 18 give direction 0, any other gives LEFT. It then walks there, asks the server to
     * start, and shows a waiting indicator.
     */
    public final boolean handleTouch(int x, int y) {
        int tileIdx = WorldMap.getTileIndex(x, y);
        if (WorldMap.tileIds[tileIdx + 1] != 116 && WorldMap.tileIds[tileIdx + 1] != 21 && WorldMap.tileIds[tileIdx + 1] != 18) {
            GameMidlet.player.direction = MoveDirection.LEFT;
        } else {
            GameMidlet.player.direction = 0;
        }
        GameMidlet.player.moveTo(x, y);
        PacketSender.getInstance().sendStartFishing();
        AppInfo.showWaiting();
        this.rightCommand = this.closeButton;
        this.show();
        return true;
    }

    public final void update() {
        ChatScreen.getInstance().update();
        if (this.hook.hooked && !this.hook.finished) {
            if (!this.fishBiting && System.currentTimeMillis() / 100L - this.lastTickTime > 10L) {
                this.fishBiting = true;
            }
            if (this.fishBiting) {
                this.tension -= this.reelStep;
            }
            // When tension goes below zero the round ends; it counts as a success only when
            // reelStep is less than pullStep.
            if (this.tension < 0) {
                this.tension = 0;
                if (this.reelStep < this.pullStep) {
                    finishFishing(true);
                } else {
                    finishFishing(false);
                }
            }
            // After a hit, the hook waits waitTicks updates in state 2 before going back to
            // state 1.
            if (GameMidlet.player.state == 2) {
                this.waitTicks--;
                if (this.waitTicks < 0) {
                    this.waitTicks = 0;
                    this.hook.setState(1);
                }
            }
        }
        // Same fixed-point easing as Camera, but a quarter of the gap per call: a gap of 40 gives
        // a delta of 160, moves 10 and carries 0.
        if (lineOffset != pullSpeed) {
            lineDelta = pullSpeed - lineOffset << 2;
            lineVelocity += lineDelta;
            lineOffset += lineVelocity >> 4;
            lineVelocity &= 15;
        }
    }

    /**
     * Maps key codes 50, 52, 54 and 56 (the digits '2', '4', '6', '8') to the flags handleInput
     * reads, but only in a live manual round. Otherwise the event is passed to the chat screen.
     */
    public final void onIndexChanged(int index) {
        if (this.autoCast || !this.hook.hooked || this.hook.finished) {
            ChatScreen.getInstance().onIndexChanged(index);
            return;
        }
        switch (index) {
            case 50:
                AppInfo.keyPressed[2] = true;
                break;
            case 52:
                AppInfo.keyPressed[4] = true;
                break;
            case 54:
                AppInfo.keyPressed[6] = true;
                break;
            case 56:
                AppInfo.keyPressed[8] = true;
                break;
        }
    }

    /**
     * Takes at most one of keys 2, 4, 6 and 8 per call. A key that matches the next pattern entry
     * is a hit; a wrong key takes twice reelStep off the tension.
     */
    public final void handleInput() {
        boolean hit = false;
        if (this.fishBiting) {
            if (this.autoCast) {
                hit = true;
            } else if (AppInfo.keyPressed[2]) {
                if (this.pattern[this.pressIndex] == 3) {
                    hit = true;
                } else {
                    this.tension -= this.reelStep << 1;
                }
                AppInfo.keyPressed[2] = false;
            } else if (AppInfo.keyPressed[4]) {
                if (this.pattern[this.pressIndex] == 1) {
                    hit = true;
                } else {
                    this.tension -= this.reelStep << 1;
                }
                AppInfo.keyPressed[4] = false;
            } else if (AppInfo.keyPressed[6]) {
                if (this.pattern[this.pressIndex] == 2) {
                    hit = true;
                } else {
                    this.tension -= this.reelStep << 1;
                }
                AppInfo.keyPressed[6] = false;
            } else if (AppInfo.keyPressed[8]) {
                if (this.pattern[this.pressIndex] == 0) {
                    hit = true;
                } else {
                    this.tension -= this.reelStep << 1;
                }
                AppInfo.keyPressed[8] = false;
            }
            // A hit advances pressIndex, restarts the bite timer and adds pullStep. Outside player
            // state 2 it also sets hook state 0 with waitTicks 2.
            if (hit) {
                this.fishBiting = true;
                this.pressIndex++;
                // Within five entries of the pattern end, the round closes with tension 0, and the
                // reelStep/pullStep comparison decides the result.
                if (this.pressIndex >= this.pattern.length - 5) {
                    this.tension = 0;
                    if (this.reelStep < this.pullStep) {
                        finishFishing(true);
                    } else {
                        finishFishing(false);
                    }
                }
                this.lastTickTime = System.currentTimeMillis() / 100L;
                this.tension += this.pullStep;
                if (GameMidlet.player.state != 2) {
                    this.hook.setState(0);
                    this.waitTicks = 2;
                }
                // Passing maxTension always ends the round as a success and sets tension to half.
                if (this.tension > this.maxTension) {
                    this.tension = this.maxTension / 2;
                    finishFishing(true);
                    this.fishBiting = false;
                }
                // Keeps the next entry near the strip start: pressIndex 10 gives 100 - 61/4 = 100
                // - 15 = 85, clamped to 0..maxLineOffset.
                pullSpeed = this.pressIndex * 10 - (barUnits * 10 + 1) / 4;
                if (pullSpeed > maxLineOffset) {
                    pullSpeed = maxLineOffset;
                }
                if (pullSpeed < 0) {
                    pullSpeed = 0;
                }
            }
        }
        super.handleInput();
    }

    public final void paint(Graphics g) {
        ChatScreen.getInstance().renderEffects(g);
        if (this.hook.hooked && !this.hook.finished) {
            // Clears any existing translation, then shifts by the camera so the overlay's world
            // coordinates land on screen.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(-Camera.cameraX, -Camera.cameraY);
            g.setColor(8575990);
            g.drawImage(ChatScreen.barImage, this.bobberX, this.bobberY - 22, 0);
            if (GameMidlet.player.direction != 0) {
                // The tension bar grows from the left when direction is not 0 and from the right
                // when it is. With tension 265 of 530, the fill starts 3 + 26 pixels in and is 26
                // pixels wide.
                g.fillRect(this.bobberX + 2, this.bobberY - 20, this.tension / 10, 4);
            } else {
                g.fillRect(this.bobberX + 3 + (this.maxTension - this.tension) / 10, this.bobberY - 20, this.tension / 10, 4);
            }
            g.setColor(7118942);
            g.fillRoundRect(this.bobberX - 2, this.bobberY - 5 - 8, barUnits * 10 + 1, 11, 5, 5);
            // Clips to the rounded strip and scrolls by lineOffset. Only cells from lineOffset/10
            // to seven past it are drawn, and cells before pressIndex also get the hit overlay.
            g.setClip(this.bobberX - 2, this.bobberY - 5 - 8, barUnits * 10 + 1, 11);
            g.translate(-lineOffset, 0);
            int start = lineOffset / 10;
            int end = start + 7;
            if (end >= this.pattern.length) {
                end = this.pattern.length;
            }
            for (int i = start; i < end; i++) {
                g.drawRegion(Text.fishSheet.image, 0, 300, 9, 15, this.pressKeys[this.pattern[i]], this.bobberX + 4 + this.missOffsetA[this.pattern[i]] + i * 10, this.bobberY + this.missOffsetB[this.pattern[i]] - 8, 3);
                if (i < this.pressIndex) {
                    g.drawRegion(Text.baitSheet.image, 0, 1885, 9, 13, this.pressKeys[this.pattern[i]], this.bobberX + 4 + this.hitOffsetA[this.pattern[i]] + i * 10, this.bobberY + this.hitOffsetB[this.pattern[i]] - 8, 3);
                }
            }
        }
        super.paint(g);
    }

    /**
     * Replaces any hook the actor already has. For the local player the new hook also becomes
     * this.hook and tension resets to half. An actor in state 2 has the hook attached at once; any
     * other remote actor gets it marked remote.
     */
    public final void addHook(int playerId) {
        MenuPanel actor = WorldMap.findActor(playerId);
        if (actor != null) {
            Hook oldHook = findFishing(actor.id);
            if (oldHook != null) {
                ChatScreen.effects.removeElement(oldHook);
            }
            Hook newHook = new Hook();
            if (actor.id == GameMidlet.player.id) {
                AppInfo.closeDialog();
                this.hook = newHook;
                this.tension = this.maxTension / 2;
            } else {
                newHook = new Hook();
            }
            ChatScreen.effects.addElement(newHook);
            if (actor.state != 2) {
                if (actor.id != GameMidlet.player.id) {
                    newHook.actor = actor;
                    newHook.remote = true;
                }
            } else {
                newHook.attach(actor);
            }
        }
    }

    /**
     * Starts a bite only once per hook, and only for a hook not in state 0 whose actor is in state
     * 13 or 2. For the local player it resets the round and draws a new pattern. With autoCast and
     * pull >= reel, pullStep is pull and reelStep is reel; otherwise they are swapped.
     */
    public final void startBite(int playerId, int catchId, int pull, int reel) {
        Hook h = findFishing(playerId);
        if (h != null && h.state != 0) {
            if (h.actor.state == 13 || h.actor.state == 2) {
                if (h.hooked) {
                    return;
                }
                h.hooked = true;
                h.setState(0);
                h.actor.state = 2;
                h.catchId = catchId;
                AppInfo.showFloatingText("Cắn câu", h.actor.posX, h.actor.posY - 60, 1);
                if (playerId == GameMidlet.player.id) {
                    System.out.println(new StringBuffer("on ca can cau: ").append(catchId).append("   ").append(pull).append("   ").append(reel).toString());
                    this.tension = this.maxTension / 2;
                    pullSpeed = 0;
                    lineOffset = 0;
                    this.fishBiting = false;
                    this.lastTickTime = System.currentTimeMillis() / 100L;
                    this.generatePattern();
                    this.rightCommand = null;
                    if (this.autoCast && pull >= reel) {
                        this.pullStep = pull;
                        this.reelStep = reel;
                    } else {
                        this.reelStep = pull;
                        this.pullStep = reel;
                    }
                    this.pressIndex = 0;
                    // The overlay is placed from the hook's second-to-last anchor, shifted by
                    // maxTension/20 (26 px) and set 30 px lower. It moves up 20 px if it would
                    // pass the bottom of the screen.
                    this.targetX = this.hook.points[Hook.anchorCount - 2].x + this.maxTension / 20;
                    this.bobberX = this.hook.previousPoints[Hook.anchorCount - 2].x - this.maxTension / 20;
                    this.bobberY = this.hook.points[Hook.anchorCount - 2].y + 30;
                    if (this.bobberY + 20 > Camera.cameraY + AppInfo.screenHeight) {
                        this.bobberY -= 20;
                    }
                }
            }
        }
    }

    private void generatePattern() {
        for (int i = 0; i < this.pattern.length; i++) {
            this.pattern[i] = (byte) GameUtil.randomModulo(4);
        }
    }

    /**
     * If the actor is no longer in state 2 or 13, the hook is just removed. Otherwise the result
     * becomes catchId, and a local negative result first goes through GameUtil.abs. The floating
     * label shows only for a result still below zero. For the local player the confirm action runs
     * at once.
     */
    public final void failBite(int playerId, int result) {
        Hook h = findFishing(playerId);
        if (h != null) {
            if (h.actor.state != 2 && h.actor.state != 13) {
                ChatScreen.effects.removeElement(h);
            } else {
                if (result < 0 && playerId == GameMidlet.player.id) {
                    result = GameUtil.abs(result);
                }
                if (result < 0) {
                    AppInfo.showFloatingText("Trật rồi", h.actor.posX, h.actor.posY - 60, 1);
                }
                h.catchId = result;
                h.finished = true;
                h.setState(0);
                if (h.actor.id == GameMidlet.player.id) {
                    this.rightCommand = this.confirmButton;
                    this.rightCommand.action.perform();
                    AppInfo.closeDialog();
                }
            }
        }
    }

    /**
     * Returns the first hook whose actor id matches, or null. Every element of ChatScreen.effects
     * is cast to Hook here.
     */
    public static Hook findFishing(int playerId) {
        for (int k = 0; k < ChatScreen.effects.size(); k++) {
            Hook h = (Hook) ChatScreen.effects.elementAt(k);
            if (h.actor.id == playerId) {
                return h;
            }
        }
        return null;
    }

    /**
     * For the local player, resets tension and commands and, with autoReel, casts again at once. A
     * hook with a positive catchId that resolves to a special part shows its icon above the actor
     * and queues a chat line naming it. The hook is removed either way.
     */
    public final void stopFishing(int playerId) {
        Hook fish = findFishing(playerId);
        if (playerId == GameMidlet.player.id) {
            this.tension = this.maxTension / 2;
            this.centerCommand = this.castButton;
            if (autoReel) {
                this.centerCommand.action.perform();
            }
            this.rightCommand = this.closeButton;
            AppInfo.closeDialog();
        }
        if (fish != null) {
            ItemDef fishDef;
            AvatarImageData fishData;
            Image itemImg;
            if (fish.catchId > 0 && (fishDef = AvatarStore.getSpecialPart(fish.catchId)) != null) {
                fishData = AvatarStore.imageData[fishDef.iconId];
                itemImg = Image.createImage(AvatarStore.getBigImage((int) fishData.bigImageId).image, fishData.x, fishData.y, fishData.width, fishData.height, 0);
                AppInfo.showItemIcon(1, fish.actor.posX, fish.actor.posY + fish.actor.height - 50, itemImg);
                ChatScreen.getInstance().queueMessage(new StringBuffer(String.valueOf(fish.actor.name)).append(" câu được 1 ").append(fishDef.name).toString());
            }
            ChatScreen.effects.removeElement(fish);
        }
    }

    /**
     * On success it clears the hook, casts again and widens the camera look-ahead to a third of
     * the screen, which onLeave sets back to a tenth. On failure it shows the message with a
     * confirm callback.
     */
    public final void showResult(boolean success, String message) {
        if (success) {
            this.hook.clear();
            this.centerCommand = this.castButton;
            this.centerCommand.action.perform();
            this.show();
            Camera.setOffset(AppInfo.screenWidth / 3);
            AppInfo.closeDialog();
        } else {
            AppInfo.showConfirm(message, new ResultCallback(this));
        }
    }

    /**
     * Builds a hook for a player already in state 2 or 13, with the last anchor 125 px right of
     * the actor. Type 2 marks it hooked; type 3 marks it hooked and finished with mode 2.
     */
    public static void addFishing(int playerId, int type) {
        MenuPanel actor = WorldMap.findActor(playerId);
        if (actor != null && (actor.state == 2 || actor.state == 13)) {
            Hook h = new Hook();
            h.attach(actor);
            h.reset();
            h.points[Hook.anchorCount - 1].x = actor.posX + 125;
            h.points[Hook.anchorCount - 1].y = actor.posY;
            h.state = 1;
            h.slot = -1;
            h.setState(1);
            if (type == 2) {
                h.hooked = true;
            } else if (type == 3) {
                h.hooked = true;
                h.finished = true;
                h.mode = 2;
            }
            ChatScreen.effects.addElement(h);
        }
    }

    public final void showMenu() {
        Vector items = new Vector();
        items.addElement(new MenuItem("Cao thủ câu cá", new FishingMasterCallback()));
        items.addElement(new MenuItem("Thông tin bản thân", new InfoCallback()));
        AppInfo.menu.showList(items, 2);
    }

    /**
     * Looks the player up on the map, falling back to the friend list, where the last matching
     * entry wins. Their info is shown in a one-tab shop screen. The dialog is closed even when no
     * player is found.
     */
    public final void showInfo(int playerId, byte kind, byte grade, int value, short extra) {
        MenuPanel actor = WorldMap.findActor(playerId);
        if (actor == null && FriendScreen.items != null) {
            for (int i = 0; i < FriendScreen.items.size(); i++) {
                MenuPanel candidate = (MenuPanel) FriendScreen.items.elementAt(i);
                if (candidate.id == playerId) {
                    actor = candidate;
                }
            }
        }
        if (actor != null) {
            Vector items = new Vector();
            items.addElement(new PlayerInfoItem("", new NoOpCallback(), actor, kind, grade, value, extra));
            ShopScreen.getInstance().setup(new String[]{"Thông tin"}, new Vector[1], items);
            ShopScreen.getInstance().show();
        }
        AppInfo.closeDialog();
    }
}
