/*
 * Routes each server message to the client's screens and shared state by its command number,
 * reading payload fields through m.reader() in the exact order the server wrote them. handlePacket
 * first tries the commands that are handled in every phase. Any other command goes to the
 * registered delegate, or, when no delegate is set, to the login-phase commands (server list,
 * error text, login result). Screens are reached through their static getInstance singletons, and
 * shared data through static fields on GameMidlet, AppInfo and others. The two static handlers
 * decode paged player lists for FriendScreen; an IOException while reading is only printed, and
 * whatever a case had already done stays in place.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.AppInfo;
import main.GameMidlet;

public final class MessageDispatcher {
    private DialogActions helper = new DialogActions();
    private static MessageDispatcher instance;
    /**
     * When non-null, it receives every command the first switch does not handle, and the -1
     * handler case only changes screens while it is set.
     */
    public PacketListener delegate;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static MessageDispatcher getInstance() {
        if (MessageDispatcher.instance == null) {
            MessageDispatcher.instance = new MessageDispatcher();
        }
        return MessageDispatcher.instance;
    }

    public final void handlePacket(final Message m) {
        GameUtil.log("SvDisMain   " + m.command);
        try {
            switch (m.command) {
            case -54: {
                final String type3 = m.reader().readUTF();
                final String targetUser = m.reader().readUTF();
                final String access = m.reader().readUTF();
                // Unlike the other cases, this one ends with break rather than return, so the
                // message then continues below to the delegate or to the login-phase switch.
                AppInfo.showConfirm(type3, new ConfirmRequestAction(targetUser, access));
                break;
            }
            case -53: {
                final byte mode = m.reader().readByte();
                final String name3 = m.reader().readUTF();
                // Mode 0 asks for a confirmation handled by AcceptAction; any other mode only
                // shows the text.
                if (mode == 0) {
                    AppInfo.showConfirm(name3, new AcceptAction());
                    return;
                }
                AppInfo.showMessage(name3);
                return;
            }
            case -52: {
                final String num2 = m.reader().readUTF();
                final int sent = m.reader().readInt();
                System.out.println("on request number");
                // The number is kept on the login screen and also saved under "numSupport", so it
                // survives a restart.
                LoginScreen.getInstance().supportNumber = num2;
                GameUtil.saveString("numSupport", num2);
                return;
            }
            case -51: {
                final byte type2 = m.reader().readByte();
                // After the type byte, every remaining byte of the payload is passed on as one
                // array.
                final byte[] arr2 = new byte[m.reader().available()];
                m.reader().read(arr2);
                SoundPlayer.current.onData(arr2, type2);
                return;
            }
            case -50: {
                final String name = m.reader().readUTF();
                final byte isSuccess = m.reader().readByte();
                SoundPlayer.current.onResult(name, isSuccess);
                return;
            }
            case -49: {
                final byte mode = m.reader().readByte();
                final String name2 = m.reader().readUTF();
                final short len2 = m.reader().readShort();
                short[] data = null;
                // A length of 0 or less leaves data null, so showItemShop gets null rather than an
                // empty array.
                if (len2 > 0) {
                    data = new short[len2];
                    for (int i = 0; i < len2; ++i) {
                        data[i] = m.reader().readShort();
                    }
                }
                ChatScreen.getInstance().showItemShop(mode, name2, data);
                return;
            }
            case -48: {
                final int amount = m.reader().readInt();
                final short size = m.reader().readShort();
                ChatScreen.getInstance();
                ChatScreen.showStatChange(amount, size);
                return;
            }
            case -47: {
                // Each entry is a short part id, a byte durability and a UTF string, repeated
                // count times.
                final short count = m.reader().readShort();
                final Vector v = new Vector();
                for (int i = 0; i < count; ++i) {
                    final ItemEntry player = new ItemEntry();
                    player.partId = m.reader().readShort();
                    player.durability = m.reader().readByte();
                    player.text = m.reader().readUTF();
                    v.addElement(player);
                }
                ChatScreen.getInstance().setInventory(v);
                return;
            }
            case -42: {
                // Per object the layout is an ignored short, five strings, then a byte count of
                // three-byte map entries (type, x, y). With a count of 2, both full blocks come
                // first, followed by two kind bytes assigned in the same order.
                final byte count = m.reader().readByte();
                final Vector v = new Vector();
                for (int i = 0; i < count; ++i) {
                    final ItemData is = new ItemData();
                    m.reader().readShort();
                    is.label = m.reader().readUTF();
                    is.detail = m.reader().readUTF();
                    is.summary = m.reader().readUTF();
                    is.link = m.reader().readUTF();
                    is.extra = m.reader().readUTF();
                    is.entries = new Vector();
                    final byte size = m.reader().readByte();
                    for (int s4 = 0; s4 < size; ++s4) {
                        final MapItemEntry mi = new MapItemEntry();
                        mi.type = m.reader().readByte();
                        mi.x = m.reader().readByte();
                        mi.y = m.reader().readByte();
                        is.entries.addElement(mi);
                    }
                    v.addElement(is);
                }
                // the status bytes follow after all entries
                for (int i = 0; i < count; ++i) {
                    ((ItemData) v.elementAt(i)).kind = m.reader().readByte();
                }
                AvatarStore.setObjects(v);
                return;
            }
            case -36: {
                // Read and handled exactly like -48: an int amount, then a short size.
                final int amount = m.reader().readInt();
                final short size = m.reader().readShort();
                ChatScreen.getInstance();
                ChatScreen.showStatChange(amount, size);
                return;
            }
            case -35: {
                final boolean success = m.reader().readBoolean();
                // The dialog closes before either outcome; on failure, an error message is shown
                // instead.
                AppInfo.closeDialog();
                CharacterCreate.getInstance();
                if (success) {
                    CityMapScreen.getInstance().show();
                    return;
                }
                AppInfo.showMessage("Tạo nhân vật không thành công.");
                return;
            }
            case -33: {
                final int amount = m.reader().readInt();
                final byte type = m.reader().readByte();
                // Type 1 is money: a positive amount is shown with a "+", so 50 shows "+50", while
                // -20 already carries its sign and 0 shows "0". Type 2 adds to balances[2]; any
                // other type is read and dropped.
                if (type == 1) {
                    AppInfo.showFloatingText((amount > 0 ? "+" : "") + amount, GameMidlet.player.posX, GameMidlet.player.posY, 0);
                    GameMidlet.player.setMoney(GameMidlet.player.getMoney() + amount);
                    return;
                }
                if (type == 2) {
                    GameMidlet.player.balances[2] += amount;
                }
                return;
            }
            case -32: {
                // The top-up options (title, SMS text or http link, SMS number) until the end;
                // the account screen opens on them over the screen on display.
                final Vector options = new Vector();
                while (m.reader().available() > 0) {
                    final TextRecord option = new TextRecord();
                    option.title = m.reader().readUTF();
                    option.subtitle = m.reader().readUTF();
                    option.detail = m.reader().readUTF();
                    options.addElement(option);
                }
                AppInfo.closeDialog();
                AccountScreen.getInstance().setItems(options);
                AccountScreen.getInstance().show(AppInfo.currentScreen);
                return;
            }
            case -30: {
                final String sender = m.reader().readUTF();
                final boolean available = m.reader().readBoolean();
                final String mobi = m.reader().readUTF();
                final String mobiSMS = m.reader().readUTF();
                AppInfo.closeDialog();
                if (!available) {
                    AppInfo.showMessage("Game ID này đã bị người khác sử dụng. Xin chọn Game ID khác.");
                    return;
                }
                // The SMS text is mobi, followed directly by the user name, a space and
                // LoginScreen.versionTag; it goes to the number in mobiSMS through the sms:
                // scheme, and SmsSentAction receives the three values for the outcome.
                final String content = new StringBuffer(String.valueOf(mobi)).append(sender).append(" ").append(LoginScreen.versionTag).toString();
                final String smsMobi = "sms://" + mobiSMS;
                final SmsSentAction smsHandler = new SmsSentAction(mobi, sender, mobiSMS);
                GameMidlet.sendSms(content, smsMobi, smsHandler, new SendErrorCallback());
                return;
            }
            case -23: {
                final Vector arr = new Vector();
                // Records of three strings are read until the payload runs out, since no count is
                // sent; the list opens over the current screen before the dialog closes.
                while (m.reader().available() > 0) {
                    final ItemData ss = new ItemData();
                    ss.label = m.reader().readUTF();
                    ss.detail = m.reader().readUTF();
                    ss.extra = m.reader().readUTF();
                    arr.addElement(ss);
                }
                InfoListScreen.getInstance().setEntries(arr);
                InfoListScreen.getInstance().show(AppInfo.currentScreen);
                AppInfo.closeDialog();
                return;
            }
            case -22: {
                final int id = m.reader().readInt();
                final PlayerStats attr = new PlayerStats();
                // An id of -1 carries no stat bytes, and a fresh PlayerStats is passed on as is.
                if (id != -1) {
                    attr.level = m.reader().readByte();
                    attr.experience = m.reader().readByte();
                    attr.health = m.reader().readByte();
                    attr.aggression = m.reader().readByte();
                    attr.charm = m.reader().readByte();
                    attr.happiness = m.reader().readByte();
                    attr.satiety = m.reader().readByte();
                }
                ChatScreen.getInstance().updateStats(id, attr);
                AppInfo.closeDialog();
                return;
            }
            case -21: {
                final MenuPanel requester = new MenuPanel();
                requester.id = m.reader().readInt();
                requester.name = m.reader().readUTF();
                ChatScreen.getInstance().showFriendRequest(requester);
                return;
            }
            case -19: {
                final MenuPanel friend = new MenuPanel();
                friend.id = m.reader().readInt();
                friend.name = m.reader().readUTF();
                final boolean accepted = m.reader().readBoolean();
                ChatScreen.getInstance();
                ChatScreen.onFriendResponse(friend, accepted);
                return;
            }
            case -18: {
                final short len4 = m.reader().readShort();
                final Vector mlist = new Vector();
                for (int n2 = 0; n2 < len4; ++n2) {
                    final MenuPanel mp = new MenuPanel();
                    mp.id = m.reader().readInt();
                    mp.setName(m.reader().readUTF());
                    mp.points = m.reader().readByte();
                    final byte invlen = m.reader().readByte();
                    for (int n3 = 0; n3 < invlen; ++n3) {
                        mp.addItem(new ItemEntry(m.reader().readShort()));
                    }
                    // A final byte of -2 marks the friend as not online; any other value counts as
                    // online.
                    mp.online = (m.reader().readByte() != -2);
                    ChatScreen.getInstance();
                    ChatScreen.loadAvatar(mp);
                    mlist.addElement(mp);
                }
                AppInfo.closeDialog();
                // Shown with list kind 2, the same call the slot-list handlers make with kinds 1
                // and 0.
                FriendScreen.getInstance().setItems(2, mlist, AppInfo.currentScreen);
                return;
            }
            case -10: {
                final String s3 = m.reader().readUTF();
                boolean withAction = false;
                // The flag is optional and is read only if bytes remain, so a message carrying
                // just the text shows a plain message.
                if (m.reader().available() > 0) {
                    withAction = m.reader().readBoolean();
                }
                if (withAction) {
                    AppInfo.showAlert(s3, new ReturnToLoginAction());
                    return;
                }
                AppInfo.showMessage(s3);
                return;
            }
            case -9: {
                final String s2 = m.reader().readUTF();
                AppInfo.showMessage(s2);
                return;
            }
            case -8: {
                final String url2 = m.reader().readUTF();
                WebScreen.getInstance().setUrl(url2);
                WebScreen.getInstance().show();
                return;
            }
            case -7: {
                final String title = m.reader().readUTF();
                final String url = m.reader().readUTF();
                final OpenUrlAction openAction = new OpenUrlAction(url);
                final Vector items = new Vector();
                items.addElement(new MenuItem("OK", openAction));
                items.addElement(new MenuItem("Đóng", new DismissDialogAction()));
                // The shared menu is deactivated before the new two-item menu is shown, and
                // dialogOpen is set afterwards; OK opens the URL and "Đóng" dismisses.
                AppInfo.menu.active = false;
                AppInfo.showMenu(title, items);
                DialogActions.dialogOpen = true;
                return;
            }
            case -6: {
                final int senderId = m.reader().readInt();
                final String name = m.reader().readUTF();
                final String text = m.reader().readUTF();
                // The unread counter grows only when the message screen is not the one on display;
                // the conversation is opened and the line added either way.
                if (AppInfo.currentScreen != MessageScreen.getInstance()) {
                    ++BaseScreen.unreadCount;
                }
                MessageScreen.getInstance().openConversation(senderId, name);
                MessageScreen.getInstance().addMessage(name + ": " + text);
                return;
            }
            case -1: {
                final byte handler = m.reader().readByte();
                GameUtil.log("on get handler: " + handler);
                // handlerId still holds the previous handler here, because the new value is stored
                // only at the end of this case.
                if (GameMidlet.handlerId == 9) {
                    DialogActions.dialogOpen = false;
                }
                // Screen changes happen only while a delegate is set, and handler values other
                // than 3, 8, 9 and 10 change nothing; handlerId is updated in every case.
                if (getInstance().delegate != null) {
                    switch (handler) {
                    case 3: {
                        PacketHandler.register();
                        ChatScreen.getInstance();
                        ChatScreen.startCasinoGame();
                        break;
                    }
                    case 8: {
                        HomeHandler.register();
                        // A pending action other than -1 enters the room and loads map 57 plus the
                        // room type, so room type 2 loads map 59; otherwise the city map opens.
                        if (ChatScreen.pendingAction != -1) {
                            RoomScreen.getInstance().setup(ChatScreen.pendingAction, GameMidlet.player);
                            final RoomScreen room = RoomScreen.getInstance();
                            AppInfo.background.loadMap(57 + room.roomType);
                            GameMidlet.player.doAction(4);
                            room.leftCommand = ChatScreen.getInstance().menuItem;
                            AppInfo.closeDialog();
                            RoomScreen.getInstance().show();
                            break;
                        }
                        AppInfo.closeDialog();
                        CityMapScreen.getInstance().show();
                        break;
                    }
                    case 9: {
                        ParkHandler.register();
                        // Coming from handler 3, it joins with 10. Otherwise, a pending action
                        // joins with 12 for room types above 3 and with 9 for the rest, then
                        // clears the pending action. With neither, the city map sends its state
                        // action.
                        if (GameMidlet.handlerId == 3) {
                            PacketSender.getInstance().sendJoinPark(10, -1);
                            break;
                        }
                        if (ChatScreen.pendingAction != -1) {
                            if (RoomScreen.getInstance().roomType > 3) {
                                PacketSender.getInstance().sendJoinPark(12, -1);
                            } else {
                                PacketSender.getInstance().sendJoinPark(9, -1);
                            }
                            ChatScreen.pendingAction = -1;
                            break;
                        }
                        CityMapScreen.getInstance().sendStateAction();
                        break;
                    }
                    case 10: {
                        AreaHandler.register();
                        // An ItemCatalog.currentId of -1 opens the area screen; any other id loads
                        // map 26 and shows the effect renderer.
                        if (ItemCatalog.currentId == -1) {
                            AreaScreen.getInstance().show();
                            break;
                        }
                        AppInfo.background.loadMap(26);
                        EffectRenderer.prepare();
                        EffectRenderer.getInstance().show();
                        AppInfo.closeDialog();
                        break;
                    }
                    default:
                        break;
                    }
                }
                GameMidlet.handlerId = handler;
                return;
            }
            case 34: {
                final int id = m.reader().readInt();
                // Id -1 means the info cannot be shown; otherwise the fields follow, with one
                // short read and skipped between gold and experience.
                if (id != -1) {
                    final String name = m.reader().readUTF();
                    final int gold = m.reader().readInt();
                    m.reader().readShort();
                    final int exp = m.reader().readInt();
                    final int win = m.reader().readInt();
                    final int lose = m.reader().readInt();
                    final int draw = m.reader().readInt();
                    final int quit = m.reader().readInt();
                    // The MenuPanel serves only as a converter here: setExp turns the experience
                    // into the level and level percent used in the text.
                    final MenuPanel info = new MenuPanel();
                    info.setExp(exp);
                    AppInfo.showMessage(new StringBuffer("Tên: ").append(name).append(". ").append("Tiền: ").append(gold).append("$. Level: ").append(info.level).append("+").append(info.levelPercent).append("%. ").append("Thắng").append(": ").append(win).append(". ").append("Thua").append(": ").append(lose).append(". ").append("Hòa").append(": ").append(draw).append(". ").append("Bỏ cuộc").append(": ").append(quit).toString());
                    return;
                }
                AppInfo.showMessage("Không thể xem thông tin");
                return;
            }
            default:
                break;
            }
            // anything not handled above goes to the delegate, or to the login messages when there is none
            if (delegate != null) {
                delegate.handle(m);
                return;
            }
            switch (m.command) {
            case -2: {
                // The server list, in the layout of the "avatarSV" record; the list reopens with it.
                final byte[] servers = new byte[m.reader().available()];
                m.reader().read(servers);
                // The raw bytes are saved as they arrived, with saveRecord inverting them in
                // storage. loadServerInfo then reads them back before the login form is submitted
                // again.
                GameUtil.saveRecord("avatarSV", servers);
                AvatarStore.loadServerInfo();
                AppInfo.closeDialog();
                LoginScreen.clearChoosingServer(LoginScreen.getInstance(), false);
                LoginScreen.getInstance().submit();
                return;
            }
            case -5: {
                final String s = m.reader().readUTF();
                AppInfo.showMessage(s);
                return;
            }
            case -4: {
                GameMidlet.player = new MenuPanel();
                // The farm last shown was the last account's: the farm area asks for and loads this one's.
                ItemCatalog.currentId = EffectRenderer.ownerId = -1;
                // Field order: id; item count and part ids; gender; level and experience; money;
                // health, aggression, charm, happiness and satiety; balances[2]; rank; then
                // durability and text for each item, in the same order as the part ids.
                GameMidlet.player.id = m.reader().readInt();
                GameMidlet.player.setName(LoginScreen.getInstance().userField.getText());
                final byte len = m.reader().readByte();
                GameMidlet.player.items = new Vector();
                for (int i = 0; i < len; ++i) {
                    final ItemEntry item = new ItemEntry();
                    item.partId = m.reader().readShort();
                    GameMidlet.player.addItem(item);
                }
                GameMidlet.player.gender = m.reader().readByte();
                GameMidlet.stats.level = m.reader().readByte();
                GameMidlet.stats.experience = m.reader().readByte();
                GameMidlet.player.setMoney(m.reader().readInt());
                GameMidlet.stats.health = m.reader().readByte();
                GameMidlet.stats.aggression = m.reader().readByte();
                GameMidlet.stats.charm = m.reader().readByte();
                GameMidlet.stats.happiness = m.reader().readByte();
                GameMidlet.stats.satiety = m.reader().readByte();
                GameMidlet.player.balances[2] = m.reader().readInt();
                GameMidlet.player.rank = m.reader().readByte();
                for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
                    final ItemEntry item2 = (ItemEntry) GameMidlet.player.items.elementAt(i);
                    item2.durability = m.reader().readByte();
                    item2.text = m.reader().readUTF();
                }
                GameMidlet.player.setName(LoginScreen.getInstance().userField.getText());
                // Credentials are saved and the login count raised only after the whole payload
                // has been read without error.
                LoginScreen.getInstance().saveCredentials();
                ++AppInfo.loginCount;
                HomeHandler.register();
                // A value of -1 asks for the catalogue versions first; the city map opens once the
                // catalogue has loaded. Any other value goes straight to the city map.
                if (AvatarStore.pendingSaves == -1) {
                    PacketSender.getInstance().requestVersions();
                } else {
                    CityMapScreen.getInstance().show();
                }
                SettingsScreen.getInstance().load();
                return;
            }
            default:
                return;
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads a page byte, then players until the payload ends. Each entry's tail depends on
     * WorldMap.currentMap: on map 25, two bytes give level and percent directly; otherwise an int
     * experience is converted by setExp. The page is stored at listPages[tabMode / 4], so tab mode
     * 4 writes index 1. An empty page other than 0 requests page 0 instead; otherwise the list is
     * shown as kind 1, and FriendScreen opens if it is not already current.
     */
    public static void handleSlotListFirst(final Message m) {
        try {
            final byte page = m.reader().readByte();
            final Vector v = new Vector();
            while (m.reader().available() > 0) {
                final MenuPanel player = new MenuPanel();
                player.id = m.reader().readInt();
                player.setName(m.reader().readUTF());
                player.setMoney(m.reader().readInt());
                player.frame = 0;
                final byte len = m.reader().readByte();
                for (int i = 0; i < len; ++i) {
                    player.addItem(new ItemEntry(m.reader().readShort()));
                }
                if (WorldMap.currentMap == 25) {
                    player.level = m.reader().readByte();
                    player.levelPercent = m.reader().readByte();
                }
                else {
                    player.setExp(m.reader().readInt());
                }
                player.online = true;
                v.addElement(player);
            }
            AppInfo.closeDialog();
            FriendScreen.getInstance().listPages[FriendScreen.getInstance().tabMode / 4] = page;
            if (v.size() == 0 && page != 0) {
                MessageSender.getInstance().requestFirstList(0);
            }
            else {
                FriendScreen.getInstance().setItems(1, v, AppInfo.currentScreen);
                if (AppInfo.currentScreen != FriendScreen.getInstance()) {
                    FriendScreen.getInstance().show();
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same layout and flow as handleSlotListFirst, except that the page goes to
     * listOffsets[tabMode / 2] (tab mode 4 writes index 2), the retry uses requestSecondList, and
     * the list is shown as kind 0.
     */
    public static void handleSlotListSecond(final Message m) {
        try {
            final byte page = m.reader().readByte();
            final Vector v = new Vector();
            while (m.reader().available() > 0) {
                final MenuPanel player = new MenuPanel();
                player.id = m.reader().readInt();
                player.setName(m.reader().readUTF());
                player.setMoney(m.reader().readInt());
                player.frame = 0;
                final byte len = m.reader().readByte();
                for (int i = 0; i < len; ++i) {
                    player.addItem(new ItemEntry(m.reader().readShort()));
                }
                if (WorldMap.currentMap == 25) {
                    player.level = m.reader().readByte();
                    player.levelPercent = m.reader().readByte();
                }
                else {
                    player.setExp(m.reader().readInt());
                }
                player.online = true;
                v.addElement(player);
            }
            AppInfo.closeDialog();
            FriendScreen.getInstance().listOffsets[FriendScreen.getInstance().tabMode / 2] = page;
            if (v.size() == 0 && page != 0) {
                MessageSender.getInstance().requestSecondList(0);
            }
            else {
                FriendScreen.getInstance().setItems(0, v, AppInfo.currentScreen);
                if (AppInfo.currentScreen != FriendScreen.getInstance()) {
                    FriendScreen.getInstance().show();
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
