// Stand-in for the app's backend server (the real one can't be had): every endpoint of the app, in memory, on com.sun.net.httpserver.
package com.dorrolor.server;

import com.dorrolor.server.Model.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves POST /jiaxiaoweb/webservice/&lt;name&gt; (form or multipart fields) with {"errorCode","errorInfo","data"},
 * always HTTP 200, and GET /jiaxiaoweb/files/&lt;name&gt; (uploads; generated pictures, pages and the update package).
 * State starts from stubs/server/seed.json; the login salt is R.string.key from src/main/res/values/strings.xml.
 */
public class DdbbServer {
	static final String API = "/jiaxiaoweb/webservice", FILES = "/jiaxiaoweb/files/";
	static final double LAT = 31.2304, LNG = 121.4737; // used when the app sends no position
	static final long DAY = 86400000L, REQUEST_TIMEOUT = DAY;
	static final Set<String> ACCOUNT = Set.of("url_login", "url_register", "check_reguster", "get_code", "reset_passwd");
	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	static final String[] ORDER_STATES = {"待支付", "等待教练回应", "已报名", "已取消", "已超时", "已参加科目一考试"};
	static final String[] REQUEST_STATES = {"待支付", "等待教练回应", "教练已拒绝", "教练已接受，等待您确认", "已确认报名", "已超时", "已取消"};

