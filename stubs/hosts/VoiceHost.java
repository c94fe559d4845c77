// Stand-in for the doorbell voice server (url_voice_servlet): the app uploads a recorded voice as
// multipart form data (fields "filepath" and "file") and gets "1"; a doorbell then fetches it with
// GET ?filepath=<name>. Files are kept in memory by name.
package hosts;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceHost extends HttpHost {
	public static final int PORT = 8085;
	/** The uploaded voices by file name. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public VoiceHost() {
		super("/VoiceServlet/voiceServiceServlet");
	}

	@Override
	void serve(HttpExchange ex) throws Exception {
		byte[] out;
		int code = 200;
		if ("POST".equals(ex.getRequestMethod())) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			out = (type != null && type.contains("boundary=") && upload(read(ex.getRequestBody()),
					type.substring(type.indexOf("boundary=") + 9)) ? "1" : "0").getBytes(StandardCharsets.UTF_8);
		} else {
			String q = ex.getRequestURI().getRawQuery();
			out = q == null || !q.startsWith("filepath=") ? null : files.get(URLDecoder.decode(q.substring(9), "UTF-8"));
			if (out == null) {
				out = new byte[0];
				code = 404;
			}
		}
		send(ex, code, out);
	}

	/** Keeps the "file" part under the name the "filepath" part gives. */
	private boolean upload(byte[] body, String boundary) {
		String name = null;
		byte[] file = null;
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = text.indexOf(new String(sep, StandardCharsets.ISO_8859_1)); at >= 0; ) {
			int next = text.indexOf(new String(sep, StandardCharsets.ISO_8859_1), at + sep.length);
			if (next < 0) {
				break;
			}
			String part = text.substring(at + sep.length + 2, next - 2);
			int head = part.indexOf("\r\n\r\n");
			if (head > 0) {
				String headers = part.substring(0, head);
				int start = at + sep.length + 2 + head + 4;
				if (headers.contains("name=\"filepath\"")) {
					name = part.substring(head + 4);
				} else if (headers.contains("name=\"file\"")) {
					file = Arrays.copyOfRange(body, start, next - 2);
				}
			}
			at = next;
		}
		if (name == null || file == null) {
			return false;
		}
		files.put(name, file);
		return true;
	}
}
