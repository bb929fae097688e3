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
        return t;
    }
}
