// Stand-in for the YSDK backend's account service: guest accounts, QQ/WeChat token checks and user info.
package com.tencent.ysdk.backend;

import static com.tencent.ysdk.backend.YSDKBackendServer.answer;
import static com.tencent.ysdk.backend.YSDKBackendServer.param;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Accounts are made from what the request carries (a guest's device id, a WeChat code). WeChat
 * tokens are issued here and carry their expiry and a signature, so later checks verify them; QQ
 * tokens come from the QQ client, so they are checked as QQ issues them for the open id.
 */
public final class UserRoutes {
    static final long WX_ACCESS_SECONDS = 2 * 60 * 60;
    static final long WX_REFRESH_SECONDS = 30 * 24 * 60 * 60;
    private static final String SECRET = random(16);
    private static final Set<String> KNOWN_ACCOUNTS = ConcurrentHashMap.newKeySet();

    private UserRoutes() {
    }

    static void register(YSDKBackendServer server) {
        server.route("/user/guest_login", p -> {
            String deviceId = param(p, "deviceId");
            if (deviceId.isEmpty()) {
                return answer(3000, "no device id");
            }
            return answer(0, "ok").put("open_id", sha1("guest:" + deviceId).substring(0, 32));
        });
        server.route("/user/qq_check", p -> {
            String openId = param(p, "openid");
            if (!qqToken("access", p) || !qqToken("pay", p)) {
                return answer(100000, "qq token invalid");
            }
            return answer(0, "ok").put("first", KNOWN_ACCOUNTS.add("qq:" + openId) ? 1 : 0)
                    .put("nick_name", nickName("QQ", openId));
        });
        server.route("/user/qq_userinfo", p -> {
            String openId = param(p, "openid");
            if (!qqToken("access", p)) {
                return answer(100000, "qq token invalid");
            }
            return answer(0, "ok").put("info", person(openId, nickName("QQ", openId)));
        });
        server.route("/user/wx_first_login", p -> {
            String code = param(p, "code");
            if (code.isEmpty()) {
                return answer(100000, "no code");
            }
            // The open id is hashed from the code and no WeChat server is asked, so a code gives
            // the same account each time, where WeChat takes each code once.
            return wxLogin(sha1("wx:" + code).substring(0, 28), true, true);
        });
        server.route("/user/wx_login", p -> {
            String openId = param(p, "openid");
            if ("1".equals(param(p, "checkAtk"))) {
                if (!verify("at", openId, param(p, "access_token"))) {
                    return answer(100101, "wx access token invalid");
                }
                return wxLogin(openId, false, false);
            }
            if (!verify("rt", openId, param(p, "refresh_token"))) {
                return answer(100102, "wx refresh token invalid");
            }
            return wxLogin(openId, true, false);
        });
        server.route("/user/wx_userinfo", p -> {
            String openId = param(p, "openid");
            if (!verify("at", openId, param(p, "access_token"))) {
                return answer(100101, "wx access token invalid");
            }
            return answer(0, "ok").put("userInfo", person(openId, nickName("WX", openId)));
        });
        server.route("/user/wx_qr_param", p -> {
            String appId = param(p, "appid");
            if (appId.isEmpty()) {
                return answer(1, "no appid");
            }
            String nonce = random(8);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String signature = sha1("appid=" + appId + "&noncestr=" + nonce + "&sdk_ticket=" + SECRET
                    + "&timestamp=" + timestamp);
            return answer(0, "ok").put("appid", appId).put("scope", "snsapi_userinfo").put("noncestr", nonce)
                    .put("timestamp", timestamp).put("signature", signature);
        });
    }

    /** The request's token of this kind is the one QQ issued for its open id. */
    private static boolean qqToken(String kind, Map<String, String> p) {
        String openId = param(p, "openid");
        return !openId.isEmpty() && Tencent.token(kind, openId).equals(param(p, kind + "_token"));
    }

    /** A login of openId, with the tokens asked for newly issued (the others stay as the client holds them). */
    private static JSONObject wxLogin(String openId, boolean newAccess, boolean newRefresh) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject answer = answer(0, "ok").put("openid", openId)
                .put("first", KNOWN_ACCOUNTS.add("wx:" + openId) ? 1 : 0)
                .put("nick_name", nickName("WX", openId));
        if (newAccess) {
            answer.put("access_token", token("at", openId, now + WX_ACCESS_SECONDS))
                    .put("access_token_expires_in", WX_ACCESS_SECONDS);
        }
        if (newRefresh) {
            answer.put("refresh_token", token("rt", openId, now + WX_REFRESH_SECONDS))
                    .put("refresh_token_expires_in", WX_REFRESH_SECONDS);
        }
        return answer;
    }

    /**
     * WeChat's servers issue its real tokens; here a token is its expiry in epoch seconds, a dot
     * and a SHA-1 over SECRET, kind, open id and expiry, and as SECRET is drawn anew each process,
     * a restart fails every token issued before.
     */
    static String token(String kind, String openId, long expire) throws Exception {
        return expire + "." + sha1(SECRET + kind + openId + expire);
    }

    /** The token was issued here for this open id and kind, and has not expired. */
    static boolean verify(String kind, String openId, String token) throws Exception {
        int dot = token.indexOf('.');
        if (dot <= 0 || openId.isEmpty()) {
            return false;
        }
        long expire;
        try {
            expire = Long.parseLong(token.substring(0, dot));
        } catch (NumberFormatException e) {
            return false;
        }
        return expire > System.currentTimeMillis() / 1000 && token.equals(token(kind, openId, expire));
    }

    private static JSONObject person(String openId, String nickName) throws Exception {
        return new JSONObject().put("openid", openId).put("nick_name", nickName).put("picture", "");
    }

    private static String nickName(String platform, String openId) {
        return platform + "_" + openId.substring(0, Math.min(6, openId.length()));
    }

    private static String sha1(String text) throws Exception {
        return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String random(int size) {
        byte[] bytes = new byte[size];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
