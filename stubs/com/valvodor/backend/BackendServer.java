/*
 * 替身（stand-in）：应用后台服务器的小型替代品，状态保存在内存中。
 * 用 JDK 的 com.sun.net.httpserver 和 Gson 实现，应答应用调用的每个接口。
 * 监听 127.0.0.1 上 JVM 属性 http.proxyPort 指定的端口：应用经 http.proxyHost/http.proxyPort
 * 代理发来带完整地址的请求，代码中的各个主机名都由这一个服务器按路径应答。
 */
package com.valvodor.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

	static final int MAX_DUYOU = 11;// 督友上限
	static final int GOAL_SECONDS = 30 * 60;// 每日运动目标：30 分钟
	static final String LIMIT_MESSAGE = "督练人数已达上限，不可添加更多督练";
	// 运动目录：图标名、标题、每分钟消耗的千卡
	static final String[][] SPORTS = { { "ticao", "体操", "5" }, { "yaling", "哑铃", "6" },
			{ "ywqz", "仰卧起坐", "7" }, { "yujia", "瑜伽", "4" }, { "run", "跑步", "10" },
			{ "tiaosheng", "跳绳", "11" }, { "fwc", "俯卧撑", "8" }, { "pingban", "平板支撑", "5" },
			{ "kuaizou", "快走", "5" }, { "huwai", "户外", "6" }, { "other", "其他", "4" },
			{ "yumaoqiu", "羽毛球", "7" }, { "zixingche", "自行车", "8" } };
	// 测评问卷：题目与四个答案（答案 id = 题号 * 10 + 序号，分值 1-4）
	static final String[][] QUESTIONS = {
			{ "您平时锻炼的规律是？", "几乎不锻炼", "每周1-2次", "每周3-5次", "每天都锻炼" },
			{ "您的工作状态是？", "久坐办公", "站立为主", "经常走动", "体力劳动" },
			{ "您每次锻炼多长时间？", "少于15分钟", "15-30分钟", "30-60分钟", "60分钟以上" },
			{ "您锻炼的主要目的是？", "减脂塑形", "增强体质", "缓解压力", "结交督友" } };
	static final String VERSION = "1.1";

	private static HttpServer server;
	private final Gson gson = new Gson();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, Set<Integer>> duyou = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, Set<Integer>> plans = new HashMap<Integer, Set<Integer>>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();// 上传的头像

	static class User {
		int id, sex, age, height, weight, remind = 1, statepush = 1;
		String mobile, nickname, password, avatars, work = "", declaration = "";
		Double lat, lng;
		long regTime;
		Map<Integer, Integer> answers = new HashMap<Integer, Integer>();// 题号 -> 答案 id
	}

	static class Message {
		int messageId, to, from, type;
		String content, status = "U";// U 未读，R 已读，D 已接受
		long createTime;
	}

	static class Comment {
		int topic, uid;
		String content;
		long createTime;
	}

	static class Session {
		int uid, sportId, seconds;
		long time;
	}

	static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** 在 http.proxyPort 端口启动（同一 JVM 中已有实例在监听时不再启动） */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort", 18080)), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new BackendServer());
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		Map<String, List<String>> p = new HashMap<String, List<String>>();
		parseForm(uri.getRawQuery(), p);
		byte[] body = readAll(ex.getRequestBody()), file = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			file = filePart(body, type);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), p);
		}
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] out;
		try {
			Object result;
			synchronized (this) {
				result = route(ex.getRequestMethod(), uri.getPath().split("/"), p, "http://" + host, file);
			}
			if (result instanceof byte[]) {
				out = (byte[]) result;
				contentType = uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png";
			} else if (result instanceof String) {
				out = ((String) result).getBytes(StandardCharsets.UTF_8);
				contentType = "text/html; charset=utf-8";
			} else {
				out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {// 请求有误时应答 4xx，其他错误应答 500
			status = e instanceof Failure ? ((Failure) e).status : 500;
			out = gson.toJson(map("code", status, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object route(String method, String[] path, Map<String, List<String>> p, String host, byte[] file) {
		String a = part(path, 1), b = part(path, 2), c = part(path, 3);
		if ("v2".equals(a)) {// v2 接口与旧接口相同
			String[] rest = new String[path.length - 1];
			System.arraycopy(path, 1, rest, 0, rest.length);
			return route(method, rest, p, host, file);
		}
		boolean get = "GET".equals(method), post = "POST".equals(method), delete = "DELETE".equals(method);
		if ("users".equals(a)) {
			if (get && "check-mobile".equals(b)) {
				return byMobile(param(p, "mobile")) == null ? map("code", 20024, "message", "该手机号未注册")
						: map("code", 20025, "message", "该手机号已注册");
			} else if (post && "login-by-phone".equals(b)) {
				User u = byMobile(param(p, "mobile"));
				if (u == null) {
					return map("code", 20024, "message", "该手机号未注册");
				}
				return u.password.equals(param(p, "password")) ? account(u) : map("code", 20028, "message", "密码错误");
			} else if (post && "regist".equals(b)) {
				return regist(p, host);
			} else if (post && "phone".equals(b)) {
				return contacts(p);
			} else if (get && "all".equals(b)) {
				return nearby(user(c), p);
			} else if (get && c == null) {
				return account(user(b));
			} else if (post && c == null) {
				return update(user(b), p);
			} else if (post && "upload".equals(c)) {
				return upload(user(b), file, host);
			} else if ("settings".equals(c)) {
				User u = user(b);
				u.remind = intParam(p, "remind", u.remind);
				u.statepush = intParam(p, "statepush", u.statepush);
				return map("code", 0, "remind", u.remind, "statepush", u.statepush);
			}
		} else if ("relations".equals(a)) {
			if (get && "duyou".equals(b)) {
				return map("duyouStatuses", duyouStatuses(user(c)));
			} else if (get && "recommend".equals(b)) {
				return recommend(user(c));
			} else if (post && "reply".equals(b)) {
				return reply(user(param(p, "uid")), p);
			} else if (post && b != null) {
				return request(user(b), user(param(p, "connectUid")));
			} else if (delete) {
				int uid = user(param(p, "uid")).id, other = user(param(p, "duyouId")).id;
				duyouOf(uid).remove(other);
				duyouOf(other).remove(uid);
				return map("code", 0);
			}
		} else if ("message".equals(a) && get) {
			if ("read".equals(b) || "unread".equals(b)) {
				int uid = user(c).id, unread = 0;
				for (Message m : messages) {
					if (m.to == uid && "U".equals(m.status)) {
						unread++;
						if ("read".equals(b)) {
							m.status = "R";
						}
					}
				}
				return map("code", 0, "message", String.valueOf("read".equals(b) ? 0 : unread));
			}
			return map("messages", messagesOf(user(b)));
		} else if ("plan".equals(a)) {
			User u = user(b);
			if (delete) {
				planOf(u.id).remove(intParam(p, "sportId", 0));
				return map("code", 0);
			}
			return plan(u, host);
		} else if ("sport".equals(a)) {
			if (get && b != null && b.endsWith(".png")) {
				return picture(b);
			} else if ("settings".equals(b)) {
				return post ? saveSettings(user(c), p) : settings(user(c), host);
			} else if (post && "record".equals(b)) {
				Session s = new Session();
				s.uid = user(param(p, "uid")).id;
				s.sportId = sport(intParam(p, "sportId", 0));
				s.seconds = intParam(p, "minutes", -1);// 应用发送的是秒数
				if (s.seconds < 0) {
					throw new Failure(400, "运动时间不正确");
				}
				s.time = System.currentTimeMillis();
				sessions.add(s);
				return map("code", 0);
			}
		} else if ("comment".equals(a)) {
			return post ? comment(user(b), p) : commentsOf(user(b), p);
		} else if ("evaluation".equals(a)) {
			return post ? evaluate(user(b), p) : questions();
		} else if (get && "system".equals(a) && "update".equals(b)) {
			return map("version", VERSION, "description", "嘟嘟运动 " + VERSION + "：督友完成度实时刷新，修复已知问题",
					"apkurl", host + "/download/duduyundong-" + VERSION + ".apk");
		} else if (get && "download".equals(a)) {
			return ("嘟嘟运动 " + VERSION + " 安装包").getBytes(StandardCharsets.UTF_8);
		} else if (get && "avatar".equals(a) && uploads.containsKey(b)) {
			return uploads.get(b);
		} else if (get && "report".equals(a)) {
			return report(user(b), param(p, "time"), host);
		}
		throw new Failure(404, "Not Found");
	}

	// ---------------- 账号 ----------------

	private Object regist(Map<String, List<String>> p, String host) {
		String mobile = param(p, "mobile"), nickname = param(p, "nickname"), password = param(p, "password");
		if (mobile == null || mobile.isEmpty() || nickname == null || nickname.isEmpty() || password == null) {
			throw new Failure(400, "注册信息不完整");
		}
		if (byMobile(mobile) != null) {
			return map("code", 20025, "message", "该手机号已注册");
		}
		User u = new User();
		u.id = users.size() + 1;
		u.mobile = mobile;
		u.nickname = nickname;
		u.password = password;
		u.avatars = host + "/sport/avatar-" + u.id + ".png";
		u.regTime = System.currentTimeMillis();
		users.put(u.id, u);
		return account(u);
	}

	private Map<String, Object> account(User u) {
		return map("code", 0, "id", u.id, "nickname", u.nickname, "mobile", u.mobile, "avatars", u.avatars,
				"sex", u.sex, "age", u.age, "height", u.height, "weight", u.weight, "work", u.work,
				"declaration", u.declaration, "lat", u.lat, "lng", u.lng, "regTime", u.regTime,
				"duyouCount", duyouOf(u.id).size());
	}

	private Object update(User u, Map<String, List<String>> p) {
		u.lat = p.containsKey("lat") ? Double.valueOf(param(p, "lat")) : u.lat;
		u.lng = p.containsKey("lng") ? Double.valueOf(param(p, "lng")) : u.lng;
		u.nickname = p.containsKey("nickname") ? param(p, "nickname") : u.nickname;
		u.work = p.containsKey("work") ? param(p, "work") : u.work;
		u.declaration = p.containsKey("declaration") ? param(p, "declaration") : u.declaration;
		u.mobile = p.containsKey("mobile") ? param(p, "mobile") : u.mobile;
		u.sex = intParam(p, "sex", u.sex);
		u.age = intParam(p, "age", u.age);
		u.height = intParam(p, "height", u.height);
		u.weight = intParam(p, "weight", u.weight);
		return map("code", 0);
	}

	private Object upload(User u, byte[] file, String host) {
		if (file == null || file.length == 0) {
			throw new Failure(400, "没有上传文件");
		}
		String name = u.id + "-" + System.nanoTime() + ".jpg";
		uploads.put(name, file);
		u.avatars = host + "/avatar/" + name;
		return map("code", 20010, "message", u.avatars);
	}

	// 通讯录中已注册的用户，分页
	private Object contacts(Map<String, List<String>> p) {
		int uid = p.containsKey("uid") ? user(param(p, "uid")).id : 0;
		Set<String> phones = new LinkedHashSet<String>();
		for (String phone : list(p, "phone")) {
			String digits = phone.replaceAll("\\D", "");
			phones.add(digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits);
		}
		List<Object> found = new ArrayList<Object>();
		for (User u : users.values()) {
			if (u.id != uid && phones.contains(u.mobile)) {
				found.add(map("uid", u.id, "nickname", u.nickname, "avatars", u.avatars, "mobile", u.mobile,
						"duyou", duyouOf(uid).contains(u.id)));
			}
		}
		int page = Math.max(1, intParam(p, "page", 1)), size = intParam(p, "pagesize", 10);
		return map("users", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)),
				"totalNumber", found.size());
	}

	// 其他所有用户，由近到远（位置未知的在后）
	private List<User> byDistance(final User me) {
		List<User> others = new ArrayList<User>();
		for (User u : users.values()) {
			if (u.id != me.id) {
				others.add(u);
			}
		}
		Collections.sort(others, Comparator.comparingDouble((User u) -> {
			Double d = distance(me, u);
			return d == null ? Double.MAX_VALUE : d;
		}));
		return others;
	}

	// 分页的附近的人，距离单位为米
	private Object nearby(User me, Map<String, List<String>> p) {
		List<User> others = byDistance(me);
		int page = Math.max(1, intParam(p, "page", 1)), size = intParam(p, "pagesize", 10);
		List<Object> list = new ArrayList<Object>();
		for (User u : others.subList(Math.min(others.size(), (page - 1) * size), Math.min(others.size(), page * size))) {
			Double d = distance(me, u);
			list.add(map("uid", u.id, "nickname", u.nickname, "avatars", u.avatars, "distance",
					d == null ? 0 : (int) Math.round(d), "duyou", duyouOf(me.id).contains(u.id),
					"duyouCount", duyouOf(u.id).size()));
		}
		return map("users", list, "totalNumber", others.size(), "page", page, "pagesize", size);
	}

	// 两个用户之间的距离（米），位置未知时为 null
	private static Double distance(User a, User b) {
		if (a.lat == null || a.lng == null || b.lat == null || b.lng == null) {
			return null;
		}
		double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.lat))
				* Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	// ---------------- 督友 ----------------

	private Set<Integer> duyouOf(int uid) {
		if (!duyou.containsKey(uid)) {
			duyou.put(uid, new LinkedHashSet<Integer>());
		}
		return duyou.get(uid);
	}

	// 结成督友；任何一方已满时返回 false
	private boolean pair(int a, int b) {
		if (duyouOf(a).contains(b)) {
			return true;
		}
		if (duyouOf(a).size() >= MAX_DUYOU || duyouOf(b).size() >= MAX_DUYOU) {
			return false;
		}
		duyouOf(a).add(b);
		duyouOf(b).add(a);
		return true;
	}

	private List<Object> duyouStatuses(User u) {
		List<Object> list = new ArrayList<Object>();
		for (int id : duyouOf(u.id)) {
			User d = users.get(id);
			int[] today = today(id, 0);
			int status = today[1] == 0 ? 3 : today[0] >= GOAL_SECONDS ? 2 : 1;
			list.add(map("uid", d.id, "nickname", d.nickname, "avatars", d.avatars, "status", status));
		}
		return list;
	}

	// 发送督友请求（一条类型 1 的消息）
	private Object request(User from, User to) {
		if (from.id == to.id) {
			return map("code", 1, "message", "不能添加自己为督友");
		} else if (duyouOf(from.id).contains(to.id)) {
			return map("code", 1, "message", "你们已经是督友了");
		} else if (duyouOf(from.id).size() >= MAX_DUYOU || duyouOf(to.id).size() >= MAX_DUYOU) {
			return map("code", 1, "message", LIMIT_MESSAGE);
		}
		for (Message m : messages) {
			if (m.type == 1 && m.from == from.id && m.to == to.id && !"D".equals(m.status)) {
				return map("code", 0);
			}
		}
		message(to.id, from.id, 1, from.nickname + "请求成为你的督友");
		return map("code", 0);
	}

	private Object reply(User u, Map<String, List<String>> p) {
		int applyId = user(param(p, "applyId")).id, messageId = intParam(p, "messageId", 0);
		for (Message m : messages) {
			if (m.messageId == messageId && m.to == u.id && m.from == applyId && m.type == 1) {
				if (!pair(u.id, applyId)) {
					return map("code", 1, "message", LIMIT_MESSAGE);
				}
				m.status = "D";
				return map("code", 0, "message", "已成为督友");
			}
		}
		throw new Failure(400, "没有这条督友请求");
	}

	// 一键添加：把推荐的用户（由近到远）加为督友，直到上限
	private Object recommend(User me) {
		if (duyouOf(me.id).size() >= MAX_DUYOU) {
			return map("code", 1, "message", LIMIT_MESSAGE);
		}
		int added = 0;
		for (User u : byDistance(me)) {
			if (duyouOf(me.id).size() < MAX_DUYOU && !duyouOf(me.id).contains(u.id) && pair(me.id, u.id)) {
				added++;
			}
		}
		return map("code", 0, "message", added == 0 ? "暂时没有可推荐的督友" : "已为您添加" + added + "位督友");
	}

	// ---------------- 消息与评论 ----------------

	private void message(int to, int from, int type, String content) {
		Message m = new Message();
		m.messageId = messages.size() + 1;
		m.to = to;
		m.from = from;
		m.type = type;
		m.content = content;
		m.createTime = System.currentTimeMillis();
		messages.add(m);
	}

	private List<Object> messagesOf(User u) {
		List<Object> list = new ArrayList<Object>();
		for (Message m : messages) {
			if (m.to == u.id) {
				User from = users.get(m.from);
				list.add(0, map("messageId", m.messageId, "uid", from.id, "nickname", from.nickname,
						"avatars", from.avatars, "content", m.content, "createTime", String.valueOf(m.createTime),
						"type", m.type, "extraId", String.valueOf(from.id), "status", m.status,
						"duyou", duyouOf(u.id).contains(from.id)));
			}
		}
		return list;
	}

	// uid 在 topicId 的主页上发表评论，并给主页的主人发一条类型 2 的消息
	private Object comment(User u, Map<String, List<String>> p) {
		String content = param(p, "content");
		if (content == null || content.trim().isEmpty()) {
			throw new Failure(400, "评论不能为空");
		}
		Comment c = new Comment();
		c.topic = user(param(p, "topicId")).id;
		c.uid = u.id;
		c.content = content;
		c.createTime = System.currentTimeMillis();
		comments.add(c);
		if (c.topic != u.id) {
			message(c.topic, u.id, 2, content);
		}
		return map("code", 0);
	}

	private Object commentsOf(User topic, Map<String, List<String>> p) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.topic == topic.id) {
				list.add(0, c);
			}
		}
		int page = Math.max(1, intParam(p, "page", 1)), size = intParam(p, "pagesize", 10);
		List<Object> out = new ArrayList<Object>();
		for (Comment c : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
			User by = users.get(c.uid);
			out.add(map("uid", by.id, "nickname", by.nickname, "avatars", by.avatars, "content", c.content,
					"createTime", c.createTime));
		}
		return map("totalNumber", list.size(), "commentStatuses", out);
	}

	// ---------------- 运动 ----------------

	private Set<Integer> planOf(int uid) {
		if (!plans.containsKey(uid)) {
			plans.put(uid, new LinkedHashSet<Integer>());
		}
		return plans.get(uid);
	}

	private static int sport(int sportId) {
		if (sportId < 1 || sportId > SPORTS.length) {
			throw new Failure(400, "没有这个运动项目");
		}
		return sportId;
	}

	// 今天的运动秒数与次数（sportId 为 0 时统计所有运动）
	private int[] today(int uid, int sportId) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		String today = day.format(new Date());
		int[] total = new int[2];
		for (Session s : sessions) {
			if (s.uid == uid && (sportId == 0 || s.sportId == sportId) && day.format(new Date(s.time)).equals(today)) {
				total[0] += s.seconds;
				total[1]++;
			}
		}
		return total;
	}

	private Object plan(User u, String host) {
		int kcal = 0;
		for (int id = 1; id <= SPORTS.length; id++) {
			kcal += today(u.id, id)[0] * Integer.parseInt(SPORTS[id - 1][2]) / 60;
		}
		List<Object> list = new ArrayList<Object>();
		for (int id : planOf(u.id)) {
			int times = today(u.id, id)[1];
			list.add(map("sportId", id, "title", SPORTS[id - 1][1], "times", times,
					"icon", "/sport/" + SPORTS[id - 1][0] + (times > 0 ? "-finish" : "-ready"),
					"iconH", host + "/sport/" + SPORTS[id - 1][0] + "-h.png"));
		}
		int seconds = today(u.id, 0)[0];
		return map("nickname", u.nickname, "avatars", u.avatars, "k", kcal, "minutes", seconds / 60,
				"percent", seconds * 100 / GOAL_SECONDS, "sportStatuses", list);
	}

	private Object settings(User u, String host) {
		List<Object> list = new ArrayList<Object>();
		for (int id = 1; id <= SPORTS.length; id++) {
			list.add(map("sportId", id, "title", SPORTS[id - 1][1], "icon", host + "/sport/" + SPORTS[id - 1][0] + ".png",
					"iconH", host + "/sport/" + SPORTS[id - 1][0] + "-h.png", "selected", planOf(u.id).contains(id)));
		}
		return map("sportOptionses", list);
	}

	private Object saveSettings(User u, Map<String, List<String>> p) {
		Set<Integer> plan = new LinkedHashSet<Integer>();
		for (String id : list(p, "sportId")) {
			if (!id.isEmpty()) {
				plan.add(sport(Integer.parseInt(id)));
			}
		}
		plans.put(u.id, plan);
		return map("code", 0);
	}

	// 名字对应的一张图片（运动图标、默认头像）
	private static byte[] picture(String name) {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(name.hashCode() & 0xffffff));
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new Failure(500, e.toString());
		}
		return out.toByteArray();
	}

	// 某一天的运动报告页面，脚本把分享文字交给 control.shareContent
	private Object report(User u, String time, String host) {
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		StringBuilder items = new StringBuilder();
		int seconds = 0;
		for (Session s : sessions) {
			if (s.uid == u.id && day.format(new Date(s.time)).equals(time)) {
				seconds += s.seconds;
				items.append("<li>").append(SPORTS[s.sportId - 1][1]).append(' ').append(s.seconds / 60).append("分")
						.append(s.seconds % 60).append("秒</li>");
			}
		}
		String share = "我在嘟嘟运动今天运动了" + seconds / 60 + "分钟，一起来督练吧！" + host + "/report/" + u.id;
		return "<html><head><meta charset=\"utf-8\"><title>" + u.nickname + "的运动日报 " + time + "</title></head><body>"
				+ "<h1>" + u.nickname + "的运动日报</h1><ul>" + items + "</ul><p>共运动" + seconds / 60 + "分钟</p>"
				+ "<script>if (window.control) control.shareContent(\"" + share + "\");</script></body></html>";
	}

	// ---------------- 测评 ----------------

	private Object questions() {
		List<Object> list = new ArrayList<Object>();
		for (int q = 0; q < QUESTIONS.length; q++) {
			List<Object> answers = new ArrayList<Object>();
			for (int i = 1; i < QUESTIONS[q].length; i++) {
				answers.add(map("id", (q + 1) * 10 + i, "value", i, "answer", QUESTIONS[q][i]));
			}
			list.add(map("q", QUESTIONS[q][0], "a", answers));
		}
		return list;
	}

	// 保存答案（再次提交时同一题以最后一次为准）；没有答案、答案不存在或一题答了两次时为 400
	private Object evaluate(User u, Map<String, List<String>> p) {
		List<String> answers = list(p, "question"), scores = list(p, "score");
		if (answers.isEmpty() || answers.size() != scores.size()) {
			throw new Failure(400, "每题必须选择一个答案");
		}
		Map<Integer, Integer> chosen = new HashMap<Integer, Integer>();
		for (String answer : answers) {
			int id = answer.matches("\\d+") ? Integer.parseInt(answer) : 0;
			if (id / 10 < 1 || id / 10 > QUESTIONS.length || id % 10 < 1 || id % 10 >= QUESTIONS[id / 10 - 1].length) {
				throw new Failure(400, "每题必须选择一个答案");
			}
			if (chosen.put(id / 10, id) != null) {
				throw new Failure(400, "每题只能选择一个答案");
			}
		}
		u.answers.putAll(chosen);
		return map("code", 0, "answers", u.answers);
	}

	// ---------------- 工具 ----------------

	private User user(String id) {
		User u = id != null && id.matches("\\d+") ? users.get(Integer.valueOf(id)) : null;
		if (u == null) {
			throw new Failure(404, "用户不存在");
		}
		return u;
	}

	private User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String part(String[] path, int i) {
		return i < path.length ? path[i] : null;
	}

	private static List<String> list(Map<String, List<String>> p, String name) {
		return p.containsKey(name) && p.get(name) != null ? p.get(name) : new ArrayList<String>();
	}

	private static String param(Map<String, List<String>> p, String name) {
		List<String> values = list(p, name);
		return values.isEmpty() ? null : values.get(0);
	}

	private static int intParam(Map<String, List<String>> p, String name, int def) {
		String value = param(p, name);
		return value != null && value.trim().matches("-?\\d+") ? Integer.parseInt(value.trim()) : def;
	}

	private static void parseForm(String form, Map<String, List<String>> p) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (!p.containsKey(name)) {
				p.put(name, new ArrayList<String>());
			}
			p.get(name).add(value);
		}
	}

	// multipart 请求体中名为 file 的部分
	private static byte[] filePart(byte[] body, String contentType) {
		String boundary = "--" + contentType.replaceAll(".*boundary=([^;]+).*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int name = text.indexOf("name=\"file\"");
		if (name < 0) {
			return null;
		}
		int start = text.indexOf("\r\n\r\n", name) + 4;
		return text.substring(start, text.indexOf("\r\n" + boundary, start)).getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
