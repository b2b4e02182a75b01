/*
 * Holds the relative request paths of the network layer as string constants and has no logic. Two
 * path styles appear. One is query-string routes on index.php, where the control parameter picks a
 * server module and the action parameter picks the operation. The other is slash-separated
 * REST-style paths such as x-school/XSchool or cltc-member/front/userLogin. No path has a scheme
 * or host, so each one only works once it is resolved against a base URL, as Retrofit does with
 * relative endpoint paths.
 */
package com.obtelin.software.network;

public class XccUrl {

    /**
     * In index.php paths, changing either the control or the action value points the call at a
     * different handler, even when the constant name stays the same.
     */
    public static final String XXJP_LEYITONG_URL="index.php?control=user&action=getLeyitongUrl";
    public static final String XXJP_CANCEL_ORDER="index.php?control=order&action=cancelOrder";
    /**
     * The casing of the second segment differs between x- paths, for example x-area/xArea against
     * x-province/XProvince, so copy the exact string when adding or editing one.
     */
    public static final String XCC_PROVINCE= "x-province/XProvince";
    public static final String XCC_ARTICLE= "x-article/XArticle";
    public static final String XCC_CATEGORY= "x-school-category/XSchoolCategory";//院校类别
    public static final String XCC_AREA="x-area/xArea";//获取区域信息（不传上级代码获取省级区域）
    public static final String XCC_SMS_CODE="x-sms-code/sendSmsCode";//获取验证码
    public static final String XCC_SCHOOLRELATIONDATA="x-school/XSchoolRelationData";//对口院校首页列表
    public static final String XCC_SCHOOLCOLLECTLISTS="x-school/XSchoolCollectLists";//院校收藏列表(搜索)
    public static final String XCC_USERINFO="x-member-info/userInfo";//获取用户信息
    public static final String XCC_USERINFO_UPDATE="x-member-info/updateXMemberInfo";//更新/注册用户信息
    public static final String XCC_UPLOAD_IMG="x-member-info/uploadImages";//上传图片,1个
    public static final String XCC_SCHOOLDUIKOU="x-school-relation/XSchoolRelation";//对口院校搜索列表
    public static final String XCC_BANNER="x-banner/XBannerList";
    public static final String XCC_SCHOOLCOMMENT="x-school-comment/XSchoolComment";//院校评论回复列表
    public static final String XCC_SCHOOLCOMMENT_ADD="x-school-comment/addXSchoolComment";//院校评论回复添加
    public static final String XCC_SCHOOL = "x-school/XSchool";//院校信息
    public static final String XCC_SCHOOLCOLLECT = "x-school-collect/addXSchoolCollect";//院校收藏
    /**
     * These three paths share x-school/XSchoolPointAggregation and differ only in the last
     * segment, which picks province, city or area level.
     */
    public static final String XCC_SCHOOL_POINT_PROVINCE="x-school/XSchoolPointAggregation/schoolProvince";//院校打点区域聚合(省级)
    public static final String XCC_SCHOOL_POINT_CITY="x-school/XSchoolPointAggregation/schoolCity";//院校打点区域聚合(市级)
    public static final String XCC_SCHOOL_POINT_AREA="x-school/XSchoolPointAggregation/schoolArea";//院校打点区域聚合(区级)

    /**
     * Belongs to the x-article-category resource, separate from XCC_ARTICLE above, which uses
     * x-article.
     */
    public static final String XCC_ARTICLE_CATEGORY= "x-article-category/XArticleCategory";//文章列表
    public static final String XCC_FEEDBACK_CATEGORY= "x-feedback-category/XFeedbackCategory";//反馈类目
    public static final String XCC_FEEDBACK_ADD= "x-feedback/addXFeedback";//反馈添加
    public static final String XCC_CITY="x-city/XCity";//周边院校（城市）
    public static final String XCC_CITY_NAME="x-city/XCityName";//周边院校（城市名）
    public static final String XCC_STREET="x-street/XStreet";//周边院校（街道）

