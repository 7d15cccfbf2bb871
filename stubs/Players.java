package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import stubs.GameServer.Account;
import stubs.GameServer.Conn;
import stubs.GameServer.Out;
import stubs.GameServer.Part;

/**
 * Stands in for the game's server's part for players: friends (asked, answered, listed, deleted;
 * kept while it runs), the top lists, an account's record, and the own chest (use, discard,
 * upgrade). Every code here is a request's, answered with the same code or one the client reads.
 */
final class Players implements GameServer.Job {
    /** Rows of a top list page. */
    static final int PAGE = 10;
    /** What a chest upgrade costs, times the level it goes to. */
    static final int CHEST_PRICE = 10000;

    private final GameServer server;
    /** Friends by account id, both ways. */
    private final Map<Integer, Set<Integer>> friends = new HashMap<Integer, Set<Integer>>();
    /** Who asked whom: by the asked account's id, the ids that asked it. */
    private final Map<Integer, Set<Integer>> asked = new HashMap<Integer, Set<Integer>>();

    Players(GameServer server) {
        this.server = server;
    }

    public boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        Account a = c.account;
        switch (command) {
            case -18:
                c.send(-18, friendList(a));
                return true;
            case -21: {
                Account to = server.accountsById.get(in.readInt());
                if (to == null || to.conn == null) {
                    c.send(-9, new Out().u("Người này không trực tuyến."));
                } else {
                    of(asked, to.id).add(a.id);
                    to.conn.send(-21, new Out().i(a.id).u(a.user));
                }
                return true;
            }
            case -19: {
                Account from = server.accountsById.get(in.readInt());
                boolean accept = in.readBoolean();
                if (from == null || !of(asked, a.id).remove(from.id)) {
                    c.send(-9, new Out().u("Lời mời kết bạn không còn."));
                    return true;
                }
                if (accept) {
                    of(friends, a.id).add(from.id);
                    of(friends, from.id).add(a.id);
                }
                if (from.conn != null) {
                    from.conn.send(-19, new Out().i(a.id).u(a.user).z(accept));
                }
                return true;
            }
            case -20: {
                int id = in.readInt();
                of(friends, a.id).remove(id);
                of(friends, id).remove(a.id);
                return true;
            }
            case 30:
            case 31:
                c.send(command, topList(server, in.readByte(), command == 30 ? Comparator.comparingInt(Players::exp)
                        : Comparator.comparingInt((Account x) -> x.money), (o, x) -> row(o, x, x.money).i(exp(x))));
                return true;
            case 34: {
                Account who = server.accountsById.get(in.readInt());
                // i id, U name, i money, s (not shown), i exp, i wins, i losses, i draws, i quits; i -1 when none
                c.send(34, who == null || who.gender == 0 ? new Out().i(-1)
                        : new Out().i(who.id).u(who.user).i(who.money).s(0).i(exp(who)).i(who.wins).i(who.losses)
                                .i(who.draws).i(who.quits));
                return true;
            }
            case -45:
                use(c, in.readShort());
                return true;
            case -46: {
                Integer id = Integer.valueOf(in.readShort());
                if (!a.chest.remove(id) && a.worn.remove(id)) {
                    server.toOthers(c, 56, new Out().i(a.id).s(id).done()); // the others take it off
                }
                return true;
            }
            case -38:
                upgradeChest(c, in.readShort());
                return true;
            default:
                return false;
        }
    }

    private static Set<Integer> of(Map<Integer, Set<Integer>> map, int id) {
        return map.computeIfAbsent(id, k -> new LinkedHashSet<Integer>());
    }

    /**
     * The friend list (-18) as MessageDispatcher reads it: s n, then each friend: i id, U name,
     * b points, b k, k×s worn parts, b online (-2 offline).
     */
    Out friendList(Account a) {
        Set<Integer> ids = of(friends, a.id);
        Out o = new Out().s(ids.size());
        for (int id : ids) {
            Account f = server.accountsById.get(id);
            parts(o.i(f.id).u(f.user).b(0), f).b(f.conn != null ? 1 : -2);
        }
        return o;
    }

    /**
     * A top list page (30 by experience, 31 by money, the most first) as handleSlotListFirst/Second
     * read it: b page, then the rows, each written by row. The farm's lists (map 25, Farm) come here too.
     */
    static Out topList(GameServer server, int page, Comparator<Account> by, BiConsumer<Out, Account> row) {
        List<Account> all = new ArrayList<Account>();
        for (Account x : server.accounts.values()) {
            if (x.gender != 0) {
                all.add(x);
            }
        }
        all.sort(by.reversed().thenComparingInt(x -> x.id));
        Out o = new Out().b(page);
        for (int i = page * PAGE; i >= 0 && i < Math.min(all.size(), page * PAGE + PAGE); i++) {
            row.accept(o, all.get(i));
        }
        return o;
    }

    /** A list row up to its last field: i id, U name, i money (on the farm its account), b k, k×s worn parts (then i exp, or on map 25 b level, b percent). */
    static Out row(Out o, Account a, int money) {
        return parts(o.i(a.id).u(a.user).i(money), a);
    }

    private static Out parts(Out o, Account a) {
        o.b(a.worn.size());
        for (int part : a.worn) {
            o.s(part);
        }
        return o;
    }

    /** All the experience of a level and percent, as MenuPanel.setExp counts it back: level L takes (L + 1) * 100. */
    static int exp(Account a) {
        return 50 * a.level * (a.level + 1) + a.experience * (a.level + 1);
    }

    /** Adds points (fewer when negative, never below none) to the experience, the level rising or falling as setExp counts it. */
    static void gain(Account a, int points) {
        int exp = Math.max(0, exp(a) + points);
        for (a.level = 0; exp >= (a.level + 1) * 100; a.level++) {
            exp -= (a.level + 1) * 100;
        }
        a.experience = exp / (a.level + 1);
    }

    /** Sử dụng on a chest part: worn in place of the part of its kind, seen by the park (56: i id, s part). */
    private void use(Conn c, int id) {
        Account a = c.account;
        Part p = GameServer.CATALOGUE.part(id);
        if (p == null || !a.chest.remove(Integer.valueOf(id))) {
            c.send(-9, new Out().u("Không có món đồ này trong rương."));
            return;
        }
        GameServer.wear(a, p);
        server.broadcastOrSelf(c, 56, new Out().i(a.id).s(id).done());
    }

    /** Nâng cấp rương: the next level is paid for with coins (-33), then told (-9). */
    private void upgradeChest(Conn c, int held) {
        Account a = c.account;
        int price = CHEST_PRICE * (a.chestLevel + 1);
        if (held != a.chestLevel) {
            GameServer.log(c.who() + " upgrades a chest of level " + held + ", which is " + a.chestLevel);
        }
        if (a.money < price) {
            c.send(-9, new Out().u("Bạn không đủ tiền nâng cấp rương (" + price + "$)."));
            return;
        }
        a.money -= price;
        a.chestLevel++;
        c.send(-33, new Out().i(-price).b(1));
        c.send(-9, new Out().u("Rương đồ đã lên cấp " + a.chestLevel + "."));
    }
}
