// Stand-in for the shop backend: cart, buy-now, orders and payment, pickup codes, gift cards
// and reviews.
package stubserver

import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.IsEvaluateEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.entity.QueryUserPayOrderCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.entity.WxPayEntity
import com.company.xiaojiuwo.ui.topay.PayEntity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

fun orderRoutes(): Map<String, Handler> = mapOf(
    "api/rest/1.0/shoppingCartNew/add" to ::cartAdd,
    "api/rest/1.0/shoppingCartNew/newFind" to ::cartList,
    "api/rest/1.0/shoppingCartNew/edit" to ::cartEdit,
    "api/rest/1.0/shoppingCartNew/isSelect" to ::cartSelect,
    "api/rest/1.0/shoppingCartNew/number" to ::cartCount,
    "api/rest/1.0/shoppingCartNew/addAtonce" to ::addAtonce,
    "api/rest/1.0/commodityActivity/limitCommNum" to ::limitCommNum,
    "api/rest/1.0/order/commitH5" to ::commitOrder,
    "api/rest/1.0/order/orderPriceZero" to ::payZero,
    "a/api/sdk/pay/unified/order" to ::wxPay,
    "api/rest/1.0/order/list" to ::orderList,
    "api/rest/1.0/order/detail" to ::orderDetail,
    "api/rest/1.0/order/cancel" to ::cancelOrder,
    "api/rest/1.0/order/delete" to ::deleteOrder,
    "api/rest/1.0/order/commitReturn" to ::commitReturn,
    "api/rest/1.0/order/pickupCode" to ::pickupCode,
    "api/rest/1.0/order/overview" to { r: Req -> MineOrderTotalCountEntity("0000", overview(r.userId), "成功") },
    "api/rest/1.0/order/queryUserPayOrderCount" to ::hasPaidOrders,
    "api/rest/1.0/order/findGiftCardList" to ::giftCards,
    "api/rest/1.0/order/findGiftCard" to ::giftDetail,
    "api/rest/1.0/order/isCreateCode" to ::giftCode,
    "api/rest/1.0/order/createBlessing" to ::giftBlessing,
    "api/rest/1.0/order/findEvaluateComm" to ::waitComment,
    "api/rest/1.0/evaluate/isEvaluate" to ::isEvaluate,
    "api/rest/1.0/evaluate/addall" to ::addReview,
    "api/rest/1.0/evaluate/overEvaluateList" to ::myReviews,
    "api/rest/1.0/evaluate/evaluateDetails" to ::reviewDetail,
    "api/rest/1.0/evaluate/evaluateList" to ::productReviews
)

// ---- cart ----

fun cartAdd(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val k = db.skus[r.s("commodityId")] ?: return fail("商品不存在")
    val row = db.s.carts.firstOrNull { it.userId == u.userId && it.skuId == k.id }
    if ((row?.number ?: 0) + 1 > k.qty) return fail("库存不足")
    if (row != null) row.number++
    else db.s.carts.add(CartRow("sc" + (++db.seq), u.userId, k.id, 1, true, r.s("returnMoneyUserId")))
    return ok("添加购物车成功")
}

fun cartList(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    var total = 0.0
    val list = db.cart(u.userId).mapNotNull { c ->
        val k = db.skus[c.skuId] ?: return@mapNotNull null
        if (c.selected && k.qty > 0) total += k.price * c.number
        ShoppingCarListEntity.Data.Commodity(k.p.activityDescribes.firstOrNull() ?: "", k.p.activityDescribes, k.id,
            k.p.labels.firstOrNull() ?: "", k.p.labels, k.p.name, c.number.toString(), k.size, k.p.thumb,
            money(k.price * c.number), 0, false, if (c.selected) "1" else "2", price(k.originalPrice), price(k.price),
            k.qty.toString(), "", c.shoppingCartId, k.group, 0, k.p.summary, c.returnMoneyUserId)
    }
    return ShoppingCarListEntity("0000", ShoppingCarListEntity.Data(list, money(total)), "成功")
}

