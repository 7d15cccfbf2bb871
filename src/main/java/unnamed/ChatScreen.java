package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import font.BigText;
import font.LabelUtil;
import main.AppInfo;
import main.GameMidlet;

public final class ChatScreen extends BaseScreen implements ChatTarget {
	
    private static ChatScreen instance;

    public static byte zoneId;

    public static byte slotId;

    public static Image arrowImage;

    public static Image flowerImage;

    public MenuItem menuItem;

    public MenuItem emptyItem;

    public MenuItem eventItem;

    private MenuItem exitItem;

    public static byte pendingAction = -1;

    public static MenuPanel selectedPlayer;

    private static byte casinoChoice = -1;

    public static int actionFocus = 0;

    public static int itemFocus;

    public static int friendFocus;

    public static int socialFocus;

    public static Image barImage;

    public static Vector effects = new Vector<Object>();

    static byte[] tabCodes = { 10, 4, 3, 5 };
    
    private Vector chatQueue;
    
    private int messageTimer;

    private int messageDelay;
    
    static IntRange origin = new IntRange(0, 1);

    public static String chatText;
    
    public static String[] chatLines;
    
    public boolean autoChat = false;	// noi` chuyen.j tu. dong. (chatbox)
    
    public boolean englishMode = false;
    
    public boolean autoReply = true;		// tu. dong. tra? loi`
    
    public int chatCountdown;
    
    static int wordIndex = 0;
    
    public static byte chatLength = 40;

    private static String[] punctuation = new String[] { "", " ", ".", "!" };
    
	public String[] vietnameseWords = new String[] { 
		"thiết kế", "nhà văn", "phản ứng", "không bao giờ",		//0
		"tháng ba", "tí hon", "phút", "câu cá",
		"hải quân", "xấu xí", "phức tạp", "âm nhạc",			//8
		"bãi đậu xe",  "quy tắc", "cao su", "lò nướng", 
		"việc làm", "thiết bị", "con bò", "bài hát", 
		"bảo vệ", "cái tai" };
	
	public String[] englishWords = new String[] {
			"design", "writer", "react", "never",					//0
			"march", "tiny", "minute", "fishing",	
			"navy", "ugly", "complex", "music",						//8
			"parking", "rule", "rubber", "oven", 
			"job", "device", "cow", "song", 
			"protect", "ear"}; 
	
	public static int quizIndex=0;
	
	public static String pendingText;
	private String[] winnerNames = new String[] {"PlayerOne", "PlayerTwo", "PlayerThree", "PlayerThree", "PlayerThree", "PlayerFour", "PlayerFive"};
	
	public static String chatSeparator="$";
	public static int wordCount = 1;
	
    static {
        ResourceArchive.openArchive("/effect.av");
        arrowImage = ResourceArchive.loadImage("arrow_focus");
        flowerImage = ResourceArchive.loadImage("iconFlower");
        ResourceArchive.closeArchive();
        if (ChatScreen.getInstance().autoReply || ChatScreen.getInstance().englishMode) {
        	loadWordList();
        }
    }
    
    public final void show() {
        super.show();
        CityMapScreen.getInstance();
        CityMapScreen.clearStaticState();
    }
    
    public static ChatScreen getInstance() {
        if (instance == null) instance = new ChatScreen();
        return instance;
    }
    
    public ChatScreen() {
    	this.chatQueue = new Vector<Object>();
        this.messageDelay = 60;
        menuItem = new MenuItem("Menu", new MenuCommandAction(this));
        eventItem = AppInfo.menu.createItem("Sự kiện", new EventMenuAction(this), 15);
        emptyItem = new MenuItem("", new CenterCommandAction(this));
        centerCommand = emptyItem;
        exitItem = new MenuItem("Thoát", new AskExitAction());
        ResourceArchive.openArchive("/effect.av");
        barImage = ResourceArchive.loadImage("bar");
        ResourceArchive.closeArchive();
        this.loadChatText();
    }
    
    protected final void buildChatMenu() {
        Vector vector = new Vector<Object>();
        if (WorldMap.currentMap >= 0) {
            vector.addElement(new MenuItem("Chat nhanh", new QuickChatAction()));
            if (WorldMap.currentMap == 13) {
                vector.addElement(new MenuItem("Câu cá", new SelectCaucaAction()));
                vector.addElement(new MenuItem("Bán cá", new SelectBancaAction()));
            } else if (WorldMap.currentMap == 14 || WorldMap.currentMap == 15 || WorldMap.currentMap == 16) {
                MenuItem menu_item;
                if (FishingScene.autoCast) {
                    menu_item = new MenuItem("Tắt câu tự động", new DisableAutoFishAction());
                } else {
                    menu_item = new MenuItem("Bật câu tự động", new EnableAutoFishAction());
                }
                vector.addElement(menu_item);
            } else if (WorldMap.currentMap == 11) {
                vector.addElement(new MenuItem("Mua vé số", new SelectVesoAction()));
            }
            if (this.autoChat) {
                vector.addElement(new MenuItem("Tắt chat tự động", new ResetChatAction(this)));
            } else {
                vector.addElement(new MenuItem("Bật chat tự động", new StartChatAction(this)));
            }
            vector.addElement(new MenuItem("Cài lại chat nhanh", new ChatInputAction(this)));
            if (WorldMap.currentMap == 6) {
	            if (!this.autoReply) {
	                vector.addElement(new MenuItem("Bật auto trả lời", new ToggleAutoReplyAction(this)));
	            } else {
	                vector.addElement(new MenuItem("Tắt auto trả lời", new ToggleAutoReplyAction(this)));
	            }
            }
            if (!this.englishMode) {
                vector.addElement(new MenuItem("Bật dạy tiếng Anh", new ToggleEnglishModeAction(this)));
            } else {
                vector.addElement(new MenuItem("Tắt dạy tiếng Anh", new ToggleEnglishModeAction(this)));
            }
            if (this.englishMode || this.autoReply) {
            	vector.addElement(new MenuItem("Thêm từ vựng", new VietnameseWordAction(this)));
                vector.addElement(new MenuItem("Xóa từ vựng", new DeleteWordAction(this)));
            }
        }
        vector.addElement(new MenuItem("Cài đặt", new SettingsAction()));
        vector.addElement(new MenuItem("Tặng game cho..", new ShareGameAction()));
        vector.addElement(new MenuItem("Game khác", new OtherGamesAction()));
        vector.addElement(exitItem);
        AppInfo.menu.showList(vector, 0);
    }
    
