/*
 * Checks two pieces under Robolectric: the advertising-id binder interface, both as a local stub
 * and as a proxy talking to a fake Binder that logs each transaction, and a close button view
 * whose taps, visibility, icon, size and fade follow a shared settings singleton and a static
 * device flag. tearDown puts both back for the next test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.identifier.AdvertisingIdService;
import ads.identifier.AdvertisingIdStub;
import ads.interstitial.CloseButtonPadding;
import ads.interstitial.CloseButtonView;
import android.app.Activity;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import client.AdsSettingsProvider;
import com.google.android.gms.internal.ads.pt;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkPartsTest {
    /**
     * The interface token the proxy writes first; enforceInterface throws if a call carries
     * another one.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** The service in another process: records each transaction's code, flags and arguments, then answers. */
    private static class RemoteService extends Binder {
        final List<String> calls = new ArrayList<>();
        /**
         * Set before each call under test; it writes the reply the proxy will read.
         */
        Consumer<Parcel> answer;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Consumes the token, so the loop after it reads only the int arguments.
            data.enforceInterface(DESCRIPTOR);
            String call = code + "/" + flags;
            while (data.dataAvail() > 0) call += "/" + data.readInt();
            calls.add(call);
            answer.accept(reply);
            return true;
        }
    }

    /**
     * One instance shared by all tests, so every value set here must be undone in tearDown.
     */
    private final AdsSettingsProvider settings = AdsSettingsProvider.getInstance();
    private int closes;

    @After
    public void tearDown() {
        settings.reset();
        // The close button test flips this static flag; restoring it keeps test order from
        // mattering.
        platform.DeviceCapabilities.supported = true;
    }

    @Test
    public void advertisingIdServiceIsReachedLocallyOrThroughProxyTransactions() throws Exception {
        assertNull(AdvertisingIdStub.asInterface(null));
        AdvertisingIdStub local = new AdvertisingIdStub() {
            public String getAdvertisingId() { return "local"; }
            public boolean isAdTrackingLimited() { return false; }
            public boolean updateAdTrackingFlag(boolean limited) { return false; }
        };
        // A stub passed in comes back as itself, with no proxy around it.
        assertSame(local, AdvertisingIdStub.asInterface(local));

        RemoteService remote = new RemoteService();
        // A plain Binder gets a proxy, so each call below becomes a transaction to remote.
        AdvertisingIdService proxy = AdvertisingIdStub.asInterface(remote);
        // Replies start with the no-exception marker, then the value the proxy reads back.
        remote.answer = reply -> { reply.writeNoException(); reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d"); };
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", proxy.getAdvertisingId());
        // An int 1 reads as true; the same answer serves both calls that follow.
        remote.answer = reply -> { reply.writeNoException(); reply.writeInt(1); };
        assertTrue(proxy.isAdTrackingLimited());
        assertTrue(proxy.updateAdTrackingFlag(true));
        remote.answer = reply -> { reply.writeNoException(); reply.writeInt(0); };
        assertFalse(proxy.updateAdTrackingFlag(false));
        // code/flags (0: the caller waits for the reply)/the int arguments after the interface token
        assertEquals(List.of("1/0", "6/0", "2/0/1", "2/0/0"), remote.calls);

        // An exception written into the reply is rethrown by the proxy with the same type and
        // message.
        remote.answer = reply -> reply.writeException(new SecurityException("not allowed"));
        assertEquals("not allowed", assertThrows(SecurityException.class, proxy::getAdvertisingId).getMessage());
    }

    @Test
    public void closeButtonClosesOnAnyTapFadesInAndHidesAndShows() {
        CloseButtonView view = closeButton();
        ImageButton button = (ImageButton) view.getChildAt(0);
        assertEquals(1f, button.getAlpha(), 0);
        // Tapping either the container or the button itself closes, so closes reaches 2.
        view.performClick();
        button.performClick();
        assertEquals(2, closes);
        view.setCloseButtonHidden(true);
        assertEquals(View.GONE, button.getVisibility());
        view.setCloseButtonHidden(false);
        assertEquals(View.VISIBLE, button.getVisibility());

        // With 400 under pt.b1, a new button starts transparent and is opaque once the main looper
        // has run.
        settings.set(pt.b1, 400L);
        button = (ImageButton) closeButton().getChildAt(0);
        assertEquals(0f, button.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, button.getAlpha(), 0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void closeButtonFollowsItsSettings() {
        // Each row pairs a pt.a1 value with the device flag; white without the flag, default and
        // an empty name all fall back to btn_dialog.
        String[][] icons = {{"default", "true"}, {"white", "true"}, {"black", "true"}, {"white", "false"}, {"", "true"}};
        int[] expected = {android.R.drawable.btn_dialog, res.CloseButtonDrawables.white, res.CloseButtonDrawables.black,
                android.R.drawable.btn_dialog, android.R.drawable.btn_dialog};
        for (int i = 0; i < icons.length; i++) {
            settings.set(pt.a1, icons[i][0]);
            platform.DeviceCapabilities.supported = Boolean.parseBoolean(icons[i][1]);
            ImageButton button = (ImageButton) closeButton().getChildAt(0);
            // The icon name is the assertion message, so a failure shows which row broke.
            assertEquals(icons[i][0], expected[i], shadowOf(button.getDrawable()).getCreatedFromResId());
        }

        // 32 dp with 8 dp left, right and bottom, at 2 px a dp
        ImageButton button = (ImageButton) closeButton().getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
        // Width 64 + 16 + 16 = 96 and height 64 + 16 = 80, the padding counted inside the size.
        assertEquals("96x80 " + Gravity.CENTER, params.width + "x" + params.height + " " + params.gravity);
        assertEquals("16 0 16 16", button.getPaddingLeft() + " " + button.getPaddingTop() + " " + button.getPaddingRight() + " " + button.getPaddingBottom());

        // hidden mid-fade (frames held back): with its listener the button comes back fully opaque
        ShadowChoreographer.setPaused(true);
        settings.set(pt.b1, 400L);
        // Both runs share pt.b1 and the held frames; only pt.c1 changes.
        for (boolean listener : new boolean[] {true, false}) {
            settings.set(pt.c1, listener);
            CloseButtonView view = closeButton();
            button = (ImageButton) view.getChildAt(0);
            // With frames held, the 100 ms pass without drawing the fade's frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            view.setCloseButtonHidden(true);
            view.setCloseButtonHidden(false);
            assertEquals(listener ? 1f : 0f, button.getAlpha(), 0);
        }
    }

    /** A close button shown on a screen of its own. */
    private CloseButtonView closeButton() {
        // A new activity each time, so every button starts on an empty screen.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        CloseButtonView view = new CloseButtonView(screen, new CloseButtonPadding(32, 8, 8, 8), () -> closes++);
        screen.setContentView(view);
        return view;
    }
}