/** number "0" removes the row; type "2" sets the given number or, without one, takes one off; type "1" adds one. */
fun cartEdit(r: Req): Any {
    val c = db.s.carts.firstOrNull { it.shoppingCartId == r.s("shoppingCartId") } ?: return fail("购物车中没有该商品")
    val k = db.skus[c.skuId] ?: return fail("商品不存在")
    val number = r.s("number")
    when {
        number == "0" -> db.s.carts.remove(c)
        r.s("type") == "2" && number.isNotEmpty() -> {
            val n = number.toIntOrNull() ?: return fail("数量不正确")
            if (n < 1) return fail("购买数量最小为1")
            if (n > k.qty) return fail("库存不足")
            c.number = n
        }
        r.s("type") == "2" -> {
            if (c.number <= 1) return fail("购买数量最小为1")
            c.number--
        }
        else -> {
            if (c.number + 1 > k.qty) return fail("您最多只能购买${k.qty}件")
            c.number++
        }
    }
    return ok("修改成功")
}

/** type "1" selects the comma-separated rows, "2" unselects them. */
fun cartSelect(r: Req): Any {
    val ids = r.s("shoppingCartId").split(',').map { it.trim() }.filter { it.isNotEmpty() }
    val rows = db.s.carts.filter { it.shoppingCartId in ids }
    if (rows.isEmpty()) return fail("购物车中没有该商品")
    rows.forEach { it.selected = r.s("type") != "2" }
    return ok()
}

fun cartCount(r: Req): Any =
    ShoppingCarCountEntity("0000", ShoppingCarCountEntity.Data(db.cart(r.userId).sumOf { it.number }.toString()), "成功")

/** Buy-now: keeps the commodity and number for the next commit of type "2". */
fun addAtonce(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val k = db.skus[r.s("commodityId")] ?: return fail("商品不存在")
    val n = r.s("number").ifEmpty { r.s("commodityNumber") }.toIntOrNull() ?: 1
    if (n < 1) return fail("至少购买一个")
    if (n > k.qty) return fail("库存不足")
    db.buyNow[u.userId] = Pair(k.id, n)
    return ok()
}

fun bought(userId: String, skuId: String) = db.s.orders.filter { it.userId == userId && it.state != "7" }
    .sumOf { o -> o.items.filter { it.skuId == skuId }.sumOf { it.quantity } }

/** Per-user purchase limit (astrictQty) of each item. */
fun limitCommNum(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    r.list("items").forEach { item ->
        val k = db.skus[item.get("skuId")?.asString ?: ""] ?: return fail("商品不存在")
        val n = item.get("quantity")?.asString?.toIntOrNull() ?: 1
        if (k.p.astrictQty > 0 && bought(u.userId, k.id) + n > k.p.astrictQty) return fail("${k.p.name}每人限购${k.p.astrictQty}件")
    }
    return ok()
}

// ---- orders ----

fun newOrder(u: User, shop: ShopS, deliveryType: String, items: List<OrderItem>, discount: Double = 0.0) = Order(
    orderId = db.nextId("DD"), userId = u.userId, shopId = shop.shopId, state = "1", deliveryType = deliveryType,
    returnType = "1", createTime = Db.time(System.currentTimeMillis()), items = items.toMutableList(), discount = discount,
    selftakeCode = (100000 + (Math.random() * 900000).toInt()).toString()
)

fun settle(o: Order) = o.items.sumOf { it.unitPrice * it.quantity }
fun realTotal(o: Order) = (settle(o) - o.discount).coerceAtLeast(0.0)

