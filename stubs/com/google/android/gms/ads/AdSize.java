// Stand-in for Google Mobile Ads (ad service, not served here whole).
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize("BANNER");
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    /**
     * Only a name is kept; the real AdSize has a width and height.
     */
    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
