/*
 * Sends every API call through one shared OkHttp client and delivers exactly one of onSuccess or
 * onFailure per call, on the main thread. post and postImg only build the body; execute shows a
 * progress dialog, rewrites the URL and enqueues, onResponse reads the body on OkHttp's worker
 * thread, and handleReply parses it there before posting the outcome to the main looper. Every
 * early exit goes through deliverFailure, which also dismisses the dialog. The login listener is a
 * single static hook shared by all requests.
 */
package com.prirazo.lxpark.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirazo.lxpark.bean.ResBase;
import com.prirazo.lxpark.ui.widget.ProgressDialogBar;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 接口请求封装：JSON 请求体（头像上传为 multipart），应答 {RetCode, Message, Data} 用 Gson 解析成传入 bean 的类型，
 * 回调在主线程。RetCode 0/4 走 onSuccess，2 表示登录失效（先通知 OnLoginListener），其余走 onFailure(Message)。
 * 设置了系统属性 lxpark.server 时，请求地址的协议、主机和端口替换为它，路径不变。
 */
public class OkHttpClient {
    private static final String TAG = "OkHttpClient";
    private static final String SERVER_PROPERTY = "lxpark.server";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType PNG = MediaType.parse("image/png");

    /**
     * One client serves all calls, so connections are pooled across requests; a connect over 15 s
     * or a read or write stalling over 30 s ends in the network-failure message.
     */
    private static final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    /**
     * Static and single: the last setLoginListener call replaces any earlier listener for every
     * request.
     */
    private static OnLoginListener loginListener;

    /**
     * Both methods run on the main thread; onSuccess gets an instance of the bean's class, so
     * callers cast it, as BagActivity does to ResAccount.
     */
    public interface OnApiResponse {
        void onSuccess(Object response);

        void onFailure(String responseString);
    }

    public interface OnLoginListener {
        void onNeedLogin();
    }

    public static void setLoginListener(OnLoginListener listener) {
        loginListener = listener;
    }

    /**
     * 以 JSON 提交参数。
     */
    public static void post(OnApiResponse response, String url, ResBase bean, JSONObject params, Context context) {
        String json = params == null ? "{}" : params.toString();
        RequestBody body = RequestBody.create(JSON, json);
        Log.i(TAG, "post " + url + " " + json);
        execute(response, url, bean, body, context);
    }

