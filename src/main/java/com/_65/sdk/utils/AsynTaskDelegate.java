/*
 * Callback that ReqTask calls on the main thread with the response body, or with null when the
 * request failed.
 */
package com._65.sdk.utils;

/**
 * 异步请求结果的回调
 */
public interface AsynTaskDelegate {

    void execute(String result);
}
