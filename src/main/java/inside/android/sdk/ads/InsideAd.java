/*
 * Static facade over an ad implementation that is loaded by reflection, so no compile-time link to
 * it exists. Every public method resolves the class named by table entry 7 and invokes one of its
 * static methods whose name comes from another table entry and whose parameter types must match
 * the call exactly. The table is built once by the static initializer, which XOR-decodes
 * length-prefixed segments. No method returns a result, and every failure is printed and
 * swallowed.
 */
package inside.android.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;

public class InsideAd {
    public InsideAd() {
    }

    /**
     * Calls the method named by entry 3 with a single Context argument.
     */
    public static void displayInterstitialAd(Context context) {
        try {
            // The class is looked up again on every call. If it is absent, the
            // ClassNotFoundException lands in the catch below, and the call does nothing else.
            Class cls = Class.forName(strings[7]);
            // getDeclaredMethod finds only methods declared on that class itself, with these exact
            // parameter types. The Class object passed as the receiver is ignored when the target
            // is static.
            cls.getDeclaredMethod(strings[3], Context.class).invoke(cls, context);
        } catch (Exception exception) {
            // This also catches exceptions thrown inside the target, which arrive wrapped in
            // InvocationTargetException. The caller gets no signal that anything failed.
            exception.printStackTrace();
        }
    }

    public static void loadBannerAd(Context context, ViewGroup viewgroup) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[2], Context.class, ViewGroup.class).invoke(cls, context, viewgroup);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The cross ad uses entry 1 and the native ad uses entry 4. Both take the same Context,
     * ViewGroup and String signature.
     */
    public static void loadCrossAd(Context context, ViewGroup viewgroup, String s) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[1], Context.class, ViewGroup.class, String.class).invoke(cls, context, viewgroup, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * All four loadInterstitialAd overloads call the method named by entry 5. Reflection tells
     * them apart only by their parameter lists.
     */
    public static void loadInterstitialAd(Context context) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[5], Context.class).invoke(cls, context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The listener is looked up under the declared type Object, so the target must declare an
     * Object parameter, not InsideAdListener.
     */
    public static void loadInterstitialAd(Context context, InsideAdListener insideadlistener) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[5], Context.class, Object.class).invoke(cls, context, insideadlistener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadInterstitialAd(Context context, String s) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[5], Context.class, String.class).invoke(cls, context, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadInterstitialAd(Context context, String s, InsideAdListener insideadlistener) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[5], Context.class, String.class, Object.class).invoke(cls, context, s, insideadlistener);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadNativeAd(Context context, ViewGroup viewgroup, String s) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[4], Context.class, ViewGroup.class, String.class).invoke(cls, context, viewgroup, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The rectangle banner uses entry 0 and the plain banner uses entry 2, with the same
     * parameters.
     */
    public static void loadRectangleBannerAd(Context context, ViewGroup viewgroup) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[0], Context.class, ViewGroup.class).invoke(cls, context, viewgroup);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Showing uses entry 6, separate from loading's entry 5. Nothing here requires a load to come
     * before a show.
     */
    public static void showInterstitialAd(Context context) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[6], Context.class).invoke(cls, context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void showInterstitialAd(Context context, String s) {
        try {
            Class cls = Class.forName(strings[7]);
            cls.getDeclaredMethod(strings[6], Context.class, String.class).invoke(cls, context, s);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Filled once by the static initializer. Indices 0 through 7 are read by the methods above.
     */
    private static final String strings[];

    // Decodes the XOR-encoded string table.
    static {
        // Eight slots, one per entry read by the methods.
        String as[] = new String[8];
        String s = "";
        int l = s.length();
        // The first segment's length is given inline. Each later length is read from the char that
        // comes just before its segment.
        char c = '\025';
        int i = 0;
        int offset = -1;
        outer:
        do {
            int start = offset + 1;
            String s1 = s.substring(start, start + c);
            // Stage -1 means the first source string is being read. Stage 0 means the second one
            // is.
            int stage = -1;
            do {
                char chars[] = s1.toCharArray();
                int count = chars.length;
                for (int pos = 0; count > pos; pos++) {
                    char ch = chars[pos];
                    int key;
                    // The key cycles with the position modulo 7. For example, position 9 gives 9 %
                    // 7 = 2 and key 7. XOR with the same key undoes the encoding.
                    switch (pos % 7) {
                        case 0:
                            key = 102;
                            break;

                        case 1:
                            key = 106;
                            break;

                        case 2:
                            key = 7;
                            break;

                        case 3:
                            key = 11;
                            break;

                        case 4:
                            key = 22;
                            break;

                        case 5:
                            key = 87;
                            break;

                        default:
                            key = 45;
                            break;
                    }
                    chars[pos] = (char) (key ^ ch);
                }

                // Interning lets equal decoded names share one String instance.
                String s2 = (new String(chars)).intern();
                int nextIndex;
                int next;
                switch (stage) {
                    // Second source: store the entry, then read the next length char if any
                    // remains; otherwise stop decoding completely.
                    case 0:
                        nextIndex = i + 1;
                        as[i] = s2;
                        next = start + c;
                        if (next < l) {
                            c = s.charAt(next);
                            break;
                        }
                        break outer;

                    // First source: store the entry and move on to the next segment while chars
                    // remain.
                    default:
                        nextIndex = i + 1;
                        as[i] = s2;
                        offset = start + c;
                        if (offset < l) {
                            c = s.charAt(offset);
                            i = nextIndex;
                            continue outer;
                        }
                        // When the first source is used up, decoding switches to a second source.
                        // Its first length is inline, and next = -1 makes the next segment start
                        // at 0.
                        s = "";
                        l = s.length();
                        c = '\022';
                        next = -1;
                        break;
                }
                // Skips the length char, so the segment starts just after it.
                start = next + 1;
                s1 = s.substring(start, start + c);
                i = nextIndex;
                stage = 0;
            } while (true);
        } while (true);
        strings = as;
    }
}
