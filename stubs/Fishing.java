package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Future;

import stubs.GameServer.Account;
import stubs.GameServer.Conn;
import stubs.GameServer.Out;
import stubs.GameServer.Part;

/**
 * Stands in for the game's server's part fishing: the fishing grounds (parks 14, 15 and 16, off
 * park 13), the rounds of the anglers there, the catches kept in the accounts and sold, and the
 * anglers' records. Codes and bodies, each the parameters of FishingScene's method in order:
 * <ul>
 * <li>86 (empty; the client has just sent the tapped spot as its position): 86 Z allowed, U reason,
 * then (i angler, b 1 waiting, 2 bitten, 3 landed or missed) until end for each one fishing
 * there since before the player came (showResult, addFishing); each of those first comes as 58 i
 * id, s 2, b dir (the fishing pose, which addFishing asks for).
 * <li>82 (empty), the cast: 82 i id to everyone there (addHook). A few seconds later the server
 * sends on its own the bite, 83 i id, s catch (a fish's special part id), b pull, b reel
 * (startBite), to everyone there.
 * <li>84 Z landed: 84 i id, s result (the catch, now kept in the account, or -1: it got away) to
 * everyone there (failBite).
 * <li>85 (empty), the round is over: 85 i id to everyone there (stopFishing).
 * <li>88 i id, b 2: 88 i id, b level, b percent, i fish caught, s rank among the accounts (showInfo).
 * <li>Chat "banca" (Bán cá) sells the fish kept: -33 i money, b 1. Other chat ("cauca") is relayed.
 * </ul>
 */
final class Fishing implements GameServer.Job {
    static final int FIRST_GROUND = 14, LAST_GROUND = 16;
    /**
     * Per fish of the catalogue (CATALOGUE.fish, in order): its pull (the line's tension it takes
     * each frame) and the reel (what a right key gives back). A pull below the reel is landed, by
     * hand or by auto fishing; a pull equal to it gets away either way.
     */
    static final int[] PULL = { 1, 3, 2 }, REEL = { 30, 3, 25 };
    private final GameServer server;
    private final Random random = new Random();
    private final Map<Conn, Round> rounds = new HashMap<Conn, Round>();
    private final Map<Account, Record> records = new HashMap<Account, Record>();

    /** An angler at a spot: 0 ready to cast, 1 waiting, 2 bitten, 3 landed or missed. */
    private static final class Round {
        final int park, x, y;
        int state;
        Part fish;
        Future<?> bite;
        /** Those who were there at the cast and so were sent its hook (82). */
        final Set<Conn> told = new HashSet<Conn>();

        Round(int park, int x, int y) {
            this.park = park;
            this.x = x;
            this.y = y;
        }
    }

    /** What an account has caught: the count, the bites so far, and the fish not sold yet. */
    private static final class Record {
        int caught, bites;
        final List<Part> kept = new ArrayList<Part>();
    }

    Fishing(GameServer server) {
        this.server = server;
    }

