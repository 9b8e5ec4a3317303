// Stand-in for com.lljjcoder.citylist.Toast.ToastUtils (city picker library): shows a short toast.
package com.lljjcoder.citylist.Toast;

import android.content.Context;

public class ToastUtils {

    public static void showShortToast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }
}
