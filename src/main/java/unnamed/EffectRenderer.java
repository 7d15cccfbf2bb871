package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AppInfo;
import main.GameMidlet;

/**
 * The farm screen (map 26) and the farm shown on it: its plots (the markers the map load finds),
 * crops, animals, seeds, supplies and products, its owner and its menus. Every farm request is
 * PacketSender.sendFarm; the answer is the whole farm again (message 70, read by AreaHandler).
 * Its images are loaded before any farm map is, so the map load never opens a second archive.
 */
public final class EffectRenderer extends BaseScreen {
    private static EffectRenderer instance;
    public static Sprite iconSprite, foodSprites, productSprites, eventSprite, flagSprite, doorSprite, followerSprite;
    static Sprite plants;
    public static Image[] productImages, noticeImages;
    public static Image groundImage;
    /** Where the owner's sign stands. */
    public static MapItemEntry targetPosition;
    /**
     * Both start at -1; followerFrame is derived from followerType on every update.
     */
    public static int ownerId = -1, followerType = -1, followerFrame;
    static String ownerName = "";
    /** Per plot, in marker order: crop id << 16 | growth stage (0..7) << 8 | needs (bit n: supply n). */
    static int[] plots = new int[0];
    static Vector fruits = new Vector(), products = new Vector(), dogs = new Vector();
    private static GameObject follower;
    /**
     * Tile positions of the plots, filled from the front; the first null ends the list, so there
     * are at most 20 plots.
     */
    public MapItemEntry[] markers = new MapItemEntry[20];
    public MapItemEntry doorPosition = new MapItemEntry();
    /**
     * -1 means no plot; it keeps the last plot stood on after the player walks off.
     */
    private int selected = -1;
    private MenuItem careCommand = new MenuItem("Chăm sóc", new FarmAction(4));

    static {
        ResourceArchive.openArchive("/effect.av");
        iconSprite = new Sprite(ResourceArchive.loadImage("farmIcon"), 24, 24);
        foodSprites = new Sprite(ResourceArchive.loadImage("farmFood"), 20, 20);
        productSprites = new Sprite(ResourceArchive.loadImage("farmProduct"), 20, 20);
        productImages = new Image[] {ResourceArchive.loadImage("product0"), ResourceArchive.loadImage("product1")};
        noticeImages = new Image[] {ResourceArchive.loadImage("notice0"), ResourceArchive.loadImage("notice1")};
        eventSprite = new Sprite(ResourceArchive.loadImage("farmEvent"), 24, 24);
        flagSprite = new Sprite(ResourceArchive.loadImage("farmFlag"), 24, 24);
        doorSprite = new Sprite(ResourceArchive.loadImage("farmDoor"), 24, 24);
        followerSprite = new Sprite(ResourceArchive.loadImage("pet"), 24, 24);
        groundImage = ResourceArchive.loadImage("soil");
        plants = new Sprite(ResourceArchive.loadImage("plant"), 24, 24);
        ResourceArchive.closeArchive();
    }

    public static EffectRenderer getInstance() {
        if (instance == null) {
            instance = new EffectRenderer();
        }
        return instance;
    }

    public EffectRenderer() {
        this.leftCommand = new MenuItem("Menu", new ShowMenuCallback(this));
    }

    /**
     * Every farm request shows the waiting notice; the answer is the whole farm again.
     */
    private static void send(int action, int owner, int item, int arg) {
        AppInfo.showWaiting();
        PacketSender.getInstance().sendFarm(action, owner, item, arg);
    }

    /** Asks for the farm of the player with this id. */
    static void open(int id) {
        send(0, id, 0, 0);
    }

    /**
     * Called before every switch to another farm and on leaving.
     */
    static void reset() {
        ItemCatalog.currentId = -1;
    }

    static void setTarget(int id) {
        reset();
        open(id);
    }

    /** The farm gate: back to the city. */
    final void open() {
        reset();
        ChatScreen.returnToMain();
    }

    /** Readies the farm map just loaded: the player at the house door, the pet and the dogs. */
    static void prepare() {
        // The player and a new pet (id -2) start at the door on every load; the selection is
        // dropped because the plots may differ.
        EffectRenderer r = getInstance();
        GameMidlet.player.posX = r.doorPosition.x;
        GameMidlet.player.posY = r.doorPosition.y;
        follower = new GameObject(-2, r.doorPosition.x, r.doorPosition.y, 24);
        WorldMap.sprites.addElement(follower);
        for (int i = 0; i < dogs.size(); i++) {
            WorldMap.actors.addElement(dogs.elementAt(i));
        }
        r.selected = -1;
    }

    static Vector getFruits() {
        return fruits;
    }

    static Vector getProducts() {
        return products;
    }

    static void clear() {
        getInstance().selected = -1;
    }

    /** Collects the eggs (0) or the milk (1). */
    static void setMode(int mode) {
        // Item 50 + mode: eggs 50, milk 51, sent with plot -1 instead of the selected one.
        send(3, ownerId, 50 + mode, -1);
    }

