// Stand-in for the ads SDK's settings store: each setting answers its default until a test sets it.
package client;

import java.util.HashMap;
import java.util.Map;

public final class AdsSettingsProvider {
    /** A setting and its default value. */
    public static final class Key {
        final Object defaultValue;

        public Key(Object defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static final AdsSettingsProvider instance = new AdsSettingsProvider();
    private final Map<Key, Object> values = new HashMap<>();

    public static AdsSettingsProvider getInstance() {
        return instance;
    }

    public Object get(Key key) {
        return values.containsKey(key) ? values.get(key) : key.defaultValue;
    }

    /** Test hook: sets a value; reset() returns every setting to its default. */
    public void set(Key key, Object value) {
        values.put(key, value);
    }

    public void reset() {
        values.clear();
    }
}
