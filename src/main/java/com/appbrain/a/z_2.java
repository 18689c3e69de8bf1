package com.appbrain.a;

import t1.s0_2;

public final class z_2
{
    /**
     * Holder idiom: the instance is built when a() first touches this class, and JVM class
     * initialization makes that thread-safe.
     */
    static final class a_2
    {

        static final z_2 a = new z_2((byte)0);
    }


    private z_2()
    {
    }


    z_2(byte byte0)
    {
        this();
    }

    public static z_2 a()
    {
        return a_2.a;
    }

    private static y1.r_2.d_2 b(String s, int i, String s1)
    {
        s1_2 settings = s1_2.b_2.a;
        // Scaled by 1000, e.g. the offerwall default 0x15180 (86400) becomes 86,400,000.
        long l = s1_2.c(s, i) * 1000L;
        double rate = s1_2.b(s1, 1.0D);
        return (y1.r_2.d_2)y1.r_2.d_2.N().x(l).w(rate).v();
    }

    private static boolean c(String s, y1.r_2.d_2 intloadsettings)
    {
        if(m1_2.b().j() && t1_2.r())
        {
            if(intloadsettings == null)
            {
                return true;
            }
            s1_2 settings = s1_2.b_2.a;
            s0_2 prefs = t1.j0_2.c().j();
            long l = prefs.b(s, 0L);
            long l1 = System.currentTimeMillis();
            // A stored time later than now, as after a clock change, is reset to 0 so it cannot
            // block loading indefinitely.
            if(l > l1)
            {
                t1.j0_2.d(prefs.c().putLong(s, 0L));
            } else
            if(l > l1 - intloadsettings.J())
            {
                return false;
            }
            // Sampling step: a rate of 1.0 always passes, since Math.random() is always below 1.0.
            if(Math.random() < intloadsettings.M())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean d(y1.r_2.d_2 intloadsettings)
    {
        return c("last_intload_time", intloadsettings);
    }

    public static y1.r_2.d_2 f()
    {
        return b("intldint", 0, "intldsam");
    }

    public static y1.r_2.d_2 g()
    {
        return b("offerwall", 0x15180, "intshsam");
    }

    /**
     * Synchronized so the check and both timestamp writes happen as one step across threads.
     */
    final synchronized boolean e(y1.r_2.d_2 intloadsettings, long l)
    {
        boolean flag = c("last_offer_time", intloadsettings);
        if(flag)
        {
            s1_2 settings = s1_2.b_2.a;
            t1.j0_2.d(t1.j0_2.c().j().c().putLong("last_intload_time", l).putLong("last_offer_time", System.currentTimeMillis()));
        }
        return flag;
    }
}