    /**
     * Despite the shared GIFT_ prefix, these paths reach two modules: four use control=user, and
     * GIFT_EXIT_ORDER uses control=order.
     */
    public static final String GIFT_INFO_USER="index.php?control=user&action=getUserGiftInfo";//用户积分商城地址
    public static final String GIFT_INFO_USER_LOG="index.php?control=user&action=getUserGiftList";//用户积分兑换记录
    public static final String GIFT_INFO_USER_DH="index.php?control=user&action=exchangeGift";//用户积分兑换
    public static final String GIFT_EXIT_ORDER="index.php?control=order&action=cancelBondOrders";//退出订单
    public static final String GIFT_GLOBAL_BONUS="index.php?control=user&action=getGlobalBonus";//社区预览


    /**
     * Both binding paths use control=user and differ only in the action value.
     */
    public static final String YIMI_BIND_USERWX="index.php?control=user&action=bindUserWX";//绑定微信
    public static final String YIMI_BIND_USERQQ="index.php?control=user&action=bindUserQQ";//绑定qq

    /**
     * This is the only path here in the article_show module.
     */
    public static final String YIMI_XIYI_BASE="index.php?control=article_show&action=index";




    public static final String YIMI_USER_CONFIG="index.php?control=user&action=getUserConfig";//获取用户配置积分
    public static final String YIMI_USER_POINTS_INFO="index.php?control=user&action=getUserPointsInfo";//获取用户积分信息
    /**
     * JM_ paths use the cltc-, base-sms-code or uploadFile roots instead of index.php, and they
     * appear in two separate runs in this class, so search by prefix rather than by position.
     */
    public static final String JM_USER_INFO="cltc-member/front/userInfo";//获取用户信息
    public static final String JM_SYSTEM_CONFIG="cltc-config/systemConfig";//基本配置信息
    /**
     * The enpic list and its gc sublist share the cltc-enpic/enpic prefix, as do the add, update
     * and del paths in the later JM_ run.
     */
    public static final String JM_ENPIC_LIST="cltc-enpic/enpic/list";//环评列表
    public static final String JM_ENPIC_GC_LIST="cltc-enpic/enpic/gc/list";//工程列表
    public static final String JM_FEED_BACK="cltc-feedback/feedback/add";//意见反馈
    /**
     * There are three SMS-code paths: JM_SEND_CODE is REST-style under base-sms-code,
     * GEMINI_SMS_CODE uses the login module on index.php, and XCC_SMS_CODE above uses x-sms-code.
     */
    public static final String JM_SEND_CODE="base-sms-code/tel/code";//发送短信
    public static final String GEMINI_SMS_CODE="index.php?control=login&action=getSmsCode";//发送短信2

