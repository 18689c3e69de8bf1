// Stand-in for the consent SDK's request parameters and their builder (obfuscated names).
package u5;

public final class d_2 {
    public final boolean underAgeOfConsent;

    d_2(boolean underAgeOfConsent) {
        this.underAgeOfConsent = underAgeOfConsent;
    }

    public static final class a_2 {
        private boolean underAgeOfConsent;

        public a_2 b(boolean value) {
            underAgeOfConsent = value;
            return this;
        }

        public d_2 a() {
            return new d_2(underAgeOfConsent);
        }
    }
}
