/* Stand-in for the immersion-bar library's public entry; the same settings as OooOO0O_2. */
package com.gyf.immersionbar;

import android.app.Activity;

public class ImmersionBar {

    public static OooOO0O_2 with(Activity activity) {
        return OooOO0O_2.Ooooooo(activity);
    }
}
