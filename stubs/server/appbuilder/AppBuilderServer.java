/* Stand-in for the app builder's server at appbuilder.example, on 127.0.0.1:80 and, for auth.ashx, HTTPS on
 * 127.0.0.1:443 with the self-signed certificate in stubs/server/appbuilder.p12 (stubs/hosts points the
 * name here). Users and their passwords are in stubs/server/users.properties; each app of a user is a
 * folder stubs/server/apps/USER/APPID.
 *   auth.ashx, POST username=&password=   "ok", or a message when the password is wrong
 *   myapps.aspx?username=           an HTML page with a link app://USER/APPID for each app
 *   appfiles.ashx?username=&appid=  a zip of the app's folder, or 404
 */
package appbuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves the header's routes with the JDK's built-in HTTP and HTTPS servers, both started by
 * start, which returns at once whenever the static server field is already set. HTTPS gets a TLS
 * context whose key manager reads the PKCS12 store. All three handlers share query, which keeps
 * only pairs with a non-empty name and decodes values but not names, and send, which declares the
 * exact body length. Passwords are reread from the file on each login.
 */
public class AppBuilderServer {
	private static final File HOME = new File("stubs/server");
	private static HttpServer server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(HOME, "appbuilder.p12"))) {
			keys.load(in, "appbuilder".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "appbuilder".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/auth.ashx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				Properties users = new Properties();
				try (FileInputStream in = new FileInputStream(new File(HOME, "users.properties"))) {
					users.load(in);
				}
				String password = users.getProperty(String.valueOf(query.get("username")));
				boolean ok = password != null && password.equals(query.get("password"));
				send(exchange, 200, (ok ? "ok" : "Wrong username or password").getBytes("UTF-8"));
			}
		});
		server.createContext("/myapps.aspx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String user = query(exchange.getRequestURI().getRawQuery()).get("username");
				StringBuilder html = new StringBuilder("<html><body><h1>My Apps</h1>\n");
				File[] apps = new File(HOME, "apps/" + user).listFiles();
				for (int i = 0; apps != null && i < apps.length; i++) {
					html.append("<p><a href=\"app://").append(user).append("/").append(apps[i].getName())
							.append("\">").append(apps[i].getName()).append("</a></p>\n");
				}
				send(exchange, 200, html.append("</body></html>").toString().getBytes("UTF-8"));
			}
		});
		server.createContext("/appfiles.ashx", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
				File app = new File(HOME, "apps/" + query.get("username") + "/" + query.get("appid"));
				if (!app.isDirectory()) {
					send(exchange, 404, "No such app".getBytes("UTF-8"));
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					for (File file : app.listFiles()) {
						zip.putNextEntry(new ZipEntry(file.getName()));
						zip.write(Files.readAllBytes(file.toPath()));
						zip.closeEntry();
					}
				}
				send(exchange, 200, bytes.toByteArray());
			}
		});
		server.start();
		https.start();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
