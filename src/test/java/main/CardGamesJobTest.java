package main;

import static main.Emulator.*;
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.GameServer;
import unnamed.*;

/**
 * A game of Tiến lên and a game of Phỏm at a table of room 1, the player against the
 * test's own socket client. The stand-in's shuffle takes seed 8, whose deal lets each step below
 * be played (and wins no Tiến lên game at the deal).
 */
public class CardGamesJobTest {
    private GameServer server;
    private WireClient other;
    private int me, otherId, money;

    @Before
    public void serve() throws Exception {
        // Set before the server starts and cleared in leave(), so only this class's games deal
        // from seed 8.
        System.setProperty("cards.seed", "8");
        server = Emulator.serve();
        other = new WireClient(server.getPort(), "demo2", "123456");
        // The -4 message sent on login carries the client's own player id first.
        otherId = other.expect(-4).readInt();
    }

    @After
    public void leave() throws Exception {
        System.clearProperty("cards.seed");
        other.close();
        Emulator.leave(server);
    }

    /** The game chosen as its casino table does, table 1 of room 1 with the other player, started; the other's 20. */
    private DataInputStream start(int game, int code) throws Exception {
        logIn("demo", "123456");
        until("the city map is current", () -> AppInfo.currentScreen == CityMapScreen.getInstance());
        me = GameMidlet.player.id;
        // Money is read before the game so ends() can check it moved by exactly the bet.
        money = GameMidlet.player.getMoney();
        onLoop(() -> ChatScreen.getInstance().selectGame(game));
        until("the room list shows", () -> AppInfo.currentScreen == RoomListScreen.getInstance() && AppInfo.currentDialog == null);
        press(FIRE); // Phòng 1
        until("the table list shows", () -> AppInfo.currentScreen == TableListScreen.getInstance() && AppInfo.currentDialog == null);
        press(FIRE); // Bàn 1
        until("the table shows", () -> AppInfo.currentScreen == PacketHandler.room && Config.boardId == 1);
        // The second player chooses the same game code, sits at table 1 of room 1 and declares
        // ready, in that order; the start is pressed only once it shows as ready.
        other.send(61, o -> o.writeByte(code));
        other.send(8, o -> { o.writeByte(1); o.writeByte(1); o.writeUTF(""); });
        other.send(16, o -> { o.writeByte(1); o.writeByte(1); o.writeBoolean(true); });
        until("the other player sits ready", () -> Config.findPlayer(otherId) != null && Config.findPlayer(otherId).ready);
        press(FIRE); // Bắt đầu
        until("the game runs", () -> Config.playing);
        DataInputStream in = other.expect(20);
        // Skips the two leading bytes that every message here starts with, the same pair send()
        // writes.
        in.skipBytes(2);
        return in;
    }

    /** The rest of the message: one card a byte. */
    private static List<Integer> cards(DataInputStream in) throws Exception {
        List<Integer> cards = new ArrayList<Integer>();
        // Reads to the end of the message, so the stream must hold exactly one message.
        while (in.available() > 0) {
            cards.add((int) in.readByte());
        }
        return cards;
    }

    private static List<Integer> own() {
        List<Integer> codes = new ArrayList<Integer>();
        for (int i = 0; i < Config.hand.cards.size(); i++) {
            codes.add((int) ((Card) Config.hand.cards.elementAt(i)).code);
        }
        return codes;
    }

    /** Right along the own cards to the card, up: it is chosen. */
    private static void choose(int code) {
        // The card must be in the hand: indexOf gives -1 otherwise, the cursor never reaches it
        // and the loop never ends.
        int at = own().indexOf(code);
        while (Config.hand.cursor != at) {
            press(RIGHT);
        }
        press(UP);
    }

    private void send(int command, Integer... bytes) throws Exception {
        other.send(command, o -> {
            o.writeByte(1);
            o.writeByte(1);
            for (int b : bytes) {
                o.writeByte(b);
            }
        });
    }

    /** The lowest card above the one on the table (-1: the round is open), or -1. */
    private static int lowestAbove(List<Integer> hand, int table) {
        int best = -1;
        for (int c : hand) {
            best = c > table && (best < 0 || c < best) ? c : best;
        }
        return best;
    }

