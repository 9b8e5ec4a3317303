// Stand-in for the shop backend: the in-memory state of the stand-in server, seeded from
// resources/stubserver/seed.json. Plain classes; every field has a default so Gson can build them.
package stubserver

import com.google.gson.Gson
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class City(var cityId: String = "", var cityName: String = "", var parentId: String = "", var sort: Int = 0,
           var lat: Double = 0.0, var lng: Double = 0.0, var districts: Map<String, List<Double>> = mapOf())

class ShopS(var shopId: String = "", var shopName: String = "", var shopCityId: String = "", var lat: Double = 0.0,
            var lng: Double = 0.0, var shopAddress: String = "", var tel: String = "", var storesScore: String = "5.0",
            var communityScore: String = "5.0", var logisticsScore: String = "5.0", var synthesizeScore: String = "5.0")

class SecondC(var id: String = "", var name: String = "", var photo: String = "")
class FirstC(var id: String = "", var name: String = "", var thumb: String = "", var seconds: List<SecondC> = listOf())
class LabelS(var label: String = "", var value: String = "")

class SizeSeed(var id: String = "", var size: String = "", var price: Double = 0.0, var originalPrice: Double = 0.0, var qty: Int = 0)

class ProductSeed(var name: String = "", var first: String = "", var second: String = "", var summary: String = "",
                  var thumb: String = "", var photos: List<String> = listOf(), var details: List<String> = listOf(),
                  var labels: List<String> = listOf(), var activityDescribes: List<String> = listOf(),
                  var returnMoney: String = "", var astrictQty: Int = 0, var sizes: List<SizeSeed> = listOf())

/** One sellable spec (a commodity id); the specs of one product share [group]. */
class Sku(val id: String, val group: Int, val p: ProductSeed, val size: String, val price: Double,
          val originalPrice: Double, var qty: Int)

class BannerS(var type: String = "", var picture: String = "", var carouselType: String = "", var activity: String = "",
              var comm: String = "", var link: Map<String, String>? = null)

class ActClassify(var id: String = "", var name: String = "", var commodities: List<String> = listOf())
class ActivityS(var id: String = "", var name: String = "", var photo: String = "", var section: String = "",
                var find: Boolean = false, var classifies: List<ActClassify> = listOf())

class CouponAct(var activity_id: String = "", var coupon_name: String = "", var coupon_type: String = "",
                var face_value: Double = 0.0, var condition: Double = 0.0, var category: Int = 0, var total: Int = 0,
                var dispatched: Int = 0, var use_rule: String = "", var remark: String = "", var image: String = "",
                var begin: String = "", var end: String = "")

class CutAct(var activityId: String = "", var activityName: String = "", var activityPhoto: String = "",
             var commId: String = "", var floorPrice: Double = 0.0, var powerFrequency: Int = 1, var hours: Int = 24,
             var browseNum: Int = 0, var beginTime: String = "", var endTime: String = "")

class PointGood(var creditCommodityId: String = "", var commodityId: String = "", var commodityName: String = "",
                var creditCommodityName: String = "", var creditCommodityImage: String = "", var commodityType: String = "1",
                var credit: Double = 0.0, var couponAmount: Double = 0.0, var couponType: String = "",
                var photos: List<String> = listOf())

class HelpColumn(var id: String = "", var name: String = "", var type: String = "", var content: String = "")

class InviteAct(var name: String = "", var type: String = "", var startTime: String = "", var endTime: String = "",
                var contents: List<String> = listOf(), var explain: String = "", var stages: List<Int> = listOf())

class User(var userId: String = "", var mobile: String = "", var nickname: String = "", var avatarUrl: String = "",
           var wx: String = "", var invitedBy: String = "", var createDate: String = "", var shopAudit: String = "4",
           var shopValid: String = "1", var failedCause: String = "", var walletState: Int = 0,
           var passwordState: Int = 0, var balance: Float = 0f)

class Address(var addressId: String = "", var userId: String = "", var name: String = "", var sex: Int = 1,
              var phoneNum: String = "", var province: String = "", var city: String = "", var district: String = "",
              var street: String = "", var detailAddress: String = "", var addressClassify: Int = 1,
              var isDefault: Int = 2, var lat: Double = 0.0, var lng: Double = 0.0)

class CartRow(var shoppingCartId: String = "", var userId: String = "", var skuId: String = "", var number: Int = 1,
              var selected: Boolean = true, var returnMoneyUserId: String = "")

class OrderItem(var skuId: String = "", var quantity: Int = 1, var unitPrice: Double = 0.0, var reviewed: Boolean = false)

class Order(var orderId: String = "", var userId: String = "", var shopId: String = "", var state: String = "1",
            var deliveryType: String = "1", var returnType: String = "1", var minutesAgo: Int = 0,
            var createTime: String = "", var items: MutableList<OrderItem> = mutableListOf(), var addressId: String = "",
            var consigneeName: String = "", var consigneeMobile: String = "", var province: String = "",
            var city: String = "", var district: String = "", var street: String = "", var remake: String = "",
            var discount: Double = 0.0, var couponCode: String = "", var selftakeCode: String = "")

