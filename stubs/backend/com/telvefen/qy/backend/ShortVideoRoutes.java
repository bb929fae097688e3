package com.telvefen.qy.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of short video.
 */
class ShortVideoRoutes {
    private static final String[] TEXT = {"videoPath", "coverPath", "videoDesc", "friends", "locateAddress", "topicTag"};
    private static final String[] NUMBER = {"userId", "musicId", "permissions", "isCommission", "scenicId", "wideSize", "highSize"};

    static void add(Map<String, Route> t) {
        // the topics a video can join
        t.put("QianYi/selectAppActivityTopic", new Route("topic", LIST, "topicNameList"));
        // the tracks for the editor's music page
        t.put("QianYi/selectAllMusic", new Route("music", LIST, "musicList"));
        // the spots a video can link (type 1) whose name holds searchName, page by page
        t.put("QianYi_Shop/selectGoodsOrScenicSpot", Route.custom(req -> {
            String name = req.get("searchName") == null ? "" : req.get("searchName");
            List<Map<String, Object>> found = new ArrayList<>();
            if ("1".equals(req.get("type"))) {
                for (Map<String, Object> spot : req.backend.table("scenic")) {
                    if (String.valueOf(spot.get("scenicName")).contains(name)) found.add(spot);
                }
            }
            return Route.ok("searchList", Route.page(found, req));
        }));
        // a new video of a user, whose file is on the upload host
        t.put("QianYi/insertVideoProduction", Route.custom(req -> {
            if (req.get("userId") == null || Views.find(req.backend, "user", "loginId", req.get("userId")) == null) {
                return Route.reply(false, "请先登录", null);
            }
            if (req.get("videoPath") == null || !req.backend.files.containsKey(req.get("videoPath"))) {
                return Route.reply(false, "视频未上传", null);
            }
            List<Map<String, Object>> videos = req.backend.table("video");
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("id", Route.nextId(videos));
            for (String field : TEXT) video.put(field, req.get(field) == null ? "" : req.get(field));
            for (String field : NUMBER) video.put(field, Route.parse(req.get(field) == null ? "0" : req.get(field)));
            video.put("watchNumber", 0L);
            video.put("shareNum", 0L);
            video.put("createDate", LocalDate.now().toString());
            videos.add(video);
            return Route.ok("video", video);
        }));
    }
}
