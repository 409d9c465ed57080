/* Stand-in for the lesscode library's toast helper (obfuscated names, not served). */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.widget.Toast;

import com.miribex.hygx.MyApp;

public class OooO_2 {

    public static void OooO0O0(String message) {
        OooO00o(MyApp.getInstance(), message);
    }

    public static void OooO00o(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
