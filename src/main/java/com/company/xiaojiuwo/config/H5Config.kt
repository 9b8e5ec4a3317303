/*
 * Builds the addresses of the app's H5 pages: each public function names a page path under one
 * host and hands its arguments, in order, to a private builder that appends them as an encoded
 * query string.
 */
package com.company.xiaojiuwo.config

import android.net.Uri

/**
 * Addresses of the H5 pages opened in WebViewActivity. Each page gets its parameters in the query
 * string; a null parameter is sent empty.
 */
object H5Config {

    private const val H5_HOST = "https://mall.store.example/h5/"

    /**
     * The "?" prefix is added before the first pair, and each value goes through Uri.encode, so a
     * space or & in a nickname cannot break the query; for example getMemberCardH5Url("42") gives
     * the host plus mine/member-card.html?userId=42.
     */
    private fun url(page: String, vararg params: Pair<String, String?>): String =
        H5_HOST + page + params.joinToString("&", "?") { "${it.first}=${Uri.encode(it.second ?: "")}" }

    fun getIntegralMallH5Url(shopId: String?, userId: String?, avatarUrl: String?, nickname: String?): String =
        url("integral/index.html", "shopId" to shopId, "userId" to userId, "avatarUrl" to avatarUrl, "nickname" to nickname)

    fun getRecommendH5Url(shopId: String?, userId: String?): String =
        url("recommend/index.html", "shopId" to shopId, "userId" to userId)

    fun getProductDetailH5Url(commodityId: String?): String =
        url("product/detail.html", "commodityId" to commodityId)

    fun getMemberCardH5Url(userId: String?): String =
        url("mine/member-card.html", "userId" to userId)

    fun getWalletH5Url(userId: String?, phone: String?): String =
        url("wallet/index.html", "userId" to userId, "phone" to phone)

    fun getSetPayPasswordH5Url(userId: String?, phone: String?): String =
        url("wallet/set-password.html", "userId" to userId, "phone" to phone)

    /**
     * isAudit and failedCause are passed through as given, so the page decides how to show the
     * audit result.
     */
    fun getCheckStatusH5Url(shopId: String?, userId: String?, nickname: String?, isAudit: String?, failedCause: String?): String =
        url(
            "store/check-status.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname,
            "isAudit" to isAudit, "failedCause" to failedCause
        )

    fun getUserStoreH5Url(shopId: String?, userId: String?, nickname: String?, extra: String?): String =
        url("store/index.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "extra" to extra)

    fun getRegisterH5Url(shopId: String?, userId: String?, nickname: String?, phone: String?): String =
        url("store/register.html", "shopId" to shopId, "userId" to userId, "nickname" to nickname, "phone" to phone)
}
