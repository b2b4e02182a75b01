/*
 * Declares the Retrofit service for the app's HTTP API. Each method maps to one endpoint relative
 * to the client's base URL and returns a Call that sends nothing until the caller executes or
 * enqueues it. Responses are typed as one of three envelopes: BaseHeader when only code and
 * message matter, BaseObjectType when a single payload arrives in object, and BaseSequenceType
 * when the payload is a list. The cltc- and base-sms-code endpoints take query parameters or a
 * RequestBody. Every index.php endpoint takes one prebuilt RequestBody and picks its handler
 * through the control and action pairs fixed in the path. Image upload is the only multipart call.
 */
package com.obtelin.software.network;

import com.obtelin.software.jmmodel.JmCaptchaKeyVo;
import com.obtelin.software.jmmodel.JmEnpicListVo;
import com.obtelin.software.jmmodel.JmSystemConfigVo;
import com.obtelin.software.jmmodel.JmUserInfoVo;
import com.obtelin.software.model.ChatVersionResult;
import com.obtelin.software.model.GeArticleVo;
import com.obtelin.software.model.GeUserInfoVo;
import com.obtelin.software.model.GeUserMeVo;
import com.obtelin.software.model.GiftBonusVo;
import com.obtelin.software.model.GiftInfoVo;
import com.obtelin.software.model.XXJPTYTVo;
import com.obtelin.software.model.bank.YiMiBankVo;
import com.obtelin.software.model.home.YiMiGoodListVo;
import com.obtelin.software.model.home.YiMiGoodZhuTiVo;
import com.obtelin.software.model.home.YiMiHomeVo;
import com.obtelin.software.model.home.YiMiUserInviteInfoVo;
import com.obtelin.software.model.mine.ChouJiangVo;
import com.obtelin.software.model.mine.HuoYueDataVo;
import com.obtelin.software.model.mine.MineCommissionVo;
import com.obtelin.software.model.mine.UserBalanceInfo;
import com.obtelin.software.model.mine.UserBalanceInfoVo;
import com.obtelin.software.model.mine.UserConfigVo;
import com.obtelin.software.model.mine.YaoQingLogVo;
import com.obtelin.software.model.order.OrderDetailsVo;
import com.obtelin.software.model.order.OrderProductVo;
import com.obtelin.software.model.payentity.PayBornOrderVo;
import com.obtelin.software.model.payentity.PaymentListVo;
import com.obtelin.software.model.yimi.YiMiGoodDetailsVo;
import com.obtelin.software.ui.activity.address.citypicker.Area;
import com.obtelin.software.ui.activity.address.citypicker.model.addre;
import com.obtelin.software.ui.categoryutils.CategoryListVo;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Each RequestBody parameter goes into the request unchanged, bypassing the converter, so the
 * caller chooses the media type and encodes every field itself. Only responses pass through the
 * converter the Retrofit instance was built with. Methods returning BaseHeader give back just code
 * and message, so the outcome has to be judged from code. jmLogin, the first method below,
 * receives its payload as a plain String in the object field rather than as a model class.
 */
public interface Interfaces {
    /**
     *********************************************** 聚盟相关接口 *****************************************
     */

    @POST("cltc-member/front/userLogin")
    Call<BaseObjectType<String>> jmLogin(
            @Body RequestBody requestBody
    );

    /**
     * The caller serialises every field into the body as with jmLogin. The reply is a BaseHeader,
     * so there is no object to read and the result lies only in code and message.
     */
    @POST("cltc-member/front/updatePwd")
    Call<BaseHeader> jmLoginUpdatePwd(
            @Body RequestBody requestBody
    );

    /**
     * Registration uses the same convention: the body is sent verbatim, and success or failure
     * shows only in code and message, with no payload returned.
     */
    @POST("cltc-member/front/register")
    Call<BaseHeader> jmLoginRegister(
            @Body RequestBody requestBody
    );

