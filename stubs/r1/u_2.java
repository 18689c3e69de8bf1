// Stand-in for the AppBrain SDK's user data (obfuscated name): b() creates it; d(), c() and f() give back
// what h(...), g(...) and i(...) set; the tags a(...) sets are not kept, as nothing reads them.
package r1;

import android.location.Location;
import java.util.Date;
import java.util.Set;

public final class u_2 {
    /** Stand-in for the user-data category value that d() and h(...) pass. */
    public static final class a_2 {
    }

    private a_2 category;
    private Date date;
    private Location location;

    public static u_2 b() {
        return new u_2();
    }

    public a_2 d() {
        return category;
    }

    public Date c() {
        return date;
    }

    public Location f() {
        return location;
    }

    public u_2 h(a_2 value) {
        category = value;
        return this;
    }

    public u_2 g(Date value) {
        date = value;
        return this;
    }

    public u_2 i(Location value) {
        location = value;
        return this;
    }

    public u_2 a(Set<String> value) {
        return this;
    }
}
