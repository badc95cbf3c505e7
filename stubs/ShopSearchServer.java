/*
 * Stand-in for the shop search of the Naver Open API, which can't be reached here: a small server
 * that searches its own catalogue (stubs/catalogue.tsv) and answers GET /search?query=&display=&start=
 * &sort= in the RSS XML that NaverXmlParserLogic reads. It also serves each product's thumbnail
 * (/image/ID.png, a PNG of one solid colour made when asked) and a small product page (/product/ID).
 *
 * Start it from the project root:  java stubs/ShopSearchServer.java PORT
 * The app keeps its real host and reaches this server through the JVM's proxy settings:
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopSearchServer
{
	record Product(int id, String title, String mallName, int lprice, int hprice, int productType, LocalDate date) {}

	private static final List<Product> mCatalogue = new ArrayList<Product>();

	public static void main(String[] args) throws Exception
	{
		int port = Integer.parseInt(args[0]);
		for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/catalogue.tsv")))
		{
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			mCatalogue.add(new Product(mCatalogue.size() + 1, f[0], f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), LocalDate.parse(f[5])));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/search", ShopSearchServer::Search);
		server.createContext("/image/", ShopSearchServer::Image);
		server.createContext("/product/", ShopSearchServer::Page);
		server.start();
		System.out.println("ShopSearchServer listening on 127.0.0.1:" + port);
	}

	private static void Search(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String query = params.getOrDefault("query", "");
		int start = Number(params.get("start"), 1);
		int display = Number(params.get("display"), 10);
		if (query.isEmpty() || start < 1 || display < 1)
		{
			Send(exchange, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error><message>query, start and display must be given, start and display from 1</message></error>\n");
			return;
		}

		List<Product> found = new ArrayList<Product>();
		for (Product product : mCatalogue)
		{
			// Matching is a case-insensitive substring test on the title alone, not Naver's
			// full-text search.
			if (product.title().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)))
				found.add(product);
		}
		// sim, or any unknown value, leaves matches in catalogue order, whereas Naver's sim ranks
		// them by relevance.
		switch (params.getOrDefault("sort", "sim"))
		{
			case "date": found.sort(Comparator.comparing(Product::date).reversed()); break;
			case "asc": found.sort(Comparator.comparingInt(Product::lprice)); break;
			case "dsc": found.sort(Comparator.comparingInt(Product::lprice).reversed()); break;
			default: break;
		}
		List<Product> page = found.subList(Math.min(start - 1, found.size()), (int) Math.min((long) start - 1 + display, found.size()));

		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\">\n<channel>\n");
		xml.append("<title>").append(Escape("shop search : " + query)).append("</title>\n");
		xml.append("<link>").append(Escape(base + exchange.getRequestURI().getPath() + "?" + rawQuery)).append("</link>\n");
		xml.append("<description>shop search results</description>\n");
		xml.append("<lastBuildDate>").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("</lastBuildDate>\n");
		xml.append("<total>").append(found.size()).append("</total>\n<start>").append(start).append("</start>\n<display>").append(page.size()).append("</display>\n");
		for (Product product : page)
		{
			xml.append("<item><title>").append(Escape(product.title())).append("</title>")
				.append("<link>").append(base).append("/product/").append(product.id()).append("</link>")
				.append("<image>").append(base).append("/image/").append(product.id()).append(".png</image>")
				.append("<lprice>").append(product.lprice()).append("</lprice><hprice>").append(product.hprice()).append("</hprice>")
				.append("<mallName>").append(Escape(product.mallName())).append("</mallName>")
				.append("<productType>").append(product.productType()).append("</productType></item>\n");
		}
		Send(exchange, "text/xml", xml.append("</channel>\n</rss>\n").toString());
	}

	private static void Image(HttpExchange exchange) throws IOException
	{
		Product product = Find(exchange, ".png");
		if (product == null)
			return;
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((float) product.id() / mCatalogue.size(), 0.7f, 0.9f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Send(exchange, "image/png", png.toByteArray());
	}

	private static void Page(HttpExchange exchange) throws IOException
	{
		Product product = Find(exchange, "");
		if (product != null)
			Send(exchange, "text/html", String.format("<html><body><h1>%s</h1><p>%s : %,d원</p></body></html>", Escape(product.title()), Escape(product.mallName()), product.lprice()));
	}

	/** The product whose id ends the path before the given suffix, or null after answering 404. */
	private static Product Find(HttpExchange exchange, String suffix) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		int id = name.endsWith(suffix) ? Number(name.substring(0, name.length() - suffix.length()), 0) : 0;
		if (id >= 1 && id <= mCatalogue.size())
			return mCatalogue.get(id - 1);
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
		return null;
	}

	private static int Number(String text, int defValue)
	{
		if (text == null)
			return defValue;
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static String Escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void Send(HttpExchange exchange, String type, String body) throws IOException
	{
		Send(exchange, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void Send(HttpExchange exchange, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