    @GET("base-sms-code/tel/code")
    Call<BaseHeader> jmSendCode(
            @Query("captchCode") String captchCode,
            @Query("captchaKey") String captchaKey,
            @Query("tel") String tel
    );

    /**
     * Takes no parameters. The JmCaptchaKeyVo arrives in the object field of BaseObjectType, which
     * stays null when the response carries no object.
     */
    @GET("base-sms-code/captchaKey")
    Call<BaseObjectType<JmCaptchaKeyVo>> jmCaptchaKey(
    );

    /**
     * The only jm method returning a list. The configs arrive in a BaseSequenceType, whose getSize
     * reports 0 instead of failing when the list is absent.
     */
    @GET("cltc-config/systemConfig")
    Call<BaseSequenceType<JmSystemConfigVo>> jmSystemConfig(
    );

    /**
     * Looks up one member by the id query parameter. A null id leaves the key out of the URL
     * altogether.
     */
    @GET("cltc-member/front/userInfo")
    Call<BaseObjectType<JmUserInfoVo>> jmUserInfo(
            @Query("id") String id
    );

    /**
     * Profile updates use the update path prefix instead of front, but follow the same convention
     * of a RequestBody in and a BaseHeader out.
     */
    @POST("cltc-member/update/userinfo")
    Call<BaseHeader> jmInfoUpdate(
            @Body RequestBody requestBody
    );

    /**
     * Paged listing keyed by memberId. pages and row are boxed Integer, so a null leaves that key
     * out of the URL instead of sending 0. The page comes back as a single JmEnpicListVo object,
     * not as a BaseSequenceType.
     */
    @GET("cltc-enpic/enpic/list")
    Call<BaseObjectType<JmEnpicListVo>> jmEnpicList(
            @Query("memberId") String memberId,
            @Query("pages") Integer pages,
            @Query("row") Integer row
    );

    /**
     * Same paging and the same JmEnpicListVo envelope as jmEnpicList, but filtered by searchKey
     * instead of memberId and served from the enpic/gc/list path. A null searchKey is omitted from
     * the query.
     */
    @GET("cltc-enpic/enpic/gc/list")
    Call<BaseObjectType<JmEnpicListVo>> jmEnpicGcList(
            @Query("searchKey") String searchKey,
            @Query("pages") Integer pages,
            @Query("row") Integer row
    );

    /**
     * Creates an entry from a body the caller builds. jmPicUpdate below takes the same kind of
     * body on the update path, so the method chosen decides between adding and updating.
     */
    @POST("cltc-enpic/enpic/add")
    Call<BaseHeader> jmPicCommit(
            @Body RequestBody requestBody
    );

    /**
     * Only code and message come back, so a caller that needs the stored record after the update
     * must fetch it again through one of the list calls.
     */
    @POST("cltc-enpic/enpic/update")
    Call<BaseHeader> jmPicUpdate(
            @Body RequestBody requestBody
    );

    /**
     * Deletion is a GET. The Java argument enpicId is sent under the query key id, so renaming the
     * parameter leaves the request unchanged while editing the annotation value does not.
     */
    @GET("cltc-enpic/enpic/del")
    Call<BaseHeader> jmPicDel(
            @Query("id") String enpicId
    );

    /**
     * Last of the cltc- endpoints. After it, each path is index.php with control and action fixed
     * as a static query string, and each method takes one RequestBody. userRegisterYimi2 posts to
     * findWithPwd and giftExitOrder posts to cancelBondOrders, so the Java names do not follow the
     * action names. uploadImage embeds a filename in its part name, so the part header reads
     * name="file"; filename="file.jpg". Its type argument travels as a URL query parameter even
     * though the call is a multipart POST.
     */
    @POST("cltc-feedback/feedback/add")
    Call<BaseHeader> jmFeedBack(
            @Body RequestBody requestBody
    );

    /**
     *********************************************** 专区1 要色 *****************************************
     */

