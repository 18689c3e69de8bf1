// Stand-in for the consent SDK's request parameters and their builder (obfuscated names); the
// under-age flag is not kept, since the consent stand-in asks no server.
package u5;

public final class d_2 {
    public static final class a_2 {
        public a_2 b(boolean value) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
