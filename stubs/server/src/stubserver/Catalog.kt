// Stand-in for the shop backend: home page, categories, products, search, activities,
// new-user gifts, points goods and follows.
package stubserver

import com.company.xiaojiuwo.entity.Banner
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.HomeBannerEntity
import com.company.xiaojiuwo.entity.HomeCutBannerEntity
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.entity.HotAndHistorySearchEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.MyCollectListEntity
import com.company.xiaojiuwo.entity.NewPersonEntity
import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.entity.SecondClassifyListEntity

fun catalogRoutes(): Map<String, Handler> = mapOf(
    "api/rest/1.0/banner/list" to ::banners,
    "api/rest/1.0/home/firstClassifyList" to { _: Req -> firstClassifies() },
    "api/rest/1.0/home/secondClassifyList" to ::secondClassifies,
    "api/rest/1.0/commodity/commodityLabel" to { _: Req -> labels() },
    "api/rest/1.0/commodity/commodityList" to ::productList,
    "api/rest/1.0/commodity/details" to ::productDetail,
    "api/rest/1.0/seektable/hot" to ::searchInfo,
    "api/rest/1.0/seektable/clearHistory" to ::clearHistory,
    "api/rest/1.0/commodityActivity/commodityListSY" to ::homeSection,
    "api/rest/1.0/commodityActivity/commodityList" to ::activityCommodities,
    "api/rest/1.0/commodityActivity/activityListTab" to { _: Req -> findTabs() },
    "api/rest/1.0/commodity/newUser" to ::newUserGift,
    "a/api/credit/commodity/list" to ::pointGoods,
    "a/api/app/activityHelpComm/listPhoto" to ::cutBanner,
    "api/rest/1.0/collectCommodity/collect" to ::collect,
    "api/rest/1.0/collectCommodity/collectList" to ::collectList
)

// ---- commodity shapes ----

fun sold(skuId: String): Int = db.s.orders.filter { it.state !in listOf("1", "7") }
    .sumOf { o -> o.items.filter { it.skuId == skuId }.sumOf { it.quantity } }

fun score(skuId: String): String {
    val grades = db.s.reviews.filter { it.commodityId == skuId }.mapNotNull { it.communityGrade.toDoubleOrNull() }
    return if (grades.isEmpty()) "5.0" else String.format(java.util.Locale.US, "%.1f", grades.average())
}

fun listCommodity(k: Sku) = ProductListEntity.Data.Commodity(
    activityDescribe = k.p.activityDescribes.firstOrNull() ?: "", activityDescribes = k.p.activityDescribes,
    commodityId = k.id, commodityLabel = k.p.labels.firstOrNull() ?: "", commodityLabels = k.p.labels,
    commodityName = k.p.name, commoditySize = k.size, commodityThumb = k.p.thumb, cumulativeNum = sold(k.id).toString(),
    end = 0, isNewRecord = false, originalPrice1 = price(k.originalPrice), price = price(k.price), qty = k.qty.toString(),
    sort = k.group, str = 0, summary = k.p.summary
)

fun activityCommodity(k: Sku) = FindListEntity.Data.Activity.Commodity(
    commodityId = k.id, commodityLabel = k.p.labels.firstOrNull() ?: "", commodityLabels = k.p.labels,
    commodityName = k.p.name, commoditySize = k.size, commodityUrl = k.p.thumb, inventory = k.qty, isNewRecord = false,
    originalPrice = price(k.originalPrice), retailPrice = price(k.price), synopsis = k.p.summary
)

fun activitySkus(a: ActivityS, classifyId: String = ""): List<Sku> {
    val ids = if (classifyId.isEmpty()) a.classifies.flatMap { it.commodities } else
        a.classifies.filter { it.id == classifyId }.flatMap { it.commodities }
    return ids.distinct().mapNotNull { db.skus[it] }
}

// ---- home ----

