// Stand-in for the ads SDK's close-button settings (obfuscated name): a1 the icon style ("default",
// "white", "black"), b1 the fade-in in ms (0 = none), c1 whether the fade has its listener.
package com.google.android.gms.internal.ads;

import client.AdsSettingsProvider;

public final class pt {
    public static final AdsSettingsProvider.Key a1 = new AdsSettingsProvider.Key("default");
    public static final AdsSettingsProvider.Key b1 = new AdsSettingsProvider.Key(0L);
    public static final AdsSettingsProvider.Key c1 = new AdsSettingsProvider.Key(Boolean.TRUE);
}
