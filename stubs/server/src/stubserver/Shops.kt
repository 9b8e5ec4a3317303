// Stand-in for the shop backend: cities and shops by distance, delivery range, addresses
// and coupons.
package stubserver

import com.company.xiaojiuwo.entity.AddAddressEntity
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.IsYourCityOpenEntity
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.entity.Shop
import com.company.xiaojiuwo.entity.ShopCityEntity
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.entity.ShopListEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Delivery reaches 5 km from the shop. */
const val RANGE_KM = 5.0

fun shopRoutes(): Map<String, Handler> = mapOf(
    "api/rest/1.0/shop/isopnecity" to ::isCityOpen,
    "api/rest/1.0/shop/city" to { _: Req -> cities() },
    "api/rest/1.0/shop/list" to ::shopList,
    "api/rest/1.0/shop/nearbyList" to ::nearby,
    "api/rest/1.0/shop/giftCardList" to ::giftCardShops,
    "a/api/address/list" to ::addressList,
    "a/api/h5/address/edit" to ::editAddress,
    "a/api/address/detail" to ::addressDetail,
    "a/api/address/define" to ::defineAddress,
    "a/api/app/coupon/activity" to ::couponActivities,
    "a/api/coupon/acquire" to ::acquireCoupon,
    "a/api/coupon/list" to ::myCoupons,
    "a/api/coupon/suggest" to ::suggestCoupons
)

// ---- cities and shops ----

fun shopEntity(s: ShopS, kilometer: String) = Shop(s.communityScore, false, kilometer, s.lat.toString(), s.logisticsScore,
    s.lng.toString(), s.shopAddress, s.shopCityId, s.shopId, s.shopName, s.storesScore, s.synthesizeScore, s.tel)

/** Shops of a city (all cities when none is given) nearest first, with their distance in km. */
fun shopsNear(cityId: String, lat: Double, lng: Double, name: String = ""): List<Pair<ShopS, Double>> {
    val all = cityId.isEmpty() || cityId == "null"
    return db.s.shops.filter { (all || it.shopCityId == cityId) && it.shopName.contains(name) }
        .map { it to km(lat, lng, it.lat, it.lng) }.sortedBy { it.second }
}

fun isCityOpen(r: Req): Any {
    val name = r.s("cityName")
    val c = db.s.cities.firstOrNull { name.isNotEmpty() && (it.cityName == name || it.cityName.removeSuffix("市") == name.removeSuffix("市")) }
    if (c == null || db.s.shops.none { it.shopCityId == c.cityId }) {
        return IsYourCityOpenEntity("1001", IsYourCityOpenEntity.Data(""), "当前城市暂未开通")
    }
    return IsYourCityOpenEntity("0000", IsYourCityOpenEntity.Data(c.cityId), "成功")
}

fun cities(): Any = ShopCityEntity("0000", ShopCityEntity.Data(db.s.cities.filter { c -> db.s.shops.any { it.shopCityId == c.cityId } }
    .map { ShopCityEntity.Data.City(it.cityId, it.cityName, false, it.parentId, it.sort) }), "成功")

fun shopList(r: Req): Any {
    val located = r.d("latitude") != 0.0 || r.d("longitude") != 0.0
    val list = shopsNear(r.s("shopCityId"), r.d("latitude"), r.d("longitude"), r.s("merchantName").trim())
    return ShopListEntity("0000", ShopListEntity.Data(list.map { shopEntity(it.first, if (located) money(it.second) else "") }), "成功")
}

/** Distance from an address to the chosen shop; beyond range it offers the shops that do reach it. */
fun nearby(r: Req): Any {
    val lat = r.d("userLatitude")
    val lng = r.d("userLongitude")
    val distance = km(lat, lng, r.d("shopLatitude"), r.d("shopLongitude"))
    val beyond = distance > RANGE_KM
    val others = if (beyond) shopsNear("", lat, lng).filter { it.second <= RANGE_KM }.map { shopEntity(it.first, money(it.second)) } else listOf()
    return ShopDistanceEntity("0000", ShopDistanceEntity.Data(if (beyond) "1" else "0", money(distance), others))
}

