// Stand-in for the shop backend: bargain activities ("help me cut the price"). A bargain
// order starts at the commodity's price; each friend's help cuts it once, never below the floor price.
package stubserver

import com.company.xiaojiuwo.entity.ActivityHelpRecord
import com.company.xiaojiuwo.entity.CommModel
import com.company.xiaojiuwo.entity.CutActiveEntity
import com.company.xiaojiuwo.entity.CutDetailEntity
import com.company.xiaojiuwo.entity.CutOrderDetailEntity
import com.company.xiaojiuwo.entity.CutPriceEntity
import com.company.xiaojiuwo.ui.cutprice.CutJustAttentionEntity

fun cutRoutes(): Map<String, Handler> = mapOf(
    "a/api/app/activityHelpComm/list" to ::cutActivities,
    "api/rest/1.0/activityHelp/activityList" to ::cutOrders,
    "a/api/activityHelpComm/detail" to ::cutDetail,
    "api/rest/1.0/activityHelp/preOrder" to ::cutJoin,
    "api/rest/1.0/activityHelp/helpActivityDetails" to ::cutOrderDetail,
    "api/rest/1.0/activityHelp/purchaseNow" to ::cutPayNow,
    "api/rest/1.0/activityHelp/cutPrice" to ::cutForFriend
)

private fun act(id: String?) = db.s.cutActivities.firstOrNull { it.activityId == id }
private fun expiry(c: CutOrder) = c.createTime + (act(c.activityId)?.hours ?: 24) * 3600000L
/** "1" still running, "2" the bargain time is over. */
private fun column1(c: CutOrder) = if (c.state == "1" && System.currentTimeMillis() > expiry(c)) "2" else "1"

/** The bargain activities, each with the caller's own bargain order id when there is one. */
fun cutActivities(r: Req): Any {
    val all = db.s.cutActivities
    val size = r.i("page_size", 10)
    return CutActiveEntity(CutActiveEntity.Data(page(all, r.i("page"), size, true).map { a ->
        val k = db.skus[a.commId]
        CutActiveEntity.Data.Datas(a.activityId, a.activityName, a.activityPhoto, a.browseNum.toString(), k?.p?.name ?: "",
            k?.p?.thumb ?: "", k?.p?.first ?: "", price(a.floorPrice), a.commId, k?.p?.name ?: "", price(k?.price ?: 0.0),
            a.activityId, db.s.cutOrders.count { it.activityId == a.activityId }.toString(),
            db.s.cutOrders.firstOrNull { it.activityId == a.activityId && it.userId == r.userId }?.orderId ?: "")
    }, r.i("page"), size, all.size, pages(all.size, size)), 1)
}

/** state 1 joined, 2 waiting for payment, 3 paid and waiting for use, 4 used. */
fun cutOrders(r: Req): Any {
    val all = db.s.cutOrders.filter { it.userId == r.userId && (r.s("state").isEmpty() || it.state == r.s("state")) }
        .sortedByDescending { it.createTime }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return CutPriceEntity("0000", CutPriceEntity.Data(all.size, page(all, pageNo, size).map { c ->
        val a = act(c.activityId)
        val k = db.skus[a?.commId]
        val u = db.user(c.userId)
        CutPriceEntity.Data.Order(c.activityId, c.createTime, column1(c), a?.activityName ?: "", "", c.createTime,
            Db.time(c.createTime), expiry(c), price(a?.floorPrice ?: 0.0), c.helps.size.toString(), c.orderId,
            k?.p?.thumb ?: "", false, "1", k?.p?.name ?: "", c.orderId, "1", money(c.realTimePrice), k?.id ?: "",
            k?.size ?: "", c.state, c.stationId, db.shop(c.stationId)?.shopName ?: "", price(k?.price ?: 0.0), c.userId,
            u?.mobile ?: "", u?.nickname ?: "")
    }, pageNo, size, pages(all.size, size)), "成功")
}

