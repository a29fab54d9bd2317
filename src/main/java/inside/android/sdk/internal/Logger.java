/*
 * Writes log lines through android.util.Log only while InsideManager reports debugging on. The tag
 * is built from a decoded prefix plus a suffix set through setTag. A static initializer
 * XOR-decodes two length-prefixed strings into a table before any logging runs.
 */
package inside.android.sdk.internal;

import android.util.Log;

import inside.android.sdk.InsideManager;

public class Logger {

    private static String tag;

    private Logger() {
    }

    /**
     * Debug messages are written at info level, exactly like i.
     */
    public static void d(String message) {
        if (InsideManager.getInstance().getDebugging()) {
            Log.i(Logger.getTag(), message);
        }
    }

    public static void e(String message) {
        if (InsideManager.getInstance().getDebugging()) {
            Log.e(Logger.getTag(), message);
        }
    }

    public static void e(String message, Throwable t) {
        if (InsideManager.getInstance().getDebugging()) {
            Log.e(Logger.getTag(), message, t);
        }
    }

    /**
     * Concatenates table entry 1 with whatever setTag last stored. This is rebuilt on every log
     * call.
     */
    public static String getTag() {
        return strings[1] + tag;
    }

    public static void i(String message) {
        if (InsideManager.getInstance().getDebugging()) {
            Log.i(Logger.getTag(), message);
        }
    }

    /**
     * Replaces the shared suffix for all later log calls in the process.
     */
    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    private static final String strings[];
    /**
     * After initialization, holds table entry 0.
     */
    private final static String defaultTag;

    // Decodes the XOR-encoded string table.
    static {
        String as[] = new String[2];
        String s = "";
        int i = s.length();
        // The first segment length is inline. Later lengths come from the char just before each
        // segment.
        char c = '\n';
        int offset = -1;
        int j = 0;
        do {
            int k = offset + 1;
            char chars[] = s.substring(k, k + c).toCharArray();
            int count = chars.length;
            for (int pos = 0; count > pos; pos++) {
                char ch = chars[pos];
                char key;
                // The same kind of 7-position repeating XOR key. For example, position 7 wraps to
                // case 0 and key 'x'.
                switch (pos % 7) {
                    case 0:
                        key = 'x';
                        break;

                    case 1:
                        key = '\t';
                        break;

                    case 2:
                        key = '`';
                        break;

                    case 3:
                        key = 'q';
                        break;

                    case 4:
                        key = '\021';
                        break;

                    case 5:
                        key = '!';
                        break;

                    default:
                        key = 'Q';
                        break;
                }
                char decoded = (char) (key ^ ch);
                chars[pos] = decoded;
            }

            String s1 = (new String(chars)).intern();
            as[j] = s1;
            int l = j + 1;
            offset = k + c;
            // Decoding stops once the offset reaches the end of the source. Each entry is stored
            // before this check.
            if (offset >= i) {
                break;
            }
            c = s.charAt(offset);
            j = l;
        } while (true);
        strings = as;
        defaultTag = strings[0];
    }
}
