/*
 * Action name strings for general functions: opening an internal, external or service web page,
 * copying to or reading from the clipboard, and opening mini games. Each value equals its
 * constant's name.
 */
package com.qw.fish.quwansdk;

/**
 * @ClassName         CommonFuncDefine
 * @Description       普通功能定义
 */


public class CommonFuncDefine
{
    public final static String ACTION_OPEN_INTERNAL_WEB = "ACTION_OPEN_INTERNAL_WEB";
    public final static String ACTION_OPEN_EXTRENAL_WEB = "ACTION_OPEN_EXTRENAL_WEB";
    public static final String ACTION_OPEN_SERVICE_WEB = "ACTION_OPEN_SERVICE_WEB";
    public final static String ACTION_COPY = "ACTION_COPY";
    public final static String ACTION_READ_CLIPBOARD = "ACTION_READ_CLIPBOARD";
    public static final String ACTION_OPEN_MINI_GAMES = "ACTION_OPEN_MINI_GAMES";          // 打开小游戏

    public CommonFuncDefine()
    {

    }

}