/** Commits the selected cart rows (commitType "1") or the buy-now item ("2"). */
fun commitOrder(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val shop = db.shop(r.s("stationId")) ?: return fail("请先选择门店")
    val type = r.s("deliveryType")
    if (type !in listOf("1", "2", "3")) return fail("请选择配送方式")
    val fromCart = r.s("commitType") != "2"
    val rows = if (fromCart) db.cart(u.userId).filter { it.selected }.map { it.skuId to it.number }
    else listOfNotNull(db.buyNow[u.userId])
    if (rows.isEmpty()) return fail("请选择要购买的商品")
    val items = rows.map { (id, n) ->
        val k = db.skus[id] ?: return fail("商品不存在")
        if (n > k.qty) return fail("${k.p.name}库存不足")
        OrderItem(k.id, n, k.price)
    }
    val goods = items.sumOf { it.unitPrice * it.quantity }
    if (type == "1") {
        if (r.s("province").isEmpty()) return fail("请选择收货地址")
        val distance = r.s("distance").toDoubleOrNull() ?: return fail("请选择收货地址")
        if (distance > RANGE_KM) return fail("当前地址已经超出配送范围")
        val least = if (distance < 3) 59 else 99
        if (goods < least) return fail("商品金额满${least}元才可配送")
    }
    var discount = 0.0
    val code = r.list("coupon").firstOrNull()?.get("code")?.asString ?: ""
    val coupon = db.s.coupons.firstOrNull { it.code == code && it.userId == u.userId && code != "" }
    if (code != "") {
        val a = db.s.couponActivities.firstOrNull { it.activity_id == coupon?.activity_id }
        if (coupon == null || a == null || couponStatus(coupon) != "0") return fail("优惠券不可用")
        // the app offers coupons by the basket's original prices, so the condition is checked on those
        val listed = items.sumOf { (db.skus[it.skuId]?.originalPrice ?: it.unitPrice) * it.quantity }
        if (!couponFits(a, items.map { it.skuId }, listed)) return fail("未满足优惠券使用条件")
        discount = a.face_value
        coupon.status = "1"
        coupon.modified = Db.time(System.currentTimeMillis())
    }
    val o = newOrder(u, shop, type, items, discount)
    o.couponCode = code
    o.consigneeName = r.s("consigneeName").ifEmpty { u.nickname }
    o.consigneeMobile = r.s("consigneeMobile").ifEmpty { u.mobile }
    if (type == "1") {
        o.province = r.s("province"); o.city = r.s("city"); o.district = r.s("district"); o.street = r.s("street")
    }
    o.remake = r.s("remake")
    items.forEach { db.skus[it.skuId]!!.qty -= it.quantity }
    if (fromCart) db.s.carts.removeAll { it.userId == u.userId && it.selected } else db.buyNow.remove(u.userId)
    db.s.orders.add(o)
    return PayEntity("0000", PayEntity.Data(o.orderId), "下单成功")
}

/** A paid order waits for shipping or pickup; a paid gift-card order becomes a gift card. */
fun markPaid(o: Order) {
    o.state = "2"
    if (o.deliveryType == "3") {
        db.s.giftCards.add(GiftCard(id = "gc" + (++db.seq), orderId = o.orderId, sendCardUserId = o.userId,
            createTime = System.currentTimeMillis()))
    }
    db.s.cutOrders.firstOrNull { it.orderId == o.orderId }?.state = "3"
}

fun payZero(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    if (o.state != "1") return fail("订单不是待付款状态")
    if (realTotal(o) > 0.0) return fail("订单金额不为零")
    markPaid(o)
    return ok("支付成功")
}

private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

/** WeChat pay parameters for an unpaid order; the order stays unpaid until the payment service reports. */
fun wxPay(r: Req): Any {
    // a bargain order is paid at the price it has reached
    val o = cutPayOrder(r.s("orderId")) ?: return retFail("订单不存在")
    if (o.userId != r.userId) return retFail("订单不属于当前用户")
    if (o.state != "1") return retFail("订单不是待付款状态")
    val nonce = UUID.randomUUID().toString().replace("-", "")
    val stamp = (System.currentTimeMillis() / 1000).toString()
    // This stub builds the prepay id itself from an MD5 of the order id and the timestamp. In
    // WeChat Pay's app payment flow, the prepayid is issued by WeChat's unified order call, so
    // WeChat has no record of an id made this way.
    val prepay = "wx" + md5(o.orderId + stamp).take(28).lowercase()
    val partner = "1900000109"
    val sign = md5("appid=${db.s.wxAppId}&noncestr=$nonce&package=Sign=WXPay&partnerid=$partner&prepayid=$prepay&timestamp=$stamp&key=stubserver")
    return WxPayEntity(WxPayEntity.Data(db.s.wxAppId, nonce, "Sign=WXPay", partner, prepay, sign, stamp), 1)
}

