// Stand-in for the shop backend: accounts (SMS codes, WeChat sign-in, binding), wallet,
// the user's own shop, invitations, feedback and help articles.
package stubserver

import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.HelpDetailEntity
import com.company.xiaojiuwo.entity.HelpEntity
import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.entity.LoginEntity
import com.company.xiaojiuwo.entity.UserEntity
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.ui.mine.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.MyInventEntity
import com.company.xiaojiuwo.ui.mine.WalletInfoEntity
import java.util.Random
import java.util.UUID

fun accountRoutes(): Map<String, Handler> = mapOf(
    "a/api/app/sms/code" to ::smsCode,
    "a/api/app/sms/register/code" to ::registerSmsCode,
    "a/api/app/user/login" to ::logIn,
    "a/api/app/user/code" to ::logInWx,
    "a/api/app/user/register" to ::bind,
    "a/api/wallet/info" to ::walletInfo,
    "a/api/wallet/open" to ::walletOpen,
    "api/rest/1.0/userShop/findUserShop" to ::findUserShop,
    "api/rest/1.0/userShop/addUserShopComm" to ::addUserShopComm,
    "api/rest/1.0/commodityActivity/inviteActivity" to ::inviteActivity,
    "api/rest/1.0/commodityActivity/invitedUsersRankingList" to { _: Req -> ranking() },
    "a/api/user/findInvitedUsersList" to ::myInventList,
    "api/rest/1.0/seektable/addFeedback" to ::feedBack,
    "a/api/cms/column/list" to ::help,
    "a/api/cms/article/detail" to ::helpDetail
)

private val random = Random()

private fun phoneOk(mobile: String) = mobile.matches(Regex("1\\d{10}"))

private fun userEntity(u: User, session: String) =
    UserEntity(u.avatarUrl, "registered", u.mobile, u.nickname, session, u.userId)

/** The user with this phone, created on first sign-in. */
private fun userByPhone(mobile: String): User = db.s.users.firstOrNull { it.mobile == mobile }
    ?: User(userId = "u" + (++db.seq), mobile = mobile, nickname = "用户" + mobile.takeLast(4),
        createDate = Db.time(System.currentTimeMillis())).also { db.s.users.add(it) }

private fun codeMatches(mobile: String, code: String): Boolean {
    val sent = db.smsCodes[mobile] ?: return false
    if (sent != code) return false
    db.smsCodes.remove(mobile)
    return true
}

fun smsCode(r: Req): Any {
    val mobile = r.s("mobile")
    if (!phoneOk(mobile)) return retFail("手机号格式不正确")
    val code = (100000 + random.nextInt(900000)).toString()
    db.smsCodes[mobile] = code
    return CodeEntity(CodeEntity.Data(code), 1)
}

fun registerSmsCode(r: Req): Any {
    if (!db.sessions.containsKey(r.s("session"))) return retFail("会话已失效,请重新微信登录")
    return smsCode(r)
}

fun logIn(r: Req): Any {
    val mobile = r.s("mobile")
    if (!phoneOk(mobile) || !codeMatches(mobile, r.s("code"))) return retFail("用户名或验证码输入错误")
    return LoginEntity(userEntity(userByPhone(mobile), UUID.randomUUID().toString()), 1)
}

/** The WeChat login code is taken as an opaque token of the WeChat account. */
fun logInWx(r: Req): Any {
    val token = r.s("code")
    if (token.isEmpty()) return retFail("授权码为空")
    val session = UUID.randomUUID().toString().replace("-", "")
    val u = db.s.users.firstOrNull { it.wx == token }
    if (u != null) return WxLoginEntity(userEntity(u, session), 1)
    db.sessions[session] = token
    return WxLoginEntity(UserEntity("", "unregistered", "", "", session, ""), 1)
}

fun bind(r: Req): Any {
    val token = db.sessions[r.s("session")] ?: return retFail("会话已失效,请重新微信登录")
    val mobile = r.s("mobile")
    if (!phoneOk(mobile) || !codeMatches(mobile, r.s("code"))) return retFail("验证码输入错误")
    val u = userByPhone(mobile)
    u.wx = token
    db.sessions.remove(r.s("session"))
    return BindPhoneEntity(userEntity(u, r.s("session")), 1)
}

