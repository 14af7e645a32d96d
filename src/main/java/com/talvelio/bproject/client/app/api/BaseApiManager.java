/*
 * Sends API requests as HTTP POSTs through one lazily created HttpUtils and turns each JSON reply
 * into callbacks. Bodies are Gson-serialized objects or maps, and getHeaderParams adds a JSON
 * _AppContext header with the stored user id, token and device identifiers. A reply is first read
 * as BaseResultData, and its success flag and code decide whether to deliver data, start an
 * automatic re-login, clear stored credentials or report an error. There are three entry styles:
 * execute with a raw RequestCallBack, exeArray/exeNonArray with typed BaseCallBack results, and
 * asynPost with a numbered HttpCallBack. One instance is shared and keeps the context it was first
 * given.
 */
package com.talvelio.bproject.client.app.api;

import android.content.Context;

import com.talvelio.bproject.client.activity.login.LoginHomeActivity;
import com.talvelio.bproject.client.app.AppApplication;
import com.talvelio.bproject.client.bean.ResultBean;
import com.talvelio.bproject.client.bean.apiResultBean.BaseData;
import com.talvelio.bproject.client.bean.apiResultBean.BaseData4List;
import com.talvelio.bproject.client.bean.apiResultBean.BaseResultData;
import com.talvelio.bproject.client.connector.HttpCallBack;
import com.talvelio.bproject.client.pref.GlobalVal;
import com.talvelio.bproject.client.service.GetAllService;
import com.talvelio.bproject.client.util.AppUtil;
import com.talvelio.bproject.client.util.Bugly;
import com.talvelio.bproject.client.util.CommonFunction;
import com.talvelio.bproject.client.util.GsonUtil;
import com.talvelio.bproject.client.util.InputStreamUtil;
import com.talvelio.bproject.client.util.LogUtil;
import com.talvelio.bproject.client.util.NetworkUtil;
import com.talvelio.bproject.client.util.StringUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.entity.StringEntity;

public class BaseApiManager {
	private static final String TAG = LogUtil.makeLogTag(
			"BProject.client", BaseApiManager.class);
	
	/**
	 * Volatile so that the double-checked locking in getInstance never lets another thread see a
	 * partly constructed instance.
	 */
	private volatile static BaseApiManager uniqueInstance = null;
	
	/**
	 * Used for stored settings, login state, network checks and the foreground test; it is always
	 * the context from the first getInstance call.
	 */
	private Context mActivity;

    private HttpUtils httpUtils;

    /**
     * Supplies the request numbers that asynPost returns; the first request gets 1.
     */
    private AtomicLong mHttpCount;
	
	private BaseApiManager(Context activity) {
		mActivity = activity;
        mHttpCount = new AtomicLong(0);
        gson = new Gson();
	}

	/**
	 * The outer null check skips locking once the instance exists, and the inner check stops two
	 * threads that both saw null from each creating one.
	 */
	public static BaseApiManager getInstance(Context activity){
		if(uniqueInstance == null){
			synchronized (BaseApiManager.class) {  
				if(uniqueInstance == null){  
					uniqueInstance = new BaseApiManager(activity); 
				}
			}
		}
		
		return uniqueInstance;
	}
	
	GlobalVal gv;
	/**
	 * Success means the reply parses to BaseResultData with isSuccess true, and the caller then
	 * gets the untouched ResponseInfo. This path has no network check and sends no onStart or
	 * onFinal.
	 */
	protected void baseExecute(final String url, final RequestParams params, final RequestCallBack<String> callBack){
		if(httpUtils==null)  httpUtils = new HttpUtils();
		RequestCallBack<String> baseRequestCallBack = new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				BaseResultData data =  gson.fromJson(result,BaseResultData.class);
				if( data!=null && data.isSuccess()){
					if(callBack!=null){
						callBack.onSuccess(responseInfo);
					}
				}else{
					// A reply that parses but is not successful reaches the caller as onFailure
					// with a null exception and the server message. A reply that parses to null
					// triggers no callback at all.
					if(callBack!=null && data !=null)
						callBack.onFailure(null,data.getMessage());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Transport failures of every kind reach the caller as onFailure with a null
				// exception and an empty message.
				if(callBack!=null){
					if(msg.equals("java.net.SocketTimeoutException"))
						callBack.onFailure(null,"");
					else
						callBack.onFailure(null,"");
				}
			}
		};
		
