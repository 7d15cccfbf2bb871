package stubs;

import java.io.DataInputStream;
import java.util.List;

/**
 * Stands in for the game's server's part of park 6, the English class (map7), where the client
 * offers auto answer (ChatScreen.receiveChat answers chat from ids above 2,000,000,000). A teacher
 * stands there; while players are in the park she asks, every few seconds, one of a few words:
 * "&lt;word&gt;... tiếng Anh là gì ?". A player's chat that gives the English word is praised; when
 * nobody has it by her next turn she gives the answer, "Đáp án: &lt;word&gt; tiếng anh là
 * &lt;English&gt;", and asks again a turn later.
 *
 * <p>Sent on its own: the teacher's record at the end of the answer to a join of park 6 (50, a
 * player record: i id, U name, b n, n×s parts, s x, s y, b direction); what she says, as park chat
 * (55: i id, U text). Turn length: system property {@code teacher.seconds} (default 8).
 */
final class EnglishClass implements GameServer.Job {
    static final int PARK = 6;
    static final int TEACHER = 2000000001;
    private static final String[][] WORDS = { { "con bò", "cow" }, { "quả táo", "apple" }, { "bài hát", "song" },
            { "cái bàn", "table" } };

    private final GameServer server;
    private final long turn = 1000L * Integer.getInteger("teacher.seconds", 8);
    /** A turn is on the server's timer while players are in the park. */
    private boolean teaching;
    /** The word asked and not yet answered, or -1. */
    private int asked = -1;
    private int next;

    EnglishClass(GameServer server) {
        this.server = server;
    }

    public boolean handle(GameServer.Conn c, int command, DataInputStream in, int length) {
        return false;
    }

    public void joining(GameServer.Conn c, int park, GameServer.Out o) {
        if (park != PARK) {
            return;
        }
        o.i(TEACHER).u("Cô giáo").b(5).s(1).s(4).s(8).s(11).s(14).s(200).s(96).b(0);
        if (!teaching) {
            teaching = true;
            server.later(turn, this::teach);
        }
    }

    public void said(GameServer.Conn c, String text) {
        if (c.park == PARK && asked >= 0 && text.trim().equalsIgnoreCase(WORDS[asked][1])) {
            say("Đúng rồi, " + c.account.user + " giỏi lắm!");
            asked = -1;
        }
    }

    /** One turn, the next a period later while the park has players; the lesson ends when it is empty. */
    private void teach() {
        List<GameServer.Conn> there = server.parks.get(PARK);
        if (there == null || there.isEmpty()) {
            teaching = false;
            asked = -1;
            return;
        }
        if (asked >= 0) {
            say("Đáp án: " + WORDS[asked][0] + " tiếng anh là " + WORDS[asked][1]);
            asked = -1;
        } else {
            asked = next++ % WORDS.length;
            say(WORDS[asked][0] + "... tiếng Anh là gì ?");
        }
        server.later(turn, this::teach);
    }

    private void say(String text) {
        byte[] body = new GameServer.Out().i(TEACHER).u(text).done();
        for (GameServer.Conn p : server.parks.get(PARK)) {
            p.send(55, body);
        }
    }
}
