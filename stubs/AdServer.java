/*
 * 替身（stand-in）：广告服务器（QyData 的 host 指向它）。真正的服务器无法获得。
 * 只用JDK的小HTTP服务器，只监听 127.0.0.1，回答应用发出的请求，打印每个请求和它的参数。
 *
 * 用法：java stubs/AdServer.java PORT [OPEN]
 *   PORT 为 0 时取一个空闲端口，启动后打印 "listening on 127.0.0.1:端口"；
 *   OPEN 是 FindShowOpen 回答的 "open"，默认 "0"（显示广告墙），"1" 关掉广告墙。
 *   广告列表来自 stubs/ads.json（从项目根目录启动）。
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class AdServer {
	private static String open = "0";
	private static int installNum = 0;
	private static final List<String> uninstalls = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		if (args.length > 1) {
			open = args[1];
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		System.out.println("listening on 127.0.0.1:" + server.getAddress().getPort());
	}

	private static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("请求 " + ex.getRequestMethod() + " " + path
				+ (query == null ? "" : " 参数 " + query) + (body.isEmpty() ? "" : " 内容 " + body));
		byte[] reply;
		String type = "application/json; charset=utf-8";
		if (path.endsWith("/appClientAjax!FindShowOpen.do")) {
			reply = json("{\"open\":\"" + open + "\"}");
		} else if (path.endsWith("/appClientAjax!SaveAppInstallNum.do")) {
			installNum++;
			System.out.println("安装上报，第 " + installNum + " 次");
			reply = json("{\"flag\":\"1\"}");
		} else if (path.endsWith("/appClientTongjiResultAjax!SaveUninstall.do")) {
			Matcher m = Pattern.compile("\"uninstallStr\":\"([^\"]*)\"").matcher(body);
			uninstalls.add(m.find() ? m.group(1) : "");
			System.out.println("卸载上报：" + uninstalls);
			reply = json("{\"replyCode\":\"1\"}");
		} else if (path.endsWith("/appClientAjax!FindAdApp.do")) {
			reply = Files.readAllBytes(Paths.get("stubs", "ads.json"));
		} else if (path.endsWith("/readAApp!FindAppClientAd.do") && query != null) {
			Matcher m = Pattern.compile("(?:^|&)id=(\\d+)").matcher(query);
			if (!m.find()) {
				reply = null;
			} else {
				reply = ("placeholder package for ad " + m.group(1) + "\n").getBytes(StandardCharsets.UTF_8);
				type = "application/vnd.android.package-archive";
			}
		} else {
			reply = null;
		}
		if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (accept != null && accept.contains("gzip")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(reply);
			gz.close();
			reply = bos.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	private static byte[] json(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
