// Stand-in for the content server (a host program): an HTTP server on this machine that serves the
// files of a data folder, and answers /search?exclude_type=T with the objects of catalogue.json
// whose video_type is not T.
package com.prinorix.stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ContentServerStub {
	public static final int PORT = 8080;

	public static HttpServer start(File dataFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), PORT), 0);
		server.createContext("/", exchange -> {
			int status = 200;
			byte[] body;
			try {
				String path = exchange.getRequestURI().getPath();
				if ("/search".equals(path)) {
					body = search(dataFolder, parameter(exchange.getRequestURI().getRawQuery(), "exclude_type"));
				} else {
					File file = new File(dataFolder, path);
					if (!file.isFile()) {
						status = 404;
						body = "Not found".getBytes(StandardCharsets.UTF_8);
					} else {
						body = Files.readAllBytes(file.toPath());
					}
				}
			} catch (Exception e) {
				status = 500;
				body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static byte[] search(File dataFolder, String excludeType) throws Exception {
		String catalogue = new String(Files.readAllBytes(new File(dataFolder, "catalogue.json").toPath()), StandardCharsets.UTF_8);
		JSONArray objects = new JSONObject(catalogue).getJSONArray("objects");
		JSONArray found = new JSONArray();
		for (int i = 0; i < objects.length(); i++) {
			JSONObject object = objects.getJSONObject(i);
			if (excludeType == null || !excludeType.equals(object.optString("video_type"))) {
				found.put(object);
			}
		}
		return new JSONObject().put("objects", found).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String parameter(String query, String name) throws IOException {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts[0].equals(name) && parts.length == 2) {
				return URLDecoder.decode(parts[1], "UTF-8");
			}
		}
		return null;
	}
}
