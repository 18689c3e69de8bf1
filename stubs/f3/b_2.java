// Stand-in for the ads SDK's interstitial load callback (obfuscated name): b(ad) loaded, a(error) failed.
package f3;

public abstract class b_2 {
    public abstract void a(u2.l_2 error);

    public abstract void b(a_2 ad);
}
