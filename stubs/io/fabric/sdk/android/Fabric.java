// Stand-in for Fabric's kit starter, which no registry here serves: it starts no service.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * The kits passed are ignored.
     */
    public static void with(Context context, Object... kits) {
    }
}
