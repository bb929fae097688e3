package com.telvefen.qy.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of profiles, follows, messages, account and wallet. Tables: follow (followId
 * follows userId), black (userId blacklisted blackUid), collect (userId, type, recnoId), bind
 * (userId, loginType, identifier), sms (phone, code), capitals (userId, type 3 income / 4 subsidy
 * use), withdraw; likes (like) and comments (comment) of the videos.
 */
class SocialRoutes {
    static void add(Map<String, Route> t) {
        // profiles: the user with counts, and whether the asking user follows them
        t.put("QianYi/findPersonalnfoWithId", new Route("user", ONE, "userInfo", "userId:loginId").view(SocialRoutes::profile));
        t.put("QianYi/updateUserSkin", new Route("user", UPDATE, null, "id:loginId").write("infoSkin"));
        // follows: getAttention adds one (once), offAttention removes it
        t.put("QianYi/getAttention", Route.custom(req -> {
            String me = req.get("followId"), other = req.get("userIdArrary");
            if (Views.find(req.backend, "user", "loginId", other) == null || String.valueOf(me).equals(other)) {
                return Route.reply(false, "不能关注", null);
            }
            if (!follows(req.backend, me, other)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", Route.nextId(req.backend.table("follow")));
                row.put("followId", Route.parse(me));
                row.put("userId", Route.parse(other));
                req.backend.table("follow").add(row);
            }
            return Route.ok(null, null);
        }));
        t.put("QianYi/offAttention", new Route("follow", DELETE, null, "followId", "userIdArrary:userId"));
        // my follows (together=1: only friends, who follow back), my fans
        t.put("QianYi/showAttention", new Route("follow", LIST, "followerList", "followId")
                .where((row, req) -> !"1".equals(req.get("together")) || follows(req.backend, row.get("userId"), row.get("followId")))
                .view((row, req) -> focus(row, req, row.get("userId"))));
        t.put("QianYi/getFollowers", new Route("follow", LIST, "followerList", "userId")
                .view((row, req) -> focus(row, req, row.get("followId"))));
        // a user's works (others see public ones, and friends-only ones when friends), liked
        // videos and collected spots
        t.put("QianYi/selectVideoProduction", new Route("video", LIST, "videoList", "watchId:userId")
                .where(SocialRoutes::visible).view(Views::video));
        t.put("QianYi/selectLikes", Route.custom(req -> {
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> like : req.backend.table("like")) {
                Map<String, Object> video = Views.find(req.backend, "video", "id", like.get("videoId"));
                if (String.valueOf(like.get("userId")).equals(req.get("fromuid")) && video != null) videos.add(Views.video(video, req));
            }
            return Route.ok("videoList", Route.page(videos, req));
        }));
        t.put("QianYi/selectCollect", new Route("collect", LIST, "collectlist", "userId", "type").view((row, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(row);
            shown.put("scenicInfo", Views.find(req.backend, "scenic", "id", row.get("recnoId")));
            return shown;
        }));
        // messages: who liked my works, who commented on them
        t.put("QianYi/selectWorksLiked", none(Route.custom(req -> {
            List<Map<String, Object>> liked = new ArrayList<>();
            for (Map<String, Object> like : req.backend.table("like")) {
                Map<String, Object> video = Views.find(req.backend, "video", "id", like.get("videoId"));
                if (video == null || !String.valueOf(video.get("userId")).equals(req.get("userId"))) continue;
                Map<String, Object> shown = Views.video(video, req);
                from(shown, req, like.get("userId"));
                shown.put("likeType", 1L);
                shown.put("createDate", like.get("createDate"));
                liked.add(shown);
            }
            return Route.ok("likedList", Route.page(liked, req));
        })));
        t.put("QianYi/selectCommentsVideo", none(Route.custom(req -> {
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> comment : req.backend.table("comment")) {
                Map<String, Object> video = Views.find(req.backend, "video", "id", comment.get("videoId"));
                if (video == null || !String.valueOf(video.get("userId")).equals(req.get("userId"))
                        || String.valueOf(comment.get("fromUid")).equals(req.get("userId"))) continue;
                Map<String, Object> shown = new LinkedHashMap<>(comment);
                from(shown, req, comment.get("fromUid"));
                shown.put("sign", 1L);
                shown.put("coverPath", video.get("coverPath"));
                shown.put("createDate", comment.getOrDefault("createDate", comment.get("createdate")));
                shown.put("video", Views.video(video, req));
                comments.add(shown);
            }
            return Route.ok("commentsList", Route.page(comments, req));
        })));
        // blacklist: a blacklisted user is one row; removing deletes it
        t.put("QianYi/selectBlackList", none(new Route("black", LIST, "blackList", "userId").view((row, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(row);
            shown.put("userInfo", Views.user(Views.find(req.backend, "user", "loginId", row.get("blackUid"))));
            return shown;
        })));
        t.put("QianYi/insertBlackList", Route.custom(req -> {
            if (Views.find(req.backend, "user", "loginId", req.get("BlackUidList")) == null) return Route.reply(false, "用户不存在", null);
            for (Map<String, Object> row : req.backend.table("black")) {
                if (Route.matches(row, req, "userId", "BlackUidList:blackUid")) return Route.reply(false, "已在黑名单中", null);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Route.nextId(req.backend.table("black")));
            row.put("userId", Route.parse(req.get("userId")));
            row.put("blackUid", Route.parse(req.get("BlackUidList")));
            row.put("type", 1L);
            req.backend.table("black").add(row);
            return Route.ok(null, null);
        }));
        t.put("QianYi/removeBlackList", new Route("black", DELETE, null, "userId", "BlackUidList:blackUid"));
        // account: QQ / WeChat bindings, password, phone (a code sent to it, then checked)
        t.put("QianYi/isUserBind", Route.custom(req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("QQ", bound(req.backend, req.get("userId"), "QQ") != null);
            data.put("weixin", bound(req.backend, req.get("userId"), "weixin") != null);
            return Route.ok(null, data);
        }));
        t.put("QianYi/bindAndUnbind", Route.custom(req -> {
            List<Map<String, Object>> binds = req.backend.table("bind");
            Map<String, Object> mine = bound(req.backend, req.get("userId"), req.get("loginType"));
            if ("2".equals(req.get("type"))) {
                if (mine == null) return Route.reply(false, "未绑定", null);
                binds.remove(mine);
                return Route.ok(null, null);
            }
            String identifier = req.get("identifier");
            if (identifier == null || identifier.isEmpty()) return Route.reply(false, "缺少账号", null);
            for (Map<String, Object> row : binds) {
                if (Route.matches(row, req, "loginType", "identifier")) return Route.reply(false, "该账号已绑定其他用户", null);
            }
            if (mine != null) binds.remove(mine);
            bind(req.backend, req.get("userId"), req.get("loginType"), identifier);
            return Route.ok(null, null);
        }));
        // QQ / WeChat login: a bound identifier logs its user in; a new one is bound to the user of
        // the phone sent (its password must match), or to a new user made from the phone, the
        // password and the profile sent
        t.put("QianYi/authorizationLogin", Route.custom(req -> {
            String identifier = req.get("identifier"), phone = req.get("loginPhone"), pwd = req.get("passWord");
            if (empty(identifier) || empty(req.get("loginType"))) return Route.reply(false, "缺少账号", null);
            for (Map<String, Object> row : req.backend.table("bind")) {
                if (Route.matches(row, req, "loginType", "identifier")) return Route.ok("userInfo", Views.find(req.backend, "user", "loginId", row.get("userId")));
            }
            if (empty(phone) || empty(pwd)) return Route.reply(false, "请输入手机号和密码以绑定该账号", null);
            Map<String, Object> user = Views.find(req.backend, "user", "loginPhone", phone);
            if (user == null) {
                user = newUser(req.backend, phone, pwd);
                user.put("infoNickname", req.get("nickName"));
                user.put("infoIcon", req.get("infoIcon"));
                user.put("infoSex", req.get("sex"));
            } else if (!pwd.equals(String.valueOf(user.get("loginPwd")))) {
                return Route.reply(false, "手机号或密码错误", null);
            }
            bind(req.backend, String.valueOf(user.get("loginId")), req.get("loginType"), identifier);
            return Route.ok("userInfo", user);
        }));
        // registration: a phone not registered yet, whose code was checked, and a password
        t.put("QianYi/validation", Route.custom(req -> Views.find(req.backend, "user", "loginPhone", req.get("loginPhone")) == null
                ? Route.ok(null, null) : Route.reply(false, "该手机号已注册", null)));
        t.put("QianYi/registered", Route.custom(req -> {
            Map<String, Object> sms = Views.find(req.backend, "sms", "phone", req.get("loginPhone"));
            if (sms == null || !Boolean.TRUE.equals(sms.get("checked"))) return Route.reply(false, "请先验证手机号", null);
            if (Views.find(req.backend, "user", "loginPhone", req.get("loginPhone")) != null) return Route.reply(false, "该手机号已注册", null);
            if (empty(req.get("loginPwd"))) return Route.reply(false, "请输入密码", null);
            req.backend.table("sms").remove(sms);
            return Route.ok("userInfo", newUser(req.backend, req.get("loginPhone"), req.get("loginPwd")));
        }));
        t.put("QianYi/ChangePassword", new Route("user", UPDATE, null, "loginPhone").write("loginPwd")
                .where((user, req) -> req.get("loginPhone") != null && req.get("loginPwd") != null && !req.get("loginPwd").isEmpty()));
        t.put("QianYi/getVerificationCode", Route.custom(req -> {
            String phone = req.get("phone");
            if (phone == null || !phone.matches("1\\d{10}")) return Route.reply(false, "手机号格式不正确", null);
            List<Map<String, Object>> sms = req.backend.table("sms");
            sms.removeIf(row -> phone.equals(row.get("phone")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("phone", phone);
            row.put("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
            sms.add(row);
            return Route.ok(null, null);
        }));
        t.put("QianYi/checkSmsCode", Route.custom(req -> {
            Map<String, Object> sms = Views.find(req.backend, "sms", "phone", req.get("phone"));
            if (sms == null || !sms.get("code").equals(req.get("smsCode"))) return Route.reply(false, "验证码错误", null);
            sms.put("checked", true);
            return Route.ok(null, null);
        }));
        t.put("QianYi/changePhone", Route.custom(req -> {
            Map<String, Object> user = Views.find(req.backend, "user", "loginId", req.get("loginId"));
            Map<String, Object> sms = Views.find(req.backend, "sms", "phone", req.get("loginPhone"));
            if (user == null) return Route.reply(false, "用户不存在", null);
            if (sms == null || !Boolean.TRUE.equals(sms.get("checked"))) return Route.reply(false, "请先验证手机号", null);
            if (Views.find(req.backend, "user", "loginPhone", req.get("loginPhone")) != null) return Route.reply(false, "该手机号已被绑定", null);
            user.put("loginPhone", req.get("loginPhone"));
            req.backend.table("sms").remove(sms);
            return Route.ok(null, null);
        }));
        // wallet: income (type 3) and subsidy use (type 4) records, withdrawals from the balance
        t.put("QianYi/selectSumBalance", new Route("capitals", LIST, "capitalsList", "userId", "type").view((row, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(row);
            Map<String, Object> buyer = Views.find(req.backend, "user", "loginId", row.get("orderUserId"));
            if (buyer != null) {
                shown.put("nickName", buyer.get("infoNickname"));
                shown.put("iconUrl", buyer.get("infoIcon"));
            }
            return shown;
        }));
        t.put("QianYi/insertWithdraw", Route.custom(req -> {
            Map<String, Object> user = Views.find(req.backend, "user", "loginId", req.get("userId"));
            int amount = req.getInt("accounts", 0);
            if (user == null) return Route.reply(false, "用户不存在", null);
            if (amount < 100) return Route.reply(false, "最少提现100元", null);
            long balance = Long.parseLong(String.valueOf(user.getOrDefault("balance", "0")));
            if (amount > balance) return Route.reply(false, "余额不足", null);
            user.put("balance", String.valueOf(balance - amount));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Route.nextId(req.backend.table("withdraw")));
            row.put("userId", Route.parse(req.get("userId")));
            row.put("accounts", (long) amount);
            row.put("realName", req.get("realName"));
            row.put("ailpayAccount", req.get("ailpayAccount"));
            row.put("status", 0L);
            req.backend.table("withdraw").add(row);
            return Route.ok(null, null);
        }));
    }

    /** A list that answers isSuc false ("暂无数据") when it has no rows, as these screens expect. */
    @SuppressWarnings("unchecked")
    private static Route none(Route list) {
        return Route.custom(req -> {
            Map<String, Object> reply = list.answer(req);
            for (Object rows : ((Map<String, Object>) reply.get("data")).values()) {
                if (((List<Object>) rows).isEmpty()) return Route.reply(false, "暂无数据", null);
            }
            return reply;
        });
    }

    static boolean follows(Backend backend, Object follower, Object followed) {
        for (Map<String, Object> row : backend.table("follow")) {
            if (String.valueOf(row.get("followId")).equals(String.valueOf(follower))
                    && String.valueOf(row.get("userId")).equals(String.valueOf(followed))) return true;
        }
        return false;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static void bind(Backend backend, String userId, String loginType, String identifier) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", Route.nextId(backend.table("bind")));
        row.put("userId", Route.parse(userId));
        row.put("loginType", loginType);
        row.put("identifier", identifier);
        backend.table("bind").add(row);
    }

    /** A new user with this phone and password under the next loginId, with nothing in the wallet. */
    private static Map<String, Object> newUser(Backend backend, String phone, String pwd) {
        long last = 0;
        for (Map<String, Object> user : backend.table("user")) last = Math.max(last, ((Number) user.get("loginId")).longValue());
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("loginId", last + 1);
        user.put("loginPhone", phone);
        user.put("loginPwd", pwd);
        user.put("balance", "0");
        backend.table("user").add(user);
        return user;
    }

    private static Map<String, Object> bound(Backend backend, String userId, String loginType) {
        for (Map<String, Object> row : backend.table("bind")) {
            if (String.valueOf(row.get("userId")).equals(userId) && String.valueOf(row.get("loginType")).equals(loginType)) return row;
        }
        return null;
    }

    /** A user's profile with counts; attentioned 1 when loginUserId follows them. */
    private static Map<String, Object> profile(Map<String, Object> user, Backend.Request req) {
        Backend backend = req.backend;
        Object id = user.get("loginId");
        Map<String, Object> shown = Views.user(user);
        shown.put("attentioned", follows(backend, req.get("loginUserId"), id) ? 1L : 0L);
        shown.put("together", follows(backend, req.get("loginUserId"), id) && follows(backend, id, req.get("loginUserId")) ? 1L : 0L);
        shown.put("fansCount", (long) Views.count(backend, "follow", "userId", id));
        shown.put("followCount", (long) Views.count(backend, "follow", "followId", id));
        shown.put("productionCount", (long) Views.count(backend, "video", "userId", id));
        long likes = 0;
        for (Map<String, Object> like : backend.table("like")) {
            Map<String, Object> video = Views.find(backend, "video", "id", like.get("videoId"));
            if (video != null && String.valueOf(video.get("userId")).equals(String.valueOf(id))) likes++;
        }
        shown.put("likeCount", likes);
        return shown;
    }

    /** A follow row as the lists show it: the other user, and together 1 when both follow each other. */
    private static Map<String, Object> focus(Map<String, Object> row, Backend.Request req, Object other) {
        Map<String, Object> shown = new LinkedHashMap<>(row);
        shown.put("together", follows(req.backend, row.get("userId"), row.get("followId")) ? 1L : 0L);
        shown.put("userInfo", Views.user(Views.find(req.backend, "user", "loginId", other)));
        return shown;
    }

    /** A work is seen by its author, by all when public (0), by friends when friends-only (1). */
    private static boolean visible(Map<String, Object> video, Backend.Request req) {
        String me = req.get("userId");
        Object author = video.get("userId");
        String permissions = String.valueOf(video.getOrDefault("permissions", 0L));
        return String.valueOf(author).equals(me) || "0".equals(permissions)
                || "1".equals(permissions) && follows(req.backend, me, author) && follows(req.backend, author, me);
    }

    /** Who did it: their id, nickname and avatar at the top level of a message row. */
    private static void from(Map<String, Object> shown, Backend.Request req, Object userId) {
        Map<String, Object> user = Views.find(req.backend, "user", "loginId", userId);
        shown.put("fromUid", userId);
        shown.put("loginId", userId);
        shown.put("infoNickname", user == null ? null : user.get("infoNickname"));
        shown.put("infoIcon", user == null ? null : user.get("infoIcon"));
    }
}