class UserCoupon(var code: String = "", var userId: String = "", var activity_id: String = "", var status: String = "0",
                 var created: String = "", var modified: String = "")

class Review(var id: String = "", var userId: String = "", var commodityId: String = "", var orderId: String = "",
             var content: String = "", var communityGrade: String = "5.0", var merchantGrade: String = "5.0",
             var logisticsGrade: String = "5.0", var photo: String = "", var createTime: String = "",
             var minutesAgo: Int = 0, var replyContent: String = "", var replyUserName: String = "",
             var replyDate: String = "", var userPhone: String = "", var userPhoto: String = "", var userName: String = "")

class Follow(var userId: String = "", var skuId: String = "")

class Help(var userId: String = "", var amount: Double = 0.0, var time: String = "")
class CutOrder(var orderId: String = "", var userId: String = "", var activityId: String = "", var realTimePrice: Double = 0.0,
               var state: String = "1", var stationId: String = "", var minutesAgo: Int = 0, var createTime: Long = 0,
               var helps: MutableList<Help> = mutableListOf())

class GiftCard(var id: String = "", var orderId: String = "", var sendCardUserId: String = "", var blessing: String = "",
               var isCreateCode: String = "0", var state: String = "1", var receiveCardName: String = "",
               var receiveCardPhone: String = "", var receiveCardUserId: String = "", var createTime: Long = 0)

class Feedback(var userName: String = "", var mobile: String = "", var content: String = "", var type: String = "", var time: String = "")

class Seed(
    var wxAppId: String = "", var rebateSwitch: String = "open",
    var cities: List<City> = listOf(), var shops: List<ShopS> = listOf(), var firstClassifies: List<FirstC> = listOf(),
    var labels: List<LabelS> = listOf(), var products: List<ProductSeed> = listOf(), var hotSearches: List<String> = listOf(),
    var banners: List<BannerS> = listOf(), var activities: List<ActivityS> = listOf(),
    var couponActivities: MutableList<CouponAct> = mutableListOf(), var cutActivities: List<CutAct> = listOf(),
    var pointGoods: List<PointGood> = listOf(), var helpColumns: List<HelpColumn> = listOf(),
    var inviteActivity: InviteAct = InviteAct(), var users: MutableList<User> = mutableListOf(),
    var addresses: MutableList<Address> = mutableListOf(), var orders: MutableList<Order> = mutableListOf(),
    var coupons: MutableList<UserCoupon> = mutableListOf(), var reviews: MutableList<Review> = mutableListOf(),
    var follows: MutableList<Follow> = mutableListOf(), var cutOrders: MutableList<CutOrder> = mutableListOf(),
    var giftCards: MutableList<GiftCard> = mutableListOf(), var carts: MutableList<CartRow> = mutableListOf(),
    var userShopComms: MutableList<Follow> = mutableListOf()
)

/** All mutable state; rebuilt from the seed by [BackendServer.reset]. */
class Db(val s: Seed) {
    val now = System.currentTimeMillis()
    var seq = 1000
    val skus = LinkedHashMap<String, Sku>()
    val smsCodes = HashMap<String, String>()          // phone -> last code sent
    val sessions = HashMap<String, String>()          // WeChat session -> WeChat login token
    val history = HashMap<String, MutableList<String>>() // userId -> search texts, newest first
    val buyNow = HashMap<String, Pair<String, Int>>()   // userId -> (commodityId, number)
    val feedbacks = mutableListOf<Feedback>()

    init {
        s.products.forEachIndexed { g, p -> p.sizes.forEach { skus[it.id] = Sku(it.id, g, p, it.size, it.price, it.originalPrice, it.qty) } }
        s.orders.forEach { o ->
            if (o.createTime.isEmpty()) o.createTime = time(now - o.minutesAgo * 60000L)
            o.items.forEach { if (it.unitPrice == 0.0) it.unitPrice = skus[it.skuId]?.price ?: 0.0 }
            if (o.selftakeCode.isEmpty()) o.selftakeCode = (100000 + (o.orderId.hashCode() and 0x7ffff) % 900000).toString()
        }
        s.reviews.forEach { if (it.createTime.isEmpty()) it.createTime = time(now - it.minutesAgo * 60000L) }
        s.cutOrders.forEach { if (it.createTime == 0L) it.createTime = now - it.minutesAgo * 60000L }
        s.giftCards.forEach { if (it.createTime == 0L) it.createTime = now }
    }

    fun nextId(prefix: String) = prefix + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()) + (++seq)
    fun user(id: String?): User? = s.users.firstOrNull { it.userId == id && id != "" }
    fun shop(id: String?): ShopS? = s.shops.firstOrNull { it.shopId == id }
    fun order(id: String?): Order? = s.orders.firstOrNull { it.orderId == id }
    fun cart(userId: String) = s.carts.filter { it.userId == userId }

    companion object {
        fun time(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(ms))
        fun load(): Db {
            val stream = BackendServer::class.java.classLoader.getResourceAsStream("stubserver/seed.json")
                ?: error("stubserver/seed.json is not on the class path")
            return Db(InputStreamReader(stream, Charsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) })
        }
    }
}
