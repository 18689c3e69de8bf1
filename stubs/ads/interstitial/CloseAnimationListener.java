// Stand-in for the ads SDK's fade-in listener of the close button: a cancelled fade (the button
// hidden mid-way) leaves it fully opaque for when it is shown again.
package ads.interstitial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CloseAnimationListener extends AnimatorListenerAdapter {
    private final CloseButtonView view;

    public CloseAnimationListener(CloseButtonView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        CloseButtonView.getCloseButton(view).setAlpha(1.0F);
    }
}
