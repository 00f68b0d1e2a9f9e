/* Stand-in for AllJoyn's Java binding (org.alljoyn.bus), which no registry serves: an in-process bus. */
package org.alljoyn.bus.alljoyn;

import android.content.Context;

public class DaemonInit {
    /** One process holds the whole bus, so there is no daemon to start. */
    public static boolean PrepareDaemon(Context context) {
        return true;
    }
}