		httpUtils.send(HttpRequest.HttpMethod.POST,url,params,baseRequestCallBack);
	}

    private Gson gson;

    /**
     * Wraps the argument in the standard headers and a JSON body, then hands the raw reply to the
     * caller's RequestCallBack.
     */
    public <T> void execute(final String url, T param, final RequestCallBack<String> callBack){
        baseExecute(url, getParams(param), callBack);
    }


    /**
     * Typed call whose data is parsed as a list of cls via BaseData4List.
     */
    public <T> void exeArray(final String url, T param, final Class<?> cls, final BaseCallBack baseCallBack){
        myExecute(url, getParams(param), true, cls, baseCallBack);
    }

    /**
     * Typed call whose data is parsed as a single cls via BaseData.
     */
    public <T> void exeNonArray(final String url, T param, final Class<?> cls, final BaseCallBack baseCallBack){
        myExecute(url, getParams(param), false, cls, baseCallBack);
    }

    /**
     * Calls onStart first, so even the offline branch below gives onStart, then onError and
     * onFinal. On every path that has a callback, onFinal is the last call. A 403 is the
     * exception: onFinal runs once now and again when the retried request ends.
     */
    public  <T> void myExecute(final String url, final RequestParams params, final boolean isArray, final Class<?> cls, final BaseCallBack baseCallBack){
        if(httpUtils==null)  httpUtils = new HttpUtils();

        if (baseCallBack != null)
        baseCallBack.onStart();

      RequestCallBack<String> baseRequestCallBack = new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The request body is logged only for URLs containing GetResource.
                if(url.contains("GetResource")) {
                    String tempString = getParamString(params);
                    LogUtil.d(TAG, "params is " + tempString);
                }

                String result = responseInfo.result;
                LogUtil.d(TAG, "result is + " + result);
                BaseResultData data = null;
                // If the reply is not valid JSON, the failure is reported together with the URL,
                // body and raw reply. data then stays null, and the caller gets only onFinal.
                try {
                    data = gson.fromJson(result, BaseResultData.class);
                }catch (Exception e1){
                    e1.printStackTrace();
                  Bugly.postUrlException(TAG, "client " + url + ";" + getParamString(params) + ";"+ result, result, e1);
                }
                if (data != null && data.isSuccess()) {
                    if (baseCallBack != null) {
                        // When the data part cannot be parsed as cls, the caller gets onFinal
                        // alone, with neither onComplete nor onError.
                        if (isArray) {
                            BaseData4List<?> datas = null;
                            try {
                                datas = BaseData4List.fromJson(result, cls);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (datas == null) {
                                baseCallBack.onFinal();
                                return;
                            }
                            // The two-argument onComplete is used only when the reply carries a
                            // non-empty host date. Its default in BaseCallBack does nothing, so a
                            // callback must override it to get data in that case.
                            if (StringUtil.isEmpty(datas.getHostDate())) {
                                baseCallBack.onComplete(datas.getData());
                            } else {
                                baseCallBack.onComplete(datas.getData(), datas.getHostDate());
                            }
                        } else {
                            BaseData<?> datas = null;
                            try {
                                datas = BaseData.fromJson(result, cls);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            if (datas == null) {
                                baseCallBack.onFinal();
                                return;
                            }
                            if (StringUtil.isEmpty(datas.getHostDate())) {
                                baseCallBack.onComplete(datas.getData());
                            } else {
                                baseCallBack.onComplete(datas.getData(), datas.getHostDate());
                            }
                        }
                        baseCallBack.onFinal();
                    }
                } else {//验证返回码
                    // Only non-successful replies that carry a code get special handling below;
                    // all others fall through to the generic error report.
                    if (data != null && !data.isSuccess() && data.getCode()!=null) {
                        if (data.getCode().equals("403")) {

                            // The login state is cleared even when no automatic login is started,
                            // that is, when the login screen is already active or the app is in
                            // the background.
                            AppApplication.setLogin(mActivity, false);
                            if(!LoginHomeActivity.isActivity && AppUtil.isForeApp(mActivity))//判断程序是否在前台
                            LoginHomeActivity.autoLogin(mActivity, new LoginHomeActivity.OnLoginFinishListener(){
                                @Override
                                public void onSuccess() {
                                    // After a successful re-login the same URL is sent again.
                                    // getNewParams rebuilds the headers so that the new token goes
                                    // out, and keeps the original body.
                                    myExecute(url, getNewParams(params), isArray, cls, baseCallBack);
                                }
                                @Override
                                public void onFail() {
                                    if (baseCallBack != null) {
                                        baseCallBack.onErrorFinal();
                                        baseCallBack.onFinal();
                                    }
                                }
                            }, true);

                            // The caller gets onFinal at once without onError, while any retry or
                            // login failure reports later through the listener above.
                            if (baseCallBack != null && data != null) {
                                baseCallBack.onFinal();
                                return;
                            }
                        }else if(data.getCode().equals("B001")){//清除登录信息并停止服务
                            AppApplication.setLogin(mActivity, false);
                            GlobalVal.clearLoginPassword(mActivity);
                            GlobalVal.clearToken(mActivity);
                            GetAllService.stopServiceByContext(mActivity);

                            if (baseCallBack != null && data != null) {
                                baseCallBack.onError(null, data.getMessage());
                                baseCallBack.onFinal();
                                return;
                            }

                        }else if(data.getCode().equals("410")){
                            // 410 passes the server code through the three-argument onError. The
                            // login flag is cleared only when a callback exists.
                            if (baseCallBack != null && data != null) {
                                AppApplication.setLogin(mActivity, false);
                                baseCallBack.onError(null, data.getMessage(), data.getCode());
                                baseCallBack.onFinal();
                                return ;
                            }
                        }
                    }

                    // 传输数据错误
                    if (baseCallBack != null && data != null) {
                        // Any other failure code, or a failure without a code, reaches the caller
                        // as onError with the server message.
                        baseCallBack.onError(null, data.getMessage());
                        baseCallBack.onFinal();
                    }
                    // A reply that could not be parsed ends with onFinal and no error message.
                    if (baseCallBack != null && data == null) {
                        baseCallBack.onFinal();
                    }

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (url.contains("GetResource")) {
                    LogUtil.d(TAG, "result is + ");
                }

                // Transport failures are logged and reported through onError with an empty
                // message, followed by onFinal.
                if (baseCallBack != null) {
                    LogUtil.d(TAG, "error url = " + url);
                    LogUtil.d(TAG, "error code = " + error.getExceptionCode() );
                    LogUtil.d(TAG, "error is = " + error.getMessage());
                    LogUtil.d(TAG, "error msg = " + msg);

                    //系统层次认为不正常的在此处理
                   if (msg.equals("java.net.SocketTimeoutException"))
                        baseCallBack.onError(null, "");
                   else
                        baseCallBack.onError(null, "");
                    baseCallBack.onFinal();
                }
            }
        };

        // A network state of 0 is treated as no connection, and no request is sent.
        int type = NetworkUtil.getNetworkState(mActivity);
        if (type != 0) {
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, baseRequestCallBack);
        } else {
            //无网路链接
            if (baseCallBack != null){
                baseCallBack.onError(null, "无法连接服务器,请检查网络设置");
                baseCallBack.onFinal();}
        }
    }

    /**
     * Every request starts from these parameters. They hold JSON accept and content-type headers
     * and an _AppContext header, which is a JSON map of the stored user id and token, the IMEI
     * joined with the SIM number, the MAC address and the IP address.
     */
    private RequestParams getHeaderParams(){
        GlobalVal gv = GlobalVal.getGlobalVal(mActivity);
        String macAddress = AppUtil.getMacAddress(mActivity);
        // Longitude and latitude are never filled in, so _Lng and _Lat are always sent as "0.0".
        double latitude = 0, longitude = 0;
        String hwc = AppUtil.getIMEI(mActivity) + "" + AppUtil.getSimNumber(mActivity);
        String ip = AppUtil.getIp(mActivity);

        RequestParams params = new RequestParams();
        params.addHeader("Accept", "application/json");
        params.addHeader("Content-Type", "application/json");
        Map<String, String> map = new HashMap<String, String>();
        map.put("_Id", gv.getUserId());
        map.put("_Hwc", hwc);
        map.put("_Tk", gv.getToken());
        map.put("_Lng", String.valueOf(longitude));
        map.put("_Lat", String.valueOf(latitude));
        map.put("_Addr", macAddress);
        map.put("_Ip", ip);
        map.put("_Ct", "2");
        params.addHeader("_AppContext", GsonUtil.toGson(map));

        return params;
    }

    public static void setTest(Context context){
        GlobalVal gv = GlobalVal.getGlobalVal(context);
        gv.setToken("aaa");
        GlobalVal.setGlobalVal(gv, context);
    }

    /**
     * A null argument is replaced by an empty string before serialization, so the request always
     * gets a body. The body is sent as a UTF-8 StringEntity.
     */
    private <T> RequestParams getParams(T param){

        RequestParams params= getHeaderParams();

        String paramString = GsonUtil.toGson(param==null ? "" : param);
        LogUtil.d(TAG, "paramString is " + paramString);
        StringEntity entityPost = null;
        // If the charset were rejected, the exception would be swallowed and the request would go
        // out with headers only.
        try {
            entityPost = new StringEntity(paramString, "UTF-8");
            params.setBodyEntity(entityPost);
        }catch (java.nio.charset.UnsupportedCharsetException e){
        }

        return params;
    }

    /**
     * Used for the retry after re-login: fresh headers carry the current token, while the old
     * request's body entity is reused.
     */
    private  RequestParams getNewParams(RequestParams param){
        RequestParams params = getHeaderParams();
        params.setBodyEntity(param.getEntity());
        return params;
    }

    /**
     * type 0 sends the map as JSON, and type 1 uses CommonFunction.ToRequestStr. Any other type
     * sends an empty body. The request number from the inner asynPost is returned.
     */
    public long asynPost(String url, LinkedHashMap<String, Object> map, int type, HttpCallBack callback)
    {
        RequestParams params = getHeaderParams();
        String paramString = "";
        if (type==0)
        {
            paramString = CommonFunction.ToJsonStr(map);
        }else if (type==1)
        {
            paramString = CommonFunction.ToRequestStr(map);
        }
        StringEntity entityPost = null;
        try {
            entityPost = new StringEntity(paramString, "UTF-8");
            params.setBodyEntity(entityPost);
        }catch (java.nio.charset.UnsupportedCharsetException e){
        }
        return asynPost(url, params, callback);
    }

    protected long asynPost(final String url, final RequestParams params, final HttpCallBack callBack){
        // The number is returned to the caller at once and also passed to every callback, so the
        // caller can match responses to requests.
        final long flag = mHttpCount.incrementAndGet();
        if(httpUtils==null)
            httpUtils = new HttpUtils();
        LogUtil.d(TAG, "reqeust  " + flag + " : " + params.toString() + " " + url);
        RequestCallBack<String> baseRequestCallBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtil.d(TAG, "result  " + flag + " : " + result);

                // The reply is parsed with CommonFunction.ToResultBean instead of Gson. On success
                // only the data part goes to onGeneralSuccess.
                ResultBean data = CommonFunction.ToResultBean(result);
                if (data != null && data.isSuccess()) {
                    if (callBack != null) {

                        callBack.onGeneralSuccess(data.getData(), flag);
                    }
                } else {
                    // On a 403 the user is logged out and an automatic login may start with no
                    // listener, and this callback hears nothing. Other codes go to onGeneralError
                    // with the server message.
                    if (callBack != null && data != null) {
                        //验证返回码
                        if (data.getCode().equals("403")) {

                            AppApplication.setLogin(mActivity, false);
                            if (!LoginHomeActivity.isActivity && AppUtil.isForeApp(mActivity))
                            LoginHomeActivity.autoLogin(mActivity, null, true);
                        }else
                            callBack.onGeneralError(data.getMessage(), flag);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A timeout and other transport failures each get their own message.
                if (callBack != null){
                    if (msg.equals("java.net.SocketTimeoutException"))
                        callBack.onGeneralError("访问网络超时，请重试", flag);
                    else
                        callBack.onGeneralError("访问网络失败，请重试", flag);
                }
            }
        };

        //有网络链接
        int type = NetworkUtil.getNetworkState(mActivity);
        // Exceptions thrown while sending are swallowed, so the caller then gets no callback for
        // this number.
        if (type != 0) {
            try{
                httpUtils.send(HttpRequest.HttpMethod.POST,url,params,baseRequestCallBack);
            } catch (Exception e) {

            }
        } else {
            //无网路链接

            if (callBack != null) {
                callBack.onGeneralError("无法连接服务器,请检查网络设置", flag);
            }
        }

        // The number is returned even when nothing was sent because there was no network.
        return flag;
    }


    /**
     * Posts the stored login name and password with the form-style encoding (type 1) and no
     * callback, so the reply is only logged.
     */
    public void login(){
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("Phone", GlobalVal.getGlobalVal(mActivity).getLoginName());
        map.put("Password", GlobalVal.getGlobalVal(mActivity).getPassword());
        asynPost("https://api.example/Customer/CustomerVirtualImp/Login", map, 1, null);
    }


    /**
     * Reads the request body back as text for logging and error reports. Any exception, including
     * a missing entity, yields an empty string.
     */
    private String getParamString(RequestParams param)
    {
        String tempString = "";
        try {
            tempString = InputStreamUtil.InputStreamTOString(param.getEntity().getContent());
        }catch (IllegalStateException e){
            e.printStackTrace();
        }catch (IOException e2){
            e2.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return tempString;
    }
}