    static void showList() {
        FriendScreen.getInstance().showFriendsTab();
    }

    /** A dog reached its bowl and empties it. */
    static void addEffect(int x, int id) {
        ObjectFlags.flags[3] = false;
        // The text floats 30 px above the dogs' target point.
        AppInfo.showFloatingText("No rồi", x, DogSprite.targetPoint.y - 30, 0);
    }

    /** Plants the seed on the chosen plot. */
    static void applyItem(EffectRenderer r, ShopItem seed) {
        // r.selected goes out as it is, so -1 is sent when no plot was stood on.
        send(1, ownerId, seed.id, r.selected);
    }

    static void showMenu(EffectRenderer r) {
        Vector v = new Vector();
        v.addElement(new IconIndexListItem("Cửa hàng", new FarmShopAction(r), 8));
        v.addElement(new IconIndexListItem("Bạn bè", new FarmAction(0), 9));
        v.addElement(new TopListItem(TextLabels.rankingTabs[3], new FarmAction(1)));
        v.addElement(new AchievementListItem(TextLabels.rankingTabs[4], new FarmAction(2)));
        // "Về nhà" is offered only on someone else's farm.
        if (ownerId != GameMidlet.player.id) {
            v.addElement(new IconIndexListItem("Về nhà", new FarmAction(3), 12));
        }
        AppInfo.menu.showWheel(v, 0, new NoOpCallback());
    }

    /** Feeds the cows (1), the pigs (2) or the dog (3). */
    final void openTab(int animal) {
        // Animal 1..3 picks prompt animal-1, shop item 107+animal (108..110) and code 6+animal
        // (7..9).
        AppInfo.showConfirm(TextLabels.feedPrompts[animal - 1], new BuyItemAction(this, ItemCatalog.getShopItem(107 + animal), 6 + animal));
    }

    final void openPanel() {
        selectSlot(0);
    }

    /** The bank door: the top-up options are asked for; AccountScreen opens on them (-32). */
    final void openDoor() {
        AppInfo.showWaiting();
        PacketSender.getInstance().requestTopUp();
    }

    /** The barn: the products, to sell. */
    final void showInfo() {
        // Each entry keeps its index in products, and selling reads ShopScreen.selectedIndex, so
        // this order must match products.
        Vector v = new Vector();
        for (int i = 0; i < products.size(); i++) {
            v.addElement(new ProductMenuItem("Bán", new FarmAction(21), i));
        }
        openShop(new String[] {"Kho"}, new Vector[] {v});
    }

    /** The farm shop, open on the given page: seeds, then supplies. */
    final void selectSlot(int tab) {
        // Supply i is shop item 101 + i, one per entry of ItemCatalog.shopItems.
        Vector seeds = new Vector(), foods = new Vector();
        for (int i = 0; i < fruits.size(); i++) {
            seeds.addElement(new FruitMenuItem("Mua", new FarmAction(20), i));
        }
        for (int i = 0; i < ItemCatalog.shopItems.size(); i++) {
            foods.addElement(new FoodMenuItem("Mua", new FarmAction(20), i, ItemCatalog.getShopItem(101 + i)));
        }
        openShop(new String[] {"Hạt giống", "Vật phẩm"}, new Vector[] {seeds, foods});
        // The page is set only after setup, then the grid is redrawn for it.
        ShopScreen.tabIndex = tab;
        ShopScreen.getInstance().refreshGrid();
    }

    private static void openShop(String[] tabs, Vector[] lists) {
        ShopScreen.getInstance().show();
        ShopScreen.getInstance().setup(tabs, lists, null);
    }

