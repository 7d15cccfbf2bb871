/*
 * Decodes incoming table and room packets by command number and updates the screens and the static
 * Config table state. register installs the shared instance as MessageDispatcher's delegate, which
 * then calls handle. Commands not listed go on to the handler field. Each case reads fields in a
 * fixed order, so reads must match the sender's layout exactly. Table commands 9, 11 and 19 act
 * only when their room and board match the current table.
 */
package unnamed;

import java.util.Vector;

import main.AppInfo;
import main.GameMidlet;

public final class PacketHandler implements PacketListener {
	/**
	 * Shared instance that register hands to the dispatcher.
	 */
	public static PacketHandler instance = new PacketHandler();
	/**
	 * Receives every command the switch does not list, so it must be set before such a packet
	 * arrives.
	 */
	public PacketListener handler;
	/**
	 * The table that command 8 sets up and shows; it must be assigned before a command 8 arrives.
	 */
	public static Config room;

	public static void register() {
		MessageDispatcher sm = MessageDispatcher.getInstance();
		sm.delegate = instance;
	}

	public final void handle(Message packet) {
		try {
			switch(packet.command) {
			case 6:
				Vector rooms = new Vector();

				// Rooms are read until the stream is empty, four bytes each.
				while(packet.reader().available() > 0) {
					RoomEntry entry;
					(entry = new RoomEntry()).roomNumber = packet.reader().readByte();
					entry.roomStatus = packet.reader().readByte();
					// Read only to skip the byte between status and group.
					packet.reader().readByte();
					entry.roomGroup = packet.reader().readByte();
					rooms.addElement(entry);
				}

				AppInfo.closeDialog();
				RoomListScreen.getInstance().setRooms(rooms);
				RoomListScreen.getInstance().show();
				return;
			case 7:
				Vector boards = new Vector();
				byte roomId = packet.reader().readByte();

				while(packet.reader().available() > 0) {
					BoardEntry board;
					(board = new BoardEntry()).id = packet.reader().readByte();
					// low nibble and high nibble packed into one byte
					int counts = packet.reader().readUnsignedByte();
					// Example: a byte of 66 gives 66 % 16 = 2 players of 66 / 16 = 4 seats.
					board.playerCount = (byte)(counts % 16);
					board.maxPlayers = (byte)(counts / 16);
					int flags = packet.reader().readUnsignedByte();
					// Bit 0 marks a locked board, bit 1 a started one.
					board.locked = (flags & 1) != 0;
					board.started = (flags & 2) != 0;
					board.bet = packet.reader().readInt();
					board.betText = AppInfo.formatMoney(board.bet);
					boards.addElement(board);
				}

				AppInfo.closeDialog();
				TableListScreen.getInstance().roomId = roomId;
				TableListScreen.getInstance().setBoards(boards);
				TableListScreen.getInstance().show();
				return;
			case 8:
				byte enteredRoom = packet.reader().readByte();
				byte enteredBoard = packet.reader().readByte();
				int ownerId = packet.reader().readInt();
				int betAmount = packet.reader().readInt();
				Vector players = new Vector();

				while(packet.reader().available() > 0) {
					MenuPanel player;
					(player = new MenuPanel()).id = packet.reader().readInt();
					// An id of -1 is an empty seat: nothing more is read for it and its name is
					// left blank.
					if(player.id != -1) {
						player.setName(packet.reader().readUTF());
						player.setMoney(packet.reader().readInt());
						byte itemCount = packet.reader().readByte();

						for(int i = 0; i < itemCount; ++i) {
							player.addItem(new ItemEntry(packet.reader().readShort()));
						}

						int level = packet.reader().readInt();
						player.setExp(level);
						player.ready = packet.reader().readBoolean();
						// The local player's level and money follow the server's copy.
						if(player.id == GameMidlet.player.id) {
							GameMidlet.player.setExp(level);
							GameMidlet.player.setMoney(player.getMoney());
						}
					} else {
						player.setName("");
					}

					players.addElement(player);
				}

				AppInfo.closeDialog();
				room.setup(enteredRoom, enteredBoard, ownerId, betAmount, players);
				TableBackground.getInstance().needsUpdate = true;
				Config.pending = false;
				int playerCount = players.size();

				// The owner always counts as ready, and the local player's money is synced once
				// more from its seat.
				for(int i = 0; i < playerCount; ++i) {
					MenuPanel player;
					if((player = (MenuPanel)players.elementAt(i)).id == ownerId) {
						player.ready = true;
					}

					if(player.id == GameMidlet.player.id) {
						GameMidlet.player.setMoney(player.getMoney());
					}
				}

				// gameType 0 picks state 60, and any other value picks 61.
				if(TableListScreen.gameType == 0) {
					room.setState(60);
				} else {
					room.setState(61);
				}

				room.show();
				BaseScreen.createTransitionImage();
				TableBackground.getInstance();
				TableBackground.update();
				return;
			case 9:
				byte chatRoom = packet.reader().readByte();
				byte chatBoard = packet.reader().readByte();
				int senderId = packet.reader().readInt();
				String message = packet.reader().readUTF();
				// Chat for another room or board is dropped.
				if(Config.isCurrentBoard(chatRoom, chatBoard)) {
					Config.showChat(senderId, message);
				}

				return;
			case 11:
				byte kickRoom = packet.reader().readByte();
				byte kickBoard = packet.reader().readByte();
				int kickedId = packet.reader().readInt();
				if(Config.isCurrentBoard(kickRoom, kickBoard)) {
					Config.removePlayer(kickedId);
					// Besides losing the seat, the kicked local player gets an alert carrying a
					// DisposeTableTask.
					if(kickedId == GameMidlet.player.id) {
						AppInfo.showAlert("Bạn bị kick bởi chủ bàn", new DisposeTableTask());
					}
				}

				return;
			case 12:
				MenuPanel newPlayer = new MenuPanel();
				byte seat = packet.reader().readByte();
				newPlayer.id = packet.reader().readInt();
				newPlayer.setName(packet.reader().readUTF());
				newPlayer.setMoney(packet.reader().readInt());
				byte newItemCount = packet.reader().readByte();

				for(int i = 0; i < newItemCount; ++i) {
					newPlayer.addItem(new ItemEntry(packet.reader().readShort()));
				}

				newPlayer.state = 0;
				newPlayer.setExp(packet.reader().readInt());
				newPlayer.ready = false;
				TableBackground.getInstance().needsUpdate = true;
				Config.addPlayer(seat, newPlayer);
				return;
			case 14:
				int leftId = packet.reader().readInt();
				int newOwnerId = packet.reader().readInt();
				// A two-player game in progress means the leaver's opponent wins. The message is
				// shown before the leaver is removed and the new owner is set.
				if(Config.playing && Config.playerCount == 2) {
					room.showMessage("Đối thủ thoát ngang khỏi bàn. Bạn giành chiến thắng");
				}

				TableBackground.getInstance().needsUpdate = true;
				Config.removePlayer(leftId);
				Config.setOwner(newOwnerId);
				return;
			case 16:
				int readyId = packet.reader().readInt();
				boolean isReady = packet.reader().readBoolean();
				// Only the local player's own ready answer closes its dialog, but every player's
				// flag is updated.
				if(readyId == GameMidlet.player.id) {
					AppInfo.closeDialog();
				}

				Config.setReady(readyId, isReady);
				return;
			// Unlisted commands fall to the handler field; where this label sits among the cases
			// does not change which packets reach it.
			default:
				handler.handle(packet);
				return;
			case 19:
				byte turnRoom = packet.reader().readByte();
				byte turnBoard = packet.reader().readByte();
				int turnId = packet.reader().readInt();
				if(Config.isCurrentBoard(turnRoom, turnBoard)) {
					Config.setTurn(turnId);
				}

				return;
			case 30:
				MessageDispatcher.handleSlotListFirst(packet);
				return;
			case 31:
				MessageDispatcher.handleSlotListSecond(packet);
				return;
			case 52:
				// Two leading bytes are skipped.
				packet.reader().readByte();
				packet.reader().readByte();
				int changedId = packet.reader().readInt();
				int moneyChange = packet.reader().readInt();
				String resultText = packet.reader().readUTF();
				MenuPanel changedPlayer = Config.findPlayer(changedId);
				// A zero change, or a player not at the table, shows nothing, not even the result
				// text.
				if(moneyChange != 0 && changedPlayer != null) {
					changedPlayer.setMoney(changedPlayer.getMoney() + moneyChange);
					if(GameMidlet.player.id == changedId) {
						GameMidlet.player.setMoney(changedPlayer.getMoney());
					}

					Config.showChat(changedId, resultText);
					Config.showMoneyChange(changedId, moneyChange);
				}

				return;
			case 61:
				// Subtypes 1, 3, 5 and 7 start a game handler and then refetch the room list. Any
				// other subtype returns with nothing done.
				switch(packet.reader().readByte()) {
				case 1:
					ChessPacketHandler.startGame(1);
					break;
				case 3:
					GameThreeHandler.start();
					break;
				case 5:
					ChessPacketHandler.startGame(0);
					break;
				case 7:
					GameSevenHandler.start();
					break;
				default:
					return;
				}

				AppInfo.showWaiting("Lấy danh sách phòng..");
				MessageSender.getInstance().reset();
				RoomListScreen.getInstance().requestRooms();
			}

		} catch (Exception e) {
			// Any read or handling error is printed, and the rest of that packet is dropped.
			e.printStackTrace();
		}
	}
}
