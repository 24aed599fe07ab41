/*
 * Holds the fixed address of the game page the app loads.
 */
package com.qw.fish;

public class GlobalConstants {
    // 游戏入口地址，热更新包解压在 MainActivity.s_preloadPath 下
    public static final String GAME_URL = "http://game.qwfish.local/game/index.html";
}
