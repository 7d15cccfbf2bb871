/*
 * Draws and drives a xiangqi board on a MIDP canvas. setup fits the board to the screen and loads
 * the sprites; paint draws the board, pieces, markers, cursor and a frame-by-frame slide of the
 * last move; handleInput moves a cursor or turns a tap into a square and passes it to select. A
 * local move is made on the Board at once, but paint keeps the piece on its source square while
 * moveActive is set and moving is false. applyMove then sets moving, paint animates the piece, and
 * a local move's result code makes the next paint call waitForOpponent. stage follows the flow: 0
 * before setup, 1 after setup or an applied move, 2 while waiting (pieces drawn from snapshot), 3
 * once checkGameOver ends the game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import main.AppInfo;

public final class XiangqiCanvas {

    /**
     * Pixel size of one board cell, fixed by setup at 26, 18 or 13; every square-to-pixel
     * conversion multiplies by it.
     */
    private int cellSize;
    private int screenWidth;
    private int screenHeight;
    /**
     * Top-left pixel of the 9×10 cell grid, centred in the usable screen area by setup.
     */
    private int boardX;
    private int boardY;
    /**
     * Frames are indexed by the codes paint derives from square values: 9–15 give frames 0–6, and
     * values above 16 give value−10.
     */
    private Sprite pieces;
    private Image shadowImage;
    private Image pointerImage;

    /**
     * Counter for the bobbing pointer, stepped modulo 6 by drawMarker type 1.
     */
    private short frame;
    /**
     * Copy of board.squares taken before a local move and on entering stage 2, so paint can show
     * the position from before the move or from when waiting began.
     */
    private byte[] snapshot = new byte[256];

    /**
     * -1 means no slide is under way; the first animated paint seeds these from the source cell.
     */
    private int animX = -1;
    private int animY = -1;
    private boolean moveActive;

    /**
     * -999 means no pending result; select sets 2 for a plain move, 4 for a capture and 6 for
     * check, and the value survives the animation so the next paint enters waiting.
     */
    private int moveResult = -999;
    /**
     * Encoded move from Board.toMove that gives animation endpoints and the two last-move markers;
     * 0 when none.
     */
    private int moveTarget;
    /**
     * Square of the picked-up piece, 0 when nothing is selected.
     */
    private int selectedPos;
	/**
	 * When true, every square goes through Board.flip for drawing and for cursor lookup, so
	 * cursorX/cursorY stay in screen coordinates.
	 */
	public static boolean flipped = false;
    /**
     * The cursor starts at display column 0, row 9, the bottom-left cell.
     */
    private int cursorX = 0;
    private int cursorY = 9;
	
    private Board board;
    public volatile int stage;
	public boolean initialized;
	private Image boardImage;
	/**
	 * moving is false while a local move is held and true once applyMove has supplied a move to
	 * slide; gameOver is set by checkGameOver.
	 */
	public static boolean moving = false, gameOver = false;
	/**
	 * Vertical shift added to every drawing call and subtracted when mapping taps.
	 */
	private int yOffset = 7;
	/**
	 * From and to squares of the last local move attempt as bytes; squares above 127 become
	 * negative, which applyMove reverses by adding 256.
	 */
	public byte[] path = null;
	
    public XiangqiCanvas() {
        // The flags are static, so each new canvas resets them.
        flipped = false;
        moving = false;
        gameOver = false;
		this.board = new Board();
        this.stage = 0;
        this.initialized = false;
		board.loadPosition(Board.POSITIONS[0]);
		// Only the pointer is loaded here; the other images depend on the cell size, which setup
		// works out from the screen.
		ResourceArchive.openArchive("/img.av");
        pointerImage = ResourceArchive.loadImage("pointer");
		ResourceArchive.closeArchive();

    }

    /**
     * Does its work only in stage 0 and then moves to stage 1, so paint can call it every frame;
     * image loading is guarded separately by initialized.
     */
    public final void setup() {

        if (stage == 0) {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
            stage = 1;

            screenWidth = AppInfo.screenWidth;
            // The bottom 30 pixels are left out of the area the board is fitted into.
            screenHeight = AppInfo.screenHeight - 30;
			
            if (!initialized) {
				initialized=true;
                ResourceArchive.openArchive("/img.av");

                // pick the largest sprite set that fits the screen
                cellSize = Math.min(screenWidth / 9, screenHeight / 10);
                int resIndex = 0;
                // Example: a 240×320 screen gives 290 usable rows, min(26, 29) = 26, so the first
                // set is used with 22-pixel sprites in 26-pixel cells.
                if (cellSize >= 26) {
                    resIndex = 1;
                    cellSize = 26;
                    pieces = new Sprite(ResourceArchive.loadImage("pieces1"), 22, 22);
                } else if (cellSize >= 18) {
                    resIndex = 2;
                    cellSize = 18;
                    pieces = new Sprite(ResourceArchive.loadImage("pieces2"), 18, 18);
                } else {
                    resIndex = 3;
                    cellSize = 13;
                    pieces = new Sprite(ResourceArchive.loadImage("pieces3"), 12, 12);
                }
  // Shadow and board images take the same index suffix as the sprite set, so all three match the
  // cell size.
  shadowImage = ResourceArchive.loadImage("shadow" + resIndex);
            boardImage = ResourceArchive.loadImage("board" + resIndex);
            ResourceArchive.closeArchive();
                int boardWidth = cellSize * 9;
                int boardHeight = cellSize * 10;
                // Continuing the example, a 234×260 board in 240×290 gives boardX 3 and boardY 15.
                boardX = (screenWidth - boardWidth) / 2;
                boardY = (screenHeight - boardHeight) / 2;
            }

            // True when exactly one of "side is nonzero" and "flipped" holds; the canvas then goes
            // straight into waiting instead of taking input.
            if (board.side != 0 ? !flipped : flipped) {
                waitForOpponent();
                return;
            }
        }
    }

    public final void paint(Graphics g) {
        int selX = 0, selY = 0;
        if (moveActive) {
            // Local move not yet passed to applyMove: draw the snapshot, leave the piece on its
            // source square and return without markers or cursor.
            if (!moving) {
                int from = Board.source(moveTarget);
                int displayFrom = flipped ? Board.flip(from) : from;
                int posX = boardX + (Board.column(displayFrom) - 3) * cellSize;
                int posY = boardY + (Board.row(displayFrom) - 3) * cellSize;
                 // Board image offset of 8 pixels on screens wider than 200, else 4; every branch
                 // and the tap hit test use the same values.
                 if (AppInfo.screenWidth > 200) {
            selX=8;
            selY=8;
            }
                else {
            selX=4;
            selY=4;
            }
			g.drawImage(boardImage, boardX+selX, boardY+selY+yOffset, 20);
                for (int i = 0; i < 256; i++) {
                    int piece;
                    // The source square is skipped so the moving piece can be drawn separately.
                    if (Board.isOnBoard(i) && i != from) {
                        piece = snapshot[i];
                        if (piece > 0) {
                            // Square values 9–15 become frames 0–6 and values above 16 become
                            // value−10, so 17 draws frame 7; 16 and values up to 8 draw nothing.
                            if (piece > 8 && piece < 16) {
                                drawPiece(piece - 9, i, g);
                            }
                            if (piece > 16) {
                                drawPiece(piece - 10, i, g);
                            }
                        }
                    }
                }
                // The piece code comes from the snapshot because the board already holds the piece
                // on its destination.
                int piece = snapshot[from];
                if (piece > 0) {
                    if (piece > 8 && piece < 16) {
                        piece -= 9;
                    }
                    if (piece > 16) {
                        piece -= 10;
                    }
                }
                this.pieces.drawFrame(piece, posX + 1, posY + 1+yOffset, 0, g);
                return;
            }

            Graphics gfx = g;
            XiangqiCanvas self = this;
            int from = Board.source(self.moveTarget);
            int to = Board.destination(self.moveTarget);
            int dispFrom = flipped ? Board.flip(from) : from;
            int startX = self.boardX + (Board.column(dispFrom) - 3) * self.cellSize;
            int startY = self.boardY + (Board.row(dispFrom) - 3) * self.cellSize;
            int dispTo = flipped ? Board.flip(to) : to;
            int endX = self.boardX + (Board.column(dispTo) - 3) * self.cellSize;
            int endY = self.boardY + (Board.row(dispTo) - 3) * self.cellSize;
            if (self.animX == -1) {
                self.animX = startX;
                self.animY = startY;
            }
            int piece;
            // The type is read from the destination after the move and cut to 0–6 for both sides
            // (17 is taken off instead of 10), so the switch sees only the piece type.
            if ((piece = self.board.squares[to]) > 8 && piece < 16) {
                piece -= 9;
            }
            if (piece > 16) {
                piece -= 17;
            }
            // Quarter-cell step: with 26-pixel cells a one-cell move goes 6, 12, 18, 24 and then
            // clamps to 26, finishing on the fifth paint.
            int step = self.cellSize / 4;
            // Each axis moves one step toward its end and is clamped there, so a diagonal advances
            // on both axes each frame.
            switch (piece) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:  
					if (startX < endX) {
                        if (self.animX + step < endX) {
                            self.animX += step;
                        }
                        else
						self.animX = endX;
                    } else if (startX > endX) {
                        if (self.animX - step > endX) {
                            self.animX -= step;
                        } 
                        else self.animX = endX;
                    }

                    if (startY < endY) {
                        if (self.animY + step < endY) {
                            self.animY += step;
                        } else self.animY = endY;
                    } else if (startY > endY) {
                        if (self.animY - step > endY) {
                            self.animY -= step;
                        } else self.animY = endY;
                    }
                    break;
                // Example with 26-pixel cells, dx 26 and dy 52: y goes 12, 24, 36, 48 and clamps
                // to 52 while x goes 6, 12, 18, 24, 26, so both arrive on the fifth paint.
                case 3:
                // the longer axis moves twice as fast
                if (Math.abs(endX - startX) < Math.abs(endY - startY)) {
                    if (startX < endX) {
                        if (self.animX + step < endX) {
                            self.animX += step;
                        }
                        else
						self.animX = endX;
                    } else if (startX > endX) {
                        if (self.animX - step > endX) {
                            self.animX -= step;
                        } 
						else self.animX = endX;
                    }
                    if (startY < endY) {
                        if (self.animY + step < endY) {
                            self.animY += step << 1;
                        } else self.animY = endY;
                    } else if (startY > endY) {
                        if (self.animY - step > endY) {
                            self.animY -= step << 1;
                        } else self.animY = endY;
                    }
                }
				else
				{
				 if (startX < endX) {
                        if (self.animX + step < endX) {
                            self.animX += step<<1;
                        }
                        else
						self.animX = endX;
                    } else if (startX > endX) {
                        if (self.animX - step > endX)
						 {
                            self.animX -= step<<1;
                        } 
                        else self.animX = endX;
                    }

                    if (startY < endY) {
                        if (self.animY + step < endY) {
                            self.animY += step ;
                        } else self.animY = endY;
                    } else if (startY > endY) {
                        if (self.animY - step > endY) {
                            self.animY -= step;
                        } else self.animY = endY;
                    }
				}
                break;
            }
			if (AppInfo.screenWidth > 200) {
            selX=8;
            selY=8;
            }
                else {
            selX=4;
            selY=4;
            }
			// The board is redrawn each frame beneath the sliding piece.
			gfx.drawImage(self.boardImage, self.boardX+selX, self.boardY+selY+self.yOffset, 20);
            for (int i = 0; i < 256; i++) {
                int piece2;
                if (Board.isOnBoard(i) && i != from) {
                    piece2 = self.snapshot[i];
                    if (piece2 > 0) {
                        if (piece2 > 8 && piece2 < 16) {
                            self.drawPiece(piece2 - 9, i, gfx);
                        }
                        if (piece2 > 16) {
                            self.drawPiece(piece2 - 10, i, gfx);
                        }
                    }
                }
            }
            // The sprite frame uses the value−10 mapping, unlike the type used by the switch.
            piece = self.snapshot[from];
            if (piece > 0) {
                if (piece > 8 && piece < 16) {
                    piece -= 9;
                }
                if (piece > 16) {
                    piece -= 10;
                }
            }
            self.pieces.drawFrame(piece, self.animX + 1, self.animY + 1+self.yOffset, 0, gfx); 
            gfx.drawImage(self.shadowImage, self.animX + 1, self.animY + 1+self.yOffset, 0);
            // Until both axes reach the destination the paint ends here, and the next paint
            // continues the slide.
            if (self.animX != endX || self.animY != endY) {
                return;
            }
            // A local move's result code is kept so the following paint calls waitForOpponent; any
            // other value is cleared.
            if (self.moveResult != 2 && self.moveResult != 4 && self.moveResult != 6) {
                self.moveResult = -999;
            }

            // Back to -1 so the next animation seeds itself from its own source.
            self.animX = -1;
            self.animY = -1;
            self.moveActive = false;
        } else if (moveResult == 2 || moveResult == 4 || moveResult == 6) {
		
		if(stage==3)
		{System.out.println("asff");}
            // Reached on the first paint after a local move's slide has finished; waiting starts
            // and the result is cleared so this runs once.
            waitForOpponent();
            moveResult = -999;
        }

        int pos;
        // Does nothing unless stage is still 0.
        setup();
         if (AppInfo.screenWidth > 200) {
            selX=8;
            selY=8;
            }
                else {
            selX=4;
            selY=4;
            }
		g.drawImage(boardImage, boardX+selX, boardY+selY+yOffset, 20);
        for (pos = 0; pos < 256; ++pos) {
            if (Board.isOnBoard(pos)) {
                // During waiting the frozen snapshot is drawn rather than the live board.
                int piece = stage != 2 ? board.squares[pos] : snapshot[pos];
                if (piece > 0) {
                    if (piece > 8 && piece < 16) {
                        drawPiece(piece - 9, pos, g);
                    }
                    if (piece > 16) {
                        drawPiece(piece - 10, pos, g);
                    }
                }
            }
        }

        int from = 0;
        int to = 0;
        // The last move gets a filled square at its source and an outline at its destination;
        // otherwise an outline marks any selection.
        if (moveTarget > 0) {
            from = Board.source(moveTarget);
            to = Board.destination(moveTarget);
            drawMarker(g, (short) 3, from);
            drawMarker(g, (short) 2, to);
        } else if (selectedPos > 0) {
            drawMarker(g, (short) 2, selectedPos);
        }

        // The cursor adds 3 to each coordinate because board squares sit three cells in, as the −3
        // in every pixel conversion shows.
        pos = Board.square(this.cursorX + 3, cursorY + 3);
        if (flipped) {
            pos = Board.flip(pos);
        }

        // Over a marked square the pointer is drawn still.
        if (pos == from || pos == to || pos == selectedPos) {
            drawMarker(g, (short) 0, pos);
            return;
        }

        // Otherwise bit 8 of the square chooses a still or bobbing pointer, with the test reversed
        // when flipped; empty squares (0) get the still pointer unflipped and the bobbing one
        // flipped.
        if (flipped) {
            if ((board.squares[pos] & 8) != 0) {
                drawMarker(g, (short) 0, pos);
            } else {
                drawMarker(g, (short) 1, pos);
            }
        } else if ((board.squares[pos] & 8) == 0) {
            drawMarker(g, (short) 0, pos);
        } else {
            drawMarker(g, (short) 1, pos);
        }

    }

    /**
     * Picks up an own piece under the cursor, or tries to move the selected piece to the cursor
     * square.
     */
    private void select() {
        int pos = Board.square(this.cursorX + 3, cursorY + 3);
        if (flipped) {
            pos = Board.flip(pos);
        }

        int piece;
        // own piece under the cursor: select it
        if ((board.squares[pos] & (piece = Board.sideTag(board.side))) != 0) {
            moveTarget = 0;
            selectedPos = pos;
        } else {
		
            // path is recorded before any legality check; it stays set after a successful move and
            // is cleared on failure.
            path = new byte[2];
            path[0] = (byte) selectedPos;
            path[1] = (byte) pos;
			
            if (selectedPos > 0) {
                int move = Board.toMove(selectedPos, pos);
                if (board.isLegalMove(move)) {
                    // The captured value must be read before makeMove overwrites the destination.
                    piece = board.squares[Board.destination(move)];
                    // The snapshot is taken before the move so paint can show the old position
                    // while the piece is held.
                    System.arraycopy(board.squares, 0, snapshot, 0, 256);
                    if (board.makeMove(move)) {
                        if (piece > 0) {
                            board.onCapture();
                        }
                        moveActive = true;
                        // the piece stays on its square until the server sends the move back
                        moving = false;
                        // Check (6) outranks capture (4); a quiet move gives 2.
                        moveResult = board.inCheck() ? 6 : (piece > 0 ? 4 : 2);
                        if (moveResult == 6) {
						TableGame.show("Chiếu tướng", 65, -1);
                            }
						selectedPos = 0;
                        moveTarget = move;
                        return;
                    }

                    TableGame.show("Nước này không đi được", 65, -1);
                }
            }
            // Reached when nothing was selected, the move is illegal, or makeMove returns false.
            TableGame.show("Nước này không đi được", 65, -1);
			path = null;
        }
    }

    /**
     * Types: 0 still pointer, 1 bobbing pointer, 2 outline around the cell, 3 filled centre
     * square.
     */
    private void drawMarker(Graphics g, short type, int pos) {
        int displayPos = flipped ? Board.flip(pos) : pos;
        int posX = boardX + (Board.column(displayPos) - 3) * cellSize;
        int posY = boardY + (Board.row(displayPos) - 3) * cellSize;
        // Outline size by cell: 36→34, 26→25, 18→20, any other→14.
        byte size = (byte) (cellSize != 36 ? (cellSize != 26 ? (cellSize != 18 ? 14 : 20) : 25) : 34);
        switch (type) {
            case 0:
                g.drawImage(pointerImage, posX + cellSize / 2 - 3, posY + cellSize / 2+yOffset, 20);
                break;
            case 1:
                // Calls 0–2 of each six draw the pointer at its base and calls 3–5 draw it 3
                // pixels lower, so it bobs.
                frame = (short) ((frame + 1) % 6);
                if (frame < 3) {
                    g.drawImage(pointerImage, posX + cellSize / 2 - 3, posY + cellSize / 2+yOffset, 20);
                } else {
                    g.drawImage(pointerImage, posX + cellSize / 2 - 3, posY + cellSize / 2 + 3+yOffset, 20);
                }
                break;
            case 2:
                g.setColor(14811136);
                // Two nested rectangles one pixel apart make a two-pixel outline.
                g.drawRect(posX - 1, posY - 1+yOffset, size, size);
                g.drawRect(posX, posY+yOffset, size - 2, size - 2);
                break;
            case 3:
                g.setColor(14811136);
                // Fills the central half of the cell: with 26-pixel cells, a 13-pixel square inset
                // 6 pixels.
                g.fillRect(posX + cellSize / 4, posY + cellSize / 4+yOffset, cellSize / 2, cellSize / 2);
        }
    }

    /**
     * Sprites get a 1-pixel inset except at cell size 18, where the 18-pixel sprites fill the cell
     * exactly.
     */
    private void drawPiece(int piece, int pos, Graphics g) {
        int displayPos = flipped ? Board.flip(pos) : pos;
        int posX = boardX + (Board.column(displayPos) - 3) * cellSize;
        int posY = boardY + (Board.row(displayPos) - 3) * cellSize;
        if (cellSize == 18) {

            pieces.drawFrame(piece, posX, posY+yOffset, 0, g);
        } else {
            pieces.drawFrame(piece, posX + 1, posY + 1+yOffset, 0, g);
        }

    }

    /**
     * Checks mate, then repetition, then a move count of 100; any of them sets stage 3 and returns
     * true, but gameOver is set only on mate or a repetition score below −9800.
     */
    public final boolean checkGameOver() {
        if (board.isMate()) {
            gameOver = true;
            stage = 3;
			return true;
        }

        int status;
        if ((status = board.repetitionStatus()) > 0) {
            if (board.repetitionScore(status) < -9800) {
                gameOver = true;
            }

            stage = 3;
            return true;
        } else if (board.moveCount == 100) {
            stage = 3;
            return true;
        } else {
            return false;
        }
    }

    /**
     * If the game has not ended, enters stage 2 and freezes the current position in snapshot for
     * paint.
     */
    private void waitForOpponent() {
        if (!checkGameOver()) {
            stage = 2;
            System.arraycopy(board.squares, 0, snapshot, 0, 256);
        }
    }

    /**
     * Squares may arrive as signed bytes: −56 becomes 200. The captured value is read before the
     * move, and moving is set so paint slides the piece instead of holding it.
     */
    public final void applyMove(int from, int to) {
        if (from < 0) {
            from = from + 256;
        }

        if (to < 0) {
            to = to + 256;
        }

        int move = Board.toMove(from, to);
        int capture = board.squares[Board.destination(move)];
        board.makeMove(move);
        if (capture > 0) {
            board.onCapture();
        }
        if (board.inCheck())
        {	TableGame.show("Chiếu tướng", 65, -1);
         }
        moveTarget = move;
        // Stage 1 lets the player select again.
        stage = 1;
        if (stage == 3) {
            animY = 0;
        }

        moveActive = true;
        moving = true;
    }

    /**
     * Input is ignored while a move is shown; keys 2, 8, 4 and 6 move the cursor and 5 selects
     * before the cursor moves in the same call.
     */
    public final void handleInput() {
        if (!moveActive) {
            byte dx = 0;
            byte dy = 0;
			if (stage != 2 && AppInfo.keys[5]){
			
			select();
			}

            if (AppInfo.keys[2]) {
                dy = -1;
            }

            if (AppInfo.keys[8]) {
                dy = 1;
            }

            if (AppInfo.keys[4]) {
                dx = -1;
            }

            if (AppInfo.keys[6]) {
                dx = 1;
            }

            // Wraps around: column 0 moving left gives (0 − 1 + 9) % 9 = 8, and row 9 moving down
            // gives row 0.
            this.cursorX = (this.cursorX + dx + 9) % 9;
            cursorY = (cursorY + dy + 10) % 10;
			if (AppInfo.pointerPressed) {
            int selX=0,selY=0;
            if (AppInfo.screenWidth > 200) {
            selX=8;
            selY=8;
            }
			else {
			selX=4;
			selY=4;
			}
                if (AppInfo.isPointerIn(boardX, boardY + selY+yOffset, boardImage.getWidth() + selX, boardImage.getHeight() + 10)) {
                    // A tap is turned into a cell on the board by dividing its offset from the squares' origin by
                    // the cell size; inputs are taken only when no move is animating.
                    int ax = Math.min(8, (AppInfo.pointerX - boardX) / cellSize);
                    // min keeps taps in the hit box's margin inside the grid; with 26-pixel cells,
                    // boardY 15 and yOffset 7, a tap at y 100 gives 78 / 26 = row 3.
                    int ay = Math.min(9, (AppInfo.pointerY - boardY - yOffset) / cellSize);
                    this.cursorX = ax;
                    cursorY = ay;
					// While waiting a tap only moves the cursor; otherwise it selects and then
					// submits through the command bar.
					if (stage != 2) {
                    select();  
			TableGame.instance.commandBar.submitMove();
					}
                }
            }
                
            }
        }
    }
