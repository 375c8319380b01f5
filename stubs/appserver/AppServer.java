// Replacement for the app's servers (the apphandler.example catalogue and report API, the
// media.apphandler.example files, the gateway.example report servlet), which cannot be reached.
// A small HTTP/1.1 server: the app's plain-http URLs reach it as proxy requests
// (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N). It serves stubs/server/ (see its README.md)
// and records the parameters of every request so a test can read them.
package appserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {

	private final ServerSocket serverSocket;
	private final File filesDir;
	private final JSONObject catalogue;
	private final List<String> receivedPaths = new ArrayList<String>();
	private final List<Map<String, String>> receivedParams = new ArrayList<Map<String, String>>();

	private AppServer(ServerSocket serverSocket, File dataDir) throws IOException, JSONException {
		this.serverSocket = serverSocket;
		this.filesDir = new File(dataDir, "files");
		this.catalogue = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "catalogue.json").toPath()), "UTF-8"));
	}

	/** Listens on 127.0.0.1:port and serves dataDir's catalogue.json and files/ until stopped. */
	public static AppServer start(int port, File dataDir) throws IOException, JSONException {
		final AppServer server = new AppServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), dataDir);
		daemon(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.serverSocket.accept();
						daemon(new Runnable() {
							public void run() {
								server.serve(socket);
							}
						});
					}
				} catch (IOException stopped) {
				}
			}
		});
		return server;
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "AppServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	/** Forgets what was received so far. */
	public synchronized void clear() {
		receivedPaths.clear();
		receivedParams.clear();
	}

	/** In order, the parameters (query and form body) of each request whose path contains pathPart. */
	public synchronized List<Map<String, String>> received(String pathPart) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (int i = 0; i < receivedPaths.size(); i++) {
			if (receivedPaths.get(i).contains(pathPart))
				found.add(receivedParams.get(i));
		}
		return found;
	}

	/** Answers the requests of one connection until the client closes it. */
	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String requestLine;
			while ((requestLine = readLine(in)) != null && requestLine.length() > 0) {
				String[] parts = requestLine.split(" ");
				int contentLength = 0;
				String header;
				while ((header = readLine(in)) != null && header.length() > 0) {
					if (header.toLowerCase().startsWith("content-length:"))
						contentLength = Integer.parseInt(header.substring(15).trim());
				}
				byte[] body = new byte[contentLength];
				for (int read = 0; read < contentLength;) {
					read += Math.max(0, in.read(body, read, contentLength - read));
				}
				handle(out, parts[0], parts[1], new String(body, "UTF-8"));
			}
			socket.close();
		} catch (IOException closed) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handle(OutputStream out, String method, String url, String body) throws Exception {
		// the proxy request names the whole URL: keep its path, with doubled slashes made single
		String path = url.replaceFirst("^[a-z]+://[^/?]*", "").replaceAll("/{2,}", "/");
		String query = "";
		if (path.contains("?")) {
			query = path.substring(path.indexOf('?') + 1);
			path = path.substring(0, path.indexOf('?'));
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(query + "&" + body, params);
		synchronized (this) {
			receivedPaths.add(path);
			receivedParams.add(params);
		}

		if (path.endsWith("/Application/AllData")) {
			if (params.get("token") == null || params.get("token").length() == 0) {
				respond(out, 403, "application/json", "{\"error\":\"token required\"}".getBytes("UTF-8"));
			} else {
				String answer = new JSONObject().put("data", catalogue.getJSONObject("data")).toString();
				respond(out, 200, "application/json", answer.getBytes("UTF-8"));
			}
		} else if (path.endsWith("/processing/CheckCRBT.php")) {
			String operator = catalogue.optString("operator");
			respond(out, 200, "text/plain", (operator.length() > 0 ? operator : "OperatorNotFound").getBytes("UTF-8"));
		} else if (path.endsWith("/Reports/SaveVisit")) {
			boolean complete = params.containsKey("imei") && params.containsKey("appid") && params.containsKey("Datetime");
			respond(out, complete ? 200 : 400, "application/json",
					("{\"status\":\"" + (complete ? "success" : "failed") + "\"}").getBytes("UTF-8"));
		} else if (path.endsWith("/Gatewaywar1/GatewayServlet")) {
			respond(out, 200, "text/plain", "success".getBytes("UTF-8"));
		} else {
			File file = new File(filesDir, URLDecoder.decode(path, "UTF-8"));
			if (method.equals("GET") && !path.contains("..") && file.isFile()) {
				respond(out, 200, path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".apk")
						? "application/vnd.android.package-archive" : "image/jpeg", Files.readAllBytes(file.toPath()));
			} else {
				respond(out, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		}
	}

	private static void respond(OutputStream out, int status, String contentType, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
				+ "\r\nContent-Length: " + body.length + "\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r')
				line.write(b);
		}
		return b == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
	}

	private static void parseForm(String form, Map<String, String> into) throws IOException {
		for (String pair : form.split("&")) {
			if (pair.length() > 0) {
				int eq = pair.indexOf('=');
				into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
