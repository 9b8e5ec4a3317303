/*
 * Supplies a new SettingViewModel on each invoke, usable wherever a () -> SettingViewModel is
 * expected.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.ui.setting.SettingViewModel

object PayActivityAddressViewModelFactory : () -> SettingViewModel {
    override fun invoke(): SettingViewModel {
        return SettingViewModel()
    }
}