    /**
     * 上传图片：参数作为表单字段，文件放在 "file" 字段。
     */
    public static void postImg(OnApiResponse response, String url, ResBase bean, JSONObject params, String filePath, Context context) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each top-level value is sent in its string form, so nested objects go out as
                // JSON text and JSONObject.NULL as "null".
                builder.addFormDataPart(key, String.valueOf(params.opt(key)));
            }
        }
        File file = filePath == null ? null : new File(filePath);
        // A null path or a path that is not a regular file fails at once, before any dialog is
        // shown, but still through the main thread.
        if (file == null || !file.isFile()) {
            deliverFailure(response, "图片文件不存在", null);
            return;
        }
        builder.addFormDataPart("file", file.getName(), RequestBody.create(PNG, file));
        Log.i(TAG, "postImg " + url + " " + file.getName());
        execute(response, url, bean, builder.build(), context);
    }

    private static void execute(final OnApiResponse response, String url, final ResBase bean, RequestBody body, Context context) {
        // The dialog appears before the URL is checked, so the bad-URL branch below must dismiss
        // it, which deliverFailure does.
        final ProgressDialogBar dialog = showDialog(context);
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string OkHttp cannot parse
            // as an http or https URL.
            request = new Request.Builder().url(rewriteUrl(url)).post(body).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(response, "请求地址错误", dialog);
            return;
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "request failed: " + request.url(), e);
                deliverFailure(response, "网络连接失败，请检查网络", dialog);
            }

            @Override
            public void onResponse(Call call, Response res) {
                String text;
                ResponseBody responseBody = res.body();
                try {
                    // A non-2xx status fails with the code in the message and the body unread; the
                    // finally block still closes the response.
                    if (!res.isSuccessful()) {
                        deliverFailure(response, "服务器异常（" + res.code() + "）", dialog);
                        return;
                    }
                    // A missing body becomes an empty string, which handleReply then reports as a
                    // parse failure.
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    Log.w(TAG, "read failed: " + request.url(), e);
                    deliverFailure(response, "网络连接失败，请检查网络", dialog);
                    return;
                } finally {
                    res.close();
                }
                Log.i(TAG, "reply " + request.url() + " " + text);
                handleReply(response, bean, text, dialog);
            }
        });
    }

    /**
     * 先读应答的 RetCode 和 Message，成功（0/4）时再按 bean 的类型解析整个应答。
     */
    private static void handleReply(final OnApiResponse response, ResBase bean, String text, final ProgressDialogBar dialog) {
        final int retCode;
        final String message;
        final Object result;
        try {
            // Malformed JSON and a non-numeric RetCode throw RuntimeExceptions that the catch
            // below turns into the parse-failure message; a string RetCode such as "0" still reads
            // as 0 and counts as success.
            JsonElement element = new JsonParser().parse(text);
            if (!element.isJsonObject() || !element.getAsJsonObject().has("RetCode")) {
                deliverFailure(response, "数据解析失败", dialog);
                return;
            }
            JsonObject envelope = element.getAsJsonObject();
            retCode = envelope.get("RetCode").getAsInt();
            JsonElement msg = envelope.get("Message");
            // A missing or JSON-null Message becomes null and is later replaced by the generic
            // failure text; an object-valued Message throws and counts as a parse failure.
            message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
            if (retCode == 0 || retCode == 4) {
                // The whole envelope, not only Data, is mapped onto the bean's class; the bean
                // instance itself is never filled, e.g. passing new ResAccount() only selects
                // ResAccount.class.
                Class<?> type = bean == null ? ResBase.class : bean.getClass();
                result = gson.fromJson(envelope, type);
            } else {
                result = null;
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "parse failed: " + text, e);
            deliverFailure(response, "数据解析失败", dialog);
            return;
        }

        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed first so it is gone before caller code runs.
                dismissDialog(dialog);
                if (retCode == 0 || retCode == 4) {
                    response.onSuccess(result);
                    return;
                }
                // RetCode 2 notifies the login listener and then still calls onFailure, so the
                // caller hears of the error too; with no listener set only onFailure runs.
                if (retCode == 2 && loginListener != null) {
                    loginListener.onNeedLogin();
                }
                response.onFailure(message != null ? message : "请求失败");
            }
        });
    }

    private static void deliverFailure(final OnApiResponse response, final String text, final ProgressDialogBar dialog) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                dismissDialog(dialog);
                response.onFailure(text);
            }
        });
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * lxpark.server 设置时替换协议、主机和端口（每次请求都重新读取）。
     */
    private static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return url;
        }
        // HttpUrl.parse returns null for anything without an http or https scheme, so a value such
        // as host:8080 is ignored and the original URL is kept.
        HttpUrl target = HttpUrl.parse(server.trim());
        HttpUrl origin = HttpUrl.parse(url);
        if (target == null || origin == null) {
            return url;
        }
        // Only scheme, host and port come from the property; the path and query of the original
        // URL stay. If the property names no port, target.port() gives the scheme's default, e.g.
        // 80 for http.
        return origin.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    private static ProgressDialogBar showDialog(Context context) {
        // A null or non-Activity context gets no dialog, as does a finishing page; BagActivity
        // passes null for a silent refresh.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialogBar dialog = ProgressDialogBar.createDialog(context);
        dialog.show();
        return dialog;
    }

    private static void dismissDialog(ProgressDialogBar dialog) {
        if (dialog == null) {
            return;
        }
        // dismiss can throw once the page's window is gone; the caller's callback still runs after
        // this.
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            //页面已关闭时忽略
            Log.w(TAG, "dismiss dialog", e);
        }
    }
}