// ---- wallet and the user's shop ----

fun walletInfo(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("用户不存在")
    return WalletInfoEntity(WalletInfoEntity.Data(u.balance, u.passwordState, 0f, u.walletState, u.userId), 1)
}

fun walletOpen(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("用户不存在")
    if (u.walletState == 1) return retFail("钱包已开通")
    u.walletState = 1
    return BaseResponseTwoEntity(1, "开通成功")
}

fun findUserShop(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("用户不存在")
    return FindUserShopEntity("0000", FindUserShopEntity.Data(
        FindUserShopEntity.Data.ResultShopUser(false, u.shopAudit, u.failedCause, u.shopValid)))
}

fun addUserShopComm(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val k = db.skus[r.s("commodityId")] ?: return fail("商品不存在")
    if (u.shopAudit != "2") return fail("您还没有开通店铺")
    if (db.s.userShopComms.any { it.userId == u.userId && it.skuId == k.id }) return fail("该商品已在您的店铺中")
    db.s.userShopComms.add(Follow(u.userId, k.id))
    return ok("添加成功")
}

// ---- invitations ----

private fun invited(userId: String) = db.s.users.filter { it.invitedBy == userId && userId != "" }

private fun rankedInviters() = db.s.users.map { it to invited(it.userId).size }.filter { it.second > 0 }
    .sortedByDescending { it.second }

fun inviteActivity(r: Req): Any {
    val u = db.user(r.userId) ?: return fail("请先登录")
    val a = db.s.inviteActivity
    val mine = invited(u.userId)
    val reached = a.stages.count { mine.size >= it }
    val next = a.stages.firstOrNull { mine.size < it }
    val rank = rankedInviters().indexOfFirst { it.first.userId == u.userId }
    return InventGiftEntity("0000", InventGiftEntity.Data(
        activityType = a.type, activtyName = a.name, avtivityContent = a.contents.toMutableList(),
        couponNum = reached.toString(), endTime = a.endTime, explain = a.explain,
        ranking = if (rank < 0) "0" else (rank + 1).toString(), stageNum = reached.toString(), startTime = a.startTime,
        userHaveCoupon = if (reached > 0) "1" else "0", userList = mine.map { it.avatarUrl }.toMutableList(),
        userNum = mine.size.toString(), userNumNext = ((next ?: mine.size) - mine.size).toString()
    ), "成功")
}

fun ranking(): Any = InvitedUsersRankingListEntity("0000", InvitedUsersRankingListEntity.Data(
    rankedInviters().mapIndexed { i, (u, n) ->
        InvitedUsersRankingListEntity.Data.Users(n, u.mobile.take(3) + "****" + u.mobile.takeLast(4), i + 1, u.nickname)
    }.toMutableList()), "成功")

fun myInventList(r: Req): Any {
    val u = db.user(r.userId) ?: return retFail("用户不存在")
    val list = invited(u.userId).map { MyInventEntity.Data.User(it.createDate, false, it.mobile, it.avatarUrl, it.nickname) }
    return MyInventEntity(MyInventEntity.Data(list, list.size), 1)
}

// ---- feedback and help ----

fun feedBack(r: Req): Any {
    val content = r.s("content").trim()
    if (content.isEmpty()) return fail("请填写反馈内容")
    db.feedbacks.add(Feedback(r.s("userName"), r.s("mobile"), content, r.s("type"), Db.time(System.currentTimeMillis())))
    return ok("提交成功,感谢您的反馈")
}

fun help(r: Req): Any = HelpEntity(HelpEntity.Data(db.s.helpColumns.filter { r.s("type").isEmpty() || it.type == r.s("type") }
    .map { HelpEntity.Data.Column(it.id, it.name) }), 1)

fun helpDetail(r: Req): Any {
    val c = db.s.helpColumns.firstOrNull { it.id == r.s("column_id") } ?: return retFail("文章不存在")
    return HelpDetailEntity(HelpDetailEntity.Data(c.content), 1)
}
