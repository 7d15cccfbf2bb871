package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import stubs.GameServer.Account;
import stubs.GameServer.Conn;
import stubs.GameServer.FarmItem;
import stubs.GameServer.Out;

/**
 * A stand-in for the game's server's part of the farm: one farm per account while it runs, its
 * crops growing by stage over time, its animals, barn, supplies and farm account, and the money
 * moved between the main and the farm account. Time goes by in steps of {@code farm.tick}
 * milliseconds (system property, default 20000), counted when a farm is next asked for.
 *
 * <p>Codes, bodies in order:
 * <ul>
 * <li>70 in (PacketSender.sendFarm): b action, i owner, s item, b arg. 0 show the owner's farm; 1
 * plant seed item on plot arg; 2 use supply item on plot arg (101..103 meet the crop's needs,
 * 104..106 make it grow a stage) or feed (108 the cows, 109 the pigs, 110 the dog); 3 harvest plot
 * arg (item 0), collect the eggs (item 50) or the milk (51); 4 buy arg of item (a seed or a
 * supply) with the farm account; 5 sell all of product item into the farm account. Actions 1..5
 * only on one's own farm. Out: 70 the farm; when refused, then -9 U text.
 * <li>70 out (AreaHandler): i owner, U owner's name, i the asker's farm account, b pet type, b n
 * seeds, n x item, b n supplies (101..110), n x item, b n products, n x item, b n plots, n x (s
 * crop or 0, b stage 0..7 (7 ripe), b needs: bit 0 fertiliser, 1 pesticide, 2 herbicide), b
 * chickens, b cows, b pigs, b fed (bit 1 the cows' trough, 2 the pigs', 3 the dog's bowl), b eggs,
 * b milk, b n dogs, n x s id. An item: s id, U name, i price, i gold price (0), s quantity.
 * <li>30 and 31 in on the farm (handler 10): b page. Out: Thần nông (30, by the farm's experience) and
 * Phú nông (31, by its account) in the rows of Players.topList, each with the farm account and
 * ending in b level, b percent of the farm.
 * <li>-33 in (ChooseQuantityAction): b direction (0 main to farm account, 1 back), i amount. Out:
 * -33 i change of the main account, b 1; then 70, the farm on the asker's screen; or -9 when the
 * account it comes from holds less.
 * </ul>
 */
final class Farm implements GameServer.Job {
    static final int PLOTS = 20, RIPE = 7, FRUITS = 5, EGGS = 50, MILK = 51;

    /** One account's farm. */
    static final class Land {
        int money = 2000, exp, chickens = 3, cows = 2, pigs = 2, dogs = 1, fed, eggs, milk;
        final int[] crop = new int[PLOTS], stage = new int[PLOTS], needs = new int[PLOTS];
        /** By item id: seeds held, supplies in stock, products in the barn. */
        final Map<Integer, Integer> seeds = new TreeMap<Integer, Integer>(), stock = new TreeMap<Integer, Integer>(),
                barn = new TreeMap<Integer, Integer>();
        long time = System.currentTimeMillis();

        Land() {
            for (int id = 101; id <= 110; id++) {
                stock.put(id, 1);
            }
        }
    }

    private final GameServer server;
    private final Map<Integer, Land> farms = new HashMap<Integer, Land>();
    /** The owner of the farm each connection was last shown. */
    private final Map<Conn, Integer> shown = new HashMap<Conn, Integer>();

    Farm(GameServer server) {
        this.server = server;
    }

    Land of(int id) {
        return farms.computeIfAbsent(id, k -> new Land());
    }

