package unnamed;

/**
 * A Chinese chess position on a 16x16 mailbox: square = column + row * 16, the board is columns
 * 3..11 and rows 3..12, red (side 0) at the bottom. A piece is its side tag (8 red, 16 black) plus
 * its type: 1 king, 2 advisor, 3 elephant, 4 horse, 5 rook, 6 cannon, 7 pawn. A move is
 * source + destination * 256. The game screens also use a Board as their command bar: it sends
 * the chosen move, offers a draw and resigns.
 */
public final class Board {
    /**
     * FEN starting position. The first rank is black's, placed at row 3, and red ends up at row
     * 12.
     */
    public static final String[] POSITIONS = { "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR" };
    public byte[] squares = new byte[256];
    public int side;
    /** Moves since the last capture. */
    public int moveCount;
    private int[] keys = new int[128];
    private boolean[] checks = new boolean[128];
    /**
     * Index into keys and checks. Entry 0 is the position after the last load or capture.
     */
    private int history;

    public static int square(int x, int y) {
        return x + (y << 4);
    }

    public static int row(int sq) {
        return sq >> 4;
    }

    public static int column(int sq) {
        return sq & 15;
    }

    public static int flip(int sq) {
        // Mirrors both ways: column c, row r becomes 14 - c, 15 - r. Square 51 (3,3) becomes 203
        // (11,12).
        return 254 - sq;
    }

    public static boolean isOnBoard(int sq) {
        // Squares off the board stay empty, so loops over all 256 squares can read squares without
        // a bounds check.
        return row(sq) >= 3 && row(sq) <= 12 && column(sq) >= 3 && column(sq) <= 11;
    }

    public static int source(int mv) {
        return mv & 255;
    }

    public static int destination(int mv) {
        return mv >> 8;
    }

    public static int toMove(int src, int dst) {
        // Source 0x33 and destination 0x43 give 0x4333.
        return src + (dst << 8);
    }

    public static int sideTag(int sd) {
        // Red 8, black 16. A piece ANDed with a tag tells whether it belongs to that side.
        return 8 + (sd << 3);
    }

    /**
     * Reads the piece placement of a FEN string; red moves first.
     */
    public final void loadPosition(String fen) {
        for (int i = 0; i < 256; ++i) {
            squares[i] = 0;
        }
        int x = 3;
        int y = 3;
        for (int i = 0; i < fen.length(); ++i) {
            char c = fen.charAt(i);
            if (c == '/') {
                x = 3;
                ++y;
            } else if (c >= '1' && c <= '9') {
                x += c - '0';
            } else {
                // Uppercase is red (tag 8) and lowercase black (16). The position in "kabnrcp"
                // plus one is the type, so 'R' is 5 + 8 = 13.
                int type = "kabnrcp".indexOf(Character.toLowerCase(c)) + 1;
                squares[square(x++, y)] = (byte) (type + (c < 'a' ? 8 : 16));
            }
        }
        side = 0;
        // Starts the move count and the repetition history from this position.
        onCapture();
    }

    private static boolean inPalace(int sq) {
        // Either palace: columns 6 to 8, rows 3 to 5 or 10 to 12, provided the square is on the
        // board.
        return column(sq) >= 6 && column(sq) <= 8 && (row(sq) <= 5 || row(sq) >= 10);
    }

    /**
     * Whether the piece on src could move to dst by its own rule, the blocking pieces counted.
     */
    private boolean reaches(int src, int dst) {
        int piece = squares[src];
        // Red moves up the board, toward lower rows.
        int red = (piece & 8) != 0 ? 1 : 0;
        int dx = column(dst) - column(src);
        int dy = row(dst) - row(src);
        int ax = Math.abs(dx);
        int ay = Math.abs(dy);
        switch (piece & 7) {
            case 1:
                return inPalace(dst) && ax + ay == 1;
            case 2:
                return inPalace(dst) && ax == 1 && ay == 1;
            case 3:
                // The eye square is the midpoint. The elephant stays on its own half: red on rows
                // 8 to 12, black on rows 3 to 7.
                return ax == 2 && ay == 2 && squares[(src + dst) >> 1] == 0 && (red == 1 ? row(dst) >= 8 : row(dst) <= 7);
            case 4:
                if (ax + ay != 3 || ax == 0 || ay == 0) {
                    return false;
                }
                // The leg is one square along the long direction: for dx of 2, src + 1; for dy of
                // -2, src - 16.
                return squares[ax == 2 ? src + dx / 2 : src + (dy / 2 << 4)] == 0;
            case 5:
            case 6:
                if (dx != 0 && dy != 0 || src == dst) {
                    return false;
                }
                int step = dx > 0 ? 1 : dx < 0 ? -1 : dy > 0 ? 16 : -16;
                int between = 0;
                for (int sq = src + step; sq != dst; sq += step) {
                    if (squares[sq] != 0) {
                        ++between;
                    }
                }
                if ((piece & 7) == 5) {
                    return between == 0;
                }
                // A cannon slides to an empty square with nothing between, and captures over
                // exactly one piece.
                return squares[dst] == 0 ? between == 0 : between == 1;
            case 7:
                if (dy == (red == 1 ? -1 : 1) && dx == 0) {
                    return true;
                }
                // sideways only once across the river
                return dy == 0 && ax == 1 && (red == 1 ? row(src) <= 7 : row(src) >= 8);
        }
        return false;
    }