    /**
     * Every YIMI_ path from here on goes through index.php with control set to index, user,
     * address or order, and the index module serves the home and goods pages.
     */
    public static final String YIMI_INDEX="index.php?control=index&action=index";//首页
    public static final String YIMI_GOODSCLASS="index.php?control=index&action=goodsClass";//商品分类
    public static final String YIMI_GOOD_LIST="index.php?control=index&action=goodsList";//商品列表
    /**
     * YIMI_GOOD_LIST2 is not a second goodsList action; it calls getSpecialDetail.
     */
    public static final String YIMI_GOOD_LIST2="index.php?control=index&action=getSpecialDetail";//商品列表2
    public static final String YIMI_GOOD_DETAILS="index.php?control=index&action=goodsDetail";//商品详情
    public static final String YIMI_WITHDRAW="index.php?control=user&action=withdraw";//提现
    /**
     * All five address paths share control=address. Reading the default address and setting it are
     * separate actions.
     */
    public static final String YIMI_ADDRESS="index.php?control=address&action=getDefaultAddress";//默认地址
    public static final String YIMI_ADDRESS_LIST="index.php?control=address&action=getAddressList";//地址列表
    public static final String YIMI_ADDRESS_ADD="index.php?control=address&action=addAddress";//添加地址
    public static final String YIMI_ADDRESS_DEFAULT="index.php?control=address&action=setDefaultAddress";//设置默认
    public static final String YIMI_ADDRESS_AREA="index.php?control=address&action=getArea";//获取内地区
    public static final String YIMI_BANKCARD_LIST="index.php?control=user&action=getUserBankCardList";//获取银行卡列表
    public static final String YIMI_BANKCARD_ADD="index.php?control=user&action=addBankCard";//添加银行卡
    public static final String YIMI_BANKCARD_DEL="index.php?control=user&action=delBankCard";//删除银行卡
    public static final String YIMI_FEED_BACK="index.php?control=user&action=addFeedback";//意见反馈
    /**
     * Bond and bidding order actions come in pairs by name: bornBondOrder with getBondList, and
     * bornBiddingOrder with getBiddingList.
     */
    public static final String YIMI_BOND_TO_PAY="index.php?control=order&action=bondToPay";//积分结算
    public static final String YIMI_BORN_BIDDING_ORDER="index.php?control=order&action=bornBiddingOrder";//生成竞拍订单
    public static final String YIMI_BORN_BOND_ORDER="index.php?control=order&action=bornBondOrder";//生成积分订单
    public static final String YIMI_ORDER_TO_PAY="index.php?control=order&action=orderToPay";//现金结算
    public static final String YIMI_PAYMENT_LIST="index.php?control=order&action=getPaymentList";//现金支付列表
    public static final String YIMI_ORDER_LIST="index.php?control=order&action=getOrderList";//订单列表
    public static final String YIMI_ORDER_DETAILS="index.php?control=order&action=getOrderDetail";//订单详情
    public static final String YIMI_ORDER_BOND_LIST="index.php?control=order&action=getBondList";//积分商品列表
    public static final String YIMI_ORDER_BIDDING_LIST="index.php?control=order&action=getBiddingList";//竞拍商品列表
    public static final String YIMI_ORDER_BOUNS_LIST="index.php?control=order&action=getOrderBonusList";//收益明细
    public static final String YIMI_USER_ACTVAL_INFO="index.php?control=user&action=getActValInfo";//首页显示个人信息
    public static final String YIMI_USER_BALANCE_INFO="index.php?control=user&action=getUserBalanceInfo";//获取用户资金账号信息
    public static final String YIMI_INVITE_LIST="index.php?control=user&action=getUserInviteList";//获取邀请信息列表
    public static final String YIMI_COMMISSION_INFO="index.php?control=user&action=getUserCommissionsInfo";//获取提佣记录
    public static final String YIMI_USER_INVITE_INFO="index.php?control=user&action=getUserInviteInfo";//获取用户推荐码邀请码
    public static final String YIMI_USER_WITHDRAW_LIST="index.php?control=user&action=getUserWithdrawList";//获取用户提现记录
    public static final String YIMI_BIND_USERPHONE="index.php?control=user&action=bindUserPhone";//绑定手机号
    /**
     * JM_LOGIN_REGIST targets the cltc-member/front/register path.
     */
    public static final String JM_LOGIN="cltc-member/front/userLogin";//用户登录
    public static final String JM_LOGIN_UPDATEPWD="cltc-member/front/updatePwd";//用户修改密码
    public static final String JM_LOGIN_REGIST="cltc-member/front/register";//验证码登录
    public static final String JM_INFO_UPDATE="cltc-member/update/userinfo";//修改用户信息
    public static final String JM_UPLOAD_FILE="uploadFile/upload-file-tencent-cos";//上传腾讯云
    /**
     * JM_CAPTCHA_KEY sits under base-sms-code, the same root as JM_SEND_CODE, not under cltc-.
     */
    public static final String JM_CAPTCHA_KEY="base-sms-code/captchaKey";//获取key
    public static final String JM_PIC_COMMIT="cltc-enpic/enpic/add";//提交
    public static final String JM_PIC_UPDATE="cltc-enpic/enpic/update";//编辑
    public static final String JM_PIC_DEL="cltc-enpic/enpic/del";//删除
    /**
     * Login-module actions: GEMINI_LOGINWX and GEMINI_LOGINQQ are separate login actions, while
     * GEMINI_LOGINQQORWEICHAT calls checkWxQQId, which is a lookup and not a login.
     */
    public static final String GEMINI_LOGIN="index.php?control=login&action=loginWithPhone";//登录
    public static final String GEMINI_REGISTER="index.php?control=login&action=register";//注册
    public static final String GEMINI_LOGINWX="index.php?control=login&action=loginWithWX";//微信登录
    public static final String GEMINI_LOGINQQ="index.php?control=login&action=loginWithQQ";//QQ登录
    public static final String GEMINI_LOGINQQORWEICHAT="index.php?control=login&action=checkWxQQId";//QQ,微信登录查询
    /**
     * The password-based actions are separate from the phone login above. GEMINI_REGISTER_YIMI2
     * calls findWithPwd, not a second register action.
     */
    public static final String GEMINI_LOGIN_YIMI="index.php?control=login&action=loginWithPwd";//登录伊米
    public static final String GEMINI_REGISTER_YIMI="index.php?control=login&action=registerWithPwd";//注册伊米
    public static final String GEMINI_REGISTER_YIMI2="index.php?control=login&action=findWithPwd";//重置伊米
    /**
     * Only these two paths use control=common. get_img_captcha is written in snake case, unlike
     * the camel-case actions around it, so copy it exactly.
     */
    public static final String GEMINI_TRADE="index.php?control=common&action=trade";//交易单统计
    public static final String GEMINI_CAPTCHA="index.php?control=common&action=get_img_captcha";//图形验证码
    /**
     * GEMINI_PRODUCT_LIST shares control=article with the help-center paths further down.
     */
    public static final String GEMINI_PRODUCT_LIST ="index.php?control=article&action=productList";//交易中心
    /**
     * GEMINI_USERINFO reads through getUserInfo, and GEMINI_USER_INFO writes through
     * modifyUserInfo. The two names differ only by an underscore, so check the action before
     * choosing one.
     */
    public static final String GEMINI_USERINFO="index.php?control=user&action=getUserInfo";//获取用户信息
    public static final String GEMINI_USER_INFO="index.php?control=user&action=modifyUserInfo";//更新用户信息
    public static final String GEMINI_USER_INVITEID="index.php?control=user&action=bindUserInviteId";//绑定邀请人
    public static final String GEMINI_GET_PWD="index.php?control=login&action=findPassword";//登录密码找回
    /**
     * Changing a password goes through the member module, while recovering a password goes through
     * the login module.
     */
    public static final String GEMINI_USERPWD_UPDATE="index.php?control=member&action=modifyMemberInfo";//修改用户密码
    public static final String GEMINI_INVITE_INFO="index.php?control=member&action=getInviteInfo";//获取邀请信息
    /**
     * All four GEMINI_TRANSFER_ paths go to the order module. Their actions (getAccInfo,
     * exchangeIn, gnSell, transferUsdt) share no naming pattern, so the constant name is the only
     * thing linking them.
     */
    public static final String GEMINI_TRANSFER_CONFIG="index.php?control=order&action=getAccInfo";//获取划入划出配置
    public static final String GEMINI_TRANSFER_GM="index.php?control=order&action=exchangeIn";//划入
    public static final String GEMINI_TRANSFER_GN="index.php?control=order&action=gnSell";//GN一键卖出字段
    public static final String GEMINI_TRANSFER_USDT="index.php?control=order&action=transferUsdt";//GM划款
    /**
     * The asset paths form a set under control=member: userAssets for the totals, getAssetsLog for
     * the entries, and getAssetsLogInfo for a single entry.
     */
    public static final String GEMINI_USERASSETS="index.php?control=member&action=userAssets";//用户资产
    public static final String GEMINI_USERASSETS_LOG="index.php?control=member&action=getAssetsLog";//用户资产明细
    public static final String GEMINI_USERASSETS_LOG_INFO="index.php?control=member&action=getAssetsLogInfo";//用户资产明细详情
    /**
     * checkVersion belongs to the login module, while the system configuration comes from the
     * member module.
     */
    public static final String GEMINI_CHECK_VERSIONS="index.php?control=login&action=checkVersion";//更新判断
    public static final String GEMINI_SYSCONFIG="index.php?control=member&action=getSysConfig";//系统配置
    /**
     * Both help-center paths use control=article: articleList returns the entries, and
     * checkNewRows is the separate call listed for the newest ones.
     */
    public static final String GEMINI_ARTICLELIST="index.php?control=article&action=articleList";//帮助中心
    public static final String GEMINI_CHECK_NEWROWS="index.php?control=article&action=checkNewRows";//获取最新的帮助中心
    /**
     * The CTC order list and the revoke action both use the order module, as does GEMINI_BUY_ACC
     * below.
     */
    public static final String GEMINI_CTC_ORDERS="index.php?control=order&action=ctcOrderList";//CTC提货订单
    public static final String GEMINI_REVOKE_CTC="index.php?control=order&action=revokeCtc";//撤销CTC提取订单
    public static final String GEMINI_BUY_ACC="index.php?control=order&action=buyAcc";//购买跟单账户



}
