/*
 * Parts are plain substrings, matched in any order.
 */
package com.tortavio.chickenpiano;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the stand-ins logged under one tag, narrowed to the lines that hold all the given parts. */
public final class Logs {
    private Logs() {
    }

    public static List<String> lines(String tag, String... parts) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                // With no parts, all stays true and every line of the tag is returned; because
                // matching is by substring, "open piano" also matches "open piano_global".
                all &= item.msg.contains(part);
            }
            if (all) {
                found.add(item.msg);
            }
        }
        return found;
    }
}
