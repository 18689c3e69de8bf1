// Stand-in for the ads SDK's close-button listener.
package ads.interstitial;

public interface CloseListener {
    void onClose();
}
