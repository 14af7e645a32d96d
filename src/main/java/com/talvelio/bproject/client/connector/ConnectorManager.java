/*
 * Sends JSON POST requests through xUtils HttpUtils and turns each reply into a success or error
 * callback. execute sets the headers and builds the body from a map, then baseExecute numbers the
 * request, sends it asynchronously and wraps the caller's HttpCallBack. Each reply is parsed as a
 * ResultBean, and its success flag picks onGeneralSuccess with the data string or onGeneralError
 * with the message.
 */
package com.talvelio.bproject.client.connector;

import android.content.Context;

import com.talvelio.bproject.client.app.api.BaseApiManager;
import com.talvelio.bproject.client.bean.ResultBean;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.LogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.entity.StringEntity;

public class ConnectorManager {

    private final static String TAG = LogUtil.makeLogTag("BProject.client", BaseApiManager.class);

    private Context mActivity;
    /**
     * This is the request counter: incrementAndGet makes the first flag 1, then 2, 3 and so on,
     * even when requests start from different threads.
     */
    private AtomicLong mHttpCount = new AtomicLong(0);
    private Gson gson;

    private static volatile ConnectorManager sInstance = null;

    private HttpUtils httpUtils;

    public ConnectorManager(Context activity){
        mActivity = activity;
        gson = new Gson();
    }


    /**
     * Only the context given on the very first call is kept, and later calls return the same
     * instance whatever context they pass.
     */
    public static ConnectorManager getInstance(Context activity) {
        if (sInstance == null) {
            synchronized (ConnectorManager.class) {
                if (sInstance == null) {
                    // Double check for thread safe
                    sInstance = new ConnectorManager(activity);
                }
            }
        }
        return sInstance;
    }

    protected long baseExecute(String url, RequestParams params,
                               final HttpCallBack callBack) {
        // The same flag is returned to the caller and handed to whichever callback fires, so a
        // reply can be matched to the request that started it.
        final long flag = mHttpCount.incrementAndGet();
        if (httpUtils == null){
            httpUtils = new HttpUtils();
        }

        RequestCallBack<String> baseRequestCallBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // If the body parses to null, as Gson gives for empty input, neither callback is
                // called for this request.
                ResultBean data = gson.fromJson(result,ResultBean.class);
                if (data != null && data.isSuccess()) {
                    if (callBack != null) {
                        callBack.onGeneralSuccess(data.getData(), flag);
                    }
                } else {
                    if (callBack != null && data != null) {
                        callBack.onGeneralError(data.getMessage(), flag);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (callBack != null) {
                    callBack.onGeneralError(msg, flag);
                }
            }

        };

        // send returns before the reply arrives, so the flag below goes back to the caller first
        // and the callback fires later.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, baseRequestCallBack);

        return flag;
    }

    public <T> void execute(String url, Map params, HttpCallBack callBack) {
        RequestParams ps = new RequestParams();
        ps.addHeader("Accept", "application/json");
        ps.addHeader("Content-Type", "application/json");

        String paramString = CommonFunction.ToJsonStr(params);
        // If building the entity throws, the body stays unset and the request is still sent.
        try {
            ps.setBodyEntity(new StringEntity(paramString));
        } catch (UnsupportedEncodingException e) {
        }
        baseExecute(url, ps, callBack);
    }

}
