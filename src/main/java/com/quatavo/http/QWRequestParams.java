/*
 * Extends RequestParams to expose its query string for building GET URLs.
 */
package com.quatavo.http;

import com.loopj.android.http.RequestParams;

public class QWRequestParams extends RequestParams {
    public String getParamsForGet() {
        return getParamString();
    }
}
