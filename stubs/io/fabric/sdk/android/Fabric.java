// Stand-in for Fabric (crash-report service, not served here): logs under the tag "Fabric" each
// kit that it starts.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        // Only logs; the real call initializes each kit.
        for (Kit kit : kits) {
            Log.i("Fabric", "start " + kit);
        }
    }
}
