/*
 * Checks time-based gating through z_2 against timestamps stored under two keys, and which builder
 * types z0_2.d accepts. store and stored reach the stored values through j0_2, and tearDown resets
 * two static flags that the tests switch off.
 */
package com.appbrain.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import t1.j0_2;
import y1.k_2;
import y1.r_2;

public class AppBrainPartsTest {
    private static final long HOUR = 3_600_000L;

    @After
    public void tearDown() {
        m1_2.ready = true;
        t1_2.allowed = true;
    }

    @Test
    public void interstitialAndOfferwallAreThrottledByTheirLastTimes() {
        store("last_intload_time", System.currentTimeMillis() - 1000);
        // A last load one second ago still passes the check with z_2.f().
        assertTrue(z_2.d(z_2.f()));

        store("last_offer_time", System.currentTimeMillis() - 25 * HOUR);
        long before = System.currentTimeMillis();
        // A pass records 1234 as the load time and now as the offer time; the second call fails
        // and leaves 1234 in place.
        assertTrue(z_2.a().e(z_2.g(), 1234L));
        assertEquals(1234L, stored("last_intload_time"));
        assertTrue(stored("last_offer_time") >= before && stored("last_offer_time") <= System.currentTimeMillis());
        assertFalse(z_2.a().e(z_2.g(), 5678L));
        assertEquals(1234L, stored("last_intload_time"));
    }

    @Test
    public void throttlingNeedsTheSdkReadyAdsAllowedTheIntervalPassedAndTheSample() {
        store("last_intload_time", 0);
        assertTrue(z_2.d(null));
        m1_2.ready = false;
        assertFalse(z_2.d(null));
        m1_2.ready = true;
        t1_2.allowed = false;
        assertFalse(z_2.d(null));
        t1_2.allowed = true;

        // the offerwall's interval is a day
        store("last_offer_time", System.currentTimeMillis() - 23 * HOUR);
        // 23 hours since the last offer fails with z_2.g(); with a 22-hour interval the rate alone
        // decides, 0 failing and 1 passing.
        assertFalse(z_2.a().e(z_2.g(), 1L));
        assertFalse(z_2.a().e(settings(22 * HOUR, 0), 1L));
        assertTrue(z_2.a().e(settings(22 * HOUR, 1), 1L));

        // a time after now (the clock was set back) is cleared and does not block
        store("last_intload_time", System.currentTimeMillis() + HOUR);
        // With the stored time ahead of now, the check resets it to 0 whether the rate makes it
        // pass or fail.
        assertTrue(z_2.d(settings(HOUR, 1)));
        assertEquals(0L, stored("last_intload_time"));
        store("last_intload_time", System.currentTimeMillis() + HOUR);
        assertFalse(z_2.d(settings(HOUR, 0)));
        assertEquals(0L, stored("last_intload_time"));
    }

    @Test
    public void registryIsSetOnTheThreeKnownBuildersAndOthersAreRefused() {
        k_2 registry = new k_2();
        v1.x_2.a_2[] builders = {new y1.x_2.a_2(), new y1.w_2.a_2(), new y1.t_2.a_2()};
        for (v1.x_2.a_2 builder : builders) {
            new z0_2().d(builder, registry);
            // Each of the three accepted builders receives the very registry passed in.
            assertSame(registry, builder.registry);
        }
        v1.x_2.a_2 other = new v1.x_2.a_2();
        // Any other builder type throws and is left without a registry.
        assertThrows(IllegalArgumentException.class, () -> new z0_2().d(other, registry));
        assertNull(other.registry);
    }

    private static r_2.d_2 settings(long interval, double rate) {
        // interval goes to x and rate to w before v is called.
        return r_2.d_2.N().x(interval).w(rate).v();
    }

    private static void store(String key, long time) {
        j0_2.d(j0_2.c().j().c().putLong(key, time));
    }

    private static long stored(String key) {
        return j0_2.c().j().b(key, -1L);
    }
}
