package stubs;

import java.io.DataInputStream;
import java.io.IOException;

import stubs.Tables.Table;

/**
 * Stands in for the game's server's Cờ tướng (Chinese chess, game 5): its moves and its end on the
 * shared tables (Tables). The owner plays red and moves first. A square is column + row * 16, the
 * board columns 3..11 and rows 3..12, black at the top (rows 3..6), as the client's Board has it.
 * The server keeps whose piece stands where; the rules of the pieces, check and mate are the
 * clients' (the mover's client finds the mate and sends it as the final move).
 *
 * <p>After b room, b table, to the table: 20 -> 20 b seconds, i first; 21 b from, b to (the
 * mover's turn, the mover's piece on from, none of the mover's on to) -> 21 i mover, b from, b to,
 * i next; 22 b 6, b 10, b 1, b 0, b from, b to (the move that mates) -> 22 i winner, b from, b to;
 * 24 (a draw offer) -> 24 to the other; 25 (accepted) -> 25 to both; 26 (refused) -> 26 to the
 * one who offered; 27 (resign) -> 27 i loser; a turn run out: 23 i player. Then 37 (Tables).
 */
final class Xiangqi implements Tables.Game {
    static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";

    /** Whose piece stands on each square (0 none, else seat + 1) and the seat that offered a draw. */
    static final class Position {
        final byte[] owner = new byte[256];
        int offer = -1;
    }

    public void start(Table t) {
        int red = 0;
        while (t.who[red] == null || t.who[red].id != t.owner) {
            red++;
        }
        Position p = new Position();
        int x = 3, y = 3;
        for (char c : START.toCharArray()) {
            if (c == '/') {
                x = 3;
                y++;
            } else if (Character.isDigit(c)) {
                x += c - '0';
            } else {
                p.owner[x++ + y * 16] = (byte) ((Character.isUpperCase(c) ? red : t.other(red)) + 1);
            }
        }
        t.state = p;
        t.toAll(20, t.head().b(t.seconds()).i(t.owner));
        t.turn(red);
    }

    public boolean move(Table t, int seat, int command, DataInputStream in) throws IOException {
        Position p = (Position) t.state;
        int other = t.other(seat);
        switch (command) {
            case 21:
            case 22: {
                if (command == 22) {
                    in.skipBytes(4);
                }
                int from = in.readByte() & 255, to = in.readByte() & 255;
                if (t.turn != seat || p.owner[from] != seat + 1 || p.owner[to] == seat + 1) {
                    t.conns[seat].send(-9, new GameServer.Out().u("Nước đi không hợp lệ."));
                    return true;
                }
                p.owner[from] = 0;
                p.owner[to] = (byte) (seat + 1);
                if (command == 22) {
                    t.toAll(22, t.head().i(t.who[seat].id).b(from).b(to));
                    t.end(seat, -1);
                } else {
                    t.toAll(21, t.head().i(t.who[seat].id).b(from).b(to).i(t.who[other].id));
                    t.turn(other);
                }
                return true;
            }
            case 24:
                p.offer = seat;
                t.conns[other].send(24, t.head());
                return true;
            case 25:
            case 26:
                if (p.offer == other) {
                    p.offer = -1;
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
}
