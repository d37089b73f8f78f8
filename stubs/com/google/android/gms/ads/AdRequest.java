// Stand-in for Google Mobile Ads (ad service, not served here whole): a request is its network
// extras, which a load logs.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

public class AdRequest {
    private final Map<String, String> extras;

    private AdRequest(Map<String, String> extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "extras " + extras;
    }

    public static class Builder {
        private final Map<String, String> extras = new TreeMap<String, String>();

        /**
         * Ignores adapterClass; the real builder keeps a separate extras bundle per adapter class.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            for (String key : networkExtras.keySet()) {
                extras.put(key, String.valueOf(networkExtras.get(key)));
            }
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new TreeMap<String, String>(extras));
        }
    }
}
