// Stand-in for Crashlytics (crash-report service, not served here): the kit that Fabric starts.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    public String toString() {
        return "Crashlytics " + core;
    }

    public static class Builder {
        private CrashlyticsCore core = new CrashlyticsCore.Builder().build();

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        /**
         * This stub's kit holds only the core, while the library's Crashlytics also bundles the
         * Answers and Beta kits.
         */
        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
