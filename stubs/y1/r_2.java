// Stand-in for the AppBrain SDK's settings messages (obfuscated name): d_2 the interstitial-load settings,
// built by N().x(interval ms).w(sample rate).v(); J() the interval, M() the rate.
package y1;

public final class r_2 {
    public static final class d_2 {
        private final long interval;
        private final double rate;

        d_2(long interval, double rate) {
            this.interval = interval;
            this.rate = rate;
        }

        public static a_2 N() {
            return new a_2();
        }

        public long J() {
            return interval;
        }

        public double M() {
            return rate;
        }

        public static final class a_2 {
            private long interval;
            private double rate;

            public a_2 x(long value) {
                interval = value;
                return this;
            }

            public a_2 w(double value) {
                rate = value;
                return this;
            }

            public d_2 v() {
                return new d_2(interval, rate);
            }
        }
    }
}
