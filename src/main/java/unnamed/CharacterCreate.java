/*
 * Runs the avatar creation screen. show() builds the per-gender part lists through loadItems, then
 * gives the shared player one random pants, shirt, face and hair entry plus one type-40 part, and
 * opens the title box. handleInput moves a five-row cursor (gender, hair, face, shirt, pants) and
 * steps the index for the current row. refreshSelection then rewrites the partId of the player's
 * matching entries in place. update and paint drive the idle pose and draw the arrows, the avatar
 * and the labels; refreshSelection depends on the lists from loadItems and on the entries show()
 * added.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * Avatar creation screen: the player picks gender, hair, face, shirt and pants, and each choice is
 * written straight into the shared GameMidlet.player parts list.
 */
public final class CharacterCreate extends BaseScreen {

    /**
     * Created once by getInstance and then reused, so gender carries over between visits; the part
     * indexes do not, because loadItems sets them back to 0.
     */
    private static CharacterCreate instance;
    /**
     * Toggles between 1 and 2 on the gender row; loadItems also accepts parts whose gender is 0
     * for either value.
     */
    private byte gender = 1;
    /**
     * Counts 0..5 in paint; animTick / 3 gives 0 or 1, which shifts the cursor arrows by one
     * pixel.
     */
    private int animTick = 0;
    /**
     * Current row, 0..4 in the order gender, hair, face, shirt, pants; it wraps in both
     * directions.
     */
    private int cursorRow = 0;
    /**
     * Each index points into its matching Vector; loadItems resets it to 0 and handleInput wraps
     * it at the list ends.
     */
    private int hairIndex = 0;
    private int shirtIndex = 0;
    private int pantsIndex;
    private int faceIndex;
    /**
     * Filled by loadItems with parts of type 50, 20, 10 and 30 respectively, for the current
     * gender and with value 0.
     */
    private Vector hairItems;
    private Vector shirtItems;
    private Vector pantsItems;
    private Vector faceItems;
    /**
     * Counts update calls between random pose changes.
     */
    private int idleTimer = 0;

    public static CharacterCreate getInstance() {
        if (instance == null) {
            instance = new CharacterCreate();
        }
        return instance;
    }

    public final void show() {
        // Player state is set to 0 before loadItems, which applies pose 1 only when the state is
        // not 10.
        GameMidlet.player.state = 0;
        loadItems();
        // Confirming wraps this screen in a CreateCharacterAction, so the confirm behaviour lives
        // in that action.
        centerCommand = new MenuItem("Xong", new CreateCharacterAction(this));

        ItemEntry partRef;

        // Random pants
        partRef = new ItemEntry();
        // An empty list throws here because size() is zero.
        partRef.partId = ((LayeredItem) pantsItems.elementAt(GameUtil.randomIndex(pantsItems.size()))).id;
        // The entries added here are the ones refreshSelection later finds by part type and edits
        // in place when the player changes a choice.
        GameMidlet.player.addItem(partRef);

        // Random shirt
        partRef = new ItemEntry();
        partRef.partId = ((LayeredItem) shirtItems.elementAt(GameUtil.randomIndex(shirtItems.size()))).id;
        GameMidlet.player.addItem(partRef);

        // Random face
        partRef = new ItemEntry();
        partRef.partId = ((LayeredItem) faceItems.elementAt(GameUtil.randomIndex(faceItems.size()))).id;
        GameMidlet.player.addItem(partRef);

        // Part of type 40 without requirements; stops at the second match
        partRef = new ItemEntry();
        int poseCount = 0;
        for (int i = 0; i < AvatarStore.parts.length; i++) {
            LayeredItem part;
            if (AvatarStore.parts[i] instanceof LayeredItem
                    && (part = AvatarStore.getLayerPart(i)) != null
                    && part.type == 40
                    && part.value == 0
                    && part.prices[0] <= 0 && part.prices[1] <= 0)
            {
                partRef.partId = part.id;
                poseCount++;
                // partRef ends up with the last match seen. With three qualifying parts it takes
                // the second; with one, the only one; with none, partId stays as ItemEntry sets
                // it.
                if (poseCount == 2) {
                    break;
                }
            }
        }
        GameMidlet.player.addItem(partRef);

        // Random hair
        partRef = new ItemEntry();
        partRef.partId = ((LayeredItem) hairItems.elementAt(GameUtil.randomIndex(hairItems.size()))).id;
        GameMidlet.player.addItem(partRef);

        // Title box
        DialogBox.getInstance().open("Tạo nhân vật", 110, 160, 1);

        super.show();
    }

