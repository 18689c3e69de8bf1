// Stand-in for the ads SDK's initialisation status (obfuscated name).
package a3;

public final class b_2 {
}
