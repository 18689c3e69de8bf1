// Stand-in for the ads SDK's load error (obfuscated name); code 3 is "no fill".
package u2;

public class l_2 extends a_2 {
    public static final int NO_FILL = 3;

    public l_2(int code) {
        super(code);
    }
}