/** Without a type the home carousel (type "1"); {"type":"6"} gives the activity tiles. */
fun banners(r: Req): Any {
    val type = r.s("type").ifEmpty { "1" }
    val list = db.s.banners.filter { it.type == type }.map { b ->
        Banner(b.activity, b.picture, b.carouselType, b.comm, b.link?.let { BackendServer.gson.toJson(it) } ?: "")
    }
    return HomeBannerEntity("0000", HomeBannerEntity.Data(list), "成功")
}

fun firstClassifies(): Any = HomeFirstClassifyList("0000", HomeFirstClassifyList.Data(db.s.firstClassifies.map {
    HomeFirstClassifyList.Data.FirstClassify(it.id, it.name, it.thumb)
}))

fun secondClassifies(r: Req): Any {
    val first = db.s.firstClassifies.firstOrNull { it.id == r.s("firstClassifyId") } ?: return fail("分类不存在")
    return SecondClassifyListEntity("0000", SecondClassifyListEntity.Data(first.seconds.map {
        SecondClassifyListEntity.Data.SecondClassify(false, it.id, it.name, it.photo)
    }), "成功")
}

fun labels(): Any = ProductFilterEntity("0000", ProductFilterEntity.Data(db.s.labels.map {
    ProductFilterEntity.Data.CommodityLabel(false, it.label, it.value)
}), "成功")

/** Home featured section by activity type ("type", or "activityType" as HomeFragment names it). */
fun homeSection(r: Req): Any {
    val type = r.s("type").ifEmpty { r.s("activityType") }
    val a = db.s.activities.firstOrNull { it.section == type && type != "" } ?: return fail("没有该栏目")
    val size = r.i("pageSize", 7).let { if (it <= 0) 7 else it }
    return HomeJpEntity("0000", HomeJpEntity.Data(HomeJpEntity.Data.Activity(
        a.classifies.map { HomeJpEntity.Data.Activity.ActivityX(it.id) }, a.photo, activitySkus(a).take(size).map { k ->
            HomeJpEntity.Data.Activity.Commodity(k.id, k.p.labels.firstOrNull() ?: "", k.p.labels, k.p.name, k.size,
                k.p.thumb, k.qty, false, price(k.originalPrice), price(k.price), k.p.summary)
        })))
}

/** One activity's commodities of one classify (the first when none is given). */
fun activityCommodities(r: Req): Any {
    val a = db.s.activities.firstOrNull { it.id == r.s("activityId") } ?: return fail("活动不存在")
    val classify = r.s("activityClassifyId").ifEmpty { a.classifies.firstOrNull()?.id ?: "" }
    return HomeLifeInfoEntity("0000", HomeLifeInfoEntity.Data(HomeLifeInfoEntity.Data.Activity(
        a.classifies.map { HomeLifeInfoEntity.Data.Activity.ActivityX(it.id, it.name) }, a.photo, activitySkus(a, classify).map { k ->
            HomeLifeInfoEntity.Data.Activity.Commodity(k.id, k.p.labels, k.p.name, k.size, k.p.thumb, k.qty, price(k.price))
        })))
}

fun findTabs(): Any = FindListEntity("0000", FindListEntity.Data(db.s.activities.filter { it.find }.map { a ->
    FindListEntity.Data.Activity(a.name, a.photo, activitySkus(a).map { activityCommodity(it) }, a.id, false)
}), "成功")

fun cutBanner(r: Req): Any {
    val all = db.s.cutActivities
    val size = r.i("page_size", 10)
    return HomeCutBannerEntity(HomeCutBannerEntity.Data(page(all, r.i("page"), size, true).map { c ->
        val k = db.skus[c.commId]
        HomeCutBannerEntity.Data.CutData(c.activityId, c.activityName, c.activityPhoto, c.browseNum.toString(),
            k?.p?.name ?: "", k?.p?.thumb ?: "", k?.p?.first ?: "", price(c.floorPrice), c.commId, k?.p?.name ?: "",
            price(k?.price ?: 0.0), c.activityId, db.s.cutOrders.count { it.activityId == c.activityId }.toString())
    }, r.i("page"), size, all.size, pages(all.size, size)), 1)
}

