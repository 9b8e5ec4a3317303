/*
 * Holds a Boolean refresh flag as LiveData, starting at false.
 */
package com.company.xiaojiuwo.manager

import androidx.lifecycle.MutableLiveData

object MineManager {

    var refreshMine = MutableLiveData<Boolean>(false)
}
