/*
 * Key strings for SDK attributes such as login channel, item and price details, currency, role,
 * bill and user ids, and payment results. Most keys are lower snake case. However, loginChannel,
 * isGameOrder and hasChannelExitGame are camel case and CURRENCY_TYPE is upper case, so each key
 * must be used exactly as spelled, including orgin_price.
 */
package com.qw.fish.quwansdk;

/**
 * @ClassName         QuwanSDKAttName
 * @Description       SDK属性定义
 */


public class QuwanSDKAttName
{
    public final static String LOGIN_CHANNEL = "loginChannel";                           // 登录渠道
    public final static String IS_GAME_ORDER = "isGameOrder";                              // 是否游戏下单
    public final static String CHANNEL_ID = "channel_id";                           // 渠道ID
    public final static String DEVICE_ID = "device_id";                              // 设备ID
    public final static String ITEM_NAME = "item_name";                         // 商品名称
    public final static String ITEM_DESC = "item_desc";                          // 商品描述
    public final static String ITEM_SERVER_ID = "item_server_id";                    // 商品游戏服务器ID
    public final static String ORGIN_PRICE = "orgin_price";                         // 商品原价
    public final static String ITEM_COUNT = "item_count";                          // 商品数
    public final static String REAL_PRICE = "real_price";                         // 商品应付价
    public final static String DISCOUNT = "discount";                           // 折扣
    public final static String CURRENCY_TYPE = "CURRENCY_TYPE";                           // 货币类型
    public final static String CP_ID = "cp_id";                        // 标识角色的唯一ID
    public final static String BILL_NUMBER = "bill_number";                              // 订单ID
    public final static String USER_ID = "user_id";                             // 用户ID
    public final static String USER_EXTEND = "user_extend";                          // 用户扩展字段
    public final static String PAY_RESULT = "pay_result";                             // 支付结果
    public final static String PAY_RESULT_REASON = "pay_result_reason";
    public final static String PAY_RESULT_DATA = "pay_result_data";
    public static final String HAS_CHANNEL_EXIT_GAME = "hasChannelExitGame";

    /**
     * Has nothing to do, since every member is a static constant and callers need no instance.
     */
    public QuwanSDKAttName()
    {

    }

}