fun giftCardShops(r: Req): Any {
    val o = db.order(r.s("orderId"))
    if (o == null || o.deliveryType != "3") return fail("礼品卡订单不存在")
    val list = shopsNear(r.s("shopCityId"), r.d("latitude"), r.d("longitude"))
    return MyGiftCodeDetailEntity("0000", MyGiftCodeDetailEntity.Data(list.map { (s, d) ->
        MyGiftCodeDetailEntity.Data.Shop(s.communityScore, false, money(d), s.lat.toString(), s.logisticsScore, s.lng.toString(),
            s.shopAddress, s.shopCityId, s.shopId, s.shopName, s.storesScore, s.synthesizeScore, s.tel)
    }), "成功")
}

// ---- addresses ----

/** Stand-in geocoder: the district's centre from the seed, moved a little by the street text. */
fun geocode(city: String, district: String, detail: String): Pair<Double, Double> {
    val c = db.s.cities.firstOrNull { it.cityName == city } ?: db.s.cities.first()
    val p = c.districts[district] ?: listOf(c.lat, c.lng)
    val h = detail.hashCode()
    return Pair(p[0] + ((h and 0xff) - 128) / 64000.0, p[1] + (((h shr 8) and 0xff) - 128) / 64000.0)
}

fun addressList(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("请先登录")
    val all = db.s.addresses.filter { it.userId == u.userId }.sortedBy { it.isDefault != 1 }
    // pageCount is compared by the app with the number of rows shown, so it carries the row total
    return AddressListEntity(AddressListEntity.Data(page(all, r.i("pageNo"), r.i("pageSize", 10), true).map { a ->
        AddressListEntity.Data.Address(a.province + a.city + a.district, a.addressClassify, a.addressId, a.city,
            a.detailAddress, a.district, a.isDefault, a.name, a.phoneNum, a.province, a.street)
    }.toMutableList(), all.size), 1)
}

/** Adds an address, or updates the one named by addressId. */
fun editAddress(r: Req): Any {
    val old = db.s.addresses.firstOrNull { it.addressId == r.s("addressId") && r.s("addressId") != "" }
    if (r.s("addressId").isNotEmpty() && old == null) return retFail("地址不存在")
    val userId = old?.userId ?: r.userId
    if (db.user(userId) == null) return retFail("请先登录")
    if (r.s("name").isBlank() || r.s("phoneNum").isBlank()) return retFail("请填写收货人和手机号")
    if (r.s("province").isBlank() || r.s("detailAddress").isBlank()) return retFail("请填写完整地址")
    val a = old ?: Address(addressId = "ad" + (++db.seq), userId = userId,
        isDefault = if (db.s.addresses.any { it.userId == userId }) 2 else 1).also { db.s.addresses.add(it) }
    a.name = r.s("name"); a.sex = r.i("sex", 1); a.phoneNum = r.s("phoneNum"); a.province = r.s("province")
    a.city = r.s("city"); a.district = r.s("district"); a.street = r.s("street"); a.detailAddress = r.s("detailAddress")
    a.addressClassify = r.i("addressClassify", 1)
    val (lat, lng) = geocode(a.city, a.district, a.detailAddress)
    a.lat = lat; a.lng = lng
    return AddAddressEntity(1, if (old == null) "添加成功" else "修改成功")
}

fun addressDetail(r: Req): Any {
    val a = db.s.addresses.firstOrNull { it.addressId == r.s("addressId") } ?: return retFail("地址不存在")
    return EditAddressEntity(EditAddressEntity.Data(a.province + a.city + a.district, a.addressClassify, "", a.city,
        a.detailAddress, a.district, a.lat.toString(), a.lng.toString(), a.name, a.phoneNum, a.province, a.sex, a.street, ""), 1)
}

/** defaultType 1 makes the address the only default one, 2 deletes it. */
fun defineAddress(r: Req): Any {
    val mine = db.s.addresses.filter { it.userId == r.userId }
    val a = mine.firstOrNull { it.addressId == r.s("addressId") } ?: return retFail("地址不存在")
    if (r.i("defaultType", 1) == 2) {
        db.s.addresses.remove(a)
        if (a.isDefault == 1) db.s.addresses.firstOrNull { it.userId == r.userId }?.isDefault = 1
        return AddAddressEntity(1, "删除成功")
    }
    mine.forEach { it.isDefault = 2 }
    a.isDefault = 1
    return AddAddressEntity(1, "设置成功")
}

// ---- coupons ----

fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

/** "0" unused, "1" used, "2" expired, "3" void; an unused coupon past its end date counts as expired. */
fun couponStatus(c: UserCoupon): String {
    val end = db.s.couponActivities.firstOrNull { it.activity_id == c.activity_id }?.end ?: ""
    return if (c.status == "0" && end.isNotEmpty() && end < today()) "2" else c.status
}