    /**
     * Rebuilds the four per-gender lists from AvatarStore; parts with gender 0 are shared by both
     * genders, and any part that asks for a level is skipped.
     */
    private void loadItems() {
        // The player's gender is set first so that the rebuilt lists and the drawn avatar agree.
        GameMidlet.player.gender = gender;
        // On the first call the lists are still null, hence the check before emptying them.
        if (hairItems != null) {
            hairItems.removeAllElements();
            shirtItems.removeAllElements();
            pantsItems.removeAllElements();
            faceItems.removeAllElements();
        }
        hairItems = new Vector();
        shirtItems = new Vector();
        pantsItems = new Vector();
        faceItems = new Vector();

        for (int i = 0; i < AvatarStore.parts.length; i++) {
            LayeredItem part;
            if (AvatarStore.parts[i] instanceof LayeredItem
                    && (part = (LayeredItem) AvatarStore.parts[i]) != null && (part.gender == gender || part.gender == 0) && part.value == 0) {
                // Parts of any other type pass the gender filter but go into no list.
                if (part.type == 50) {
                    hairItems.addElement(part);
                } else if (part.type == 20) {
                    shirtItems.addElement(part);
                } else if (part.type == 10) {
                    pantsItems.addElement(part);
                } else if (part.type == 30) {
                    faceItems.addElement(part);
                }
            }
        }

        // The indexes restart at 0 so they stay inside the new, possibly shorter lists before
        // refreshSelection reads them.
        shirtIndex = 0;
        faceIndex = 0;
        hairIndex = 0;
        pantsIndex = 0;

        refreshSelection();

        // Uses the same state-10 guard as update.
        if (GameMidlet.player.state != 10) {
            GameMidlet.player.doAction((byte) 1);
        }

        // Called after the partIds change so the player reflects the new parts.
        GameMidlet.player.refresh();
    }

    public final void update() {
        idleTimer++;
        // Roughly every 51 ticks; since nextInt() % 3 ranges from -2 to 2, pose 1 is picked only
        // on 0 and pose 0 otherwise.
        if (idleTimer > 50) {
            idleTimer = 0;
            int randAnim = GameUtil.random.nextInt() % 3;
            if (GameMidlet.player.state != 10) {
                if (randAnim == 0) {
                    GameMidlet.player.doAction((byte) 1);
                } else {
                    GameMidlet.player.doAction((byte) 0);
                }
            }
        }

        // Advances the player every tick, whatever the idle timer says.
        GameMidlet.player.update();
    }

