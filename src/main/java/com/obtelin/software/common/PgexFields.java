/*
 * Names the request parameter and header keys, default values and int request codes used when
 * building network calls. Nothing here holds state or runs code. Several constants share the same
 * text, so a map keyed by these strings keeps only one entry for each pair. PARAM_LANGUAGE is the
 * standard HTTP Accept-Language header name.
 */
package com.obtelin.software.common;

/**
 * Describe:用于网络请求的常量字段
 */

public class PgexFields {
    public static final String SYMBOL_SOCKET_TYPE = "ticker";
    /**
     * 币种交易页面K线图默认参数 15分k线
     */
    public static final String KLINE_TYPE_DEFAULT_PARAM = "15m";

    public static final String INTENT_MOBILE_CODE = "mobileCode";
    /**
     * The request codes 1, 2 and 16 to 21 are all distinct. A new code needs an unused value, or
     * two results could not be told apart by code.
     */
    public static final int REQUEST_CODE_VERIFY = 1;
    public static final int REQUEST_CODE_TWO_VERIFY = 2;
    public static final int REQUEST_CODE_SIGN_UP = 16;
    public static final int REQUEST_CODE_LOGIN = 17;
    public static final int REQUEST_CODE_FIND = 18;
    public static final int REQUEST_CODE_BIND = 19;
    public static final int REQUEST_CODE_AUTH = 20;
    public static final int REQUEST_CODE_REGISTER_FROM_LOGIN = 21;
    /**
     * 登录
     */
    public static final String FIEDL_APP_ID = "appId";
    /**
     * Same text as PARAM_UID, "userId", so both write to one key in a parameter map.
     */
    public static final String FIEDL_USER_ID = "userId";
    /**
     * agentId
     */
    public static final String FIELD_SID = "sId";
    /**
     * 通用查询参数
     */
    public static final String FIELD_INTERVAL = "interval";
    public static final String FIELD_FROM = "from";
    public static final String FIELD_TO = "to";
    public static final String FIELD_EXCHANGE_ID2 = "exchange_id";
    /**
     * 注册
     */
    public static final String FIELD_APPKEY = "appKey";
    /**
     * Same text as Constant.CLIENT_, "android".
     */
    public static final String FIELD_APPKEY_DEFAULT_VALUE = "android";
    public static final String FIELD_SIDE = "side";
    public static final String FIELD_SYMBOL = "symbol";
    public static final String FIELD_PRICE = "price";
    public static final String FIELD_QUANTITY = "quantity";
    /**
     * 用于切换币种
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_PACK = "pack";
    public static final String FIELD_IS_GO_SELECT_COINPAIR = "selectcoinpair";
    /**
     * 邀请码
     */
    public static final String FIELD_INVITE_CODE = "invite_code";
    /**
     * 国标手机号区号
     */
    public static final String FIELD_MOILE_CODE = "country_code";
    /**
     * 接口值
     */
    public static final String FIELD_VERIFY_CODE = "verify_code";
    public static final String FIELD_EAMIL = "email";
    public static final String FIELD_MOILE = "mobile";
    public static final String FIELD_PASSWORD = "password";
    public static final String FIELD_PASSWORD1 = "password1";
    public static final String FIELD_PASSWORD2 = "password2";
    public static final String FIELD_LIMIT = "limit";
    public static final String FIELD_ADDRESS = "address";
    public static final String FIELD_TOKEN_ID = "token_id";
    /**
     * This camel-case key differs from FIELD_EXCHANGE_ID2's "exchange_id". The two are separate
     * parameters, so pick the one the endpoint expects.
     */
    public static final String FIELD_EXCHANGE_ID = "exchangeId";
    public static final String FIELD_SYMBOL_IDS = "symbol_ids";
    public static final String FIELD_SYMBOL_ID = "symbol_id";
    public static final String FIELD_CHAIN_TYPE = "chain_type";
    /**
     * This has the same text as FIELD_TYPE, "type". Its two accepted values are the next two
     * constants.
     */
    public static final String FIELD_COUNTRY_PARAM_TYPE = "type";
    public static final String FIELD_COUNTRY_PARAM_TYPE_NATIONALITY = "nationality";
    public static final String FIELD_COUNTRY_PARAM_TYPE_AREA_CODE = "area_code";
    public static final String FIELD_COUNTRY_CODE = "national_code";
    /**
     * These carry a "for_" prefix, so they never equal the nationality or area_code parameter
     * values above.
     */
    public static final String COUNTRIES_NATIONALITY = "for_nationality";
    public static final String COUNTRIES_AREA_CODE = "for_area_code";
    /**
     * Same text as FIELD_ORDER_ID_PAGE, so both name one "order_id" key.
     */
    public static final String FIELD_ORDER_ID = "order_id";
    public static final String FIELD_WITHDRAW_ORDER_ID = "withdraw_order_id";
    public static final String FIELD_CLIENT_ORDER_ID = "client_order_id";
    public static final String FIELD_ACCOUNT_ID = "account_id";
    /**
     * 交易相关参数
     */
    public static final String FIELD_TRADE_ID_PAGE = "trader_id";
    /**
     * These two have the same text as FIELD_BALANCE_ID_PAGE_FROM and FIELD_BALANCE_ID_PAGE_END, so
     * trade paging sends the balance id key names.
     */
    public static final String FIELD_TRADE_ID_PAGE_FROM = "from_balance_id";
    public static final String FIELD_TRADE_ID_PAGE_END = "end_balance_id";
    public static final String FIELD_BALANCE_ID_PAGE_FROM = "from_balance_id";
    public static final String FIELD_BALANCE_ID_PAGE_END = "end_balance_id";
    public static final String FIELD_ORDER_ID_PAGE = "order_id";
    /**
     * Each from/end pair, like the start and end time keys, gives the two bounds of one page or
     * range query.
     */
    public static final String FIELD_ORDER_ID_PAGE_FROM = "from_order_id";
    public static final String FIELD_ORDER_ID_PAGE_END = "end_order_id";
    public static final String FIELD_SETTLEMENT_ID_PAGE_FROM = "from_settlement_id";
    public static final String FIELD_SETTLEMENT_ID_PAGE_END = "end_settlement_id";
    public static final String FIELD_START_TIME = "start_time";
    public static final String FIELD_END_TIME = "end_time";

