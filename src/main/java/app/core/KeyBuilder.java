package app.core;

/**
 * Builds a 'two-dimensional' key of the form code:value. Returns null when
 * the code is 0.
 */
public final class KeyBuilder {
    /**
     * For example, code 86 with "123" gives "86:123". A null phone gives "86:null".
     */
    public static String buildKey(int code, String phone) {
        if (code == 0) {
            return null;
        }

        StringBuilder keyBuilder = new StringBuilder("" + code);
        keyBuilder.append(':');
        keyBuilder.append(phone);
        return keyBuilder.toString();
    }
}
