package unnamed;

/**
 * Lazily created singleton that builds one packet per call and sends it through the session.
 */
public final class MessageSender {
    private Session session = Session.getInstance();
    private Message packet;
    private static MessageSender instance;

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }

        return instance;
    }

    /**
     * Closes the packet right after handing it to the session, so each packet is used once.
     */
    private void send() {
        session.send(packet);
        packet.close();
    }

    /**
     * Packet type 21: roomId, boardId, value.
     */
    public final void sendTriple(byte roomId, byte boardId, byte value) {
        packet = new Message((byte) 21);
        // Write errors are swallowed, so a partial packet is still sent.
        try {
            (packet.writer()).writeByte(roomId);
            (packet.writer()).writeByte(boardId);
            (packet.writer()).writeByte(value);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 63: roomId and boardId only.
     */
    public final void sendPair(byte roomId, byte boardId) {
        packet = new Message((byte) 63);
        try {
            (packet.writer()).writeByte(roomId);
            (packet.writer()).writeByte(boardId);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 64: ids, every array element as a byte, then endByte.
     */
    public final void sendArray(byte roomId, byte boardId, int[] array, byte endByte) {
        packet = new Message((byte) 64);
        try {
            (packet.writer()).writeByte(roomId);
            (packet.writer()).writeByte(boardId);

            // A byte counter wraps past 127, so arrays longer than 127 never end the loop
            // normally.
            for (byte i = 0; i < array.length; ++i) {
                (packet.writer()).writeByte(array[i]);
            }

            (packet.writer()).writeByte(endByte);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 65: ids, then up to ten card values grouped by kind.
     */
    public final void sendCards(int roomId, int boardId, Card[] cards) {
        packet = new Message((byte) 65);
        try {
            (packet.writer()).writeByte(roomId);
            (packet.writer()).writeByte(boardId);
            byte last = -1;

            // Cards of one kind in a row form a group; -1 closes a group.
            for (int i = 0; i < 10; ++i) {
                // Kind 0 marks an empty slot; cards must have at least ten entries.
                if (cards[i].kind != 0) {
                    if (cards[i].kind != last && last != -1) {
                        System.out.println(i + ": " + -1);
                        (packet.writer()).writeByte(-1);
                    }

                    last = cards[i].kind;
                    System.out.println(i + ": " + cards[i].value);
                    (packet.writer()).writeByte(cards[i].value);
                } else if (last != -1) {
                    System.out.println(i + ": " + -1);
                    (packet.writer()).writeByte(-1);
                    last = -1;
                }
            }
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 67: ids, then the elements that are not -1.
     */
    public final void sendFiltered(byte roomId, byte boardId, int[] array) {
        packet = new Message((byte) 67);
        try {
            (packet.writer()).writeByte(roomId);
            (packet.writer()).writeByte(boardId);

            for (byte i = 0; i < array.length; ++i) {
                if (array[i] != -1) {
                    (packet.writer()).writeByte(array[i]);
                }
            }
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 68: player index, boardId, option, then up to five cards.
     */
    public final void sendSlots(byte playerIndex, byte boardId, int[] cards, int option) {
        packet = new Message((byte) 68);
        try {
            (packet.writer()).writeByte(playerIndex);
            (packet.writer()).writeByte(boardId);
            (packet.writer()).writeByte(option);

            // Stops at the first -1, so later cards are never sent.
            for (byte i = 0; i < 5 && cards[i] != -1; ++i) {
                (packet.writer()).writeByte(cards[i]);
            }
        } catch (Exception ignored) {
        }
        send();
    }

    /**
     * The room of the last table list asked for; a quick join looks there.
     */
    private byte roomId = -1;

    /**
     * Packet type 6: the rooms of the game chosen with startGame.
     */
    public final void requestRooms() {
        packet = new Message((byte) 6);
        send();
    }

    /**
     * Packet type 7: the tables of a room.
     */
    public final void joinRoom(byte room) {
        roomId = room;
        packet = new Message((byte) 7);
        try {
            packet.writer().writeByte(room);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 8: sit at a table; a locked table needs its password, table -1 lets the server
     * choose.
     */
    public final void joinTable(byte room, byte table, String password) {
        packet = new Message((byte) 8);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(table);
            packet.writer().writeUTF(password);
        } catch (Exception e) {
        }
        send();
    }

    public final void quickJoin() {
        joinTable(roomId, (byte) -1, "");
    }

    public final void reset() {
        roomId = -1;
    }

    /**
     * Packet type 31: a page of the ranking list (read by MessageDispatcher.handleSlotListSecond).
     */
    public final void requestSecondList(int page) {
        packet = new Message((byte) 31);
        try {
            packet.writer().writeByte(page);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 30: a page of the other players list (read by MessageDispatcher.handleSlotListFirst).
     */
    public final void requestFirstList(int page) {
        packet = new Message((byte) 30);
        try {
            packet.writer().writeByte(page);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 34: a player's game record (wins, losses, draws, quits).
     */
    public final void requestInfo(int id) {
        packet = new Message((byte) 34);
        try {
            packet.writer().writeInt(id);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 61: the casino game to play (1 caro, 3 Tiến lên, 5 chess, 7 Phỏm).
     */
    public final void startGame(int game) {
        packet = new Message((byte) 61);
        try {
            packet.writer().writeByte(game);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * A table command with no more than the table: 14 leave, 20 start the game, 24 offer a draw,
     * 25 accept it, 26 refuse it, 27 resign.
     */
    public final void tableCommand(int command, byte room, byte board) {
        packet = new Message((byte) command);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 9: a chat line to the table.
     */
    public final void sendTableChat(byte room, byte board, String text) {
        packet = new Message((byte) 9);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeUTF(text);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 11: the owner sends a player away from the table.
     */
    public final void kick(byte room, byte board, int id) {
        packet = new Message((byte) 11);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeInt(id);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 16: ready or not for the next game.
     */
    public final void setReady(byte room, byte board, boolean ready) {
        packet = new Message((byte) 16);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeBoolean(ready);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 15: the owner sets how many players the card table takes.
     */
    public final void onSelect(byte room, byte board, int players) {
        packet = new Message((byte) 15);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeByte(players);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 21: a chess move (source and destination squares) or a caro move (column, row).
     */
    public final void sendMove(byte room, byte board, byte from, byte to) {
        packet = new Message((byte) 21);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeByte(from);
            packet.writer().writeByte(to);
        } catch (Exception e) {
        }
        send();
    }

    /**
     * Packet type 22: the move that ends the game (mate, five in a row, repetition or the move
     * limit), with four fixed bytes before it.
     */
    public final void sendFinalMove(byte room, byte board, int a, int b, int c, int d, byte from, byte to) {
        packet = new Message((byte) 22);
        try {
            packet.writer().writeByte(room);
            packet.writer().writeByte(board);
            packet.writer().writeByte(a);
            packet.writer().writeByte(b);
            packet.writer().writeByte(c);
            packet.writer().writeByte(d);
            packet.writer().writeByte(from);
            packet.writer().writeByte(to);
        } catch (Exception e) {
        }
        send();
    }
}
