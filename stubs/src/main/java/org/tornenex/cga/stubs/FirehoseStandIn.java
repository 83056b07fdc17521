package org.tornenex.cga.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the two servers that 003_eqtl talks to, which can't be had here: the BSP
 * sample-data server, for which it serves the tab-separated export it was started with, and the
 * Firehose import server, for which it takes the multipart upload named importFile from an
 * authenticated user and keeps its rows for each workspace and list (Sample, Sample_Set,
 * Individual). It listens on a loopback port and is reached as the HTTP proxy of the code's URLs.
 */
public class FirehoseStandIn {
	private HttpServer server;
	private Map<String, List<String>> imported = new LinkedHashMap<String, List<String>>();

	public FirehoseStandIn(int port, File sampleExport) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/bsp/", exchange -> answer(exchange, 200, new String(Files.readAllBytes(sampleExport.toPath()), StandardCharsets.UTF_8)));
		server.createContext("/gtex/ws/list/", this::importList);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The rows imported into a list of a workspace, in the order they came. */
	public synchronized List<String> getRows(String workspace, String list) {
		List<String> rows = imported.get(workspace + "/" + list);
		return rows == null ? new ArrayList<String>() : new ArrayList<String>(rows);
	}

	private void importList(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			answer(exchange, 401, "Authentication required\n");
			return;
		}
		String user = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
		String list = exchange.getRequestURI().getPath().substring("/gtex/ws/list/".length());
		String workspace = null;
		for (String param : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			if (param.startsWith("workspaceName=")) workspace = URLDecoder.decode(param.substring(14), "UTF-8");
		}
		String file = importFile(exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
		if (workspace == null || file == null) {
			answer(exchange, 400, "A workspaceName and a multipart importFile are needed\n");
			return;
		}
		// The first line of an import file is its header; the rows follow it.
		List<String> lines = new ArrayList<String>(Arrays.asList(file.split("\r?\n")));
		List<String> rows = lines.subList(Math.min(1, lines.size()), lines.size());
		synchronized (this) {
			imported.computeIfAbsent(workspace + "/" + list, k -> new ArrayList<String>()).addAll(rows);
		}
		StringBuilder reply = new StringBuilder("Imported " + rows.size() + " " + list + " rows into workspace " + workspace + " for " + user + "\n");
		for (String row : rows) reply.append(row).append('\n');
		answer(exchange, 200, reply.toString());
	}

	/** The content of the part named importFile of a multipart/form-data body, or null. */
	private static String importFile(String contentType, InputStream body) throws IOException {
		if (contentType == null || !contentType.contains("boundary=")) return null;
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.transferTo(bytes);
		String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			if (headersEnd < 0 || !part.substring(0, headersEnd).contains("name=\"importFile\"")) continue;
			String content = part.substring(headersEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			return new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}
		return null;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Usage: FirehoseStandIn port sampleExport.tsv */
	public static void main(String[] args) throws IOException {
		FirehoseStandIn standIn = new FirehoseStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Stand-in for the BSP and Firehose servers on 127.0.0.1:" + standIn.getPort() + ", serving " + args[1]);
	}
}
