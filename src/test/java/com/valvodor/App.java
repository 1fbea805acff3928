package com.valvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvodor.backend.BackendServer;
import com.valvodor.duduyundong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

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

	private static final String PORT = System.getProperty("http.proxyPort");

	private App() {
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** 断网（代理指向没有服务的端口）时做 steps，之后恢复 */
	public static void offline(Steps steps) throws Exception {
		System.setProperty("http.proxyPort", "1");
		try {
			steps.run();
		} finally {
			System.setProperty("http.proxyPort", PORT);
		}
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

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 等到最近一个 Toast 的文字是 text */
	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String pref(String name) {
		return context().getSharedPreferences("config", 0).getString(name, null);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** 经代理取一个地址的内容 */
	public static String fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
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
		return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** 测试用的内容提供者（相册、通讯录）：每次查询都返回 provide() 给出的行 */
	public static class Rows extends ContentProvider {
		static String[] columns;
		static Object[][] rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(columns);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** 让 authority 的查询返回这些列和行 */
	public static void provide(String authority, String[] columns, Object[]... rows) {
		Rows.columns = columns;
		Rows.rows = rows;
		Robolectric.setupContentProvider(Rows.class, authority);
	}

	/** 在相册中放一张 size*size 的图片，返回它的 content 地址 */
	public static Uri picture(int size) throws Exception {
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(size, size,
				BufferedImage.TYPE_INT_RGB), "png", file);
		provide("test.gallery", new String[] { "_data" }, new Object[] { file.getAbsolutePath() });
		return Uri.parse("content://test.gallery/images/1");
	}

	/** 在 activity 中点头像，从相册选 size*size 的图片 */
	public static void choosePhoto(Activity activity, int photoId, int size) throws Exception {
		click(activity, photoId);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture)
				.performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(size)));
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

	/** a 向 b 发出督友请求，b 接受 */
	public static void pair(int a, int b) throws Exception {
		call("POST", "/relations/" + a, "connectUid", b + "");
		for (JsonElement m : call("GET", "/message/" + b).getAsJsonArray("messages")) {
			JsonObject message = m.getAsJsonObject();
			if (message.get("type").getAsInt() == 1 && message.get("extraId").getAsInt() == a) {
				call("POST", "/relations/reply", "uid", b + "", "applyId", a + "", "messageId",
						message.get("messageId").getAsString());
			}
		}
	}

	/** 记录一次 seconds 秒的运动 */
	public static void record(int uid, int sportId, int seconds) throws Exception {
		call("POST", "/sport/record", "uid", uid + "", "sportId", sportId + "", "minutes", seconds + "");
	}

	/** 后台状态满足 check 之前处理主线程消息 */
	public static void awaitServer(Callable<Boolean> check) {
		await(() -> {
			try {
				return check.call();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	/** 列表底部“加载更多” */
	public static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** 列表第 position 条（跳过下拉头部）的控件 id 上的文字 */
	public static String itemText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id)).getText().toString();
	}

	/** 像登录成功后一样保存账号；更新提示已选过“下次再说” */
	public static void login(int uid, String nickname) {
		context().getSharedPreferences("config", 0).edit().putString("userid", uid + "")
				.putString("userkname", nickname).putBoolean("isUpDataShowDialog", false).commit();
	}
}
