/*
 * Builds and sends each client request. A method creates a Message with its command byte and
 * writes its fields in the order the server expects. send then passes it to the shared Session and
 * closes it. All methods go through the one packet field, so each request is sent before the next
 * method replaces it. login, register, requestServerList and requestPassword first open a
 * connection to the server chosen on the login screen, and stop if that fails. Every other request
 * uses the connection already open.
 */
package unnamed;

import java.io.IOException;

import main.AppInfo;
import main.GameMidlet;

public final class PacketSender {

	/**
	 * The session every packet goes through, taken when the sender is constructed.
	 */
	private Session session = Session.getInstance();
	/**
	 * Holds the request being built; each method replaces it.
	 */
	private Message packet;
	private static PacketSender instance;

	/**
	 * Created on the first call; later calls return the same sender.
	 */
	public static PacketSender getInstance() {
		if(instance == null) {
			instance = new PacketSender();
		}

		return instance;
	}

	/**
	 * The message is closed straight after the session has been handed it.
	 */
	private void send() {
		session.send(packet);
		packet.close();
	}

	/**
	 * Shows a waiting dialog, then sends park and map as bytes, followed by the player's current
	 * position as two shorts.
	 */
	public final void sendJoinPark(int parkId, int mapId) {
		System.out.println("do joint park");
		AppInfo.showWaiting();
		packet = new Message((byte)50);
		try {
			packet.writer().writeByte(parkId);
			packet.writer().writeByte(mapId);
			packet.writer().writeShort(GameMidlet.player.posX);
			packet.writer().writeShort(GameMidlet.player.posY);
		} catch (IOException e) {
		}
		send();
	}

