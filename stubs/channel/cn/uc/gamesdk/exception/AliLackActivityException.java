// Stand-in for the channel SDK: thrown when a call gets no activity.
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