    /**
     * 自选模块默认分组
     */
    public static final String FIELD_TABNAME = "tabname";

    /**
     * 定义常量为app参数名称
     */
    public static final String PARAM_APP = "app";
    /**
     * The leading underscore is part of the key, so it does not match a plain "deviceNumber".
     */
    public static final String PARAM_DEVICENO = "_deviceNumber";
    /**
     * Same text as FIEDL_APP_ID, "appId".
     */
    public static final String PARAM_APPID = "appId";
    public static final String DEVICE_PARAM_OS = "osType";
    public static final String DEVICE_PARAM_OPERATOR = "operator";
    /**
     * Same text as PARAM_VERSION, "appVersion", so both set one entry.
     */
    public static final String DEVICE_PARAM_APP_VERSION = "appVersion";
    public static final String DEVICE_PARAM_DNAME = "dName";
    public static final String DEVICE_PARAM_DID = "dID";
    public static final String DEVICE_PARAM_IP = "remote_address";
    public static final String DEVICE_PARAM_DWM = "dWM";
    public static final String DEVICE_PARAM_DBA = "dBA";
    public static final String DEVICE_PARAM_WE = "WE";
    /**
     * Same text as PARAM_CHANNEL, "channel".
     */
    public static final String DEVICE_PARAM_CHANNEL = "channel";
    public static final String DEVICE_PARAM_DIMEI = "dIMEI";
    public static final String DEVICE_PARAM_DSERIAL = "dSerial";
    /**
     * Despite the name, the key text is "osVersion", distinct from DEVICE_PARAM_OS's "osType".
     */
    public static final String PARAM_PLATFORM = "osVersion";

    /**
     * 定义常量为屏幕尺寸名称
     */
    public static final String PARAM_SCREEN_SIZE = "screensize";

    /**
     * 定义常量为运营商名称
     */
    public static final String PARAM_NETT = "nett";

    /**
     * 定义常量为渠道值
     */
    public static final String PARAM_CHANNEL = "channel";

    /**
     * 定义常量为设备号
     */
    public static final String PARAM_IMEI = "imei";

    /**
     *     -- 用户ID
     */
    public static final String PARAM_UID = "userId";

    /**
     *     -- IMSI号
     */
    public static final String PARAM_IMSI = "imsi";

    /**
     *     -- 定义常量为传输协议名称
     */
    public static final String PARAM_PROTOCOL_VERSION = "protocol-Version";

    /**
     *     -- 定义常量为app参数名称
     */
    public static final String PARAM_VERSION = "appVersion";

    /**
     *     -- 定义常量为客户端程序名常量
     */
    public static final String PARAM_MODEL = "agent";

    /**
     *     -- 定义常量为语言名称
     */
    public static final String PARAM_LANGUAGE = "Accept-Language";

    /**
     *     -- 定义常量为地理位置名称
     */
    public static final String PARAM_LBS = "lbs";

    /**
     * 定义常量为地理位置经度名称
     */
    public static final String PARAM_LON = "lon";

    /**
     * 定义常量为地理位置纬度名称
     */
    public static final String PARAM_LAT = "lat";
}
