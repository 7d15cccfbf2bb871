/*
 * Shows the singleton login and registration form over a map background, with a server list that
 * can take its place. state2 tracks the focused form row: 0 is the user name, 1 the password, and
 * 2 the remember box, or the confirm field in register mode. The inherited state indexes the
 * server list. With both fields filled, one submit opens the list at a random server and a submit
 * while the list is open sends the login. update eases the fields and logo toward their targets by
 * halving the gap each frame, and ends the app after five idle minutes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

public final class LoginScreen extends BaseScreen {
	public static LoginScreen instance;
	public T9TextInput userField;
	public T9TextInput passField;
	private T9TextInput confirmField;
	/**
	 * Focused form row, cycled from 0 to 2 by up and down.
	 */
	int state2;
	/**
	 * X at which the fields come to rest; resetFieldPositions starts them at its negative.
	 */
	private int slideTarget;
	private int fieldWidth;
	/**
	 * Logo y, eased from -50 toward panelTargetY.
	 */
	private int panelY;
	private int panelTargetY;
	private Sprite checkBox;
	private MenuItem rememberOption;
	private MenuItem submitOption;
	private MenuItem registerMenuOption;
	private MenuItem updateOption;
	private MenuItem closeOption;
	private MenuItem registerOption;
	private boolean remember;
	/**
	 * Time of the last key, show, registration check or login; update quits 300 s after it.
	 */
	private long lastActivity;
	MenuItem menuOption;
	/**
	 * True while the server list replaces the form.
	 */
	private boolean choosingServer;
	private boolean registerMode;
	/**
	 * Top-left of the remember box and of its tap area; it follows passField.left, so it slides in
	 * with the fields.
	 */
	private int hintX;
	private int hintY;
	public String supportNumber;
	public String notice;
	public static String versionTag;

	public static LoginScreen getInstance() {
		if(instance == null) {
			instance = new LoginScreen();
		}

		return instance;
	}

	public final void show() {
		// Quit unless the descriptor carries the expected properties
		String contact = GameMidlet.instance.getAppProperty("Contact");
		String infoUrl = GameMidlet.instance.getAppProperty("MIDlet-Info-URL");
		String deleteConfirm = GameMidlet.instance.getAppProperty("MIDlet-Delete-Confirm");
		String secondMidlet = GameMidlet.instance.getAppProperty("MIDlet-2");
		if(!contact.equals("0100000000") || !infoUrl.equals("http://avatar.example") || !deleteConfirm.equals("Ban co chac muon xoa game?") || secondMidlet != null) {
			GameMidlet.quit();
		}

		// Starts the idle timer.
		this.lastActivity = System.currentTimeMillis();
		CityMapScreen.clearStaticState();
		LoginScreen screen = this;
		// Each image must be loaded while its archive is open, so the archives are opened and
		// closed in turn.
		ResourceArchive.openArchive("/effect.av");
		screen.checkBox = new Sprite(ResourceArchive.loadImage("check"), 12, 12);
		ResourceArchive.closeArchive();
		ResourceArchive.openArchive("/main.av");
		logoImage = ResourceArchive.loadImage("logo");
		ResourceArchive.closeArchive();
		ResourceArchive.openArchive("/ongame.av");
		messageIcon = ResourceArchive.loadImage("msg0");
		ResourceArchive.closeArchive();
		this.panelY = -50;
		this.resetFieldPositions();
		// The support number is read from storage only while it is empty; a missing value is kept
		// as "" so later equals calls still work.
		if(this.supportNumber.equals("")) {
			this.supportNumber = GameUtil.loadString("numSupport");
			if(this.supportNumber == null) {
				this.supportNumber = "";
			}
		}

		AppInfo.background.loadMap(26);
		// Places the player 30 px right of the map's middle, at 24 px per column.
		GameMidlet.player.posX = GameMidlet.player.targetX = WorldMap.mapColumns * 24 / 2 + 30;
		Camera.targetX = 200;
		Camera.cameraX = 200;
		AvatarStore.checkRmsVersion();
		state = 0;
		// Server rows are 20 px high; submit repeats this setup when it opens the list.
		AppInfo.listScroller.setup(AppInfo.centerX - 65, AppInfo.centerY - 59, 131, 20, 131, GameMidlet.serverNames.length * 20, 0, 130, GameMidlet.serverNames.length);
		DialogBox.getInstance().open("Chọn T. Phố", 140, 160, 1);
		super.show();
	}

	/**
	 * Lets other classes in the package leave the server list.
	 */
	static void clearChoosingServer(LoginScreen screen, boolean value) {
		screen.choosingServer = false;
	}

	/**
	 * Lets other classes in the package leave register mode.
	 */
	static void clearRegisterMode(LoginScreen screen, boolean value) {
		screen.registerMode = false;
	}

	public LoginScreen() {
		this.lastActivity = 0L;
		this.registerMode = false;
		this.hintX = 0;
		this.hintY = 0;
		this.supportNumber = "";
		this.notice = "";
		this.menuOption = new MenuItem("Menu", new ShowMenuAction(this));
		this.updateOption = new MenuItem("Cập nhật", new UpdateServerAction(this));
		this.closeOption = new MenuItem("Đóng", new CloseServerListAction(this));
		this.registerOption = new MenuItem("Đăng ký", new RegisterSubmitAction(this));
		this.userField = new T9TextInput();
		this.passField = new T9TextInput();
		this.confirmField = new T9TextInput();
		// Computes fieldWidth and slideTarget, which the confirm field and resetFieldPositions
		// below rely on.
		this.layoutFields();
		this.userField.height = BaseScreen.bottomBarHeight + 2;
		this.userField.focused = true;
		this.userField.hint = "";
		this.userField.setInputMode(3);
		this.passField.height = BaseScreen.bottomBarHeight + 2;
		this.passField.focused = false;
		this.passField.hint = "";
		this.passField.setInputMode(2);
		// Restores credentials written by saveCredentials.
		this.userField.setText(GameUtil.loadString("avac"));
		this.passField.setText(GameUtil.loadString("avpass"));
		this.confirmField.top = AppInfo.centerY + 16 + BaseScreen.bottomBarHeight;
		this.confirmField.width = this.fieldWidth;
		this.confirmField.height = BaseScreen.bottomBarHeight + 2;
		this.confirmField.focused = false;
		this.confirmField.hint = "";
		this.confirmField.setInputMode(2);
		// A stored 0 means remember, matching what saveCredentials writes.
		if(GameUtil.loadByte("avcheck") == 0) {
			this.remember = true;
		} else {
			this.remember = false;
		}

		this.resetFieldPositions();
		this.state2 = 0;
		// Screens 200 px wide or less get the shorter label.
		this.submitOption = new MenuItem(AppInfo.screenWidth <= 200?TextLabels.loginLabels[1]:TextLabels.loginLabels[0], new LoginAction(this));
		this.rememberOption = new MenuItem(this.remember ? "Bỏ" : "Nhớ", new ToggleRememberAction(this));
		leftCommand = this.menuOption;
		// The user field starts focused, so its delete command takes the right slot.
		rightCommand = this.userField.deleteCommand;
	}

	public final void layoutFields() {
		if(AppInfo.screenHeight > 200) {
			this.panelTargetY = AppInfo.centerY - 80;
		} else {
			this.panelTargetY = AppInfo.centerY - 65;
		}

		this.panelY = -50;
		// Example: a 176 px screen gives 146, clamped to 99, and a slideTarget of (77 >> 1) + 29 =
		// 67.
		this.fieldWidth = AppInfo.screenWidth - 30;
		if(this.fieldWidth < 70) {
			this.fieldWidth = 70;
		}

		if(this.fieldWidth > 99) {
			this.fieldWidth = 99;
		}

		this.slideTarget = (AppInfo.screenWidth - this.fieldWidth >> 1) + 29;
		// Narrow screens override both values: width 80, and for 128 px a slideTarget of (48 >> 1)
		// + 20 = 44.
		if(AppInfo.screenWidth <= 128) {
			this.fieldWidth = 80;
			this.slideTarget = (AppInfo.screenWidth - this.fieldWidth >> 1) + 20;
		}

		this.userField.top = AppInfo.centerY - bottomBarHeight - 10;
		this.userField.width = this.fieldWidth;
		this.passField.top = AppInfo.centerY + 4;
		this.passField.width = this.fieldWidth;
		this.confirmField.top = AppInfo.centerY + 16 + bottomBarHeight;
		this.confirmField.width = this.fieldWidth;
	}

	protected final void buildMenu() {
		Vector options = new Vector();
		this.registerMenuOption = new MenuItem(AppInfo.screenWidth <= 200?TextLabels.registerLabels[1]:TextLabels.registerLabels[0], new ShowRegisterAction(this));
		// The first entry switches to the other form.
		if(!this.registerMode) {
			options.addElement(this.registerMenuOption);
		} else {
			options.addElement(new MenuItem("Đăng nhập", new ShowLoginAction(this)));
		}

		MenuItem exitOption = new MenuItem("Thoát", new ExitAction());
		options.addElement(new MenuItem("Quên mật khẩu", new AccountNameAction(this)));
		options.addElement(new MenuItem("Câu hỏi thường gặp", new OpenUrlAction("http://avatar.example/faq")));
		options.addElement(new MenuItem("Cập nhật game", new OpenUrlAction("http://avatar.example")));
		options.addElement(new MenuItem("Gọi cho admin", new OpenUrlAction("tel:" + this.supportNumber)));
		options.addElement(new MenuItem("Xóa bộ nhớ tạm", new ClearCacheAction()));
		options.addElement(exitOption);
		AppInfo.menu.showList(options, 0);
	}

	protected final void toggleRemember() {
		// The label always names the opposite of the current choice.
		if(!this.remember) {
			this.remember = true;
			this.rememberOption.label = "Bỏ";
		} else {
			this.remember = false;
			this.rememberOption.label = "Nhớ";
		}

	}

	protected final void enableRegisterMode() {
		this.registerMode = true;
	}

	protected final void validateRegister() {
		// Checks run in order, and only the first failing one is reported.
		if(this.userField.getText().equals("")) {
			AppInfo.showMessage("Bạn chưa nhập tên");
		} else if(this.passField.getText().equals("")) {
			AppInfo.showMessage("Bạn chưa nhập mật khẩu");
		} else if(this.confirmField.getText().equals("")) {
			AppInfo.showMessage("Bạn chưa nhập lại mật khẩu.");
		} else if(!this.passField.getText().equals(this.confirmField.getText())) {
			AppInfo.showMessage("Hai mật khẩu không giống nhau.");
		} else {
			// Once all checks pass, the form dialog closes and the player is asked to accept the
			// terms; the accept entry runs AcceptTermsAction.
			AppInfo.closeDialog();
			this.lastActivity = System.currentTimeMillis();
			Vector options;
			(options = new Vector()).addElement(new MenuItem("Đồng ý", new AcceptTermsAction(this)));
			options.addElement(new MenuItem("Không đồng ý", new DismissDialogAction()));
			options.addElement(new MenuItem("Xem điều khoản", new OpenUrlAction("http://avatar.example/dieukhoan")));
			AppInfo.showMenu("Bạn phải chấp nhận điều khoản của game trước khi đăng ký", options);
		}
	}

	protected final void submit() {
		// Lowercasing and trimming only decide whether a name was typed; login sends the raw field
		// text.
		String userName = this.userField.getText().toLowerCase().trim();
		String password = this.passField.getText();
		if(userName.equals("")) {
			;
		} else if(password.equals("")) {
			// With no password, focus moves to the password field along with its delete command.
			this.state2 = 1;
			this.userField.focused = false;
			this.passField.focused = true;
			rightCommand = this.passField.deleteCommand;
		} else if(!this.choosingServer) {
			this.choosingServer = true;
			leftCommand = this.updateOption;
			rightCommand = this.closeOption;
			// The list starts at a random server.
			state = GameUtil.randomModulo(GameMidlet.serverNames.length);
			AppInfo.listScroller.setup(AppInfo.centerX - 65, AppInfo.centerY - 59, 131, 20, 131, GameMidlet.serverNames.length * 20, 0, 130, GameMidlet.serverNames.length);
		} else {
			if(GameUtil.loadString("avImei") == null && GameUtil.loadRecord("avatarImgData") == null) {
				AppInfo.registerDevice();
			} else {
				String imei = GameUtil.loadString("avReg");
				if(imei == null || !AppInfo.isValidCode(Integer.parseInt(imei))) {
					AppInfo.instance.requestRegistration();
				}
			}

			AppInfo.showMessage("Crack - Mod nông trại, đi trên nước by Modder http://modder.example");
			this.lastActivity = System.currentTimeMillis();
			AppInfo.showWaiting();
			// The support number's hash is handed to the sender before the login request.
			PacketSender.getInstance().setSupportHash(this.supportNumber.hashCode());
			PacketSender.getInstance().login(this.userField.getText(), this.passField.getText(), AppInfo.getVersion());
		}

	}

	public final void update() {
		// Close the application after five idle minutes on this screen
		if((System.currentTimeMillis() - this.lastActivity) / 1000L > 300L) {
			GameMidlet.instance.notifyDestroyed();
		}

		if(this.userField.left != this.slideTarget) {
			// Shift binds looser than minus, so this adds half the gap: going from -67 toward 67,
			// the field moves to 0, then 33, 50, 58 and so on.
			this.userField.left += this.slideTarget - this.userField.left >> 1;
		}

		if(this.passField.left != this.slideTarget) {
			this.passField.left += this.slideTarget - this.passField.left >> 1;
		}

		if(this.confirmField.left != this.slideTarget) {
			this.confirmField.left += this.slideTarget - this.confirmField.left >> 1;
		}

		// The text fields are updated only while the form is shown, and the confirm field only in
		// register mode.
		if(!this.choosingServer) {
			this.userField.update();
			this.passField.update();
			if(this.registerMode) {
				this.confirmField.update();
			}
		}

		LoginScreen screen = this;
		if(this.panelTargetY != screen.panelY) {
			screen.panelY += screen.panelTargetY - screen.panelY >> 1;
		}

		// Register mode takes priority; otherwise the remember row gets the toggle and the other
		// rows get the submit command.
		if(this.registerMode) {
			centerCommand = this.registerOption;
		} else if(this.state2 == 2) {
			centerCommand = this.rememberOption;
		} else {
			centerCommand = this.submitOption;
		}

		AppInfo.background.update();
		// On screens wider than 200 px the remember box sits further left and higher.
		if(AppInfo.screenWidth > 200) {
			this.hintX = this.passField.left - 40;
			this.hintY = AppInfo.centerY + 36;
		} else {
			this.hintX = this.passField.left - 29;
			this.hintY = AppInfo.centerY + 40;
		}

	}

	public final void onIndexChanged(int key) {
		// Any key resets the idle timer and goes to whichever field is focused.
		this.lastActivity = System.currentTimeMillis();
		if(this.userField.focused) {
			this.userField.handleKey(key);
		} else if(this.passField.focused) {
			this.passField.handleKey(key);
		} else if(this.confirmField.focused) {
			this.confirmField.handleKey(key);
		}

		super.onIndexChanged(key);
	}

	public final void paint(Graphics graphics) {
		try {
			AppInfo.background.renderWorld(graphics);
			AppInfo.background.renderSprites(graphics);
			AppInfo.background.renderTransition(graphics);
			Graphics g = graphics;
			LoginScreen screen = this;
			int logoOffset = 0;
			if(AppInfo.screenWidth < 200) {
				logoOffset = 10;
			}

			g.drawImage(logoImage, AppInfo.centerX, screen.panelY - logoOffset, 3);
			// While a dialog is open, only the background and logo are drawn beneath it.
			if(AppInfo.currentDialog != null) {
				;
			} else if(this.choosingServer) {
				Graphics listGraphics = graphics;
				BaseScreen base = this;
				DialogBox.getInstance().render(listGraphics);
				listGraphics.setClip(AppInfo.centerX - 65, AppInfo.centerY - 59, 131, 134);
				listGraphics.translate(0, -ScrollState.offset);
				// Highlights the selected server, with rows 20 px apart.
				DialogBox.fillBox(listGraphics, AppInfo.centerX - 65, AppInfo.centerY - 57 + base.state * 20, 130, 20);

				for(int i = 0; i < GameMidlet.serverNames.length; ++i) {
					Text.normalFont.drawString(listGraphics, GameMidlet.serverNames[i], AppInfo.centerX - 60, AppInfo.centerY - 55 + i * 20, 0);
				}
			} else {
				Graphics formGraphics = graphics;
				screen = this;
				// The box spans from 20 px above the user field down to centerY + 94.
				DialogBox.drawBox(formGraphics, screen.userField.left - 70, screen.userField.top - 20, screen.userField.width + 86, AppInfo.centerY + 94 - screen.userField.top);
				if(!screen.supportNumber.equals("")) {
					Text.normalFont.drawString(formGraphics, "Hotline: " + AppInfo.getHotline(), screen.userField.left - 70 + screen.userField.width + 78, screen.userField.top - 20 + AppInfo.centerY + 97 - screen.userField.top - 20, 1);
				}

				screen.userField.paint(formGraphics);
				formGraphics.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
				Text.normalFont.drawString(formGraphics, "Tài khoản:", screen.userField.left - 60, screen.userField.top + 4, 0);
				Text.normalFont.drawString(formGraphics, "Mật khẩu:", screen.passField.left - 59, screen.passField.top + 4, 0);
				if(!screen.registerMode) {
					int checkY = screen.hintY;
					int checkX = screen.hintX;
					Graphics checkGraphics = formGraphics;
					LoginScreen owner = screen;
					int frame = 0;
					// Frame 1 marks the box as focused; frame 2 is drawn over it as the tick when
					// remember is on.
					if(owner.state2 == 2) {
						frame = 1;
					}

					owner.checkBox.drawFrame(frame, checkX, checkY, 0, checkGraphics);
					if(owner.remember) {
						owner.checkBox.drawFrame(2, checkX, checkY, 0, checkGraphics);
					}

					Text.normalFont.drawString(checkGraphics, "Nhớ mật khẩu", checkX + 15, checkY, 0);
				} else {
					Text.normalFont.drawString(formGraphics, "Nhập lại", screen.confirmField.left - 59, screen.confirmField.top - 3, 0);
					Text.normalFont.drawString(formGraphics, "Mật khẩu:", screen.confirmField.left - 59, screen.confirmField.top + 11, 0);
					screen.confirmField.paint(formGraphics);
				}

				screen.passField.paint(formGraphics);
			}

			super.paint(graphics);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void handleInput() {
		// A first tap on the remember box focuses it; a tap while it is already focused toggles
		// remember.
		if(AppInfo.pointerPressed && !this.choosingServer && AppInfo.isPointerIn(this.hintX, this.hintY, 70, bottomBarHeight)) {
			if(this.state2 == 2) {
				this.toggleRemember();
			}

			this.state2 = 2;
		}

		if(AppInfo.keys[2]) {
			if(this.choosingServer) {
				// In the server list, up and down wrap around the ends; on the form, state2 cycles
				// through 0, 1 and 2 with wrap.
				--state;
				if(state < 0) {
					state = GameMidlet.serverNames.length - 1;
				}

				AppInfo.listScroller.scrollTo(state);
				// Clearing the flag makes one press move one server.
				AppInfo.keys[2] = false;
			} else if(this.state2 > 0) {
				--this.state2;
			} else {
				this.state2 = 2;
			}
		}

		if(AppInfo.keys[8]) {
			if(this.choosingServer) {
				++state;
				if(state >= GameMidlet.serverNames.length) {
					state = 0;
				}

				AppInfo.listScroller.scrollTo(state);
				AppInfo.keys[8] = false;
			} else if(this.state2 < 2) {
				++this.state2;
			} else {
				this.state2 = 0;
			}
		}

		if(!this.choosingServer && (AppInfo.keys[2] || AppInfo.keys[8])) {
			// After a form move, focus and the right command follow state2. Row 2 focuses the
			// confirm field in register mode and no field otherwise.
			AppInfo.resetKeys();
			if(this.state2 == 0) {
				this.userField.focused = true;
				this.passField.focused = false;
				this.confirmField.focused = false;
				rightCommand = this.userField.deleteCommand;
			} else if(this.state2 == 1) {
				this.userField.focused = false;
				this.passField.focused = true;
				this.confirmField.focused = false;
				rightCommand = this.passField.deleteCommand;
			} else {
				this.userField.focused = false;
				this.passField.focused = false;
				rightCommand = null;
				if(this.registerMode) {
					this.confirmField.focused = true;
					rightCommand = this.confirmField.deleteCommand;
				}
			}
		}

		super.handleInput();
	}

	public final void setState(int val) {
		// Choosing the already selected server again runs the center command.
		if(this.choosingServer && val == state) {
			centerCommand.action.perform();
		}

		super.setState(val);
	}

	private void resetFieldPositions() {
		// The fields start off-screen to the left, at the negative rest position, so update slides
		// them in.
		this.userField.left = -this.slideTarget;
		this.passField.left = -this.slideTarget;
		this.confirmField.left = -this.slideTarget;
	}

	public final void saveCredentials() {
		// Remembering stores the typed name and password with flag 0; otherwise both are blanked
		// and the flag is set to 1.
		if(this.remember) {
			GameUtil.saveString("avac", getInstance().userField.getText());
			GameUtil.saveString("avpass", getInstance().passField.getText());
			GameUtil.saveByte("avcheck", 0);
		} else {
			GameUtil.saveString("avac", "");
			GameUtil.saveString("avpass", "");
			GameUtil.saveByte("avcheck", 1);
		}

	}

	static {
		// Version string with a "(7)" suffix, built once at class load.
		versionTag = String.valueOf(AppInfo.getVersion()) + "(7)";
	}
}
