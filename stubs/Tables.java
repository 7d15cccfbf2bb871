package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.GameServer.Account;
import stubs.GameServer.Conn;
import stubs.GameServer.Out;

/**
 * Stands in for the game's server's casino: the rooms and tables of every game code 61 selects
 * (1 caro, 3 Tiến lên, 5 Cờ tướng, 7 Phỏm), one part shared by all of them: the game (61), its
 * rooms (6), a room's tables (7), seats (8, 12 to the others), a card table's player count (15),
 * ready (16), start (20), table chat (9), kick (11), leave (14), the turn clock and the results
 * (37) that change the accounts' money and record. Each game adds only its moves and its end, as
 * a {@link Game} put in {@code games} (caro and Cờ tướng: BoardGame.java with Caro.java and
 * Xiangqi.java, Tiến lên: TienLen.java, Phỏm: Phom.java).
 *
 * <p>Each game has rooms 1-6 (two of each group: sơ cấp, trung cấp, cao thủ; bets 1000, 5000,
 * 20000) of six tables; table 2 of each room is locked with the password of the system property
 * {@code table.password} (default 123). The first to sit at a table owns it. A turn lasts
 * {@code turn.seconds} (default 30). The card games' shuffle takes the seed {@code cards.seed} when
 * that property is set.
 */
final class Tables implements GameServer.Job {
    static final int ROOMS = 6, TABLES = 6, LOCKED = 2;
    static final int WIN_EXP = 10, DRAW_EXP = 3, LOSS_EXP = 5;

    /** A game played on the tables: its start, its moves and its end. */
    interface Game {
        /** The owner started (20, checked): set t.state, send 20 to the table and give the first turn. */
        void start(Table t);

        /**
         * A command at a started table from the player in seat, after its two leading bytes (room
         * and table); false when it is not one of this game's.
         */
        boolean move(Table t, int seat, int command, DataInputStream in) throws IOException;

        /** The player in seat let the turn's time run out: 23 to the table, that player loses. */
        default void timeout(Table t, int seat) {
            t.toAll(23, t.head().i(t.who[seat].id));
            t.end(t.other(seat), -1);
        }
    }

    private final GameServer server;
    private final int seconds = Integer.getInteger("turn.seconds", 30);
    private final String password = System.getProperty("table.password", "123");
    /** The games with their moves; a game not here has rooms and tables but cannot start. */
    private final Map<Integer, Game> games = new HashMap<Integer, Game>();
    private final Map<Integer, Table[][]> tables = new HashMap<Integer, Table[][]>();
    /** The game each connection chose with 61. */
    private final Map<Conn, Integer> chosen = new HashMap<Conn, Integer>();
    private final Map<Conn, Table> seated = new HashMap<Conn, Table>();

    Tables(GameServer server) {
        this.server = server;
        games.put(1, new Caro()); // the games that play, one line each
        games.put(5, new Xiangqi());
        games.put(3, new TienLen());
        games.put(7, new Phom());
    }

    /** One table: who sits where, the owner, who is ready, and the game's own state while it runs. */
    final class Table {
        final int game, room, id, bet;
        final String password;
        final Conn[] conns;
        final Account[] who;
        final boolean[] ready;
        int max, owner = -1, turn = -1, clock;
        boolean started;
        /** The game's own state while it runs. */
        Object state;

        Table(int game, int room, int id) {
            this.game = game;
            this.room = room;
            this.id = id;
            this.bet = new int[] { 1000, 5000, 20000 }[(room - 1) / 2];
            this.password = id == LOCKED ? Tables.this.password : null;
            max = game == 3 || game == 7 ? 4 : 2; // the card games: 15 sets how many play
            conns = new Conn[max];
            who = new Account[max];
            ready = new boolean[max];
        }

        /** The room and table bytes every table message begins with. */
        Out head() {
            return new Out().b(room).b(id);
        }

        void toAll(int command, Out body) {
            byte[] b = body.done();
            for (Conn c : conns) {
                if (c != null) {
                    c.send(command, b);
                }
            }
        }

