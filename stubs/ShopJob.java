package stubs;

import java.io.DataInputStream;
import java.io.IOException;

import stubs.GameServer.Conn;
import stubs.GameServer.Food;
import stubs.GameServer.Out;

/**
 * A stand-in for the game's server's part of the shops and the bank: the food stalls' purchases,
 * the top-up options of the bank door, the park billboards and what a billboard's item request
 * answers. It takes no payment: a top-up goes by SMS, which never arrives here.
 *
 * <p>Codes, bodies in order:
 * <ul>
 * <li>53 in: s item id (ShopItemBuyAction). Out: s item id (-1: no such food), i money left; or
 * -9 U text when the money does not reach the price.
 * <li>-32 in: empty (EffectRenderer.openDoor). Out: (U title, U SMS text or http link with
 * {@code @username}, U SMS number) until the end; the code no file names, beside -33 (money).
 * <li>-42, sent on its own before the answer (50) to a join of park 11, so the map is built with
 * them: b n, n x (s id, U label, U detail, U link url, U SMS text, U SMS number, b m, m x (b map
 * id, b column, b row)), then n x b kind (-1 a link, else the item kind the billboard asks for).
 * <li>-49 in: b kind; kind 1 answers -7 (U title, U url), a link menu; kind 2 answers -8 (U url), a
 * web page offer; other kinds are the clothes shop (GameServer).
 * </ul>
 */
final class ShopJob implements GameServer.Job {
    /** Park 11 ("Công viên", map12) has the billboards, in its top row. */
    static final int BILLBOARD_PARK = 11;
    static final byte[] BILLBOARDS = new Out().b(4)
            .s(1).u("Thời trang").u("Cửa hàng thời trang: đồ mới về").u("").u("").u("").b(1).b(12).b(15).b(0)
            .s(2).u("Diễn đàn").u("Diễn đàn của trò chơi").u("http://localhost/diendan").u("").u("").b(1).b(12).b(17).b(0)
            .s(3).u("Tin tức").u("Tin tức trong tuần").u("").u("").u("").b(1).b(12).b(22).b(0)
            .s(4).u("Trang chủ").u("Trang chủ của trò chơi").u("").u("").u("").b(1).b(12).b(24).b(0)
            .b(0).b(-1).b(1).b(2).done();

    public boolean handle(Conn c, int command, DataInputStream in, int length) throws IOException {
        switch (command) {
            case 53:
                buy(c, in.readShort());
                return true;
            case -32:
                c.send(-32, new Out().u("Nạp 10.000 xu").u("AV NAP10 ").u("8155")
                        .u("Nạp 50.000 xu").u("AV NAP50 ").u("8755")
                        .u("Nạp bằng thẻ cào").u("http://localhost/napthe?u=@username").u(""));
                return true;
            default:
                return false;
        }
    }

    private static void buy(Conn c, int id) {
        Food f = GameServer.CATALOGUE.food(id);
        if (f != null && c.account.money < f.price) {
            c.send(-9, new Out().u("Bạn không đủ tiền."));
            return;
        }
        if (f != null) {
            c.account.money -= f.price;
        }
        c.send(53, new Out().s(f == null ? -1 : id).i(c.account.money));
    }

    /** A join of park 11 gets its billboards (-42) before the join's answer. */
    public void joining(Conn c, int park, Out o) {
        if (park == BILLBOARD_PARK) {
            c.send(-42, BILLBOARDS);
        }
    }

    /** The billboards' kinds 1 and 2; false for the shop's kinds. */
    static boolean offer(Conn c, int kind) {
        if (kind == 1) {
            c.send(-7, new Out().u("Tin tức: sự kiện trong tuần").u("http://localhost/tintuc"));
        } else if (kind == 2) {
            c.send(-8, new Out().u("http://localhost/"));
        }
        return kind == 1 || kind == 2;
    }
}
