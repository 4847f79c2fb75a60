// Stand-in for the channel SDK: thrown when a call comes before a successful init.
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