	/**
	 * writeShort keeps only the low 16 bits, so coordinates must fit that range.
	 */
	public final void sendPosition(int x, int y, int direction) {
		packet = new Message((byte)54);
		try {
			packet.writer().writeShort(x);
			packet.writer().writeShort(y);
			packet.writer().writeByte(direction);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendChat(String text) {
		packet = new Message((byte)55);
		try {
			packet.writer().writeUTF(text);
		} catch (IOException e) {
		}
		send();
	}

	public final void sendFriendRequest(int id) {
		packet = new Message((byte)(-21));
		try {
			packet.writer().writeInt(id);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Sends the requester's id, then the isReady flag as the answer.
	 */
	public final void answerFriendRequest(int id, boolean isReady) {
		packet = new Message((byte)(-19));
		try {
			packet.writer().writeInt(id);
			packet.writer().writeBoolean(isReady);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendAction(int playerId, int actionId, int direction) {
		packet = new Message((byte)58);
		try
		{
			packet.writer().writeInt(playerId);
			packet.writer().writeShort(actionId);
			packet.writer().writeByte(direction);
		}
		catch (Exception e) {
		}
		send();
	}

	/**
	 * Uses the same command 59 as sendGift, but without the trailing currency byte.
	 */
	public final void sendInteraction(int playerId, int targetId) {
		packet = new Message((byte)59);
		try {
			packet.writer().writeInt(playerId);
			packet.writer().writeShort(targetId);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestStats(int id) {
		packet = new Message((byte)(-22));
		try {
			packet.writer().writeInt(id);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendMode(byte mode) {
		packet = new Message((byte)60);
		try {
			packet.writer().writeByte(mode);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendChestUpgrade(short levelId) {
		packet = new Message((byte)(-38));
		try {
			packet.writer().writeShort(levelId);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Command-only requests such as this carry no body after the command byte.
	 */
	public final void sendCast() {
		System.out.println("do quan can");
		packet = new Message((byte)82);
		send();
	}

	public final void sendFinishFishing(boolean deep) {
		System.out.println(new StringBuffer("do finish fishing:  ").append(deep).toString());
		packet = new Message((byte)84);
		try {
			packet.writer().writeBoolean(deep);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendFishingDone() {
		System.out.println("do cau ca xong");
		packet = new Message((byte)85);
		send();
	}

	public final void sendStartFishing() {
		System.out.println("do start fishing");
		packet = new Message((byte)86);
		send();
	}

	/**
	 * Here the Message is created inside the try, and a fixed byte 2 follows the fish id.
	 */
	public final void sendFishInfo(int fishId) {
		System.out.println("do info fish");
		try {
			packet = new Message((byte)88);
			packet.writer().writeInt(fishId);
			packet.writer().writeByte(2);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestFriends() {
		packet = new Message((byte)(-18));
		send();
	}

	public final void removeFriend(int id) {
		packet = new Message((byte)(-20));
		try {
			packet.writer().writeInt(id);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Item id as a short, then the count as a byte; dropItem uses the same layout under command
	 * -46.
	 */
	public final void useItem(int id, byte count) {
		packet = new Message((byte)(-45));
		try {
			packet.writer().writeShort(id);
			packet.writer().writeByte(count);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * DiscardConfirmAction calls this with a count of 1 when an item is thrown away.
	 */
	public final void dropItem(int id, int count) {
		packet = new Message((byte)(-46));
		try {
			packet.writer().writeShort(id);
			packet.writer().writeByte(count);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * direction 0 moves money from the main account to the farm account, 1 back.
	 */
	public final void transferMoney(int direction, int amount) {
		// Direction goes as one byte, amount as a four-byte int.
		packet = new Message((byte)(-33));
		try {
			packet.writer().writeByte(direction);
			packet.writer().writeInt(amount);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Sent as the last field of login; it stays 0 until setSupportHash is called.
	 */
	private int supportHash;

	public final void setSupportHash(int hash) {
		supportHash = hash;
	}

	/**
	 * Opens a fresh connection to the server chosen on the login screen; says so when it cannot.
	 */
	private boolean connect() {
		// The login screen's state picks the same index in serverIps and serverPorts, so it must
		// stay within both arrays.
		int i = LoginScreen.getInstance().state;
		if (session.connect(GameMidlet.serverIps[i], GameMidlet.serverPorts[i])) {
			return true;
		}
		AppInfo.showMessage("Không thể kết nối tới máy chủ.");
		return false;
	}

	public final void login(String user, String password, String version) {
		if (!connect()) {
			return;
		}
		// Fields go in the order user, password, version, then supportHash.
		packet = new Message((byte)(-4));
		try {
			packet.writer().writeUTF(user);
			packet.writer().writeUTF(password);
			packet.writer().writeUTF(version);
			packet.writer().writeInt(supportHash);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestServerList() {
		if (!connect()) {
			return;
		}
		// The waiting dialog is shown only once the connection has succeeded.
		AppInfo.showWaiting();
		packet = new Message((byte)(-2));
		send();
	}

	public final void register(String user, String password) {
		if (!connect()) {
			return;
		}
		packet = new Message((byte)(-30));
		try {
			packet.writer().writeUTF(user);
			packet.writer().writeUTF(password);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestPassword(String user) {
		if (!connect()) {
			return;
		}
		AppInfo.showWaiting();
		packet = new Message((byte)(-3));
		try {
			packet.writer().writeUTF(user);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Asks for the catalogue versions; AvatarStore.update fetches what is missing or outdated.
	 */
	public final void requestVersions() {
		packet = new Message((byte)(-11));
		send();
	}

	/**
	 * The image id is written as a short.
	 */
	public final void requestBigImage(int id) {
		packet = new Message((byte)(-12));
		try {
			packet.writer().writeShort(id);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestImageData() {
		packet = new Message((byte)(-13));
		send();
	}

	public final void requestParts() {
		packet = new Message((byte)(-14));
		send();
	}

	public final void requestItemInfo() {
		packet = new Message((byte)(-15));
		send();
	}

	public final void requestMapItemTypes() {
		packet = new Message((byte)(-16));
		send();
	}

	public final void requestMapTypes() {
		packet = new Message((byte)(-17));
		send();
	}

	/**
	 * The chosen gender, then the ids of the parts the new character wears.
	 */
	public final void sendCreate() {
		packet = new Message((byte)(-35));
		try {
			packet.writer().writeByte(GameMidlet.player.gender);
			// The count is written as one byte and must match the shorts that follow, one partId
			// per worn item.
			packet.writer().writeByte(GameMidlet.player.items.size());
			for (int i = 0; i < GameMidlet.player.items.size(); ++i) {
				packet.writer().writeShort(((ItemEntry)GameMidlet.player.items.elementAt(i)).partId);
			}
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * The zone goes as a single byte.
	 */
	public final void requestZone(int zone) {
		packet = new Message((byte)(-1));
		try {
			packet.writer().writeByte(zone);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * A type byte goes ahead of the text.
	 */
	public final void sendText(byte type, String text) {
		packet = new Message((byte)(-23));
		try {
			packet.writer().writeByte(type);
			packet.writer().writeUTF(text);
		} catch (Exception e) {
		}
		send();
	}

	public final void requestItem(int kind) {
		packet = new Message((byte)(-49));
		try {
			packet.writer().writeByte(kind);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendConfirm(String user, String access) {
		packet = new Message((byte)(-54));
		try {
			packet.writer().writeUTF(user);
			packet.writer().writeUTF(access);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendAccept() {
		packet = new Message((byte)(-53));
		send();
	}

	/**
	 * Answers a request of the given type for the given id with yes or no.
	 */
	public final void reply(int type, int id, boolean accept) {
		packet = new Message((byte)(-55));
		try {
			packet.writer().writeByte(type);
			packet.writer().writeInt(id);
			packet.writer().writeBoolean(accept);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Every farm request: 0 show the farm of ownerId, 1 plant seed item on plot arg, 2 use supply
	 * item on plot arg, 3 harvest plot arg (item 0) or collect eggs (50) or milk (51), 4 buy arg of
	 * item, 5 sell product item. The answer is the farm again (70).
	 */
	public final void sendFarm(int action, int ownerId, int item, int arg) {
		packet = new Message((byte)70);
		try {
			packet.writer().writeByte(action);
			packet.writer().writeInt(ownerId);
			packet.writer().writeShort(item);
			packet.writer().writeByte(arg);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * The chest's items; the answer is the item list (-47).
	 */
	public final void requestInventory() {
		packet = new Message((byte)(-47));
		send();
	}

	/**
	 * A part bought as a gift for another player, paid in coins (1) or gold (2); the answer is
	 * the interaction (59) to everyone in the park.
	 */
	public final void sendGift(int playerId, int itemId, int currency) {
		packet = new Message((byte)59);
		try {
			packet.writer().writeInt(playerId);
			packet.writer().writeShort(itemId);
			packet.writer().writeByte(currency);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Asks for the top-up options of the account screen; the answer (-32) opens it.
	 */
	public final void requestTopUp() {
		packet = new Message((byte)(-32));
		send();
	}

	/**
	 * One shop item (food and the like); the answer is the trade result (53).
	 */
	public final void buyItem(int itemId) {
		packet = new Message((byte)53);
		try {
			packet.writer().writeShort(itemId);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Puts a part on (buying it first when the player does not own it) or takes it off; the
	 * answer is the item change (56) to everyone in the park.
	 */
	public final void toggleItem(int itemId) {
		packet = new Message((byte)56);
		try {
			packet.writer().writeShort(itemId);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * The target player's id, then the text.
	 */
	public final void sendPrivateMessage(int playerId, String text) {
		packet = new Message((byte)(-6));
		try {
			packet.writer().writeInt(playerId);
			packet.writer().writeUTF(text);
		} catch (Exception e) {
		}
		send();
	}
}
