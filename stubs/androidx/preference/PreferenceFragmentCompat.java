// Stands in for androidx.preference.PreferenceFragmentCompat: lists a preference XML in the platform's PreferenceScreen
// (default SharedPreferences); t0 ≡ onCreate; bare tag names are sought in androidx.preference, then android.preference.
package androidx.preference;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayDeque;

public abstract class PreferenceFragmentCompat extends Fragment {
    private PreferenceScreen screen;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        t0(savedInstanceState);
    }

    public void t0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root key is always null here, so onCreatePreferences never receives one.
        onCreatePreferences(savedInstanceState, null);
    }

    /**
     * The root key is ignored and the whole XML is loaded, where androidx roots the screen at that
     * key's preference.
     */
    public void setPreferencesFromResource(int resId, String rootKey) {
        Activity activity = getActivity();
        screen = new PreferenceManager(activity, 100).createPreferenceScreen(activity);
        ArrayDeque<android.preference.Preference> open = new ArrayDeque<>();
        try (XmlResourceParser parser = getResources().getXml(resId)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    android.preference.Preference preference = screen;
                    if (!open.isEmpty()) {
                        preference = (android.preference.Preference) preferenceClass(parser.getName())
                                .getConstructor(Context.class, AttributeSet.class).newInstance(activity, attrs);
                        ((android.preference.PreferenceGroup) open.peek()).addPreference(preference);
                    }
                    open.push(preference);
                } else if (type == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot inflate preferences", e);
        }
    }

    private static Class<?> preferenceClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        try {
            return Class.forName("androidx.preference." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("android.preference." + name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends android.preference.Preference> T findPreference(CharSequence key) {
        return (T) screen.findPreference(key);
    }

    public PreferenceGroup Q1() {
        return new PreferenceGroup(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows a ListView, where androidx uses a RecyclerView.
        ListView list = new ListView(getActivity());
        screen.bind(list);
        return list;
    }
}