/** The commodity and progress of a bargain order; a preview of the activity when [c] is null. */
private fun commModel(a: CutAct, c: CutOrder?): CommModel {
    val k = db.skus[a.commId]
    val u = db.user(c?.userId)
    val created = c?.createTime ?: System.currentTimeMillis()
    val expires = if (c != null) expiry(c) else created + a.hours * 3600000L
    fun detail(i: Int) = k?.p?.details?.getOrElse(i) { "" } ?: ""
    return CommModel(
        activityHelpRecordList = (c?.helps ?: listOf<Help>()).map { h ->
            val helper = db.user(h.userId)
            ActivityHelpRecord(h.time, money(h.amount), helper?.nickname ?: "", helper?.avatarUrl ?: "")
        },
        activityId = a.activityId, changeTime = created, column1 = c?.let { column1(it) } ?: "1", column2 = a.activityName,
        column3 = "", commNum = (k?.qty ?: 0).toString(), createTime = created, create_time = Db.time(created),
        detailsPhoto1 = detail(0), detailsPhoto2 = detail(1), detailsPhoto3 = detail(2), detailsPhoto4 = detail(3),
        detailsPhoto5 = detail(4), expirationTime = expires, expiration_time = Db.time(expires),
        floorPrice = money(a.floorPrice), helpTimes = (c?.helps?.size ?: 0).toString(), id = c?.orderId ?: "",
        imageUrl = k?.p?.thumb ?: "", isNewRecord = false, isValid = "1", itemTitle = k?.p?.name ?: "",
        orderId = c?.orderId ?: "", powerFrequency = a.powerFrequency.toString(), quantity = "1",
        realTimePrice = money(c?.realTimePrice ?: k?.price ?: 0.0), skuId = a.commId, spec = k?.size ?: "",
        state = c?.state ?: "0", stationId = c?.stationId ?: "", stationName = db.shop(c?.stationId)?.shopName ?: "",
        unitPrice = money(k?.price ?: 0.0), userId = c?.userId ?: "", userMobile = u?.mobile ?: "",
        userName = u?.nickname ?: "", wxAvatarUrl = u?.avatarUrl ?: ""
    )
}

/** Activity detail; flag "1" and commModel of the caller's own order when the caller has joined. */
fun cutDetail(r: Req): Any {
    val a = act(r.s("activityId")) ?: return fail("活动不存在")
    val k = db.skus[a.commId]
    a.browseNum++
    val mine = db.s.cutOrders.firstOrNull { it.activityId == a.activityId && it.userId == r.userId && r.userId != "" }
    fun detail(i: Int) = k?.p?.details?.getOrElse(i) { "" } ?: ""
    return CutDetailEntity("0000", CutDetailEntity.Data(
        commModel = commModel(a, mine), flag = if (mine != null) "1" else "0", isUserId = if (mine != null) "1" else "0",
        unitPrice = money(k?.price ?: 0.0), floorPrice = money(a.floorPrice), commActivityName = k?.p?.name ?: "",
        itemTitle = k?.p?.name ?: "", activityPhoto = a.activityPhoto, activityName = a.activityName,
        detailsPhoto1 = detail(0), detailsPhoto2 = detail(1), detailsPhoto3 = detail(2), detailsPhoto4 = detail(3),
        detailsPhoto5 = detail(4), activityId = a.activityId, powerFrequency = a.powerFrequency.toString(),
        commActivityPhoto = k?.p?.thumb ?: "", beginTime = a.beginTime, endTime = a.endTime, skuId = a.commId,
        commNum = (k?.qty ?: 0).toString()
    ), "成功")
}

