/*
 * Opens a profile web page for the panel's name through platformRequest, then ends the MIDlet. If
 * the platform cannot handle the request, the error is printed and the app keeps running.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;

import main.GameMidlet;

final class OpenProfileAction implements Action {
	private final MenuPanel player;

	OpenProfileAction(MenuPanel player) {
		this.player = player;
	}

	public final void perform() {
		try {
			GameMidlet.instance.platformRequest("http://profile.example/view/login.php?username=" + this.player.name + "&nav=profile");
			GameMidlet.instance.notifyDestroyed();
		} catch(ConnectionNotFoundException e) {
			e.printStackTrace();
		}
	}
}
