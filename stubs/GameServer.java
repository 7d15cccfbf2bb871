package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stands in for the game's server, which can't be had. This is a plain stand-in written from what
 * the client (packages main and unnamed) sends and reads; it is not the real server and knows no
 * more than the client shows.
 *
 * <p>It listens on loopback only and speaks the client's wire format both ways: a signed command
 * byte, a 4-byte big-endian body length, the body written with DataOutputStream (writeUTF strings).
 * One thread reads each connection; writes to a connection are synchronized; the game state is
 * guarded by the server's lock.
 *
 * <p>It keeps, in memory while it runs: the accounts read from {@code stubs/accounts.txt} (user,
 * password, character gender, worn parts, chest, coins, gold), characters made with the client's
 * character creation, money and items as they change, and the players in each park with their
 * positions. It serves login, the avatar catalogue (a few plain parts of each kind, drawn from one
 * PNG of coloured blocks made here), character creation, registration and forgotten-password
 * answers, zone changes, and the parks: joining, leaving, moving, chat, actions, flowers, hits,
 * kisses and gifts, plus the info, player stats, chest, shop list and wear/buy requests the city
 * and park menus send. Anything else is logged to stderr and ignored.
 *
 * <p>Each further job (friends, tables, fishing, ...) is a {@link Job} in a file of its own in
 * stubs/, added to {@code jobs} in the constructor.
 *
 * <p>Start (after {@code mvn verify}, which compiles stubs/ with the tests):
 * {@code java -cp target/test-classes stubs.GameServer [port]} (port also from system property
 * {@code port}, default 19128). System properties: {@code accounts} (accounts file, default
 * {@code stubs/accounts.txt}), {@code park.capacity} (players per park, default 30).
 */
public final class GameServer {
    public static final int DEFAULT_PORT = 19128;
    static final String SUPPORT_NUMBER = "0100000000";
    /** Price of the falling flowers (FallingFlowerItem: "Giá: 1000$"). */
    static final int FLOWER_PRICE = 1000;
    static final String REGISTER_PREFIX = "AV DK ";
    static final String REGISTER_NUMBER = "8055";

