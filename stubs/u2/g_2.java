// Stand-in for the ads SDK's banner size (obfuscated name): k the standard banner, i the full-width one.
package u2;

public final class g_2 {
    public static final g_2 k = new g_2(320, 50);
    public static final g_2 i = new g_2(-1, 50);

    final int widthDp;
    final int heightDp;

    g_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