    public boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        if (command == -33) {
            transfer(c, in.readByte(), in.readInt());
            return true;
        }
        if ((command == 30 || command == 31) && c.zone == 10) {
            // Thần nông by the farm's experience, Phú nông by its account.
            c.send(command, Players.topList(server, in.readByte(), Comparator.comparingInt((Account x) -> command == 30
                    ? of(x.id).exp : of(x.id).money), (o, x) -> level(Players.row(o, x, of(x.id).money), of(x.id).exp)));
            return true;
        }
        if (command != 70) {
            return false;
        }
        int action = in.readByte(), owner = in.readInt(), item = in.readShort(), arg = in.readByte();
        Account a = server.accountsById.get(owner);
        String problem;
        if (a == null || a.gender == 0) {
            problem = "Không có nông trại này.";
        } else if (action != 0 && owner != c.account.id) {
            problem = "Bạn chỉ làm được việc này ở nông trại của mình.";
        } else {
            problem = act(of(owner), action, item, arg);
        }
        GameServer.log(c.who() + " farm " + owner + ": action " + action + ", item " + item + ", arg " + arg
                + (problem == null ? "" : ", refused: " + problem));
        // A refusal shows the farm as it is now, then says why.
        if (a != null && a.gender != 0) {
            show(c, a);
        }
        if (problem != null) {
            c.send(-9, new Out().u(problem));
        }
        return true;
    }

    /** The farm's level and percent, experience counted as MenuPanel.setExp counts it. */
    static Out level(Out o, int exp) {
        int level = 0;
        for (; exp >= (level + 1) * 100; level++) {
            exp -= (level + 1) * 100;
        }
        return o.b(level).b(exp / (level + 1));
    }

    public void disconnected(Conn c) {
        shown.remove(c);
    }

    /** Steps the farm on to now: crops grow while they need nothing, animals eat and give. */
    static void grow(Land f) {
        long tick = Math.max(1, Long.getLong("farm.tick", 20000));
        long now = System.currentTimeMillis();
        // A crop ripens in seven steps: no more are counted at once.
        int steps = (int) Math.min(RIPE + 1, (now - f.time) / tick);
        f.time = steps > RIPE ? now : f.time + steps * tick;
        for (; steps > 0; steps--) {
            for (int i = 0; i < PLOTS; i++) {
                if (f.crop[i] != 0 && f.stage[i] < RIPE && f.needs[i] == 0 && ++f.stage[i] < RIPE && f.stage[i] % 2 == 0) {
                    // Stages 2, 4 and 6 ask for fertiliser, pesticide and herbicide in turn.
                    f.needs[i] = 1 << f.stage[i] / 2 - 1;
                }
            }
            if ((f.fed & 2) != 0) {
                f.milk += f.cows;
            }
            // The chickens peck their food (107) from the stock and lay.
            if (f.eggs < 10 && take(f.stock, 107, 1)) {
                f.eggs += f.chickens;
            }
            f.fed = 0;
        }
    }

    private static boolean take(Map<Integer, Integer> m, int id, int n) {
        int has = m.getOrDefault(id, 0);
        if (has < n) {
            return false;
        }
        if (has == n) {
            m.remove(id);
        } else {
            m.put(id, has - n);
        }
        return true;
    }

    /** Does the action on the farm; the refusal's text, or null. */
    static String act(Land f, int action, int item, int arg) {
        grow(f);
        FarmItem it = GameServer.CATALOGUE.farmItem(item);
        boolean plot = arg >= 0 && arg < PLOTS;
        switch (action) {
            case 0:
                return null;
            case 1:
                if (!plot || f.crop[arg] != 0) {
                    return "Hãy chọn một ô đất trống.";
                }
                if (it == null || item >= EGGS || !take(f.seeds, item, 1)) {
                    return "Bạn không có hạt giống này.";
                }
                f.crop[arg] = item;
                f.stage[arg] = f.needs[arg] = 0;
                return null;
            case 2:
                if (item >= 108 && item <= 110) {
                    int bit = 1 << item - 107;
                    if ((f.fed & bit) != 0) {
                        return "Máng ăn vẫn còn đầy.";
                    }
                    if (!take(f.stock, item, 1)) {
                        return "Đã hết " + it.name;
                    }
                    f.fed |= bit;
                    return null;
                }
                if (item < 101 || item > 106 || !plot || f.crop[arg] == 0) {
                    return "Hãy chọn một ô đất có cây.";
                }
                if (item <= 103 ? (f.needs[arg] >> item - 101 & 1) == 0 : f.needs[arg] != 0 || f.stage[arg] >= RIPE) {
                    return "Cây không cần " + it.name + ".";
                }
                if (!take(f.stock, item, 1)) {
                    return "Đã hết " + it.name;
                }
                if (item <= 103) {
                    f.needs[arg] &= ~(1 << item - 101);
                } else if (++f.stage[arg] < RIPE && f.stage[arg] % 2 == 0) {
                    f.needs[arg] = 1 << f.stage[arg] / 2 - 1;
                }
                return null;
            case 3:
                if (item == EGGS || item == MILK) {
                    int n = item == EGGS ? f.eggs : f.milk;
                    if (n == 0) {
                        return item == EGGS ? "Chưa có trứng." : "Chưa có sữa.";
                    }
                    f.barn.merge(item, n, Integer::sum);
                    if (item == EGGS) {
                        f.eggs = 0;
                    } else {
                        f.milk = 0;
                    }
                    return null;
                }
                if (!plot || f.crop[arg] == 0 || f.stage[arg] < RIPE) {
                    return "Chưa có gì để thu hoạch.";
                }
                f.barn.merge(f.crop[arg], FRUITS, Integer::sum);
                f.crop[arg] = f.stage[arg] = f.needs[arg] = 0;
                f.exp += 10;
                return null;
            case 4:
                if (it == null || it.price <= 0 || arg <= 0) {
                    return "Không mua được món này.";
                }
                if (f.money < it.price * arg) {
                    return "Tài khoản nông trại không đủ tiền.";
                }
                f.money -= it.price * arg;
                (item < EGGS ? f.seeds : f.stock).merge(item, arg, Integer::sum);
                return null;
            case 5: {
                int n = f.barn.getOrDefault(item, 0);
                if (it == null || n == 0) {
                    return "Trong kho không có món này.";
                }
                f.barn.remove(item);
                f.money += it.sellPrice * n;
                return null;
            }
            default:
                return "Việc này không làm được.";
        }
    }

    /** Sends the owner's farm (70) to c. */
    void show(Conn c, Account owner) {
        Land f = of(owner.id);
        shown.put(c, owner.id);
        Out o = new Out().i(owner.id).u(owner.user).i(of(c.account.id).money).b(0);
        Map<Integer, Integer> supplies = new TreeMap<Integer, Integer>();
        int crops = 0;
        for (FarmItem it : GameServer.CATALOGUE.farmItems) {
            crops += it.id < EGGS ? 1 : 0;
            if (it.id > 100) {
                supplies.put(it.id, f.stock.getOrDefault(it.id, 0));
            }
        }
        o.b(crops);
        for (FarmItem it : GameServer.CATALOGUE.farmItems) {
            if (it.id < EGGS) {
                item(o, it.id, it.price, f.seeds.getOrDefault(it.id, 0));
            }
        }
        items(o.b(supplies.size()), supplies, false);
        items(o.b(f.barn.size()), f.barn, true);
        o.b(PLOTS);
        for (int i = 0; i < PLOTS; i++) {
            o.s(f.crop[i]).b(f.stage[i]).b(f.needs[i]);
        }
        o.b(f.chickens).b(f.cows).b(f.pigs).b(f.fed).b(f.eggs).b(f.milk).b(f.dogs);
        for (int i = 1; i <= f.dogs; i++) {
            o.s(i);
        }
        c.send(70, o);
    }

    private static void items(Out o, Map<Integer, Integer> m, boolean selling) {
        for (Map.Entry<Integer, Integer> e : m.entrySet()) {
            FarmItem it = GameServer.CATALOGUE.farmItem(e.getKey());
            item(o, it.id, selling ? it.sellPrice : it.price, e.getValue());
        }
    }

    private static void item(Out o, int id, int price, int quantity) {
        o.s(id).u(GameServer.CATALOGUE.farmItem(id).name).i(price).i(0).s(quantity);
    }

    /** -33: money between the main account (0 to the farm) and the farm account (1 back). */
    private void transfer(Conn c, int direction, int amount) {
        Account a = c.account;
        Land f = of(a.id);
        if (amount <= 0 || (direction == 0 ? a.money : f.money) < amount) {
            c.send(-9, new Out().u(direction == 0 ? "Tài khoản chính không đủ tiền." : "Tài khoản nông trại không đủ tiền."));
            return;
        }
        int change = direction == 0 ? -amount : amount;
        GameServer.log(c.who() + " moves " + amount + (direction == 0 ? " to" : " from") + " the farm account");
        a.money += change;
        f.money -= change;
        c.send(-33, new Out().i(change).b(1));
        Account owner = server.accountsById.get(shown.getOrDefault(c, a.id));
        show(c, owner);
    }
}
