// Stand-in for the channel SDK: its log levels.
package cn.uc.gamesdk.open;

public enum UCLogLevel {
    DEBUG
}
