package ads.interstitial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import client.AdsSettingsProvider;
import client.MainThreadGuard;
import com.google.android.gms.internal.ads.jh0;
import com.google.android.gms.internal.ads.pt;
import com.google.android.gms.internal.ads.qh0;
import core.CoreServices;
import platform.DeviceCapabilities;
import res.CloseButtonDrawables;

/**
 * Represents a close button in an overlay with a specific set of layout parameters and listener for clicks.
 */
public final class CloseButtonView extends FrameLayout implements View.OnClickListener
{
  private final ImageButton closeButton;
  private final CloseListener closeListener;

  public CloseButtonView(Context paramContext, CloseButtonPadding paramCloseButtonPadding, CloseListener paramCloseListener)
  {
    super(paramContext);
    this.closeListener = paramCloseListener;
    // The frame and the button both send clicks to onClick, so a tap anywhere in the frame closes,
    // not only one on the icon.
    setOnClickListener(this);
    this.closeButton = new ImageButton(paramContext);
    applyCloseIcon();
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setOnClickListener(this);
    MainThreadGuard.check();
    int i = jh0.B(paramContext, paramCloseButtonPadding.paddingLeft);
    MainThreadGuard.check();
    // Top padding is always zero, which is why the height below adds only the bottom padding.
    int j = jh0.B(paramContext, 0);
    MainThreadGuard.check();
    int k = jh0.B(paramContext, paramCloseButtonPadding.paddingRight);
    MainThreadGuard.check();
    int m = jh0.B(paramContext, paramCloseButtonPadding.paddingBottom);
    this.closeButton.setPadding(i, j, k, m);
    this.closeButton.setContentDescription("Interstitial close button");
    MainThreadGuard.check();
    // Width is size plus left and right padding, and height is size plus bottom padding; size 32
    // with 8 on each side gives 48 by 40 before jh0.B.
    int n = jh0.B(paramContext, paramCloseButtonPadding.size + paramCloseButtonPadding.paddingLeft + paramCloseButtonPadding.paddingRight);
    MainThreadGuard.check();
    int i1 = jh0.B(paramContext, paramCloseButtonPadding.size + paramCloseButtonPadding.paddingBottom);
    addView(this.closeButton, new FrameLayout.LayoutParams(n, i1, 17));
    long l1 = ((Long)AdsSettingsProvider.getInstance().get(pt.b1)).longValue();
    // A duration of zero or less skips the fade and leaves the button fully opaque.
    if (l1 <= 0L) {
      return;
    }
    CloseAnimationListener calv = null;
    if (((Boolean)AdsSettingsProvider.getInstance().get(pt.c1)).booleanValue()) {
      calv = new CloseAnimationListener(this);
    } else {
      calv = null;
    }
    // Alpha starts at 0 so the animation fades in from invisible over l1 milliseconds.
    this.closeButton.setAlpha(0.0F);
    this.closeButton.animate().alpha(1.0F).setDuration(l1).setListener(calv);
  }

  // Gives the fade-in listener access to the button.
  static ImageButton getCloseButton(CloseButtonView view)
  {
    return view.closeButton;
  }

  /**
   * The white or black drawable is used only when the device check passes, resources exist and the
   * drawable resolves; any other setting or failure falls back to 17301527.
   */
  private final void applyCloseIcon()
  {
    String str = (String)AdsSettingsProvider.getInstance().get(pt.a1);

    if ((!DeviceCapabilities.isSupported()) || (TextUtils.isEmpty(str)) || ("default".equals(str)))
    {
      this.closeButton.setImageResource(17301527);
      return;
    }
    Resources r = CoreServices.getResourceProvider().getResources();
    if (r == null)
    {
      this.closeButton.setImageResource(17301527);
      return;
    }
    Drawable d = null;
    try
    {
      if ("white".equals(str)) {
        d = r.getDrawable(CloseButtonDrawables.white);
      } else if ("black".equals(str)) {
        d = r.getDrawable(CloseButtonDrawables.black);
      }
    }
    catch (Resources.NotFoundException localNotFoundException)
    {
      qh0.b("Close button resource not found, falling back to default.");
      d = null;
    }
    if (d == null)
    {
      this.closeButton.setImageResource(17301527);
      return;
    }
    this.closeButton.setImageDrawable(d);
    this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
  }

  /**
   * Hiding uses GONE and cancels a running fade only when a fade is configured; showing again sets
   * VISIBLE without restarting the fade.
   */
  public final void setCloseButtonHidden(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      this.closeButton.setVisibility(8);
      long l1 = ((Long)AdsSettingsProvider.getInstance().get(pt.b1)).longValue();
      if (l1 <= 0L) {
        return;
      }
      this.closeButton.animate().cancel();
      this.closeButton.clearAnimation();
      return;
    }
    this.closeButton.setVisibility(0);
  }

  @Override
  public final void onClick(View paramView)
  {
    // Without a listener a click does nothing.
    if (this.closeListener != null) {
      this.closeListener.onClose();
    }
  }
}
