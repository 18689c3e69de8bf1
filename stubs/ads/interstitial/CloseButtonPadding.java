// Stand-in for the ads SDK's close-button layout values, in dp.
package ads.interstitial;

public final class CloseButtonPadding {
    public final int size;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public CloseButtonPadding(int size, int paddingLeft, int paddingRight, int paddingBottom) {
        this.size = size;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }
}
