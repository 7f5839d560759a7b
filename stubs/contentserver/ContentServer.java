/*
 * Stand-in for the guide content server, which cannot be had here. It serves the model packages
 * and language packs over HTTP on this machine, at the links utility.Values builds, from the sample
 * content in stubs/content:
 *   /mirrorN/<file>  the file <file> of the content, for each mirror this server was started with
 *   /<path>          any other path of the content
 * A folder asked for as NAME.zip (or NAME.epub) is sent as a zip of that folder, and each folder
 * inside it named *.epub becomes a zip of its own. Anything it does not hold answers 404.
 *
 * Run: java -cp target/classes contentserver.ContentServer [content folder] [port] [mirror ...]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

	private final File root;
	private final List<String> mirrors;
	private final HttpServer server;

	public ContentServer(File root, int port, String... mirrors) throws IOException {
		this.root = root;
		this.mirrors = Arrays.asList(mirrors.length > 0 ? mirrors
				: new String[] { "mirror1", "mirror2", "mirror3" });
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = find(exchange.getRequestURI().getPath());
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : body.length);
			if (!"HEAD".equals(exchange.getRequestMethod())) {
				exchange.getResponseBody().write(body);
			}
		}
		exchange.close();
	}

	/** The bytes served for a path, or null when this server does not hold it. */
	private byte[] find(String path) throws IOException {
		String[] parts = path.split("/", 3);
		if (parts.length == 3 && parts[1].startsWith("mirror")) {
			if (!mirrors.contains(parts[1])) {
				return null;
			}
			path = "/" + parts[2];
		}
		File file = new File(root, path).getCanonicalFile();
		if (path.contains("..") || !file.getPath().startsWith(root.getCanonicalPath())) {
			return null;
		}
		if (file.isFile()) {
			return Files.readAllBytes(file.toPath());
		}
		File folder = new File(file.getParentFile(), file.getName().replaceAll("\\.zip$", ""));
		if (folder.isDirectory()) {
			return zip(folder);
		}
		return null;
	}

	/** A zip of the folder's contents, with each folder named *.epub inside it zipped in turn. */
	public static byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			add(out, folder, "");
		}
		return bytes.toByteArray();
	}

	private static void add(ZipOutputStream out, File folder, String prefix) throws IOException {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory() && !f.getName().endsWith(".epub")) {
				out.putNextEntry(new ZipEntry(prefix + f.getName() + "/"));
				out.closeEntry();
				add(out, f, prefix + f.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + f.getName()));
				out.write(f.isDirectory() ? zip(f) : Files.readAllBytes(f.toPath()));
				out.closeEntry();
			}
		}
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/content");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
		new ContentServer(root, port, Arrays.copyOfRange(args, Math.min(args.length, 2), args.length));
		System.out.println("Content server on http://127.0.0.1:" + port + " serving " + root);
	}
}
