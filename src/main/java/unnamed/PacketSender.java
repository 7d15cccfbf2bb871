package unnamed;

import java.io.IOException;

import main.AppInfo;
import main.GameMidlet;

public final class PacketSender {

	/**
	 * One shared session; every send goes through it and then closes the packet.
	 */
	private Session session = Session.getInstance();
	private Message packet;
	private static PacketSender instance;

	public static PacketSender getInstance() {
		if(instance == null) {
			instance = new PacketSender();
		}

		return instance;
	}

	/**
	 * Sends the current packet and closes it; each sender must build a new packet first.
	 */
	private void send() {
		session.send(packet);
		packet.close();
	}

	/**
	 * The player's current position goes with the join, written as shorts.
	 */
	public final void sendJoinPark(int parkId, int mapId) {
		System.out.println("do joint park");
		AppInfo.showWaiting();
		packet = new Message((byte)50);
		// Write failures are swallowed, so a partly written packet still goes out.
		try {
			packet.writer().writeByte(parkId);
			packet.writer().writeByte(mapId);
			packet.writer().writeShort(GameMidlet.player.x);
			packet.writer().writeShort(GameMidlet.player.y);
		} catch (IOException e) {
		}
		send();
	}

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

	public final void sendPlayerId(int id) {
		// Negative command codes are sent as signed bytes.
		packet = new Message((byte)(-21));
		try {
			packet.writer().writeInt(id);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendReady(int id, boolean isReady) {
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

	public final void sendTarget(int playerId, int targetId) {
		packet = new Message((byte)59);
		try {
			packet.writer().writeInt(playerId);
			packet.writer().writeShort(targetId);
		} catch (Exception e) {
		}
		send();
	}

	public final void sendRemove(int id) {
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

	public final void sendLevel(short levelId) {
		packet = new Message((byte)(-38));
		try {
			packet.writer().writeShort(levelId);
		} catch (Exception e) {
		}
		send();
	}

	/**
	 * Commands 82, 85 and 86 carry no body.
	 */
	public final void sendPrepare() {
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

	public final void sendFishInfo(int fishId) {
		System.out.println("do info fish");
		// The packet is built inside the try, so if construction fails send runs on the previous
		// packet.
		try {
			packet = new Message((byte)88);
			packet.writer().writeInt(fishId);
			packet.writer().writeByte(2);
		} catch (Exception e) {
		}
		send();
	}
}