private val tabs = mapOf("unpaid" to listOf("1"), "waitshipments" to listOf("2", "9"), "unconfirmed" to listOf("3"),
    "completed" to listOf("5", "4"), "returnOrder" to listOf("60", "61", "62", "63", "64"), "canceled" to listOf("7"))

fun orderLine(i: OrderItem): OrderEntity.Data.Order.OrderDetail {
    val k = db.skus[i.skuId]
    return OrderEntity.Data.Order.OrderDetail(k?.p?.labels?.firstOrNull() ?: "", k?.p?.activityDescribes?.firstOrNull() ?: "",
        k?.p?.thumb ?: "", false, (k?.p?.name ?: "") + " " + (k?.size ?: ""), i.quantity.toString(), i.skuId, price(i.unitPrice))
}

fun orderList(r: Req): Any {
    val states = tabs[r.s("state")]
    val all = db.s.orders.filter { it.userId == r.userId && (states == null || it.state in states) }.sortedByDescending { it.createTime }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return OrderEntity("0000", OrderEntity.Data(all.size, page(all, pageNo, size).map { o ->
        OrderEntity.Data.Order(o.createTime, o.deliveryType, o.orderId, false, o.items.map { orderLine(it) }, o.orderId,
            money(realTotal(o)), o.remake, o.returnType, o.items.sumOf { it.quantity }.toString(), o.state,
            db.shop(o.shopId)?.shopName ?: "")
    }, pageNo, size, pages(all.size, size)), "成功")
}

fun orderEntity(o: Order, msg: String = "成功"): OrderDetailEntity {
    val shop = db.shop(o.shopId)
    return OrderDetailEntity("0000", OrderDetailEntity.Data(OrderDetailEntity.Data.Orders(
        address = shop?.shopAddress ?: "", city = o.city, consigneeMobile = o.consigneeMobile, consigneeName = o.consigneeName,
        createTime = o.createTime, returnType = o.returnType, deliveryType = o.deliveryType, discountAmount = money(o.discount),
        district = o.district, id = o.orderId, isNewRecord = false, lat = (shop?.lat ?: 0.0).toString(),
        lng = (shop?.lng ?: 0.0).toString(), orderDetail = o.items.map { i ->
            val l = orderLine(i)
            OrderDetailEntity.Data.Orders.OrderDetail(l.activityLable, l.activityRules, l.imageUrl, false, l.itemTitle,
                l.quantity, l.skuId, l.unitPrice)
        }, orderId = o.orderId, province = o.province, realTotal = money(realTotal(o)), remake = o.remake,
        settleAmount = money(settle(o)), skuQuantity = o.items.sumOf { it.quantity }.toString(), state = o.state,
        stationId = o.shopId, stationName = shop?.shopName ?: "", street = o.street, tel = shop?.tel ?: "",
        userName = db.user(o.userId)?.nickname ?: "")), msg)
}

fun orderDetail(r: Req): Any = db.order(r.s("orderId"))?.let { orderEntity(it) } ?: fail("订单不存在")

/** Unpaid and not yet shipped orders can be cancelled; stock and coupon come back. */
fun cancelOrder(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    if (o.state !in listOf("1", "2", "9")) return fail("当前订单状态不能取消")
    if (o.deliveryType == "3" && db.s.giftCards.any { it.orderId == o.orderId && it.state != "1" }) return fail("礼品卡已使用,不能取消")
    o.state = "7"
    o.items.forEach { i -> db.skus[i.skuId]?.let { it.qty += i.quantity } }
    db.s.coupons.firstOrNull { it.code == o.couponCode && o.couponCode != "" }?.status = "0"
    db.s.giftCards.removeAll { it.orderId == o.orderId }
    return orderEntity(o, "订单已取消")
}

