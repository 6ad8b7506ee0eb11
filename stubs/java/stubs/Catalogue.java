package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The read-only data of the replacement server: the car catalogue (types, brands, series,
 * models with their parameters), the code tables (mileage bands, car status, purpose, plates), the
 * provinces and cities (same ids as DorvirioData), the valuation labels and the phone-prefix
 * table of the location service. Everything comes from the text files in the data directory.
 */
final class Catalogue {
	record Type(String id, String name) {}
	record Brand(String id, String name) {}
	record Series(String id, String brandId, String name, String source, String maker) {}
	record Model(String id, String seriesId, String typeId, String name, double price,
			int fromYear, int toYear, int seats, String sub) {}
	record Code(String id, String name, double value) {}
	record Place(String id, String name) {}

	static final String[] PARAM_GROUPS = { "发动机参数", "性能参数", "尺寸及重量参数", "其他参数" };

	final Map<String, Type> types = new LinkedHashMap<>();
	final Map<String, Brand> brands = new LinkedHashMap<>();
	final Map<String, Series> series = new LinkedHashMap<>();
	final Map<String, Model> models = new LinkedHashMap<>();
	/** model id -> group name -> values in label order */
	final Map<String, Map<String, String[]>> params = new LinkedHashMap<>();
	final Map<String, Code> miles = new LinkedHashMap<>();
	final Map<String, Code> statuses = new LinkedHashMap<>();
	final Map<String, Code> purposes = new LinkedHashMap<>();
	final Map<String, Code> plates = new LinkedHashMap<>();
	final Map<String, Place> provinces = new LinkedHashMap<>();
	final Map<String, Place> cities = new LinkedHashMap<>();
	/** label lists: the four parameter groups and 成交记录 (tradehistory) */
	final Map<String, String[]> labels = new LinkedHashMap<>();
	/** number prefix -> "省 市" or "省" */
	final Map<String, String> prefixes = new LinkedHashMap<>();

	Catalogue(Path dataDir) throws IOException {
		for (String[] f : rows(dataDir.resolve("catalogue.txt"))) {
			switch (f[0]) {
			case "type" -> types.put(f[1], new Type(f[1], f[2]));
			case "brand" -> brands.put(f[1], new Brand(f[1], f[2]));
			case "series" -> series.put(f[1], new Series(f[1], f[2], f[3], f[4], f[5]));
			case "model" -> models.put(f[1], new Model(f[1], f[2], f[3], f[4], Double.parseDouble(f[5]),
					Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]), f[9]));
			case "param" -> params.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(f[2], f[3].split(";", -1));
			case "mile" -> miles.put(f[1], new Code(f[1], f[2], Double.parseDouble(f[3])));
			case "status" -> statuses.put(f[1], new Code(f[1], f[2], Double.parseDouble(f[3])));
			case "purpose" -> purposes.put(f[1], new Code(f[1], f[2], Double.parseDouble(f[3])));
			case "plate" -> plates.put(f[1], new Code(f[1], f[2], 0));
			default -> throw new IOException("catalogue.txt: unknown row " + f[0]);
			}
		}
		for (String[] f : rows(dataDir.resolve("regions.txt"))) {
			if (f[0].equals("province"))
				provinces.put(f[1], new Place(f[1], f[2]));
			else
				cities.put(f[1], new Place(f[1], f[3]));
		}
		for (String[] f : rows(dataDir.resolve("labels.txt")))
			labels.put(f[0], java.util.Arrays.copyOfRange(f, 1, f.length));
		for (String[] f : rows(dataDir.resolve("phones.txt")))
			prefixes.put(f[0], f.length > 2 ? f[1] + " " + f[2] : f[1]);
	}

	/** Non-empty, non-comment lines split on '|'. */
	static List<String[]> rows(Path file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.strip();
			if (!line.isEmpty() && !line.startsWith("#"))
				out.add(line.split("\\|", -1));
		}
		return out;
	}

	Series seriesOf(Model m) {
		return series.get(m.seriesId());
	}

	Brand brandOf(Model m) {
		return brands.get(seriesOf(m).brandId());
	}

	/** The name shown for a car of this model: brand and model name. */
	String fullName(Model m) {
		String brand = brandOf(m).name();
		return m.name().startsWith(brand) ? m.name() : brand + " " + m.name();
	}

	/** Last year the model was made. */
	int lastYear(Model m) {
		return m.toYear() == 0 ? LocalDate.now().getYear() : m.toYear();
	}

	String place(String provinceId, String cityId) {
		Place p = provinces.get(provinceId);
		Place c = cities.get(cityId);
		if (p == null)
			return "不限";
		return c == null ? p.name() : p.name() + " " + c.name();
	}

	/** Location of a mobile number from the longest matching prefix, "" when unknown. */
	String location(String mobile) {
		String best = "";
		int len = 0;
		for (Map.Entry<String, String> e : prefixes.entrySet()) {
			if (mobile.startsWith(e.getKey()) && e.getKey().length() > len) {
				best = e.getValue();
				len = e.getKey().length();
			}
		}
		return best;
	}

	/**
	 * Prices in 万元: {personal, dealer buys, dealer sells}. The value falls 15% in the first
	 * year and 10% a year after that; each 万公里 above (below) 1.5 per year takes 1.5% off (adds
	 * 1.5%, at most 3%); then the factors of the car status and the purpose apply.
	 */
	static double[] valuate(double newPrice, int year, int month, double mileWan, double status, double purpose) {
		LocalDate now = LocalDate.now();
		int months = Math.max(0, (now.getYear() - year) * 12 + now.getMonthValue() - month);
		double years = months / 12.0;
		double age = years <= 1 ? 1 - 0.15 * years : 0.85 * Math.pow(0.90, years - 1);
		double mile = Math.max(0.70, Math.min(1.03, 1 - 0.015 * (mileWan - 1.5 * years)));
		double personal = Math.max(newPrice * 0.05, newPrice * age * mile * status * purpose);
		return new double[] { personal, personal * 0.92, personal * 1.06 };
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String wan(double v) {
		return String.format("%.1f万公里", v);
	}
}
