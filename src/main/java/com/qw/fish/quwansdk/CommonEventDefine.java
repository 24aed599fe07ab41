/*
 * Event name strings for app lifecycle and input: moving to the background or foreground, pressing
 * back, and leaving an H5 game. Each value equals its constant's name.
 */
package com.qw.fish.quwansdk;

/**
 * @ClassName         CommonEventDefine
 * @Description       普通事件定义
 */


public class CommonEventDefine
{
    public final static String EVENT_HIDE = "EVENT_HIDE";                           // APP切入后台
    public final static String EVENT_SHOW = "EVENT_SHOW";                           // APP切入前台
    public final static String EVENT_BACK = "EVENT_BACK";                           // 按back键
    public final static String EVENT_H5_GAME_EXIT = "EVENT_H5_GAME_EXIT";

}