/** Finished, cancelled, returned or refused orders can be deleted. */
fun deleteOrder(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    if (o.state !in listOf("5", "7", "60", "63", "64")) return fail("当前订单状态不能删除")
    db.s.orders.remove(o)
    return orderEntity(o, "删除成功")
}

/** A completed order still open for return (returnType "1") goes to review by the shop. */
fun commitReturn(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    if (o.state != "5" || o.returnType != "1") return fail("当前订单不能申请退货")
    o.state = "61"
    o.returnType = "2"
    return ok("退货申请已提交,请等待门店审核")
}

fun qrPng(text: String): String {
    val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
    val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m.get(x, y)) 0x000000 else 0xFFFFFF)
    val out = ByteArrayOutputStream()
    ImageIO.write(img, "png", out)
    return Base64.getEncoder().encodeToString(out.toByteArray())
}

/** Pickup QR for a self-pickup order being prepared or ready, or for a gift card whose code was created. */
fun pickupCode(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    val gift = db.s.giftCards.firstOrNull { it.orderId == o.orderId }
    val allowed = (o.deliveryType == "2" && o.state in listOf("2", "3")) ||
            (o.deliveryType == "3" && gift != null && gift.isCreateCode == "1" && gift.state == "2")
    if (!allowed) return fail("该订单暂无取货码")
    val shop = db.shop(o.shopId)
    return OrderPickUpEntity("0000", OrderPickUpEntity.Data(shop?.shopAddress ?: "", qrPng("PICKUP:${o.orderId}:${o.selftakeCode}"),
        shop?.shopName ?: "", shop?.tel ?: ""), "成功")
}

fun waitItems(userId: String) = db.s.orders.filter { it.userId == userId && it.state in listOf("5", "4") }
    .sortedByDescending { it.createTime }.flatMap { o -> o.items.filter { !it.reviewed }.map { o to it } }

fun overview(userId: String): MineOrderTotalCountEntity.Data {
    val mine = db.s.orders.filter { it.userId == userId && userId != "" }
    fun n(vararg s: String) = mine.count { it.state in s }.toString()
    return MineOrderTotalCountEntity.Data(mine.size.toString(), waitItems(userId).size.toString(), n("3"), n("1"), n("2", "9"))
}

fun hasPaidOrders(r: Req): Any = QueryUserPayOrderCountEntity("0000",
    QueryUserPayOrderCountEntity.Data(db.s.orders.any { it.userId == r.userId && it.state !in listOf("1", "7") }), "成功")

// ---- gift cards ("1" unused, "2" waiting for pickup, "3" used) ----

fun giftCards(r: Req): Any {
    val userId = r.s("sendCardUserId").ifEmpty { r.userId }
    val u = db.user(userId)
    val all = db.s.giftCards.filter { it.sendCardUserId == userId && (r.s("state").isEmpty() || it.state == r.s("state")) }
        .sortedByDescending { it.createTime }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return MyGiftEntity("0000", MyGiftEntity.Data(all.size, page(all, pageNo, size).map { g ->
        val o = db.order(g.orderId)
        MyGiftEntity.Data.Order(g.blessing, g.id, g.isCreateCode, (o?.items ?: mutableListOf()).map { i ->
            val l = orderLine(i)
            MyGiftEntity.Data.Order.OrderDetail(l.activityLable, l.activityRules, l.imageUrl, l.itemTitle, l.quantity, l.skuId, l.unitPrice)
        }, g.orderId, g.receiveCardName, g.receiveCardPhone, g.receiveCardUserId, u?.nickname ?: "", u?.mobile ?: "",
            g.sendCardUserId, (o?.items?.sumOf { it.quantity } ?: 0).toString(), g.state, "")
    }, pageNo, size, pages(all.size, size)), "成功")
}

