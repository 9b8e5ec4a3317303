/*
 * Wraps a code, a msg and a Data holding only a cityId string.
 */
package com.company.xiaojiuwo.entity

//判断定位城市是否已开通实体
data class IsYourCityOpenEntity(val code: String, val data: Data, val msg: String) {

    class Data(val cityId: String)
}
