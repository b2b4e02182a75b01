/*
 * Holds app-wide string keys, limits and enums, plus mutable static fields that several model
 * objects and a token are kept in as process-wide state. Any class can read or overwrite those
 * statics directly, so each holds whatever was last assigned. The object fields start null, except
 * the list and map, which start empty. The helper methods turn server status codes into display
 * text, format prices to two decimals and turn full-width characters into half-width ones.
 */
package com.obtelin.software.common;

import android.text.TextUtils;

import com.obtelin.software.jmmodel.JmSystemConfigVo;
import com.obtelin.software.model.GeSysConfig;
import com.obtelin.software.model.GeUserInfoVo;
import com.obtelin.software.model.GeUserMeVo;
import com.obtelin.software.model.GeZiChanVo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Constant {


    public static final String STRING_EXTRA = "STRING_EXTRA";
    public static final String STRING_EXTRA_SN = "STRING_EXTRA_SN";
    public static final String STRING_EXTRA_IMG = "STRING_EXTRA_IMG";
    /**
     * Unlike its neighbours, this key's text differs from its field name: it is
     * "STRING_EXTRA_CONTEXT", with an underscore the name lacks.
     */
    public static final String STRING_EXTRACONTEXT = "STRING_EXTRA_CONTEXT";
    public static final String STRING_EXTRAID = "STRING_EXTRAID";
    public static final String GC_ID = "gc_id"; // 商品分类Key
    public static final String STC_ID = "stc_id"; // 店铺商品分类Key
    public static final String B_ID = "b_id"; // 品牌id
    public static final String CHARACTER_STRING = "character_string";//商品的所有信息
    public static final String PAYPRODUCTBUSINESS = "business";
    public static final String PAYPRODUCTCROWD = "crowd";
    public static final String PAYPRODUCTORDER = "product_order";
    public static final String PAYWALLETRECHARGE = "wallet";
    /**
     * This is PAYPRODUCT followed by an underscore, so a startsWith("product") check also matches
     * this value and "product_order".
     */
    public static final String PAYPRODUCTHUOD = "product_";
    public static final String PAYPRODUCT = "product";
    public static final String YIMI_PRODUCT = "yimi_PRODUCT";
    public static final String YIMI_BAOZHENG_PRICE = "yimi_baozhengjin";
    public static final int GROUP_NAME_MAX_LENGTH = 10;//群名称最大长度
    public static final int GROUP_NAME_MIN_LENGTH = 2;//群名称最小长度
    public static final int GROUP_NAME_EMOJI_MIN_LENGTH = 4;//群名称最小长度
    public static final int GROUP_NOTICE_MAX_LENGTH = 100;//群公告最大长度
    public static final int POKE_MESSAGE_MEX_LENGTH = 20;
    public static final long POKE_MESSAGE_INTERVAL = 60000L;

    public static final String INTENT_TYPE = "type_intent";
    public static final String INTENT_TYPE1 = "type_intent1";
    public static final String INTENT_TYPE2 = "type_intent2";
    public static final String INTENT_TYPE3 = "type_intent3";
    public static final String INTENT_TITLE = "title_intent";
    public static final String INTENT_OBJECT = "object_intent";
    /**
     * This is a relative path ending in "goods_id=", so the goods id is appended directly after it
     * and a base address must be put in front.
     */
    public static final String ProductUrl = "index.php?control=goods&action=goods_body&goods_id=";


    public static final String PRODUCT = "";
    public static final String PRODUCT_POINTS = "points";//积分区商品
    public static final String PRODUCT_SKILL = "seckills";
    public static final String PRODUCT_DISC = "discount";
    public static final String MESSAGE_BROADCASET_ACTION = "message.action";
    public static final String CLIENT_ = "android";
    public static final String APISTATE = "1";
    /**
     * These codes, like SUCCESS_CODE and FAILURE_CODE, are Strings, so compare them with equals;
     * == on Strings compares references, not text.
     */
    public static final String HELP_CODE_101 = "101";//没有登录
    public static final String HELP_CODE_102 = "102";
    public static final String HELP_CODE_103 = "103";//没有绑定
    public static final String HELP_CODE_104 = "104";
    public static final String HELP_CODE_105 = "105";
    public static final String HELP_CODE_106 = "106";
    public static final String HELP_CODE_107 = "107";
    public static final String HELP_CODE_108 = "108";
    public static final String HELP_CODE_0 = "0";
    public static final String SUCCESS_CODE = "200";
    public static final String FAILURE_CODE = "400";//网络错误
    /**
     * This has the same text as PAYPRODUCTBUSINESS, and SHARETYPEC matches PAYPRODUCTCROWD, so a
     * received "business" or "crowd" cannot tell which constant was meant.
     */
    public static final String SHARETYPEB = "business";//分享
    public static final String SHARETYPEC = "crowd";//分享
    public static final String TYPE = "TYPE";//传递的类型
    public static final String REGIST_TEL = "regist_tel";
    public static final String REGIST_PWD = "regist_password";
    public static final String REGIST_CODE = "regist_code";
    public static final String KEYWORD = "keyword";

    public static final String OBJECT_EXTRA = "OBJECT_EXTRA";
    public static final String CATEGORYID_EXTRA = "CATEGORYID_EXTRA";
    public static final String INT_EXTRA = "INT_EXTRA";

    public static final String IO_BUFFER_SIZE = "1080*1920";
    public static final String KICK = "kick";//强制下线

    /**
     * Null until some caller assigns it, so readers must handle null. The same holds for tokenId,
     * geUserInfoVo, geSysConfig, geZiChanVo and today_income.
     */
    public static GeUserMeVo geUserMeVo;
    public static String tokenId;
    /**
     * Starts as an empty list, so it can be iterated without a null check unless a caller later
     * assigns null.
     */
    public static List<JmSystemConfigVo> jmSystemConfigVos = new ArrayList<>();
    //userInfovo
    public static GeUserInfoVo geUserInfoVo;
    public static GeSysConfig geSysConfig;
    /**
     * One map shared by the whole process: entries put by any caller stay visible to all later
     * readers until they are removed or the map is replaced.
     */
    public static HashMap<String, Object> paramsMapOther = new HashMap<>();
    public static final int dataCount = 20;
    /**
     * This and the statics below it, other than dataCount, are not final, so any class can
     * reassign them at run time.
     */
    public static String MESSAGE_EXTRA = "THIRDCITY.MESSAGE_EXTRA";
    public static String MESSAGE_BACK_HOME_EXTRA = "THIRDCITY.MESSAGE_BACK_HOME_EXTRA";
    public static String zcxy = "http://app.example/enpic/doc/zcxy.html";
    public static String yszc = "http://app.example/enpic/doc/yszc.html";
    public static GeZiChanVo geZiChanVo;
    public static String today_income;
    /**
     * Starts at -1 and is not final, so -1 remains until some caller stores another value.
     */
    public static int DEVICE_FIRM = -1;


    /**
     * Returns the display text for a voucher-style status. A null or empty input gives "", and any
     * unlisted status also falls through to "". For example, "refund" gives "已退款" and "pending"
     * gives "".
     */
    public static String getStatesValue(String states) {
        String value = "";
        if (TextUtils.isEmpty(states)) {
            return value;
        }
        if (states.equals("unused")) {
            value = "待使用";
        } else if (states.equals("used")) {
            value = "已使用";
        } else if (states.equals("invalid")) {
            value = "已失效";
        } else if (states.equals("refunding")) {
            value = "审核中";
        } else if (states.equals("refund")) {
            value = "已退款";
        } else if (states.equals("refundFailed")) {
            value = "退款失败";
        }
        return value;
    }

    /**
     * Same mapping as getStatesValue, with one difference: "unused" yields "退款失败" only when num is
     * 2 and yields "" otherwise. For example, ("unused", 2) gives "退款失败" and ("unused", 1) gives
     * "". Other statuses ignore num.
     */
    public static String getStatesValues(String states, int num) {
        String value = "";
        if (TextUtils.isEmpty(states)) {
            return value;
        }
        if (states.equals("used")) {
            value = "已使用";
        } else if (states.equals("invalid")) {
            value = "已失效";
        } else if (states.equals("refunding")) {
            value = "审核中";
        } else if (states.equals("refund")) {
            value = "已退款";
        } else if ((states.equals("unused") && num == 2) || states.equals("refundFailed")) {
            value = "退款失败";
        }
        return value;
    }

    /**
     * 售后状态
     *
     * @param statesSH
     * @return
     */
    public static String orderAfterMarket(String statesSH) {
        String value = "";
        // Unlike the two methods above, this has no empty check: a switch on a null String throws
        // NullPointerException, so callers must pass a non-null value. Unmatched values, including
        // "", return "".
        switch (statesSH) {
            case "unaudited_service":
                value = "售后审核中";
                break;
            case "processing_service":
                value = "售后中";
                break;
            case "audit_fail_service":
                value = "售后失败";
                break;
            case "success_service":
                value = "已售后";
                break;
            case "unaudited_refunds":
                value = "退款中";
                break;
            case "success_refunds":
                value = "退款成功";
                break;
            case "fail_refunds":
                value = "退款失败";
                break;
            case "cancel_refunds":
                value = "取消退款";
                break;
        }
        return value;

    }

    public static String getDecimal(double goodsPrice) {
        // The pattern always prints two decimals and at least one integer digit, rounding
        // HALF_EVEN by default. For example, 3.5 gives "3.50", 0.125 gives "0.12" and 1234.567
        // gives "1234.57". The decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("######0.00");
        return df.format(goodsPrice);
    }


    /**
     * Converts full-width characters to their half-width ASCII forms in a copy of the input and
     * leaves every other character unchanged. A null input throws NullPointerException at
     * toCharArray.
     */
    public static String ToDBC(String input) {

        char[] c = input.toCharArray();

        for (int i = 0; i < c.length; i++) {

            // 12288 is U+3000, the ideographic space. It becomes an ASCII space, and continue
            // skips the range check below for it.
            if (c[i] == 12288) {

                c[i] = (char) 32;

                continue;

            }

            // This range covers U+FF01 to U+FF5E, the full-width forms of ASCII 33 to 126.
            // Subtracting 65248 maps each one to its ASCII twin; for example, full-width 'Ａ'
            // (65313) minus 65248 gives 65, 'A'.
            if (c[i] > 65280 && c[i] < 65375)

                c[i] = (char) (c[i] - 65248);

        }

        return new String(c);

    }

    /**
     * Enum ordinals follow declaration order, so inserting or reordering a constant in any of
     * these enums changes the ordinal() and values() index of every later constant.
     */
    public enum CategoryFilter {
        COMPLEX,//综合排序(点赞数)
        NEW,//最新发布
        COMMENT,//浏览量最多
        SALES,//销量(订单量少)
        PRICE_UP,//价格升序
        PRICE_DOWN//价格降序

    }

    public enum CityVillages {
        AGRICULTURAL,//农业科技
        RURALTOURISM,//乡村旅游
        RURALFINANCE,//乡村金融
        AGRICULTURALPROJECT//农金项目

    }


    public enum PaymentMethord {
        PAY_ONLINE, PAY_OFFLINE, ALL
    }

    public enum SelectSpec {
        PRODUCT_NORMAL,
        PRODUCT_CART,
        PRODUCT_BUY,

    }

    public enum Banner {
        LIMITE_SALES,//天天秒杀
        HOT_SALES,//天天热销
        SALES,//天天促销
        RECOMMEND,//天天推荐
        HOMETOWN,//她的家乡
        INTEGRAL,//积分专区
        HOUSEHOLD,//云享生活圈（家居生活）
        CAR  //云享生活圈（车）

    }

    public enum WebType {
        REGISTER,//注册协议
        ABOUT,//关于我们
        XY,//君天使协议
        GN,//君天使功能
        GG,//公告
        BANNER,//正常banner
        AliPay,
        SerVices,//认证服务

    }

    public enum DeliveryMethord {
        type1,
        type2,
        type3,
        type4,
        type5,
        type6,
        type7,
    }

    public enum Verify {
        UPDATE_MOBILE,//修改发送验证码
        UPDATE_PASSWORD,//修改登录密码----短信验证码
        UPDATE_PAY_PASSWORD,///修改支付密码----短信验证码
        ADD_BANK_CARD//添加银行卡


    }

    public enum CardType {
        NORMAL,
        CASHOUT
    }

    public enum AddressType {
        ADD,
        ADD_USE,
        EDIT
    }

}
