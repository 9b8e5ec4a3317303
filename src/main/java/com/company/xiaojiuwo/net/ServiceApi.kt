/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so each method maps one server path
 * to a typed response wrapped in LiveData. Requests take one of three shapes: an object sent as
 * the @Body, a single "params" string sent as a query parameter, or @FormUrlEncoded fields for the
 * evaluation endpoints. Retrofit only returns LiveData if a call adapter for LiveData is
 * registered on the instance that builds this interface. Paths have no leading slash, so they
 * resolve under the base URL's path, which must end in "/".
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData

import com.company.xiaojiuwo.entity.AddAddressEntity
import com.company.xiaojiuwo.entity.AddressListEntity
import com.company.xiaojiuwo.entity.BaseResponseEntity
import com.company.xiaojiuwo.entity.BaseResponseTwoEntity
import com.company.xiaojiuwo.entity.BindPhoneEntity
import com.company.xiaojiuwo.entity.CodeEntity
import com.company.xiaojiuwo.entity.CouponListEntity
import com.company.xiaojiuwo.entity.CutActiveEntity
import com.company.xiaojiuwo.entity.CutDetailEntity
import com.company.xiaojiuwo.entity.CutOrderDetailEntity
import com.company.xiaojiuwo.entity.CutPriceEntity
import com.company.xiaojiuwo.entity.EditAddressEntity
import com.company.xiaojiuwo.entity.EvaluationDetailEntity
import com.company.xiaojiuwo.entity.FindListEntity
import com.company.xiaojiuwo.entity.HasCommentEntity
import com.company.xiaojiuwo.entity.HelpDetailEntity
import com.company.xiaojiuwo.entity.HelpEntity
import com.company.xiaojiuwo.entity.HomeBannerEntity
import com.company.xiaojiuwo.entity.HomeBannerInfoEntity
import com.company.xiaojiuwo.entity.HomeCutBannerEntity
import com.company.xiaojiuwo.entity.HomeFirstClassifyList
import com.company.xiaojiuwo.entity.HomeJpEntity
import com.company.xiaojiuwo.entity.HomeLifeInfoEntity
import com.company.xiaojiuwo.entity.HotAndHistorySearchEntity
import com.company.xiaojiuwo.entity.IfHasCouponEntity
import com.company.xiaojiuwo.entity.InventGiftEntity
import com.company.xiaojiuwo.entity.InvitedUsersRankingListEntity
import com.company.xiaojiuwo.entity.IsEvaluateEntity
import com.company.xiaojiuwo.entity.IsYourCityOpenEntity
import com.company.xiaojiuwo.entity.LoginEntity
import com.company.xiaojiuwo.entity.MineOrderTotalCountEntity
import com.company.xiaojiuwo.entity.MyCollectListEntity
import com.company.xiaojiuwo.entity.MyCouponEntity
import com.company.xiaojiuwo.entity.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.entity.MyGiftDetailNewEntity
import com.company.xiaojiuwo.entity.MyGiftEntity
import com.company.xiaojiuwo.entity.NewPersonEntity
import com.company.xiaojiuwo.entity.OrderDetailEntity
import com.company.xiaojiuwo.entity.OrderEntity
import com.company.xiaojiuwo.entity.OrderPickUpEntity
import com.company.xiaojiuwo.entity.PointMallEntity
import com.company.xiaojiuwo.entity.ProductDetailEntity
import com.company.xiaojiuwo.entity.ProductEvaluationEntity
import com.company.xiaojiuwo.entity.ProductFilterEntity
import com.company.xiaojiuwo.entity.ProductListEntity
import com.company.xiaojiuwo.entity.QueryUserPayOrderCountEntity
import com.company.xiaojiuwo.entity.SecondClassifyListEntity
import com.company.xiaojiuwo.entity.ShopCityEntity
import com.company.xiaojiuwo.entity.ShopDistanceEntity
import com.company.xiaojiuwo.entity.ShopListEntity
import com.company.xiaojiuwo.entity.ShoppingCarCountEntity
import com.company.xiaojiuwo.entity.ShoppingCarListEntity
import com.company.xiaojiuwo.entity.WaitCommentEntity
import com.company.xiaojiuwo.entity.WxLoginEntity
import com.company.xiaojiuwo.entity.WxPayEntity
import com.company.xiaojiuwo.manager.wx.PayBean
import com.company.xiaojiuwo.ui.coupon.CouponAcquireBean
import com.company.xiaojiuwo.ui.coupon.CouponListBean
import com.company.xiaojiuwo.ui.coupon.MyCouponBean
import com.company.xiaojiuwo.ui.cutprice.CutActiveBean
import com.company.xiaojiuwo.ui.cutprice.CutJustAttentionEntity
import com.company.xiaojiuwo.ui.heip.DetailInfo
import com.company.xiaojiuwo.ui.heip.HelpTypeBean
import com.company.xiaojiuwo.ui.home.CutBean
import com.company.xiaojiuwo.ui.logandregister.BindPhoneBean
import com.company.xiaojiuwo.ui.logandregister.GetCodeBean
import com.company.xiaojiuwo.ui.logandregister.LoginBean
import com.company.xiaojiuwo.ui.logandregister.LoginWxBean
import com.company.xiaojiuwo.ui.logandregister.RegisterCodeBean
import com.company.xiaojiuwo.ui.mine.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.MyInventEntity
import com.company.xiaojiuwo.ui.mine.UserIdBean
import com.company.xiaojiuwo.ui.mine.WalletInfoEntity
import com.company.xiaojiuwo.ui.pointsmall.PointMallBean
import com.company.xiaojiuwo.ui.setting.AddAddressBean
import com.company.xiaojiuwo.ui.setting.AddressListBean
import com.company.xiaojiuwo.ui.setting.DefaultAddressBean
import com.company.xiaojiuwo.ui.setting.EditAddressBean
import com.company.xiaojiuwo.ui.topay.IfHasCouponBean
import com.company.xiaojiuwo.ui.topay.PayEntity

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceApi{

    // 验证码登录
    @POST("a/api/app/user/login")
    fun logIn(@Body loginBean: LoginBean): LiveData<LoginEntity>

    // 微信登录接口
    @POST("a/api/app/user/code")
    fun logInWx(@Body loginWxBean: LoginWxBean): LiveData<WxLoginEntity>

    // 获取短信验证码接口
    @POST("a/api/app/sms/code")
    fun smsCode(@Body getCodeBean: GetCodeBean): LiveData<CodeEntity>

    // 注册时获取短信验证码接口
    @POST("a/api/app/sms/register/code")
    fun registerSmsCode(@Body registerCodeBean: RegisterCodeBean): LiveData<CodeEntity>

    // 绑定用户信息---注册接口
    @POST("a/api/app/user/register")
    fun bind(@Body bindPhoneBean: BindPhoneBean): LiveData<BindPhoneEntity>

    // 首页轮播图
    @GET("api/rest/1.0/banner/list")
    fun banner(): LiveData<HomeBannerEntity>
    // 获取首页帮砍轮播图
    @POST("a/api/app/activityHelpComm/listPhoto")
    fun cutInfo(@Body cutBean: CutBean): LiveData<HomeCutBannerEntity>
    // 获取活动优惠券列表
    @POST("a/api/app/coupon/activity")
    fun coupon(@Body couponListData: CouponListBean): LiveData<CouponListEntity>
    // 获取我的优惠券(已使用、未使用、已失效)
    @POST("a/api/coupon/list")
    fun myCouponList(@Body myCouponBean: MyCouponBean): LiveData<MyCouponEntity>
    //领取优惠券
    @POST("a/api/coupon/acquire")
    fun couponAcquire(@Body couponAcquireBean: CouponAcquireBean): LiveData<CouponListEntity>
    // 获取首页新人有礼信息
    @GET("api/rest/1.0/commodity/newUser")
    fun giftInfo(@Query("params") params: String?):LiveData<NewPersonEntity>

    // 获取首页精品商品列表
    @POST("api/rest/1.0/commodityActivity/commodityListSY")
    fun homeJp(@Query("params") params: String?): LiveData<HomeJpEntity>

    // 获取首页轮播栏目
    @GET("api/rest/1.0/home/firstClassifyList")
    fun firstClassifyList(): LiveData<HomeFirstClassifyList>

    // 获取首页年货，帮砍，零食下二三的分类
    @GET("api/rest/1.0/home/secondClassifyList")
    fun secondClassifyList(@Query("params") params: String?):LiveData<SecondClassifyListEntity>

    // 获取商品分类（右侧）
    @GET("api/rest/1.0/commodity/commodityLabel")
    fun productFilter(): LiveData<ProductFilterEntity>

    // 获取生活日志嗟商品列表
    @GET("api/rest/1.0/commodity/commodityList")
    fun productList(@Query("params") params: String?): LiveData<ProductListEntity>

    // 获取商品详情
    @GET("api/rest/1.0/commodity/details")
    fun productDetail(@Query("params") params: String?): LiveData<ProductDetailEntity>

    // 获取热搜和历史搜索
    @GET("api/rest/1.0/seektable/hot")
    fun searchInfo(@Query("params") params: String?): LiveData<HotAndHistorySearchEntity>

    // 清空历史搜索
    @GET("api/rest/1.0/seektable/clearHistory")
    fun clearHistory(@Query("params") params: String?): LiveData<HotAndHistorySearchEntity>

    // 添加到购物车
    @GET("api/rest/1.0/shoppingCartNew/add")
    fun addToShoppingCar(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 查询购物车中的商品
    @GET("api/rest/1.0/shoppingCartNew/newFind")
    fun shoppingCarQuery(@Query("params") params: String?): LiveData<ShoppingCarListEntity>

    // 编辑购物车中的商品数量
    @GET("api/rest/1.0/shoppingCartNew/edit")
    fun removeProduct(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 购物车中多选
    @GET("api/rest/1.0/shoppingCartNew/isSelect")
    fun isSelect(@Query("shoppingCartId") shoppingIds: String,
                 @Query("type") type: String): LiveData<BaseResponseEntity>

    // 获取用户购物车数量
    @GET("api/rest/1.0/shoppingCartNew/number")
    fun getShoppingCarTotalCount(@Query("params") params: String?): LiveData<ShoppingCarCountEntity>

    //立即购买
    @POST("api/rest/1.0/shoppingCartNew/addAtonce")
    fun addAtonce(@Query("params") params: String?): LiveData<BaseResponseEntity>

    //我的点斗劵信息
    @POST("api/rest/1.0/order/findGiftCardList")
    fun myGiftInfo(@Query("params") params: String?): LiveData<MyGiftEntity>

    // 创建订单
    @POST("api/rest/1.0/order/commitH5")
    fun commitOrder(@Query("params") commitData: String): LiveData<PayEntity>

    // 订单金额为零时的支付
    @POST("api/rest/1.0/order/orderPriceZero")
    fun orderPayPriceZero(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 获取地址列表
    @POST("a/api/address/list")
    fun addressList(@Body data: AddressListBean): LiveData<AddressListEntity>

    // 添加地址信息
    @POST("a/api/h5/address/edit")
    fun addAddress(@Body data: AddAddressBean): LiveData<AddAddressEntity>

    // 编辑地址查询详情
    @POST("a/api/address/detail")
    fun editAddressInfo(@Body editAddressBean: EditAddressBean): LiveData<EditAddressEntity>

    //删除或设置默認地址
    @POST("a/api/address/define")
    fun setDefaultOrDeleteAddress( @Body defaultAndDeleteAddress:DefaultAddressBean):LiveData<AddAddressEntity>

    // 订单列表
    @POST("api/rest/1.0/order/list")
    fun orderInfo(@Query("params") data: String): LiveData<OrderEntity>

    // 获取会员点斗劵列表信息
    @POST("a/api/credit/commodity/list")
    fun creditCommodity(@Body data: PointMallBean): LiveData<PointMallEntity>

    // 获取帮销活动列表信息
    @POST("a/api/app/activityHelpComm/list")
    fun activityHelpCommList(@Body data: CutActiveBean): LiveData<CutActiveEntity>

    // 获取帮销活动列表信息，活动列表sortType 0：最新，1：最热
    @POST("api/rest/1.0/activityHelp/activityList")
    fun activityHelpActivityList(@Query("params") params: String?): LiveData<CutPriceEntity>


    // 获取常见问题列表
    @POST("a/api/cms/column/list")
    fun help(@Body type: HelpTypeBean): LiveData<HelpEntity>

    // 获取问题详情
    @POST("a/api/cms/article/detail")
    fun helpDetail(@Body detailInfo: DetailInfo):LiveData<HelpDetailEntity>

    // 获取帮销活动的详情
    @POST("a/api/activityHelpComm/detail")
    fun cutDetailInfo(@Query("params") params: String?):LiveData<CutDetailEntity>

    // 钱包-开通微信支付
    @POST("a/api/wallet/open")
    fun walletOpen(@Body userIdBean: UserIdBean):LiveData<BaseResponseTwoEntity>

    // 钱包-查询钱包信息
    @POST("a/api/wallet/info")
    fun walletInfo(@Body userIdBean: UserIdBean): LiveData<WalletInfoEntity>

    //判断城市是否开通接口
    @GET("api/rest/1.0/shop/isopnecity")
    fun isYourCityOpen(@Query("params") yourCityOpenBean: String): LiveData<IsYourCityOpenEntity>

    // 收藏商品
    @GET("api/rest/1.0/collectCommodity/collect")
    fun collect(@Query("params") params:String?):LiveData<MineOrderTotalCountEntity>

    // 统计用户的下单数量
    @POST("api/rest/1.0/order/queryUserPayOrderCount")
    fun queryUserPayOrderCount(@Query("params") params: String?): LiveData<QueryUserPayOrderCountEntity>

    // 获取微信支付参数接口
    @POST("a/api/sdk/pay/unified/order")
    fun wxPay(@Body payBean: PayBean): LiveData<WxPayEntity>

    // 订单取货码
    @POST("api/rest/1.0/order/pickupCode")
    fun orderPickupCode(@Query("params") params: String?): LiveData<OrderPickUpEntity>

    //店铺2.0接口，获取分类列表以及用户信息
    @POST("api/rest/1.0/userShop/findUserShop")
    fun findUserShop(@Query("params") params: String?): LiveData<FindUserShopEntity>

    // 添加商品到用户店铺
    @POST("api/rest/1.0/userShop/addUserShopComm")
    fun addUserShopComm(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 获取店铺商品
    @POST("api/rest/1.0/shop/giftCardList")
    fun giftCardList(@Query("params") params: String?): LiveData<MyGiftCodeDetailEntity>

    //我的劵详情
    @POST("api/rest/1.0/order/findGiftCard")
    fun giftDetail(@Query("params") params: String?): LiveData<MyGiftDetailNewEntity>

    // 待评价商品
    @POST("api/rest/1.0/order/findEvaluateComm")
    fun waitComment(@Query("params") params: String?): LiveData<WaitCommentEntity>

    // 收藏商品列表
    @GET("api/rest/1.0/collectCommodity/collectList")
    fun collectCommodityCollectList(@Query("params") params: String?): LiveData<MyCollectListEntity>

    // 删除订单
    @POST("api/rest/1.0/order/delete")
    fun deleteOrder(@Query("params") params: String?): LiveData<OrderDetailEntity>

    //第三方生成支付码接口
    @POST("api/rest/1.0/order/isCreateCode")
    fun isCreateCode(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 取消订单
    @POST("api/rest/1.0/order/cancel")
    fun cancelOrder(@Query("params") params: String?): LiveData<OrderDetailEntity>

    // 邀请好友领点斗劵
    @POST("api/rest/1.0/commodityActivity/inviteActivity")
    fun inviteActivity(@Query("params") params: String?):LiveData<InventGiftEntity>

    //我的邀请人列表
    @POST("a/api/user/findInvitedUsersList")
    fun myInventList(@Query("params") params: String?):LiveData<MyInventEntity>

    //赠送祝福语
    @POST("api/rest/1.0/order/createBlessing")
    fun createBlessing(@Query("params") params: String?):LiveData<BaseResponseEntity>

    //帮派活动订单详情
    @POST("api/rest/1.0/activityHelp/helpActivityDetails")
    fun cutOrderDetail(@Query("params") params: String?):LiveData<CutOrderDetailEntity>

    // 立即购买
    @POST("api/rest/1.0/activityHelp/purchaseNow")
    fun cutPayNow(@Query("params") params: String?):LiveData<BaseResponseEntity>

    //邀请好友帮砍次
    @POST("api/rest/1.0/activityHelp/cutPrice")
    fun cutPriceForFriend(@Query("params") params: String?):LiveData<BaseResponseEntity>

    //帮砍排行榜
    @POST("api/rest/1.0/commodityActivity/invitedUsersRankingList")
    fun invitedUsersRankingList():LiveData<InvitedUsersRankingListEntity>

    //订单总数量接口，0：待付款，1：待使用，3，待收货
    @POST("api/rest/1.0/order/overview")
    fun orderOverview(@Query("params") params: String?):LiveData<MineOrderTotalCountEntity>

    //帮砍页预览
    @POST("api/rest/1.0/activityHelp/preOrder")
    fun justAttention(@Query("params") params: String?):LiveData<CutJustAttentionEntity>

    // 获取店铺所在城市
    @GET("api/rest/1.0/shop/city")
    fun shopCity():LiveData<ShopCityEntity>

    // 获取店铺列表
    @GET("api/rest/1.0/shop/list")
    fun shopList(@Query("params") data: String):LiveData<ShopListEntity>

    // 获取附近店铺距离
    @GET("api/rest/1.0/shop/nearbyList")
    fun shopNearbyList(@Query("params") params: String?):LiveData<ShopDistanceEntity>

    // 投诉
    @GET("api/rest/1.0/seektable/addFeedback")
    fun feedBack(@Query("params") params: String?):LiveData<BaseResponseEntity>

    // 订单详情
    @POST("api/rest/1.0/order/detail")
    fun orderDetail(@Query("params") orderDetail: String): LiveData<OrderDetailEntity>

    // 判断商品是否已被领取
    @POST("api/rest/1.0/commodityActivity/limitCommNum")
    fun limitCommNum(@Query("params") params: String?): LiveData<BaseResponseEntity>

    //菜单栏配置
    @GET("api/rest/1.0/commodityActivity/activityListTab")
    fun activityListTab(@Query("params") params: String?): LiveData<FindListEntity>

    // 提交退货信息
    @POST("api/rest/1.0/order/commitReturn")
    fun commitReturn(@Query("params") params: String?): LiveData<BaseResponseEntity>

    // 获取当前分类下面的商品(生活日志下面的商品加列表)
    @GET("api/rest/1.0/commodityActivity/commodityList")
    fun commodityList(@Query("params") params: String?): LiveData<HomeLifeInfoEntity>

    // 获取首页下面的轮播图
    @GET("api/rest/1.0/banner/list")
    fun bannerInfo(@Query("params") params: String?): LiveData<HomeBannerInfoEntity>

    // 订单商品评价
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/addall")
    fun addCommentInfo(@Field("commodityId") commodityId: String, //	商品id
                                            @Field("commodityName") commodityName: String,//	商品名字
                                            @Field("commodityPhoto") commodityPhoto: String,//	商品头图
                                            @Field("merchantId") merchantId: String,// 商户id（零食店和年货店的id）
                                            @Field("merchantName") merchantName: String, //商户名字
                                            @Field("orderId") orderId: String,// 订单id，批量评论用逗号（,）分割
                                            @Field("evaluationContent") evaluationContent: String,//	评论内容
                                            @Field("Photos") photos: String,//	评论图片 url
                                            @Field("deliveryType") deliveryType: String,//	发货类型 1：店铺代发  2:跨境商回国申报
                                            @Field("communityGrade") communityGrade: String,//	社区评分
                                            @Field("merchantGrade") merchantGrade: String, //商户评分
                                            @Field("logisticsGrade") logisticsGrade: String, //物流评分
                                            @Field("isEvaluate") isEvaluate: String, //	是否全部评论（是：1,否：0)
                                            @Field("userId") userId: String, //	评论人ID
                                            @Field("userPhone") userPhone: String,//	评论人电话
                                            @Field("userPhoto") userPhoto: String,//	评论人头像
                                            @Field("userName") userName: String) : LiveData<BaseResponseEntity>

    // 判断订单是否可以评价
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/isEvaluate")
    fun isEvaluate(@Field("orderId") orderId: String?): LiveData<IsEvaluateEntity>

    // 获取商品评论列表
    @GET("api/rest/1.0/evaluate/evaluateList")
    fun evaluateList(@Query("commodityId") commodityId: String,
                     @Query("pageNo") pageNo: Int,
                     @Query("pageSize") pageSize: Int) : LiveData<ProductEvaluationEntity>

    // 获取已评论列表
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/overEvaluateList")
    fun overEvaluateList(@Field("pageNo") pageNo: Int?,
                         @Field("pageSize") pageSize: Int?,
                         @Field("userId") userId: String?): LiveData<HasCommentEntity>

    // 获取评论详情
    @FormUrlEncoded
    @POST("api/rest/1.0/evaluate/evaluateDetails")
    fun evaluationDetail(@Field("evaluateId") id: String?): LiveData<EvaluationDetailEntity>

    // 获取优惠券
    @POST("a/api/coupon/suggest")
    fun ifHasCoupon(@Body ifHasCouponBean: IfHasCouponBean): LiveData<IfHasCouponEntity>
}
