package stubs;

import stubs.Tables.Table;

/**
 * Stands in for the game's server's caro (game 1) on the shared tables: two players put their
 * marks on a 20x20 board in turn, the owner first; five in a row wins. A move is b column, b row
 * (an empty cell); the final move makes five (BoardGame has the messages).
 */
final class Caro extends BoardGame {
    static final int SIZE = 20;

    /** The cells: 0 empty, else seat + 1. */
    static final class Cells extends Board {
        final byte[] cells = new byte[SIZE * SIZE];
    }

    Board board(Table t, int first) {
        return new Cells();
    }

    boolean play(Board board, int seat, int x, int y, boolean last) {
        byte[] cells = ((Cells) board).cells;
        if (x >= SIZE || y >= SIZE || cells[x + y * SIZE] != 0 || last && !five(cells, x, y, seat + 1)) {
            return false;
        }
        cells[x + y * SIZE] = (byte) (seat + 1);
        return true;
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
