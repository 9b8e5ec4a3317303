/*
 * Wallet response: a ret status plus balance, frozen balance, password state and user id.
 */
package com.company.xiaojiuwo.ui.mine

data class WalletInfoEntity(val data:Data,val ret:Int){

    class Data(val balance:Float,val passwordState:Int,val frozenBalance: Float,var state:Int,val userId:String)
}