    protected static void returnToMain() {
        AppInfo.showWaiting();
        pendingAction = -1;
        casinoChoice = -1;
        if (GameMidlet.handlerId == 8) {
            CityMapScreen.getInstance().show();
        } else {
            PacketSender.getInstance().requestZone(8);
        }
    }
    
    protected static void showCurrentTab() {
        MessageScreen.getInstance().showFrom(AppInfo.currentScreen);
    }
    
    protected final void showFriendMenu() {
        if (ChatScreen.selectedPlayer == null) return;
        Vector vector = new Vector<Object>();
        MenuItem making_friend = AppInfo.menu.createItem("Kết bạn", new AddFriendAction(this), 11);
        MenuItem menu_item2 = AppInfo.menu.createItem("Tặng quà", new GiveGiftAction(this), 12);
        MenuItem menu_item3 = AppInfo.menu.createItem("Đánh", new HitAction(this), 13);
        MenuItem menu_item4 = AppInfo.menu.createItem("Hôn", new KissAction(this), 21);
        MenuItem menu_item5 = AppInfo.menu.createItem("Xem thông tin", new ViewInfoAction(this), 19);
        MenuItem menu_item6 = AppInfo.menu.createItem("Nhắn tin riêng", new PrivateMessageAction(this), 2);
        vector.addElement(menu_item3);
        vector.addElement(menu_item6);
        vector.addElement(making_friend);
        vector.addElement(menu_item2);
        vector.addElement(menu_item4);
        vector.addElement(menu_item5);
        AppInfo.menu.showWheel(vector, socialFocus, new SocialFocusAction());
    }
    
    protected final void openChatWithSelected() {
        MessageScreen.getInstance().openConversation(ChatScreen.selectedPlayer.id, ChatScreen.selectedPlayer.name);
        MessageScreen.getInstance().showFrom(this);
    }
    
    protected final void showBuyMenu() {
        if (ChatScreen.selectedPlayer == null) return;
        GiftScreen.getInstance().setup(3, ChatScreen.selectedPlayer);
        GiftScreen.getInstance().setTarget(ChatScreen.selectedPlayer);
        FallingFlowerItem falling_flower_item = new FallingFlowerItem("Mua", new GiftConfirmAction(this));
        ShopScreen.getInstance().itemLists[ShopScreen.tabIndex].addElement(falling_flower_item);
        ShopScreen.getInstance().refreshGrid();
    }
    
    protected final void showActionMenu() {
        if (GameMidlet.player.actionState != 0) return;
        Vector vector = new Vector<Object>();
        MenuItem action_36 = AppInfo.menu.createItem("Hành động", new ShowPostureMenuAction(this), 1);
        MenuItem action_41 = AppInfo.menu.createItem("Cảm xúc", new EmotionMenuAction(this), 0);
        MenuItem action_40 = AppInfo.menu.createItem("Giao dịch", new TradeMenuAction(this), 20);
        MenuItem action_39 = AppInfo.menu.createItem("Bản thân", new SelfMenuAction(), 17);
        MenuItem action_39b = AppInfo.menu.createItem("Bạn bè", new FriendsMenuAction(), 18);
        vector.addElement(action_39b);
        vector.addElement(this.eventItem);
        vector.addElement(action_36);
        vector.addElement(action_41);
        vector.addElement(action_40);
        vector.addElement(action_39);
        AppInfo.menu.showWheel(vector, ChatScreen.actionFocus, new ActionFocusAction());
    }

    public static void doAction(byte action_id) {
        GameMidlet.player.doAction(action_id);
        System.out.println("do action");
        PacketSender.getInstance().sendAction(GameMidlet.player.id, action_id, GameMidlet.player.direction);
    }

    public static void doEmoteAction(int action_id) {
        GameMidlet.player.setEmote(action_id);
        GameMidlet.player.savedEmote = GameMidlet.player.emote;
        GameMidlet.player.emoteTick = 0;
        PacketSender.getInstance().sendAction(GameMidlet.player.id, action_id + 100, GameMidlet.player.direction);
    }

    public static void applyAction(int player_id, byte action_id) {
        if (player_id == GameMidlet.player.id) return;
        MenuPanel m = WorldMap.findActor(player_id);
        if (m != null) {
            if (action_id >= 100) {
                m.setEmote(action_id - 100);
                m.savedEmote = m.emote;
                m.emoteTick = 0;
            } else {
                m.doAction(action_id);
            }
        }
    }

    protected final void showSubMenu() {
        Vector vector = new Vector<Object>();
        for (int i = 0; i < 4; ++i) {
            MenuItem menu_0  = AppInfo.menu.createItem(TextLabels.postures[i], 
            		new PostureAction(this, i), i + 7);
            vector.addElement(menu_0);
        }
        AppInfo.menu.showWheel(vector, ChatScreen.itemFocus, new ItemFocusAction());
    }

    protected final void showGridMenu() {
        Vector vector = new Vector<Object>();
        for (int i = 0; i < 9; i++) {
            IconMenuItem icon = new IconMenuItem("", new EmoteAction(this, i), i);
            vector.addElement(icon);
        }
        AppInfo.menu.showWheel(vector, ChatScreen.friendFocus, new GridFocusAction());
    }

    public final void update() {
        ChatScreen chat_screen = this;
        if (WorldMap.currentMap != -1) AppInfo.background.update();
        if (this.centerCommand == null) this.centerCommand = this.emptyItem;
        if (WorldMap.focusActor != null) this.rightCommand = WorldMap.continueCommand;
        if (WorldMap.focusActor == null && this.rightCommand == WorldMap.continueCommand) this.rightCommand = null;
        if (chat_screen.messageTimer > 0) {
            --chat_screen.messageTimer;
            if (chat_screen.messageTimer == 0) {
                if (chat_screen.chatQueue.size() > 0) {
                    chat_screen.chatQueue.removeElementAt(0);
                }
                if (chat_screen.chatQueue.size() > 0) {
                    chat_screen.messageTimer = chat_screen.messageDelay;
                }
            }
        }
        if (effects.size() <= 0) return;
        for (int i = 0; i < ChatScreen.effects.size(); i++) {
            Hook hook = (Hook) ChatScreen.effects.elementAt(i);
            hook.update();
        }
    }

