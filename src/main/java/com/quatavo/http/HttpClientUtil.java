/*
 * Wraps one shared AsyncHttpClient that carries the user id, token and phone read from preferences
 * when it is created. These are sent both as headers and as cookies in a persistent cookie store.
 * getInstance builds the client on the first call. sendRequest sends POST as a body and every
 * other method as a GET with a query string. addHeaders swaps the identity headers, and
 * clearCookies empties the client's cookie store.
 */
package com.quatavo.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zalnoza.utils.SharedPreferenceUtil;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

public class HttpClientUtil {
    private static AsyncHttpClient client;
    private static HttpClientUtil instance;
    private HttpClientUtil(Context context) {
        client = new AsyncHttpClient();

        String userid= SharedPreferenceUtil.getUserId(context);
        String token= SharedPreferenceUtil.getToken(context);
        String mobile= SharedPreferenceUtil.getPhone(context);
        client.addHeader("userid", userid);
        client.addHeader("cltid", "1");
        client.addHeader("token", token);
        client.addHeader("mobile", mobile);
        PersistentCookieStore cookieStore=new PersistentCookieStore(context);
        BasicClientCookie userIdCookie=new BasicClientCookie("userid",userid);
        BasicClientCookie cltIdCookie=new BasicClientCookie("cltid","1");
        BasicClientCookie tokenCookie=new BasicClientCookie("token",token);
        BasicClientCookie mobileCookie=new BasicClientCookie("mobile",mobile);
        cookieStore.addCookie(userIdCookie);
        cookieStore.addCookie(cltIdCookie);
        cookieStore.addCookie(tokenCookie);
        cookieStore.addCookie(mobileCookie);
        client.setCookieStore(cookieStore);
    }

    /**
     * Synchronized, so only one instance is built. The context given on later calls is ignored.
     */
    public static synchronized HttpClientUtil getInstance(Context context) {
        if (instance == null)
            instance = new HttpClientUtil(context);
        return instance;
    }

    public void sendRequest(@NonNull String method, String url, @NonNull QWRequestParams params, TextHttpResponseHandler responseHandler) {
        // Any method other than exactly "POST" goes out as GET, lowercase "post" included. For
        // example, a url ending in "/lists" with va_id=3 becomes "/lists?va_id=3".
        if (!method.equals("POST")) {
            client.get(url+"?"+params.getParamsForGet(),responseHandler);
        } else {
            client.post(url, params, responseHandler);
        }
    }

    /**
     * These values replace the header values set in the constructor. The cookies keep their old
     * values.
     */
    public void addHeaders(String token,String userId,String mobile) {
        client.addHeader("token", token);
        client.addHeader("userid",userId);
        client.addHeader("mobile",mobile);
    }

    /** Drops the cookies the client sends, the session's userid and token among them (on logout). */
    public void clearCookies() {
        ((CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE)).clear();
    }
}
