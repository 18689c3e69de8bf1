// Stands in for androidx.preference.PreferenceGroup as Q1() gives it: a handle on the platform group
// (the platform PreferenceScreen is final); Q0 removes a preference from it.
package androidx.preference;

/**
 * A wrapper, not a Preference, unlike androidx's group.
 */
public class PreferenceGroup {
    private final android.preference.PreferenceGroup group;

    PreferenceGroup(android.preference.PreferenceGroup group) {
        this.group = group;
    }

    public boolean Q0(android.preference.Preference preference) {
        return group.removePreference(preference);
    }
}