fun giftDetail(r: Req): Any {
    val g = db.s.giftCards.firstOrNull { it.id == r.s("id") } ?: return fail("礼品卡不存在")
    val o = db.order(g.orderId) ?: return fail("订单不存在")
    val u = db.user(g.sendCardUserId)
    val shop = db.shop(o.shopId)
    val list = MyGiftDetailNewEntity.Data.DataX.OrderList(shop?.shopAddress ?: "", o.consigneeMobile, o.consigneeName,
        o.createTime, o.deliveryType, money(o.discount), o.orderId, false, (shop?.lat ?: 0.0).toString(),
        (shop?.lng ?: 0.0).toString(), o.items.map { i ->
            val l = orderLine(i)
            MyGiftDetailNewEntity.Data.DataX.OrderList.OrderDetail(l.activityLable, l.activityRules, l.imageUrl, false,
                l.itemTitle, l.quantity, l.skuId, l.unitPrice)
        }, o.orderId, money(realTotal(o)), o.remake, o.selftakeCode, money(settle(o)), o.items.sumOf { it.quantity }.toString(),
        o.state, o.shopId, shop?.shopName ?: "", shop?.tel ?: "")
    return MyGiftDetailNewEntity("0000", MyGiftDetailNewEntity.Data(MyGiftDetailNewEntity.Data.DataX(g.blessing, "",
        g.createTime, g.id, g.isCreateCode, false, g.createTime, g.orderId, list, g.receiveCardName, u?.nickname ?: "",
        u?.mobile ?: "", g.sendCardUserId, o.items.sumOf { it.quantity }, g.state)), "成功")
}

/** Creates the pickup code of an unused gift card: it then waits for pickup. */
fun giftCode(r: Req): Any {
    val g = db.s.giftCards.firstOrNull { it.id == r.s("id") } ?: return fail("礼品卡不存在")
    if (g.sendCardUserId != r.userId) return fail("礼品卡不属于当前用户")
    if (g.state == "3") return fail("礼品卡已使用")
    g.isCreateCode = "1"
    g.state = "2"
    return ok("取货码已生成")
}

fun giftBlessing(r: Req): Any {
    val g = db.s.giftCards.firstOrNull { it.id == r.s("id") } ?: return fail("礼品卡不存在")
    if (g.state != "1") return fail("礼品卡已不能赠送")
    g.blessing = r.s("blessing").ifEmpty { "送你一份心意" }
    return ok("祝福语已保存")
}

// ---- reviews ----

fun waitComment(r: Req): Any {
    val all = waitItems(r.userId)
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    // the app compares totalPage with the rows it has shown, so it carries the row total
    return WaitCommentEntity("0000", WaitCommentEntity.Data(page(all, pageNo, size).map { (o, i) ->
        val k = db.skus[i.skuId]
        WaitCommentEntity.Data.Comm(i.skuId, k?.p?.name ?: "", k?.p?.thumb ?: "", false, o.orderId, k?.size ?: "")
    }, all.size, pageNo, size, all.size), "成功")
}

fun isEvaluate(r: Req): Any {
    val o = db.order(r.s("orderId")) ?: return fail("订单不存在")
    val shop = db.shop(o.shopId)
    return IsEvaluateEntity("0000", IsEvaluateEntity.Data(o.deliveryType, if (o.items.count { !it.reviewed } <= 1) "1" else "0",
        "5.0", "5.0", o.shopId, shop?.shopName ?: ""), "成功")
}

fun addReview(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val content = r.s("evaluationContent").trim()
    if (content.isEmpty()) return fail("请填写评论信息")
    val sku = r.s("commodityId")
    var done = 0
    r.s("orderId").split(',').map { it.trim() }.forEach { id ->
        val o = db.order(id)?.takeIf { it.userId == u.userId && it.state in listOf("5", "4") } ?: return@forEach
        val item = o.items.firstOrNull { it.skuId == sku && !it.reviewed } ?: return@forEach
        item.reviewed = true
        done++
        db.s.reviews.add(Review(id = "ev" + (++db.seq), userId = u.userId, commodityId = sku, orderId = o.orderId,
            content = content, communityGrade = r.s("communityGrade").ifEmpty { "5.0" },
            merchantGrade = r.s("merchantGrade").ifEmpty { "5.0" }, logisticsGrade = r.s("logisticsGrade").ifEmpty { "5.0" },
            photo = r.s("Photos"), createTime = Db.time(System.currentTimeMillis()),
            userPhone = r.s("userPhone").ifEmpty { u.mobile }, userPhoto = r.s("userPhoto").ifEmpty { u.avatarUrl },
            userName = r.s("userName").ifEmpty { u.nickname }))
    }
    if (done == 0) return fail("该商品无需评价")
    return ok("评价成功")
}

