// Plain stand-in for the bestpay pay screen (a pay service is not rebuilt): it takes the order and answers
// unpaid at once (RESULT_CANCELED, "result" "unpaid"). Only a test sets Paid.
package com.bestpay.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    public static boolean Paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("result", Paid ? "paid" : "unpaid"));
        finish();
    }
}