        int count() {
            int n = 0;
            for (Conn c : conns) {
                n += c == null ? 0 : 1;
            }
            return n;
        }

        int seatOf(Conn c) {
            for (int i = 0; i < conns.length; i++) {
                if (conns[i] == c) {
                    return i;
                }
            }
            return -1;
        }

        /** A move not allowed: -9 to the player in seat; true, as a game's move answers for a command it took. */
        boolean refuse(int seat) {
            conns[seat].send(-9, new Out().u("Nước đi không hợp lệ."));
            return true;
        }

        /** The owner's seat. */
        int ownerSeat() {
            int s = 0;
            while (who[s] == null || who[s].id != owner) {
                s++;
            }
            return s;
        }

        /** The next seat after seat round the table where a player sits. */
        int next(int seat) {
            do {
                seat = (seat + 1) % conns.length;
            } while (conns[seat] == null);
            return seat;
        }

        /** The seat of the only other player, or -1 when not exactly two sit here. */
        int other(int seat) {
            return count() == 2 ? next(seat) : -1;
        }

        /** The player in seat is to move; the clock runs out after the turn's seconds. */
        void turn(int seat) {
            turn = seat;
            int at = ++clock;
            server.later(1000L * (seconds + 1), () -> {
                if (started && clock == at && conns[seat] != null) {
                    games.get(game).timeout(this, seat);
                }
            });
        }

        int seconds() {
            return seconds;
        }

        /** The card games' deal: 20 i first's id, b seconds, its own cards to each player; first is to move. */
        void deal(List<List<Integer>> hands, int first) {
            for (int s = 0; s < conns.length; s++) {
                if (conns[s] != null) {
                    Out o = head().i(who[first].id).b(seconds);
                    hands.get(s).forEach(o::b);
                    conns[s].send(20, o);
                }
            }
            turn(first);
        }

        /** The card games' win: 22 i winner to the table, then the end. */
        void won(int seat) {
            toAll(22, head().i(who[seat].id));
            end(seat, -1);
        }

        /**
         * Ends the game: winner (a seat, -1 for a draw) takes what the others lose, quitter (a
         * seat or -1) left during it; then 37 to the table: b seat, i id, i score, i coins, for
         * each player. The accounts' money, experience and record change with it.
         */
        void end(int winner, int quitter) {
            started = false;
            state = null;
            turn = -1;
            ++clock;
            int[] score = new int[who.length], coins = new int[who.length];
            int pot = 0;
            for (int s = 0; s < who.length; s++) {
                Account a = who[s];
                if (a == null || s == winner) {
                    continue;
                }
                if (s == quitter) {
                    a.quits++;
                } else if (winner < 0) {
                    a.draws++;
                    score[s] = DRAW_EXP;
                    continue;
                } else {
                    a.losses++;
                }
                score[s] = -Math.min(LOSS_EXP, Players.exp(a));
                coins[s] = winner < 0 ? 0 : -Math.min(bet, a.money);
                pot -= coins[s];
            }
            if (winner >= 0) {
                who[winner].wins++;
                score[winner] = WIN_EXP;
                coins[winner] = pot;
            }
            Out o = new Out();
            for (int s = 0; s < who.length; s++) {
                if (who[s] != null) {
                    Players.gain(who[s], score[s]);
                    who[s].money += coins[s];
                    ready[s] = who[s].id == owner;
                    o.b(s).i(who[s].id).i(score[s]).i(coins[s]);
                }
            }
            GameServer.log("table " + game + "/" + room + "/" + id + " ended, winner seat " + winner + ", quitter " + quitter);
            toAll(37, o);
        }
    }

    /** A shuffled deck of the 52 card codes (rank * 4 + suit) for the card games. */
    static List<Integer> deck() {
        List<Integer> deck = new ArrayList<Integer>();
        for (int c = 0; c < 52; c++) {
            deck.add(c);
        }
        Long seed = Long.getLong("cards.seed");
        Collections.shuffle(deck, seed == null ? new Random() : new Random(seed));
        return deck;
    }

