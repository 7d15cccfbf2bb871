/*
 * Fixed-point trigonometry, integer math, random helpers and persistence for the game. Angles are
 * whole degrees, and trig results are scaled by 1024 and read by symmetry from one 91-entry
 * quarter-wave table. The static initializer fills the sine table; initTables must run before cos
 * or atan2, because it derives the cosine and tangent tables from that sine table. Saved values go
 * to record stores that hold one record each, with every byte inverted both on save and on load.
 * The byte and string helpers are built on saveRecord and loadRecord.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class GameUtil {
    /**
     * Shared by every random helper; created once in the static initializer.
     */
    public static Random random;
    private static short[] sinTable;
    /**
     * Null until initTables runs; cosTable[i] is sinTable[90 - i], so cosTable[60] is 512.
     */
    private static short[] cosTable;
    /**
     * Tangent per degree scaled by 1024, with Integer.MAX_VALUE at 90 degrees, where the cosine is
     * 0.
     */
    private static int[] tanTable;

    static {
        random = new Random();
        // sine of 0..90 degrees, scaled by 1024
        final short[] sinTable2 = new short[91];
        // Index 0 is never assigned and keeps the array default of 0.
        sinTable2[1] = 18;
        sinTable2[2] = 36;
        sinTable2[3] = 54;
        sinTable2[4] = 71;
        sinTable2[5] = 89;
        sinTable2[6] = 107;
        sinTable2[7] = 125;
        sinTable2[8] = 143;
        sinTable2[9] = 160;
        sinTable2[10] = 178;
        sinTable2[11] = 195;
        sinTable2[12] = 213;
        sinTable2[13] = 230;
        sinTable2[14] = 248;
        sinTable2[15] = 265;
        sinTable2[16] = 282;
        sinTable2[17] = 299;
        sinTable2[18] = 316;
        sinTable2[19] = 333;
        sinTable2[20] = 350;
        sinTable2[21] = 367;
        sinTable2[22] = 384;
        sinTable2[23] = 400;
        sinTable2[24] = 416;
        sinTable2[25] = 433;
        sinTable2[26] = 449;
        sinTable2[27] = 465;
        sinTable2[28] = 481;
        sinTable2[29] = 496;
        sinTable2[30] = 512;
        sinTable2[31] = 527;
        sinTable2[32] = 543;
        sinTable2[33] = 558;
        sinTable2[34] = 573;
        sinTable2[35] = 587;
        sinTable2[36] = 602;
        sinTable2[37] = 616;
        sinTable2[38] = 630;
        sinTable2[39] = 644;
        sinTable2[40] = 658;
        sinTable2[41] = 672;
        sinTable2[42] = 685;
        sinTable2[43] = 698;
        sinTable2[44] = 711;
        sinTable2[45] = 724;
        sinTable2[46] = 737;
        sinTable2[47] = 749;
        sinTable2[48] = 761;
        sinTable2[49] = 773;
        sinTable2[50] = 784;
        sinTable2[51] = 796;
        sinTable2[52] = 807;
        sinTable2[53] = 818;
        sinTable2[54] = 828;
        sinTable2[55] = 839;
        sinTable2[56] = 849;
        sinTable2[57] = 859;
        sinTable2[58] = 868;
        sinTable2[59] = 878;
        sinTable2[60] = 887;
        sinTable2[61] = 896;
        sinTable2[62] = 904;
        sinTable2[63] = 912;
        sinTable2[64] = 920;
        sinTable2[65] = 928;
        sinTable2[66] = 935;
        sinTable2[67] = 943;
        sinTable2[68] = 949;
        sinTable2[69] = 956;
        sinTable2[70] = 962;
        sinTable2[71] = 968;
        sinTable2[72] = 974;
        sinTable2[73] = 979;
        sinTable2[74] = 984;
        sinTable2[75] = 989;
        sinTable2[76] = 994;
        sinTable2[77] = 998;
        sinTable2[78] = 1002;
        sinTable2[79] = 1005;
        sinTable2[80] = 1008;
        sinTable2[81] = 1011;
        sinTable2[82] = 1014;
        sinTable2[83] = 1016;
        sinTable2[84] = 1018;
        sinTable2[85] = 1020;
        sinTable2[86] = 1022;
        sinTable2[87] = 1023;
        sinTable2[88] = 1023;
        sinTable2[89] = 1024;
        sinTable2[90] = 1024;
        GameUtil.sinTable = sinTable2;
    }

    public static void initTables() {
        GameUtil.cosTable = new short[91];
        GameUtil.tanTable = new int[91];
        for (int i = 0; i <= 90; ++i) {
            GameUtil.cosTable[i] = GameUtil.sinTable[90 - i];
            if (GameUtil.cosTable[i] == 0) {
                GameUtil.tanTable[i] = Integer.MAX_VALUE;
            } else {
                // Shifting left by 10 keeps the ratio in 1024 scale: at 30 degrees, (512 << 10) /
                // 887 = 591.
                GameUtil.tanTable[i] = (GameUtil.sinTable[i] << 10) / GameUtil.cosTable[i];
            }
        }
    }

    public static final int sin(int a) {
        // Folds the normalized angle back into 0..90 by quadrant. 200 reads index 20 and negates
        // it to -350; 300 reads index 60 to give -887; -30 normalizes to 330 and gives -512.
        if ((a = normalizeAngle(a)) >= 0 && a < 90) {
            return GameUtil.sinTable[a];
        }
        if (a >= 90 && a < 180) {
            return GameUtil.sinTable[180 - a];
        }
        if (a >= 180 && a < 270) {
            return -GameUtil.sinTable[a - 180];
        }
        return -GameUtil.sinTable[360 - a];
    }

    public static final int cos(int a) {
        // Same quadrant folding as sin with cosine signs, so cos(120) is -cosTable[60] = -512;
        // this needs initTables to have run.
        if ((a = normalizeAngle(a)) >= 0 && a < 90) {
            return GameUtil.cosTable[a];
        }
        if (a >= 90 && a < 180) {
            return -GameUtil.cosTable[180 - a];
        }
        if (a >= 180 && a < 270) {
            return -GameUtil.cosTable[a - 180];
        }
        return GameUtil.cosTable[360 - a];
    }

    public static final int atan2(final int x, final int y) {
        if (x != 0) {
            // Ratio |y/x| in 1024 scale, with x first in the arguments. The scan returns the
            // smallest degree whose tangent reaches the ratio, so the angle rounds up: x = 100, y
            // = 100 gives 1024, first reached at 45. Because tanTable[90] is Integer.MAX_VALUE,
            // any non-negative ratio stops the scan by 90.
            final int tansin = abs((y << 10) / x);
            int i = 0;
            int angle = 0;
            while (i <= 90) {
                if (GameUtil.tanTable[i] >= tansin) {
                    angle = i;
                    break;
                }
                ++i;
            }
            // Moves the first-quadrant angle into the quadrant given by the signs: x = -100, y =
            // 100 gives 135; both at -100 gives 225; x = 100, y = -100 gives 315.
            if (y >= 0 && x < 0) {
                angle = 180 - angle;
            }
            if (y < 0 && x < 0) {
                angle += 180;
            }
            if (y < 0 && x >= 0) {
                angle = 360 - angle;
            }
            return angle;
        }
        // With x = 0 the ratio is not computed; y = 0 also lands on 270.
        if (y > 0) {
            return 90;
        }
        return 270;
    }

    /**
     * Adds or subtracts 360 at most once, so only inputs from -360 to 719 come out in 0..359: 400
     * becomes 40 and -90 becomes 270.
     */
    public static final int normalizeAngle(int a) {
        if (a >= 360) {
            a -= 360;
        }
        if (a < 0) {
            a += 360;
        }
        return a;
    }

    public static int randomIndex(final int x) {
        // Java's remainder keeps the sign of nextInt(), so it lies between -(x-1) and x-1, and abs
        // folds it into 0..x-1; an x of 0 throws ArithmeticException.
        return abs(GameUtil.random.nextInt() % x);
    }

    public static int randomModulo(final int seed) {
        return abs(GameUtil.random.nextInt() % seed);
    }

    public static int randomThree(final int seed) {
        // There is no abs here, so the result is -2, -1, 0, 1 or 2.
        return GameUtil.random.nextInt() % 3;
    }

    public static int randomOrZero(final int seed, final int x) {
        // The remainder is -1, 0 or 1, so x is returned whenever it is not 0.
        final int i = GameUtil.random.nextInt() % 2;
        if (i == 0) {
            return 0;
        }
        return x;
    }

    public static int abs(final int x) {
        if (x >= 0) {
            return x;
        }
        return -x;
    }

    public static int distance(final int x1, final int y1, final int x2, final int y2) {
        // Squared distance; equal points return 0 before the loop, where a zero estimate would
        // divide by zero.
        final int sqrt = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (sqrt <= 0) {
            return 0;
        }
        // integer square root by Newton's method
        int p = (sqrt + 1) / 2;
        int t;
        do {
            t = p;
            // Newton step p/2 + n/(2p) with integer division, stopping once two estimates differ
            // by at most 1. Points (0,0) and (3,4) give 25, then estimates 13, 6 and 5, so 5 is
            // returned.
            p = p / 2 + sqrt / (p << 1);
        } while (Math.abs(t - p) > 1);
        return p;
    }

    public static void saveByte(final String name, final int i) {
        try {
            // Only the low 8 bits of i are kept.
            saveRecord(name, new byte[] { (byte) i });
        } catch (Exception e) {
        }
    }

    // records are stored with every bit inverted
    private static byte[] xorBytes(final byte[] bytes) {
        // Inverts in place and returns the same array, so an array passed to saveRecord is left
        // inverted; inverting again on load restores the bytes, and null passes through.
        if (bytes != null) {
            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] ^= -1;
            }
        }
        return bytes;
    }

    /**
     * Each store keeps one record, id 1, that is overwritten on later saves. Null bytes or any
     * RecordStore error are silently ignored, the store closed.
     */
    public static void saveRecord(final String name, byte[] bytes) {
        // The caller's array is inverted here, before any store access.
        bytes = xorBytes(bytes);
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // A store that already has a record holds the one written by the first addRecord,
            // which the record store numbers 1, so that record is overwritten in place.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, bytes, 0, bytes.length);
            } else {
                rs.addRecord(bytes, 0, bytes.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                if (rs != null) {
                    // Closing in the catch keeps a failed write from leaving the store open.
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {
            }
        }
    }

    public static final void log(final String s) {
        System.out.println(s);
    }

    /**
     * Returns null when the store is missing or cannot be read; an opened store is closed.
     */
    public static byte[] loadRecord(final String name) {
        byte[] data = null;
        RecordStore rs = null;
        try {
            // With false, a missing store throws instead of being created, and the catch turns
            // that into null.
            rs = RecordStore.openRecordStore(name, false);
            data = rs.getRecord(1);
            // An empty record (a saved "") is read back as empty, not as missing.
            if (data == null) data = new byte[0];
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {
            }
            return null;
        }
        // Undoes the inversion done by saveRecord.
        return xorBytes(data);
    }

    public static void saveString(final String name, final String data) {
        try {
            // Stored as UTF-8 and read back the same way by loadString; a null string throws
            // inside the try and is only printed.
            saveRecord(name, data.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadString(final String name) {
        final byte[] bytes = loadRecord(name);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Falls back to the platform default encoding if UTF-8 is unavailable.
            return new String(bytes);
        }
    }

    public static int loadByte(final String name) {
        final byte[] bytes = loadRecord(name);
        if (bytes == null) {
            return -1;
        }
        // The byte comes back signed, so a saved 200 reads as -56; -1 above marks a missing store.
        return bytes[0];
    }
}
