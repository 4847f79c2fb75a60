// Stand-in for the channel SDK: the screen orientations.
package cn.uc.gamesdk.open;

public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
