// Stand-in for the protocol-buffer extension registry (obfuscated name).
package y1;

public final class k_2 {
}
