// Stand-in for the YSDK backend's float-menu service: the menu of the floating icon, the pages of its entries and their images.
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;
import static com.tencent.ysdk.backend.YSDKBackendServer.param;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The menu has one entry for the account and one for the platform of the request. An entry is new
 * until the request's menu tag ("id:ts,...", the entries opened) names it with its current ts; the
 * ts follows the entry's content, so changed content is new again. An entry's page echoes what it got.
 * The icon and each entry have plain placeholder images (an entry's selected one in another colour).
 */
public final class IconRoutes {
    static final String MENU_PATH = "/icon/get_menu";
    public static final String PAGE_PATH = "/icon/page";
    static final String IMAGE_PATH = "/icon/img/";

    private IconRoutes() {
    }

    static void register(YSDKBackendServer s) {
        final String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + s.getPort();
        s.route(MENU_PATH, p -> menu(p, base));
        s.route(PAGE_PATH, p -> new JSONObject(p).put("ret", 0));
        s.serve(IMAGE_PATH, IconRoutes::image);
    }

    static JSONObject menu(Map<String, String> p, String base) throws Exception {
        String openId = param(p, "open_id");
        if (openId.isEmpty()) {
            return answer(1, "not logged in");
        }
        Map<String, String> opened = new HashMap<>();
        for (String pair : param(p, "menu_tag").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                opened.put(pair.substring(0, colon), pair.substring(colon + 1));
            }
        }
        String[][] entries = {{"account", "账号", "open_id", openId}, {"platform", "平台", "platform", param(p, "platform")}};
        JSONArray items = new JSONArray();
        int newCount = 0;
        for (String[] entry : entries) {
            String jumpUrl = base + PAGE_PATH + "?item=" + entry[0] + "&" + entry[2] + "="
                    + URLEncoder.encode(entry[3], StandardCharsets.UTF_8.name());
            long ts = (entry[0] + ":" + entry[3]).hashCode() & 0x7fffffffL;
            boolean isNew = !String.valueOf(ts).equals(opened.get(entry[0]));
            newCount += isNew ? 1 : 0;
            items.put(new JSONObject().put("id", entry[0]).put("ts", ts).put("title", entry[1])
                    .put("jump_url", jumpUrl).put("uniq_id", entry[0] + "_" + openId).put("is_new", isNew)
                    .put("img_url", base + IMAGE_PATH + entry[0] + ".png")
                    .put("selected_img_url", base + IMAGE_PATH + entry[0] + "_selected.png"));
        }
        return answer(0, "success").put("icon_is_new", newCount > 0).put("icon_can_be_showed", true)
                .put("msg_num", newCount).put("icon_url", base + IMAGE_PATH + "icon.png").put("items", items);
    }

    /** A placeholder image of the stand-in's resources, or 404. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(IMAGE_PATH.length());
        try (InputStream in = name.matches("\\w+\\.png") ? IconRoutes.class.getResourceAsStream("icon/" + name) : null) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = in.readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            }
        }
        exchange.close();
    }
}
