package stubs;

import java.io.DataInputStream;
import java.io.IOException;

import stubs.Tables.Table;

/**
 * Stands in for the game's server's two-player board games (caro, Cờ tướng) on the shared tables
 * (Tables): the owner moves first; a move names two bytes (a column and a row, or two squares),
 * which the game checks and records; draw offers and resign are the same for both.
 *
 * <p>After b room, b table, to the table: 20 -> 20 b seconds, i first; 21 b a, b b (the mover's
 * turn, a move the game allows) -> 21 i mover, b a, b b, i next; 22 b 6, b 10, b 1, b 0, b a, b b
 * (the final move) -> 22 i winner, b a, b b; 24 (a draw offer) -> 24 to the other; 25 (accepted)
 * -> 25 to both; 26 (refused) -> 26 to the one who offered; 27 (resign) -> 27 i loser; a turn run
 * out: 23 i player. Then 37 (Tables).
 */
abstract class BoardGame implements Tables.Game {
    /** What a table keeps of its game: the game's own board, and the seat that offered a draw (-1 none). */
    static class Board {
        int offer = -1;
    }

    /** A new board for a game whose first mover (the owner) sits in seat first. */
    abstract Board board(Table t, int first);

    /** The move (a, b) of the player in seat, the final one when last: false when not allowed, else recorded. */
    abstract boolean play(Board board, int seat, int a, int b, boolean last);

    public void start(Table t) {
        int first = t.ownerSeat();
        t.state = board(t, first);
        t.toAll(20, t.head().b(t.seconds()).i(t.owner));
        t.turn(first);
    }

    public boolean move(Table t, int seat, int command, DataInputStream in) throws IOException {
        Board board = (Board) t.state;
        int other = t.other(seat);
        switch (command) {
            case 21:
            case 22: {
                if (command == 22) {
                    in.skipBytes(4);
                }
                int a = in.readByte() & 255, b = in.readByte() & 255;
                if (t.turn != seat || !play(board, seat, a, b, command == 22)) {
                    return t.refuse(seat);
                }
                if (command == 22) {
                    t.toAll(22, t.head().i(t.who[seat].id).b(a).b(b));
                    t.end(seat, -1);
                } else {
                    t.toAll(21, t.head().i(t.who[seat].id).b(a).b(b).i(t.who[other].id));
                    t.turn(other);
                }
                return true;
            }
            case 24:
                board.offer = seat;
                t.conns[other].send(24, t.head());
                return true;
            case 25:
            case 26:
                if (board.offer == other) {
                    board.offer = -1;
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
