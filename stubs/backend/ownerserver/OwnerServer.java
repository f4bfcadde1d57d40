// Replacement for the app's backend: an in-memory server speaking the app's protocol, seeded from stubs/backend/seed.json.
// Its payment orders carry a notify_url (/OwnerServer/PayNotify.ashx): a notice of payment there marks the order and its bills paid.
package ownerserver;

import com.bh.bhhttplib.common.EncryptUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class OwnerServer {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final String LOGIN_KEY = "ENCRYPT_KEY_PLACEHOLDER", MODI_KEY = "KEY_HERE";
	static final String[] USER_KEYS = {"UserID", "LoginName", "NickName", "RealName", "Sex", "Tel", "Addr", "HeadImage"};
	static final String[] OWNER_KEYS = {"OwnerID", "OwnerName", "OwnerTel", "HouseNo", "HouseCode", "InviteCode"};
	static final int PAGE = 10;

	private final HttpServer http;
	private final String base;
	private JsonObject db;
	private final Map<String, byte[]> files = new HashMap<>();
	private Map<String, String> req;
	private List<byte[]> up;
	private int seq = 100;
	private final Map<String, String> scripted = new HashMap<>();

	/** Starts on the loopback interface; port 0 picks a free port. */
	public static OwnerServer start(int port) throws IOException {
		return new OwnerServer(port);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("OwnerServer listening on " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
	}

	private OwnerServer(int port) throws IOException {
		reset();
		for (JsonElement e : arr("adverts")) {
			BufferedImage img = new BufferedImage(640, 260, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.decode(s(e.getAsJsonObject(), "Color")));
			g.fillRect(0, 0, 640, 260);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(advPath(e.getAsJsonObject()), out.toByteArray());
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "owner-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	/** Goes back to the seeded state. */
	public synchronized void reset() throws IOException {
		db = JsonParser.parseString(Files.readString(Path.of("stubs/backend/seed.json"))).getAsJsonObject();
		seq = 100;
		scripted.clear();
	}

	/** For a test's own call: the next request for action gets reply (JSON text), or fails with HTTP 500 when reply is null. */
	public synchronized void answerNext(String action, String reply) {
		scripted.put(action, reply);
	}

	public String baseUrl() {
		return base;
	}

	/** Publishes a new app version; forced = VersionType "1". */
	public synchronized void publishVersion(String version, boolean forced) {
		JsonObject v = db.getAsJsonObject("version");
		v.addProperty("Version", version);
		v.addProperty("VersionName", "community-" + version + ".apk");
		v.addProperty("VersionType", forced ? "1" : "0");
	}

	// ---- HTTP ----

	private void handle(HttpExchange x) throws IOException {
		try (x) {
			String raw = x.getRequestURI().toString();
			int q = raw.indexOf('?');
			String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
			Map<String, String> f = new HashMap<>();
			List<byte[]> u = new ArrayList<>();
			if (q >= 0) form(raw.substring(q + 1), f);
			if (!path.startsWith("/OwnerServer/") || !path.endsWith(".ashx")) {
				page(x, path, f);
				return;
			}
			byte[] body = x.getRequestBody().readAllBytes();
			String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), f, u);
			else form(new String(body, UTF_8), f);
			JsonObject reply;
			synchronized (this) {
				try {
					reply = dispatch(path, f, u);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = err("服务器错误：" + e);
				}
			}
			if (reply == null) send(x, 500, "text/plain; charset=utf-8", "Server error".getBytes(UTF_8));
			else send(x, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		x.getResponseBody().write(b);
	}

	private static void form(String s, Map<String, String> f) {
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			if (!kv.isEmpty()) f.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Map<String, String> f, List<byte[]> u) {
		String s = new String(body, ISO_8859_1), d = "--" + boundary;
		for (int i = s.indexOf(d); i >= 0 && !s.startsWith("--", i + d.length()); ) {
			int he = s.indexOf("\r\n\r\n", i), next = s.indexOf("\r\n" + d, he + 4);
			if (he < 0 || next < 0) break;
			String head = s.substring(i + d.length(), he), name = attr(head, "name"), file = attr(head, "filename");
			byte[] v = Arrays.copyOfRange(body, he + 4, next);
			if (file == null) f.put(name, new String(v, UTF_8));
			else u.add(v);
			i = next + 2;
		}
	}

	private static String attr(String head, String k) {
		Matcher m = Pattern.compile("[; ]" + k + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Web pages, uploaded and advert images, and the APK. */
	private void page(HttpExchange x, String path, Map<String, String> q) throws IOException {
		byte[] b;
		String type = "text/html; charset=utf-8", title = null, body = "";
		synchronized (this) {
			b = files.get(path);
			JsonObject c = find("communities", "CommunityID", String.valueOf(q.get("cid")));
			JsonObject pg = db.getAsJsonObject("pages").getAsJsonObject(path.substring(1));
			if (b != null) type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			else if (path.equals("/Download/" + s(db.getAsJsonObject("version"), "VersionName"))) {
				// The download here is a fixed 4096-byte block of zeros served for whatever
				// VersionName is published, where the app's real server would serve an actual
				// installable package, so an upgrade test can fetch the file but not install it.
				b = new byte[4096];
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/About") && c != null) {
				title = s(c, "CommunityName") + "简介";
				body = s(c, "About");
			} else if (path.equals("/CommunityContact")) {
				title = "社区联系";
				for (JsonElement e : arr("communities"))
					body += "<p>" + s(e.getAsJsonObject(), "CommunityName") + "：" + s(e.getAsJsonObject(), "Tel") + "<br>" + s(e.getAsJsonObject(), "Addr") + "</p>";
			} else if (pg != null) {
				title = s(pg, "Title");
				body = s(pg, "Body");
			}
		}
		if (title != null) b = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(UTF_8);
		if (b == null) send(x, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
		else send(x, 200, type, b);
	}

	// ---- actions ----

	private JsonObject dispatch(String path, Map<String, String> f, List<byte[]> u) {
		JsonObject j = JsonParser.parseString(f.getOrDefault("json", "{}")).getAsJsonObject();
		if (j.has("jsonEntity") && j.get("jsonEntity").isJsonObject())
			for (Map.Entry<String, JsonElement> e : j.getAsJsonObject("jsonEntity").entrySet()) f.putIfAbsent(e.getKey(), e.getValue().getAsString());
		req = f;
		up = u;
		String a = s(j, "action");
		if (scripted.containsKey(a)) {
			String r = scripted.remove(a);
			return r == null ? null : JsonParser.parseString(r).getAsJsonObject();
		}
		if (path.equals("/OwnerServer/PayNotify.ashx")) return payNotify();
		boolean parking = path.contains("/ParkingPay.");
		return switch (a) {
			case "applogin" -> login();
			case "appreg" -> register();
			case "activeinvite" -> activeInvite();
			case "selectcom" -> ok(pickAll(all("communities", c -> p("citycode").isEmpty() || s(c, "CityCode").equals(p("citycode"))), "CommunityID", "CommunityName", "Tel", "AboutAddr", "Addr"));
			case "upgrade" -> upgrade();
			case "advertlist" -> adverts();
			case "toplawlist" -> notices("20", true);
			case "noticelist" -> notices("10", false);
			case "lawlist" -> notices("20", false);
			case "phonelist" -> ok(pickAll(inCid("phones"), "PhoneType", "PhoneTypeName", "PhoneData"));
			case "savecomp" -> saveComplaint();
			case "selecttype" -> repairTypes();
			case "publicrepair" -> saveRepair("10");
			case "privaterepair" -> saveRepair("20");
			case "showsurvey" -> ok(pickAll(inCid("surveys"), "OptionID", "CommunityID", "OptionType", "OptionTitle", "OptionContent", "Remark"));
			case "savesurvey" -> saveSurvey();
			case "selecthouse" -> houses();
			case "mypayorder" -> payOrder();
			case "submitpay" -> parking ? submitParking() : submitProperty();
			case "cancelpay" -> parking ? cancelParking() : cancelProperty();
			case "parkingcode" -> parkingCodes();
			case "parkingfee" -> parkingFee();
			case "keylist" -> keyList();
			case "typelist" -> ok(pickAll(all("faults", o -> s(o, "CategoryCode").startsWith(p("catecode")) && !p("catecode").isEmpty()), "CategoryCode", "CategoryName"));
			case "feedetail" -> feeDetail();
			case "saveappliance" -> saveService();
			case "read" -> messages(!p("type").equals("20"));
			case "msgdesc" -> messageDesc();
			case "alterpass" -> alterPass();
			case "abount" -> ok(arrayOf(obj("NoticeContent", s(db, "about"))));
			case "savemyinfo" -> saveMyInfo();
			case "mycomplist" -> ok(newest(all("complaints", c -> s(c, "CommunityID").equals(p("cid")) && s(c, "UserID").equals(p("uid"))), "ComplaintTime"));
			case "mycompdesc" -> one("complaints", "ComplaintID", p("compid"), "投诉不存在");
			case "myservicelist" -> ok(newest(all("services", this::owned), "ApplyTime"));
			case "myservicedesc" -> one("services", "ServiceID", p("sid"), "服务单不存在");
			case "undorepairlist" -> ok(newest(all("repairs", r -> owned(r) && s(r, "ProcessState").equals("10")), "ApplyTime"));
			case "okrepairlist" -> ok(newest(all("repairs", r -> owned(r) && !s(r, "ProcessState").equals("10")), "ApplyTime"));
			case "myrepairdesc" -> one("repairs", "RepairID", p("rid"), "报修单不存在");
			case "feedbackrepair" -> feedbackRepair();
			case "mypaylist" -> ok(myBills("bills"));
			case "myparkinglist" -> ok(myBills("parkingBills"));
			default -> err("未知操作：" + a);
		};
	}

	private JsonObject login() {
		JsonObject u = find("users", "LoginName", p("appuser"));
		if (u == null || !s(u, "Password").equals(plain(p("apppass"), LOGIN_KEY))) return err("用户名或密码错误");
		return ok("登录成功", loginModel(u));
	}

	/** Registration and "forgot password" send the same request: a new phone creates the user, a known one gets the new password. */
	private JsonObject register() {
		JsonObject u = find("users", "LoginName", p("appuser"));
		String msg = "密码已重置";
		if (u == null) {
			u = obj("UserID", String.valueOf(++seq), "LoginName", p("appuser"), "NickName", p("appuser"), "RealName", "", "Sex", "男", "Tel", p("appuser"), "Addr", "", "HeadImage", "");
			arr("users").add(u);
			msg = "注册成功";
		}
		u.addProperty("Password", plain(p("apppass"), LOGIN_KEY));
		return ok(msg, loginModel(u));
	}

	private JsonObject loginModel(JsonObject u) {
		String cid = p("cid");
		if (find("communities", "CommunityID", cid) == null) {
			JsonObject o = find("owners", "OwnerID", s(list(u, "Owners").size() > 0 ? list(u, "Owners").get(0) : null));
			cid = o != null ? s(o, "CommunityID") : s(arr("communities").get(0).getAsJsonObject(), "CommunityID");
		}
		JsonObject m = pick(u, USER_KEYS), o = current(u, cid);
		for (String k : OWNER_KEYS) m.addProperty(k, s(o, k));
		m.addProperty("Keylist", GSON.toJson(keys(u, cid)));
		m.addProperty("Cdata", GSON.toJson(pick(find("communities", "CommunityID", cid), "CommunityID", "CommunityName", "Tel", "AboutAddr", "Addr")));
		return m;
	}

	private JsonObject activeInvite() {
		String cid = p("cid"), code = p("inviteCode");
		JsonObject u = user(), o = first("owners", c -> s(c, "CommunityID").equals(cid) && s(c, "InviteCode").equals(code) && !code.isEmpty());
		if (u == null || o == null) return err("邀请码无效");
		JsonPrimitive id = new JsonPrimitive(s(o, "OwnerID"));
		if (!list(u, "Owners").contains(id)) list(u, "Owners").add(id);
		map(u, "Current").add(cid, id);
		return ok("绑定成功", pick(o, OWNER_KEYS));
	}

	private JsonObject upgrade() {
		JsonObject v = db.getAsJsonObject("version").deepCopy();
		v.addProperty("AppUrl", base + "/Download/");
		return ok(arrayOf(v));
	}

	private JsonObject adverts() {
		JsonArray r = new JsonArray();
		for (JsonObject a : all("adverts", a -> s(a, "AdvertType").equals(p("adverttype"))))
			r.add(obj("AdvertID", s(a, "AdvertID"), "Title", s(a, "Title"), "HeadImageUrl", base + advPath(a)));
		return ok(r);
	}

	private JsonObject notices(String type, boolean top) {
		String key = p("key");
		List<JsonObject> l = all("notices", n -> s(n, "CommunityID").equals(p("cid")) && s(n, "NoticeType").equals(type)
				&& (!top || s(n, "isTop").equals("1")) && (s(n, "Title").contains(key) || s(n, "NoticeContent").contains(key)));
		JsonArray r = newest(l, "PublishTime");
		return ok(top ? r : paged(r));
	}

	private JsonObject saveComplaint() {
		int n = ++seq;
		JsonObject c = obj("ComplaintCode", code("TS", n), "CommunityID", p("cid"), "UserID", p("uid"), "CategoryID", p("CategoryID"),
				"CategoryName", s(db.getAsJsonObject("complaintCategories"), p("CategoryID")), "Contents", p("Contents"), "IsHide", p("ishide"),
				"ComplaintTime", now(), "ProcessStateName", "未处理");
		c.addProperty("ComplaintID", n);
		arr("complaints").add(c);
		return ok("提交成功，我们会尽快处理", new JsonArray());
	}

	private JsonObject repairTypes() {
		JsonArray r = pickAll(all("repairTypes", t -> s(t, "CommunityID").equals(p("cid")) && s(t, "RepairStyle").equals(p("type"))), "CategoryID", "CategoryName");
		return ok(r.size() > 0 ? r : arrayOf(obj("CategoryID", "0", "CategoryName", "")));
	}

	private JsonObject saveRepair(String style) {
		int n = ++seq;
		JsonObject t = find("repairTypes", "CategoryID", p("CategoryID")), o = find("owners", "OwnerID", p("ownerid"));
		JsonObject c = find("communities", "CommunityID", p("cid"));
		JsonObject r = obj("RepairNo", String.valueOf(n), "RepairCode", code("BX", n), "RepairStyle", style, "RepairStyleName", style.equals("10") ? "公共报修" : "个人报修",
				"CategoryName", s(t, "CategoryName"), "CommunityName", s(c, "CommunityName"), "OwnerID", p("ownerid"), "OwnerName", s(o, "OwnerName"),
				"HouseCode", s(o, "HouseCode"), "HouseNo", p("HouseNo"), "RepairDesc", p("RepairDesc"), "AppointTime", p("appointtime"), "LinkMan", p("LinkMan"),
				"LinkTel", p("LinkTel"), "ApplyTime", now(), "ProcessState", "10", "ProcessStateName", "未处理", "ReplyMan", "");
		r.addProperty("RepairID", n);
		r.addProperty("CategoryID", num(p("CategoryID")));
		r.addProperty("CommunityID", num(p("cid")));
		JsonArray pics = new JsonArray();
		for (byte[] b : up) {
			String path = "/Upload/Repair/" + n + "_" + pics.size() + ".jpg";
			files.put(path, b);
			pics.add(obj("PhotoName", path, "PhotoUrl", base + path));
		}
		if (pics.size() > 0) r.add("data", pics);
		arr("repairs").add(r);
		return ok("报修提交成功", obj("RepairCode", s(r, "RepairCode")));
	}

	private JsonObject saveSurvey() {
		arr("surveyResults").add(obj("CommunityID", p("cid"), "UserID", p("uid"), "HouseNo", p("houseno"), "Result", p("result"), "SubmitTime", now()));
		return ok("提交成功，感谢您的评价", new JsonArray());
	}

	private JsonObject houses() {
		JsonObject u = user();
		List<JsonObject> l = u == null ? new ArrayList<>() : owners(u, p("cid"));
		if (u != null) l.sort(Comparator.comparing(o -> o != current(u, p("cid"))));
		return ok(pickAll(l, "OwnerID", "OwnerName", "OwnerTel", "HouseNo", "HouseCode"));
	}

	private JsonObject payOrder() {
		String oid = s(first("owners", c -> s(c, "CommunityID").equals(p("cid")) && s(c, "HouseCode").equals(p("housecode"))), "OwnerID");
		return ok(bills(all("bills", b -> s(b, "OwnerID").equals(oid) && s(b, "PayState").equals("20"))));
	}

	private JsonObject submitProperty() {
		double sum = 0;
		for (String id : p("payid").split(",")) {
			JsonObject b = find("bills", "PayID", id);
			if (b == null || !s(b, "PayState").equals("20")) return err("账单不存在或已缴费");
			sum += Double.parseDouble(s(b, "total"));
		}
		return order(obj("Kind", "property", "UserID", p("uid"), "PayID", p("payid")), "物业费", sum);
	}

	private JsonObject cancelProperty() {
		return cancel(o -> s(o, "Kind").equals("property") && s(o, "UserID").equals(p("uid")) && s(o, "PayID").equals(p("payid")));
	}

	private JsonObject parkingCodes() {
		JsonArray r = pickAll(all("parkingSpaces", sp -> s(sp, "CommunityID").equals(p("cid")) && s(sp, "OwnerID").equals(p("ownerid"))), "ParkingCode");
		return ok(r.size() > 0 ? r : arrayOf(obj("ParkingCode", "")));
	}

	private JsonObject parkingFee() {
		JsonObject sp = space();
		return sp == null ? err("车位不存在") : ok(arrayOf(pick(sp, "ParkingCode", "ParkingMoney")));
	}

	private JsonObject submitParking() {
		JsonObject sp = space(), b = parkingBill();
		if (sp == null) return err("车位不存在");
		if (b != null && !s(b, "PayState").equals("20")) return err("该月停车费已缴纳");
		if (b == null) {
			int n = ++seq;
			b = obj("BillNo", code("TC", n), "CommunityID", p("cid"), "OwnerID", p("ownerid"), "ParkingCode", p("parkingcode"), "PayMonth", p("paymonth"),
					"PayState", "20", "PayStateName", "待支付", "total", s(sp, "ParkingMoney"));
			b.addProperty("BillID", n);
			JsonObject ch = pick(b, "BillID", "BillNo", "ParkingCode", "PayStateName");
			ch.addProperty("CommunityID", num(p("cid")));
			ch.addProperty("ParkingMoney", s(sp, "ParkingMoney"));
			b.add("data", arrayOf(ch));
			arr("parkingBills").add(b);
		}
		b.addProperty("CarPlate", p("carplate"));
		return order(obj("Kind", "parking", "OwnerID", p("ownerid"), "BillID", s(b, "BillID")), "停车费", Double.parseDouble(s(b, "total")));
	}

	/** The unpaid bill stays "待支付" in myparkinglist; only the pending order is cancelled. */
	private JsonObject cancelParking() {
		String id = s(parkingBill(), "BillID");
		return cancel(o -> s(o, "Kind").equals("parking") && s(o, "BillID").equals(id));
	}

	private JsonObject order(JsonObject o, String subject, double sum) {
		String no = code("PO", ++seq), fee = String.format("%.2f", sum);
		o.addProperty("OrderNo", no);
		o.addProperty("Amount", fee);
		o.addProperty("Status", "pending");
		arr("orders").add(o);
		// The payment order string carries a fixed sign value of "test" with sign_type RSA, where
		// a real order from the backend would carry an RSA signature computed over the other
		// fields, so a real payment client would reject this order.
		return reply("1", "订单已生成", "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + no + "\"&subject=\"" + subject
				+ "\"&body=\"" + subject + "\"&total_fee=\"" + fee + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"&notify_url=\"" + base + "/OwnerServer/PayNotify.ashx\"&sign=\"test\"&sign_type=\"RSA\"");
	}

	/** The payment service's notice that an order is paid: the pending order and its bills become paid. */
	private JsonObject payNotify() {
		JsonObject o = find("orders", "OrderNo", p("out_trade_no"));
		if (o == null || !s(o, "Status").equals("pending") || !p("trade_status").equals("TRADE_SUCCESS")) return err("订单不存在或不是待支付");
		o.addProperty("Status", "paid");
		List<String> ids = Arrays.asList(s(o, "PayID").split(","));
		boolean parking = s(o, "Kind").equals("parking");
		for (JsonObject b : all(parking ? "parkingBills" : "bills", b -> parking ? s(b, "BillID").equals(s(o, "BillID")) : ids.contains(s(b, "PayID")))) {
			b.addProperty("PayState", "100");
			b.addProperty("PayStateName", "已缴费");
		}
		return ok("支付成功", new JsonArray());
	}

	private JsonObject cancel(Predicate<JsonObject> t) {
		JsonObject o = first("orders", c -> t.test(c) && s(c, "Status").equals("pending"));
		if (o == null) return err("没有待支付的订单");
		o.addProperty("Status", "cancelled");
		return ok("订单已取消", new JsonArray());
	}

	private JsonObject keyList() {
		JsonObject u = find("users", "LoginName", p("loginname"));
		String cid = p("cid");
		if (u == null || owners(u, cid).isEmpty()) return err("请先绑定邀请码");
		for (JsonObject d : inCid("devices"))
			if (all(list(u, "Keys"), k -> s(k, "CommunityID").equals(cid) && s(k, "DeviceName").equals(s(d, "DeviceName"))).isEmpty())
				list(u, "Keys").add(obj("CommunityID", cid, "DeviceName", s(d, "DeviceName"), "KeyCode", String.format("%08X", (s(u, "UserID") + s(d, "DeviceName")).hashCode()),
						"ExpireTime", LocalDateTime.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
		return ok("钥匙申领成功", keys(u, cid));
	}

	private JsonObject feeDetail() {
		JsonArray r = new JsonArray();
		for (String c : p("tcode").split(",")) {
			JsonObject f = find("faults", "CategoryCode", c);
			if (f == null) continue;
			JsonObject t = obj("Name", s(f, "CategoryName"));
			t.add("data", list(f, "Fees"));
			r.add(t);
		}
		return ok(r);
	}

	private JsonObject saveService() {
		int n = ++seq;
		JsonObject c = find("communities", "CommunityID", p("cid"));
		JsonObject sv = obj("ServiceID", String.valueOf(n), "ServiceCode", code("FW", n), "CategoryID", p("CategoryID"),
				"CategoryName", s(db.getAsJsonObject("serviceCategories"), p("CategoryID")), "CommunityID", p("cid"), "CommunityName", s(c, "CommunityName"),
				"OwnerID", p("ownerid"), "HouseNo", p("HouseNo"), "CaseDesc", p("CaseDesc"), "LinkMan", p("LinkMan"), "LinkTel", p("LinkTel"),
				"AppointTime", p("appointtime"), "ApplyTime", now(), "ProcessStateName", "待处理", "DeviceType", p("DeviceType"), "FaultName", p("faultName"));
		JsonArray faults = new JsonArray();
		for (String code : p("CategoryCode").split(",")) {
			JsonObject f = find("faults", "CategoryCode", code);
			if (f != null) faults.add(pick(f, "CategoryCode", "CategoryName"));
		}
		sv.add("data", faults);
		arr("services").add(sv);
		return ok("服务单提交成功", obj("ServiceCode", s(sv, "ServiceCode")));
	}

	/** type "10" = the read tab, "20" = the unread tab (UnreadMsgFragment). */
	private JsonObject messages(boolean read) {
		JsonObject u = user();
		if (u == null) return ok(new JsonArray());
		JsonArray done = list(u, "ReadMsgs");
		List<JsonObject> l = all("messages", m -> s(m, "CommunityID").equals(p("cid")) && (s(m, "UserID").isEmpty() || s(m, "UserID").equals(s(u, "UserID")))
				&& done.contains(new JsonPrimitive(s(m, "MsgID"))) == read);
		return ok(paged(pickAll(newest(l, "PublishTime"), "MsgID", "MsgTitle", "MsgContent", "PublishTime")));
	}

	private JsonObject messageDesc() {
		JsonObject m = find("messages", "MsgID", p("mid")), u = user();
		if (m == null) return err("消息不存在");
		JsonPrimitive id = new JsonPrimitive(p("mid"));
		if (u != null && !list(u, "ReadMsgs").contains(id)) list(u, "ReadMsgs").add(id);
		return ok(arrayOf(pick(m, "MsgID", "MsgTitle", "MsgContent", "PublishTime")));
	}

	private JsonObject alterPass() {
		JsonObject u = user();
		if (u == null || !s(u, "Password").equals(plain(p("oldpass"), MODI_KEY))) return err("原密码错误");
		u.addProperty("Password", plain(p("newpass"), MODI_KEY));
		return ok("密码修改成功", new JsonArray());
	}

	private JsonObject saveMyInfo() {
		JsonObject u = user();
		if (u == null) return err("用户不存在");
		for (String k : new String[] {"NickName", "RealName", "Sex", "Tel", "Addr"})
			if (req.containsKey(k)) u.addProperty(k, p(k));
		JsonPrimitive oid = new JsonPrimitive(p("OwnerID"));
		if (list(u, "Owners").contains(oid)) map(u, "Current").add(p("cid"), oid);
		JsonArray r = new JsonArray();
		for (byte[] b : up) {
			String path = "/Upload/Head/" + s(u, "UserID") + "_" + (++seq) + ".jpg";
			files.put(path, b);
			u.addProperty("HeadImage", path);
			r.add(obj("HeadImage", path));
		}
		return ok("保存成功", r);
	}

	private JsonObject feedbackRepair() {
		JsonObject r = find("repairs", "RepairID", p("rid"));
		if (r == null) return err("报修单不存在");
		if (!s(r, "ProcessState").equals("10")) return err("该报修已处理");
		boolean done = p("state").equals("100");
		r.addProperty("ProcessState", p("state"));
		r.addProperty("ProcessStateName", done ? "已处理" : "已撤销");
		r.addProperty("Result", p("result"));
		r.addProperty("ReplyTime", now());
		return ok(done ? "感谢您的评价" : "报修已撤销", new JsonArray());
	}

	// ---- state helpers ----

	private JsonObject user() {
		JsonObject u = find("users", "UserID", p("uid"));
		return u != null ? u : find("users", "LoginName", p("loginname"));
	}

	private List<JsonObject> owners(JsonObject u, String cid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement id : list(u, "Owners")) {
			JsonObject o = find("owners", "OwnerID", id.getAsString());
			if (s(o, "CommunityID").equals(cid)) l.add(o);
		}
		return l;
	}

	/** The user's current house in cid: the one last chosen, else the first bound. */
	private JsonObject current(JsonObject u, String cid) {
		JsonObject r = null;
		for (JsonObject o : owners(u, cid)) if (r == null || s(o, "OwnerID").equals(s(map(u, "Current"), cid))) r = o;
		return r;
	}

	private JsonArray keys(JsonObject u, String cid) {
		return pickAll(all(list(u, "Keys"), k -> s(k, "CommunityID").equals(cid)), "DeviceName", "KeyCode", "ExpireTime");
	}

	private boolean owned(JsonObject r) {
		return !p("oid").isEmpty() && s(r, "OwnerID").equals(p("oid")) && s(r, "CommunityID").equals(p("cid"));
	}

	private JsonObject space() {
		return first("parkingSpaces", sp -> s(sp, "CommunityID").equals(p("cid")) && s(sp, "OwnerID").equals(p("ownerid")) && s(sp, "ParkingCode").equals(p("parkingcode")));
	}

	private JsonObject parkingBill() {
		return first("parkingBills", b -> s(b, "OwnerID").equals(p("ownerid")) && s(b, "ParkingCode").equals(p("parkingcode")) && s(b, "PayMonth").equals(p("paymonth")));
	}

	/** Bills (property or parking) of all the user's houses in cid, filtered by type ("0" = all). */
	private JsonArray myBills(String n) {
		JsonObject u = user();
		List<String> ids = new ArrayList<>();
		if (u != null) for (JsonObject o : owners(u, p("cid"))) ids.add(s(o, "OwnerID"));
		String t = p("type");
		return bills(all(n, b -> ids.contains(s(b, "OwnerID")) && (t.isEmpty() || t.equals("0") || s(b, "PayState").equals(t))));
	}

	private JsonArray bills(List<JsonObject> l) {
		JsonArray r = new JsonArray();
		for (JsonObject b : l) {
			JsonObject c = b.deepCopy();
			c.addProperty("HouseNo", s(find("owners", "OwnerID", s(b, "OwnerID")), "HouseNo"));
			r.add(c);
		}
		return r;
	}

	private List<JsonObject> inCid(String n) {
		return all(n, o -> s(o, "CommunityID").equals(p("cid")));
	}

	private JsonObject one(String n, String k, String v, String missing) {
		JsonObject o = find(n, k, v);
		return o == null ? err(missing) : ok(arrayOf(o));
	}

	// ---- JSON helpers ----

	/** A request value (jsonEntity or form field); absent and "null" give "". */
	private String p(String k) {
		String v = req.get(k);
		return v == null || v.equals("null") ? "" : v;
	}

	private JsonArray arr(String n) {
		return list(db, n);
	}

	private JsonObject find(String n, String k, String v) {
		return first(n, o -> s(o, k).equals(v));
	}

	private JsonObject first(String n, Predicate<JsonObject> t) {
		List<JsonObject> l = all(n, t);
		return l.isEmpty() ? null : l.get(0);
	}

	private List<JsonObject> all(String n, Predicate<JsonObject> t) {
		return all(arr(n), t);
	}

	private static List<JsonObject> all(JsonArray a, Predicate<JsonObject> t) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a) if (t.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
		return l;
	}

	private static JsonArray list(JsonObject o, String k) {
		if (!o.has(k)) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	private static JsonObject map(JsonObject o, String k) {
		if (!o.has(k)) o.add(k, new JsonObject());
		return o.getAsJsonObject(k);
	}

	static String s(JsonObject o, String k) {
		return o == null ? "" : s(o.get(k));
	}

	static String s(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) if (o != null && o.has(k)) r.add(k, o.get(k));
		return r;
	}

	static JsonArray pickAll(Iterable<?> l, String... keys) {
		JsonArray r = new JsonArray();
		for (Object o : l) r.add(pick((JsonObject) o, keys));
		return r;
	}

	static JsonArray arrayOf(JsonElement e) {
		JsonArray r = new JsonArray();
		r.add(e);
		return r;
	}

	static JsonArray newest(List<JsonObject> l, String time) {
		l.sort(Comparator.comparing((JsonObject o) -> s(o, time)).reversed());
		JsonArray r = new JsonArray();
		l.forEach(r::add);
		return r;
	}

	/** One page (1-based "page", PAGE rows); past the end it is empty. */
	private JsonArray paged(JsonArray a) {
		int from = (Math.max(num(p("page")), 1) - 1) * PAGE;
		JsonArray r = new JsonArray();
		for (int i = from; i < Math.min(a.size(), from + PAGE); i++) r.add(a.get(i));
		return r;
	}

	static int num(String v) {
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String code(String prefix, int n) {
		return prefix + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", n);
	}

	static String advPath(JsonObject a) {
		return "/Upload/Adv/" + s(a, "AdvertID") + ".png";
	}

	/** Passwords arrive encrypted under the sending screen's key; one that does not decrypt is taken as sent. */
	static String plain(String c, String key) {
		try {
			return EncryptUtil.decrypt(c, key);
		} catch (Exception e) {
			return c;
		}
	}

	static JsonObject reply(String code, String msg, String data) {
		return obj("code", code, "msg", msg, "data", data);
	}

	static JsonObject ok(String msg, JsonElement data) {
		return reply("1", msg, GSON.toJson(data));
	}

	static JsonObject ok(JsonElement data) {
		return ok("成功", data);
	}

	static JsonObject err(String msg) {
		return reply("0", msg, "");
	}
}
