/*
 * Works as an OkHttp network interceptor. When EnvConfiguration reports debug, it decompresses
 * gzip responses and logs each URL with its body text, then passes on a rebuilt response.
 * Otherwise it forwards the request and returns the response untouched. doRequest wraps
 * chain.proceed, unzip swaps a gzip body for a decompressing one, and intercept reads that decoded
 * body into memory for the log.
 */
package com.jalnetro.plugins.original.provider;

import android.annotation.SuppressLint;
import android.util.Log;

import com.jalnetro.plugins.original.utils.EnvConfiguration;

import gov.lanrario.lunzi.util.LanrarioStringUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

@SuppressLint("DefaultLocale")
public class CustomInterceptor implements Interceptor {
    private final static String TAG = "CustomInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is copied through a builder without any change.
        Request request = chain.request().newBuilder().build();
        if (EnvConfiguration.getInstance().isDebug()) {
            // unzip runs before the body is read, so the log shows decoded text rather than gzip
            // bytes.
            Response response = unzip(doRequest(chain, request));
            String url = request.url().toString();
            // The body is read fully into bytes and then rebuilt, because reading consumes it;
            // the rebuilt body holds the same bytes, and only the log shows them as text.
            MediaType mediaType = response.body().contentType();
            byte[] content = response.body().bytes();
            Log.d(TAG, url + " | " + new String(content, StandardCharsets.UTF_8));
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType, content))
                    .build();
        } else {
            // Outside debug, nothing is decompressed or read here; the network response goes on as
            // it is.
            return doRequest(chain, request);
        }
    }

    /**
     * Exceptions are printed and thrown on to the caller.
     */
    private Response doRequest(Chain chain, Request request) throws IOException {
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Response unzip(final Response response) throws IOException {
        // A response without a body is returned unchanged.
        if (response.body() == null) {
            return response;
        }
        //检查response的头部Content-Encoding是否是gzip
        GzipSource responseBody = new GzipSource(response.body().source());
        final String encoding = LanrarioStringUtils.nullStrToEmpty(response.headers().get("Content-Encoding"));
        // The match is exact and case-sensitive, so an encoding of "GZIP" is left compressed.
        if ("gzip".equals(encoding)) {
            // Content-Encoding is removed so code after this interceptor treats the body as
            // already decoded. Content-Length is removed because the decoded size differs, and -1
            // below marks that size as unknown.
            Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            //通过response的新头部和解压过的body构建新的response
            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.header("Content-Type"), -1L, Okio.buffer(responseBody)))
                    .build();
        }
        //如果response的Content-Encoding不是gzip，那么就啥事也不干，将原response返回去
        return response;
    }
}
