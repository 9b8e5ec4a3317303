/*
 * Holds an Int jump target and a String transId as observable LiveData.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

object JumpHomeManager{

    var jumpTo = MutableLiveData<Int>()
    var transId = MutableLiveData<String>()
}