    /** The winner's 22 to the other player; the result on the player's screen, the money moved by the bet. */
    private void ends() throws Exception {
        DataInputStream won = other.expect(22);
        won.skipBytes(2);
        int winner = won.readInt();
        until("the result shows", () -> AppInfo.currentDialog == ResultScreen.getInstance() && ResultScreen.getInstance().results.size() == 2);
        assertEquals((winner == me ? "demo" : "demo2") + " thắng", ResultScreen.getInstance().title);
        assertFalse(Config.playing);
        assertEquals(money + (winner == me ? 1000 : -1000), GameMidlet.player.getMoney());
        other.expect(37);
        press(FIRE); // OK: the table's lobby
        until("the lobby shows", () -> AppInfo.currentDialog == null && !Config.playing);
    }

    @Test
    public void tienLenSinglesPlayedAndBeatenPassesOpenTheRoundTheFirstWithoutCardsWins() throws Exception {
        DataInputStream in = start(0, 3);
        // The start message carries the player to move first, one further byte, then the other
        // player's own cards.
        int turn = in.readInt();
        in.readByte();
        List<Integer> theirs = cards(in);
        assertEquals(13, theirs.size());
        until("the own thirteen cards are dealt", () -> Config.hand.cards.size() == 13);
        assertEquals("the lowest card leads", Collections.min(own()) < Collections.min(theirs) ? me : otherId, turn);
        int table = -1, left = 13, opened = 0;
        // The game ends as soon as either hand is empty; ends() then checks who won.
        while (left > 0 && !theirs.isEmpty()) {
            int card;
            if (turn == me) {
                // A final copy for the lambda; waiting for the hand to shrink to it makes sure the
                // previous play has been applied.
                int n = left;
                until("the player's turn", () -> Config.currentTurn == me && Config.hand.cards.size() == n);
                card = lowestAbove(own(), table);
                if (card < 0) {
                    press(RIGHT_SOFT); // Bỏ lượt
                } else {
                    choose(card);
                    press(FIRE); // Đánh
                }
            } else {
                card = lowestAbove(theirs, table);
                if (card < 0) {
                    send(63);
                } else {
                    send(67, card);
                }
            }
            in = other.expect(card < 0 ? 63 : 21);
            in.skipBytes(2);
            assertEquals(turn, in.readInt());
            turn = in.readInt();
            if (card < 0) {
                // The flag tells whether the pass reopened the round; then any card may lead.
                table = in.readBoolean() ? -1 : table;
                opened += table < 0 ? 1 : 0;
            } else {
                table = in.readByte();
                assertEquals(card, table);
                // Each code is dealt once, so a card not in the other's hand was the player's own.
                left -= theirs.remove((Integer) card) ? 0 : 1;
            }
        }
        // The deal from seed 8 must reopen at least one round by passing, or the pass path went
        // untested.
        assertTrue("passes opened rounds", opened > 0);
        ends();
    }

    /** A meld: three or more of a rank, or three or more in a row of a suit. */
    private static boolean meld(Integer... cards) {
        // Sorts in place; the rank is code / 4 and the suit code % 4. 8, 9, 10 share rank 2 (a
        // set); 1, 5, 9 are suit 1, ranks 0, 1, 2 (a run).
        Arrays.sort(cards);
        boolean set = true, run = true;
        for (int i = 1; i < cards.length; i++) {
            set &= cards[i] / 4 == cards[0] / 4;
            run &= cards[i] % 4 == cards[0] % 4 && cards[i] / 4 == cards[0] / 4 + i;
        }
        return set || run;
    }

    /** Two cards of a and one of b, all three different, that make a meld. */
    private static int[] meldOf(List<Integer> a, List<Integer> b) {
        for (int x : b) {
            for (int p : a) {
                for (int q : a) {
                    // p < q keeps a card from pairing with itself; x != p and x != q matter when a
                    // and b are the same list.
                    if (p < q && x != p && x != q && meld(p, q, x)) {
                        return new int[] { p, q, x };
                    }
                }
            }
        }
        // The seed-8 deal always has such a meld.
        throw new AssertionError("no meld");
    }

    /**
     * Every message checked here starts with the two leading bytes and then the acting player's
     * id.
     */
    private DataInputStream expect(int command, int player) throws Exception {
        DataInputStream in = other.expect(command);
        in.skipBytes(2);
        assertEquals(player, in.readInt());
        return in;
    }

