// Local stand-in for the app's feed hosts (feeds.example, cdn.example, images.example,
// f0.squadra.example), written for this project. Clients reach it as their HTTP proxy
// (http.proxyHost/http.proxyPort); it answers GET http://host/path with the file
// <feeds dir>/host/path, as application/octet-stream so URL.getContent() gives an InputStream.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class FeedServer {

	private static boolean started;

	/** Starts the server once per JVM on 127.0.0.1:port; a port already bound counts as running. */
	public static synchronized void start(int port) {
		if (started) {
			return;
		}
		final File root = new File(System.getProperty("feeds.dir", "stubs/feeds")).getAbsoluteFile();
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			started = true;
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", exchange -> answer(exchange, root));
		server.start();
		started = true;
	}

	private static void answer(HttpExchange exchange, File root) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		File file = new File(root, host.replaceFirst(":\\d+$", "") + uri.getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