    /** A hand: the first n cards taken off the deck, sorted. */
    static List<Integer> hand(List<Integer> deck, int n) {
        List<Integer> top = deck.subList(0, n), hand = new ArrayList<Integer>(top);
        top.clear();
        Collections.sort(hand);
        return hand;
    }

    private Table[][] tablesOf(int game) {
        Table[][] t = tables.get(game);
        if (t == null) {
            tables.put(game, t = new Table[ROOMS + 1][TABLES + 1]);
            for (int r = 1; r <= ROOMS; r++) {
                for (int i = 1; i <= TABLES; i++) {
                    t[r][i] = new Table(game, r, i);
                }
            }
        }
        return t;
    }

    private Table table(Conn c, int room, int id) {
        Integer game = chosen.get(c);
        return game == null || room < 1 || room > ROOMS || id < 1 || id > TABLES ? null : tablesOf(game)[room][id];
    }

    // 61 b game -> 61 b game; 6 -> 6 (b room, b status 0..2, b 0, b group) per room;
    // 7 b room -> 7 b room, (b table, b players | max << 4, b flags: 1 locked 2 started, i bet) per table;
    // 8 b room, b table (-1: any free one), U password -> 8 b room, b table, i owner, i bet, per seat
    //   i id (-1 empty) then U name, i money, b n, n x s parts, i experience, Z ready; 12 to the others:
    //   b seat, i id, U name, i money, b n, n x s parts, i experience; refused: -9 U why.
    // The rest begin with b room, b table: 9 U text -> 9 b room, b table, i id, U text; 11 i id -> 11
    // (the same) to all, the kicked one too; 14 -> 14 i left, i owner to the others; 15 b players;
    // 16 Z ready -> 16 i id, Z ready to all; 20 -> the game's start; then the game's moves.
    public boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        switch (command) {
            case 61: {
                int game = in.readByte();
                chosen.put(c, game);
                c.send(61, new Out().b(game));
                return true;
            }
            case 6: {
                Out o = new Out();
                for (int r = 1; r <= ROOMS && chosen.containsKey(c); r++) {
                    int players = 0, seats = 0;
                    for (int i = 1; i <= TABLES; i++) {
                        Table t = tablesOf(chosen.get(c))[r][i];
                        players += t.count();
                        seats += t.max;
                    }
                    o.b(r).b(Math.min(2, players * 3 / seats)).b(0).b((r - 1) / 2);
                }
                c.send(6, o);
                return true;
            }
            case 7: {
                int room = in.readByte();
                Out o = new Out().b(room);
                for (int i = 1; i <= TABLES && table(c, room, i) != null; i++) {
                    Table t = table(c, room, i);
                    o.b(i).b(t.count() | t.max << 4).b((t.password != null ? 1 : 0) | (t.started ? 2 : 0)).i(t.bet);
                }
                c.send(7, o);
                return true;
            }
            case 8:
                sit(c, in.readByte(), in.readByte(), in.readUTF());
                return true;
            default:
                break;
        }
        Table t = seated.get(c);
        if (t == null || length < 2 || command != 9 && command != 11 && command != 14 && command != 15 && command != 16
                && command != 20 && !t.started) {
            return false;
        }
        in.mark(length);
        in.readByte(); // the room (68 puts a player index there)
        if (in.readByte() != t.id) {
            in.reset(); // not for this table: another job's command
            return false;
        }
        int seat = t.seatOf(c);
        switch (command) {
            case 9:
                t.toAll(9, t.head().i(c.account.id).u(in.readUTF()));
                return true;
            case 11: {
                int id = in.readInt();
                for (int s = 0; s < t.max; s++) {
                    if (t.who[s] != null && t.who[s].id == id && id != t.owner && c.account.id == t.owner && !t.started) {
                        t.toAll(11, t.head().i(id));
                        seated.remove(t.conns[s]);
                        t.conns[s] = null;
                        t.who[s] = null;
                    }
                }
                return true;
            }
            case 14:
                leave(c);
                return true;
            case 15: {
                int n = in.readByte();
                if (c.account.id != t.owner || t.started || t.conns.length < 4 || n < Math.max(2, t.count()) || n > 4) {
                    c.send(-9, new Out().u("Không đổi được số người chơi."));
                } else {
                    t.max = n;
                }
                return true;
            }
            case 16:
                if (!t.started) {
                    t.ready[seat] = in.readBoolean();
                    t.toAll(16, new Out().i(c.account.id).z(t.ready[seat]));
                }
                return true;
            case 20: {
                boolean all = t.count() >= 2;
                for (int s = 0; s < t.conns.length; s++) {
                    all &= t.conns[s] == null || t.ready[s] || t.who[s].id == t.owner;
                }
                Game game = games.get(t.game);
                if (c.account.id != t.owner || t.started || !all || game == null) {
                    c.send(-9, new Out().u(game == null ? "Trò chơi này chưa mở." : "Chưa đủ người sẵn sàng."));
                } else {
                    t.started = true;
                    game.start(t);
                }
                return true;
            }
            default:
                if (games.get(t.game).move(t, seat, command, in)) {
                    return true;
                }
                in.reset();
                return false;
        }
    }

    private void sit(Conn c, int room, int id, String password) {
        Table t = table(c, room, id);
        for (int i = 1; id == -1 && i <= TABLES && table(c, room, i) != null; i++) {
            Table free = table(c, room, i);
            if (free.password == null && !free.started && free.count() < free.max
                    && (t == null || t.count() == 0 && free.count() > 0)) {
                t = free;
            }
        }
        String problem = t == null ? "Không có bàn này."
                : t.password != null && !t.password.equals(password) ? "Sai mật khẩu."
                : t.count() >= t.max ? "Bàn đã đủ người."
                : t.started ? "Bàn đang chơi." : null;
        if (problem != null) {
            c.send(-9, new Out().u(problem));
            return;
        }
        if (seated.containsKey(c)) {
            leave(c);
        }
        Account a = c.account;
        int seat = t.seatOf(null);
        if (t.count() == 0) {
            t.owner = a.id;
        }
        t.conns[seat] = c;
        t.who[seat] = a;
        t.ready[seat] = false;
        seated.put(c, t);
        Out o = t.head().i(t.owner).i(t.bet);
        for (int s = 0; s < t.conns.length; s++) {
            if (t.who[s] == null) {
                o.i(-1);
            } else {
                player(o, t.who[s]).z(t.ready[s]);
            }
        }
        c.send(8, o);
        byte[] joined = player(new Out().b(seat), a).done();
        for (Conn other : t.conns) {
            if (other != null && other != c) {
                other.send(12, joined);
            }
        }
        GameServer.log(c.who() + " sits at table " + t.game + "/" + t.room + "/" + t.id + " seat " + seat);
    }

    /** A player as 8 and 12 carry it: the list row (Players.row) with the money, then i experience. */
    private static Out player(Out o, Account a) {
        return Players.row(o, a, a.money).i(Players.exp(a));
    }

    /** Off the table; leaving a game going on loses it (a quit), and the other player wins. */
    private void leave(Conn c) {
        Table t = seated.remove(c);
        int seat = t.seatOf(c);
        int id = t.who[seat].id;
        if (t.started) {
            t.end(t.other(seat), seat);
        }
        t.conns[seat] = null;
        t.who[seat] = null;
        t.ready[seat] = false;
        if (id == t.owner) {
            t.owner = -1;
            for (int s = 0; s < t.conns.length && t.owner == -1; s++) {
                if (t.who[s] != null) {
                    t.owner = t.who[s].id;
                    t.ready[s] = true;
                }
            }
        }
        if (t.count() == 0 && t.conns.length == 4) {
            t.max = 4;
        }
        t.toAll(14, new Out().i(id).i(t.owner));
    }

    public void disconnected(Conn c) {
        chosen.remove(c);
        if (seated.containsKey(c)) {
            leave(c);
        }
    }
}
