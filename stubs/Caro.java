package stubs;

import java.io.DataInputStream;
import java.io.IOException;

import stubs.Tables.Table;

/**
 * Stands in for the game's server's caro (game 1): its moves and its end on the shared tables
 * (Tables). Two players put their marks on a 20x20 board in turn, the owner first; five in a row
 * wins.
 *
 * <p>After b room, b table, to the table: 20 -> 20 b seconds, i first; 21 b column, b row (the
 * mover's turn, an empty cell) -> 21 i mover, b column, b row, i next; 22 b 6, b 10, b 1, b 0,
 * b column, b row (the move that makes five) -> 22 i winner, b column, b row; 24 (a draw offer) ->
 * 24 to the other; 25 (accepted) -> 25 to both; 26 (refused) -> 26 to the one who offered;
 * 27 (resign) -> 27 i loser; a turn run out: 23 i player. Then 37 (Tables).
 */
final class Caro implements Tables.Game {
    static final int SIZE = 20;

    /** The board (0 empty, else seat + 1) and the seat that offered a draw (-1 none). */
    static final class Board {
        final byte[] cells = new byte[SIZE * SIZE];
        int offer = -1;
    }

    public void start(Table t) {
        t.state = new Board();
        int first = 0;
        while (t.who[first] == null || t.who[first].id != t.owner) {
            first++;
        }
        t.toAll(20, t.head().b(t.seconds()).i(t.owner));
        t.turn(first);
    }

    public boolean move(Table t, int seat, int command, DataInputStream in) throws IOException {
        Board b = (Board) t.state;
        int other = t.other(seat);
        switch (command) {
            case 21:
            case 22: {
                if (command == 22) {
                    in.skipBytes(4);
                }
                int x = in.readByte(), y = in.readByte();
                if (t.turn != seat || x < 0 || y < 0 || x >= SIZE || y >= SIZE || b.cells[x + y * SIZE] != 0
                        || command == 22 && !five(b.cells, x, y, seat + 1)) {
                    t.conns[seat].send(-9, new GameServer.Out().u("Nước đi không hợp lệ."));
                    return true;
                }
                b.cells[x + y * SIZE] = (byte) (seat + 1);
                if (command == 22) {
                    t.toAll(22, t.head().i(t.who[seat].id).b(x).b(y));
                    t.end(seat, -1);
                } else {
                    t.toAll(21, t.head().i(t.who[seat].id).b(x).b(y).i(t.who[other].id));
                    t.turn(other);
                }
                return true;
            }
            case 24:
                b.offer = seat;
                t.conns[other].send(24, t.head());
                return true;
            case 25:
            case 26:
                if (b.offer == other) {
                    b.offer = -1;
                    if (command == 25) {
                        t.toAll(25, t.head());
                        t.end(-1, -1);
                    } else {
                        t.conns[other].send(26, t.head());
                    }
                }
                return true;
            case 27:
                t.toAll(27, t.head().i(t.who[seat].id));
                t.end(other, -1);
                return true;
            default:
                return false;
        }
    }

    /** Five or more marks of one player in a row through (x, y), the new mark counted. */
    static boolean five(byte[] cells, int x, int y, int mark) {
        int[][] steps = { { 1, 0 }, { 0, 1 }, { 1, 1 }, { 1, -1 } };
        for (int[] d : steps) {
            int count = 1;
            for (int sign = -1; sign <= 1; sign += 2) {
                int cx = x + sign * d[0], cy = y + sign * d[1];
                while (cx >= 0 && cy >= 0 && cx < SIZE && cy < SIZE && cells[cx + cy * SIZE] == mark) {
                    count++;
                    cx += sign * d[0];
                    cy += sign * d[1];
                }
            }
            if (count >= 5) {
                return true;
            }
        }
        return false;
    }
}
