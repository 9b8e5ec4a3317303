/*
 * Builds a new LoadingDialog on whatever activity App.currentActivity holds, with its loading,
 * failed and success texts all blanked.
 */
package com.company.xiaojiuwo.loadingdialog

import android.content.Context
import com.company.xiaojiuwo.App
import com.xiasuhuei321.loadingdialog.view.LoadingDialog

object LoadingUtil {

    fun loading(): LoadingDialog {
        return LoadingDialog(
            App.currentActivity as Context
        )
            .setLoadingText("")
            .setFailedText("")
            .setSuccessText("")
    }


}
