// Replacement for the app's servers (apphandler.example catalogue/report API, media.apphandler.example
// files, the gateway.example report servlet), which cannot be reached. A small HTTP/1.1 server on
// java.net.ServerSocket: the app's plain-http URLs reach it as proxy requests
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N). It serves stubs/server/ (see its README.md) and
// records every request's parameters for tests.
package appserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private final ServerSocket serverSocket;
	private final File filesDir;
	private final String allDataBody;
	private final String operator;
	private final List<String> receivedUrls = new ArrayList<String>();
	private final List<Map<String, String>> receivedParams = new ArrayList<Map<String, String>>();
	private final List<Socket> openSockets = Collections.synchronizedList(new ArrayList<Socket>());
	private volatile boolean stopped;

	private AppServer(ServerSocket serverSocket, File dataDir, String allDataBody, String operator) {
		this.serverSocket = serverSocket;
		this.filesDir = new File(dataDir, "files");
		this.allDataBody = allDataBody;
		this.operator = operator;
	}

	/** Binds 127.0.0.1:port (0 picks a free port), loads dataDir/catalogue.json and returns at once. */
	public static AppServer start(int port, File dataDir) throws IOException {
		String catalogue = new String(readAll(new FileInputStream(new File(dataDir, "catalogue.json"))), UTF8);
		Map<String, String> top = topLevelMembers(catalogue);
		String data = top.get("data");
		if (data == null || !data.startsWith("{")) {
			throw new IOException("catalogue.json has no \"data\" object");
		}
		String op = top.get("operator");
		op = (op != null && op.startsWith("\"")) ? op.substring(1, op.length() - 1) : null;
		if (op == null || op.isEmpty()) {
			op = "OperatorNotFound";
		}
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final AppServer server = new AppServer(ss, dataDir, "{\"data\": " + data + "}", op);
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				server.acceptLoop();
			}
		}, "AppServer-accept-" + ss.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		stopped = true;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		synchronized (openSockets) {
			for (Socket s : openSockets) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			openSockets.clear();
		}
	}

	/** Forgets what was received so far (a test starts with none). */
	public void clear() {
		synchronized (receivedUrls) {
			receivedUrls.clear();
			receivedParams.clear();
		}
	}

	/** In order, the (URL-decoded, query merged with form body) parameters of each request whose URL contains pathPart. */
	public List<Map<String, String>> received(String pathPart) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		synchronized (receivedUrls) {
			for (int i = 0; i < receivedUrls.size(); i++) {
				if (receivedUrls.get(i).contains(pathPart)) {
					out.add(receivedParams.get(i));
				}
			}
		}
		return out;
	}

	private void acceptLoop() {
		while (!stopped) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				if (stopped) {
					return;
				}
				continue;
			}
			openSockets.add(socket);
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						serve(socket);
					} catch (IOException ignored) {
						// client went away
					} finally {
						openSockets.remove(socket);
						try {
							socket.close();
						} catch (IOException ignored) {
						}
					}
				}
			}, "AppServer-conn");
			t.setDaemon(true);
			t.start();
		}
	}

	/** Serves requests on one connection until the client closes it or asks to close. */
	private void serve(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		while (true) {
			String requestLine = readLine(in);
			while (requestLine != null && requestLine.isEmpty()) {
				requestLine = readLine(in);
			}
			if (requestLine == null) {
				return;
			}
			int sp1 = requestLine.indexOf(' ');
			int sp2 = requestLine.lastIndexOf(' ');
			if (sp1 < 0 || sp2 <= sp1) {
				respond(out, 400, "text/plain", "bad request".getBytes(UTF8), false, null);
				return;
			}
			String method = requestLine.substring(0, sp1).toUpperCase(Locale.ROOT);
			String target = requestLine.substring(sp1 + 1, sp2).trim();
			String version = requestLine.substring(sp2 + 1).trim();

			Map<String, String> headers = new LinkedHashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null && !line.isEmpty()) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
				}
			}
			if (line == null) {
				return;
			}
			byte[] body = readBody(in, headers);

			String connection = headers.get("connection");
			if (connection == null) {
				connection = headers.get("proxy-connection");
			}
			boolean keepAlive = version.equals("HTTP/1.1")
					? !"close".equalsIgnoreCase(connection)
					: "keep-alive".equalsIgnoreCase(connection);

			handle(out, method, target, headers, body, keepAlive);
			if (!keepAlive) {
				return;
			}
		}
	}

	private void handle(OutputStream out, String method, String target, Map<String, String> headers, byte[] body,
			boolean keepAlive) throws IOException {
		// split the target (absolute URL from a proxy client, or origin-form) into path and query
		String rest = target;
		int scheme = rest.indexOf("://");
		if (!rest.startsWith("/") && scheme >= 0) {
			int slash = rest.indexOf('/', scheme + 3);
			int q = rest.indexOf('?', scheme + 3);
			if (slash < 0 || (q >= 0 && q < slash)) {
				rest = "/" + (q >= 0 ? rest.substring(q) : "");
			} else {
				rest = rest.substring(slash);
			}
		}
		int hash = rest.indexOf('#');
		if (hash >= 0) {
			rest = rest.substring(0, hash);
		}
		int q = rest.indexOf('?');
		String rawPath = q >= 0 ? rest.substring(0, q) : rest;
		String query = q >= 0 ? rest.substring(q + 1) : "";
		String path = rawPath.replaceAll("/{2,}", "/");

		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(query, UTF8, params);
		String contentType = headers.get("content-type");
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, charsetOf(contentType)), charsetOf(contentType), params);
		}
		synchronized (receivedUrls) {
			receivedUrls.add(target + " " + path);
			receivedParams.add(Collections.unmodifiableMap(params));
		}

		if (path.endsWith("/Application/AllData")) {
			if (!method.equals("POST")) {
				respond(out, 405, "application/json", "{\"error\":\"POST required\"}".getBytes(UTF8), keepAlive, "POST");
			} else if (params.get("token") == null || params.get("token").isEmpty()) {
				respond(out, 403, "application/json", "{\"error\":\"token required\"}".getBytes(UTF8), keepAlive, null);
			} else {
				respond(out, 200, "application/json", allDataBody.getBytes(UTF8), keepAlive, null);
			}
		} else if (path.endsWith("/processing/CheckCRBT.php")) {
			if (!method.equals("GET")) {
				respond(out, 405, "text/plain", "GET required".getBytes(UTF8), keepAlive, "GET");
			} else {
				respond(out, 200, "text/plain", operator.getBytes(UTF8), keepAlive, null);
			}
		} else if (path.endsWith("/Reports/SaveVisit")) {
			if (!method.equals("POST")) {
				respond(out, 405, "application/json", "{\"status\":\"failed\"}".getBytes(UTF8), keepAlive, "POST");
				return;
			}
			StringBuilder missing = new StringBuilder();
			String[] required = { "imei", "appid", "Datetime" };
			for (int i = 0; i < required.length; i++) {
				if (!params.containsKey(required[i])) {
					missing.append(missing.length() == 0 ? "" : ",").append('"').append(required[i]).append('"');
				}
			}
			if (missing.length() == 0) {
				respond(out, 200, "application/json", "{\"status\":\"success\"}".getBytes(UTF8), keepAlive, null);
			} else {
				String json = "{\"status\":\"failed\",\"missing\":[" + missing + "]}";
				respond(out, 400, "application/json", json.getBytes(UTF8), keepAlive, null);
			}
		} else if (path.endsWith("/Gatewaywar1/GatewayServlet")) {
			if (!method.equals("GET") && !method.equals("POST")) {
				respond(out, 405, "text/plain", "GET or POST required".getBytes(UTF8), keepAlive, "GET, POST");
			} else {
				respond(out, 200, "text/plain", "success".getBytes(UTF8), keepAlive, null);
			}
		} else if (method.equals("GET")) {
			File file = staticFile(path);
			if (file == null) {
				respond(out, 404, "text/plain", "not found".getBytes(UTF8), keepAlive, null);
			} else {
				respond(out, 200, contentTypeOf(file.getName()), readAll(new FileInputStream(file)), keepAlive, null);
			}
		} else {
			respond(out, 404, "text/plain", "not found".getBytes(UTF8), keepAlive, null);
		}
	}

	/** The file under files/ for a URL path, or null when it is missing or escapes files/. */
	private File staticFile(String path) {
		String decoded;
		try {
			decoded = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return null;
		}
		for (String segment : decoded.split("/")) {
			if (segment.equals("..")) {
				return null;
			}
		}
		File file = new File(filesDir, decoded);
		try {
			String root = filesDir.getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(root)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file.isFile() ? file : null;
	}

	private static String contentTypeOf(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (n.endsWith(".png")) {
			return "image/png";
		} else if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (n.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void respond(OutputStream out, int status, String contentType, byte[] body, boolean keepAlive,
			String allow) throws IOException {
		String reason;
		switch (status) {
		case 200: reason = "OK"; break;
		case 400: reason = "Bad Request"; break;
		case 403: reason = "Forbidden"; break;
		case 404: reason = "Not Found"; break;
		case 405: reason = "Method Not Allowed"; break;
		default: reason = "Status";
		}
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
		if (contentType.startsWith("text/") || contentType.equals("application/json")) {
			contentType += "; charset=utf-8";
		}
		head.append("Content-Type: ").append(contentType).append("\r\n");
		head.append("Content-Length: ").append(body.length).append("\r\n");
		if (allow != null) {
			head.append("Allow: ").append(allow).append("\r\n");
		}
		head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
		out.write(head.toString().getBytes(LATIN1));
		out.write(body);
		out.flush();
	}

	/** Reads a request body by Content-Length (or chunked); no length means no body. */
	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			while (true) {
				String sizeLine = readLine(in);
				if (sizeLine == null) {
					throw new IOException("truncated chunked body");
				}
				int semi = sizeLine.indexOf(';');
				int size = Integer.parseInt((semi >= 0 ? sizeLine.substring(0, semi) : sizeLine).trim(), 16);
				if (size == 0) {
					String trailer;
					while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
						// skip trailers
					}
					return body.toByteArray();
				}
				copy(in, body, size);
				readLine(in);
			}
		}
		String length = headers.get("content-length");
		if (length != null) {
			copy(in, body, Integer.parseInt(length.trim()));
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, ByteArrayOutputStream to, int count) throws IOException {
		byte[] buf = new byte[8192];
		while (count > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, count));
			if (n < 0) {
				throw new IOException("truncated body");
			}
			to.write(buf, 0, n);
			count -= n;
		}
	}

	/** One CRLF- (or LF-) terminated line in ISO-8859-1, or null at end of stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			if (b == '\n') {
				break;
			}
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String s = new String(line.toByteArray(), LATIN1);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static void parseForm(String form, Charset charset, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			into.put(decode(name, charset), decode(value, charset));
		}
	}

	private static String decode(String s, Charset charset) {
		try {
			return URLDecoder.decode(s, charset.name());
		} catch (Exception e) {
			return s; // malformed %-escape: keep it as sent
		}
	}

	private static Charset charsetOf(String contentType) {
		int i = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
		if (i >= 0) {
			String name = contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
			try {
				return Charset.forName(name);
			} catch (Exception ignored) {
			}
		}
		return UTF8;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * The members of a top-level JSON object, each as its raw JSON text (strings keep their quotes).
	 * Only skims the text, enough to lift "data" and "operator" out of catalogue.json unchanged.
	 */
	private static Map<String, String> topLevelMembers(String json) throws IOException {
		Map<String, String> members = new LinkedHashMap<String, String>();
		int i = skipSpace(json, 0);
		if (i >= json.length() || json.charAt(i) != '{') {
			throw new IOException("catalogue.json is not a JSON object");
		}
		i = skipSpace(json, i + 1);
		while (i < json.length() && json.charAt(i) != '}') {
			int keyEnd = valueEnd(json, i);
			String key = json.substring(i + 1, keyEnd - 1);
			i = skipSpace(json, keyEnd);
			if (i >= json.length() || json.charAt(i) != ':') {
				throw new IOException("catalogue.json: ':' expected at " + i);
			}
			int start = skipSpace(json, i + 1);
			int end = valueEnd(json, start);
			members.put(key, json.substring(start, end).trim());
			i = skipSpace(json, end);
			if (i < json.length() && json.charAt(i) == ',') {
				i = skipSpace(json, i + 1);
			}
		}
		return members;
	}

	/** Index just past the JSON value starting at i (strings, nested objects/arrays, literals). */
	private static int valueEnd(String json, int i) throws IOException {
		int depth = 0;
		boolean inString = false;
		for (int j = i; j < json.length(); j++) {
			char c = json.charAt(j);
			if (inString) {
				if (c == '\\') {
					j++;
				} else if (c == '"') {
					inString = false;
					if (depth == 0) {
						return j + 1;
					}
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				if (depth == 0) {
					return j;
				}
				if (--depth == 0) {
					return j + 1;
				}
			} else if (c == ',' && depth == 0) {
				return j;
			}
		}
		throw new IOException("catalogue.json: unterminated value at " + i);
	}

	private static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}
}
