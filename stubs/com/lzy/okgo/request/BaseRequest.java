/*
 * Stand-in for the OkGo HTTP library, which no registry here serves: a GET or a POST of files,
 * executed synchronously through OkGo's OkHttp client.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {
    private final String url;
    private final String method;
    private MultipartBody.Builder files;

    public BaseRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public BaseRequest params(String key, File file) {
        if (files == null) {
            files = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
        files.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public Response execute() throws IOException {
        return OkGo.getInstance().execute(new Request.Builder().url(url).method(method, files == null ? null : files.build()).build());
    }
}
