/*
 * Lazily created singleton that gates loads by elapsed time and random sampling. b turns a seconds
 * value and a rate into a settings object. c checks such settings against a stored timestamp. e,
 * synchronized, runs that check and records both timestamps whenever it passes.
 */
package com.appbrain.a;

import t1.s0_2;

public final class z_2
{
    static final class a_2
    {

        static final z_2 a = new z_2();
    }


    private z_2()
    {
    }

    public static z_2 a()
    {
        return a_2.a;
    }

    private static y1.r_2.d_2 b(String intervalKey, int defaultSeconds, String rateKey)
    {
        // Multiplying by 1000L does the arithmetic in long and turns seconds into milliseconds;
        // g's default 0x15180 is 86400 seconds, or 86,400,000 ms.
        long intervalMillis = s1_2.c(intervalKey, defaultSeconds) * 1000L;
        double rate = s1_2.b(rateKey, 1.0D);
        return y1.r_2.d_2.N().x(intervalMillis).w(rate).v();
    }

    private static boolean c(String timeKey, y1.r_2.d_2 loadSettings)
    {
        // Both global conditions must hold first; a null settings object then allows the load
        // outright.
        if(m1_2.b().j() && t1_2.r())
        {
            if(loadSettings == null)
            {
                return true;
            }
            s0_2 prefs = t1.j0_2.c().j();
            long lastTime = prefs.b(timeKey, 0L);
            long now = System.currentTimeMillis();
            // A stored time in the future is reset to 0 and the interval check is skipped.
            // Otherwise, with a 60,000 ms interval and a last time 30,000 ms ago, this returns
            // false.
            if(lastTime > now)
            {
                t1.j0_2.d(prefs.c().putLong(timeKey, 0L));
            } else
            if(lastTime > now - loadSettings.J())
            {
                return false;
            }
            // Math.random() lies in [0, 1), so a rate of 1.0 always passes and 0 never does.
            if(Math.random() < loadSettings.M())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean d(y1.r_2.d_2 loadSettings)
    {
        return c("last_intload_time", loadSettings);
    }

    public static y1.r_2.d_2 f()
    {
        return b("intldint", 0, "intldsam");
    }

    public static y1.r_2.d_2 g()
    {
        return b("offerwall", 0x15180, "intshsam");
    }

    final synchronized boolean e(y1.r_2.d_2 loadSettings, long loadTime)
    {
        boolean allowed = c("last_offer_time", loadSettings);
        if(allowed)
        {
            // Only a passing check writes: the given load time goes under the key d reads, and the
            // current time under the key checked here.
            t1.j0_2.d(t1.j0_2.c().j().c().putLong("last_intload_time", loadTime).putLong("last_offer_time", System.currentTimeMillis()));
        }
        return allowed;
    }
}