// ---- products ----

fun productList(r: Req): Any {
    val first = r.s("firstClassifyId")
    val second = r.s("secondClassifyId")
    val content = r.s("content").trim()
    val names = db.s.firstClassifies.associate { it.id to it.name } + db.s.firstClassifies.flatMap { it.seconds }.associate { it.id to it.name }
    var list = db.skus.values.filter { k ->
        (first.isEmpty() || k.p.first == first) && (second.isEmpty() || k.p.second == second) &&
                (content.isEmpty() || listOf(k.p.name, k.size, k.p.summary, names[k.p.first] ?: "", names[k.p.second] ?: "")
                    .plus(k.p.labels).any { it.contains(content, true) })
    }
    if (r.s("isHaveGoods") == "1") list = list.filter { it.qty > 0 }
    val label = r.s("labelingId")
    if (label.isNotEmpty()) {
        val wanted = db.s.labels.filter { it.value == label || it.label == label }.map { it.label } + label
        list = list.filter { k -> k.p.labels.any { it in wanted } }
    }
    val ratio = { k: Sku -> if (k.originalPrice > 0) k.price / k.originalPrice else 1.0 }
    list = when {
        r.s("priceRank") == "1" -> list.sortedBy { it.price }
        r.s("priceRank") == "2" -> list.sortedByDescending { it.price }
        r.s("discountRank") == "1" -> list.sortedBy(ratio)
        r.s("discountRank") == "2" -> list.sortedByDescending(ratio)
        else -> list
    }
    val u = db.user(r.userId)
    if (content.isNotEmpty() && u != null) {
        val h = db.history.getOrPut(u.userId) { mutableListOf() }
        h.remove(content)
        h.add(0, content)
        while (h.size > 10) h.removeAt(h.size - 1)
    }
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    // count is read by the app as a number of pages (paging stops once pageNo reaches it)
    return ProductListEntity("0000", ProductListEntity.Data(page(list, pageNo, size).map { listCommodity(it) },
        pages(list.size, size), pageNo, size), "成功")
}

fun isAddShop(userId: String, skuId: String): String {
    val u = db.user(userId) ?: return "4"
    if (u.shopAudit != "2") return "4"
    return if (db.s.userShopComms.any { it.userId == u.userId && it.skuId == skuId }) "2" else "1"
}

fun productDetail(r: Req): Any {
    val k = db.skus[r.s("commodityId")] ?: return fail("商品不存在")
    val p = k.p
    val collected = db.s.follows.any { it.userId == r.userId && it.skuId == k.id }
    val info = ProductDetailEntity.Data.CommodityInfo1(
        activityDescribe = p.activityDescribes.firstOrNull() ?: "", activityDescribes = p.activityDescribes,
        commodityLabels = p.labels, averageScore = score(k.id), astrictPrice = price(k.price),
        carouselPhoto1 = p.photos.getOrElse(0) { "" }, carouselPhoto2 = p.photos.getOrElse(1) { "" },
        carouselPhoto3 = p.photos.getOrElse(2) { "" }, commodityId = k.id, commodityLabel = p.labels.firstOrNull() ?: "",
        commodityName = p.name, commoditySize = k.size, commodityNumber = "1", commodityThumb = p.thumb,
        detailsPhoto1 = p.details.getOrElse(0) { "" }, detailsPhoto2 = p.details.getOrElse(1) { "" },
        detailsPhoto3 = p.details.getOrElse(2) { "" }, detailsPhoto4 = p.details.getOrElse(3) { "" },
        detailsPhoto5 = p.details.getOrElse(4) { "" }, end = 0, isCollect = if (collected) "1" else "2",
        isNewRecord = false, originalPrice1 = price(k.originalPrice), price = price(k.price), qty = k.qty.toString(),
        sort = k.group, str = 0, summary = p.summary, isReturnMoney = if (p.returnMoney.isEmpty()) "2" else "1",
        returnMoney = p.returnMoney
    )
    val sizes = db.skus.values.filter { it.group == k.group }.map {
        ProductDetailEntity.Data.Size(it.id, it.p.labels.firstOrNull() ?: "", it.size, 0, false, 0, 0)
    }
    return ProductDetailEntity("0000", ProductDetailEntity.Data(info, sizes, isAddShop(r.userId, k.id), db.s.rebateSwitch), "成功")
}