	interface Handler { Object handle(Req r) throws Exception; }

	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String info) { super(info); this.code = code; }
	}

	/** A whole answer: handlers return one when the errorInfo of a success matters. */
	static class Env {
		final int errorCode; final String errorInfo; final Object data;
		Env(int code, String info, Object data) { errorCode = code; errorInfo = info; this.data = data; }
	}

	/** The fields of one call: the first value of each name wins; name[0] is read as name. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final List<String> userIds = new ArrayList<>();
		byte[] file; String fileName;
		User user;
		void put(String k, String v) {
			Matcher m = Pattern.compile("^(.*)\\[\\d*\\]$").matcher(k);
			if (m.matches()) k = m.group(1);
			if ("userId".equals(k)) userIds.add(v);
			p.putIfAbsent(k, v);
		}
		String s(String k) { String v = p.get(k); return v == null || "null".equals(v) ? "" : v.trim(); }
		int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
		double d(String k, double def) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; } }
		User me() {
			if (user != null) return user;
			throw new Fail(401, s("accessToken").isEmpty() ? "请先登录" : "登录已失效，请重新登录");
		}
	}

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String key;
	private final Seed seed;
	private final Map<String, Handler> routes = new HashMap<>();
	private final Set<String> open = new HashSet<>();
	private final Map<String, String> codes = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final List<User> users = new ArrayList<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<Message> messages = new ArrayList<>();
	private final List<ExamRec> exams = new ArrayList<>();
	private final List<Advisory> advisories = new ArrayList<>();
	private final List<Apply> applies = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<String> errorReports = new ArrayList<>();
	private final Random random = new Random();
	private int seq = 1000;
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastRequest;

	private DdbbServer(int port) throws IOException {
		System.setProperty("java.awt.headless", System.getProperty("java.awt.headless", "true")); // pictures are drawn off-screen
		key = readKey();
		seed = GSON.fromJson(new String(Files.readAllBytes(find("ddbb.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8), Seed.class);
		long now = System.currentTimeMillis();
		for (User u : seed.users) { u.pwd = md5(u.password); u.password = null; users.add(u); }
		for (Comment c : seed.comments) { c.id = next(); c.createDate = now - c.daysAgo * DAY; comments.add(c); }
		for (Message m : seed.messages) { m.createDate = now - m.daysAgo * DAY; messages.add(m); }
		for (ExamRec e : seed.exams) { e.id = next(); e.createDate = now - e.daysAgo * DAY; exams.add(e); }
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		log("listening on " + baseUrl() + " (" + routes.size() + " endpoints)");
	}

	// ---------------------------------------------------------------- API for tests and the start class

	/** Starts a server on 127.0.0.1 (port 0: any free port). */
	public static DdbbServer start(int port) {
		try { return new DdbbServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
	}

	public int port() { return http.getAddress().getPort(); }

	/** What the app's ddbb.server property takes: http://127.0.0.1:port/jiaxiaoweb/webservice */
	public String baseUrl() { return host() + API; }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	/** True when no request has been open for the given time: the app's answers are all out. */
	public boolean quietFor(long millis) { return busy.get() == 0 && System.currentTimeMillis() - lastRequest >= millis; }

	/** The last SMS code generated for that phone (get_code), or null. */
	public String lastCode(String phone) { return codes.get(phone); }

	/** The question ids reported as wrong (error_fanKui), oldest first. */
	public synchronized List<String> errorReports() { return new ArrayList<>(errorReports); }

	public static void main(String[] args) {
		DdbbServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		log("test account 13800000000 / 123456; stop with Ctrl-C");
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
	}

	// ---------------------------------------------------------------- HTTP

	private String host() { return "http://127.0.0.1:" + port(); }

	private void serve(HttpExchange x) throws IOException {
		busy.incrementAndGet();
		lastRequest = System.currentTimeMillis();
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith(FILES)) { serveFile(x, path.substring(FILES.length())); return; }
			String name = path.startsWith(API + "/") ? path.substring(API.length() + 1) : path.replaceAll("^/+", "");
			Req r = new Req();
			byte[] body = x.getRequestBody().readAllBytes();
			form(x.getRequestURI().getRawQuery(), r);
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, type, r);
			else form(new String(body, StandardCharsets.UTF_8), r);
			Env env;
			synchronized (this) { env = call(name, r); }
			log(name + " " + r.p.keySet() + " -> " + env.errorCode + (env.errorCode == 0 ? "" : " " + env.errorInfo));
			send(x, "application/json; charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			send(x, "application/json; charset=UTF-8", GSON.toJson(new Env(500, "服务器错误: " + t, null)).getBytes(StandardCharsets.UTF_8));
		} finally {
			x.close();
			lastRequest = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	private Env call(String name, Req r) {
		Handler h = routes.get(name);
		if (h == null) return new Env(404, "没有这个接口: " + name, null);
		String token = r.s("accessToken");
		if (!token.isEmpty())
			for (String id : r.userIds) {
				User u = userById(id);
				if (u != null && token.equals(u.accessToken)) { r.user = u; break; }
			}
		try {
			// a token that doesn't fit fails everywhere but on the account calls; no token at all only where a login is needed
			if (!open.contains(name) || !token.isEmpty() && r.user == null && !ACCOUNT.contains(name)) r.me();
			Object out = h.handle(r);
			return out instanceof Env ? (Env) out : new Env(0, "成功", out);
		} catch (Fail f) {
			return new Env(f.code, f.getMessage(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return new Env(500, "服务器错误: " + e, null);
		}
	}

	private static void send(HttpExchange x, String type, byte[] bytes) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, bytes.length);
		x.getResponseBody().write(bytes);
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			r.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String type, Req r) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find()) return;
		byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, delim, start), head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) break;
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] value = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (n.find()) {
				if (f.find()) { if (r.file == null) { r.file = value; r.fileName = f.group(1); } }
				else r.put(n.group(1), new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** Uploads as stored; other names are made up: pictures, the seed's pages, the update package. */
	private void serveFile(HttpExchange x, String name) throws IOException {
		byte[] b = files.get(name);
		String lower = name.toLowerCase(Locale.ROOT);
		if (b != null) send(x, lower.endsWith(".png") ? "image/png" : "image/jpeg", b);
		else if (lower.endsWith(".png") || lower.endsWith(".jpg")) send(x, "image/png", picture(name));
		else if (lower.endsWith(".html")) {
			String page = seed.pages.getOrDefault(name, "<h3>" + name + "</h3>");
			send(x, "text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"></head><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (name.equals(seed.version.packageFile)) send(x, "application/vnd.android.package-archive", updatePackage());
		else { x.sendResponseHeaders(404, -1); }
	}

	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
		g.fillRect(0, 0, 96, 96);
		g.setColor(Color.WHITE);
		g.fillOval(28, 16, 40, 40);
		g.fillRect(18, 62, 60, 24);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private byte[] updatePackage() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("versionName=" + seed.version.versionName + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	static void log(String s) { System.out.println("[ddbb-server] " + s); }

	private static Path find(String property, String relative) {
		String p = System.getProperty(property);
		if (p != null) return Paths.get(p);
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent())
			if (Files.exists(dir.resolve(relative))) return dir.resolve(relative);
		throw new IllegalStateException(relative + " not found from " + Paths.get("").toAbsolutePath() + " (set -D" + property + ")");
	}

	private static String readKey() throws IOException {
		String xml = new String(Files.readAllBytes(find("ddbb.strings", "src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("<string name=\"key\">([^<]*)</string>").matcher(xml);
		if (!m.find()) throw new IllegalStateException("no R.string.key in strings.xml");
		return m.group(1);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private String next() { return String.valueOf(++seq); }

	private String code(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
		return sb.toString();
	}

	static String money(double v) { return String.format(Locale.US, "%.2f", v); }

	static String date(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms)); }

	/** Metres between two points, rounded. */
	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** A file of this server as an absolute URL ("/files/x.png" or a bare name); other URLs stay. */
	String url(String s) {
		if (s == null || s.isEmpty() || s.contains("://")) return s == null ? "" : s;
		return host() + FILES + s.replaceFirst("^/?(files/)?", "");
	}

	/** A copy of seed JSON with its "/files/.." strings made absolute. */
	@SuppressWarnings("unchecked")
	Object abs(Object o) {
		if (o instanceof String) return ((String) o).startsWith("/files/") ? url((String) o) : o;
		if (o instanceof List) return ((List<Object>) o).stream().map(this::abs).collect(Collectors.toList());
		if (o instanceof Map) {
			Map<String, Object> out = new LinkedHashMap<>();
			((Map<String, Object>) o).forEach((k, v) -> out.put(k, abs(v)));
			return out;
		}
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) return ((Double) o).longValue();
		return o;
	}

	/** {list, totalPage} of page pageNo (1-based) of pageSize. */
	static Map<String, Object> page(List<?> all, Req r, int size) {
		return m("list", slice(all, r, size), "totalPage", (all.size() + pageSize(r, size) - 1) / pageSize(r, size));
	}

	static int pageSize(Req r, int size) { int s = r.i("pageSize", size); return s > 0 ? s : size; }

	static <T> List<T> slice(List<T> all, Req r, int size) {
		int n = pageSize(r, size), from = (Math.max(1, r.i("pageNo", 1)) - 1) * n;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
	}

	static <T> List<T> where(Collection<T> all, Predicate<T> p) { return all.stream().filter(p).collect(Collectors.toList()); }

	static double num(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : 0; }

	private void on(String name, boolean needsLogin, Handler h) { routes.put(name, h); if (!needsLogin) open.add(name); }

	private User userById(String id) { return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null); }
	private User userByPhone(String phone) { return users.stream().filter(u -> u.username.equals(phone)).findFirst().orElse(null); }
	private Coach coach(String id) { return seed.coaches.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null); }
	private Coach coachOfUser(String userId) { return seed.coaches.stream().filter(c -> c.userId.equals(userId)).findFirst().orElse(null); }
	private School school(String id) { return seed.schools.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null); }

	private Coach needCoach(String id) {
		Coach c = coach(id.replaceFirst("^coach_", ""));
		if (c == null) throw new Fail(404, "教练不存在");
		return c;
	}

	private List<Comment> commentsOf(String businessId) {
		List<Comment> l = where(comments, c -> c.businessId.equals(businessId));
		l.sort(Comparator.comparingLong((Comment c) -> c.createDate).reversed());
		return l;
	}

	private String token(User u) { if (u.accessToken == null || u.accessToken.isEmpty()) u.accessToken = UUID.randomUUID().toString().replace("-", ""); return u.accessToken; }

	private List<Message> messagesOf(User u) {
		List<Message> l = where(messages, m -> m.userId == null || u != null && m.userId.equals(u.id));
		l.sort(Comparator.comparingLong((Message m) -> m.createDate).reversed());
		return l;
	}

	private void notify(User u, String title, String content) {
		Message m = new Message();
		m.userId = u.id; m.title = title; m.content = content; m.createDate = System.currentTimeMillis();
		messages.add(m);
	}

	private void bill(User u, String type, double money, String desc) {
		Bill b = new Bill();
		b.type = type; b.money = money; b.desc = desc; b.createDate = System.currentTimeMillis();
		u.bills.add(0, b);
	}

	// ---------------------------------------------------------------- answer shapes

	/** UserInfoEntity */
	Map<String, Object> user(User u) {
		return m("id", u.id, "accessToken", token(u), "username", u.username, "realName", u.realName, "nickname", u.nickname,
				"picture", url(u.picture), "idNumber", u.idNumber, "sex", u.sex, "pointId", messagesOf(u).size(),
				"integrityFlag", u.realName.isEmpty() ? 0 : 1, "quotedPoint", u.quotedPoint, "currentStatus", u.currentStatus,
				"totalMoney", money(u.availableMoney + u.freezeMoney), "availableMoney", money(u.availableMoney),
				"freezeMoney", money(u.freezeMoney), "preStudent", u.preStudent);
	}

	private int grade(Coach c) {
		List<Comment> l = commentsOf("coach_" + c.id);
		return l.isEmpty() ? c.grade : (int) Math.round(l.stream().mapToInt(x -> x.stars).average().orElse(c.grade));
	}

	/** CoachEntity; distance from (lat,lng), 0 when lat is NaN. */
	Map<String, Object> coach(Coach c, double lat, double lng) {
		School s = school(c.schoolId);
		List<String> pp = c.placePictures;
		return m("id", c.id, "realName", c.realName, "mobilephone", c.mobilephone, "picture", url(c.picture),
				"detailPicuture", url(c.detailPicuture), "drivingLicenseType", c.drivingLicenseType, "price", c.price,
				"teachingYear", c.teachingYear, "grade", grade(c), "starCoach", c.starCoach, "praiseNums", c.praiseNums,
				"coachNums", c.coachNums, "coachAdvisoryNums", c.coachAdvisoryNums, "coachApplySuccessNums", c.coachApplySuccessNums,
				"commentNums", commentsOf("coach_" + c.id).size(), "isRecommend", c.isRecommend, "isAuth", c.isAuth, "flag", 0,
				"distance", Double.isNaN(lat) ? 0.0 : dist(lat, lng, c.latitude, c.longitude), "latitude", c.latitude, "longitude", c.longitude,
				"shareUrl", host() + FILES + "coach_" + c.id + ".html",
				"coachCertificatePicuture", url(c.coachCertificatePicuture), "driverLicensePicuture", url(c.driverLicensePicuture),
				"vehicleLicensePicuture", url(c.vehicleLicensePicuture), "idPositive", url(c.idPositive),
				"driveruser", m("id", c.userId, "introduction", c.introduction, "isAuth", c.isAuth),
				"drivingSchool", s == null ? null : m("name", s.name, "address", s.address, "latitude", String.valueOf(s.latitude), "longitude", String.valueOf(s.longitude)),
				"placePicture", pp.isEmpty() ? null : m("pictureOne", url(pp.get(0)), "pictureTwo", pp.size() > 1 ? url(pp.get(1)) : "", "pictureThree", pp.size() > 2 ? url(pp.get(2)) : ""),
				"featureDictList", c.features.stream().map(f -> m("description", f)).collect(Collectors.toList()));
	}

	/** CommentEntity, with the school screens' spellings too. */
	Map<String, Object> comment(Comment c) {
		User u = userById(c.userId);
		String nick = u == null ? "学员" : u.nickname.isEmpty() ? u.username.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : u.nickname;
		String pic = u == null ? "" : url(u.picture);
		return m("id", c.id, "content", c.content, "nickname", nick, "nickName", nick, "picurl", pic, "picture", pic,
				"stars", c.stars, "createDate", c.createDate);
	}

	private Map<String, Object> orderMap(Order o) {
		CoachRequest cr = o.requests.stream().filter(q -> q.status == 3).findFirst().orElse(o.requests.isEmpty() ? null : o.requests.get(0));
		Coach c = cr == null ? null : coach(cr.toCoachId);
		return m("id", o.id, "orderNo", o.orderNo, "statusDesc", ORDER_STATES[o.state], "createDate", o.createDate,
				"coach", c == null ? null : coach(c, Double.NaN, 0));
	}

	private Order order(User u, String id) {
		return orders.stream().filter(o -> o.userId.equals(u.id) && o.id.equals(id)).findFirst().orElseThrow(() -> new Fail(404, "订单不存在"));
	}

	private Apply apply(User u) {
		return applies.stream().filter(a -> a.userId.equals(u.id) && !a.cancelled).findFirst().orElse(null);
	}

	/** Ends an order's waiting: the deposit goes back from frozen to available. */
	private void release(User u, Order o, int orderState, int requestState, String why) {
		if (o.state == 1) { u.freezeMoney -= o.deposit; u.availableMoney += o.deposit; bill(u, "3", o.deposit, "退还押金(" + why + ")"); }
		o.state = orderState;
		for (CoachRequest q : o.requests) if (q.status <= 2) q.status = requestState;
	}

	private Object createOrder(Req r, String ids) {
		User u = r.me();
		List<Coach> cs = new ArrayList<>();
		for (String id : ids.split(",")) if (!id.trim().isEmpty()) cs.add(needCoach(id.trim()));
		if (cs.isEmpty()) throw new Fail(1, "请选择教练");
		if (orders.stream().anyMatch(o -> o.userId.equals(u.id) && o.state == 1)) throw new Fail(1, "您还有等待教练回应的请求");
		for (Order o : orders) if (o.userId.equals(u.id) && o.state == 0) o.state = 3; // an unpaid earlier one is dropped
		Order o = new Order();
		o.id = next(); o.orderNo = "DD" + System.currentTimeMillis() % 100000000 + o.id; o.userId = u.id;
		o.drivingLicenseType = r.s("drivingLicenseType").isEmpty() ? "C1" : r.s("drivingLicenseType");
		o.address = r.s("address"); o.latitude = r.d("latitude", LAT); o.longitude = r.d("longitude", LNG);
		o.deposit = r.d("price", seed.deposit); o.createDate = System.currentTimeMillis();
		for (Coach c : cs) {
			CoachRequest q = new CoachRequest();
			q.id = next(); q.toCoachId = c.id; q.status = -1; q.price = c.price + r.i("addPrice", 0);
			o.requests.add(q);
		}
		orders.add(o);
		return orderMap(o);
	}

	// ---------------------------------------------------------------- endpoints

	private void routes() {
		// ----- account
		on("check_reguster", false, r -> {
			if (userByPhone(r.s("username")) != null) throw new Fail(402, "该手机号已注册");
			return new Env(0, "该手机号可以注册", null);
		});
		on("get_code", false, r -> {
			String phone = r.s("mobile");
			if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
			if ("2".equals(r.s("stype")) && userByPhone(phone) == null) throw new Fail(404, "该手机号还没有注册");
			if ("1".equals(r.s("stype")) && userByPhone(phone) != null) throw new Fail(402, "该手机号已注册");
			String code = code(6);
			codes.put(phone, code);
			log("SMS code for " + phone + ": " + code);
			return new Env(0, "验证码已发送", null);
		});
		on("url_register", false, r -> {
			String phone = r.s("username"), pwd = r.s("password");
			if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
			if (userByPhone(phone) != null) throw new Fail(402, "该手机号已注册");
			if (pwd.length() < 6) throw new Fail(1, "密码至少6位");
			if (!r.s("code").equals(codes.get(phone))) throw new Fail(403, "验证码错误");
			codes.remove(phone);
			User u = new User();
			u.id = next(); u.username = phone; u.pwd = md5(pwd);
			users.add(u);
			return new Env(0, "注册成功", user(u));
		});
		on("url_login", false, r -> {
			User u = userByPhone(r.s("username"));
			if (u == null) throw new Fail(404, "用户不存在");
			String pwd = r.s("password");
			if (!pwd.equals(md5(r.s("times") + u.pwd + key)) && !md5(pwd).equals(u.pwd)) throw new Fail(403, "密码错误");
			if (!r.s("getuiCid").isEmpty()) u.getuiCid = r.s("getuiCid");
			return new Env(0, "登录成功", user(u));
		});
		on("reset_passwd", false, r -> {
			User u = userByPhone(r.s("mobile"));
			if (u == null) throw new Fail(404, "该手机号还没有注册");
			if (!r.s("code").equals(codes.get(u.username))) throw new Fail(403, "验证码错误");
			if (r.s("password").length() < 6) throw new Fail(1, "密码至少6位");
			codes.remove(u.username);
			u.pwd = md5(r.s("password"));
			u.accessToken = ""; // a new token
			return new Env(0, "密码已重置", user(u));
		});
		on("update_info", true, r -> {
			User u = r.me();
			if (r.p.containsKey("nickname")) u.nickname = r.s("nickname");
			if (r.p.containsKey("realName")) u.realName = r.s("realName");
			if (r.p.containsKey("idNumber")) u.idNumber = r.s("idNumber");
			if (r.p.containsKey("picture")) u.picture = r.s("picture");
			if (r.p.containsKey("sex")) u.sex = r.i("sex", u.sex);
			return new Env(0, "修改成功", user(u));
		});
		Handler upload = r -> {
			User u = r.me();
			if (r.file == null) {
				if (!r.s("picture").contains("://")) throw new Fail(1, "没有收到图片");
				u.picture = r.s("picture"); // the URL form: set the avatar
				return url(u.picture);
			}
			String ext = r.fileName != null && r.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
			String name = "upload_" + next() + ext;
			files.put(name, r.file);
			return url(name);
		};
		on("set_picture", true, upload);
		on("send_picture", true, upload);
		on("update_stylistPicture", true, r -> {
			String name = r.s("stylistPicture");
			if (!name.matches("(kt|lc|fj)[1-6]")) throw new Fail(1, "没有这个头像");
			return m("picture", url("stylist_" + name + ".png"));
		});
		on("get_user_info", true, r -> user(r.me()));
		on("get_my_integral", true, r -> m("integral", r.me().integral));
		on("my_zhangdan", true, r -> {
			List<Map<String, Object>> l = r.me().bills.stream().map(b -> m("type", b.type, "money", money(b.money), "desc", b.desc,
					"createDate", b.createDate)).collect(Collectors.toList());
			return l.isEmpty() ? "" : page(l, r, 30);
		});
		on("qu_xian", true, r -> {
			User u = r.me();
			double money = r.d("money", 0);
			if (money <= 0) throw new Fail(1, "请输入提现金额");
			if (money > u.availableMoney) throw new Fail(1, "可提现余额不足");
			u.availableMoney -= money; u.freezeMoney += money;
			bill(u, "2", -money, "提现申请");
			return new Env(0, "提现申请已提交，预计1-3个工作日到账", null);
		});
		on("fan_kui", true, r -> {
			String c = r.s("content");
			if (c.isEmpty() || c.length() > 140) throw new Fail(1, "请填写140字以内的意见");
			r.me().feedback.add(c);
			return new Env(0, "感谢您的反馈", null);
		});
		on("check_in", true, r -> {
			User u = r.me();
			if (u.currentStatus != 0) throw new Fail(1, "您已经签到了");
			u.currentStatus = 1;
			u.checkins.add(0, new long[]{System.currentTimeMillis(), 0});
			return new Env(0, "签到成功", m("currentStatus", 1));
		});
		on("check_out", true, r -> {
			User u = r.me();
			if (u.currentStatus == 0 || u.checkins.isEmpty()) throw new Fail(1, "您还没有签到");
			u.currentStatus = 0;
			u.checkins.get(0)[1] = System.currentTimeMillis();
			return new Env(0, "签退成功", m("currentStatus", 0));
		});
		on("get_xuechejilu", true, r -> page(r.me().checkins.stream().map(c -> m("checkinDate", c[0], "checkoutDate", c[1] == 0 ? "" : c[1]))
				.collect(Collectors.toList()), r, 30));

		// ----- coaches
		on("get_coach_list", false, r -> {
			double lat = r.d("latitude", LAT), lng = r.d("longitude", LNG), radius = r.d("raidus", 5000);
			String type = r.s("drivingLicenseType");
			List<Map<String, Object>> l = new ArrayList<>();
			for (Coach c : seed.coaches)
				if (dist(lat, lng, c.latitude, c.longitude) <= (radius > 0 ? radius : 5000)
						&& (type.isEmpty() || Arrays.asList(c.drivingLicenseType.split(",")).contains(type))) l.add(coach(c, lat, lng));
			l.sort(Comparator.comparingDouble(x -> num(x.get("distance"))));
			String by = Map.of("1", "grade", "2", "coachNums", "3", "commentNums").get(r.s("coachConditionType"));
			if (by != null) l.sort(Comparator.comparingDouble(x -> -num(x.get(by))));
			return page(l, r, 10);
		});
		on("search_coach", false, r -> {
			double lat = r.d("latitude", LAT), lng = r.d("longitude", LNG);
			String name = r.s("realName");
			return page(where(seed.coaches, c -> c.realName.contains(name)).stream().map(c -> coach(c, lat, lng)).collect(Collectors.toList()), r, 20);
		});
		on("get_coach_detail", false, r -> {
			Coach c = needCoach(r.s("id"));
			c.coachNums++;
			return coach(c, r.d("latitude", LAT), r.d("longitude", LNG));
		});
		on("my_coach", true, r -> {
			Coach c = r.me().coachId == null ? null : coach(r.me().coachId);
			return c == null ? new Env(0, "您还没有绑定教练", null) : coach(c, Double.NaN, 0);
		});
		on("shouJiBangDing", true, r -> {
			User u = r.me();
			Coach c = seed.coaches.stream().filter(x -> x.mobilephone.equals(r.s("mobilephone"))).findFirst()
					.orElseThrow(() -> new Fail(404, "没有找到该手机号的教练"));
			u.coachId = c.id;
			if (u.preStudent != null && c.id.equals(u.preStudent.coachId)) u.preStudent.status = "1";
			return new Env(0, "绑定成功", null);
		});
		on("refuse_binding", true, r -> {
			User u = r.me();
			if (u.preStudent == null || !u.preStudent.coachId.equals(r.s("coachId"))) throw new Fail(404, "没有这个绑定邀请");
			u.preStudent.status = "2";
			return new Env(0, "已拒绝该教练的绑定邀请", null);
		});
		on("jieBang_caach", true, r -> {
			if (r.me().coachId == null) throw new Fail(1, "您还没有绑定教练");
			r.me().coachId = null;
			return new Env(0, "已解除绑定", null);
		});
		on("get_jieCheAddress", false, r -> {
			Coach c = coachOfUser(r.s("userId"));
			return c == null ? new ArrayList<>() : c.addresses.stream().map(a -> m("address", a.address, "latitude", a.latitude, "longitude", a.longitude))
					.collect(Collectors.toList());
		});
		on("coach_parise", true, r -> {
			Coach c = needCoach(r.s("coachId"));
			if (!r.me().praised.add(c.id)) throw new Fail(1, "您已经投过票了");
			c.praiseNums++;
			return new Env(0, "投票成功", m("praiseNums", c.praiseNums));
		});
		on("collection_coach", true, r -> {
			r.me().favourites.add(needCoach(r.s("businessid")).id);
			return new Env(0, "收藏成功", null);
		});
		Handler uncollect = r -> {
			if (!r.me().favourites.remove(r.s("businessid"))) throw new Fail(1, "没有收藏该教练");
			return new Env(0, "已取消收藏", null);
		};
		on("cancel_coach_collection", true, uncollect);
		on("delect_coach_collection", true, uncollect);
		on("check_coach_collection", false, r -> r.user != null && r.user.favourites.contains(r.s("businessid")) ? 1 : 0);
		on("my_collection_list", true, r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (String id : r.me().favourites) if (coach(id) != null) l.add(m("object", coach(coach(id), r.d("latitude", LAT), r.d("longitude", LNG))));
			Collections.reverse(l);
			return page(l, r, 20);
		});

		// ----- comments, messages, customer service
		on("coach_comment_number", false, r -> commentsOf(r.s("businessId")).size());
		on("coach_comment_list", false, r -> page(commentsOf(r.s("businessId")).stream().map(this::comment).collect(Collectors.toList()), r, 30));
		Handler mayComment = r -> {
			Coach c = r.me().coachId == null ? null : coach(r.me().coachId);
			if (c == null || !(c.userId.equals(r.s("coachUserId")) || ("coach_" + c.id).equals(r.s("businessId"))))
				throw new Fail(1, "只能评价您绑定的教练");
			return new Env(0, "可以评价", null);
		};
		on("get_comment_check_bangding", true, mayComment);
		on("comment_coach", true, r -> {
			Coach c = needCoach(r.s("businessId"));
			mayComment.handle(r);
			String text = r.s("content");
			if (text.isEmpty()) throw new Fail(1, "请填写评价内容");
			Comment cm = new Comment();
			cm.id = next(); cm.businessId = "coach_" + c.id; cm.userId = r.me().id; cm.content = text;
			cm.stars = Math.max(1, Math.min(5, r.i("stars", r.i("grade", 5)))); cm.createDate = System.currentTimeMillis();
			comments.add(cm);
			return new Env(0, "评价成功", comment(cm));
		});
		on("my_comment_list", true, r -> page(where(comments, c -> c.userId.equals(r.me().id) && c.businessId.startsWith("coach_")).stream()
				.sorted(Comparator.comparingLong((Comment c) -> c.createDate).reversed()).map(this::comment).collect(Collectors.toList()), r, 20));
		on("add_complain", true, r -> {
			User u = r.me();
			if (r.s("reply").isEmpty()) throw new Fail(1, "请输入内容");
			Complain c = new Complain();
			c.type = r.i("type", 1); c.fromUserId = Integer.parseInt(u.id); c.reply = r.s("reply"); c.createDate = System.currentTimeMillis();
			u.complains.add(c);
			if (u.complains.stream().noneMatch(x -> x.fromUserId == 0)) {
				Complain a = new Complain();
				a.type = 1; a.reply = "您好，客服已收到您的留言，会尽快处理。"; a.createDate = c.createDate + 1;
				u.complains.add(a);
			}
			return m("list", u.complains);
		});
		on("get_complain_list", true, r -> m("list", r.me().complains));
		on("get_service_phone", false, r -> m("servicePhone", seed.servicePhone));
		on("get_system_message", false, r -> slice(messagesOf(r.user).stream().map(x -> m("title", x.title, "createDate", x.createDate,
				"content", x.content)).collect(Collectors.toList()), r, 20));

		// ----- driving schools
		on("get_driving_school_list", false, r -> {
			double lat = r.d("latitude", LAT), lng = r.d("longitude", LNG);
			String type = r.s("drivingLicenseType"), name = r.s("name");
			List<Map<String, Object>> l = new ArrayList<>();
			for (School s : seed.schools)
				if (s.name.contains(name) && (type.isEmpty() || Arrays.asList(s.licenseTypes.split(",")).contains(type)))
					l.add(m("id", s.id, "name", s.name, "introduction", s.introduction, "logo", url(s.logo), "posterPicture", url(s.posterPicture),
							"address", s.address, "distance", dist(lat, lng, s.latitude, s.longitude), "longitude", s.longitude, "latitude", s.latitude,
							"grade", s.grade, "applySuccessNums", s.applySuccessNums, "enquiryNums", s.enquiryNums,
							"commentNums", commentsOf("school_" + s.id).size(),
							"authCoachNum", where(seed.coaches, c -> s.id.equals(c.schoolId) && c.isAuth == 1).size()));
			l.sort(Comparator.comparingDouble(x -> "2".equals(r.s("conditionType")) ? -num(x.get("commentNums")) : num(x.get("distance"))));
			return l;
		});
		on("get_driving_school_detail", false, r -> {
			School s = Optional.ofNullable(school(r.s("id"))).orElseThrow(() -> new Fail(404, "驾校不存在"));
			double lat = r.d("latitude", LAT), lng = r.d("longitude", LNG);
			s.schoolNums++;
			return m("id", s.id, "logo", url(s.logo), "posterPicture", url(s.posterPicture), "name", s.name, "grade", s.grade,
					"schoolNums", s.schoolNums, "enquiryNums", s.enquiryNums, "applySuccessNums", s.applySuccessNums, "latitude", s.latitude,
					"longitude", s.longitude, "address", s.address, "commentNums", commentsOf("school_" + s.id).size(), "introduction", s.introduction,
					"drivingTrainingBaseList", s.bases.stream().map(b -> m("traningBaseName", b.traningBaseName, "address", b.address,
							"distance", dist(lat, lng, b.latitude, b.longitude), "latitude", b.latitude, "longitude", b.longitude, "image", url(b.image)))
							.collect(Collectors.toList()));
		});
		on("get_driving_school_coach_list", false, r -> where(seed.coaches, c -> c.schoolId.equals(r.s("id")) && c.isAuth == 1).stream().map(c -> m(
				"id", c.id, "realName", c.realName, "userName", c.mobilephone, "coachPicture", url(c.picture), "price", c.price,
				"teachingYear", c.teachingYear, "isAuth", c.isAuth, "vehicleLicensePicture", url(c.vehicleLicensePicuture),
				"coachCertificatePicture", url(c.coachCertificatePicuture), "idPositivePicture", url(c.idPositive),
				"driverLicensePicture", url(c.driverLicensePicuture), "isRecommend", c.isRecommend, "grade", grade(c), "coachNums", c.coachNums,
				"commentNums", commentsOf("coach_" + c.id).size(), "drivingLicenseType", c.drivingLicenseType,
				"latitude", c.latitude, "longitude", c.longitude,
				"driveruser", m("id", c.userId, "introduction", c.introduction, "isAuth", c.isAuth))).collect(Collectors.toList()));
		on("get_comments_jiaxiao", false, r -> page(commentsOf("school_" + r.s("id")).stream().map(this::comment).collect(Collectors.toList()), r, 30));

		// ----- inquiries and quotes
		on("order_request_submit_advisory", true, r -> {
			User u = r.me();
			List<Coach> cs = new ArrayList<>();
			for (String id : r.s("toCoachUserId").split(","))
				if (!id.trim().isEmpty()) cs.add(Optional.ofNullable(coachOfUser(id.trim())).orElseThrow(() -> new Fail(404, "教练不存在")));
			if (cs.isEmpty()) throw new Fail(1, "请选择要询价的教练");
			if (cs.size() > 10) throw new Fail(1, "一次最多询价10位教练");
			for (Coach c : cs) {
				for (Advisory old : advisories) if (old.userId.equals(u.id) && old.coachUserId.equals(c.userId) && old.status <= 1) old.status = 3;
				Advisory a = new Advisory();
				a.id = next(); a.userId = u.id; a.coachUserId = c.userId; a.address = r.s("address");
				a.latitude = r.d("latitude", LAT); a.longitude = r.d("longitude", LNG);
				a.drivingLicenseType = r.s("drivingLicenseType"); a.studentCoachContent = r.s("studentCoachContent");
				a.createDate = System.currentTimeMillis();
				c.coachAdvisoryNums++;
				if (c.quote != null) { // this coach answers at once
					a.status = 1; a.price = c.quote.price; a.getInDays = c.quote.getInDays; a.autoNearFlag = c.quote.autoNearFlag;
					a.coachStudentContent = c.quote.coachStudentContent; a.quoteDate = a.createDate;
					u.quotedPoint = 1;
					notify(u, "教练报价", c.realName + "教练已回复您的询价");
				}
				advisories.add(a);
			}
			return new Env(0, "询价已发送", null);
		});
		on("get_quoted_list", true, r -> {
			User u = r.me();
			u.quotedPoint = 0;
			double lat = r.d("latitude", LAT), lng = r.d("longitude", LNG);
			List<Map<String, Object>> l = new ArrayList<>();
			for (Advisory a : advisories)
				if (a.userId.equals(u.id) && a.status == 1) {
					Coach c = coachOfUser(a.coachUserId);
					School s = school(c.schoolId);
					l.add(0, m("picture", url(c.picture), "realName", c.realName, "drivingSchoolName", s == null ? "" : s.name,
							"coachStudentContent", a.coachStudentContent, "price", a.price, "autoNearFlag", a.autoNearFlag, "getInDays", a.getInDays,
							"distance", dist(lat, lng, c.latitude, c.longitude), "userName", c.mobilephone, "toCoachUserId", c.userId,
							"latitude", s == null ? "" : s.latitude, "longitude", s == null ? "" : s.longitude));
				}
			return slice(l, r, 20);
		});
		on("get_unquote_list", true, r -> {
			List<Map<String, Object>> l = new ArrayList<>();
			for (Advisory a : advisories)
				if (a.userId.equals(r.me().id) && a.status == 0) {
					Coach c = coachOfUser(a.coachUserId);
					l.add(0, m("picture", url(c.picture), "realName", c.realName, "drivingLicenseType", c.drivingLicenseType,
							"teachingYear", c.teachingYear, "grade", grade(c), "timeoutDate", a.createDate + REQUEST_TIMEOUT, "toCoachUserId", c.userId));
				}
			return slice(l, r, 20);
		});
		on("quoted_ignore", true, r -> {
			int n = 0;
			for (Advisory a : advisories) if (a.userId.equals(r.me().id) && a.coachUserId.equals(r.s("toCoachUserId")) && a.status == 1) { a.status = 2; n++; }
			if (n == 0) throw new Fail(404, "没有该教练的报价");
			return new Env(0, "已忽略", null);
		});
		on("unquote_cancle_xunjia", true, r -> {
			int n = 0;
			for (Advisory a : advisories) if (a.userId.equals(r.me().id) && a.coachUserId.equals(r.s("toCoachUserId")) && a.status == 0) { a.status = 3; n++; }
			if (n == 0) throw new Fail(404, "没有对该教练的询价");
			return new Env(0, "已取消询价", null);
		});
		on("immediately_apply", true, r -> {
			User u = r.me();
			if (apply(u) != null) throw new Fail(1, "您已经报名了，请先取消当前报名");
			Advisory a = advisories.stream().filter(x -> x.userId.equals(u.id) && x.coachUserId.equals(r.s("coachUserId")) && x.status == 1)
					.reduce((x, y) -> y).orElseThrow(() -> new Fail(404, "该教练还没有报价"));
			a.status = 4;
			Apply ap = new Apply();
			ap.id = next(); ap.userId = u.id; ap.advisory = a; ap.applyCode = code(6); ap.orderNo = "BM" + ap.id;
			ap.createDate = ap.updateDate = System.currentTimeMillis();
			applies.add(0, ap);
			coachOfUser(a.coachUserId).coachApplySuccessNums++;
			notify(u, "报名成功", "您的报名码是 " + ap.applyCode + "，请到教练处完成报名");
			return new Env(0, "报名成功", m("applyCode", ap.applyCode));
		});
		on("get_my_counselor", true, r -> {
			Apply a = apply(r.me());
			if (a != null) return m("status", "5".equals(a.status) ? "3" : "2");
			if (advisories.stream().anyMatch(x -> x.userId.equals(r.me().id) && x.status <= 1)) return m("status", "1");
			throw new Fail(1, "您还没有向教练询价");
		});
		on("get_apply_code", true, r -> {
			Apply a = Optional.ofNullable(apply(r.me())).orElseThrow(() -> new Fail(404, "您还没有报名"));
			Coach c = coachOfUser(a.advisory.coachUserId);
			return m("picture", url(c.picture), "realName", c.realName, "applyCode", a.applyCode, "price", a.advisory.price > 0 ? String.valueOf(a.advisory.price) : "",
					"userName", c.mobilephone, "status", a.status);
		});
		on("get_order_detail", true, r -> {
			Apply a = Optional.ofNullable(apply(r.me())).orElseThrow(() -> new Fail(404, "您还没有报名"));
			Advisory v = a.advisory;
			return m("orderNo", a.orderNo, "applyCode", a.applyCode, "status", a.status, "updateDate", date(a.updateDate),
					"drivingLicenseType", v.drivingLicenseType, "address", v.address, "studentCoachContent", v.studentCoachContent,
					"createDate", date(a.createDate), "price", v.price > 0 ? String.valueOf(v.price) : "", "getInDays", v.getInDays,
					"autoNearFlag", v.autoNearFlag, "coachStudentContent", v.coachStudentContent, "quoteUpdateDate", date(v.quoteDate));
		});
		on("cancle_order", true, r -> {
			Apply a = Optional.ofNullable(apply(r.me())).orElseThrow(() -> new Fail(404, "没有可以取消的报名"));
			a.cancelled = true; a.cancelDescription = r.s("orderCancelDescription"); a.cancelReason = r.s("orderCancelReason");
			a.updateDate = System.currentTimeMillis();
			return new Env(0, "已取消报名", null);
		});

		// ----- deposit requests and orders
		on("check_send_request", true, r -> {
			if (orders.stream().anyMatch(o -> o.userId.equals(r.me().id) && o.state == 1)) throw new Fail(1, "您还有等待教练回应的请求");
			return m("availableMoney", money(r.me().availableMoney), "deposit", String.valueOf(seed.deposit));
		});
		on("create_order", true, r -> createOrder(r, r.s("toCoachIds")));
		on("send_request", true, r -> createOrder(r, r.s("toUserIds")));
		on("get_pay_no", true, r -> {
			User u = r.me();
			if (!"1".equals(r.s("producttype"))) return m("result", 1, "ordernum", "CZ" + next()); // a top-up is paid outside
			Order o = order(u, r.s("orderId"));
			if (o.state != 0) throw new Fail(1, "订单已支付");
			if ("1".equals(r.s("useBalance")) && u.availableMoney >= o.deposit) {
				o.payNo = "PAY" + next();
				u.availableMoney -= o.deposit; u.freezeMoney += o.deposit;
				bill(u, "1", -o.deposit, "学车押金");
				return m("result", 2, "ordernum", o.payNo);
			}
			return m("result", 1, "ordernum", "PAY" + next()); // the balance does not cover it
		});
		on("pay_success", true, r -> {
			Order o = orders.stream().filter(x -> x.userId.equals(r.me().id) && r.s("ordernum").equals(x.payNo)).findFirst()
					.orElseThrow(() -> new Fail(404, "没有这笔支付"));
			if (o.state == 0) {
				o.state = 1;
				for (CoachRequest q : o.requests) q.status = coach(q.toCoachId).quote != null ? 2 : 0; // coaches with a quote accept at once
			}
			return new Env(0, "支付成功", null);
		});
		on("get_my_request", true, r -> {
			User u = r.me();
			Order o = orders.stream().filter(x -> x.userId.equals(u.id) && x.state != 3).reduce((x, y) -> y).orElse(null);
			if (o == null) return m("drivingOrder", null, "drivingOrderRequestList", new ArrayList<>());
			long left = o.state == 1 ? Math.max(0, o.createDate + REQUEST_TIMEOUT - System.currentTimeMillis()) : 0;
			return m("drivingOrder", m("id", o.id, "orderNo", o.orderNo, "createDate", o.createDate, "statusDesc", ORDER_STATES[o.state], "timeoutRemaining", left),
					"drivingOrderRequestList", o.requests.stream().map(q -> m("id", q.id, "toCoachId", q.toCoachId, "status", q.status,
							"price", String.valueOf(q.price), "statusDesc", REQUEST_STATES[q.status + 1], "coach", coach(coach(q.toCoachId), o.latitude, o.longitude)))
							.collect(Collectors.toList()));
		});
		on("cancel_request", true, r -> {
			Order o = order(r.me(), r.s("id"));
			if (o.state > 1) throw new Fail(1, "该请求不能取消");
			release(r.me(), o, 3, 5, "取消请求");
			return new Env(0, "已取消请求", null);
		});
		on("request_timout", true, r -> {
			for (Order o : orders)
				if (o.userId.equals(r.me().id) && o.state == 1 && System.currentTimeMillis() >= o.createDate + REQUEST_TIMEOUT) release(r.me(), o, 4, 4, "请求超时");
			return new Env(0, "已刷新", null);
		});
		on("sure_order", true, r -> {
			User u = r.me();
			for (Order o : orders)
				for (CoachRequest q : o.requests)
					if (o.userId.equals(u.id) && q.id.equals(r.s("id"))) {
						if (q.status != 2) throw new Fail(1, "该教练还没有接受请求");
						q.status = 3;
						for (CoachRequest other : o.requests) if (other != q && other.status <= 2) other.status = 5;
						u.freezeMoney -= o.deposit; o.state = 2; u.coachId = q.toCoachId;
						coach(q.toCoachId).coachApplySuccessNums++;
						notify(u, "报名成功", "您已确认报名" + coach(q.toCoachId).realName + "教练");
						return new Env(0, "确认成功", null);
					}
			throw new Fail(404, "没有这个请求");
		});
		on("get_order_list", true, r -> page(where(orders, o -> o.userId.equals(r.me().id) && o.state != 0).stream()
				.sorted(Comparator.comparingLong((Order o) -> o.createDate).reversed()).map(this::orderMap).collect(Collectors.toList()), r, 20));
		on("my_request_list", true, r -> m("list", where(orders, o -> o.userId.equals(r.me().id)).stream().map(this::orderMap).collect(Collectors.toList())));
		on("order_detail", true, r -> {
			Order o = order(r.me(), r.s("id"));
			Map<String, Object> m = orderMap(o);
			m.put("tipInfo", new String[]{"请尽快完成支付", "等待教练回应，超时未回应押金将退回", "报名成功，请按约定时间练车", "订单已取消，押金已退回",
					"请求已超时，押金已退回", "祝您考试顺利"}[o.state]);
			return m;
		});
		on("order_operation", true, r -> {
			User u = r.me();
			Order o = order(u, r.s("id"));
			String tip;
			switch (r.s("action")) {
				case "1":
					if (o.state == 3) throw new Fail(1, "订单已经取消");
					release(u, o, 3, 5, "取消订单"); tip = "订单已取消"; break;
				case "2":
					if (o.state != 2) throw new Fail(1, "报名成功后才能确认考试");
					o.state = 5; tip = "已记录您参加了科目一考试"; break;
				case "3":
					Complain c = new Complain();
					c.type = 1; c.fromUserId = Integer.parseInt(u.id); c.reply = "投诉订单 " + o.orderNo; c.createDate = System.currentTimeMillis();
					u.complains.add(c); tip = "投诉已提交，客服会尽快与您联系"; break;
				default: throw new Fail(1, "不支持的操作");
			}
			return new Env(0, tip, m("tipInfo", tip, "statusDesc", ORDER_STATES[o.state]));
		});

		// ----- exams
		on("get_exam_timu", false, r -> where(seed.questions, q -> q.subject == r.i("subject", 1)));
		on("jiao_juan", true, r -> {
			int subject = r.i("subject", 1), score = r.i("score", 0);
			long start = Long.parseLong(r.s("startTime").isEmpty() ? "0" : r.s("startTime")), end = Long.parseLong(r.s("endTime").isEmpty() ? "0" : r.s("endTime"));
			if (end <= 0) end = System.currentTimeMillis();
			StringBuilder wrong = new StringBuilder();
			for (String item : r.s("QandAMap").split(";")) {
				Matcher m = Pattern.compile("\\d+,(\\d+):(\\w*)").matcher(item.trim());
				if (!m.matches()) continue;
				int id = Integer.parseInt(m.group(1));
				seed.questions.stream().filter(q -> q.id == id && !q.answer.equalsIgnoreCase(m.group(2))).findFirst()
						.ifPresent(q -> wrong.append(id).append(':').append(m.group(2)).append(';'));
			}
			ExamRec e = new ExamRec();
			e.id = next(); e.userId = r.me().id; e.subject = subject == 4 ? 2 : 1; e.score = score; e.createDate = end;
			e.time = (int) Math.max(0, (end - (start > 0 ? start : end)) / 1000);
			exams.add(e);
			if (score >= 90) r.me().integral += 5;
			return m("assess", score >= 90 ? "恭喜您，考试合格！" : "很遗憾，考试不合格，继续加油！", "time", String.valueOf(e.time),
					"wrongMap", wrong.toString(), "score", score);
		});
		on("error_fanKui", false, r -> { errorReports.add(r.s("questionTableId")); return new Env(0, "感谢您的反馈", null); });
		on("get_exam_record", true, r -> m("list", where(exams, e -> e.userId.equals(r.me().id) && e.subject == r.i("subject", 1)).stream()
				.sorted(Comparator.comparingLong((ExamRec e) -> e.createDate).reversed())
				.map(e -> m("id", e.id, "createDate", e.createDate, "score", e.score)).collect(Collectors.toList())));
		on("get_exam", false, r -> {
			LocalDate today = LocalDate.now();
			LocalDate from = Map.of(1, today, 2, today.with(DayOfWeek.MONDAY), 3, today.withDayOfMonth(1)).get(r.i("dateNum", 0));
			long since = from == null ? 0 : from.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
			Map<String, ExamRec> best = new LinkedHashMap<>();
			for (ExamRec e : exams)
				if (e.subject == r.i("subject", 1) && e.createDate >= since)
					best.merge(e.userId, e, (x, y) -> y.score > x.score || y.score == x.score && y.time < x.time ? y : x);
			return m("list", best.values().stream().sorted(Comparator.comparingInt((ExamRec e) -> -e.score).thenComparingInt(e -> e.time)).map(e -> {
				User u = userById(e.userId);
				return m("driverUser", m("picture", url(u.picture), "nickname", u.nickname, "username", u.username), "score", e.score, "time", e.time);
			}).collect(Collectors.toList()));
		});

		// ----- app content
		on("get_config", false, r -> abs(seed.config));
		on("check_version", false, r -> {
			Version v = seed.version;
			return m("state", !r.s("version").isEmpty() && compareVersions(r.s("version"), v.versionName) < 0 ? 1 : 0, "upgradestate", v.upgradestate,
					"updatetip", v.updatetip, "versionName", v.versionName, "packageurl", url(v.packageFile));
		});
		on("get_index_picture", false, r -> abs(seed.banners));
		on("get_activity_detail", false, r -> abs(seed.activities.get(Math.max(0, Math.min(seed.activities.size() - 1, r.i("tagId", 1) - 1)))));
		on("get_information", false, r -> m("picture", url(seed.information)));
		on("get_newfunction", false, r -> m("studentFunction", url(seed.newfunction)));
	}

	/** Versions like 1.0.2; anything unreadable counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(part(x, i), part(y, i));
			if (c != 0) return c;
		}
		return 0;
	}

	private static int part(String[] p, int i) {
		try { return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D", "")) : 0; } catch (NumberFormatException e) { return 0; }
	}
}
