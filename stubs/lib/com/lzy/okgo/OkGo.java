// Stand-in for OkGo's OkGo (library not served here): makes the GET requests that OkDownload runs.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<T>(url);
    }
}
