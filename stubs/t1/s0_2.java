// Stand-in for the AppBrain SDK's preference store (obfuscated name): b(key, default) reads a long,
// c() an editor whose puts t1.j0_2.d(editor) saves.
package t1;

import java.util.HashMap;
import java.util.Map;

public final class s0_2 {
    final Map<String, Long> values = new HashMap<>();

    public long b(String key, long defaultValue) {
        Long value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public a_2 c() {
        return new a_2(this);
    }

    /** The store's editor: puts wait until saved. */
    public static final class a_2 {
        final s0_2 store;
        final Map<String, Long> puts = new HashMap<>();

        a_2(s0_2 store) {
            this.store = store;
        }

        public a_2 putLong(String key, long value) {
            puts.put(key, value);
            return this;
        }
    }
}
