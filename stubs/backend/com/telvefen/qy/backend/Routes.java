package com.telvefen.qy.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * The routing table: each endpoint that a job of the app calls, under its path below the base.
 */
class Routes {
    static Map<String, Route> table() {
        Map<String, Route> t = new LinkedHashMap<>();
        t.put("QianYi/login", Route.custom(req -> {
            for (Map<String, Object> user : req.backend.table("user")) {
                if (Route.matches(user, req, "loginPhone", "loginPwd") && req.get("loginPhone") != null && req.get("loginPwd") != null) {
                    return Route.ok("userInfo", user);
                }
            }
            return Route.reply(false, "手机号或密码错误", null);
        }));
        // the home feed: public videos, page by page, shown for the asking user
        t.put("QianYi/selectVideoWithLikesAndCommentsCount", new Route("video", LIST, "videoList")
                .where((video, req) -> "0".equals(String.valueOf(video.getOrDefault("permissions", 0L)))).view(Views::video));
        t.put("QianYi_Statistics/videoStatistics/updateVideoWatchNum", new Route("video", INCREMENT, null, "videoId:id").field("watchNumber"));
        // uploads: a token the Qiniu SDK accepts (access key, signature, URL-safe Base64 of the
        // policy), and the upload host that keeps each file under its key
        t.put("QianYi/getIconToken", Route.custom(req -> {
            String policy = "{\"scope\":\"qy\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            // The middle part of this token is the policy's String hash code in hex, unlike Qiniu,
            // which signs the URL-safe Base64 policy with HMAC-SHA1 under the secret key.
            String token = "qy:" + Integer.toHexString(policy.hashCode()) + ":"
                    + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return Route.ok("token", token);
        }));
        t.put("upload", Route.custom(req -> {
            byte[] file = req.files.get("file");
            // Only the token's presence is checked here, never its signature or deadline, whereas
            // Qiniu rejects a token whose signature or deadline is not valid.
            if (file == null || req.get("token") == null) return Route.reply(false, "no file", null);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("key", req.get("key"));
            row.put("size", (long) file.length);
            req.backend.table("upload").add(row);
            req.backend.files.put(req.get("key"), file);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("key", req.get("key"));
            answer.put("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            return answer;
        }));
        // the app's version for a device (its device field), which the start compares with its own
        t.put("QianYi/selectAppVersion", new Route("appVersion", ONE, "appVersion", "device"));
        VideoRoutes.add(t);
        SocialRoutes.add(t);
        MallRoutes.add(t);
        OrderingRoutes.add(t);
        TravelRoutes.add(t);
        ShortVideoRoutes.add(t);
        return t;
    }
}
