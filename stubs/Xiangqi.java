package stubs;

import stubs.Tables.Table;

/**
 * Stands in for the game's server's Cờ tướng (Chinese chess, game 5) on the shared tables. The
 * owner plays red and moves first. A square is column + row * 16, the board columns 3..11 and rows
 * 3..12, black at the top (rows 3..6), as the client's Board has it. A move is b from, b to: the
 * mover's piece on from, none of the mover's on to. The server keeps whose piece stands where; the
 * rules of the pieces, check and mate are the clients' (the mover's client finds the mate and sends
 * it as the final move). BoardGame has the messages.
 */
final class Xiangqi extends BoardGame {
    static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR";

    /** Whose piece stands on each square: 0 none, else seat + 1. */
    static final class Position extends Board {
        final byte[] owner = new byte[256];
    }

    Board board(Table t, int red) {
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
        return p;
    }

    boolean play(Board board, int seat, int from, int to, boolean last) {
        byte[] owner = ((Position) board).owner;
        if (owner[from] != seat + 1 || owner[to] == seat + 1) {
            return false;
        }
        owner[from] = 0;
        owner[to] = (byte) (seat + 1);
        return true;
    }
}
