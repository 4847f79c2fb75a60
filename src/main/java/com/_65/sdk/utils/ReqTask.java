/*
 * AsyncTask that posts a parameter map as a form to a URL through _65HttpUtils.httpPost on a
 * background thread. It then hands the body, or null on failure, to an AsynTaskDelegate on the
 * main thread.
 */
package com._65.sdk.utils;

import android.os.AsyncTask;

import java.util.Map;

/**
 * 异步 POST 请求，结果（失败时为 null）在主线程交给回调
 */
public class ReqTask extends AsyncTask<Void, Void, String> {

    private final AsynTaskDelegate delegate;
    private final Map<String, String> params;
    private final String url;

    public ReqTask(AsynTaskDelegate delegate, Map<String, String> params, String url) {
        this.delegate = delegate;
        this.params = params;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return _65HttpUtils.httpPost(url, params);
    }

    @Override
    protected void onPostExecute(String result) {
        // The delegate must handle a null result. An AsyncTask instance can run only once, so each
        // request needs a new ReqTask.
        delegate.execute(result);
    }
}
