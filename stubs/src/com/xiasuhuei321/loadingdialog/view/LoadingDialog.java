// Stand-in for com.xiasuhuei321.loadingdialog.view.LoadingDialog: a plain dialog showing the loading
// text; it keeps the failed and success texts that its caller sets.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private final TextView textView;
    private String failedText;
    private String successText;

    public LoadingDialog(Context context) {
        super(context);
        textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
    }

    public LoadingDialog setLoadingText(String text) {
        textView.setText(text);
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }
}
