/*
 * Function names for SDK calls between the native side and the game, covering initialization,
 * platform, user and update data, role upload, login, exit, logout, payment, logging, common
 * functions, events and update checks. Each value is a PascalCase word that differs from its
 * constant's name.
 */
package com.qw.fish.quwansdk;

/**
 * @ClassName         QuwanSDKDefine
 * @Description       SDK基本信息定义
 */


public class QuwanSDKDefine
{
    public final static String FUNC_INIT_SDK = "InitSDK";                           // SDK初始化
    public final static String FUNC_GET_PLATFORM_DATA = "GetPlatformData";                // 获取平台信息
    public final static String FUNC_GET_CHECK_UPDATE_DATA = "GetCheckUpdateData";                // 获取检测更新信息
    public final static String FUNC_GET_USER_DATA = "GetUserData";                // 获取用户信息
    public final static String FUNC_UPLOAD_ROLE_DATA = "UploadRoleData";                // 上传角色信息
    public final static String FUNC_LOGIN = "Login";                           // 用户登录
    public final static String FUNC_EXIT_GAME = "ExitGame";                     // 用户退出游戏
    public final static String FUNC_LOGOUT = "Logout";                          // 用户注销
    public final static String FUNC_PAY = "Pay";                             // 支付
    public final static String FUNC_LOGGER = "Logger";                           // 上传日志
    public final static String FUNC_COMMON = "CommonFunc";                     // 普通功能接口
    public final static String FUNC_COMMON_EVENT = "CommonEvent";                  // 普通事件
    /**
     * DownLoadRes sends its update states and download progress to the game under this name
     * through SendToGame.
     */
    public final static String FUNC_CHECK_UPDATE = "CheckUpdate";                  // 检测更新

}
