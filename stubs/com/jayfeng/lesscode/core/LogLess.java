/* Stand-in for the lesscode library's log helper (not served). */
package com.jayfeng.lesscode.core;

import android.util.Log;

public class LogLess {

    public static void d(String message) {
        Log.d("lesscode", message);
    }
}
