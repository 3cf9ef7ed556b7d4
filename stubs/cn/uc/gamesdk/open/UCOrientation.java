// Stand-in for the UC game SDK's cn.uc.gamesdk.open.UCOrientation (outside code, not shipped here).
package cn.uc.gamesdk.open;

/**
 * 游戏横竖屏
 */
public enum UCOrientation {
    LANDSCAPE
}
