/*
 * Stand-in for the web services the used-car app talks to: the used-car site's /phone/*.php
 * interface (car list, details, valuation, brand lists, registration, publishing, feedback,
 * version check, ads, trade manual), its picture and download hosts, the SMS gateway behind
 * activation.php (it writes to a log instead) and the phone-number location service. All hosts
 * resolve to 127.0.0.1 through stubs/hosts; the server listens on 127.0.0.1:80 and answers from
 * the text files in stubs/data and from what the app publishes. JDK only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import stubs.Catalogue.Model;
import stubs.Catalogue.Series;
import stubs.Store.Car;

public class UsedCarServer {
	private static final String SITE = "http://www.usedcars.example";
	private static final String AD_TARGET = "http://www.carsite.example";
	private static final int AD_INTERVAL_MS = 5000;
	private static final Charset GB2312 = Charset.forName("GB2312");

	private static UsedCarServer instance;

	private final HttpServer http;
	private final Path dataDir;
	private final Catalogue catalogue;
	private final Store store;
	private final int defaultVersion;
	private boolean yearsLeftOut;
	private int newestVersion;
	private int adCount;
	private String failing;
	private final Map<String, String> replies = new LinkedHashMap<>();

	private UsedCarServer() throws IOException {
		dataDir = Path.of(System.getProperty("stubs.dir", "stubs"), "data");
		Path workDir = Path.of(System.getProperty("stubs.work", "target/stubs"));
		catalogue = new Catalogue(dataDir);
		store = new Store(dataDir, workDir);
		defaultVersion = Integer.getInteger("stubs.version", 1);
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(8, r -> {
			Thread t = new Thread(r, "stubs-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Starts the server once (later calls return the running one). */
	public static synchronized UsedCarServer start() {
		if (instance == null) {
			try {
				instance = new UsedCarServer();
			} catch (IOException e) {
				throw new IllegalStateException("cannot start the replacement server", e);
			}
		}
		return instance;
	}

	/** Seeded cars, no registrations, no feedback, no published cars, default settings, empty logs. */
	public synchronized void reset() {
		try {
			store.reset();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		yearsLeftOut = false;
		newestVersion = defaultVersion;
		adCount = 3;
		failing = null;
		replies.clear();
	}

	public synchronized void setNewestVersionCode(int code) {
		newestVersion = code;
	}

	/** true: datekilo answers with no start years. */
	public synchronized void setYearsLeftOut(boolean out) {
		yearsLeftOut = out;
	}

	/** Ads title.php names; 0 = an empty reply, below 0 = no reply (404). */
	public synchronized void setAdCount(int n) {
		adCount = n;
	}

	/** Requests whose path starts with this (say "/phone/search.php") answer 404; null = none. */
	public synchronized void setFailing(String pathStart) {
		failing = pathStart;
	}

	/** The named page (say "checkver" for checkver.php) answers reply instead of its own until reset. */
	public synchronized void setReply(String page, String reply) {
		replies.put(page, reply);
	}

	public synchronized int carCount() {
		return store.cars.size();
	}

	public File smsLog() {
		return store.smsLog;
	}

	public File feedbackLog() {
		return store.feedbackLog;
	}

	/** Starts by hand; the optional argument is the newest versionCode checkver.php reports. */
	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("stubs.version", args[0]);
		UsedCarServer s = start();
		System.out.println("UsedCarServer listening on 127.0.0.1:" + s.http.getAddress().getPort()
				+ " (" + s.carCount() + " cars, newest versionCode " + s.newestVersion + ")");
	}

	// ------------------------------------------------------------------ dispatch

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (this) {
				// setFailing here and setReply in php are test switches that the real services do
				// not have: they force an empty 404 or a fixed body for the chosen paths.
				if (failing != null && path.startsWith(failing)) {
					send(ex, 404, new byte[0], "text/plain");
					return;
				}
			}
			// The location answer comes from the catalogue's data files, encoded as GB2312. It is
			// not a live lookup of the number.
			if (path.equals("/phone/location.php")) {
				String loc;
				synchronized (this) {
					loc = catalogue.location(q.getOrDefault("mobile", "").strip());
				}
				send(ex, 200, loc.getBytes(GB2312), "text/plain; charset=GB2312");
			} else if (path.startsWith("/phone/") && path.endsWith(".php")) {
				String reply;
				synchronized (this) {
					reply = php(path.substring(7, path.length() - 4), q, ex, body);
				}
				if (reply == null)
					send(ex, 404, new byte[0], "text/plain; charset=utf-8");
				else
					send(ex, 200, reply.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
			} else if (path.startsWith("/download/") && path.endsWith(".apk")) {
				// Every download path ending in .apk gets the same app.apk from the data folder,
				// whatever file name was asked for, where a real download host serves the file
				// that the path names.
				send(ex, 200, Files.readAllBytes(dataDir.resolve("app.apk")), "application/vnd.android.package-archive");
			} else if (path.startsWith("/phone/esimg/") || path.startsWith("/uploads/")) {
				// No picture host is contacted. Only files the app uploaded to this server come
				// back as they are, and every other picture or ad path gets a placeholder image.
				image(ex, path);
			} else {
				send(ex, 404, new byte[0], "text/plain");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		} finally {
			ex.close();
		}
	}

	private String php(String name, Map<String, String> q, HttpExchange ex, byte[] body) throws IOException {
		// A reply set through setReply wins over the page's own answer until reset. This includes
		// null-free fixed text for pages that would otherwise answer 404.
		if (replies.containsKey(name))
			return replies.get(name);
		return switch (name) {
		// The version reported is the number set through setNewestVersionCode or the stubs.version
		// property (1 by default), sent as "N.0,N", for example "3.0,3". It does not describe a
		// real release.
		case "checkver" -> newestVersion + ".0," + newestVersion;
		case "title" -> adCount > 0 ? adCount + "@" + AD_TARGET + "!!" + AD_INTERVAL_MS : adCount == 0 ? "" : null;
		case "activation" -> activation(q.getOrDefault("phone", ""));
		case "register" -> register(q.get("phone"), q.get("code"));
		case "essearch" -> search(q);
		case "esdetails" -> details(q.get("id"));
		case "est_price_1" -> evaluate(q);
		case "search" -> searchModels(q);
		case "list" -> list(q);
		case "oldcarsubmit" -> submit(ex, body);
		case "myoldcarlist" -> myCars(q);
		case "comment" -> comment(q);
		// The trade manual is read from manual.html in the data folder on each request.
		case "esmanual" -> Files.readString(dataDir.resolve("manual.html"), StandardCharsets.UTF_8);
		default -> null;
		};
	}

	// ------------------------------------------------------------------ registration

	private String activation(String phone) throws IOException {
		if (!phone.matches("\\d{11}"))
			return "0";
		// No SMS is sent: Store.activate only appends "phone code" to the SMS log, so tests read
		// the code from smsLog() to finish registration.
		store.activate(phone);
		return "1";
	}

	private String register(String phone, String code) {
		return store.register(phone, code) ? "1@" + phone + "@" + code : "0";
	}

	// ------------------------------------------------------------------ car list and details

	/** essearch.php: pageCount@page@total%thumb@id@name@price@mileage@place@date%... */
	private String search(Map<String, String> q) {
		String province = given(q.get("province"));
		String city = given(q.get("city"));
		String typeId = given(q.get("typeid"));
		String brandId = given(q.get("brandid"));
		String modelId = given(q.get("modelid"));
		String kwd = keyword(q.get("kwd"));
		List<Car> found = new ArrayList<>();
		for (Car c : store.cars) {
			Model m = catalogue.models.get(c.model);
			if (province != null && !province.equals(c.province) || city != null && !city.equals(c.city))
				continue;
			if (typeId != null && (m == null || !typeId.equals(m.typeId())))
				continue;
			if (brandId != null && (m == null || !brandId.equals(catalogue.seriesOf(m).brandId())))
				continue;
			if (modelId != null && !modelId.equals(c.model))
				continue;
			if (!kwd.isEmpty() && !carName(c).toLowerCase().contains(kwd.toLowerCase()))
				continue;
			found.add(c);
		}
		Comparator<Car> newest = Comparator.comparing((Car c) -> c.date).thenComparingInt(c -> c.id).reversed();
		Comparator<Car> order = switch (q.getOrDefault("orderby", "")) {
		case "3" -> Comparator.comparingDouble((Car c) -> priceOrMax(c)).thenComparing(newest);
		case "1" -> Comparator.comparingDouble((Car c) -> -priceOrMin(c)).thenComparing(newest);
		case "2" -> Comparator.comparingDouble((Car c) -> c.mileage).thenComparing(newest);
		default -> newest;
		};
		found.sort(order);
		int size = Math.max(1, intOr(q.get("jdisplay"), 10));
		int page = Math.max(1, intOr(q.get("page"), 1));
		int pages = (found.size() + size - 1) / size;
		StringBuilder sb = new StringBuilder().append(pages).append('@').append(page).append('@').append(found.size());
		for (Car c : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)))
			sb.append('%').append(listRecord(c, false));
		return sb.toString();
	}

	/**
	 * One car of a list: thumb@id@name@price@mileage@place@date (essearch.php), or for "my cars"
	 * thumb@id@name@price@distance@date with mileage and place in one field.
	 */
	private String listRecord(Car c, boolean mine) {
		String place = catalogue.cities.containsKey(c.city) ? catalogue.cities.get(c.city).name()
				: catalogue.place(c.province, c.city);
		String price = c.price.isEmpty() ? "null" : c.price + "万元";
		String mileage = Catalogue.wan(c.mileage);
		return String.join("@", Store.firstThumbnail(c), String.valueOf(c.id), carName(c), price,
				mine ? mileage + "  " + place : mileage + "@" + place, c.date.toString());
	}

	/** esdetails.php: the sections CarDetailActivity reads, separated by !!. */
	private String details(String id) {
		Car c = store.car(id);
		if (c == null)
			return null;
		Model m = catalogue.models.get(c.model);
		String place = catalogue.place(c.province, c.city);
		String regDate = c.year + "年" + c.month + "月";
		String price = c.price.isEmpty() ? "面议" : c.price;
		String mobile = c.get("mobile").isEmpty() ? c.phone : c.get("mobile");
		List<String> sections = new ArrayList<>();
		List<String> thumbs = new ArrayList<>();
		for (String p : c.pictures.isEmpty() ? List.of(Store.NO_PICTURE) : c.pictures)
			thumbs.add(Store.thumbnail(p));
		sections.add(String.join("%", thumbs) + "\n" + mobile + "\n" + price + "\n");
		sections.add("基本信息\n车型:" + carName(c) + "\n车身颜色:" + c.get("color") + "\n初次登记:" + regDate
				+ "\n行驶里程:" + Catalogue.wan(c.mileage) + "\n车辆用途:" + codeName(catalogue.purposes, c.get("usefor"))
				+ "\n车牌:" + plate(c) + "\n牌照类型:" + ("2".equals(c.get("pop")) ? "公牌" : "私牌")
				+ "\n交易方式:" + c.get("btype") + "\n看车地点:" + place + "\n发布时间:" + c.date + "\n");
		sections.add("附加说明\n" + (c.get("details").isBlank() ? "无" : clean(c.get("details"))) + "\n");
		sections.add("车主信息\n联系人:" + clean(c.get("lxrname")) + "\n手机:" + mobile + "\n电话:" + c.get("telephone")
				+ "\nQQ:" + c.get("qq") + "\n%%联系地址\n地址:" + clean(c.get("address")) + "\n邮编:" + c.get("postcode")
				+ "\n电子邮件:" + clean(c.get("email")) + "\n传真:" + c.get("fax") + "\n");
		StringBuilder params = new StringBuilder();
		for (String group : Catalogue.PARAM_GROUPS) {
			if (params.length() > 0)
				params.append("%%");
			params.append(group).append('\n');
			String[] labels = catalogue.labels.get(group);
			String[] values = paramValues(c.model, group);
			for (int i = 0; i < labels.length; i++)
				params.append(labels[i]).append(values[i]).append('\n');
		}
		sections.add(params.toString());
		List<Car> same = sameModel(c.model, c);
		if (same.isEmpty()) {
			sections.add("暂无实例\n");
		} else {
			StringBuilder h = new StringBuilder("同类车型实际二手车售价");
			String[] labels = catalogue.labels.get("成交记录");
			for (int i = 0; i < same.size(); i++) {
				if (i > 0)
					h.append("%%");
				h.append(historyTitle(same.get(i))).append('\n');
				String[] values = historyValues(same.get(i));
				for (int j = 0; j < labels.length; j++)
					h.append(labels[j]).append(values[j]).append('\n');
			}
			sections.add(h.toString());
		}
		StringBuilder assess = new StringBuilder("评估此车\n");
		if (m != null && m.price() > 0) {
			double[] v = Catalogue.valuate(m.price(), c.year, c.month, c.mileage, factor(catalogue.statuses, "2"),
					factor(catalogue.purposes, c.get("usefor")));
			assess.append("新车价格:").append(Catalogue.money(m.price())).append("万元\n个人买卖价:")
					.append(Catalogue.money(v[0])).append("万元\n经销商购入价:").append(Catalogue.money(v[1]))
					.append("万元\n经销商卖出价:").append(Catalogue.money(v[2])).append("万元\n");
		} else {
			assess.append("新车价格:暂无\n");
		}
		assess.append("所有估价均为“不带车牌”价格\n");
		sections.add(assess.toString());
		sections.add("微博分享\n" + share(c, place, price) + "\n");
		return String.join("!!", sections);
	}

	private String share(Car c, String place, String price) {
		return "【二手车】" + carName(c) + ", " + c.year + "年" + c.month + "月上牌, 行驶" + Catalogue.wan(c.mileage)
				+ ", 售价" + (c.price.isEmpty() ? price : price + "万元") + ", 看车地点" + place;
	}

	// ------------------------------------------------------------------ valuation

	/** est_price_1.php: basic fields, parameter rows, share text and the trade history, by !!. */
	private String evaluate(Map<String, String> q) {
		Model m = catalogue.models.get(q.getOrDefault("modelid", ""));
		if (m == null)
			return "";
		Series s = catalogue.seriesOf(m);
		int year = intOr(q.get("year"), catalogue.lastYear(m));
		int month = Math.min(12, Math.max(1, intOr(q.get("month"), 1)));
		Catalogue.Code mile = catalogue.miles.get(q.getOrDefault("kilo", ""));
		double mileWan = mile == null ? 1.5 * Math.max(0, LocalDate.now().getYear() - year) : mile.value();
		double newPrice = m.price() > 0 ? m.price() : doubleOr(q.get("eprice"), 0);
		double[] v = Catalogue.valuate(newPrice, year, month, mileWan, factor(catalogue.statuses, q.get("car_status")),
				factor(catalogue.purposes, q.get("purpose")));
		String lastYear = m.toYear() == 0 ? "生产" : "停产";
		StringBuilder sb = new StringBuilder(SITE).append(Store.thumbnail("/uploads/model/m" + m.id() + ".jpg"));
		sb.append("车型:").append(catalogue.fullName(m));
		sb.append("个人买卖价:").append(Catalogue.money(v[0])).append("万元");
		sb.append("经销商购入价:").append(Catalogue.money(v[1])).append("万元");
		sb.append("经销商卖出价:").append(Catalogue.money(v[2])).append("万元");
		sb.append("新车不含税价格(万元):").append(Catalogue.money(newPrice));
		sb.append("所处省市:").append(catalogue.place(q.getOrDefault("province", "0"), q.getOrDefault("city", "0")));
		sb.append("登记日期:").append(year).append("年").append(month).append("月");
		sb.append("行驶里程:").append(mile == null ? Catalogue.wan(mileWan) : mile.name());
		sb.append("原车用途:").append(codeName(catalogue.purposes, q.get("purpose")));
		sb.append("进口/国产:").append("2".equals(s.source()) ? "进口" : "国产");
		sb.append("车辆状况:").append(codeName(catalogue.statuses, q.get("car_status")));
		sb.append("牌　　照:").append("0".equals(q.get("license")) ? "有" : "无");
		sb.append("座位数:").append(m.seats());
		sb.append("生产厂商:").append(s.maker());
		sb.append("生产/停产:").append(lastYear);
		sb.append("系列:").append(s.name());
		sb.append("子系列:").append(m.sub());
		sb.append("!!");
		for (int g = 0; g < Catalogue.PARAM_GROUPS.length; g++) {
			String group = Catalogue.PARAM_GROUPS[g];
			if (g > 0)
				sb.append("%%");
			sb.append(group);
			String[] labels = catalogue.labels.get(group);
			String[] values = paramValues(m.id(), group);
			for (int i = 0; i < labels.length; i++)
				sb.append(labels[i]).append(values[i]);
		}
		sb.append("!!微博分享").append("我用二手车估价查了").append(catalogue.fullName(m)).append(", ").append(year)
				.append("年上牌, 个人买卖价约").append(Catalogue.money(v[0])).append("万元");
		sb.append("!!同类车型实际二手车售价/");
		List<Car> same = sameModel(m.id(), null);
		if (same.isEmpty()) {
			sb.append("暂无实例");
		} else {
			String[] labels = catalogue.labels.get("成交记录");
			for (int i = 0; i < same.size(); i++) {
				if (i > 0)
					sb.append("%%");
				sb.append(historyTitle(same.get(i)));
				String[] values = historyValues(same.get(i));
				for (int j = 0; j < labels.length; j++)
					sb.append(labels[j]).append(values[j]);
			}
		}
		return sb.toString();
	}

	private List<Car> sameModel(String modelId, Car except) {
		return store.cars.stream().filter(c -> c != except && c.model.equals(modelId))
				.sorted(Comparator.comparing((Car c) -> c.date).reversed()).collect(Collectors.toList());
	}

	private String historyTitle(Car c) {
		return carName(c).replace("/", " ") + " " + c.year + "年" + c.month + "月上牌";
	}

	/** Values for the 成交记录 labels: time, region, mileage, price (万元). */
	private String[] historyValues(Car c) {
		String place = catalogue.place(c.province, c.city);
		String price = c.price.isEmpty() ? "面议" : c.price;
		String[] labels = catalogue.labels.get("成交记录");
		String[] out = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			String l = labels[i];
			out[i] = l.contains("时间") ? c.date.toString() : l.contains("地区") ? place
					: l.contains("里程") ? Catalogue.wan(c.mileage) : l.contains("价格") ? price : "-";
		}
		return out;
	}

	private String[] paramValues(String modelId, String group) {
		int n = catalogue.labels.get(group).length;
		String[] v = catalogue.params.getOrDefault(modelId, Map.of()).get(group);
		String[] out = new String[n];
		for (int i = 0; i < n; i++)
			out[i] = v != null && i < v.length && !v[i].isEmpty() ? v[i] : "-";
		return out;
	}

	// ------------------------------------------------------------------ catalogue lists

	/** search.php: totalPage,curPage,totalCount,pageSize,title@modelid,name,brandid,seriesid@... */
	private String searchModels(Map<String, String> q) {
		String kw = keyword(q.get("keyword"));
		String typeId = given(q.get("typeid"));
		String source = given(q.get("source"));
		List<Model> found = catalogue.models.values().stream()
				.filter(m -> m.name().toLowerCase().contains(kw.toLowerCase()))
				.filter(m -> typeId == null || typeId.equals(m.typeId()))
				.filter(m -> source == null || source.equals(catalogue.seriesOf(m).source()))
				.collect(Collectors.toList());
		int size = Math.max(1, intOr(q.get("jdisplay"), 10));
		int page = Math.max(1, intOr(q.get("page"), 1));
		int pages = (found.size() + size - 1) / size;
		StringBuilder sb = new StringBuilder().append(pages).append(',').append(page).append(',')
				.append(found.size()).append(',').append(size).append(',').append("车型查询结果");
		for (Model m : found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)))
			sb.append('@').append(m.id()).append(',').append(m.name()).append(',')
					.append(catalogue.seriesOf(m).brandId()).append(',').append(m.seriesId());
		return sb.toString();
	}

	/** list.php: brand, series and model lists ("id,name@..."), and datekilo. */
	private String list(Map<String, String> q) {
		String what = q.getOrDefault("do", "");
		if (what.equals("datekilo")) {
			Model m = catalogue.models.get(q.getOrDefault("modelid", ""));
			if (m == null)
				return "!-1,暂无里程!0";
			String years = IntStream.iterate(catalogue.lastYear(m), y -> y >= m.fromYear(), y -> y - 1)
					.mapToObj(String::valueOf).collect(Collectors.joining("@"));
			String miles = catalogue.miles.values().stream().map(c -> c.id() + "," + c.name())
					.collect(Collectors.joining("@"));
			return (yearsLeftOut ? "" : years) + "!" + miles + "!" + (m.price() > 0 ? "0" : "1");
		}
		String typeId = given(q.get("typeid"));
		String source = given(q.get("source"));
		String brandId = given(q.get("brandid"));
		String seriesId = given(q.get("seriesid"));
		Predicate<Model> match = m -> (typeId == null || typeId.equals(m.typeId()))
				&& (source == null || source.equals(catalogue.seriesOf(m).source()))
				&& (brandId == null || brandId.equals(catalogue.seriesOf(m).brandId()))
				&& (seriesId == null || seriesId.equals(m.seriesId()));
		Map<String, String> items = new LinkedHashMap<>();
		String none;
		switch (what) {
		case "brand" -> {
			none = "-1,暂无品牌";
			for (Catalogue.Brand b : catalogue.brands.values())
				if (catalogue.models.values().stream().anyMatch(m -> match.test(m)
						&& b.id().equals(catalogue.seriesOf(m).brandId())))
					items.put(b.id(), b.name());
		}
		case "series" -> {
			none = "-1,暂无车系";
			for (Series s : catalogue.series.values())
				if (catalogue.models.values().stream().anyMatch(m -> match.test(m) && s.id().equals(m.seriesId())))
					items.put(s.id(), s.name());
		}
		case "model" -> {
			none = "-1,暂无车型";
			for (Model m : catalogue.models.values())
				if (match.test(m))
					items.put(m.id(), m.name());
		}
		default -> {
			return null;
		}
		}
		if (items.isEmpty())
			return none;
		return items.entrySet().stream().map(e -> e.getKey() + "," + e.getValue()).collect(Collectors.joining("@"));
	}

	// ------------------------------------------------------------------ publishing and my cars

	/** oldcarsubmit.php: stores the car for the registered phone; "1" on success, "0" otherwise. */
	private String submit(HttpExchange ex, byte[] body) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.toLowerCase().startsWith("multipart/form-data"))
			return "0";
		Multipart mp = new Multipart(type, body);
		Map<String, String> f = mp.fields;
		String phone = f.getOrDefault("phone", "").strip();
		if (!store.authorised(phone, f.getOrDefault("pw", "").strip()))
			return "0";
		Model m = catalogue.models.get(f.getOrDefault("cxid", "").strip());
		if (m == null || !catalogue.provinces.containsKey(f.getOrDefault("province", "").strip()))
			return "0";
		Car c = new Car();
		c.id = store.nextId++;
		c.phone = phone;
		c.model = m.id();
		c.province = f.get("province").strip();
		c.city = f.getOrDefault("city", "0").strip();
		double price = doubleOr(f.get("price"), -1);
		c.price = price > 0 ? Catalogue.money(price) : "";
		Catalogue.Code mile = catalogue.miles.get(f.getOrDefault("kilo", "").strip());
		c.mileage = mile == null ? 0 : mile.value();
		c.year = intOr(f.get("year"), catalogue.lastYear(m));
		c.month = Math.min(12, Math.max(1, intOr(f.get("month"), 1)));
		c.date = LocalDate.now();
		for (String key : List.of("color", "usefor", "license", "chara", "pop", "btype[]", "details", "lxrname", "email",
				"telephone", "fax", "mobile", "address", "postcode", "exptime", "qq", "source", "typeid", "ppid", "kilo"))
			c.f.put(key.replace("[]", ""), clean(f.getOrDefault(key, "").strip()));
		int n = 0;
		for (String part : List.of("picture", "picture2", "picture3", "picture4")) {
			byte[] img = mp.files.get(part);
			if (img == null || img.length == 0)
				continue;
			String path = "/uploads/user/car" + c.id + "-" + (++n) + ".jpg";
			Path big = store.workDir.resolve(path.substring(1));
			Files.createDirectories(big.getParent());
			Files.write(big, img);
			Path small = store.workDir.resolve(Store.thumbnail(path).substring(1));
			Files.createDirectories(small.getParent());
			Files.write(small, scaled(img));
			c.pictures.add(path);
		}
		// Published cars and their pictures exist only in memory and the work directory, and
		// reset() drops them again, unlike a real site, which would keep the listings.
		store.cars.add(c);
		return "1";
	}

	/** myoldcarlist.php: the phone's cars (oldest first), or deletes one of them (act=del). */
	private String myCars(Map<String, String> q) {
		String phone = q.getOrDefault("phone", "");
		if (!store.authorised(phone, q.get("pw")))
			return "0";
		if ("del".equals(q.get("act"))) {
			Car c = store.car(q.get("usedcarid"));
			if (c == null || !c.phone.equals(phone))
				return "0";
			store.cars.remove(c);
			return "1";
		}
		List<Car> mine = store.cars.stream().filter(c -> c.phone.equals(phone))
				.sorted(Comparator.comparingInt(c -> c.id)).collect(Collectors.toList());
		if (mine.isEmpty())
			return "0";
		StringBuilder sb = new StringBuilder("1@1@").append(mine.size());
		for (Car c : mine)
			sb.append('%').append(listRecord(c, true));
		return sb.toString();
	}

	/** comment.php: appends the feedback of a registered phone to the feedback log. */
	private String comment(Map<String, String> q) throws IOException {
		String phone = q.getOrDefault("phone", "");
		if (!store.authorised(phone, q.get("pw")))
			return "0";
		StringBuilder line = new StringBuilder(LocalDate.now().toString()).append(" phone=").append(phone);
		for (String key : List.of("lxrname", "mobile", "fax", "qq", "email", "address", "postcode", "comment"))
			line.append(' ').append(key).append('=').append(q.getOrDefault(key, "").replace('\n', ' '));
		// The feedback is not passed on anywhere. It becomes one dated line in the local feedback
		// log, which reset() empties.
		Store.append(store.feedbackLog, line.toString());
		return "1";
	}

	// ------------------------------------------------------------------ pictures

	/** Uploaded pictures from the work directory; any other picture or ad path gets the placeholder. */
	private void image(HttpExchange ex, String path) throws IOException {
		Path stored = store.workDir.resolve(path.substring(1)).normalize();
		boolean png = path.toLowerCase().endsWith(".png");
		if (stored.startsWith(store.workDir.resolve("uploads").normalize()) && Files.isRegularFile(stored))
			send(ex, 200, Files.readAllBytes(stored), "image/jpeg");
		else
			send(ex, 200, Files.readAllBytes(dataDir.resolve(png ? "placeholder.png" : "placeholder.jpg")),
					png ? "image/png" : "image/jpeg");
	}

	/** A copy at most 160 pixels wide; the bytes as they are when they are no readable image. */
	private static byte[] scaled(byte[] img) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(img));
			if (src == null)
				return img;
			int w = Math.min(160, src.getWidth());
			int h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = dst.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			return ImageIO.write(dst, "jpg", out) ? out.toByteArray() : img;
		} catch (IOException | RuntimeException e) {
			return img;
		}
	}

	// ------------------------------------------------------------------ helpers

	private String carName(Car c) {
		Model m = catalogue.models.get(c.model);
		return m == null ? "未知车型" : catalogue.fullName(m);
	}

	private String plate(Car c) {
		Catalogue.Code p = catalogue.plates.get(c.get("license"));
		return (p == null ? "" : p.name()) + c.get("chara");
	}

	private static String codeName(Map<String, Catalogue.Code> codes, String id) {
		Catalogue.Code c = codes.get(id == null ? "" : id.strip());
		return c == null ? "未知" : c.name();
	}

	private static double factor(Map<String, Catalogue.Code> codes, String id) {
		Catalogue.Code c = codes.get(id == null ? "" : id.strip());
		return c == null ? 1.0 : c.value();
	}

	private static double priceOrMax(Car c) {
		return c.price.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(c.price);
	}

	private static double priceOrMin(Car c) {
		return c.price.isEmpty() ? -1 : Double.parseDouble(c.price);
	}

	/** Keeps the section and part separators of the replies out of stored text. */
	private static String clean(String s) {
		String out = s == null ? "" : s;
		while (out.contains("!!") || out.contains("%%"))
			out = out.replace("!!", "!").replace("%%", "%");
		return out;
	}

	/** null for an absent filter ("", "0" or "-1"). */
	private static String given(String v) {
		return v == null || v.isBlank() || v.strip().equals("0") || v.strip().equals("-1") ? null : v.strip();
	}

	/** A form-encoded keyword (URLEncoder: '+' for space), decoded again while it still holds escapes. */
	private static String keyword(String v) {
		if (v == null)
			return "";
		String s = v.replace('+', ' ');
		for (int i = 0; i < 3 && s.matches(".*%[0-9A-Fa-f]{2}.*"); i++) {
			String d = decode(s);
			if (d.equals(s))
				break;
			s = d;
		}
		return s.strip();
	}

	private static int intOr(String v, int dflt) {
		try {
			return Integer.parseInt(v.strip());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static double doubleOr(String v, double dflt) {
		try {
			return Double.parseDouble(v.strip());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Splits the raw query on & and =; each part form-decoded ('+' for space, percent escapes as UTF-8 where valid, raw otherwise). */
	static Map<String, String> query(String raw) {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null)
			return out;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = decode((eq < 0 ? pair : pair.substring(0, eq)).replace('+', ' '));
			out.putIfAbsent(k, decode((eq < 0 ? "" : pair.substring(eq + 1)).replace('+', ' ')));
		}
		return out;
	}

	/**
	 * Percent escapes become bytes, other characters up to U+00FF stand for themselves (a raw
	 * request line arrives as ISO-8859-1); the bytes are read as UTF-8, or the text is kept as it
	 * came when they are not valid UTF-8.
	 */
	static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (ch <= 0xFF) {
				bytes.write(ch);
			} else {
				bytes.writeBytes(String.valueOf(ch).getBytes(StandardCharsets.UTF_8));
			}
		}
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes.toByteArray()))
					.toString();
		} catch (CharacterCodingException e) {
			return s;
		}
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