    private final ServerSocket serverSocket;
    private final Thread acceptThread;
    private final List<Conn> conns = new ArrayList<Conn>();
    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<Integer, Account> accountsById = new HashMap<Integer, Account>();
    final Map<Integer, List<Conn>> parks = new HashMap<Integer, List<Conn>>();
    private volatile int parkCapacity = Integer.getInteger("park.capacity", 30);
    private volatile boolean running = true;
    /** The jobs answered in files of their own beside this one, asked in turn for what the core does not answer. */
    private final List<Job> jobs = new ArrayList<Job>();
    /** The jobs' timer (turn clocks, bites, the teacher's turns), one daemon thread for every server. */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "GameServer-timer");
        t.setDaemon(true);
        return t;
    });

    /** A job's share of the stand-in (a file of its own in stubs/); it runs under the server's lock. */
    interface Job {
        /** Answers the command and returns true, or returns false when the command is not this job's. */
        boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException;

        /** The connection has closed (its park already left). */
        default void disconnected(Conn c) {
        }

        /** Chat said in a park: returns true when the job takes the text as a request of its own (not relayed). */
        default boolean chat(Conn c, String text) {
            return false;
        }

        /** c joins park: o is the join answer (50, not sent yet) after the players there; add those the job keeps in it. */
        default void joining(Conn c, int park, Out o) {
        }

        /** c said text in its park (already relayed). */
        default void said(Conn c, String text) {
        }
    }

    /** Runs task after millis under the server's lock, as every handler runs. */
    Future<?> later(long millis, Runnable task) {
        return TIMER.schedule(() -> {
            synchronized (this) {
                task.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", DEFAULT_PORT);
        GameServer server = start(port);
        server.acceptThread.join();
    }

    /** Starts a server on loopback; port 0 takes a free port (see getPort). */
    public static GameServer start(int port) throws IOException {
        return new GameServer(port);
    }

    private GameServer(int port) throws IOException {
        loadAccounts();
        // The jobs in files of their own, one line each.
        jobs.add(new ShopJob());
        jobs.add(new Farm(this));
        jobs.add(new Players(this));
        jobs.add(new Tables(this));
        jobs.add(new Fishing(this));
        jobs.add(new EnglishClass(this));
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "GameServer-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        log("listening on " + serverSocket.getInetAddress().getHostAddress() + ":" + getPort()
                + " (" + accounts.size() + " accounts, park capacity " + parkCapacity + ")");
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Players one park takes; a join beyond it answers slot -1. */
    public void setParkCapacity(int capacity) {
        parkCapacity = capacity;
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
        List<Conn> all;
        synchronized (this) {
            all = new ArrayList<Conn>(conns);
        }
        for (Conn c : all) {
            c.close();
        }
        try {
            acceptThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        log("stopped");
    }

    static void log(String s) {
        System.err.println("[GameServer] " + s);
    }

    // ---------------------------------------------------------------- accounts

    static final class Account {
        int id;
        String user;
        String password;
        int gender;
        int money;
        int gold;
        int level = 1, experience = 0, health = 100, aggression = 10, charm = 10, happiness = 50, satiety = 80;
        /** The record of table games (34 and the top lists read it; the tables' results change it). */
        int wins, losses, draws, quits;
        /** The chest's level, sent as the login's rank byte; Nâng cấp rương raises it (Players). */
        int chestLevel;
        final List<Integer> worn = new ArrayList<Integer>();
        final List<Integer> chest = new ArrayList<Integer>();
        Conn conn;
    }

    private static final String FALLBACK_ACCOUNTS =
            "demo 123456 gender=1 money=50000 gold=20 parts=0,2,6,10,12\nnewbie 123456 money=20000\n";

    private void loadAccounts() throws IOException {
        Path path = Paths.get(System.getProperty("accounts", "stubs/accounts.txt"));
        List<String> lines;
        if (Files.exists(path)) {
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } else {
            log("no accounts file at " + path.toAbsolutePath() + ", using demo and newbie");
            lines = Arrays.asList(FALLBACK_ACCOUNTS.split("\n"));
        }
        for (String line : lines) {
            int hash = line.indexOf('#');
            String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            if (f.length < 2) {
                continue;
            }
            Account a = new Account();
            a.user = f[0];
            a.password = f[1];
            for (int i = 2; i < f.length; i++) {
                int eq = f[i].indexOf('=');
                String key = eq < 0 ? f[i] : f[i].substring(0, eq);
                String value = eq < 0 ? "" : f[i].substring(eq + 1);
                if (key.equals("gender")) {
                    a.gender = Integer.parseInt(value);
                } else if (key.equals("money")) {
                    a.money = Integer.parseInt(value);
                } else if (key.equals("gold")) {
                    a.gold = Integer.parseInt(value);
                } else if (key.equals("parts") || key.equals("chest")) {
                    for (String id : value.split(",")) {
                        if (!id.trim().isEmpty() && !id.trim().equals("-")) {
                            (key.equals("parts") ? a.worn : a.chest).add(Integer.valueOf(id.trim()));
                        }
                    }
                } else {
                    log("accounts: unknown key " + key + " for " + a.user);
                }
            }
            addAccount(a);
        }
    }

    private void addAccount(Account a) {
        a.id = 1000 + accounts.size();
        accounts.put(a.user.toLowerCase(), a);
        accountsById.put(a.id, a);
    }

    Account findAccount(String user) {
        return accounts.get(user.trim().toLowerCase());
    }

    // ---------------------------------------------------------------- wire

    /** A message body being written. */
    static final class Out {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        Out b(int v) {
            try {
                d.writeByte(v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        Out s(int v) {
            try {
                d.writeShort(v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        Out i(int v) {
            try {
                d.writeInt(v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        Out z(boolean v) {
            return b(v ? 1 : 0);
        }

        Out u(String v) {
            try {
                d.writeUTF(v);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        Out raw(byte[] v) {
            bytes.write(v, 0, v.length);
            return this;
        }

        byte[] done() {
            return bytes.toByteArray();
        }
    }

    /** One client connection: its reader thread, its writer and what it is doing. */
    final class Conn implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final String tag;
        Account account;
        int park = -1;
        int x, y, dir;
        /** The handler the client was last switched to with -1 (0 before any). */
        int zone;
        volatile boolean closed;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
            this.tag = "#" + socket.getPort();
        }

        String who() {
            return account == null ? tag : tag + "(" + account.user + ")";
        }

        void send(int command, Out body) {
            send(command, body.done());
        }

        void send(int command, byte[] body) {
            if (closed) {
                return;
            }
            try {
                synchronized (out) {
                    out.writeByte(command);
                    out.writeInt(body.length);
                    out.write(body);
                    out.flush();
                }
            } catch (IOException e) {
                log(who() + " write failed: " + e);
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void run() {
            try {
                while (!closed) {
                    byte command;
                    try {
                        command = in.readByte();
                    } catch (EOFException e) {
                        break;
                    }
                    int length = in.readInt();
                    if (length < 0 || length > (1 << 20)) {
                        log(who() + " bad length " + length + " for " + command);
                        break;
                    }
                    byte[] body = new byte[length];
                    in.readFully(body);
                    try {
                        handle(this, command, new DataInputStream(new ByteArrayInputStream(body)), length);
                    } catch (IOException e) {
                        log(who() + " short body for " + command + " (" + length + " bytes): " + e);
                    } catch (RuntimeException e) {
                        log(who() + " error handling " + command + ": " + e);
                        e.printStackTrace();
                    }
                }
            } catch (SocketException e) {
                // closed
            } catch (IOException e) {
                log(who() + " read failed: " + e);
            } finally {
                close();
                disconnected(this);
            }
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                synchronized (this) {
                    conns.add(c);
                }
                Thread t = new Thread(c, "GameServer-conn" + c.tag);
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private synchronized void disconnected(Conn c) {
        conns.remove(c);
        leavePark(c);
        for (Job job : jobs) {
            job.disconnected(c);
        }
        if (c.account != null && c.account.conn == c) {
            c.account.conn = null;
        }
        log(c.who() + " disconnected");
    }

    // ---------------------------------------------------------------- dispatch

    private synchronized void handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        switch (command) {
            case -4:
                login(c, in.readUTF(), in.readUTF(), in.readUTF(), in.readInt());
                return;
            case -2:
                serverList(c);
                return;
            case -3:
                forgotPassword(c, in.readUTF());
                return;
            case -30:
                register(c, in.readUTF(), in.readUTF());
                return;
            default:
                break;
        }
        if (c.account == null) {
            log(c.who() + " sent " + command + " before login, ignored");
            return;
        }
        switch (command) {
            case -11:
                c.send(-11, CATALOGUE.versions);
                return;
            case -12: {
                int id = in.readShort();
                if (id == 0) {
                    c.send(-12, CATALOGUE.bigImage);
                } else {
                    log(c.who() + " asked for unknown big image " + id);
                }
                return;
            }
            case -13:
                c.send(-13, CATALOGUE.slices);
                return;
            case -14:
                c.send(-14, CATALOGUE.parts);
                return;
            case -15:
                c.send(-15, CATALOGUE.itemInfo);
                return;
            case -16:
                c.send(-16, CATALOGUE.mapItemTypes);
                return;
            case -17:
                c.send(-17, CATALOGUE.mapTypes);
                return;
            case -35: {
                int gender = in.readByte();
                int n = in.readByte();
                int[] parts = new int[Math.max(n, 0)];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = in.readShort();
                }
                createCharacter(c, gender, parts);
                return;
            }
            case -1:
                zone(c, in.readByte());
                return;
            case -23:
                info(c, in.readByte(), in.readUTF());
                return;
            case -22:
                playerStats(c, in.readInt());
                return;
            case -47:
                chest(c);
                return;
            case -49: {
                int kind = in.readByte();
                if (!ShopJob.offer(c, kind)) {
                    shopList(c, kind);
                }
                return;
            }
            case 56:
                toggleItem(c, in.readShort());
                return;
            case -6:
                privateMessage(c, in.readInt(), in.readUTF());
                return;
            default:
                break;
        }
        if (c.account.gender == 0) {
            log(c.who() + " sent " + command + " without a character, ignored");
            return;
        }
        switch (command) {
            case 50:
                if (c.zone == 3) { // the casino's room list closed (ReturnToLobbyAction): the parks' handler first
                    zone(c, 9);
                    return;
                }
                joinPark(c, in.readByte(), in.readByte(), in.readShort(), in.readShort());
                return;
            case 54:
                move(c, in.readShort(), in.readShort(), in.readByte());
                return;
            case 55:
                chat(c, in.readUTF());
                return;
            case 58:
                action(c, in.readInt(), in.readShort(), in.readByte());
                return;
            case 59: {
                int target = in.readInt();
                int kind = in.readShort();
                if (length > 6) {
                    gift(c, target, kind, in.readByte());
                } else {
                    target(c, target, kind);
                }
                return;
            }
            default:
                for (Job job : jobs) {
                    if (job.handle(c, command, in, length)) {
                        return;
                    }
                }
                log(c.who() + " sent unhandled command " + command + " (" + length + " bytes), ignored");
        }
    }

    // ---------------------------------------------------------------- login jobs

    private void login(Conn c, String user, String password, String version, int supportHash) {
        Account a = findAccount(user);
        if (a == null || !a.password.equals(password)) {
            log(c.who() + " login " + user + ": wrong user or password");
            c.send(-5, new Out().u("Sai tên tài khoản hoặc mật khẩu."));
            return;
        }
        if (a.conn != null && a.conn != c) {
            Conn old = a.conn;
            old.send(-10, new Out().u("Tài khoản của bạn vừa đăng nhập ở nơi khác.").z(true));
            leavePark(old);
            old.account = null;
            old.close();
        }
        leavePark(c);
        if (c.account != null && c.account != a && c.account.conn == c) {
            c.account.conn = null;
        }
        c.account = a;
        a.conn = c;
        log(c.who() + " logged in (id " + a.id + ", version " + version + ", character " + (a.gender != 0) + ")");
        // The client sends the hash of the support number it knows; a different one gets the number.
        if (supportHash != SUPPORT_NUMBER.hashCode()) {
            c.send(-52, new Out().u(SUPPORT_NUMBER).i(0));
        }
        Out o = new Out().i(a.id).b(a.worn.size());
        for (int part : a.worn) {
            o.s(part);
        }
        o.b(a.gender).b(a.level).b(a.experience).i(a.money);
        o.b(a.health).b(a.aggression).b(a.charm).b(a.happiness).b(a.satiety);
        o.i(a.gold).b(a.chestLevel);
        for (int i = 0; i < a.worn.size(); i++) {
            o.b(0).u("");
        }
        c.send(-4, o);
    }

    private void serverList(Conn c) {
        String[] names = { "Hà Nội", "Sài Gòn" };
        Out o = new Out().b(names.length);
        for (String name : names) {
            o.u(name).u("127.0.0.1").i(getPort());
        }
        c.send(-2, o);
    }

    private void forgotPassword(Conn c, String user) {
        Account a = findAccount(user);
        c.send(-5, new Out().u(a == null ? "Tài khoản " + user + " không tồn tại."
                : "Không gửi được mật khẩu của " + a.user + ": máy chủ này không có cổng SMS."));
    }

    private void register(Conn c, String user, String password) {
        boolean free = !user.trim().isEmpty() && findAccount(user) == null;
        log(c.who() + " register " + user + ": " + (free ? "free (no account made: the SMS never arrives)" : "taken"));
        // The client sends the SMS "prefix + user + version"; the account would be made when it
        // arrives, which it never does here.
        c.send(-30, new Out().u(user).z(free).u(free ? REGISTER_PREFIX : "").u(free ? REGISTER_NUMBER : ""));
    }

    private void createCharacter(Conn c, int gender, int[] parts) {
        Account a = c.account;
        String problem = null;
        if (a.gender != 0) {
            problem = "already has a character";
        } else if (gender != 1 && gender != 2) {
            problem = "gender " + gender;
        } else {
            List<Integer> types = new ArrayList<Integer>();
            for (int id : parts) {
                Part p = CATALOGUE.part(id);
                if (p == null || p.coins > 0 || p.gold > 0 || p.level > 0 || (p.gender != 0 && p.gender != gender)
                        || types.contains(p.type)) {
                    problem = "part " + id + " is not a free " + (gender == 1 ? "male" : "female") + " part";
                    break;
                }
                types.add(p.type);
            }
            if (problem == null && !(types.contains(10) && types.contains(20) && types.contains(30) && types.contains(50))) {
                problem = "parts lack pants, shirt, face or hair";
            }
        }
        if (problem != null) {
            log(c.who() + " create character refused: " + problem);
            c.send(-35, new Out().z(false));
            return;
        }
        a.gender = gender;
        a.worn.clear();
        for (int id : parts) {
            a.worn.add(id);
        }
        log(c.who() + " created a character: gender " + gender + ", parts " + a.worn);
        c.send(-35, new Out().z(true));
    }

    private void zone(Conn c, int zone) {
        // 3 casino, 8 home (city map), 9 parks, 10 farm area: the client switches its handler.
        if (zone != 9) {
            leavePark(c);
        }
        c.zone = zone;
        c.send(-1, new Out().b(zone));
    }

    private void info(Conn c, int type, String text) {
        Account a = c.account;
        int online = 0;
        for (Account other : accounts.values()) {
            if (other.conn != null) {
                online++;
            }
        }
        Out o = new Out();
        o.u("Tài khoản").u(a.user).u("(id " + a.id + ")");
        o.u("Tiền").u(a.money + "$").u(a.gold + " lượng");
        o.u("Đang chơi").u(String.valueOf(online)).u("người");
        o.u("Máy chủ").u("máy chủ thử").u("127.0.0.1:" + getPort());
        c.send(-23, o);
    }

    private void playerStats(Conn c, int id) {
        Account a = accountsById.get(id);
        if (a == null || a.gender == 0) {
            c.send(-22, new Out().i(-1));
            return;
        }
        c.send(-22, new Out().i(id).b(a.level).b(a.experience).b(a.health).b(a.aggression).b(a.charm)
                .b(a.happiness).b(a.satiety));
    }

    private void chest(Conn c) {
        Out o = new Out().s(c.account.chest.size());
        for (int id : c.account.chest) {
            o.s(id).b(0).u("");
        }
        c.send(-47, o);
    }

    private void shopList(Conn c, int kind) {
        // The clothes shop: parts with a price for the player's gender.
        List<Integer> ids = new ArrayList<Integer>();
        for (Part p : CATALOGUE.partList) {
            if ((p.coins > 0 || p.gold > 0) && (p.gender == 0 || p.gender == c.account.gender)) {
                ids.add(p.id);
            }
        }
        Out o = new Out().b(c.account.gender).u("Cửa hàng").s(ids.size());
        for (int id : ids) {
            o.s(id);
        }
        c.send(-49, o);
    }

    /** Takes a worn part off, or puts one on (buying it first when the player does not own it). */
    private void toggleItem(Conn c, int id) {
        Account a = c.account;
        Part p = CATALOGUE.part(id);
        if (p == null) {
            c.send(-9, new Out().u("Không có món đồ này."));
            return;
        }
        if (a.worn.contains(id)) {
            a.worn.remove(Integer.valueOf(id));
            a.chest.add(id);
        } else {
            if (p.gender != 0 && p.gender != a.gender) {
                c.send(-9, new Out().u("Món đồ này không hợp giới tính của bạn."));
                return;
            }
            if (!a.chest.contains(id) && (p.coins > 0 || p.gold > 0)) {
                boolean coins = p.coins > 0;
                int price = coins ? p.coins : p.gold;
                if ((coins ? a.money : a.gold) < price) {
                    c.send(-9, new Out().u("Bạn không đủ tiền."));
                    return;
                }
                if (coins) {
                    a.money -= price;
                } else {
                    a.gold -= price;
                }
                c.send(-33, new Out().i(-price).b(coins ? 1 : 2));
            }
            a.chest.remove(Integer.valueOf(id));
            wear(a, p);
        }
        broadcastOrSelf(c, 56, new Out().i(a.id).s(id).done());
    }

    /** Wears p in place of the part of the same type, which goes to the chest. */
    static void wear(Account a, Part p) {
        for (int i = 0; i < a.worn.size(); i++) {
            Part old = CATALOGUE.part(a.worn.get(i));
            if (old != null && old.type == p.type) {
                a.chest.add(a.worn.remove(i));
                break;
            }
        }
        a.worn.add(p.id);
    }

    private void privateMessage(Conn c, int to, String text) {
        Account target = accountsById.get(to);
        if (target == null || target.conn == null) {
            c.send(-9, new Out().u("Người này không trực tuyến."));
            return;
        }
        target.conn.send(-6, new Out().i(c.account.id).u(c.account.user).u(text));
    }

    // ---------------------------------------------------------------- parks

    /** A player record as ParkHandler.readPlayer reads it. */
    static Out record(Out o, Conn p) {
        o.i(p.account.id).u(p.account.user).b(p.account.worn.size());
        for (int part : p.account.worn) {
            o.s(part);
        }
        return o.s(p.x).s(p.y).b(p.dir);
    }

    void joinPark(Conn c, int park, int slot, int x, int y) {
        if (park < 0) {
            c.send(-9, new Out().u("Khu vực không tồn tại."));
            return;
        }
        List<Conn> there = parks.get(park);
        if (there == null) {
            parks.put(park, there = new ArrayList<Conn>());
        }
        // A refused join leaves the player where he was; his own park always takes him back.
        if (c.park != park && there.size() >= parkCapacity) {
            log(c.who() + " park " + park + " is full (" + there.size() + ")");
            c.send(50, new Out().b(park).b(-1));
            return;
        }
        leavePark(c);
        c.x = x;
        c.y = y;
        // One area per park: slot 0 (the client asks for -1, any slot).
        Out o = new Out().b(park).b(0);
        for (Conn p : there) {
            record(o, p);
        }
        for (Job job : jobs) {
            job.joining(c, park, o);
        }
        c.send(50, o);
        byte[] rec = record(new Out(), c).done();
        for (Conn p : there) {
            p.send(51, rec);
        }
        there.add(c);
        c.park = park;
        log(c.who() + " joined park " + park + " (" + there.size() + " there)");
    }

    void leavePark(Conn c) {
        if (c.park < 0 || c.account == null) {
            c.park = -1;
            return;
        }
        List<Conn> there = parks.get(c.park);
        log(c.who() + " left park " + c.park);
        c.park = -1;
        if (there == null) {
            return;
        }
        there.remove(c);
        byte[] body = new Out().i(c.account.id).done();
        for (Conn p : there) {
            p.send(52, body);
        }
    }

    List<Conn> parkOf(Conn c) {
        List<Conn> there = c.park < 0 ? null : parks.get(c.park);
        return there == null ? new ArrayList<Conn>() : there;
    }

    void toOthers(Conn c, int command, byte[] body) {
        for (Conn p : parkOf(c)) {
            if (p != c) {
                p.send(command, body);
            }
        }
    }

    void toAll(Conn c, int command, byte[] body) {
        for (Conn p : parkOf(c)) {
            p.send(command, body);
        }
    }

    void broadcastOrSelf(Conn c, int command, byte[] body) {
        if (c.park >= 0) {
            toAll(c, command, body);
        } else {
            c.send(command, body);
        }
    }

    Conn inSamePark(Conn c, int id) {
        for (Conn p : parkOf(c)) {
            if (p.account.id == id) {
                return p;
            }
        }
        return null;
    }

    private void move(Conn c, int x, int y, int dir) {
        c.x = x;
        c.y = y;
        c.dir = dir;
        toOthers(c, 54, new Out().i(c.account.id).s(x).s(y).b(dir).done());
    }

    void chat(Conn c, String text) {
        if (c.park < 0) {
            log(c.who() + " chat outside a park, ignored");
            return;
        }
        for (Job job : jobs) {
            if (job.chat(c, text)) {
                return;
            }
        }
        toAll(c, 55, new Out().i(c.account.id).u(text).done());
        for (Job job : jobs) {
            job.said(c, text);
        }
    }

    private void action(Conn c, int id, int action, int dir) {
        if (id != c.account.id) {
            log(c.who() + " action for id " + id + ", sent as its own");
        }
        if (action < 100) {
            c.dir = dir;
        }
        toOthers(c, 58, new Out().i(c.account.id).s(action).b(dir).done());
    }

    /** 59 without a currency: 0 flowers (paid), 100 hit, 101 kiss; seen by everyone in the park. */
    private void target(Conn c, int to, int kind) {
        Conn other = inSamePark(c, to);
        if (other == null || other == c) {
            c.send(-9, new Out().u("Người này không ở đây."));
            return;
        }
        if (kind != 0 && kind != 100 && kind != 101) {
            log(c.who() + " unknown interaction " + kind + ", ignored");
            return;
        }
        if (kind == 101 && other.account.gender == c.account.gender) {
            c.send(-9, new Out().u("Bạn không được hôn người cùng giới tính."));
            return;
        }
        if (kind == 0) {
            if (c.account.money < FLOWER_PRICE) {
                c.send(-9, new Out().u("Bạn không đủ tiền"));
                return;
            }
            c.account.money -= FLOWER_PRICE;
            c.send(-33, new Out().i(-FLOWER_PRICE).b(1));
        }
        toAll(c, 59, new Out().i(c.account.id).i(to).s(kind).u("").done());
    }

    /** 59 with a currency (1 coins, 2 gold): a part bought as a gift and worn by its taker. */
    private void gift(Conn c, int to, int partId, int currency) {
        Conn other = inSamePark(c, to);
        Part p = CATALOGUE.part(partId);
        String problem = null;
        int price = p == null ? 0 : currency == 1 ? p.coins : currency == 2 ? p.gold : 0;
        if (other == null || other == c) {
            problem = "Người này không ở đây.";
        } else if (p == null || price <= 0) {
            problem = "Không mua được món quà này.";
        } else if (p.gender != 0 && p.gender != other.account.gender) {
            problem = "Món quà này không hợp giới tính của " + other.account.user + ".";
        } else if ((currency == 1 ? c.account.money : c.account.gold) < price) {
            problem = "Bạn không đủ tiền";
        }
        if (problem != null) {
            c.send(-9, new Out().u(problem));
            return;
        }
        int left;
        if (currency == 1) {
            left = c.account.money -= price;
        } else {
            left = c.account.gold -= price;
        }
        other.account.chest.remove(Integer.valueOf(partId));
        if (!other.account.worn.contains(partId)) {
            wear(other.account, p);
        }
        toAll(c, 59, new Out().i(c.account.id).i(to).s(partId).u("").i(left).b(currency).done());
    }

    // ---------------------------------------------------------------- catalogue

    /** An avatar part (LayeredItem with parentIndex -1); its slice has the same id. */
    static final class Part {
        final int id, type, gender, coins, gold, level, layer, color, w, h, ox, oy;
        final String name;

        Part(int id, String name, int gender, int type, int coins, int gold, int color) {
            this.id = id;
            this.name = name;
            this.gender = gender;
            this.type = type;
            this.coins = coins;
            this.gold = gold;
            // CharacterCreate offers the parts of level (value) 0; shop parts ask for level 1.
            this.level = coins > 0 || gold > 0 ? 1 : 0;
            this.color = color;
            // Drawing layer and the block drawn with the feet at (0, 0).
            switch (type) {
                case 40: layer = 1; w = 12; h = 34; ox = -6; oy = -38; break; // body
                case 10: layer = 2; w = 12; h = 12; ox = -6; oy = -12; break; // pants
                case 20: layer = 3; w = 14; h = 13; ox = -7; oy = -25; break; // shirt
                case 30: layer = 4; w = 8; h = 4; ox = -4; oy = -33; break;   // face
                case 60: layer = 1; w = 16; h = 12; ox = -8; oy = -12; break; // the farm's dog (DogSprite)
                default: layer = 5; w = 14; h = 6; ox = -7; oy = -42; break;  // hair (50)
            }
        }
    }

    /** Food sold at the park stalls (53): Kem (type 4) and Bánh mỳ (type 5); its icon is a part's slice. */
    static final class Food {
        final int id, type, price, icon;
        final String name;

        Food(int id, String name, int type, int price, int icon) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.price = price;
            this.icon = icon;
        }
    }

    /** A farm item (Farm): a crop (ids 1..4), a product (50 eggs, 51 milk) or a supply (101..110). */
    static final class FarmItem {
        final int id, price, sellPrice;
        final String name;

        FarmItem(int id, String name, int price, int sellPrice) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.sellPrice = sellPrice;
        }
    }

    static final Catalogue CATALOGUE = new Catalogue();

    /**
     * The avatar catalogue in the layouts HomeHandler reads: one big image (id 0, a PNG with one
     * 16-pixel column of colour per part), one slice per part, the parts, gift and food item info, one map
     * item type, no map objects. Versions are checksums of the bodies, so a changed catalogue
     * replaces what the client cached. The free parts' names follow the word CharacterCreate puts
     * before them (Tóc, mặt, áo, Quần).
     */
    static final class Catalogue {
        final List<Part> partList = Arrays.asList(
                new Part(0, "Da sáng", 0, 40, 0, 0, 0xF1C27D),
                new Part(1, "Da ngăm", 0, 40, 0, 0, 0xC68642),
                new Part(2, "jean", 1, 10, 0, 0, 0x3B5998),
                new Part(3, "kaki", 1, 10, 0, 0, 0x8B7355),
                new Part(4, "váy hồng", 2, 10, 0, 0, 0xE75480),
                new Part(5, "váy trắng", 2, 10, 0, 0, 0xDDDDDD),
                new Part(6, "thun đỏ", 1, 20, 0, 0, 0xD32F2F),
                new Part(7, "sơ mi xanh", 1, 20, 0, 0, 0x1976D2),
                new Part(8, "hồng", 2, 20, 0, 0, 0xF48FB1),
                new Part(9, "vàng", 2, 20, 0, 0, 0xFBC02D),
                new Part(10, "vui", 0, 30, 0, 0, 0x222222),
                new Part(11, "ngầu", 0, 30, 0, 0, 0x555555),
                new Part(12, "ngắn", 1, 50, 0, 0, 0x3E2723),
                new Part(13, "dựng", 1, 50, 0, 0, 0x000000),
                new Part(14, "dài", 2, 50, 0, 0, 0x6D4C41),
                new Part(15, "buộc", 2, 50, 0, 0, 0xFF8F00),
                new Part(16, "Áo vest", 1, 20, 500, 0, 0x263238),
                new Part(17, "Áo dạ hội", 2, 20, 800, 0, 0x7B1FA2),
                new Part(18, "Quần thể thao", 0, 10, 300, 0, 0x2E7D32),
                new Part(19, "Tóc vàng", 0, 50, 0, 5, 0xFFD600),
                new Part(53, "Chó", 0, 60, 0, 0, 0x8D6E63));
        final List<Food> foods = Arrays.asList(
                new Food(100, "Kem dâu", 4, 2000, 8),
                new Food(101, "Kem sô-cô-la", 4, 3000, 3),
                new Food(102, "Bánh mỳ trứng", 5, 5000, 15),
                new Food(103, "Bánh mỳ đặc biệt", 5, 80000, 9));
        /** Special parts (parent -2, AvatarStore.getSpecialPart), after the parts: the fishing grounds' catches, priced as sold. */
        final List<Part> fish = Arrays.asList(
                new Part(20, "Cá rô", 0, 0, 100, 0, 0x8D6E63),
                new Part(21, "Cá lóc", 0, 0, 300, 0, 0x37474F),
                new Part(22, "Cá chép", 0, 0, 500, 0, 0xFF7043));
        /**
         * The farm's items: crops (the price of a seed, of a fruit; in the order of the plant sheet's
         * rows), eggs and milk, and the supplies 101..110 (TextLabels.farmItemNames: fertiliser,
         * pesticide, herbicide, three tonics, then the chickens', cows', pigs' and dog's food).
         */
        final List<FarmItem> farmItems = Arrays.asList(
                new FarmItem(1, "Cà rốt", 100, 40),
                new FarmItem(2, "Bắp cải", 150, 60),
                new FarmItem(3, "Cà chua", 200, 80),
                new FarmItem(4, "Dưa hấu", 300, 120),
                new FarmItem(50, "Trứng", 0, 30),
                new FarmItem(51, "Sữa", 0, 50),
                new FarmItem(101, "Phân bón", 100, 0),
                new FarmItem(102, "Thuốc trừ sâu", 100, 0),
                new FarmItem(103, "Thuốc diệt cỏ", 100, 0),
                new FarmItem(104, "Thuốc bổ", 150, 0),
                new FarmItem(105, "Thuốc 2", 150, 0),
                new FarmItem(106, "Thuốc 3", 150, 0),
                new FarmItem(107, "Thức ăn cho gà", 50, 0),
                new FarmItem(108, "Thức ăn cho bò", 50, 0),
                new FarmItem(109, "Thức ăn cho heo", 50, 0),
                new FarmItem(110, "Thức ăn cho chó", 50, 0));
        static final int COLUMN = 16, HEIGHT = 40;
        final byte[] bigImage, slices, parts, itemInfo, mapItemTypes, mapTypes, versions;

        Catalogue() {
            List<Part> all = new ArrayList<Part>(partList);
            all.addAll(fish);
            int n = all.size();
            int[] argb = new int[n * COLUMN * HEIGHT];
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < n * COLUMN; x++) {
                    argb[y * n * COLUMN + x] = 0xFF000000 | all.get(x / COLUMN).color;
                }
            }
            byte[] png = png(n * COLUMN, HEIGHT, argb);
            int imageVersion = checksum(png) & 0x7FFF;
            bigImage = new Out().s(0).s(imageVersion).s(-1).raw(png).done();

            // Slices and parts are read into arrays indexed by id: the ids no part has are -1.
            Part[] byId = new Part[all.stream().mapToInt(p -> p.id + 1).max().getAsInt()];
            for (Part p : all) {
                byId[p.id] = p;
            }
            Out o = new Out().s(byId.length);
            for (Part p : byId) {
                if (p == null) {
                    o.s(-1);
                } else {
                    o.s(p.id).s(0).s(all.indexOf(p) * COLUMN).s(0).b(p.w).b(p.h);
                }
            }
            slices = o.done();

            o = new Out().s(byId.length);
            for (Part p : byId) {
                if (p == null) {
                    o.s(-1);
                } else if (fish.contains(p)) {
                    o.s(p.id).i(p.coins).s(p.gold).s(-2).u(p.name).b(p.gender).s(p.id);
                } else {
                    o.s(p.id).i(p.coins).s(p.gold).s(-1).s(0);
                    o.u(p.name).b(p.gender).b(p.type).b(p.level).b(p.layer).s(p.id);
                    for (int frame = 0; frame < 15; frame++) {
                        o.s(p.id).b(p.ox).b(p.oy);
                    }
                }
            }
            parts = o.done();

            // Gifts (type 3, GiftScreen) are the priced parts, by part id.
            List<Part> gifts = new ArrayList<Part>();
            for (Part p : partList) {
                if (p.coins > 0) {
                    gifts.add(p);
                }
            }
            o = new Out().s(gifts.size() + foods.size());
            for (Part p : gifts) {
                o.s(p.id).u(p.name).u("Quà tặng: " + p.name).i(p.coins).b(3).s(p.id);
            }
            for (Food f : foods) {
                o.s(f.id).u(f.name).u("Món ăn: " + f.name).i(f.price).b(f.type).s(f.icon);
            }
            itemInfo = o.done();

            mapItemTypes = new Out().s(1).s(0).u("Ghế").u("Ghế gỗ").s(3).s(3).b(0).b(0).i(100).b(1)
                    .b(1).b(0).b(0).done();
            mapTypes = new Out().s(0).done();

            versions = new Out().b(1).s(0).s(imageVersion).i(checksum(slices)).i(checksum(parts))
                    .i(checksum(itemInfo)).s(checksum(mapItemTypes) & 0x7FFF).s(checksum(mapTypes) & 0x7FFF).i(1)
                    .done();
        }

        FarmItem farmItem(int id) {
            for (FarmItem f : farmItems) {
                if (f.id == id) {
                    return f;
                }
            }
            return null;
        }

        Food food(int id) {
            for (Food f : foods) {
                if (f.id == id) {
                    return f;
                }
            }
            return null;
        }

        Part part(int id) {
            for (Part p : partList) {
                if (p.id == id) {
                    return p;
                }
            }
            return null;
        }

        static int checksum(byte[] b) {
            CRC32 crc = new CRC32();
            crc.update(b, 0, b.length);
            return (int) crc.getValue();
        }

        /** A truecolour-with-alpha PNG of the given pixels. */
        static byte[] png(int w, int h, int[] argb) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    int c = argb[y * w + x];
                    raw.write(c >> 16 & 255);
                    raw.write(c >> 8 & 255);
                    raw.write(c & 255);
                    raw.write(c >>> 24);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();
            Out png = new Out().raw(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
            chunk(png, "IHDR", new Out().i(w).i(h).b(8).b(6).b(0).b(0).b(0).done());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.done();
        }

        private static void chunk(Out png, String type, byte[] data) {
            byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
            CRC32 crc = new CRC32();
            crc.update(typeBytes, 0, 4);
            crc.update(data, 0, data.length);
            png.i(data.length).raw(typeBytes).raw(data).i((int) crc.getValue());
        }
    }
}
