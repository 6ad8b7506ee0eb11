package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

/**
 * The writable state of the replacement server: the cars for sale (seeded from cars.txt, then
 * published and deleted through the app), the activation codes and registered phones, and the
 * two logs (the SMS stand-in and the feedback). Callers synchronise on the server.
 */
final class Store {
	/** One car for sale; the fields are the ones oldcarsubmit.php carries. */
	static final class Car {
		int id;
		String phone = "";
		String model = "";
		String province = "0", city = "0";
		String price = "";
		double mileage;
		int year, month;
		LocalDate date = LocalDate.now();
		final Map<String, String> f = new HashMap<>();
		/** picture paths (full size); the thumbnail has smallimg/ before the file name */
		final List<String> pictures = new ArrayList<>();

		String get(String key) {
			return f.getOrDefault(key, "");
		}
	}

	static final String NO_PICTURE = "/uploads/nopic.jpg";

	private final Path seedFile;
	final Path workDir;
	final File smsLog;
	final File feedbackLog;
	final List<Car> cars = new ArrayList<>();
	final Map<String, String> pendingCodes = new HashMap<>();
	final Map<String, String> registered = new HashMap<>();
	private final Random random = new Random();
	int nextId;

	Store(Path dataDir, Path workDir) {
		this.seedFile = dataDir.resolve("cars.txt");
		this.workDir = workDir;
		this.smsLog = workDir.resolve("sms.log").toFile();
		this.feedbackLog = workDir.resolve("feedback.log").toFile();
	}

	/** Back to the seeded cars, no registrations, empty logs, no uploaded pictures. */
	void reset() throws IOException {
		cars.clear();
		pendingCodes.clear();
		registered.clear();
		for (String line : Files.readAllLines(seedFile, StandardCharsets.UTF_8)) {
			line = line.strip();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			Map<String, String> kv = new LinkedHashMap<>();
			for (String part : line.split("\\|")) {
				int eq = part.indexOf('=');
				kv.put(part.substring(0, eq), part.substring(eq + 1));
			}
			Car c = new Car();
			c.id = Integer.parseInt(kv.remove("id"));
			c.phone = kv.remove("phone");
			c.model = kv.remove("model");
			c.province = kv.remove("province");
			c.city = kv.remove("city");
			c.price = kv.remove("price");
			c.mileage = Double.parseDouble(kv.remove("mileage"));
			c.year = Integer.parseInt(kv.remove("year"));
			c.month = Integer.parseInt(kv.remove("month"));
			c.date = LocalDate.parse(kv.remove("date"));
			String pics = kv.remove("pictures");
			if (pics != null && !pics.isEmpty())
				c.pictures.addAll(List.of(pics.split(";")));
			c.f.putAll(kv);
			cars.add(c);
		}
		nextId = cars.stream().mapToInt(c -> c.id).max().orElse(0) + 1;
		Files.createDirectories(workDir);
		Files.write(smsLog.toPath(), new byte[0]);
		Files.write(feedbackLog.toPath(), new byte[0]);
		Path uploads = workDir.resolve("uploads");
		if (Files.exists(uploads)) {
			try (Stream<Path> walk = Files.walk(uploads)) {
				for (Path p : walk.sorted(Comparator.reverseOrder()).toList())
					Files.delete(p);
			}
		}
	}

	Car car(String id) {
		for (Car c : cars)
			if (String.valueOf(c.id).equals(id))
				return c;
		return null;
	}

	/** Makes a code for the phone, keeps it and "sends" it: one line "phone code" in the SMS log. */
	void activate(String phone) throws IOException {
		String code = String.format("%06d", random.nextInt(1_000_000));
		pendingCodes.put(phone, code);
		append(smsLog, phone + " " + code);
	}

	/** True when the code is the last one made for the phone; the phone is then registered. */
	boolean register(String phone, String code) {
		if (code == null || code.isEmpty() || !code.equals(pendingCodes.get(phone)))
			return false;
		registered.put(phone, code);
		return true;
	}

	boolean authorised(String phone, String pw) {
		return phone != null && !phone.isEmpty() && pw != null && pw.equals(registered.get(phone));
	}

	static void append(File log, String line) throws IOException {
		Files.writeString(log.toPath(), line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	static String thumbnail(String picture) {
		int slash = picture.lastIndexOf('/');
		return picture.substring(0, slash + 1) + "smallimg/" + picture.substring(slash + 1);
	}

	static String firstThumbnail(Car c) {
		return thumbnail(c.pictures.isEmpty() ? NO_PICTURE : c.pictures.get(0));
	}
}
