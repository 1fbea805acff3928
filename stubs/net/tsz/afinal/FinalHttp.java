/*
 * 替身（stand-in）：代替 afinal 的 FinalHttp，只含 download：在后台线程下载到目标文件
 * （经 JVM 的代理设置），在主线程报告进度、成功或失败。
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, boolean isResume,
			final AjaxCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
						throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
					}
					final long count = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					// FileOutputStream starts the target over from empty, so isResume is ignored
					// in this stub, unlike afinal, which continues a partial file with a Range
					// request when it is true.
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long current = 0;
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						current += len;
						final long done = current;
						MAIN.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(count > 0 ? count : done, done);
							}
						});
					}
					out.close();
					in.close();
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final Exception e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.toString());
						}
					});
				}
			}
		}.start();
	}
}
