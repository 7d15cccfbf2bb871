package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import javay.microedition.lcdui.MIDhack;

import main.GameMidlet;

final class OpenProfileAction implements Action {
	private final MenuPanel player;

	OpenProfileAction(MenuPanel player) {
		this.player = player;
	}

	public final void perform() {
		try {
			((MIDhack)GameMidlet.instance).platformRequest("http://profile.example/view/login.php?username=" + this.player.name + "&nav=profile");
			((MIDhack)GameMidlet.instance).notifyDestroyed();
		} catch(ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
