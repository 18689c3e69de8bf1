// Stand-in for the consent SDK's form error, as the privacy-options form reports it.
package ads;

public class AdResult {
}
