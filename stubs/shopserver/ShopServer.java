/*
 * Serves JSON answers over the JDK's HTTP server from the data file loaded once at construction,
 * and keeps sessions, login tokens, carts and orders only in memory. Each request merges the query
 * string and the form body into one map, with body values replacing query values of the same name.
 * It then takes the SESSIONID cookie and, holding the object's lock so the four maps change one
 * request at a time, turns the cookie into a user id and lets answer pick a reply by path. A login
 * reply carries its new session in a field that handle removes and sends as a cookie instead, so
 * later cart and order calls need that cookie back. A runtime error inside answer becomes status
 * 1, and an unknown path gets a bare 404.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the shop server, which can't be had here: a small working replacement on the JDK's
 * HTTP server, on a free loopback port. It answers every address of PathContent from the data in
 * shop.json (categories, goods, users, reviews), with sessions by cookie (set at login), a cart per
 * user and the orders made. Answers are {"status":0,"content":...}, or a non-zero status with a
 * message: 7 when the session is missing.
 */
public class ShopServer {

    private static final int NOT_LOGGED_IN = 7;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final String url;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, String> tokens = new HashMap<>();
    private final Map<Integer, JsonArray> carts = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();

    private ShopServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                ShopServer.class.getResourceAsStream("shop.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    public static ShopServer start() throws IOException {
        ShopServer shopServer = new ShopServer();
        shopServer.server.start();
        return shopServer;
    }