    @Test
    public void phomCardsDrawnThrownAwayOneEatenMeldsLaidACardAddedThenThePileIsSpent() throws Exception {
        DataInputStream in = start(1, 7);
        // The player who moves first holds ten cards and discards before anyone draws; the other
        // holds nine.
        assertEquals("the owner begins", me, in.readInt());
        in.readByte();
        List<Integer> theirs = cards(in);
        assertEquals(9, theirs.size());
        until("the own ten cards are dealt", () -> Config.hand.cards.size() == 10);
        choose(Collections.max(own()));
        press(FIRE); // Đánh
        expect(21, me);

        // the other draws, lays down a meld and throws away a card the player eats
        send(63);
        // In Phỏm the 63 reply carries the drawn card.
        theirs.add((int) expect(63, otherId).readByte());
        int[] laid = meldOf(theirs, theirs);
        send(65, laid[0], laid[1], laid[2]);
        expect(65, otherId);
        theirs.removeAll(Arrays.asList(laid[0], laid[1], laid[2]));
        // Two of the player's cards and one of the other's; the other throws that one away so the
        // player can eat it.
        int[] eat = meldOf(own(), theirs);
        send(21, eat[2]);
        theirs.remove((Integer) eat[2]);
        expect(21, otherId);
        GameSevenHandler game = (GameSevenHandler) PacketHandler.room;
        until("the player's turn", () -> Config.currentTurn == me && (Integer) field(game, "lastDiscard") == eat[2]);
        until("the other's meld shows", () -> ((Hand[]) field(game, "seats"))[1].melds.size() == 1);

        choose(eat[0]);
        choose(eat[1]);
        press(LEFT_SOFT); // Menu > Ăn
        press(FIRE);
        assertEquals(eat[2], expect(64, me).readByte());
        until("the eaten card is in the hand", () -> own().contains(eat[2]) && Config.hand.eaten.size() == 1);
        press(LEFT_SOFT); // Menu > Hạ phỏm
        press(DOWN);
        press(FIRE);
        // Ten cards before laying (nine after the discard plus the eaten one); -1 bytes in the
        // reply are not cards.
        int kept = 10 - (int) cards(expect(65, me)).stream().filter(c -> c != -1).count();
        until("the melds leave the hand", () -> Config.hand.cards.size() == kept);
        assertFalse("the eaten card is laid", own().contains(eat[2]));
        // A card that extends the other's laid meld; get() fails the test if the hand has none.
        int added = own().stream().filter(c -> meld(c, laid[0], laid[1], laid[2])).findFirst().get();
        choose(added);
        press(LEFT_SOFT); // Menu > Gửi bài > demo2
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        in = expect(68, me);
        assertEquals(1, in.readByte());
        assertEquals(0, in.readByte());
        assertEquals(added, in.readByte());
        // The other's only meld grows from three cards to four.
        until("the card joins the other's meld", () -> ((byte[]) ((Hand[]) field(game, "seats"))[1].melds.elementAt(0)).length == 4);
        choose(own().get(0));
        press(FIRE); // Đánh
        expect(21, me);

        // draws and throws away until the pile's seven cards are spent
        for (int turn = 0; turn < 6; turn++) {
            if (turn % 2 == 0) {
                send(63);
                int card = expect(63, otherId).readByte();
                send(21, card);
            } else {
                // The drawn card is added at index n and thrown straight away, so the hand size
                // stays n.
                int n = Config.hand.cards.size();
                // Waiting for drawn to be false keeps Bốc from being pressed before the turn has
                // reset it.
                until("the player's turn", () -> Config.currentTurn == me && !(Boolean) field(game, "drawn"));
                press(FIRE); // Bốc
                until("the card is drawn", () -> Config.hand.cards.size() == n + 1);
                choose(own().get(n));
                press(FIRE); // Đánh
            }
            expect(21, turn % 2 == 0 ? otherId : me);
        }
        ends();
        int points = 0;
        for (int c : own()) {
            // A card counts its rank plus one: code 13 is rank 3 and counts 4.
            points += c / 4 + 1;
        }
        for (int c : theirs) {
            points -= c / 4 + 1;
        }
        // A tie is expected to go to the other player.
        assertEquals("the fewest points win", points < 0 ? "demo thắng" : "demo2 thắng", ResultScreen.getInstance().title);
    }
}