    //通过手机验证码登录
    @POST("index.php?control=login&action=loginWithPhone")
    Call<BaseObjectType<GeUserInfoVo>> userLogin(
            @Body RequestBody requestBody
    );

    //通过手机获取验证码
    @POST("index.php?control=login&action=getSmsCode")
    Call<BaseHeader> sendSmsCode(
            @Body RequestBody requestBody
    );

    //通过QQ登录
    @POST("index.php?control=login&action=loginWithQQ")
    Call<BaseObjectType<GeUserInfoVo>> userLoginQQ(
            @Body RequestBody requestBody
    );

    //通过微信登录
    @POST("index.php?control=login&action=loginWithWX")
    Call<BaseObjectType<GeUserInfoVo>> userLoginWX(
            @Body RequestBody requestBody
    );

    //校验当前QQ、微信openId
    @POST("index.php?control=login&action=checkWxQQId")
    Call<BaseObjectType<GeUserInfoVo>> userLoginQQORWEICHAT(
            @Body RequestBody requestBody
    );

    //注册账号并设置密码
    @POST("index.php?control=login&action=registerWithPwd")
    Call<BaseObjectType<GeUserInfoVo>> userRegisterYimi(
            @Body RequestBody requestBody
    );

    //找回密码
    @POST("index.php?control=login&action=findWithPwd")
    Call<BaseObjectType<GeUserInfoVo>> userRegisterYimi2(
            @Body RequestBody requestBody
    );

    //手机号+密码登录
    @POST("index.php?control=login&action=loginWithPwd")
    Call<BaseObjectType<GeUserInfoVo>> userLoginPWD(
            @Body RequestBody requestBody
    );

    //检查版本
    @POST("index.php?control=login&action=checkVersion")
    Call<BaseObjectType<ChatVersionResult>> checkVersions(
            @Body RequestBody requestBody
    );

    //绑定微信
    @POST("index.php?control=user&action=bindUserWX")
    Call<BaseHeader> yimiBindUserWX(
            @Body RequestBody requestBody
    );

    //绑定QQ
    @POST("index.php?control=user&action=bindUserQQ")
    Call<BaseHeader> yimiBindUserQQ(
            @Body RequestBody requestBody
    );

    //绑定手机号
    @POST("index.php?control=user&action=bindUserPhone")
    Call<BaseHeader> yimiBindUserPhone(
            @Body RequestBody requestBody
    );

    //查询银行卡列表
    @POST("index.php?control=user&action=getUserBankCardList")
    Call<BaseSequenceType<YiMiBankVo>> yimiBankList(
            @Body RequestBody requestBody
    );

    //添加绑定银行卡
    @POST("index.php?control=user&action=addBankCard")
    Call<BaseHeader> yimiBankCardAdd(
            @Body RequestBody requestBody
    );

    //删除绑定银行卡
    @POST("index.php?control=user&action=delBankCard")
    Call<BaseHeader> yimiBankCardDel(
            @Body RequestBody requestBody
    );

    //查询提现记录
    @POST("index.php?control=user&action=getUserWithdrawList")
    Call<BaseSequenceType<UserBalanceInfoVo>> yimiUserWithdrawList(
            @Body RequestBody requestBody
    );

    //用户提现
    @POST("index.php?control=user&action=withdraw")
    Call<BaseHeader> yimiWithDraw(
            @Body RequestBody requestBody
    );

    //查询邀请信息
    @POST("index.php?control=user&action=getUserInviteInfo")
    Call<BaseObjectType<YiMiUserInviteInfoVo>> yimiUserInviteInfo(
            @Body RequestBody requestBody
    );

    //绑定邀请码
    @POST("index.php?control=user&action=bindUserInviteId")
    Call<BaseHeader> yimiUserInviteId(
            @Body RequestBody requestBody
    );

    //查询用户配置
    @POST("index.php?control=user&action=getUserConfig")
    Call<BaseObjectType<UserConfigVo>> yimiUserConfig(
            @Body RequestBody requestBody
    );

