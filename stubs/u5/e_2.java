// Stand-in for the consent SDK's form error (obfuscated name), the same thing as ads.AdResult.
package u5;

public class e_2 extends ads.AdResult {
}
