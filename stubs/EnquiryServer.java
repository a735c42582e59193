/*
 * Stand-in for the council's enquiry service (https://enquiry.council.example/v2/wsc/... and
 * https://enquiry.example/v2/wsc/...): an HTTPS server on 127.0.0.1:443 that answers the POSTs the
 * app makes from the JSON data files beside it:
 *   penguatkuasa_pelbagai           -> penguatkuasa.json (the officers)
 *   lastnumber_Android/<device>     -> that device's no_akhirP / no_akhirH from lastnumber.json
 *                                      (a device with no record there has issued none: 0 and 0)
 *   gc_kod_akta, gc_kod_seksyen     -> gc_kod_akta.json, gc_kod_seksyen.json
 * (a test may put its own text for a file in replies, or set silent). Anything else gets 404. Its
 * certificate is enquiry.p12 (both names as SAN); stubs/hosts maps both names to 127.0.0.1. Start
 * it by hand from the project root: java stubs/EnquiryServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class EnquiryServer {
	static final Path DIR = Paths.get(System.getProperty("enquiry.dir", "stubs"));
	static final char[] PASSWORD = "kompaun".toCharArray();
	static final String PREFIX = "/v2/wsc/";
	static final String LAST_NUMBER = "lastnumber_Android/";
	static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
	static final Pattern PDA_ID = Pattern.compile("\"pda_id\"\\s*:\\s*\"([^\"]*)\"");

	/** Text served in place of a data file's, keyed by the file's name (tests put and clear it). */
	public static final Map<String, String> replies = new ConcurrentHashMap<>();

	/** While set, the server takes each request and answers none, as a service that hangs. */
	public static volatile boolean silent;

	private static HttpsServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Enquiry service stand-in on https://127.0.0.1:443" + PREFIX);
	}

	/** Starts the server unless it is running already. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR.resolve("enquiry.p12").toFile())) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.createContext("/", EnquiryServer::handle);
		s.start();
		server = s;
	}

	/** Stops the server, so that the app finds no service; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void handle(HttpExchange exchange) throws IOException {
		if (silent) {
			return;
		}
		String path = exchange.getRequestURI().getPath();
		String body = null;
		if (exchange.getRequestMethod().equals("POST") && path.startsWith(PREFIX)) {
			String name = path.substring(PREFIX.length());
			if (name.startsWith(LAST_NUMBER)) {
				body = lastNumbers(name.substring(LAST_NUMBER.length()));
			} else if (name.equals("penguatkuasa_pelbagai")) {
				body = read("penguatkuasa.json");
			} else if (name.equals("gc_kod_akta") || name.equals("gc_kod_seksyen")) {
				body = read(name + ".json");
			}
		}
		exchange.getRequestBody().readAllBytes();
		byte[] bytes = (body == null ? "Not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The device's record from lastnumber.json as a one-element array; null for a bad name. */
	static String lastNumbers(String device) throws IOException {
		if (device.isEmpty() || device.contains("/")) {
			return null;
		}
		Matcher record = OBJECT.matcher(read("lastnumber.json"));
		while (record.find()) {
			Matcher id = PDA_ID.matcher(record.group());
			if (id.find() && id.group(1).equals(device)) {
				return "[" + record.group() + "]";
			}
		}
		return "[{\"no_akhirP\": 0, \"no_akhirH\": 0}]";
	}

	public static String read(String file) throws IOException {
		String reply = replies.get(file);
		return reply != null ? reply : new String(Files.readAllBytes(DIR.resolve(file)), StandardCharsets.UTF_8);
	}
}