    public final void handleInput() {
        GameMidlet.player.updateInput();
        super.handleInput();
    }

    public final void paint(Graphics g) {
        ChatScreen chatScreen = this;
        if (this.autoChat && --chatScreen.chatCountdown < 0) {
            PacketSender.getInstance().sendChat(nextChatLine());
            chatScreen.chatCountdown = Integer.parseInt(GameUtil.loadString("avTimeChat")) + GameUtil.randomThree(3);
        }
        this.renderEffects(g);
        super.paint(g);
    }
    
    public final void renderEffects(Graphics graphics) {
        AppInfo.background.renderWorld(graphics);
        if (AppInfo.background.loaded && ChatScreen.effects.size() > 0) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(-Camera.cameraX, -Camera.cameraY);
            for (int i = 0; i < ChatScreen.effects.size(); i++) {
                Hook item = (Hook) ChatScreen.effects.elementAt(i);
                item.paint(graphics);
            }
        }
        AppInfo.background.renderSprites(graphics);
        if (WorldMap.currentMap == 10) {
            int count = TextLabels.gameNames.length;
            for (int i = 0; i < count; i++) {
                LabelUtil.drawLabel(graphics, TextLabels.gameNames[i], 179 + 48 * i + 48, 57, 2);
            }
        }
        Graphics graphics2 = graphics;
        ChatScreen chatScreen = this;
        do {
            if (chatScreen.chatQueue.size() != 0) {
                graphics2.translate(Camera.cameraX, Camera.cameraY);
                String s = (String) chatScreen.chatQueue.elementAt(0);
                int i = chatScreen.messageDelay - chatScreen.messageTimer;
                if (i > 10) {
                    i = 10;
                }
                int i1 = AppInfo.screenWidth;
                for (int j = 0; j < i; ++j) {
                    i1 = i1 >> 1;
                }
                BigText.draw(graphics2, s, i1 + 25, 2, 0);
            }
            AppInfo.overlay.paint(graphics);
            if (ChatMenu.getInstance().hasTarget) ChatMenu.getInstance().panel.paint(graphics);
            AppInfo.background.renderTransition(graphics);
            return;
        } while (true);
    }
    
    public final void joinPark(byte zone_id, byte slot_id, Vector actors) {
    	GameUtil.log(new StringBuffer("join park: ").append(zone_id).append("   ").append(slot_id).toString());
        if (slot_id == -1) {
            AppInfo.showAlert("Khu vực đã đầy.", new DismissDialogAction());
            return;
        }
        AppInfo.closeDialog();
        ChatScreen.zoneId = zone_id;
        ChatScreen.slotId = slot_id;
        effects.removeAllElements();
        ChatScreen.selectedPlayer = null;
        WorldMap.focusActor = null;
        if (WorldMap.currentMap == zone_id) {
            for (byte i = 0; i < WorldMap.actors.size(); ++i) {
                MenuPanel menu_panel = (MenuPanel) WorldMap.actors.elementAt((int) i);
                menu_panel.dispose();
            }
            WorldMap.actors.removeAllElements();
            WorldMap.actors.addElement(GameMidlet.player);
        } else {
            AppInfo.background.loadMap(zone_id + 1);
        }
        if (AppInfo.currentScreen != this) show();
        for (byte i = 0; i < actors.size(); ++i) {
	            MenuPanel actor = (MenuPanel) actors.elementAt((int) i);
	            if (actor.id != GameMidlet.player.id) loadAvatar(actor);
	            actor.targetX = actor.posX;
	            actor.targetY = actor.posY;
	            actor.facing = actor.direction;
                actor.refresh();
                if (actor.id != GameMidlet.player.id) WorldMap.actors.addElement(actor);
	        }
        if (HintOverlay.visible) {
            ChatScreen.sendPosition(HintOverlay.position.x, HintOverlay.position.y - 33, GameMidlet.player.direction);
        } else {
            GameMidlet.player.posY++;
            ChatScreen.sendCurrentPosition();
        }
        ChatScreen.doEmoteAction(GameMidlet.player.emote);
        if (WorldMap.currentMap == 10) {
            Camera.snapToTarget();
        }
        leftCommand = menuItem;
        ChatScreen.selectedPlayer = null;
        AppInfo.closeDialog();
    }
    
    public final void selectGame(int casino_id) {
        AppInfo.showWaiting();
        ChatScreen.sendCurrentPosition();
        PacketSender.getInstance().requestZone(3);
        casinoChoice = (byte) casino_id;
    }
    
    public static void joinCasino() {
    	GameUtil.log("do join casino");
        PacketSender.getInstance().sendJoinPark(10, -1);
    }
    
    public static void startCasinoGame() {
        switch (casinoChoice) {
            case 0: {
                MessageSender.getInstance().startGame(3);
                break;
            }
            case 1: {
                MessageSender.getInstance().startGame(7);
                break;
            }
            case 2: {
                MessageSender.getInstance().startGame(5);
                break;
            }
            case 3: {
                MessageSender.getInstance().startGame(1);
                break;
            }
        }
    }
    
    public final void chooseTable(byte table_id) {
        if (ChatScreen.pendingAction != -1) return;
        ChatScreen.sendCurrentPosition();
        AppInfo.showWaiting();
        ChatScreen.pendingAction = table_id;
        PacketSender.getInstance().requestZone(8);
    }
    
    public static void sendPosition(int pointX, int pointY, int drawOrder) {
        if (GameMidlet.handlerId != 9) return;
        GameMidlet.player.targetX = pointX;
        GameMidlet.player.targetY = pointY;
        PacketSender.getInstance().sendPosition(pointX, pointY, drawOrder);
    }

    public static void sendCurrentPosition() {
        ChatScreen.sendPosition(GameMidlet.player.posX, GameMidlet.player.posY, GameMidlet.player.direction);
    }

    public static void queueMove(int player_id, int pointX, int pointY, int drawOrder) {
        if (player_id == GameMidlet.player.id) return;
        MenuPanel m = WorldMap.findActor(player_id);
        if (m != null) {
            if (m.justJoined) {
                m.justJoined = false;
                m.setPosition(pointX, pointY);
            }
            if (m.state == -3) m.state = 0;
            m.waitTicks = -1;
            IntRange intRange = new IntRange(pointX, pointY, drawOrder);
            m.path.addElement(intRange);
        }
    }

    public static void addPlayer(MenuPanel actor) {
        ChatScreen.loadAvatar(actor);
        actor.refresh();
        actor.justJoined = true;
        MenuPanel database_actor = WorldMap.findActor(actor.id);
        if (database_actor != null) WorldMap.actors.removeElement(database_actor);
        WorldMap.actors.addElement(actor);
    }
    
    public static void loadAvatar(MenuPanel actor) {
        LayeredItem item = AvatarStore.findLayerPart(actor.items, 50);
        if (item != null) actor.gender = item.gender;
    }

    public static void removePlayer(int player_id) {
        MenuPanel actor = WorldMap.findActor(player_id);
        if (actor != null) {
            actor.dispose();
            actor.removed = true;
            Hook hook = FishingScene.findFishing(player_id);
            if (hook != null) effects.removeElement(hook);
        }
        if (ChatScreen.selectedPlayer != null && ChatScreen.selectedPlayer.id == player_id) {
            ChatScreen.selectedPlayer = null;
            WorldMap.focusActor = null;
        }
    }

    public final void onIndexChanged(int index) {
        ChatMenu.getInstance().open(index, this);
        super.onIndexChanged(index);
    }
    
    public final void handleCommand(String text) {
        int drawOrder = -1;
        if (text.trim().equals("")) return;
        if (text.equals("*author")) drawOrder = 4;
        if (text.equals("*b")) drawOrder = 5;
        if (text.equals("*c")) drawOrder = 6;
        if (text.equals("*d")) drawOrder = 7;
        if (text.equals("*e")) drawOrder = 8;
        if (text.equals("*f")) drawOrder = 9;
        if (text.equals("*g")) drawOrder = 10;
        if (text.equals("*h")) drawOrder = 11;
        if (text.equals("*i")) drawOrder = 12;
        if (drawOrder != -1) {
            ChatScreen.doEmoteAction(drawOrder);
            return;
        }
        PacketSender.getInstance().sendChat(text);
    }
    
    public static void receiveChat(int player_id, String text) {
    	MenuPanel m = WorldMap.findActor(player_id);
        if (m == null) return;
        if (m.id != GameMidlet.player.id && m.state == 2) {
            if (GameMidlet.player.state != 2) return;
            int tileX = m.posX / WorldMap.tileSize;
            int tileY = m.posY / WorldMap.tileSize;
            int myTileX = GameMidlet.player.posX / WorldMap.tileSize;
            int myTileY = GameMidlet.player.posY / WorldMap.tileSize;
            if (Math.abs((tileY * WorldMap.mapColumns + tileX) - (myTileY * WorldMap.mapColumns + myTileX)) > 1) return;
        }
        for (int i = 0; i < WorldMap.actors.size(); i++) {
            MenuPanel actor = (MenuPanel) WorldMap.actors.elementAt(i);
            if (player_id == actor.id) {
                if (actor.bubble == null) {
                    actor.bubble = new ChatBubble(100, text);
                } else {
                    actor.bubble.show(100, text);
                }
                if (actor.id > 2000000000 && ChatScreen.getInstance().autoReply) {
                	if (ChatScreen.isCorrectAnswer(text)) {
                		String[] questions= new String[] {
	                			"Dạ . . thưa cô . . em nhớ rồi . . .",
	                			"Dạ . . . dạ . . . em nhớ rồi . . .",
	                			"Dạ, lần sau em sẽ trả lời được . . .",
	                			"Thưa cô, từ này em sẽ ghi nhớ . . .",
	                			"Dạ, từ này em học rồi mà em quên", 
	                			"Dạ, em sẽ ghi nhớ từ này cô àh", 
	                			"Cảm ơn cô, em nhớ từ này rồi . . ."
	                			};
	        			PacketSender.getInstance().sendChat( questions[GameUtil.randomModulo(questions.length)]);
                	}
                	else {
                		String subString= "... tiếng Anh là gì ?";
                		int len2= text.length(), len3= subString.length();
		    			String questionText= null;
		    			
		    			if (len2>len3) {
		    				char[] charArray= text.toCharArray();
			    			for (int n=0; n<len2; n++) {
			    				if ( charArray[n]=='.' && text.startsWith(subString, n) ) {
			    					// cat cau hoi
			    					questionText= text.substring(0, n);
			    					break;
			    				}
			    			}
		    			}
		    			
		    			if (questionText != null) {
		    				String[] answers= new String[] {
		                			"Thưa cô . . . em không biết",
		                			"Dạ . . . dạ . . . em không biết",
		                			"Cô nói từ dễ xíu được không cô",
		                			"Thưa cô, từ này em chưa được học",
		                			"Dạ, hình như từ này cô chưa dạy em mà",
		                			"Dạ, từ này em chưa học",
		                			"Dạ, từ này thì em pó ku rồi",
		                			"Thôi, để mấy bạn khác trả lời nha cô"
		                			};
		        			// tim tu' vung trong danh sach'
		        			GameUtil.log("Question: ------------ " + questionText);
		        			String answer=null;
		        			for (int k=0; k<ChatScreen.getInstance().vietnameseWords.length; k++) {
		        				if (questionText.equals(ChatScreen.getInstance().vietnameseWords[k])) {
		        					GameUtil.log("da tim thay =======>>>>>>");
		        					answer= ChatScreen.getInstance().englishWords[k];
		        					break;
		        				}
		        			}
		        			if (answer != null) {
		        				PacketSender.getInstance().sendChat(answer);
		        			} else {
		        				GameUtil.log("ko tim thay <<<<");
		    					answer= answers[GameUtil.randomModulo(answers.length)];
		        				PacketSender.getInstance().sendChat( answer );
		    				}
		    			}
                	}
                }
            }
        }
    	if (player_id < 2000000000) {
    		MessageScreen.getInstance().addMessage(new StringBuffer().append(m.name).append(": ").append(text).toString());
    	}
    }
    
    private static boolean isCorrectAnswer(String text) {
		String correctString= "Đáp án: ";
		int len= correctString.length();
		if ( text.startsWith(correctString) == false) { 
			return false; 
		}
		
		String subString= " tiếng anh là ";
		int len2= subString.length();
		String cutText= text.substring(len, text.length());
		int len3= cutText.length();
		int k1=0, k2=0;
		char[] charArray= cutText.toCharArray();
		for (int k=0; k<len3; k++) {
			if (charArray[k]== ' ' && cutText.startsWith(subString, k)) {
				k1= k;
				k2= k+ len2;
				break;
			}
		}
		
		try {
			String vietWord= cutText.substring(0, k1);
			String engWord= cutText.substring(k2, len3);
			
			if (AddWordAction.addWord(ChatScreen.getInstance().vietnameseWords, ChatScreen.getInstance().englishWords, vietWord, engWord)) {
				return true;
			}
			else return false;
		}
		catch (Exception e) {
			return false;
		}
    }

    protected static void kissSelected() {

        if (ChatScreen.selectedPlayer != null && ChatScreen.selectedPlayer.actionState == 0) {
            if (GameMidlet.player.gender == ChatScreen.selectedPlayer.gender) {
                AppInfo.showMessage("Bạn không được hôn người cùng giới tính.");
                return;
            }
            PacketSender.getInstance().sendInteraction(ChatScreen.selectedPlayer.id, 101);
        }
    }

    protected static void hitSelected() {
        if (ChatScreen.selectedPlayer == null) {
            return;
        } else if (GameMidlet.stats.satiety < 10) {
            AppInfo.showMessage("Bạn đang đói bụng. Hãy đi kiếm gì ăn đi.");
            return;
        } else if (GameMidlet.stats.aggression >= 80) {
            AppInfo.showMessage("Đừng hung dữ quá.");
            return;
        }
        PacketSender.getInstance().sendInteraction(ChatScreen.selectedPlayer.id, 100);
    }
    
    public final void showPurchase(int item_id) {
        if (ChatScreen.selectedPlayer == null) return;
        LayeredItem item = AvatarStore.getLayerPart(item_id);
        BuyWithCoinAction buyWithCoin = new BuyWithCoinAction(item);
        BuyWithGoldAction buyWithGold = new BuyWithGoldAction(item);
        String string = "Bạn có muốn mua không?";
        Vector vector = new Vector<Object>();
        if (item.prices[0] > 0 && item.prices[1] > 0) {
            vector.addElement(new MenuItem("xu", buyWithCoin));
            vector.addElement(new MenuItem("lượng", buyWithGold));
            string = "Bạn muốn mua vật này bằng gì?";
        } else {
            if (item.prices[0] > 0) {
                vector.addElement(new MenuItem("Có", buyWithCoin));
            }
            if (item.prices[1] > 0) {
                vector.addElement(new MenuItem("Có", buyWithGold));
            }
        }
        vector.addElement(AppInfo.cancelItem);
        AppInfo.showMenu(string, vector);
    }

    protected static void giveFlowers() {
    	GameUtil.log("do gift giving defferent: 0");
        if (GameMidlet.player.getMoney() <= 0) {
            AppInfo.showMessage("Bạn không đủ tiền");
            return;
        }
        PacketSender.getInstance().sendInteraction(ChatScreen.selectedPlayer.id, 0);
    }
    
    public final void onGiftResult(int from_player_id, int to_player_id, int code, String message) {
        if (code == -1) {
            AppInfo.showMessage(message);
            return;
        }
        this.performInteraction(1, from_player_id, to_player_id, code);
    }
    
    public final void onGiftReceived(int from_player_id, int to_player_id, int code, String message, int remaining_amount, int cur_coin) {
    	GameUtil.log("on giving gift");
        if (code == -1) {
            AppInfo.showMessage(message);
            return;
        }
        if (from_player_id == GameMidlet.player.id) {
            if (cur_coin == 1) {
                GameMidlet.player.setMoney(remaining_amount);
            } else if (cur_coin == 2) {
                GameMidlet.player.balances[2] = remaining_amount;
            }
        }
        this.performInteraction(0, from_player_id, to_player_id, code);
    }
    
    private void performInteraction(int mode, int from_player_id, int to_player_id, int action_id) {
        MenuPanel from_actor = WorldMap.findActor(from_player_id);
        MenuPanel to_actor = WorldMap.findActor(to_player_id);
        if (from_actor == null || to_actor == null) return;
        from_actor.interactWith = to_actor.id;
        from_actor.interactFrom = from_actor.id;
        to_actor.interactFrom = from_actor.id;
        to_actor.interactWith = to_actor.id;
        if (from_player_id == GameMidlet.player.id) {
            GameMidlet.player.targetY = to_actor.posY;
            int pointX;
            if (GameMidlet.player.posX < to_actor.posX) {
                pointX = to_actor.posX - 15;
            } else {
                pointX = to_actor.posX + 15;
            }
            GameMidlet.player.targetX = pointX;
            ChatScreen.sendPosition(pointX, to_actor.posY, GameMidlet.player.direction);
        }
        if (to_player_id == GameMidlet.player.id) {
            ChatScreen.sendPosition(GameMidlet.player.posX, GameMidlet.player.posY, (from_actor.direction != 0) ? 0 : (int) MoveDirection.LEFT);
        }
        switch (action_id) {
	            case 0: {
	                from_actor.actionState = -3;
	                to_actor.actionState = -3;
	                to_actor.waitTicks = -1;
	                this.queueMessage(new StringBuffer(String.valueOf(from_actor.name)).append(" tặng hoa rơi cho ").append(to_actor.name).toString());
	                break;
	            }
	            case 100: {
	                from_actor.actionState = -2;
	                to_actor.actionState = -2;
	                to_actor.waitTicks = -1;
	                if (to_actor.id == GameMidlet.player.id || from_actor.id == GameMidlet.player.id) {
	                    MenuPanel.lastHitTime = (int) (System.currentTimeMillis() / 1000L);
	                }
	                this.queueMessage(new StringBuffer(String.valueOf(from_actor.name)).append(" đánh ").append(to_actor.name).toString());
	                break;
	            }
	            case 101: {
		            from_actor.actionState = 11;
	                to_actor.actionState = 11;
	                to_actor.waitTicks = -1;
	                this.queueMessage(new StringBuffer(String.valueOf(from_actor.name)).append(" hôn ").append(to_actor.name).toString());
	                break;
	            }
	            default: {
	                if (mode == 0) {
		                from_actor.actionState = 9;
		                to_actor.actionState = 8;
		                to_actor.waitTicks = -1;
		                to_actor.giftItemId = action_id;
		                this.queueMessage(new StringBuffer(String.valueOf(from_actor.name)).append(" tặng quà ").append(to_actor.name).toString());
	                }
	                break;
	            }
        }
        to_actor.savedEmote = to_actor.emote;
        to_actor.emoteTick = 0;
        from_actor.savedEmote = from_actor.emote;
        from_actor.emoteTick = 0;
    }
    
    public final void queueMessage(String message) {
        this.chatQueue.addElement(message);
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDelay;
        }
    }
    
    public static void syncItems(MenuPanel playerPanel) {
        LayeredItem item = AvatarStore.getLayerPart(playerPanel.giftItemId);
        ItemEntry entry = AvatarStore.findEntryByType(item.type, playerPanel.items);
        if (entry == null) {
            entry = new ItemEntry((short) playerPanel.giftItemId);
            playerPanel.addItem(entry);
            playerPanel.refresh();
        } else {
            entry.partId = (short) playerPanel.giftItemId;
        }
    }

    public static void sendFriendRequest(MenuPanel player_panel) {
        if (player_panel == null) return;
        if (FriendScreen.friends == null) {
            PacketSender.getInstance().requestFriends();
            ChatScreen.selectedPlayer = player_panel;
            AppInfo.showWaiting();
            return;
        }
        MenuPanel menu_panel = FriendScreen.findFriendById(player_panel.id);
        if (menu_panel != null) {
            AppInfo.showMessage("Người này đã là bạn của bạn.");
            return;
        }
        PacketSender.getInstance().sendFriendRequest(player_panel.id);
        AppInfo.showMessage(new StringBuffer("Đã gửi lời mời kết bạn. Xin chờ ").append(player_panel.name).append("  ").append("Đồng ý").toString());
    }

    public final void showFriendRequest(MenuPanel player)
    {
        MenuItem accept = new MenuItem("Đồng ý", new AcceptFriendAction(player));
        MenuItem refuse = new MenuItem("Từ chối", new RefuseFriendAction(player));
        RequestPopup friendPopup = new RequestPopup("Kết bạn", player.id, accept, refuse, false);
        friendPopup.setText((new StringBuffer(String.valueOf(player.name))).append(" muốn kết bạn với bạn, bạn có đồng ý không?").toString());
        MessageScreen.getInstance().addPopup(friendPopup);
        if (AppInfo.currentScreen != MessageScreen.getInstance())
            BaseScreen.unreadCount++;
    }

    public static void onFriendResponse(MenuPanel player_panel, boolean accepted) {
        if (accepted) {
            if (FriendScreen.friends != null) {
                MenuPanel menu_panel = WorldMap.findActor(player_panel.id);
                if (menu_panel == null) menu_panel = player_panel;
                FriendScreen.getInstance().addItem(menu_panel);
            }
            AppInfo.showMessage((new StringBuffer(String.valueOf(player_panel.name))).append(" đã chấp nhận lời mời kết bạn.").toString());
        } else {
            AppInfo.showMessage((new StringBuffer(String.valueOf(player_panel.name))).append(" không chấp nhận yêu cầu kết bạn của bạn.").toString());
        }
    }

    protected static void requestInfo()
    {
        AppInfo.showWaiting("Đang lấy thông tin...");
        PacketSender.getInstance().requestStats(ChatScreen.selectedPlayer.id);
    }

    public final void openInventory(int[] item_ids)
    {
        ItemListScreen.getInstance().setItems(item_ids);
        ItemListScreen.getInstance().showFrom(this);
    }

    public final void setInventory(Vector players)
    {
        GameMidlet.inventory = players;
        showPlayerDetails(GameMidlet.player, GameMidlet.stats);
    }

    public static void toggleItem(int player_id, short item_id)
    {
        MenuPanel menu_panel = WorldMap.findActor(player_id);
        if (menu_panel == null) return;
        ItemEntry entry = AvatarStore.findEntry(menu_panel.items, item_id);
        if (entry != null) {
            menu_panel.items.removeElement(entry);
        } else {
            entry = null;
            if (GameMidlet.inventory != null) {
                entry = AvatarStore.findEntry(GameMidlet.inventory, item_id);
            }
            if (entry != null) {
                menu_panel.equipItem(entry);
            } else {
                menu_panel.equipItem(new ItemEntry(item_id));
            }
            menu_panel.refresh();
        }
        if (player_id == GameMidlet.player.id) {
            if (AppInfo.currentScreen == ShopScreen.getInstance()) {
                ShopScreen.getInstance().rightCommand.action.perform();
            }
            GameMidlet.inventory = null;
            AppInfo.closeDialog();
        }
    }

    public final void showPlayerDetails(MenuPanel player_panel, PlayerStats byte_block) {
        MenuPanel clone_panel;
        String text;
        try {
            clone_panel = new MenuPanel();
            clone_panel.name = player_panel.name;
            clone_panel.setMoney(player_panel.getMoney());
            clone_panel.id = player_panel.id;
            for (int j = 0; j < player_panel.items.size(); ++j) {
                ItemEntry entry = (ItemEntry) player_panel.items.elementAt(j);
                LayeredItem item = AvatarStore.getLayerPart(entry.partId);
                if (item == null) continue;
                int level = item.type;
                if (level == 30 || level == 40 || level == 50) continue;
                clone_panel.addItem(entry);
            }
            Vector panels = new Vector<Object>();
            Vector remove_entries = new Vector<Object>();
            MenuItem remove_item;
            for (int i = 0; i < clone_panel.items.size(); ++i) {
                ItemEntry entry = (ItemEntry) clone_panel.items.elementAt(i);
                LayeredItem part = AvatarStore.getLayerPart(entry.partId);
                if (clone_panel.id == GameMidlet.player.id) {
                    remove_item = null;
                    if (!AvatarStore.isValidCategory(part.type)) {
                        remove_item = new MenuItem("Bỏ", new DiscardItemAction(this, part, entry));
                    }
                    remove_entries.addElement(remove_item);
                }
                text = "";
                if (clone_panel.id == GameMidlet.player.id && !AvatarStore.isValidCategory(part.type)) {
                    text = "Di chuyển";
                }
                WornPartMenuItem menu_item = new WornPartMenuItem(text, new MoveItemAction(clone_panel.id, part, entry), part, entry, i);
                panels.addElement(menu_item);
            }
            Vector avatar_panels = new Vector<Object>();
            avatar_panels.addElement(createDetailsItem(player_panel));
            StatsMenuItem stats_item = new StatsMenuItem("", new NoOpAction(), byte_block);
            avatar_panels.addElement(stats_item);
            Vector discard_panels = new Vector<Object>();
            Vector inventory_entries = new Vector<Object>();
            ItemMenuItem inventory_item;
            if (GameMidlet.player.id == player_panel.id) {
                for (int k = 0; k < GameMidlet.inventory.size(); ++k) {
                    ItemEntry entry = (ItemEntry) GameMidlet.inventory.elementAt(k);
                    ItemDef part_def = AvatarStore.getPart(entry.partId);
                    remove_item = new MenuItem("Bỏ", new DiscardItemAction(this, part_def, entry));
                    inventory_item = new ItemMenuItem("Sử dụng", new UseItemPromptAction(entry), part_def, entry, k);
                    inventory_entries.addElement(remove_item);
                    discard_panels.addElement(inventory_item);
                }
            }
            ShopScreen.getInstance().compact = true;
            if (GameMidlet.player.id == player_panel.id) {
                ShopScreen.getInstance().setup(new String[] { "Bản thân", "Chỉ số", "Đồ", "Rương đồ" }, new Vector[] { null, null, panels, discard_panels }, avatar_panels);
                ShopScreen.getInstance().setTabItems(remove_entries, 2);
                ShopScreen.getInstance().setTabItems(inventory_entries, 3);
            } else {
                ShopScreen.getInstance().setup(new String[] { "Bản thân", "Chỉ số", "Đồ" }, new Vector[] { null, null, panels }, avatar_panels);
            }
            if (AppInfo.currentScreen != ShopScreen.getInstance()) {
                ShopScreen.getInstance().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public static void drawProgressBar(Graphics graphics, String text, int nPosY, int pent100) {
        graphics.drawImage(barImage, 40, nPosY + 2, 0);
        int maxPosX = ChatScreen.barImage.getWidth() - 4;
        int n5 = pent100 * maxPosX / 100;
        if (n5 > maxPosX) {
            n5 = maxPosX;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        LabelUtil.drawLabel(graphics, text, 2, nPosY - 2, 0);
        graphics.setColor(47084);
        graphics.fillRect(42, nPosY + 4, n5, 4);
        graphics.setColor(8575990);
        graphics.fillRect(42, nPosY + 5, n5, 1);
        graphics.setColor(13379);
        graphics.fillRect(n5 + 42, nPosY + 4, 1, 4);
        LabelUtil.drawLabel(graphics, String.valueOf(pent100), maxPosX + 2 + 60, nPosY - 1, 1);
    }

    public static MenuItem createDetailsItem(MenuPanel player_panel) {
        String text = "";
        if (player_panel.chestId != -1) {
            text = "Chi tiết";
        } else if (player_panel.id == GameMidlet.player.id) {
            text = "Nâng cấp rương";
        }
        return new ProfileInfoItem(text, new ProfileDetailsAction(player_panel), player_panel);
    }

    static void showStatChange(int old_value, int new_value) {
        if (old_value == new_value) return;
        AppInfo.showFloatingText(new StringBuffer().append(new_value - old_value <= 0 ? "" : "+").append(new_value - old_value).toString(), 
        		GameMidlet.player.posX, GameMidlet.player.posY - 40, 0);
    }
    
    public final void updateStats(int player_id, PlayerStats byte_block) {
        if (player_id == GameMidlet.player.id) {
            ChatScreen.showStatChange(GameMidlet.stats.experience, byte_block.experience);
            ChatScreen.showStatChange(GameMidlet.stats.health, byte_block.health);
            ChatScreen.showStatChange(GameMidlet.stats.aggression, byte_block.aggression);
            ChatScreen.showStatChange((int) GameMidlet.stats.charm, (int) byte_block.charm);
            ChatScreen.showStatChange((int) GameMidlet.stats.happiness, (int) byte_block.happiness);
            ChatScreen.showStatChange((int) GameMidlet.stats.satiety, (int) byte_block.satiety);
            GameMidlet.stats = byte_block;
            return;
        } else if (player_id == -1) {
            AppInfo.showMessage("Không thể xem thông tin của người này.");
            return;
        }
        MenuPanel menu_panel = WorldMap.findActor(player_id);
        if (menu_panel != null) {
            // The Bản thân tab (ProfileInfoItem) shows another player's level from these.
            menu_panel.level = byte_block.level;
            menu_panel.levelPercent = byte_block.experience;
            showPlayerDetails(menu_panel, byte_block);
        }
    }
    
    public final void showItemCategory(String category_name, int category_id)
    {
        Vector category_items = new Vector<Object>();

        for (int i = 0; i < AvatarStore.itemInfos.size(); ++i)
        {
            ShopItem shop_item = (ShopItem) AvatarStore.itemInfos.elementAt(i);
            if (shop_item.type != category_id)
                continue;
            category_items.addElement(shop_item);
        }
        Vector menu_items = new Vector<Object>();
        for (int j = 0; j < category_items.size(); ++j)
        {
            ShopItem shop_item = (ShopItem) category_items.elementAt(j);
            ShopItemMenuItem item_menu_item = new ShopItemMenuItem("", new ShopItemSelectAction(this, shop_item), shop_item, j);
            menu_items.addElement(item_menu_item);
        }
        ShopScreen.getInstance().show();
        ShopScreen.getInstance().setup(new String[] { category_name }, new Vector[] { menu_items }, null);
    }

    protected final void confirmPurchase(ShopItem shop_item) {
        AppInfo.showConfirm("Bạn có muốn mua không?", new ShopItemBuyAction(shop_item));
    }

    public static void handleTradeResult(short item_type, int item_id) {
        AppInfo.closeDialog();
        if (item_type == -1) {
            AppInfo.showMessage("Giao dịch không thành công.");
            return;
        }
        ShopItem shop_item = ShopItem.findById(AvatarStore.itemInfos, item_type);
        if (shop_item != null) {
            GameMidlet.player.setMoney(item_id);
        }
    }

    public final void showItemShop(int category_id, String category_name, short[] item_ids) {
        if (AppInfo.currentScreen == ShopScreen.getInstance()) return;
        Vector category_items = new Vector<Object>();
        if (item_ids == null || item_ids.length == 0) {
            ItemDef part;
            for (int j = 0; j < AvatarStore.parts.length; j++)
            {
                part = AvatarStore.parts[j];
                if (part == null || part.prices[0] <= 0
                		&& part.prices[1] <= 0
                		|| category_id != part.gender)
                    continue;
                category_items.addElement(part);
            }
        } else {
            for (int j = 0; j < item_ids.length; ++j)
            {
                ItemDef part = AvatarStore.parts[item_ids[j]];
                category_items.addElement(part);
            }
        }
        Vector menu_items = new Vector<Object>();
        for (int j = 0; j < category_items.size(); ++j)
        {
            ItemDef part = (ItemDef) category_items.elementAt(j);
            PartMenuItem item_menu_item = new PartMenuItem("Mua", new BuyPartAction(part), part, j);
            menu_items.addElement(item_menu_item);
        }
        if (menu_items.size() > 0) {
            ShopScreen.getInstance().show();
            ShopScreen.getInstance().setup(new String[] { category_name }, new Vector[] { menu_items }, null);
        }
        AppInfo.closeDialog();
    }

    public static String nextChatLine() {
    	String text="";
    	if (chatLines.length>1) {
    		try {
    			text= chatLines[wordIndex++];
    		}
    		catch(Exception ex) {
    		}
    		if (wordIndex >= chatLines.length) {	// Het vong moi`
    			wordIndex= 0;
    			if (ChatScreen.getInstance().englishMode) {
    				quizIndex++;
    				if (quizIndex >= ChatScreen.getInstance().vietnameseWords.length) {
    					quizIndex=0;
    				}
    				ChatScreen.getInstance().showQuizQuestion();
    			}
    		}
        } else if (chatLines[0].length() < 40) {
            text = new StringBuffer(String.valueOf((String) chatLines[0])).append(punctuation[GameUtil.randomModulo(punctuation.length)]).toString();
        } else {
            text = new StringBuffer(String.valueOf(chatLines[0].substring(0, 39))).append(punctuation[GameUtil.randomModulo(punctuation.length)]).toString();
        }
        return text;
    }
    
    // Doc noi` dung' chat tu* record
    public final void loadChatText() {
    	chatText= GameUtil.loadString("avChat");
    	if (chatText== null || chatText.equals("")) {
    		chatText= getIntroText();
    	}
    	this.applyChatSettings();
    }
    
    public final void showQuizQuestion() {
    	
    	// Doc tu. du. lieu. tu` record
    	loadWordList();
    	
    	if (vietnameseWords== null || vietnameseWords.length==0) {
    		AppInfo.showMessage("Không có từ vựng nào trong hệ thống. Bạn vui lòng nhập thêm từ vựng!");
    		return;
    	}
    	
    	String question="Chào mừng các bạn đến lớp học Anh văn" +
    			"\nAi dịch được từ sau sẽ có 1 điểm vui vẻ" +
    			"\nChúng ta tiếp tục với từ tiếp theo nhé" +
    			"\n"+ vietnameseWords[quizIndex] +"... tiếng Anh là gì?" +
    			"\n10 .. 9 .. 8 .. 7 .. 6 .." +
    			"\n5 .. 4 .. 3 .. 2 .. 1 .." +
    			"\nhết giờ" +
    			"\nChúc mừng "+ winnerNames[GameUtil.randomModulo(winnerNames.length)] +" đã trả lời nhanh nhất" +
    			"\nĐáp án: "+ vietnameseWords[quizIndex] +" tiếng Anh là "+ englishWords[quizIndex];
    	
    	 chatText= question;
    	 applyChatSettings();
    }
    
    public static boolean loadWordList() {
    	byte[] data= GameUtil.loadRecord("avNewWord");
    	if (data==null) return false;
    	
    	ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream is = new DataInputStream(bais);

        try {
            wordCount= is.readInt();
            GameUtil.log("So tu moi: ===== "+ wordCount);
            
            getInstance().vietnameseWords= new String[wordCount];
            getInstance().englishWords= new String[wordCount];
            
            for (int i=0; i<wordCount; i++) {
            	getInstance().vietnameseWords[i]= is.readUTF();
            	getInstance().englishWords[i]= is.readUTF();
            }

            is.close();
			return true;
		} catch (Exception e) {
	        e.printStackTrace();
		}
		
        return true;
    }
    
    // Doc cac' thong so' chat khac
    private void applyChatSettings() {
    	String s= GameUtil.loadString("avEnter");
    	if (s!=null) {
    		chatSeparator=s;
    	}
    	
    	s= GameUtil.loadString("avLengChat");
    	if (s!=null) {
    		chatLength= Byte.parseByte(s);
    	}
    	
    	if (chatText != null)
    		chatLines= LabelUtil.splitLines(chatText, chatSeparator, chatLength);
    }
    
    public static String getIntroText() {
    	return "Các bạn đã biết gì chưa? Tin cực sốc nè" +
			"\nHiện đã có SuperMod Crack Full..." +
			"\nKhông cần nhập Key, ko cần đký" +
			"\nSử dụng được Full các chức năng miễn phí" +
			"\nCó thể đăng nhập đc vào xứ sở thần tiên" +
			"\nHọc tiếng Anh tự động, câu cá tự động..." +
			"\nHáck đi trên nước và mua đồ ở trong Farm" +
			"\nSoạn tin chát tiếng Việt kiểu Nokia ..." +
			"\nDownload tại: downloads.example"; 
    }
}
