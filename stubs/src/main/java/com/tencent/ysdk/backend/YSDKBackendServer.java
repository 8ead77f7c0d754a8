// Stand-in for the YSDK backend server: a small HTTP server on 127.0.0.1 answering the shell's request paths.
package com.tencent.ysdk.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request's form fields (body and query) go to the route of its path, whose JSON object is
 * the answer. An unknown path answers 404, a failing route 500.
 */
public class YSDKBackendServer {
    public static final int DEFAULT_PORT = 18766;

    public interface Route {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<String, Route>();
    private final Map<String, List<Map<String, String>>> mReceived = new HashMap<String, List<Map<String, String>>>();

    private YSDKBackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0: any free port), registers all routes and starts serving. */
    public static YSDKBackendServer start(int port) throws IOException {
        YSDKBackendServer server = new YSDKBackendServer(port);
        server.registerRoutes();
        server.mServer.start();
        return server;
    }

    private void registerRoutes() {
        // routes of each area
        UserRoutes.register(this);
        StatRoutes.register(this);
        CloudRoutes.register(this);
        AntiRoutes.register(this);
        IconRoutes.register(this);
        PayRoutes.register(this);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    /** Paths under this prefix go to the handler, not to a route: for answers that are no JSON. */
    void serve(String prefix, HttpHandler handler) {
        mServer.createContext(prefix, handler);
    }

    /** A route's answer: ret 0 with flag 0, else ret 1. */
    static JSONObject answer(int flag, String msg) throws Exception {
        return new JSONObject().put("ret", flag == 0 ? 0 : 1).put("flag", flag).put("msg", msg);
    }

    /** The request's value of the field, "" when it has none. */
    static String param(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The params of every request received on the path, oldest first. */
    public List<Map<String, String>> received(String path) {
        synchronized (mReceived) {
            List<Map<String, String>> list = mReceived.get(path);
            return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<Map<String, String>>(list);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code;
        String body;
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(readBody(exchange.getRequestBody())));
            synchronized (mReceived) {
                List<Map<String, String>> list = mReceived.get(path);
                if (list == null) {
                    list = new ArrayList<Map<String, String>>();
                    mReceived.put(path, list);
                }
                list.add(params);
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                code = 404;
                body = error("no route for " + path);
            } else {
                code = 200;
                body = route.answer(params).toString();
            }
        } catch (Exception e) {
            code = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String error(String msg) {
        return "{\"ret\":-1,\"flag\":-1,\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Starts on DEFAULT_PORT (or args[0]) and serves until the process ends. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        YSDKBackendServer server = start(port);
        System.out.println("YSDK backend stand-in on http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