private class Rv(val r: Review, val k: Sku?, val o: Order?) {
    val name get() = k?.p?.name ?: ""
    val thumb get() = k?.p?.thumb ?: ""
    val delivery get() = o?.deliveryType ?: ""
    val shopId get() = o?.shopId ?: ""
    val shopName get() = db.shop(o?.shopId)?.shopName ?: ""
    val synth get() = String.format(java.util.Locale.US, "%.1f",
        listOf(r.communityGrade, r.merchantGrade, r.logisticsGrade).mapNotNull { it.toDoubleOrNull() }.average())
    val reply get() = if (r.replyContent.isEmpty()) "0" else "1"
}

private fun rv(r: Review) = Rv(r, db.skus[r.commodityId], db.order(r.orderId))

fun myReviews(r: Req): Any {
    val all = db.s.reviews.filter { it.userId == r.userId }.sortedByDescending { it.createTime }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return HasCommentEntity("0000", HasCommentEntity.Data(all.size, all.size, page(all, pageNo, size).map { rv(it) }.map { v ->
        HasCommentEntity.Data.Evaluate(v.r.commodityId, v.thumb, v.r.communityGrade, v.name, v.r.createTime, v.delivery,
            v.r.photo, v.r.content, v.r.id, false, v.reply, "1", v.r.merchantGrade, v.shopId, v.shopName, v.r.orderId, "",
            0, 0, v.synth, v.r.userId, v.r.userPhone, v.r.userPhoto, v.r.replyContent, v.r.replyUserName, v.r.replyDate)
    }, pageNo, size))
}

fun reviewDetail(r: Req): Any {
    val v = rv(db.s.reviews.firstOrNull { it.id == r.s("evaluateId") } ?: return fail("评价不存在"))
    return EvaluationDetailEntity("0000", EvaluationDetailEntity.Data(EvaluationDetailEntity.Data.EvaluateInfo(
        v.r.commodityId, v.thumb, v.r.communityGrade, v.name, v.r.createTime, v.delivery, v.r.photo, v.r.content, v.r.id,
        false, v.reply, "1", v.r.merchantGrade, v.shopId, v.shopName, v.r.orderId, "", 0, 0, v.synth, v.r.userId,
        v.r.userPhone, v.r.userPhoto)))
}

/** Reviews of every spec of the commodity's product; count is the number of pages, as the app reads it. */
fun productReviews(r: Req): Any {
    val group = db.skus[r.s("commodityId")]?.group ?: -1
    val all = db.s.reviews.filter { db.skus[it.commodityId]?.group == group }.sortedByDescending { it.createTime }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return ProductEvaluationEntity("0000", ProductEvaluationEntity.Data(pages(all.size, size), all.size,
        page(all, pageNo, size).map { rv(it) }.map { v ->
            val phone = v.r.userPhone.let { if (it.length == 11) it.take(3) + "****" + it.takeLast(4) else it }
            ProductEvaluationEntity.Data.Evaluate(v.r.commodityId, v.thumb, v.r.communityGrade, v.name, v.r.createTime,
                v.delivery, v.r.photo, v.r.content, v.r.id, false, v.reply, "1", v.r.logisticsGrade, v.r.merchantGrade,
                v.shopId, v.shopName, v.r.orderId, "", 0, 0, v.synth, v.r.userId, phone, v.r.userPhoto,
                v.r.replyUserName, v.r.replyContent, v.r.replyDate)
        }, pageNo, size))
}