    /**
     *********************************************** 专区2易米系列 *****************************************
     */

    //首页
    @POST("index.php?control=index&action=index")
    Call<BaseObjectType<YiMiHomeVo>> yimiHome(
            @Body RequestBody requestBody
    );

    //商品分类
    @POST("index.php?control=index&action=goodsClass")
    Call<BaseSequenceType<CategoryListVo>> yimiGoodClass(
            @Body RequestBody requestBody
    );

    //条件筛选商品接口
    @POST("index.php?control=index&action=goodsList")
    Call<BaseSequenceType<YiMiGoodListVo>> yimiGoodList(
            @Body RequestBody requestBody
    );

    //专题下面的商品列表
    @POST("index.php?control=index&action=getSpecialDetail")
    Call<BaseObjectType<YiMiGoodZhuTiVo>> yimiGoodList2(
            @Body RequestBody requestBody
    );

    //查询商品详情
    @POST("index.php?control=index&action=goodsDetail")
    Call<BaseObjectType<YiMiGoodDetailsVo>> yimiGoodDetails(
            @Body RequestBody requestBody
    );

    //获取当前用户地址
    @POST("index.php?control=address&action=getDefaultAddress")
    Call<BaseObjectType<addre>> yimiAddress(
            @Body RequestBody requestBody
    );

    //增加当前用户地址
    @POST("index.php?control=address&action=addAddress")
    Call<BaseHeader> yimiAddressAdd(
            @Body RequestBody requestBody
    );

    //默认当前用户地址
    @POST("index.php?control=address&action=setDefaultAddress")
    Call<BaseHeader> yimiAddressDefault(
            @Body RequestBody requestBody
    );

    //查询地址（Area省市县区）
    @POST("index.php?control=address&action=getArea")
    Call<BaseSequenceType<Area>> yimiAddressArea(
            @Body RequestBody requestBody
    );

    //查询所有地址
    @POST("index.php?control=address&action=getAddressList")
    Call<BaseSequenceType<addre>> yimiAddressList(
            @Body RequestBody requestBody
    );

    //竞拍保证金下单
    @POST("index.php?control=order&action=bornBondOrder")
    Call<BaseObjectType<PayBornOrderVo>> yimiBornBondOrder(
            @Body RequestBody requestBody
    );

    //竞拍出价下单
    @POST("index.php?control=order&action=bornBiddingOrder")
    Call<BaseObjectType<PayBornOrderVo>> yimiBornBiddingOrder(
            @Body RequestBody requestBody
    );

    //订单付款
    @POST("index.php?control=order&action=orderToPay")
    Call<BaseObjectType<PayBornOrderVo>> yimiOrderToPay(
            @Body RequestBody requestBody
    );

    //保证金付款
    @POST("index.php?control=order&action=bondToPay")
    Call<BaseObjectType<PayBornOrderVo>> yimiBondToPay(
            @Body RequestBody requestBody
    );

    //查询支付方式列表
    @POST("index.php?control=order&action=getPaymentList")
    Call<BaseObjectType<PaymentListVo>> yimiPayMentList(
            @Body RequestBody requestBody
    );

    //查询订单列表
    @POST("index.php?control=order&action=getOrderList")
    Call<BaseSequenceType<OrderProductVo>> yimiOrderList(
            @Body RequestBody requestBody
    );

    //查询保证金订单列表
    @POST("index.php?control=order&action=getBondList")
    Call<BaseSequenceType<OrderProductVo>> yimiOrderBondList(
            @Body RequestBody requestBody
    );

    //查询赏金订单列表
    @POST("index.php?control=order&action=getOrderBonusList")
    Call<BaseSequenceType<ChouJiangVo>> yimiOrderBounsList(
            @Body RequestBody requestBody
    );

    //查询竞价记录列表
    @POST("index.php?control=order&action=getBiddingList")
    Call<BaseSequenceType<OrderProductVo>> yimiOrderBiddingList(
            @Body RequestBody requestBody
    );

