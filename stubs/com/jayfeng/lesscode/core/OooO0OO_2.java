/* Stand-in for the lesscode library's log helper (obfuscated names, not served). */
package com.jayfeng.lesscode.core;

import android.util.Log;

public class OooO0OO_2 {

    public static void OooO00o(String message) {
        Log.d("lesscode", message);
    }
}