    public boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        switch (command) {
            case 86:
                start(c);
                return true;
            case 82:
                cast(c);
                return true;
            case 84:
                land(c, in.readBoolean());
                return true;
            case 85:
                over(c);
                return true;
            case 88:
                info(c, in.readInt());
                return true;
            default:
                return false;
        }
    }

    public void disconnected(Conn c) {
        Round r = rounds.remove(c);
        if (r != null && r.bite != null) {
            r.bite.cancel(false);
        }
    }

    public boolean chat(Conn c, String text) {
        if (!text.equals("banca")) {
            return false;
        }
        Record rec = record(c.account);
        if (rec.kept.isEmpty()) {
            c.send(-9, new Out().u("Bạn không có cá để bán."));
            return true;
        }
        int money = 0;
        for (Part fish : rec.kept) {
            money += fish.coins;
        }
        GameServer.log(c.who() + " sold " + rec.kept.size() + " fish for " + money);
        rec.kept.clear();
        c.account.money += money;
        c.send(-33, new Out().i(money).b(1));
        return true;
    }

    private Record record(Account a) {
        Record rec = records.get(a);
        if (rec == null) {
            records.put(a, rec = new Record());
        }
        return rec;
    }

    /** The round is the angler's and it still stands at its spot. */
    private static boolean atSpot(Conn c, Round r) {
        return r != null && r.park == c.park && r.x == c.x && r.y == c.y;
    }

    private void start(Conn c) {
        String refusal = null;
        if (c.park < FIRST_GROUND || c.park > LAST_GROUND) {
            refusal = "Ở đây không câu cá được.";
        }
        for (Conn p : server.parkOf(c)) {
            Round r = rounds.get(p);
            if (p != c && atSpot(p, r) && r.x / 24 == c.x / 24 && r.y / 24 == c.y / 24) {
                refusal = "Chỗ này đã có người câu.";
            }
        }
        if (refusal != null) {
            c.send(86, new Out().z(false).u(refusal));
            return;
        }
        disconnected(c);
        rounds.put(c, new Round(c.park, c.x, c.y));
        Out o = new Out().z(true).u("");
        for (Conn p : server.parkOf(c)) {
            Round r = rounds.get(p);
            if (p != c && atSpot(p, r) && r.state > 0 && !r.told.contains(c)) {
                c.send(58, new Out().i(p.account.id).s(2).b(p.dir));
                o.i(p.account.id).b(r.state);
            }
        }
        c.send(86, o);
    }

    private void cast(Conn c) {
        Round r = rounds.get(c);
        if (!atSpot(c, r) || r.state != 0) {
            GameServer.log(c.who() + " cast away from a spot or twice, ignored");
            return;
        }
        r.state = 1;
        r.told.clear();
        r.told.addAll(server.parkOf(c));
        server.toAll(c, 82, new Out().i(c.account.id).done());
        r.bite = server.later(2000 + random.nextInt(2000), () -> bite(c, r));
    }

    /** The bite, on the server's timer: the angler's next fish, unless it has left its spot. */
    private void bite(Conn c, Round r) {
        if (rounds.get(c) != r || r.state != 1) {
            return;
        }
        if (!atSpot(c, r)) {
            rounds.remove(c);
            if (c.park == r.park) {
                server.toOthers(c, 85, new Out().i(c.account.id).done());
            }
            return;
        }
        Record rec = record(c.account);
        int k = rec.bites++ % GameServer.CATALOGUE.fish.size();
        Part fish = GameServer.CATALOGUE.fish.get(k);
        r.state = 2;
        r.fish = fish;
        server.toAll(c, 83, new Out().i(c.account.id).s(fish.id).b(PULL[k]).b(REEL[k]).done());
    }

    private void land(Conn c, boolean landed) {
        Round r = rounds.get(c);
        if (r == null || r.state != 2) {
            GameServer.log(c.who() + " finished a round with no bite, ignored");
            return;
        }
        r.state = 3;
        if (landed) {
            Record rec = record(c.account);
            rec.caught++;
            rec.kept.add(r.fish);
        }
        server.toAll(c, 84, new Out().i(c.account.id).s(landed ? r.fish.id : -1).done());
    }

    private void over(Conn c) {
        Round r = rounds.get(c);
        if (r == null) {
            return;
        }
        if (r.bite != null) {
            r.bite.cancel(false);
        }
        r.state = 0;
        server.toAll(c, 85, new Out().i(c.account.id).done());
    }

    private void info(Conn c, int id) {
        Account a = server.accountsById.get(id);
        int caught = a == null ? 0 : record(a).caught;
        int rank = 1;
        for (Record other : records.values()) {
            if (other.caught > caught) {
                rank++;
            }
        }
        c.send(88, new Out().i(id).b(1 + caught / 10).b(caught % 10 * 10).i(caught).s(rank));
    }
}
