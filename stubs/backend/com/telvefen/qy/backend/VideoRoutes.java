package com.telvefen.qy.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of the video screens. Tables: follow (followId follows userId), like,
 * comment, reply, commentLike, replyLike, black, complain; videos are public (permissions 0),
 * for friends (1, friends follow each other) or private (2).
 */
class VideoRoutes {
    static void add(Map<String, Route> t) {
        // the home feed (userId) and, with a topic, the contest's videos ranked by likes
        t.put("QianYi/selectVideoWithLikesAndCommentsCount", Route.custom(req -> {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> video : req.backend.table("video")) {
                if (num(video.get("permissions")) == 0 && Route.matches(video, req, "topic:topicTag")) videos.add(video);
            }
            if (req.get("topic") != null) videos.sort(Comparator.comparingInt((Map<String, Object> v) -> likes(req.backend, v)).reversed());
            return Route.ok("videoList", shown(Route.page(videos, req), req));
        }));
        // the videos of the users one follows (together=0) or of one's friends (together=1) that
        // one may see, newest first; a page with none answers isSuc false
        t.put("QianYi/selectVideoByAttention", Route.custom(req -> {
            String viewer = req.get("userId");
            boolean friendsOnly = "1".equals(req.get("together"));
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> video : req.backend.table("video")) {
                Object author = video.get("userId");
                boolean follows = SocialRoutes.follows(req.backend, viewer, author);
                boolean friend = follows && SocialRoutes.follows(req.backend, author, viewer);
                long permissions = num(video.get("permissions"));
                if ((friendsOnly ? friend : follows) && (permissions == 0 || permissions == 1 && friend)) videos.add(0, video);
            }
            List<Map<String, Object>> page = Route.page(videos, req);
            if (page.isEmpty()) return Route.reply(false, "暂无数据", null);
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> video : page) {
                Map<String, Object> one = Views.video(video, req);
                one.put("dateTime", video.get("createDate"));
                one.put("commentsList", comments(req.backend, video.get("id"), viewer));
                shown.add(one);
            }
            return Route.ok("videoList", shown);
        }));
        t.put("QianYi/addLike", Route.custom(req -> {
            if (Views.find(req.backend, "video", "id", req.get("videoid")) == null) return Route.reply(false, "视频不存在", null);
            if (liked(req, "like", "videoid:videoId", "fromuid:userId") != null) return Route.reply(false, "已点赞", null);
            return Route.ok(null, insert(req, "like", "videoid:videoId", "fromuid:userId", "authorId"));
        }));
        t.put("QianYi/delLike", Route.custom(req -> remove(req, liked(req, "like", "videoid:videoId", "fromuid:userId"), "like")));
        t.put("QianYi/updateshareNum", new Route("video", INCREMENT, null, "id").field("shareNum"));
        t.put("QianYi/updateVideopermissions", new Route("video", UPDATE, null, "voidId:id", "userId").write("permissions"));
        t.put("QianYi/deleteVideoByKeyId", new Route("video", DELETE, null, "videoId:id", "videoPath", "coverPath"));
        t.put("QianYi/insertVideoComplains", Route.custom(req -> {
            if (Views.find(req.backend, "video", "id", req.get("videoId")) == null || blank(req.get("reason"))) {
                return Route.reply(false, "举报失败", null);
            }
            return Route.ok(null, insert(req, "complain", "videoId", "userId", "reason", "content"));
        }));
        // the public videos made with one track, and how many there are
        t.put("QianYi/selectVideoByMusicId", Route.custom(req -> {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> video : req.backend.table("video")) {
                if (num(video.get("permissions")) == 0 && Route.matches(video, req, "musicId")) videos.add(video);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", videos.size());
            data.put("videoList", shown(Route.page(videos, req), req));
            return Route.reply(true, "成功", data);
        }));

        // comments, newest first, each with its replies and likes as the asking user sees them
        t.put("QianYi/getCommentsContentWithReply", Route.custom(req ->
                Route.ok("commentsList", comments(req.backend, req.get("videoId"), req.get("fromUid")))));
        t.put("QianYi/insertComments", Route.custom(req -> {
            if (Views.find(req.backend, "video", "id", req.get("videoId")) == null) return Route.reply(false, "视频不存在", null);
            if (blank(req.get("content"))) return Route.reply(false, "评论内容为空", null);
            return Route.ok(null, insert(req, "comment", "videoId", "fromUid", "authorId", "content", "friendIds"));
        }));
        t.put("QianYi/deleteComments", Route.custom(req -> {
            Map<String, Object> comment = Views.find(req.backend, "comment", "id", req.get("id"));
            if (comment == null) return Route.reply(false, "评论不存在", null);
            req.backend.table("reply").removeIf(reply -> same(reply.get("comentsId"), comment.get("id")));
            req.backend.table("commentLike").removeIf(like -> same(like.get("commentsId"), comment.get("id")));
            return remove(req, comment, "comment");
        }));
        t.put("QianYi/insertReply", Route.custom(req -> {
            if (Views.find(req.backend, "comment", "id", req.get("comentsid")) == null) return Route.reply(false, "评论不存在", null);
            if (blank(req.get("content"))) return Route.reply(false, "回复内容为空", null);
            return Route.ok(null, insert(req, "reply", "comentsid:comentsId", "fromuid:fromUid", "touid:toUid", "content", "type", "friendIds"));
        }));
        t.put("QianYi/delReply", Route.custom(req -> {
            Map<String, Object> reply = Views.find(req.backend, "reply", "id", req.get("replyid"));
            if (reply != null) req.backend.table("replyLike").removeIf(like -> same(like.get("replyId"), reply.get("id")));
            return remove(req, reply, "reply");
        }));
        // likes a comment, or takes the like back: code 200 liked, 100 unliked
        t.put("QianYi/updateLikeCounts", Route.custom(req -> {
            if (Views.find(req.backend, "comment", "id", req.get("commentsId")) == null) return Route.reply(false, "评论不存在", null);
            Map<String, Object> like = liked(req, "commentLike", "commentsId", "likeId");
            Map<String, Object> reply;
            if (like == null) {
                reply = Route.ok(null, insert(req, "commentLike", "commentsId", "likeId", "fromUid"));
                reply.put("code", 200);
            } else {
                reply = remove(req, like, "commentLike");
                reply.put("code", 100);
            }
            return reply;
        }));
        t.put("QianYi/addlikeReply", Route.custom(req -> {
            if (Views.find(req.backend, "reply", "id", req.get("replyId")) == null) return Route.reply(false, "回复不存在", null);
            if (liked(req, "replyLike", "replyId", "fromUid") != null) return Route.reply(false, "已点赞", null);
            return Route.ok(null, insert(req, "replyLike", "replyId", "fromUid", "replyUserId"));
        }));
        t.put("QianYi/dellikeReply", Route.custom(req -> remove(req, liked(req, "replyLike", "replyId", "fromUid"), "replyLike")));
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static int likes(Backend backend, Map<String, Object> video) {
        return Views.count(backend, "like", "videoId", video.get("id"));
    }

    private static List<Object> shown(List<Map<String, Object>> videos, Backend.Request req) {
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> video : videos) shown.add(Views.video(video, req));
        return shown;
    }

    /** The record that every given parameter (param or param:field) names, all of them sent, or null. */
    private static Map<String, Object> liked(Backend.Request req, String table, String... specs) {
        for (String spec : specs) if (req.get(spec.split(":")[0]) == null) return null;
        for (Map<String, Object> row : req.backend.table(table)) {
            if (Route.matches(row, req, specs)) return row;
        }
        return null;
    }

    private static Map<String, Object> insert(Backend.Request req, String table, String... specs) {
        List<Map<String, Object>> rows = req.backend.table(table);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", Route.nextId(rows));
        for (String spec : specs) {
            String[] parts = spec.split(":");
            String value = req.get(parts[0]);
            if (value != null) row.put(parts[parts.length - 1], "content".equals(parts[0]) ? value : Route.parse(value));
        }
        row.put("createdate", LocalDate.now().toString());
        rows.add(row);
        return row;
    }

    private static Map<String, Object> remove(Backend.Request req, Map<String, Object> row, String table) {
        if (row == null) return Route.reply(false, "不存在", null);
        req.backend.table(table).remove(row);
        return Route.reply(true, "成功", null);
    }

    private static Map<String, Object> shortUser(Backend backend, Object loginId) {
        Map<String, Object> user = Views.find(backend, "user", "loginId", loginId);
        if (user == null) return null;
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("loginId", user.get("loginId"));
        shown.put("infoIcon", user.get("infoIcon"));
        shown.put("infoNickname", user.get("infoNickname"));
        return shown;
    }

    private static List<Object> comments(Backend backend, Object videoId, Object viewer) {
        List<Object> shown = new ArrayList<>();
        for (Map<String, Object> comment : backend.table("comment")) {
            if (!same(comment.get("videoId"), videoId)) continue;
            Map<String, Object> one = new LinkedHashMap<>(comment);
            one.put("userInfo", shortUser(backend, comment.get("fromUid")));
            one.put("likeCounts", Views.count(backend, "commentLike", "commentsId", comment.get("id")));
            one.put("giveLike", has(backend, "commentLike", "commentsId", comment.get("id"), "likeId", viewer));
            one.put("date", comment.get("createdate"));
            List<Object> replies = new ArrayList<>();
            for (Map<String, Object> reply : backend.table("reply")) {
                if (!same(reply.get("comentsId"), comment.get("id"))) continue;
                Map<String, Object> bean = new LinkedHashMap<>();
                Map<String, Object> record = new LinkedHashMap<>(reply);
                record.put("likeCounts", Views.count(backend, "replyLike", "replyId", reply.get("id")));
                bean.put("reply", record);
                bean.put("giveLike", has(backend, "replyLike", "replyId", reply.get("id"), "fromUid", viewer));
                Map<String, Object> to = shortUser(backend, reply.get("toUid"));
                bean.put("nickname", to == null ? null : to.get("infoNickname"));
                bean.put("replyUserInfo", shortUser(backend, reply.get("fromUid")));
                bean.put("dateTime", reply.get("createdate"));
                replies.add(0, bean);
            }
            one.put("replyList", replies);
            shown.add(0, one);
        }
        return shown;
    }

    private static boolean has(Backend backend, String table, String field, Object value, String field2, Object value2) {
        for (Map<String, Object> row : backend.table(table)) {
            if (same(row.get(field), value) && same(row.get(field2), value2)) return true;
        }
        return false;
    }
}
