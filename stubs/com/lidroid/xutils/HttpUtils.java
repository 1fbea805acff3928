/*
 * 替身（stand-in）：代替 xUtils 2 的 HttpUtils，只含应用调用的成员。
 * 请求交给 Apache HttpClient（按 JVM 的系统属性构建，http.proxyHost/http.proxyPort 生效；
 * 只注册 http：Robolectric 的 android-all 中有旧版的 org.apache.http.conn.ssl 类），
 * 在后台线程执行，回调在主线程执行；状态码 400 及以上按失败处理。
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static final CloseableHttpClient CLIENT = HttpClientBuilder.create().useSystemProperties()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	// 不需要响应缓存：两个缓存设置只是被接受
	public HttpUtils configHttpCacheSize(int httpCacheSize) {
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long defaultExpiry) {
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing, whereas xUtils returns an HttpHandler that can cancel the request.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequestBase request;
					if (method == HttpMethod.POST) {
						HttpPost post = new HttpPost(url);
						if (params != null) {
							post.setEntity(params.getEntity());
						}
						request = post;
					} else if (method == HttpMethod.DELETE) {
						request = new HttpDelete(url);
					} else {
						request = new HttpGet(url);
					}
					HttpResponse response = CLIENT.execute(request);
					final int code = response.getStatusLine().getStatusCode();
					final String reason = response.getStatusLine().getReasonPhrase();
					final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
					MAIN.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (code >= 400) {
								callBack.onFailure(new HttpException(code, reason), reason);
							} else {
								callBack.onSuccess(new ResponseInfo<T>((T) body, code));
							}
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							HttpException error = new HttpException(e);
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		});
	}
}
