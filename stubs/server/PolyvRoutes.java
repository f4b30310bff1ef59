/*
 * Stand-in for the live-video SDK vendor's endpoints (channel json, live status, record files, chat users, report),
 * registered on the stand-in server's http and https servers. Answers are worked out from stubs/server/polyv.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PolyvRoutes {

    private static final String PLAYER = "player.vendor.example";
    private static final String API = "api.polyv.net";
    private static final String CHAT = "api.chat.vendor.example";
    private static final String REPORT = "report.media.example";
    private static final int PAGE_SIZE = 10;

    private static JSONObject data;

    public static void register(HttpServer server) {
        route(server, PLAYER, "/service/v1/", new Route() {
            public void answer(Call c) throws IOException {
                channelJson(c, false);
            }
        });
        route(server, PLAYER, "/liveservice/v1/", new Route() {
            public void answer(Call c) throws IOException {
                channelJson(c, true);
            }
        });
        route(server, API, "/live_status/query", new Route() {
            public void answer(Call c) throws IOException {
                JSONObject channel = find("stream", c.param("stream"));
                if (channel == null) {
                    text(c, 404, "no such stream\n");
                } else {
                    text(c, 200, ("live".equals(channel.getString("status")) ? "live" : "end") + "\n");
                }
            }
        });
        route(server, API, "/live/v2/channels/", new Route() {
            public void answer(Call c) throws IOException {
                Matcher m = Pattern.compile("/live/v2/channels/([^/]+)/(live-status|record-files)").matcher(c.path);
                if (!m.matches()) {
                    text(c, 404, "not found");
                } else if ("live-status".equals(m.group(2))) {
                    liveStatus(c, m.group(1));
                } else {
                    recordFiles(c, m.group(1));
                }
            }
        });
        route(server, CHAT, "/front/listUsers", new Route() {
            public void answer(Call c) throws IOException {
                JSONArray users = room(c.param("roomId")).getJSONArray("users");
                int len = c.intParam("len", PAGE_SIZE);
                int from = Math.max(0, (c.intParam("page", 1) - 1) * len);
                JSONObject o = new JSONObject(true);
                o.put("count", users.size());
                o.put("userlist", users.subList(Math.min(from, users.size()), Math.min(from + len, users.size())));
                json(c, o);
            }
        });
        route(server, CHAT, "/front/listLinkMicUsers", new Route() {
            public void answer(Call c) throws IOException {
                JSONObject room = room(c.param("roomId"));
                JSONArray joinList = new JSONArray();
                for (Object user : room.getJSONArray("users")) {
                    if (room.getJSONArray("linkMic").contains(((JSONObject) user).getString("userId"))) {
                        joinList.add(user);
                    }
                }
                JSONObject o = new JSONObject(true);
                o.put("joinList", joinList);
                json(c, o);
            }
        });
        // The reporter's path is two U+00B7; the client sends it as UTF-8 bytes, which the server reads as ISO-8859-1.
        route(server, REPORT, new String("/\u00b7\u00b7".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1), new Route() {
            public void answer(Call c) throws IOException {
                boolean ok = !c.param("pid").isEmpty() && !c.param("desc").isEmpty();
                if (ok) {
                    System.out.println("[stand-in report] pid=" + c.param("pid") + " desc=" + c.param("desc"));
                }
                text(c, ok ? 200 : 400, ok ? "ok" : "pid and desc are required");
            }
        });
    }

    /** channel_<userId>_<channelId>.json (plain) or encrypted_<userId>_<channelId>.json */
    private static void channelJson(Call c, boolean encrypted) throws IOException {
        Matcher m = Pattern.compile(".*/(channel|encrypted)_([^_/]+)_([^_/]+)\\.json").matcher(c.path);
        JSONObject channel = m.matches() && "encrypted".equals(m.group(1)) == encrypted ? find("channelId", m.group(3)) : null;
        if (channel == null || !channel.getString("userId").equals(m.group(2))) {
            text(c, 404, "no such channel");
            return;
        }
        boolean isEncrypted = channel.getBooleanValue("encrypted");
        if (isEncrypted != encrypted) {
            JSONObject o = new JSONObject(true);
            o.put("code", 403);
            o.put("message", isEncrypted ? "channel data is encrypted" : "channel data is not encrypted");
            json(c, o);
            return;
        }
        JSONObject o = new JSONObject(true);
        o.putAll(channel);
        o.remove("status");
        o.remove("encrypted");
        long now = System.currentTimeMillis();
        o.put("currentTimeMillis", now);
        o.put("currentTimeSecs", now / 1000);
        if (o.containsKey("marquee")) {
            o.put("marqueeSign", md5(o.getString("marquee") + o.getString("marqueeFontColor") + o.getIntValue("marqueeFontSize")
                    + o.getString("marqueeOpacity") + o.getString("marqueeType")));
        }
        if (encrypted) {
            // The vendor's encoding of "body" is not known here: the stand-in sends the channel json as it is.
            JSONObject wrapper = new JSONObject(true);
            wrapper.put("body", o.toJSONString());
            o = wrapper;
        }
        json(c, o);
    }

    /** data: "<living>,<liveType>" */
    private static void liveStatus(Call c, String channelId) throws IOException {
        JSONObject channel = find("channelId", channelId);
        JSONObject o = new JSONObject(true);
        if (channel == null) {
            o.put("code", 404);
            o.put("status", "error");
            o.put("message", "channel " + channelId + " not found");
        } else {
            o.put("code", 200);
            o.put("status", "success");
            o.put("data", "live".equals(channel.getString("status")) + "," + Objects.toString(channel.getString("liveType"), ""));
        }
        json(c, o);
    }

    /** appId, page and sign = md5(appId + channelId + page + appSecret) */
    private static void recordFiles(Call c, String channelId) throws IOException {
        String secret = data().getJSONObject("apps").getString(c.param("appId"));
        int page = c.intParam("page", 1);
        JSONObject o = new JSONObject(true);
        if (secret == null || !md5(c.param("appId") + channelId + c.param("page") + secret).equalsIgnoreCase(c.param("sign"))) {
            o.put("code", 403);
            o.put("status", "error");
            o.put("message", "invalid appId or sign");
        } else if (find("channelId", channelId) == null) {
            o.put("code", 404);
            o.put("status", "error");
            o.put("message", "channel " + channelId + " not found");
        } else {
            JSONArray all = data().getJSONObject("recordFiles").getJSONArray(channelId);
            if (all == null) {
                all = new JSONArray();
            }
            int from = Math.min(Math.max(0, (page - 1) * PAGE_SIZE), all.size());
            JSONObject d = new JSONObject(true);
            d.put("pageNumber", page);
            d.put("pageSize", PAGE_SIZE);
            d.put("totalItems", all.size());
            d.put("contents", all.subList(from, Math.min(from + PAGE_SIZE, all.size())));
            o.put("code", 200);
            o.put("status", "success");
            o.put("data", d);
        }
        json(c, o);
    }

    private static JSONObject room(String roomId) {
        JSONObject room = data().getJSONObject("chatRooms").getJSONObject(roomId);
        if (room == null) {
            room = new JSONObject();
            room.put("users", new JSONArray());
            room.put("linkMic", new JSONArray());
        }
        return room;
    }

    private static JSONObject find(String key, String value) {
        for (Object channel : data().getJSONArray("channels")) {
            if (value.equals(((JSONObject) channel).getString(key))) {
                return (JSONObject) channel;
            }
        }
        return null;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                File file = new File(StubServer.dir(), "polyv.json");
                data = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return data;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void json(Call c, JSONObject o) throws IOException {
        c.send(200, "application/json;charset=utf-8", o.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void text(Call c, int status, String s) throws IOException {
        c.send(status, "text/plain;charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private interface Route {
        void answer(Call c) throws IOException;
    }

    /** A context for a vendor path that answers only when the request came to that vendor's host. */
    private static void route(HttpServer server, final String host, String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Call c = new Call(exchange);
                    String h = exchange.getRequestHeaders().getFirst("Host");
                    if (h == null || !h.replaceFirst(":\\d+$", "").equalsIgnoreCase(host)) {
                        text(c, 404, "not found");
                    } else {
                        route.answer(c);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    byte[] body = t.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(500, body.length);
                    exchange.getResponseBody().write(body);
                } finally {
                    exchange.close();
                }
            }
        });
    }
}