    public final void handleInput() {
        // Key 2 moves the cursor up and wraps from row 0 to row 4; key 8 further down moves it
        // down and wraps from 4 to 0.
        if (AppInfo.keyPressed[2]) {
            AppInfo.keyPressed[2] = false;
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = 4;
            }
        } else if (AppInfo.keyPressed[4]) {
            // Key 4 steps the current row backward. The gender row flips gender and rebuilds the
            // lists; other rows decrement and wrap to the last index.
            AppInfo.keyPressed[4] = false;
            switch (cursorRow) {
                case 0: // Gender
                    if (gender == 1) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    loadItems();
                    break;
                case 1: // Hair
                    hairIndex--;
                    if (hairIndex < 0) {
                        // On an empty list this wraps to -1. refreshSelection and paint skip empty
                        // lists, so that index is never read.
                        hairIndex = hairItems.size() - 1;
                    }
                    break;
                case 2: // Face
                    faceIndex--;
                    if (faceIndex < 0) {
                        faceIndex = faceItems.size() - 1;
                    }
                    break;
                case 3: // Shirt
                    shirtIndex--;
                    if (shirtIndex < 0) {
                        shirtIndex = shirtItems.size() - 1;
                    }
                    break;
                case 4: // Pants
                    pantsIndex--;
                    if (pantsIndex < 0) {
                        pantsIndex = pantsItems.size() - 1;
                    }
                    break;
            }
            // Runs after every step, including the gender case, where loadItems has already called
            // it.
            refreshSelection();
        } else if (AppInfo.keyPressed[6]) {
            // Key 6 steps forward. With 3 hair items, index 2 becomes 3, which is above size() - 1
            // = 2, so it returns to 0.
            AppInfo.keyPressed[6] = false;
            switch (cursorRow) {
                case 0: // Gender
                    if (gender == 1) {
                        gender = 2;
                    } else {
                        gender = 1;
                    }
                    loadItems();
                    break;
                case 1: // Hair
                    hairIndex++;
                    if (hairIndex > hairItems.size() - 1) {
                        hairIndex = 0;
                    }
                    break;
                case 2: // Face
                    faceIndex++;
                    if (faceIndex > faceItems.size() - 1) {
                        faceIndex = 0;
                    }
                    break;
                case 3: // Shirt
                    shirtIndex++;
                    if (shirtIndex > shirtItems.size() - 1) {
                        shirtIndex = 0;
                    }
                    break;
                case 4: // Pants
                    pantsIndex++;
                    if (pantsIndex > pantsItems.size() - 1) {
                        pantsIndex = 0;
                    }
                    break;
            }
            refreshSelection();
        } else if (AppInfo.keyPressed[8]) {
            // Down: next row
            cursorRow++;
            if (cursorRow > 4) {
                cursorRow = 0;
            }
            AppInfo.keyPressed[8] = false;
        }
        // Base input handling runs after the screen's own keys, which are already cleared by then.
        super.handleInput();
    }

    /**
     * For each player entry, looks up its current part. When the type is 50, 20, 10 or 30 and the
     * matching list is non-empty, replaces partId with the list entry at the current index. Other
     * entries, such as the type-40 part, stay unchanged. Each entry's partId must resolve through
     * getLayerPart, because its type is read without a null check.
     */
    private void refreshSelection() {
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            ItemEntry partRef;
            LayeredItem part;
            if ((part = AvatarStore.getLayerPart((partRef = (ItemEntry) GameMidlet.player.items.elementAt(i)).partId)).type == 50 && hairItems.size() != 0) {
                partRef.partId = ((LayeredItem) hairItems.elementAt(hairIndex)).id;
            }

            if (part.type == 20 && shirtItems.size() != 0) {
                partRef.partId = ((LayeredItem) shirtItems.elementAt(shirtIndex)).id;
            }

            if (part.type == 10 && pantsItems.size() != 0) {
                partRef.partId = ((LayeredItem) pantsItems.elementAt(pantsIndex)).id;
            }

            if (part.type == 30 && faceItems.size() != 0) {
                partRef.partId = ((LayeredItem) faceItems.elementAt(faceIndex)).id;
            }
        }
    }

    public final void paint(Graphics g) {
        // The world, its sprites and the transition are drawn first so that the dialog and avatar
        // sit on top.
        AppInfo.background.renderWorld(g);
        AppInfo.background.renderSprites(g);
        AppInfo.background.renderTransition(g);

        // Draw dialog box
        DialogBox.getInstance().render(g);
        Graphics g2 = g;
        final CharacterCreate characterCreate = this;

        // animTick advances once per paint through 0..5. In the second half of the cycle animTick
        // / 3 is 1, moving the left arrow right and the right arrow left, so the arrows pulse
        // inward.
        characterCreate.animTick++;
        if (characterCreate.animTick >= 6) {
            characterCreate.animTick = 0;
        }

        // Draw Gender Text
        Text.font.drawString(g2, ((characterCreate.gender != 1) ? TextLabels.genders[1] : TextLabels.genders[0]), AppInfo.centerX, AppInfo.centerY - 35, 2);

        // Draw Selection Arrows (Left/Right cursors)
        DialogBox.arrowSprite.drawFrame(0, AppInfo.centerX - 30 + characterCreate.animTick / 3, AppInfo.centerY - 34 + characterCreate.cursorRow * 10, 4, g2);
        // Both arrows drop 10 pixels per cursor row; at row 2 the left arrow sits at centerY - 14.
        DialogBox.arrowSprite.drawFrame(0, AppInfo.centerX + 19 - characterCreate.animTick / 3, AppInfo.centerY - 33 + characterCreate.cursorRow * 10, 7, g2);

        // Draw Avatar in Center
        GameMidlet.player.paint(g2, AppInfo.centerX, AppInfo.centerY + 15, false);

        // Draw Current Selection Label
        String label = "";
        // Row 0 gets no label here because the gender text is drawn above. Rows 1 to 4 show a
        // prefix plus the selected part's name when the list is non-empty.
        switch (cursorRow) {
            case 1: // Hair
                if (characterCreate.hairItems.size() != 0) {
                    label = new StringBuffer("Tóc ").append(((LayeredItem) characterCreate.hairItems.elementAt(characterCreate.hairIndex)).name).toString();
                }
                break;
            case 2: // Face
                if (characterCreate.faceItems.size() != 0) {
                    label = new StringBuffer("mặt ").append(((LayeredItem) characterCreate.faceItems.elementAt(characterCreate.faceIndex)).name).toString();
                }
                break;
            case 3: // Shirt
                if (characterCreate.shirtItems.size() != 0) {
                    label = new StringBuffer("áo ").append(((LayeredItem) characterCreate.shirtItems.elementAt(characterCreate.shirtIndex)).name).toString();
                }
                break;
            case 4: // Pants
                if (characterCreate.pantsItems.size() != 0) {
                    label = new StringBuffer("Quần ").append(((LayeredItem) characterCreate.pantsItems.elementAt(characterCreate.pantsIndex)).name).toString();
                }
                break;
        }
        Text.font.drawString(g2, label, AppInfo.centerX, AppInfo.centerY + 20, 2);
        // Name and money come straight from the shared player on every frame.
        Text.font.drawString(g2, new StringBuffer("Tên: ").append(GameMidlet.player.name).toString(), AppInfo.centerX, AppInfo.centerY + 40, 2);
        Text.font.drawString(g2, new StringBuffer("Tiền: ").append(GameMidlet.player.getMoney()).toString(), AppInfo.centerX, AppInfo.centerY + 53, 2);

        // Base paint runs after the screen content, so anything it draws lands on top.
        super.paint(g);
    }
}
