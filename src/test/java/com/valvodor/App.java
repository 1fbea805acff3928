package com.valvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvodor.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

/**
 * 测试帮助：启动后台替身（每个 JVM 一次），在主线程 Looper 上等待 HTTP 回调，
 * 像应用一样打开界面，并经后台接口准备账号。
 */
public final class App {

	static {
		try {
			BackendServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private App() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** 处理主线程上的消息（含 HTTP 回调），直到 done 成立 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 按清单的 MAIN/LAUNCHER 打开启动界面 */
	public static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		ResolveInfo info = context().getPackageManager().resolveActivity(main, 0);
		return start(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** 像系统一样启动 intent 指向的界面 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 打开 from 最后启动的界面 */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " 没有启动其他界面");
		}
		return start(intent);
	}

	/** from 下一个启动的界面的类名（没有时为 null） */
	public static String nextName(Activity from) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** 经代理直接请求后台，返回 JSON（用于准备数据和查看后台状态） */
	public static JsonObject call(String method, String path, String... form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://api.test.example" + path).openConnection();
		conn.setRequestMethod(method);
		if (form.length > 0) {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=')
						.append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}

	/** 一个还没注册过的手机号 */
	public static String newMobile() {
		return "13" + String.format("%09d", ThreadLocalRandom.current().nextInt(1000000000));
	}

	/** 注册一个账号，返回其 id */
	public static int register(String nickname) throws Exception {
		return call("POST", "/v2/users/regist", "mobile", newMobile(), "nickname", nickname, "password", "1234")
				.get("id").getAsInt();
	}

	/** 像登录成功后一样保存账号 */
	public static void login(int uid, String nickname) {
		context().getSharedPreferences("config", 0).edit().putString("userid", uid + "")
				.putString("userkname", nickname).commit();
	}
}
