// Stand-in for the channel SDK: the base of event receivers, whose @Subscribe methods UCGameSdk calls.
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