    /**
     * The base address, ending in "/".
     */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        JsonObject answer;
        synchronized (this) {
            String session = null;
            if (cookie != null && cookie.contains("SESSIONID=")) {
                session = cookie.replaceAll(".*SESSIONID=([^;]*).*", "$1");
            }
            answer = answer(exchange.getRequestURI().getPath(), form, sessions.get(session));
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        if (answer.has("session")) {
            exchange.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + answer.remove("session").getAsString() + "; Path=/");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /**
     * The answer to one request, or null for an address the server does not have.
     */
    private JsonObject answer(String path, Map<String, String> form, Integer userId) {
        try {
            switch (path) {
                case "/category/list":
                    return ok(data.get("categories"));
                case "/goods/list":
                    return ok(goodsList(number(form, "parentId"), number(form, "offset"), number(form, "limit")));
                case "/comment/list":
                    return ok(comments(form));
                case "/user/login":
                    return login(find("users", "mobile", form.get("mobile")), "password", form.get("password"));
                case "/user/loginByToken": {
                    JsonObject user = find("users", "id", form.get("userId"));
                    String token = user == null ? null : tokens.get(user.get("id").getAsInt());
                    return token != null && token.equals(form.get("token")) ? login(user, null, null) : fail(3, "登录已过期");
                }
                case "/user/loginByOpenId":
                    return "wx".equals(form.get("openIdType")) ? login(find("users", "wxOpenId", form.get("openId")), null, null) : fail(1, "用户不存在");
            }
            if (path.startsWith("/cart/") || path.startsWith("/order/")) {
                return userId == null ? fail(NOT_LOGGED_IN, "你还没有登录") : userAnswer(path, form, userId);
            }
            return null;
        } catch (RuntimeException e) {
            return fail(1, "参数错误");
        }
    }

    private JsonObject userAnswer(String path, Map<String, String> form, int userId) {
        JsonArray cart = carts.get(userId);
        switch (path) {
            case "/cart/list":
                return ok(cart);
            case "/cart/addItem":
                // every item is checked before the cart changes
                List<JsonObject> added = new ArrayList<>();
                for (JsonElement item : items(form)) {
                    added.add(cartEntry(item.getAsJsonObject()));
                }
                for (JsonObject entry : added) {
                    addToCart(cart, entry);
                }
                return ok(cart);
            case "/order/create": {
                int amount = 0;
                JsonArray lines = new JsonArray();
                for (JsonElement item : items(form)) {
                    JsonObject line = cartEntry(item.getAsJsonObject());
                    amount += line.get("price").getAsInt() * line.get("num").getAsInt();
                    lines.add(line);
                }
                if (lines.size() == 0) {
                    return fail(1, "参数错误");
                }
                String orderId = String.format("YB%06d", orders.size() + 1);
                JsonObject order = new JsonObject();
                order.addProperty("userId", userId);
                order.addProperty("amount", amount);
                order.add("items", lines);
                orders.put(orderId, order);
                return ok(gson.toJsonTree(orderId));
            }
            case "/order/aliPayParameter": {
                String orderId = form.get("orderId");
                JsonObject order = orders.get(orderId);
                if (order == null || order.get("userId").getAsInt() != userId) {
                    return fail(1, "订单不存在");
                }
                JsonArray lines = order.getAsJsonArray("items");
                String subject = lines.get(0).getAsJsonObject().get("goodsName").getAsString();
                String payInfo = "partner=\"yibeis\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
                        + "\"&body=\"" + lines.size() + "件商品\"&total_fee=\"" + order.get("amount").getAsInt() + ".00\"";
                return ok(gson.toJsonTree(payInfo));
            }
        }
        return null;
    }

    /**
     * The posted "parameter": a JSON list of {goodsId, specValue, num}.
     */
    private static JsonArray items(Map<String, String> form) {
        return JsonParser.parseString(form.get("parameter")).getAsJsonArray();
    }

    /**
     * Adds the entry's num to that of the same goods and spec; an entry whose num falls to 0 or below goes.
     */
    private static void addToCart(JsonArray cart, JsonObject added) {
        for (int i = 0; i < cart.size(); i++) {
            JsonObject entry = cart.get(i).getAsJsonObject();
            if (entry.get("goodsId").equals(added.get("goodsId")) && entry.get("specValue").equals(added.get("specValue"))) {
                int num = entry.get("num").getAsInt() + added.get("num").getAsInt();
                if (num > 0) {
                    entry.addProperty("num", num);
                } else {
                    cart.remove(i);
                }
                return;
            }
        }
        if (added.get("num").getAsInt() > 0) {
            cart.add(added);
        }
    }

    /**
     * A cart entry for an item of the goods data; a goods or spec that is not there throws.
     */
    private JsonObject cartEntry(JsonObject item) {
        JsonObject goods = find("goods", "id", item.get("goodsId").getAsString());
        JsonObject spec = null;
        for (JsonElement s : goods.getAsJsonArray("specCatList")) {
            if (s.getAsJsonObject().get("specValue").equals(item.get("specValue"))) {
                spec = s.getAsJsonObject();
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("goodsId", goods.get("id").getAsInt());
        entry.addProperty("goodsName", goods.get("goodsName").getAsString());
        entry.add("specValue", spec.get("specValue"));
        entry.addProperty("price", spec.get("currentPrice").getAsString());
        entry.addProperty("num", item.get("num").getAsInt());
        entry.addProperty("smallPicture", pictures(goods).get(0).getAsString());
        return entry;
    }

    /**
     * Logs the user in when the check field (if any) matches: a new session and token.
     */
    private JsonObject login(JsonObject user, String checkField, String check) {
        if (user == null) {
            return fail(1, "用户不存在");
        }
        if (checkField != null && !user.get(checkField).getAsString().equals(check)) {
            return fail(2, "密码错误");
        }
        int id = user.get("id").getAsInt();
        if (!carts.containsKey(id)) {
            carts.put(id, new JsonArray());
        }
        tokens.put(id, UUID.randomUUID().toString());
        String session = UUID.randomUUID().toString();
        sessions.put(session, id);
        JsonObject content = new JsonObject();
        for (String field : new String[]{"id", "mobile", "nickName", "wxOpenId"}) {
            content.add(field, user.get(field));
        }
        content.addProperty("token", tokens.get(id));
        content.add("cartList", carts.get(id));
        JsonObject answer = ok(content);
        answer.addProperty("session", session);
        return answer;
    }

    private JsonArray goodsList(int categoryId, int offset, int limit) {
        JsonArray all = new JsonArray();
        for (JsonElement g : data.getAsJsonArray("goods")) {
            JsonObject goods = g.getAsJsonObject();
            if (goods.get("categoryId").getAsInt() == categoryId) {
                JsonObject shown = new JsonObject();
                for (String field : new String[]{"id", "goodsName", "detail", "specCatList"}) {
                    shown.add(field, goods.get(field));
                }
                shown.add("smallPictures", pictures(goods));
                JsonArray countNum = new JsonArray();
                countNum.add(goods.get("favorites"));
                countNum.add(reviewsOf(goods.get("id").getAsInt()).size());
                countNum.add(goods.get("sales"));
                shown.add("countNum", countNum);
                all.add(shown);
            }
        }
        return page(all, offset, limit);
    }

    private JsonArray comments(Map<String, String> form) {
        List<JsonObject> list = reviewsOf(number(form, "goodsId"));
        final String orderby = form.get("orderby");
        final int sign = "desc".equals(form.get("ascOrDesc")) ? -1 : 1;
        if (orderby != null) {
            list.sort((a, b) -> sign * Long.compare(a.get(orderby).getAsLong(), b.get(orderby).getAsLong()));
        }
        JsonArray all = new JsonArray();
        for (JsonObject review : list) {
            JsonObject shown = new JsonObject();
            for (String field : new String[]{"nickName", "content"}) {
                shown.add(field, review.get(field));
            }
            shown.addProperty("crDateTime", review.get("crDateTime").getAsString());
            shown.addProperty("headImg", url + "pic/head_" + review.get("userId").getAsString() + ".jpg");
            JsonArray pictures = new JsonArray();
            for (int i = 0; i < review.get("pictures").getAsInt(); i++) {
                pictures.add(url + "pic/review_" + review.get("id").getAsString() + "_" + i + ".jpg");
            }
            shown.add("pictures", pictures);
            all.add(shown);
        }
        return page(all, number(form, "offset"), number(form, "limit"));
    }

    private List<JsonObject> reviewsOf(int goodsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement r : data.getAsJsonArray("reviews")) {
            if (r.getAsJsonObject().get("goodsId").getAsInt() == goodsId) {
                list.add(r.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonArray pictures(JsonObject goods) {
        JsonArray pictures = new JsonArray();
        for (int i = 0; i < goods.get("pictures").getAsInt(); i++) {
            pictures.add(url + "pic/goods_" + goods.get("id").getAsString() + "_" + i + ".jpg");
        }
        return pictures;
    }

    private static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonObject find(String table, String field, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonElement v = row.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static int number(Map<String, String> form, String name) {
        return Integer.parseInt(form.get(name));
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.add("content", content);
        return answer;
    }

    private static JsonObject fail(int status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
