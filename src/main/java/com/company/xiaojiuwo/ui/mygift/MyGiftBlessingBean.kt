/*
 * Pairs a blessing text with its id as two mutable string properties.
 */
package com.company.xiaojiuwo.ui.mygift

class MyGiftBlessingBean (
    var id:String,
    var blessing:String
)