// ---- search ----

private fun searchEntity(userId: String) = HotAndHistorySearchEntity("0000", HotAndHistorySearchEntity.Data(
    (db.history[userId] ?: listOf<String>()).map { HotAndHistorySearchEntity.Data.Hot(it) }.toMutableList(),
    db.s.hotSearches.map { HotAndHistorySearchEntity.Data.Hot(it) }.toMutableList()))

fun searchInfo(r: Req): Any = searchEntity(r.userId)

fun clearHistory(r: Req): Any {
    db.history.remove(r.userId)
    return searchEntity(r.userId)
}

// ---- new-user gift, points goods ----

fun newUserGift(r: Req): Any {
    val a = db.s.activities.firstOrNull { it.id == r.s("activityId") } ?: return fail("活动不存在")
    val all = activitySkus(a)
    val pageNo = r.i("pageNo", 1).coerceAtLeast(1)
    val size = r.i("pageSize", 10)
    return NewPersonEntity("0000", NewPersonEntity.Data(a.photo, page(all, pageNo, size).map { k ->
        NewPersonEntity.Data.Commodity(k.p.activityDescribes.firstOrNull() ?: "", price(k.price), k.p.astrictQty.toString(),
            k.id, k.p.labels.firstOrNull() ?: "", k.p.labels, k.p.name, k.size, k.p.thumb, 0, false,
            price(k.originalPrice), price(k.price), k.qty.toString(), k.group, 0, k.p.summary)
    }, pages(all.size, size), pageNo, size), "成功")
}

fun pointGoods(r: Req): Any {
    val type = r.s("commodityType")
    val all = db.s.pointGoods.filter { type.isEmpty() || it.commodityType == type }
    val pageNo = r.i("pageNo")
    val size = r.i("pageSize", 10)
    return PointMallEntity(PointMallEntity.Data(page(all, pageNo, size, true).map { g ->
        PointMallEntity.Data.PointData(g.photos.getOrElse(0) { "" }, g.photos.getOrElse(1) { "" }, g.photos.getOrElse(2) { "" },
            g.commodityId, g.commodityName, g.couponAmount, g.couponType, g.credit, g.creditCommodityId,
            g.creditCommodityImage, g.creditCommodityName)
    }, pageNo, size, all.size, pages(all.size, size)), 1)
}

// ---- follows ----

/** collectType "1" follows, "2" unfollows; answers the Mine counters as the app parses them. */
fun collect(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val k = db.skus[r.s("commodity")] ?: return fail("商品不存在")
    val has = db.s.follows.any { it.userId == u.userId && it.skuId == k.id }
    val msg = if (r.s("collectType") == "2") {
        if (!has) return fail("尚未关注该商品")
        db.s.follows.removeAll { it.userId == u.userId && it.skuId == k.id }
        "取消关注成功"
    } else {
        if (has) return fail("已关注该商品")
        db.s.follows.add(Follow(u.userId, k.id))
        "关注成功"
    }
    return MineOrderTotalCountEntity("0000", overview(u.userId), msg)
}

fun collectList(r: Req): Any {
    val items = db.s.follows.filter { it.userId == r.userId }.reversed().mapNotNull { f -> db.skus[f.skuId] }.map { k ->
        MyCollectListEntity.Data.Item(k.id, MyCollectListEntity.Data.Item.CommodityJoin(k.p.name, k.size, false,
            k.qty.toString(), price(k.price)), k.p.labels.firstOrNull() ?: "", k.p.thumb, 0, k.id, false,
            price(k.originalPrice), k.group, 0)
    }
    return MyCollectListEntity("0000", MyCollectListEntity.Data(items), "成功")
}
