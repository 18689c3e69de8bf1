// Stand-in for the ads SDK's request configuration and its builder (obfuscated names); the test device
// ids are not kept, since no ad server is asked.
package u2;

import java.util.List;

public final class s_2 {
    public static final class a_2 {
        public a_2 b(List<String> ids) {
            return this;
        }

        public s_2 a() {
            return new s_2();
        }
    }
}