    /**
     * 0 friends' farms, 1 and 2 the farm rankings, 3 home, 4 the plot menu, 5 the seeds to plant,
     * 6 harvest, 20 buy (the first press asks the quantity), 21 sell, 101 to 110 use that supply.
     */
    final void handleCommand(int command) {
        Vector v = new Vector();
        switch (command) {
            case 0:
                showList();
                break;
            case 1:
                FriendScreen.getInstance().showRankingTab();
                break;
            case 2:
                FriendScreen.getInstance().showOthersTab();
                break;
            case 3:
                setTarget(GameMidlet.player.id);
                break;
            case 4:
                v.addElement(new IconIndexListItem("Trồng", new FarmAction(5), 6));
                v.addElement(new IconIndexListItem("Thu hoạch", new FarmAction(6), 7));
                // Six supplies, items 101..106, with BuyItemAction codes and icons 0..5.
                for (int n = 0; n < 6; n++) {
                    v.addElement(new IconIndexListItem(TextLabels.farmItemNames[n], new BuyItemAction(this, ItemCatalog.getShopItem(101 + n), n), n));
                }
                AppInfo.menu.showWheel(v, 0, new NoOpCallback());
                break;
            case 5:
                for (int i = 0; i < fruits.size(); i++) {
                    v.addElement(new FruitMenuItem("Trồng", new ApplyItemAction(this, (ShopItem) fruits.elementAt(i)), i));
                }
                openShop(new String[] {"Hạt giống"}, new Vector[] {v});
                break;
            case 6:
                // Action 3 with item 0 harvests the plot; setMode uses the same action with items
                // 50 and 51.
                send(3, ownerId, 0, this.selected);
                break;
            case 20:
                // The first press only opens the quantity popup; the second closes it and buys.
                if (!ShopScreen.isPopupOpen()) {
                    ShopScreen.openPopup();
                    break;
                }
                ShopScreen.popupOpen = false;
                // On the seeds page the id comes from ItemCatalog.items; on the supplies page it
                // is 101 + index.
                send(4, ownerId, ShopScreen.tabIndex == 0 ? ItemCatalog.items[ShopScreen.selectedIndex].id : 101 + ShopScreen.selectedIndex, ShopScreen.getQuantity());
                break;
            case 21:
                send(5, ownerId, ((ShopItem) products.elementAt(ShopScreen.selectedIndex)).id, 0);
                break;
            default:
                // Any other number is the supply item used on the selected plot, e.g. 103.
                send(2, ownerId, command, this.selected);
        }
    }

    /**
     * Pixels become tiles by dividing by 24: (50, 30) is tile (2, 1). Division truncates toward
     * zero, so -23..-1 also count as tile 0.
     */
    private int plotAt(int x, int y) {
        for (int i = 0; i < this.markers.length && this.markers[i] != null; i++) {
            if (this.markers[i].x == x / 24 && this.markers[i].y == y / 24) {
                return i;
            }
        }
        return -1;
    }

    public final void update() {
        AppInfo.background.update();
        int p = plotAt(GameMidlet.player.posX, GameMidlet.player.posY);
        if (p != -1) {
            this.selected = p;
        }
        // The care command shows only while a plot is selected, which stays so after walking off.
        this.centerCommand = this.selected != -1 ? this.careCommand : null;
        if (follower != null) {
            // The pet trails 20 px behind the player, stepping between its two frames.
            follower.posX += (GameMidlet.player.posX - (GameMidlet.player.direction == 0 ? 20 : -20) - follower.posX) / 4;
            // Each frame closes a quarter of the gap: 40 px becomes 30, then 23; integer division
            // stalls it up to 3 px short.
            follower.posY += (GameMidlet.player.posY - follower.posY) / 4;
            // frameCount >> 2 & 1 flips every 4 frames, so type 2 alternates frames 4 and 5.
            followerFrame = followerType * 2 + (AppInfo.frameCount >> 2 & 1);
            // The result is assigned back every frame, so the moving pet overlaps by y.
            WorldMap.sprites = WorldMap.sortByY(WorldMap.sprites);
        }
    }

    public final void handleInput() {
        GameMidlet.player.updateInput();
        super.handleInput();
    }

    public final void paint(Graphics g) {
        AppInfo.background.renderWorld(g);
        // Plots and sprites are drawn only once the map has loaded; the transition is always
        // drawn.
        if (AppInfo.background.loaded) {
            // Soil, crop, ripe mark and needs of each plot lie on the ground under everything else.
            for (int i = 0; i < plots.length && this.markers[i] != null; i++) {
                int x = this.markers[i].x * 24, y = this.markers[i].y * 24, p = plots[i];
                g.drawImage(groundImage, x, y, 0);
                // e.g. p = 328453 is crop 5, stage 3, needing supplies 0 and 2.
                ItemCatalog crop = ItemCatalog.getItem((short) (p >> 16));
                if (crop != null) {
                    // Anchor 33 is HCENTER|BOTTOM: the crop stands on the bottom centre of its
                    // tile.
                    crop.drawFrame(g, p >> 8 & 7, x + 12, y + 24, 33);
                    // Stage 7, the largest that 3 bits hold, shows the ripe mark.
                    if ((p >> 8 & 7) == 7) {
                        g.drawImage(productImages[0], x + 12, y - 12, 3);
                    }
                }
                // Only need bits 0..2 are drawn, 8 px apart above the plot.
                for (int n = 0; n < 3; n++) {
                    if ((p >> n & 1) != 0) {
                        foodSprites.drawFrame(n, x + n * 8, y - 8, 0, 0, g);
                    }
                }
                if (i == this.selected) {
                    // 0xFFFF00, yellow.
                    g.setColor(16776960);
                    // drawRect covers width + 1 pixels, so 23 outlines the whole 24 px tile.
                    g.drawRect(x, y, 23, 23);
                }
            }
            AppInfo.background.renderSprites(g);
            if (targetPosition != null) {
                Text.nameFont.drawString(g, ownerName, targetPosition.x + 12, targetPosition.y - 40, 2);
            }
        }
        AppInfo.background.renderTransition(g);
        super.paint(g);
    }
}
