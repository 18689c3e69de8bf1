// Stand-in for the ads SDK's full-screen content callback (obfuscated name): b() dismissed,
// c() failed to show, e() shown.
package u2;

public abstract class k_2 {
    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
