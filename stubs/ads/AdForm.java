// Stand-in for the consent SDK's privacy-options form: AdListener hears its result.
package ads;

public final class AdForm {
    public interface AdListener {
        void onResult(AdResult result);
    }
}
