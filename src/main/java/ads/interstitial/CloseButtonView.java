/*
 * Builds an overlay close control: a FrameLayout holding one transparent ImageButton, where a
 * click on either the container or the button reaches onClick and, through it, the close listener.
 * The constructor sizes the button from the padding values and picks its icon from a string
 * setting. When a duration setting is positive, it also fades the button in from zero alpha.
 * setCloseButtonHidden later hides or shows the button, and stops that fade when hiding.
 */
package ads.interstitial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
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
  /**
   * May be null; clicks are then ignored.
   */
  private final CloseListener closeListener;

  public CloseButtonView(Context context, CloseButtonPadding padding, CloseListener closeListener)
  {
    super(context);
    this.closeListener = closeListener;
    // Registering the container as well as the button lets taps anywhere on this view reach
    // onClick.
    setOnClickListener(this);
    this.closeButton = new ImageButton(context);
    applyCloseIcon();
    this.closeButton.setBackgroundColor(Color.TRANSPARENT);
    this.closeButton.setOnClickListener(this);
    MainThreadGuard.check();
    int left = jh0.B(context, padding.paddingLeft);
    MainThreadGuard.check();
    // Top padding is always zero, so the height computed below adds only the icon size and the
    // bottom padding.
    int top = jh0.B(context, 0);
    MainThreadGuard.check();
    int right = jh0.B(context, padding.paddingRight);
    MainThreadGuard.check();
    int bottom = jh0.B(context, padding.paddingBottom);
    this.closeButton.setPadding(left, top, right, bottom);
    this.closeButton.setContentDescription("Interstitial close button");
    MainThreadGuard.check();
    // Width covers the icon plus both side paddings before conversion; for example, size 32 with
    // side paddings 4 and 4 passes 40.
    int width = jh0.B(context, padding.size + padding.paddingLeft + padding.paddingRight);
    MainThreadGuard.check();
    int height = jh0.B(context, padding.size + padding.paddingBottom);
    addView(this.closeButton, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    long fadeMillis = ((Long)AdsSettingsProvider.getInstance().get(pt.b1)).longValue();
    // A zero or negative duration leaves the button fully opaque, with no animation.
    if (fadeMillis <= 0L) {
      return;
    }
    CloseAnimationListener fadeListener = null;
    // The animation listener is attached only when this second setting is true; otherwise the fade
    // runs with a null listener.
    if (((Boolean)AdsSettingsProvider.getInstance().get(pt.c1)).booleanValue()) {
      fadeListener = new CloseAnimationListener(this);
    }
    // Alpha starts at 0 so the animation fades in from invisible over fadeMillis milliseconds.
    this.closeButton.setAlpha(0.0F);
    this.closeButton.animate().alpha(1.0F).setDuration(fadeMillis).setListener(fadeListener);
  }

  // Gives the fade-in listener access to the button.
  static ImageButton getCloseButton(CloseButtonView view)
  {
    return view.closeButton;
  }

  /**
   * The white or black drawable is used only when the device check passes, resources exist and the
   * drawable resolves; any other setting or failure falls back to the platform's btn_dialog.
   */
  private final void applyCloseIcon()
  {
    String style = (String)AdsSettingsProvider.getInstance().get(pt.a1);

    if ((!DeviceCapabilities.isSupported()) || (TextUtils.isEmpty(style)) || ("default".equals(style)))
    {
      this.closeButton.setImageResource(android.R.drawable.btn_dialog);
      return;
    }
    Resources resources = CoreServices.getResourceProvider().getResources();
    if (resources == null)
    {
      this.closeButton.setImageResource(android.R.drawable.btn_dialog);
      return;
    }
    Drawable drawable = null;
    try
    {
      // A style other than white or black leaves drawable null, so it also ends at the platform
      // icon below.
      if ("white".equals(style)) {
        drawable = resources.getDrawable(CloseButtonDrawables.white);
      } else if ("black".equals(style)) {
        drawable = resources.getDrawable(CloseButtonDrawables.black);
      }
    }
    catch (Resources.NotFoundException e)
    {
      qh0.b("Close button resource not found, falling back to default.");
      drawable = null;
    }
    if (drawable == null)
    {
      this.closeButton.setImageResource(android.R.drawable.btn_dialog);
      return;
    }
    this.closeButton.setImageDrawable(drawable);
    // CENTER draws the custom drawable unscaled in the middle of the padded button.
    this.closeButton.setScaleType(ImageView.ScaleType.CENTER);
  }

  public final void setCloseButtonHidden(boolean hidden)
  {
    if (hidden)
    {
      this.closeButton.setVisibility(View.GONE);
      // The duration setting is reread here, so cancelling is skipped whenever the configured
      // duration is not positive at call time.
      long fadeMillis = ((Long)AdsSettingsProvider.getInstance().get(pt.b1)).longValue();
      if (fadeMillis <= 0L) {
        return;
      }
      // Cancelling stops any fade still running; alpha keeps whatever value it had reached.
      this.closeButton.animate().cancel();
      this.closeButton.clearAnimation();
      return;
    }
    // Showing only restores visibility; it does not restart the fade.
    this.closeButton.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onClick(View view)
  {
    if (this.closeListener != null) {
      this.closeListener.onClose();
    }
  }
}