fun couponActivity(a: CouponAct, userId: String): CouponListEntity.Data.Activity {
    val left = a.total - a.dispatched
    val taken = db.s.coupons.any { it.userId == userId && it.activity_id == a.activity_id }
    return CouponListEntity.Data.Activity(a.activity_id, a.total, a.begin, a.image, a.coupon_name, a.remark, a.coupon_type,
        a.dispatched, if (a.total > 0) (left * 100 / a.total).toDouble() else 0.0, left > 0, a.end, a.face_value, left > 0,
        a.use_rule, left > 0 && !taken)
}

/** goods_category is the coupon centre's tab index: 0 lists every activity. */
fun couponActivities(r: Req): Any {
    val cat = r.i("goods_category")
    return CouponListEntity(CouponListEntity.Data(db.s.couponActivities.filter { cat == 0 || it.category == cat }
        .map { couponActivity(it, r.userId) }), 1)
}

fun acquireCoupon(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("请先登录")
    val a = db.s.couponActivities.firstOrNull { it.activity_id == r.s("activity_id") } ?: return retFail("活动不存在")
    if (db.s.coupons.any { it.userId == u.userId && it.activity_id == a.activity_id }) return retFail("您已领取过该优惠券")
    if (a.dispatched >= a.total) return retFail("优惠券已领完")
    a.dispatched++
    val now = Db.time(System.currentTimeMillis())
    db.s.coupons.add(UserCoupon("CP" + (++db.seq), u.userId, a.activity_id, "0", now, now))
    return CouponListEntity(CouponListEntity.Data(listOf(couponActivity(a, u.userId))), 1)
}

private val couponTypes = mapOf("0" to "未使用", "1" to "已使用", "2" to "已过期", "3" to "已作废")

/** couponType 4 lists every coupon, 0..3 one status. */
fun myCoupons(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("请先登录")
    val type = r.s("couponType").ifEmpty { "4" }
    val all = db.s.coupons.filter { it.userId == u.userId && (type == "4" || couponStatus(it) == type) }.reversed()
    val size = r.i("pageSize", 10)
    return MyCouponEntity(MyCouponEntity.Data(page(all, r.i("pageNo"), size, true).mapNotNull { c ->
        val a = db.s.couponActivities.firstOrNull { it.activity_id == c.activity_id } ?: return@mapNotNull null
        val st = couponStatus(c)
        MyCouponEntity.Data.Coupon(a.activity_id, a.begin, c.code, a.condition, 1, false, a.image, c.created, a.end,
            a.face_value, a.remark, false, u.mobile, u.userId, c.modified, a.coupon_name, r.s("store_id"), "", a.use_rule,
            "", "", st, a.coupon_type, a.coupon_type, couponTypes[st] ?: "", a.use_rule, st == "0")
    }, all.size, pages(all.size, size)), 1)
}

/** Whether a coupon of this activity fits a basket of these commodities worth [total]. */
fun couponFits(a: CouponAct, skuIds: List<String>, total: Double): Boolean {
    if (total < a.condition) return false
    if (a.category == 0) return true
    val firstId = db.s.firstClassifies.getOrNull(a.category - 1)?.id
    return skuIds.any { db.skus[it]?.p?.first == firstId }
}

/** The user's unused coupons that fit the basket sent as tran.goods_details and tran.total. */
fun suggestCoupons(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("请先登录")
    val tran = r.obj("tran")
    val total = tran.get("total")?.asDouble ?: 0.0
    val skuIds = tran.getAsJsonArray("goods_details")?.mapNotNull { it.asJsonObject.get("code")?.asString } ?: listOf()
    val list = db.s.coupons.filter { it.userId == u.userId && couponStatus(it) == "0" }.mapNotNull { c ->
        val a = db.s.couponActivities.firstOrNull { it.activity_id == c.activity_id && couponFits(it, skuIds, total) }
            ?: return@mapNotNull null
        IfHasCouponEntity.Data.Coupon(a.activity_id, a.begin, c.code, 1, false, a.end, a.face_value, a.face_value, false,
            a.coupon_name, r.s("store_id"), "", r.s("store_id"), true)
    }.toMutableList()
    val size = r.i("page_size", 10)
    return IfHasCouponEntity(IfHasCouponEntity.Data(list, r.i("page"), size, list.size, pages(list.size, size)), 1)
}
