// Stand-in for the ads SDK's banner listener (obfuscated name): d() closed, e() failed to load,
// h() loaded, m() opened.
package u2;

public abstract class c_2 {
    public void d() {
    }

    public void e(l_2 error) {
    }

    public void h() {
    }

    public void m() {
    }
}
