/*
 * Subclassing TypeToken keeps the generic type so Gson can deserialize into
 * List<ShoppingCarListEntity.Data.Commodity>.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.google.gson.reflect.TypeToken

class PayActivityCommodityListTypeToken : TypeToken<List<ShoppingCarListEntity.Data.Commodity>>() {

}
