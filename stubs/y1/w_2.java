// Stand-in for one of the AppBrain SDK's protocol-buffer messages (obfuscated name): a_2 its builder,
// z(registry) sets the extension registry.
package y1;

public final class w_2 {
    public static final class a_2 extends v1.x_2.a_2 {
        public a_2 z(k_2 registry) {
            this.registry = registry;
            return this;
        }
    }
}
