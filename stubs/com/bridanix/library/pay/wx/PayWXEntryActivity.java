/*
 * Stand-in for the billing SDK's WeChat Pay result screen: no payment app answers here, so it only
 * closes.
 */
package com.bridanix.library.pay.wx;

import android.app.Activity;
import android.os.Bundle;

public class PayWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
