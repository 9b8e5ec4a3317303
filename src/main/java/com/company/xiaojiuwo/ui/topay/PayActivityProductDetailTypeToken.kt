/*
 * Subclassing TypeToken keeps the generic type so Gson can deserialize into
 * ArrayList<ProductDetailEntity.Data>.
 */
package com.company.xiaojiuwo.ui.topay

import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.google.gson.reflect.TypeToken

class PayActivityProductDetailTypeToken : TypeToken<ArrayList<ProductDetailEntity.Data>>() {

}