    private boolean attacked(int sd) {
        int king = 0;
        for (int sq = 0; sq < 256; ++sq) {
            // If the king is absent, king stays 0, a square off the board.
            if (squares[sq] == sideTag(sd) + 1) {
                king = sq;
            }
        }
        for (int sq = 0; sq < 256; ++sq) {
            int piece = squares[sq];
            if (piece != 0 && (piece & sideTag(sd)) == 0) {
                // the two kings may not face each other on an open file
                if ((piece & 7) == 1 ? column(sq) == column(king) && clearFile(sq, king) : reaches(sq, king)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean clearFile(int a, int b) {
        // Walks the squares strictly between a and b on one column, one row at a time.
        for (int sq = Math.min(a, b) + 16; sq < Math.max(a, b); sq += 16) {
            if (squares[sq] != 0) {
                return false;
            }
        }
        return true;
    }

    public final boolean isLegalMove(int mv) {
        int src = source(mv);
        int dst = destination(mv);
        // The source must hold an own piece and the destination be empty or enemy. Check is not
        // looked at here; makeMove tests it.
        return isOnBoard(src) && isOnBoard(dst) && (squares[src] & sideTag(side)) != 0 && (squares[dst] & sideTag(side)) == 0 && reaches(src, dst);
    }

    /**
     * Plays the move; a move that leaves the own king attacked is taken back and false returned.
     */
    public final boolean makeMove(int mv) {
        int src = source(mv);
        int dst = destination(mv);
        byte captured = squares[dst];
        squares[dst] = squares[src];
        squares[src] = 0;
        // The move is played and then tested, so a move that exposes the own king is undone
        // exactly.
        if (attacked(side)) {
            squares[src] = squares[dst];
            squares[dst] = captured;
            return false;
        }
        side ^= 1;
        ++moveCount;
        // history stops at 127; after that, each new entry overwrites the last slot.
        if (history < keys.length - 1) {
            ++history;
        }
        keys[history] = key();
        // Whether the move just made gives check to the side now to move.
        checks[history] = attacked(side);
        return true;
    }

    private int key() {
        int key = side;
        // Squares 51 to 204 run from (3,3) past (11,12). Overflow just wraps.
        for (int sq = 51; sq < 205; ++sq) {
            key = key * 31 + squares[sq];
        }
        return key;
    }

    public final boolean inCheck() {
        return attacked(side);
    }

    /**
     * The side to move has no move that keeps its king safe; in Chinese chess that loses, checked
     * or not.
     */
    public final boolean isMate() {
        // Tries all 65536 source and destination pairs; isLegalMove rejects most of them at once.
        for (int src = 0; src < 256; ++src) {
            for (int dst = 0; dst < 256; ++dst) {
                int mv = toMove(src, dst);
                if (isLegalMove(mv)) {
                    byte captured = squares[dst];
                    squares[dst] = squares[src];
                    squares[src] = 0;
                    boolean safe = !attacked(side);
                    squares[src] = squares[dst];
                    squares[dst] = captured;
                    if (safe) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * A capture cannot be undone, so earlier positions can no longer repeat.
     */
    public final void onCapture() {
        moveCount = 0;
        history = 0;
        keys[0] = key();
    }

    /**
     * 0 when the position has not occurred before with the same side to move; otherwise 1, plus 2
     * when every move of the side to move since then gave check, plus 4 when every opponent move
     * did.
     */
    public final int repetitionStatus() {
        boolean opponent = true;
        boolean ownChecks = true;
        boolean opponentChecks = true;
        // Entries alternate between the opponent's moves and the own side's moves. keys[i - 1] is
        // compared only after a whole pair of moves, so the same side is to move.
        for (int i = history; i > 0; --i) {
            if (opponent) {
                opponentChecks &= checks[i];
            } else {
                ownChecks &= checks[i];
            }
            opponent = !opponent;
            if (opponent && keys[i - 1] == keys[history]) {
                return 1 + (ownChecks ? 2 : 0) + (opponentChecks ? 4 : 0);
            }
        }
        return 0;
    }

    /**
     * The value of a repetition for the side to move: the side that kept checking loses.
     */
    public final int repetitionScore(int status) {
        // Perpetual check by the side to move scores -10000, by the opponent +10000, and by both
        // or neither 0.
        return ((status & 2) != 0 ? -10000 : 0) + ((status & 4) != 0 ? 10000 : 0);
    }

    /** Offers a draw to the opponent. */
    static void offerDraw(Board b) {
        // Only during a game; table command 24 offers the draw.
        if (Config.playing) {
            MessageSender.getInstance().tableCommand(24, Config.roomId, Config.boardId);
            TableGame.show("Đã gửi lời xin hòa", 65, -1);
        }
    }

    /** Gives the game up. */
    static void resign(Board b) {
        if (Config.playing) {
            MessageSender.getInstance().tableCommand(27, Config.roomId, Config.boardId);
        }
    }

    /** Sends the move chosen on the board, when it is the player's turn. */
    public final void submitMove() {
        TableGame.instance.submitMove();
    }
}
