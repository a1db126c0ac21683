/*
 * Replacement of the video service (a server that can't be had here). It answers the three
 * endpoints cascadeQueryDatas, querySubData and queryData under /starott_up_client/up/ from
 * catalog.json beside this file, by the ids in the posted request, with code "0000", or with
 * code "0404" and no data when an id is not in the catalog. Poster, live and episode addresses in
 * the catalog are relative to this server; posters are served from this folder under /files/.
 * Start: java -cp <classes and gson> videoservice.VideoServiceStub [port] [catalog.json]
 */
package videoservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;

/**
 * Serves catalog data over HTTP on 127.0.0.1. `start` loads catalog.json, then fixes `base` from
 * the port actually bound (so port 0 works) before any request arrives. `live` and
 * `queryResultData` prefix `base` to every poster, play and episode path. `answer` picks a builder
 * from the path after /starott_up_client/up/, and an unknown operation gets an empty 404. A
 * missing id from `entry`, or a `dataType` other than "content" or "liveContent", throws
 * `NoSuchElementException`; the whole reply is then replaced by code "0404" alone, with no partial
 * data. `subData` returns an id found under "lives" as its [name, start] programme pairs, and
 * looks up any other id as a category. `file` serves only the last path segment from the catalog's
 * folder.
 */
public class VideoServiceStub {
	public static final String OK = "0000";
	public static final String UNKNOWN_ID = "0404";
	private static final String UP = "/starott_up_client/up/";

	private final JsonObject catalog;
	private final File dir;
	private String base;

	private VideoServiceStub(File catalogFile) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(catalogFile.toPath()), StandardCharsets.UTF_8)) {
			catalog = new Gson().fromJson(in, JsonObject.class);
		}
		dir = catalogFile.getAbsoluteFile().getParentFile();
	}

	/** Starts the service on 127.0.0.1 (port 0: any free one). */
	public static HttpServer start(int port, File catalogFile) throws IOException {
		final VideoServiceStub service = new VideoServiceStub(catalogFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		service.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext(UP, service::answer);
		server.createContext("/files/", service::file);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086,
				new File(args.length > 1 ? args[1] : "stubs/videoservice/catalog.json"));
		System.out.println("video service on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void answer(HttpExchange exchange) throws IOException {
		String operation = exchange.getRequestURI().getPath().substring(UP.length());
		JsonObject request = new Gson().fromJson(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
		JsonObject reply = new JsonObject();
		try {
			if (operation.equals("cascadeQueryDatas")) {
				reply.add("sumCategory", sumCategory(request.getAsJsonObject("parentData").get("parentID").getAsString()));
			} else if (operation.equals("querySubData")) {
				reply.add("subData", subData(request.getAsJsonArray("parentDatas")));
			} else if (operation.equals("queryData")) {
				reply.add("queryResultData", queryResultData(request.getAsJsonArray("queryDatas")));
			} else {
				send(exchange, 404, new byte[0]);
				return;
			}
			reply.addProperty("code", OK);
		} catch (NoSuchElementException e) {
			reply = new JsonObject();
			reply.addProperty("code", UNKNOWN_ID);
		}
		send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile()) {
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject entry(String table, String id) {
		JsonObject entry = catalog.getAsJsonObject(table).getAsJsonObject(id);
		if (entry == null) {
			throw new NoSuchElementException(table + " " + id);
		}
		return entry;
	}

	/** A category with its live contents. */
	private JsonObject sumCategory(String id) {
		JsonObject category = entry("categories", id);
		JsonObject sumCategory = new JsonObject();
		sumCategory.addProperty("id", Integer.valueOf(id));
		sumCategory.addProperty("name", category.get("name").getAsString());
		JsonArray liveContents = new JsonArray();
		for (JsonElement liveId : category.getAsJsonArray("lives")) {
			liveContents.add(live(liveId.getAsString()));
		}
		sumCategory.add("liveContents", liveContents);
		return sumCategory;
	}

	/** A live item: id, name, its poster and its play address. */
	private JsonObject live(String id) {
		JsonObject live = entry("lives", id);
		JsonObject item = new JsonObject();
		item.addProperty("id", Integer.valueOf(id));
		item.addProperty("name", live.get("name").getAsString());
		item.add("atomPosterResources", resources("resourceURL", base + "files/" + live.get("poster").getAsString()));
		item.add("atomVideoResources", resources("playURL", base + live.get("play").getAsString()));
		return item;
	}

	private static JsonArray resources(String field, String url) {
		JsonObject resource = new JsonObject();
		resource.addProperty(field, url);
		JsonArray list = new JsonArray();
		list.add(resource);
		return list;
	}

	/** Per parent: a live item's programmes with their start times, or a category's live items. */
	private JsonObject subData(JsonArray parents) {
		JsonArray sumContents = new JsonArray();
		for (JsonElement parent : parents) {
			String id = parent.getAsJsonObject().get("parentID").getAsString();
			if (catalog.getAsJsonObject("lives").has(id)) {
				for (JsonElement programme : entry("lives", id).getAsJsonArray("programmes")) {
					JsonObject present = new JsonObject();
					present.addProperty("name", programme.getAsJsonArray().get(0).getAsString());
					present.addProperty("dateStart", programme.getAsJsonArray().get(1).getAsLong());
					sumContents.add(present);
				}
			} else {
				sumContents.addAll(sumCategory(id).getAsJsonArray("liveContents"));
			}
		}
		JsonObject subData = new JsonObject();
		subData.add("sumContents", sumContents);
		return subData;
	}

	/** Per query: "content" gives a content item with its episodes, "liveContent" a live item. */
	private JsonObject queryResultData(JsonArray queries) {
		JsonArray contents = new JsonArray();
		JsonArray liveContents = new JsonArray();
		for (JsonElement query : queries) {
			String type = query.getAsJsonObject().get("dataType").getAsString();
			String id = query.getAsJsonObject().get("dataId").getAsString();
			if (type.equals("liveContent")) {
				liveContents.add(live(id));
				continue;
			}
			if (!type.equals("content")) {
				throw new NoSuchElementException(type);
			}
			JsonObject content = entry("contents", id);
			JsonObject item = new JsonObject();
			item.addProperty("name", content.get("name").getAsString());
			item.addProperty("description", content.get("description").getAsString());
			JsonArray children = new JsonArray();
			for (JsonElement episode : content.getAsJsonArray("episodes")) {
				JsonObject child = new JsonObject();
				child.add("atomVideoResources", resources("playURL", base + episode.getAsString()));
				children.add(child);
			}
			item.add("childrenContents", children);
			contents.add(item);
		}
		JsonObject result = new JsonObject();
		result.add("contents", contents);
		result.add("liveContents", liveContents);
		return result;
	}
}
