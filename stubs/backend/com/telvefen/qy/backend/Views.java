package com.telvefen.qy.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How records are shown to the app: joined with the records they name, with computed counts.
 */
class Views {
    static Map<String, Object> find(Backend backend, String table, String field, Object value) {
        for (Map<String, Object> row : backend.table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    static int count(Backend backend, String table, String field, Object value) {
        int n = 0;
        for (Map<String, Object> row : backend.table(table)) {
            if (String.valueOf(row.get(field)).equals(String.valueOf(value))) n++;
        }
        return n;
    }

    /** A user as others see it: without the password. */
    static Map<String, Object> user(Map<String, Object> user) {
        if (user == null) return null;
        Map<String, Object> shown = new LinkedHashMap<>(user);
        shown.remove("loginPwd");
        return shown;
    }

    /** A video with its author, music, spot, likes (and whether the asking userId liked it) and comment count. */
    static Map<String, Object> video(Map<String, Object> video, Backend.Request req) {
        Backend backend = req.backend;
        Map<String, Object> shown = new LinkedHashMap<>(video);
        shown.put("userInfo", user(find(backend, "user", "loginId", video.get("userId"))));
        shown.put("musicInfo", find(backend, "music", "id", video.get("musicId")));
        shown.put("scenicInfo", find(backend, "scenic", "id", video.get("scenicId")));
        int likes = count(backend, "like", "videoId", video.get("id"));
        boolean liked = false;
        for (Map<String, Object> like : backend.table("like")) {
            liked |= String.valueOf(like.get("videoId")).equals(String.valueOf(video.get("id")))
                    && String.valueOf(like.get("userId")).equals(req.get("userId"));
        }
        Map<String, Object> likesBean = new LinkedHashMap<>();
        likesBean.put("liked", liked);
        likesBean.put("countLike", likes);
        shown.put("likes", likesBean);
        shown.put("likeCounts", likes);
        shown.put("countComments", count(backend, "comment", "videoId", video.get("id")));
        return shown;
    }
}
