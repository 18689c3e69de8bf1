// Stand-in for the consent SDK's consent information (obfuscated name): the update completes, ads may be
// requested, and the privacy-options requirement is REQUIRED unless a test sets requirement.
package u5;

import android.app.Activity;

public final class c_2 {
    public enum c_3 { REQUIRED, NOT_REQUIRED, UNKNOWN }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }

    static final c_2 instance = new c_2();
    public static c_3 requirement = c_3.REQUIRED;

    public void a(Activity activity, d_2 params, b_2 onUpdated, a_2 onFailed) {
        // Calls back before a returns and never calls onFailed; the consent SDK answers later.
        onUpdated.a();
    }

    public boolean c() {
        return true;
    }

    public c_3 b() {
        return requirement;
    }
}
