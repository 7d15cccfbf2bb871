/*
 * Handles table packets for the chess and caro games. startGame picks the board screen and
 * installs the single shared handler as PacketHandler's handler, so PacketHandler.room is set
 * before handle runs. handle reads the room and board bytes, drops packets meant for another
 * table, then dispatches on the command: game start, moves, endings, draw offers and the final
 * score list. Each ending shows a result message and calls TableGame.endGame, and the score list
 * updates both the local player and the seated players.
 */
package unnamed;

import java.util.Vector;

import main.AppInfo;
import main.GameMidlet;

public final class ChessPacketHandler implements PacketListener {
    private static ChessPacketHandler instance = new ChessPacketHandler();

    /**
     * gameType 0 selects the xiangqi singleton; any other value selects caro, creating CaroScreen
     * once and caching it in CaroScreen.instance. Seat count, list type and scroll offset are
     * reset in both cases.
     */
    public static void startGame(int gameType) {
        TableGame.seatCount = 2;
        TableListScreen.gameType = 0;
        ScrollState.offset = 0;
        TableGame game;
        if (gameType == 0) {
            RoomListScreen.roomName = "Cờ tướng";
            game = XiangqiScreen.getInstance();
        } else {
            RoomListScreen.roomName = "Ca rô";
            if (CaroScreen.instance != null) {
                game = CaroScreen.instance;
            } else {
                game = new CaroScreen();
                CaroScreen.instance = (CaroScreen) game;
            }
        }

        PacketHandler.room = game;
        PacketHandler.instance.handler = instance;
    }

    public final void handle(Message packet) {
        try {
            byte roomId = -1;
            byte boardId = -1;
            // Command 37 carries no room or board, so both ids stay -1 and the table check below
            // is skipped for it.
            if (packet.command != 37) {
                roomId = packet.reader().readByte();
                boardId = packet.reader().readByte();
            }

            // Packets for any other table are logged and ignored.
            if (!TableGame.isCurrentBoard(roomId, boardId) && packet.command != 37) {
                GameUtil.log("Miss roomID or boardID in Co");
            } else {
                Vector list;
                GameResult result;
                int playerId;
                String aMessage;
                switch (packet.command) {
                    // Closes any open dialog before the board starts and is shown.
                    case 20:
                        byte seconds = packet.reader().readByte();
                        playerId = packet.reader().readInt();
                        AppInfo.closeDialog();
                        PacketHandler.room.start(playerId, seconds);
                        PacketHandler.room.show();
                        break;
                    case 21:
                        playerId = packet.reader().readInt();
                        byte fromPos = packet.reader().readByte();
                        byte toPos = packet.reader().readByte();
                        int side = packet.reader().readInt();
                        PacketHandler.room.applyOpponentMove(playerId, fromPos, toPos, side);
                        break;
                    // Applies the last move with -1 as the final argument, then names the player
                    // whose id was sent as the winner.
                    case 22:
                        playerId = packet.reader().readInt();
                        byte lastFrom = packet.reader().readByte();
                        byte lastTo = packet.reader().readByte();
                        PacketHandler.room.applyOpponentMove(playerId, lastFrom, lastTo, -1);
                        MenuPanel winner = TableGame.findPlayer(playerId);
                        PacketHandler.room.showResult(winner.name + " đã chiến thắng");
                        TableGame.endGame();
                        break;
                    // Compares the sent id with the local player's id: equal means the local
                    // player lost on time.
                    case 23:
                        playerId = packet.reader().readInt();
                        if (playerId == GameMidlet.player.id) {
                            aMessage = "Bạn thua do hết giờ mà ko đánh";
                        } else {
                            aMessage = "Bạn thắng do đối phương hết giờ mà ko đánh.";
                        }

                        PacketHandler.room.showResult(aMessage);
                        TableGame.endGame();
                        break;
                    // Lets the local player refuse or accept an opponent's draw offer.
                    case 24:
                        (list = new Vector()).addElement(new MenuItem("Không", new DeclineDrawAction()));
                        list.addElement(new MenuItem("OK", new AcceptDrawAction()));
                        AppInfo.showMenu("Đối thủ muốn xin hòa. bạn đồng ý hòa không?", list);
                        break;
                    case 25:
                        PacketHandler.room.showResult("Ván hòa.");
                        TableGame.endGame();
                        break;
                    case 26:
                        TableGame.show("Đối thủ không đồng ý", 65, -1);
                        break;
                    case 27:
                        if (packet.reader().readInt() == GameMidlet.player.id) {
                            aMessage = "Bạn thua";
                        } else {
                            aMessage = "Bạn thắng";
                        }

                        PacketHandler.room.showResult(aMessage);
                        TableGame.endGame();
                        break;
                    // Reads 13-byte records (one byte and three ints) until the stream is empty,
                    // so 26 bytes yield two results.
                    case 37:
                        for (list = new Vector(); packet.reader().available() > 0; list.addElement(result)) {
                            (result = new GameResult()).slot = packet.reader().readByte();
                            result.playerId = packet.reader().readInt();
                            result.scoreChange = packet.reader().readInt();
                            result.coinChange = packet.reader().readInt();
                        }

                        for (int i = 0; i < list.size(); ++i) {
                            result = (GameResult) list.elementAt(i);
                            if (result.playerId == GameMidlet.player.id) {
                                GameMidlet.player.setMoney(GameMidlet.player.getMoney() + result.coinChange);
                                int ownScore;
                                // Score changes cannot push the score below zero: a score of 30
                                // with a change of -50 gives 0.
                                if ((ownScore = GameMidlet.player.score + result.scoreChange) < 0) {
                                    ownScore = 0;
                                }

                                GameMidlet.player.setExp(ownScore);
                            }

                            MenuPanel player;
                            if ((player = TableGame.findPlayer(result.playerId)) != null) {
                                result.playerName = player.name;
                                // Integer percentage of one level: a change of 25 with levelScale
                                // 2 gives 2500 / 200 = 12. A levelScale of 0 throws, and the outer
                                // catch then drops the rest of the packet, results included.
                                result.percent = result.scoreChange * 100 / (player.levelScale * 100);
                                int newScore;
                                if ((newScore = player.score + result.scoreChange) < 0) {
                                    newScore = 0;
                                }

                                player.setExp(newScore);
                                player.setMoney(player.getMoney() + result.coinChange);
                            }
                        }

                        // Hands the list to the result screen and flags the table background for
                        // redraw.
                        ResultScreen.getInstance().results = list;
                        TableBackground.getInstance().needsUpdate = true;
                }

            }
        } catch (Exception e) {
            // A short or malformed packet stops here, after partial updates already made.
            e.printStackTrace();
        }
    }
}
