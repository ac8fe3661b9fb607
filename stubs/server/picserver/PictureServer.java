// Stand-in for the picture server behind the app's URLs (www.picture-source.example,
// www.wallpaper-host.example, www.wallpapers.example), which can't be reached here. It serves a
// folder of files by request path on loopback; the JVM's http.proxyHost/http.proxyPort point the
// app's own URLs at it, so a request for http://host/wave_lib/index.xml reads <root>/wave_lib/index.xml.
// Range: bytes=a-b is answered with 206 and exactly those bytes; Content-Length is always sent,
// except for the query "chunked", which is answered in chunks of unknown total length.
package picserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class PictureServer {
	/** Each request's path, followed by its Range header if it has one, in order of arrival. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts serving root on a free loopback port and points the JVM's HTTP proxy at it.
	 */
	public static HttpServer start(File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> serve(root.getCanonicalFile(), exchange));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(exchange.getRequestURI().getPath() + (range == null ? "" : " " + range));
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		int from = 0, to = data.length - 1, status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", 2);
			from = Integer.parseInt(ends[0].trim());
			if (ends.length > 1 && !ends[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(ends[1].trim()));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		}
		int length = Math.max(0, to - from + 1);
		boolean chunked = "chunked".equals(exchange.getRequestURI().getQuery());
		exchange.sendResponseHeaders(status, chunked ? 0 : length == 0 ? -1 : length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data, from, length);
		}
	}
}