/** Joining makes the caller's bargain order (or gives back the one already made). */
fun cutJoin(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val a = act(r.s("activityId")) ?: return fail("活动不存在")
    val k = db.skus[a.commId] ?: return fail("商品不存在")
    db.s.cutOrders.firstOrNull { it.activityId == a.activityId && it.userId == u.userId && it.state == "1" }?.let {
        return CutJustAttentionEntity("0000", CutJustAttentionEntity.Data(it.orderId), "您已参加该活动")
    }
    if (k.qty <= 0) return fail("商品库存不足")
    val c = CutOrder(orderId = db.nextId("KJ"), userId = u.userId, activityId = a.activityId, realTimePrice = k.price,
        state = "1", stationId = r.s("stationId").ifEmpty { db.s.shops.first().shopId }, createTime = System.currentTimeMillis())
    db.s.cutOrders.add(c)
    return CutJustAttentionEntity("0000", CutJustAttentionEntity.Data(c.orderId), "参加成功")
}

/** isUserId "1" when the caller owns the order; helpTimes how often the caller helped it; helpOrderId the caller's own order. */
fun cutOrderDetail(r: Req): Any {
    val c = db.s.cutOrders.firstOrNull { it.orderId == r.s("orderId") } ?: return fail("砍价订单不存在")
    val a = act(c.activityId) ?: return fail("活动不存在")
    val own = db.s.cutOrders.firstOrNull { it.activityId == a.activityId && it.userId == r.userId && r.userId != "" }
    return CutOrderDetailEntity("0000", CutOrderDetailEntity.Data(commModel(a, c), if (c.userId == r.userId) "1" else "0",
        c.helps.count { it.userId == r.userId }.toString(), own?.orderId ?: ""), "成功")
}

/** A friend's help: once per helper, the remaining gap shared over the helps left, never below the floor. */
fun cutForFriend(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val c = db.s.cutOrders.firstOrNull { it.orderId == r.s("orderId") } ?: return fail("砍价订单不存在")
    val a = act(c.activityId) ?: return fail("活动不存在")
    if (c.userId == u.userId) return fail("不能给自己砍价哦")
    if (c.state != "1" || column1(c) != "1") return fail("砍价活动已结束")
    if (c.helps.any { it.userId == u.userId }) return fail("您已经帮好友砍过了")
    val gap = c.realTimePrice - a.floorPrice
    if (gap < 0.005) return fail("已经砍到底价了")
    val left = (a.powerFrequency - c.helps.size).coerceAtLeast(1)
    val amount = if (left == 1 || gap <= 0.01) gap else (Math.round(gap / left * 100) / 100.0).coerceIn(0.01, gap)
    c.realTimePrice = Math.round((c.realTimePrice - amount) * 100) / 100.0
    c.helps.add(Help(u.userId, amount, Db.time(System.currentTimeMillis())))
    return ok("帮好友砍掉了${money(amount)}元")
}

/**
 * The unpaid order that pays a running bargain at the price reached: made on first need with the
 * bargain's id, for pickup at the bargain's shop; the bargain then waits for payment.
 */
fun cutPayOrder(orderId: String): Order? {
    db.order(orderId)?.let { return it }
    val c = db.s.cutOrders.firstOrNull { it.orderId == orderId && it.state == "1" } ?: return null
    val k = db.skus[act(c.activityId)?.commId]?.takeIf { it.qty > 0 } ?: return null
    val u = db.user(c.userId) ?: return null
    val o = newOrder(u, db.shop(c.stationId) ?: db.s.shops.first(), "2", listOf(OrderItem(k.id, 1, c.realTimePrice)))
    o.orderId = c.orderId
    o.consigneeName = u.nickname
    o.consigneeMobile = u.mobile
    k.qty -= 1
    db.s.orders.add(o)
    c.state = "2"
    return o
}

/** Buys at the price reached. */
fun cutPayNow(r: Req): Any {
    val c = db.s.cutOrders.firstOrNull { it.orderId == r.s("orderId") } ?: return fail("砍价订单不存在")
    if (c.state != "1" && c.state != "2") return fail("当前砍价订单不能购买")
    cutPayOrder(c.orderId) ?: return fail("商品库存不足")
    return ok("下单成功")
}
