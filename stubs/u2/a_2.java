// Stand-in for the ads SDK's ad error (obfuscated name): a() the error code.
package u2;

public class a_2 {
    private final int code;

    public a_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
