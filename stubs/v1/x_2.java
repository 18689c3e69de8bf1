// Stand-in for the protocol-buffer runtime's message base (obfuscated name): a_2 its builder, which keeps
// the extension registry set on it.
package v1;

public class x_2 {
    public static class a_2 {
        public y1.k_2 registry;
    }
}
