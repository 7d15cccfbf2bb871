/*
 * Holds the app's fixed Vietnamese display strings as shared arrays, which callers pick by index.
 */
package unnamed;

public final class TextLabels
{

    public static final String gameNames[] = {
        "Tiến lên", "Phỏm", "Cờ tướng", "Caro"
    };
    public static final String playerCounts[] = {
        "Solo 2 người", "3 người", "4 người"
    };
    /**
     * Entries 0, 1 and 3 end in ": " so a value can follow them, while index 2 does not.
     */
    public static final String levelLabels[] = {
        "C.độ chính: ", "C.độ nông trại: ", "Cấp độ", "Cấp độ câu cá: "
    };
    public static final String farmItemNames[] = {
        "Phân bón", "Thuốc trừ sâu", "Thuốc diệt cỏ", "Thuốc bổ", "Thuốc 2", "Thuốc 3", "Gà", "Bò", "Heo", "Chó"
    };
    public static final String postures[] = {
        "Nhảy", "Nằm", "Ngồi bệt", "Quỳ"
    };
    public static final String roomLevels[] = {
        "Phòng sơ cấp", "Phòng trung cấp", "Phòng cao thủ"
    };
    /**
     * Each row gives two toggle states and then the setting's label, and the third row leaves both
     * states empty.
     */
    public static final String displayOptions[][] = {
        {
            "hiện", "ẩn", "Tên"
        }, {
            "hiện", "ẩn", "Chỉ đường"
        }, {
            "", "", "âm thanh"
        }
    };
    public static final String zoneTypes[] = {
        "Khu nhà ở", "Khu sinh thái", "Khu giải trí", "Công viên", "Khu cao cấp", "Nông trại"
    };
    public static final String feedPrompts[] = {
        "Bạn muốn cho bò ăn không ?", "Bạn muốn cho heo ăn không ?", "Bạn muốn cho chó ăn không ?"
    };
    public static final String rankingTabs[] = {
        "Bạn bè", "Top đại gia", "Top cao thủ", "Phú nông", "Thần nông"
    };
    /**
     * Index 0 is the full label and index 1 a shortened form, and registerLabels follows the same
     * order.
     */
    public static final String loginLabels[] = {
        "Đăng nhập", "Đ.Nhập"
    };
    public static final String registerLabels[] = {
        "Đăng ký", "Đ.Ký"
    };
    /**
     * Index 0 is a prefix for a value and ends with a space, while indexes 1 to 5 are the labels
     * that PlayerStats refers to.
     */
    public static final String statLabels[] = {
        "C.Độ: ", "T.Thiện", "G.Rối", "S.Điệu", "V.Vẻ", "S.Khỏe"
    };
    public static final String bankOptions[] = {
        "Nạp tiền", "Chuyển tiền", "Bản thân"
    };
    public static final String transferOptions[] = {
        "TK chính Ă TK nông trại", "TK nông trại Ă TK chính"
    };
    public static final String genders[] = {
        "Nam", "Nữ"
    };

}
