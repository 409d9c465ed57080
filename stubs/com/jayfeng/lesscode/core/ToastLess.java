/* Stand-in for the lesscode library's toast helper (not served). */
package com.jayfeng.lesscode.core;

import android.content.Context;
import android.widget.Toast;

import com.miribex.hygx.MyApp;

public class ToastLess {

    public static void toast(String message) {
        toast(MyApp.getInstance(), message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