    //订单详情
    @POST("index.php?control=order&action=getOrderDetail")
    Call<BaseObjectType<OrderDetailsVo>> yimiOrderDetails(
            @Body RequestBody requestBody
    );

    //活跃记录
    @POST("index.php?control=user&action=getActValInfo")
    Call<BaseSequenceType<HuoYueDataVo>> yimiUserActvalInfo(
            @Body RequestBody requestBody
    );

    //余额交易记录
    @POST("index.php?control=user&action=getUserBalanceInfo")
    Call<BaseSequenceType<UserBalanceInfo>> yimiUserBalanceInfo(
            @Body RequestBody requestBody
    );

    //修改用户信息
    @POST("index.php?control=user&action=modifyUserInfo")
    Call<BaseHeader> yimiUserInfo(
            @Body RequestBody requestBody
    );

    //查询用户积分
    @POST("index.php?control=user&action=getUserPointsInfo")
    Call<BaseSequenceType<UserBalanceInfo>> yimiUserPointsInfo(
            @Body RequestBody requestBody
    );

    //提交用户反馈信息
    @POST("index.php?control=user&action=addFeedback")
    Call<BaseHeader> yimiFeedBack(
            @Body RequestBody requestBody
    );

    //查询佣金信息
    @POST("index.php?control=user&action=getUserCommissionsInfo")
    Call<BaseObjectType<MineCommissionVo>> yimiCommisionInfo(
            @Body RequestBody requestBody
    );

    //邀请记录
    @POST("index.php?control=user&action=getUserInviteList")
    Call<BaseSequenceType<YaoQingLogVo>> yimiInvateList(
            @Body RequestBody requestBody
    );

    /**
     *********************************************** 专区3要米商城 *****************************************
     */

    //全局抽奖返利信息
    @POST("index.php?control=user&action=getGlobalBonus")
    Call<BaseObjectType<GiftBonusVo>> giftBonus(
            @Body RequestBody requestBody
    );

    //礼品信息
    @POST("index.php?control=user&action=getUserGiftInfo")
    Call<BaseObjectType<GiftInfoVo>> giftInfoUser(
            @Body RequestBody requestBody
    );

    //兑换礼品
    @POST("index.php?control=user&action=exchangeGift")
    Call<BaseHeader> giftInfoUserDF(
            @Body RequestBody requestBody
    );

    //取消保证金订单
    @POST("index.php?control=order&action=cancelBondOrders")
    Call<BaseHeader> giftExitOrder(
            @Body RequestBody requestBody
    );

    //查询礼品兑换记录
    @POST("index.php?control=user&action=getUserGiftList")
    Call<BaseSequenceType<UserBalanceInfo>> giftInfoUserLog(
            @Body RequestBody requestBody
    );

    /*乐1通*/
    @POST("index.php?control=user&action=getLeyitongUrl")
    Call<BaseObjectType<XXJPTYTVo>> xxjpLeYiTongUrl(
            @Body RequestBody requestBody
    );

    //取消订单
    @POST("index.php?control=order&action=cancelOrder")
    Call<BaseHeader> xxjpCancelOrder(
            @Body RequestBody requestBody
    );

    //文章列表
    @POST("index.php?control=article&action=articleList")
    Call<BaseSequenceType<GeArticleVo>> articleList(
            @Body RequestBody requestBody
    );

    /*
    * 上传图片
    * */
    @POST("uploadFile/upload-file-tencent-cos")
    @Multipart
    Call<BaseObjectType<String>> uploadImage(
            @Part("file\"; filename=\"file.jpg") RequestBody file,
            @Query("type") Integer type);


    /*
    * 查询用户信息
    * */
    @POST("index.php?control=user&action=getUserInfo")
    Call<BaseObjectType<GeUserMeVo>> userInfo(
            @Body RequestBody requestBody
    );


}
