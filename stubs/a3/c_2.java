// Stand-in for the ads SDK's initialisation-complete listener (obfuscated name).
package a3;

public interface c_2 {
    void a(b_2 status);
}
