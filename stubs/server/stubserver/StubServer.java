// Stand-in for the publisher's web service, which cannot be had here. It listens on this machine
// and answers what the app asks of it:
//   POST /apps_versions_info/user_day.ashx            the home request (IMEI, app_id, vcode): XML
//        with a promoted app other than app_id, the kid of the day and today's birthdays
//   POST /apps_versions_info/animalsound_verhandler.ashx  a crash report, appended to the log file
//   GET  /apps_versions_info/apps.ashx                 the promoted apps with their image URLs
//   GET  /images/NAME                                  the image files in stubs/server/images
// The apps and kids come from its data file, read again on every request.
// Start from the project folder (port 80 needs root):
//   java stubs/server/stubserver/StubServer.java [port] [data file] [log file]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	public static HttpServer start(int port, Path data, Path log) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/apps_versions_info/user_day.ashx", ex -> {
			Map<String, String> form = form(ex);
			StringBuilder xml = new StringBuilder("<reply>");
			for (String[] app : records(data, "app")) {
				if (!app[1].equals(form.get("app_id"))) {
					xml.append("<link><btn_name>").append(app[2]).append("</btn_name><btn_url>").append(app[3]).append("</btn_url></link>");
					break;
				}
			}
			List<String[]> kids = records(data, "kid");
			LocalDate today = LocalDate.now();
			if (!kids.isEmpty()) {
				xml.append("<uday><uname>").append(kids.get(today.getDayOfYear() % kids.size())[1]).append("</uname></uday>");
			}
			List<String> born = new ArrayList<>();
			for (String[] kid : kids) {
				if (kid[2].startsWith(String.format("%02d-%02d-", today.getDayOfMonth(), today.getMonthValue()))) {
					born.add(kid[1]);
				}
			}
			reply(ex, xml.append("<bdays><list>").append(String.join(", ", born)).append("</list></bdays></reply>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/apps_versions_info/animalsound_verhandler.ashx", ex -> {
			StringBuilder report = new StringBuilder("--- crash report " + java.time.LocalDateTime.now() + "\n");
			form(ex).forEach((name, value) -> report.append(name).append(": ").append(value).append('\n'));
			Files.createDirectories(log.toAbsolutePath().getParent());
			Files.writeString(log, report, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			reply(ex, "OK".getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/apps_versions_info/apps.ashx", ex -> {
			StringBuilder xml = new StringBuilder("<apps>");
			for (String[] app : records(data, "app")) {
				xml.append("<app><name>").append(app[2]).append("</name><image>http://").append(ex.getRequestHeaders().getFirst("Host"))
						.append("/images/").append(app[4]).append("</image></app>");
			}
			reply(ex, xml.append("</apps>").toString().getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/images/", ex -> {
			Path file = Paths.get("stubs/server/images").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
			if (Files.isRegularFile(file)) {
				reply(ex, Files.readAllBytes(file));
			} else {
				ex.sendResponseHeaders(404, -1);
				ex.close();
			}
		});
		server.start();
		return server;
	}

	/** The data file's lines of one kind, split at '|'; '#' starts a comment line. */
	static List<String[]> records(Path data, String kind) throws IOException {
		List<String[]> found = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			String[] fields = line.trim().split("\\|");
			if (fields[0].equals(kind)) {
				found.add(fields);
			}
		}
		return found;
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.txt");
		Path log = Paths.get(args.length > 2 ? args[2] : "target/crash-reports.log");
		start(port, data, log);
		System.out.println("Stub server on port " + port + ", data " + data + ", crash log " + log);
	}
}
