package com.telvefen.qy.backend;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of the mall.
 */
class MallRoutes {
    static void add(Map<String, Route> t) {
        // banners of one type (0 goods, 2 tickets)
        t.put("QianYi_Shop/selectShufflingFigure", new Route("picture", LIST, "pictureList", "type"));
        // goods by name, price range (discount price) and sort: 1 as stored, 5 sales, 6 likes, 7 reviews
        t.put("QianYi_Shop/selectGoodsByCondition", Route.custom(req -> {
            String name = req.get("goodsName") == null ? "" : req.get("goodsName");
            List<Map<String, Object>> goods = pick(req.backend, "goods", g -> str(g, "goodsName").contains(name)
                    && inRange(num(g, "discountPrice"), req.get("beginPrice"), req.get("endPrice")));
            String sort = req.get("choseId");
            String field = "5".equals(sort) ? "sales" : "6".equals(sort) ? "collectionNum" : "7".equals(sort) ? "commentNum" : null;
            if (field != null) goods.sort(Comparator.comparingDouble((Map<String, Object> g) -> num(g, field)).reversed());
            return Route.ok("shopGoods", Route.page(goods, req));
        }));
        // other goods marked as recommended
        t.put("QianYi_Shop/selectRecommendGoods", Route.custom(req -> Route.ok("goodsList", Route.page(pick(req.backend, "goods",
                g -> num(g, "promote") == 1 && !str(g, "id").equals(req.get("goodsId"))), req))));
        t.put("QianYi_Shop/selectProductsDetails", Route.custom(req -> {
            Map<String, Object> goods = Views.find(req.backend, "goods", "id", req.get("id"));
            if (goods == null) return Route.reply(false, "商品不存在", null);
            Map<String, Object> shown = new LinkedHashMap<>(goods);
            shown.put("isCollection", wished(req.backend, req.get("userId"), goods.get("id")) ? 1 : 0);
            shown.put("shopGoodsSpecList", pick(req.backend, "goodsSpec", s -> same(s.get("goodsId"), goods.get("id"))));
            shown.put("singleProductDiscountList", received(req, pick(req.backend, "coupon", c -> same(c.get("goodsId"), goods.get("id")))));
            shown.put("discountStoresList", received(req, pick(req.backend, "coupon", c -> num(c, "goodsId") == 0 && same(c.get("shopId"), goods.get("storeId")))));
            return Route.ok("productDetailsList", List.of(shown));
        }));
        // one flash-sale entry with its period's times, its goods and the goods' specs
        t.put("QianYi_Shop/selectShopSeckillById", new Route("seckill", ONE, null, "id").view((s, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(s);
            Map<String, Object> nper = Views.find(req.backend, "seckillNper", "id", s.get("nperId"));
            if (nper != null) {
                shown.put("beginTime", nper.get("beginTime"));
                shown.put("endTime", nper.get("endTime"));
            }
            shown.put("shopGoods", Views.find(req.backend, "goods", "id", s.get("goodsId")));
            shown.put("goodsSpecidList", pick(req.backend, "goodsSpec", g -> same(g.get("goodsId"), s.get("goodsId"))));
            return shown;
        }));
        // the running period first (seconds left in toTime), then the next one to start
        t.put("QianYi_Shop/selectShopSeckillNperGoods", Route.custom(req -> {
            int now = LocalTime.now().toSecondOfDay();
            Map<String, Object> running = null;
            Map<String, Object> coming = null;
            long comingIn = Long.MAX_VALUE;
            for (Map<String, Object> nper : req.backend.table("seckillNper")) {
                int begin = LocalTime.parse(str(nper, "beginTime")).toSecondOfDay();
                int end = LocalTime.parse(str(nper, "endTime")).toSecondOfDay();
                if (running == null && begin <= now && now < end) {
                    running = period(req.backend, nper, end - now);
                } else if (Math.floorMod(begin - now, 86400) < comingIn) {
                    comingIn = Math.floorMod(begin - now, 86400);
                    coming = period(req.backend, nper, 0);
                }
            }
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("toTime", 0L);
            none.put("shopSeckillList", List.of());
            return Route.ok("shopSeckillsNperList", Arrays.asList(running == null ? none : running, coming == null ? none : coming));
        }));
        // the wish list: add one goods, remove some ("3,5,"), list the user's goods (isSuc false when a page is empty)
        t.put("QianYi_Shop/insertGoodsCollection", Route.custom(req -> {
            if (Views.find(req.backend, "goods", "id", req.get("recnoId")) == null) return Route.reply(false, "商品不存在", null);
            if (wished(req.backend, req.get("userId"), req.get("recnoId"))) return Route.reply(false, "已在心愿单", null);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Route.nextId(req.backend.table("wish")));
            row.put("userId", Route.parse(req.get("userId")));
            row.put("goodsId", Route.parse(req.get("recnoId")));
            req.backend.table("wish").add(row);
            return Route.ok(null, null);
        }));
        t.put("QianYi_Shop/deleteGoodsCollection", Route.custom(req -> {
            List<String> ids = ids(req.get("goodsId"));
            boolean removed = req.backend.table("wish").removeIf(w -> same(w.get("userId"), req.get("userId")) && ids.contains(str(w, "goodsId")));
            return removed ? Route.ok(null, null) : Route.reply(false, "没有要删除的商品", null);
        }));
        t.put("QianYi_Shop/selectMyWishList", Route.custom(req -> {
            List<Map<String, Object>> goods = pick(req.backend, "goods", g -> wished(req.backend, req.get("userId"), g.get("id")));
            List<Map<String, Object>> page = Route.page(goods, req);
            return page.isEmpty() ? Route.reply(false, "暂无数据", null) : Route.ok("shopGoodsList", page);
        }));
        // reviews: sortType 0 all, n the n-th label of selectLable; isSuc false when a page is empty
        t.put("QianYi_Shop/selectShopComments", Route.custom(req -> {
            int sort = req.getInt("sortType", 0);
            List<Map<String, Object>> labels = req.backend.table("commentLabel");
            Object label = sort > 0 && sort <= labels.size() ? labels.get(sort - 1).get("id") : null;
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c : pick(req.backend, "goodsComment", c -> same(c.get("goodsId"), req.get("goodsId"))
                    && (sort == 0 || same(c.get("labelId"), label)))) {
                Map<String, Object> shown = new LinkedHashMap<>(c);
                shown.put("userInfo", Views.user(Views.find(req.backend, "user", "loginId", c.get("creatorId"))));
                comments.add(shown);
            }
            List<Map<String, Object>> page = Route.page(comments, req);
            return page.isEmpty() ? Route.reply(false, "暂无评价", null) : Route.ok("commentslist", page);
        }));
        t.put("QianYi_Shop/selectLable", Route.custom(req -> {
            List<Map<String, Object>> labels = new ArrayList<>();
            labels.add(label(0L, "全部", Views.count(req.backend, "goodsComment", "goodsId", req.get("goodsId"))));
            for (Map<String, Object> l : req.backend.table("commentLabel")) {
                labels.add(label(l.get("id"), str(l, "lableName"), pick(req.backend, "goodsComment",
                        c -> same(c.get("goodsId"), req.get("goodsId")) && same(c.get("labelId"), l.get("id"))).size()));
            }
            return Route.ok("commentsLable", labels);
        }));
        // the cart: one spec added again adds to its count; rows shown with their goods and spec
        t.put("QianYi_Shop/insertGoodsCarts", Route.custom(req -> {
            Map<String, Object> spec = Views.find(req.backend, "goodsSpec", "id", req.get("goodsSpecidId"));
            if (spec == null || !same(spec.get("goodsId"), req.get("goodsId")) || req.getInt("cartNum", 0) < 1) {
                return Route.reply(false, "规格不存在", null);
            }
            for (Map<String, Object> cart : req.backend.table("cart")) {
                if (same(cart.get("creatorId"), req.get("creatorId")) && same(cart.get("goodsSpecidId"), spec.get("id"))) {
                    cart.put("cartNum", (long) num(cart, "cartNum") + req.getInt("cartNum", 0));
                    return Route.ok(null, null);
                }
            }
            return new Route("cart", INSERT, null, "creatorId", "goodsId", "goodsSpecidId", "cartNum").answer(req);
        }));
        t.put("QianYi_Shop/selectCartsByUid", new Route("cart", LIST, "cartList", "userId:creatorId").view((c, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(c);
            shown.put("shopGoodsWithBLOBs", Views.find(req.backend, "goods", "id", c.get("goodsId")));
            shown.put("shopGoodsSpecid", Views.find(req.backend, "goodsSpec", "id", c.get("goodsSpecidId")));
            return shown;
        }));
        t.put("QianYi_Shop/delGoodsCarts", Route.custom(req -> {
            List<String> ids = ids(req.get("ids"));
            return req.backend.table("cart").removeIf(c -> ids.contains(str(c, "id"))) ? Route.ok(null, null) : Route.reply(false, "不存在", null);
        }));
        // the lucky draw: the prizes (data is the list), the winners, and a draw that spends the
        // points and wins the first prize left in stock (none left: goodsId 0)
        t.put("QianYi_Shop/integral/getByLuckDraw", Route.custom(req -> Route.ok(null, req.backend.table("prize"))));
        t.put("QianYi_Shop/selectWinning", new Route("drawLog", LIST, "luckDrawlogList").where((l, req) -> num(l, "luckDrawId") != 0));
        // the user's prizes: the winning draws, newest first, with the prize's name, picture and end
        t.put("QianYi_Shop/integral/getByActiveList", new Route("drawLog", LIST, "luckDrawlogList", "userId:creatorId")
                .where((l, req) -> num(l, "luckDrawId") != 0).view((l, req) -> {
                    Map<String, Object> shown = new LinkedHashMap<>(l);
                    Map<String, Object> prize = Views.find(req.backend, "prize", "id", l.get("luckDrawId"));
                    if (prize != null) {
                        shown.put("goodsName", prize.get("luckDrawName"));
                        shown.put("goodsImage", prize.get("goodsUrl"));
                        shown.put("effectiveTime", prize.get("endTime"));
                    }
                    return shown;
                }));
        t.put("QianYi_Shop/integral/luckDraw", Route.custom(req -> {
            Map<String, Object> user = Views.find(req.backend, "user", "loginId", req.get("useerId"));
            int cost = req.getInt("integral", 0);
            if (user == null || cost <= 0) return Route.reply(false, "请先登录", null);
            if (num(user, "infoIntegral") < cost) return Route.reply(false, "积分不足", null);
            user.put("infoIntegral", (long) num(user, "infoIntegral") - cost);
            Map<String, Object> won = new LinkedHashMap<>();
            won.put("goodsId", 0L);
            won.put("luckDrawName", "谢谢参与");
            for (Map<String, Object> prize : req.backend.table("prize")) {
                if (num(prize, "goodsNum") > 0) {
                    prize.put("goodsNum", (long) num(prize, "goodsNum") - 1);
                    won = prize;
                    break;
                }
            }
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("id", Route.nextId(req.backend.table("drawLog")));
            log.put("creatorId", user.get("loginId"));
            log.put("luckDrawId", won.getOrDefault("id", 0L));
            log.put("luckDrawExplain", "恭喜 " + str(user, "infoNickname") + " 抽中 " + str(won, "luckDrawName"));
            req.backend.table("drawLog").add(0, log);
            return Route.ok(null, won);
        }));
        // scenic tickets: 1 recommended, 2 nearest to longitude/latitude first, 3 best rated
        t.put("QianYi/selectScenicSpotTicket", Route.custom(req -> {
            String type = req.get("type");
            List<Map<String, Object>> spots = pick(req.backend, "scenic", s -> !"1".equals(type) || num(s, "recommend") == 1);
            if ("3".equals(type)) spots.sort(Comparator.comparingDouble((Map<String, Object> s) -> num(s, "score")).reversed());
            if ("2".equals(type) && !empty(req.get("longitude")) && !empty(req.get("latitude"))) {
                double x = Double.parseDouble(req.get("longitude"));
                double y = Double.parseDouble(req.get("latitude"));
                spots.sort(Comparator.comparingDouble(s -> Math.hypot(num(s, "longitude") - x, num(s, "latitude") - y)));
            }
            return Route.ok("scenicList", Route.page(spots, req));
        }));
        // the search: 1 goods, 2 scenic spots, 3 videos, 4 users whose name holds the word; isSuc false when a page is empty
        t.put("QianYi/selectHomeSearchBykeyword", Route.custom(req -> {
            String word = req.get("keyword") == null ? "" : req.get("keyword");
            String type = req.get("type");
            String table = "1".equals(type) ? "goods" : "2".equals(type) ? "scenic" : "3".equals(type) ? "video" : "user";
            String field = "1".equals(type) ? "goodsName" : "2".equals(type) ? "scenicName" : "3".equals(type) ? "videoDesc" : "infoNickname";
            String key = "1".equals(type) ? "goodsList" : "2".equals(type) ? "scenicList" : "3".equals(type) ? "videoList" : "userInfoList";
            List<Object> shown = new ArrayList<>();
            for (Map<String, Object> row : Route.page(pick(req.backend, table, r -> !word.isEmpty() && str(r, field).contains(word)
                    && (!"3".equals(type) || num(r, "permissions") == 0)), req)) {
                shown.add("3".equals(type) ? Views.video(row, req) : "4".equals(type) ? Views.user(row) : row);
            }
            return shown.isEmpty() ? Route.reply(false, "暂无数据", null) : Route.ok(key, shown);
        }));
        // news flash: pinned articles first
        t.put("QianYi/selectArticle", Route.custom(req -> {
            List<Map<String, Object>> articles = pick(req.backend, "article", a -> true);
            articles.sort(Comparator.comparingDouble((Map<String, Object> a) -> num(a, "isTop")).reversed());
            return Route.ok("ArticleList", Route.page(articles, req));
        }));
    }

    private static Map<String, Object> period(Backend backend, Map<String, Object> nper, long toTime) {
        Map<String, Object> shown = new LinkedHashMap<>(nper);
        shown.put("toTime", toTime);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : pick(backend, "seckill", s -> same(s.get("nperId"), nper.get("id")))) {
            Map<String, Object> one = new LinkedHashMap<>(s);
            one.put("shopGoods", Views.find(backend, "goods", "id", s.get("goodsId")));
            list.add(one);
        }
        shown.put("shopSeckillList", list);
        return shown;
    }

    private static Map<String, Object> label(Object id, String name, int count) {
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("id", id);
        label.put("lableName", name);
        label.put("count", (long) count);
        return label;
    }

    private static boolean wished(Backend backend, Object userId, Object goodsId) {
        for (Map<String, Object> w : backend.table("wish")) {
            if (same(w.get("userId"), userId) && same(w.get("goodsId"), goodsId)) return true;
        }
        return false;
    }

    /** Coupons shown with isReceive 1 where the asking user has claimed them. */
    private static List<Map<String, Object>> received(Backend.Request req, List<Map<String, Object>> coupons) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> c : coupons) {
            Map<String, Object> row = new LinkedHashMap<>(c);
            row.put("isReceive", OrderingRoutes.received(req.backend, req.get("userId"), c.get("id")) ? 1L : 0L);
            shown.add(row);
        }
        return shown;
    }

    private static List<Map<String, Object>> pick(Backend backend, String table, Predicate<Map<String, Object>> rule) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : backend.table(table)) if (rule.test(row)) rows.add(row);
        return rows;
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        if (list != null) for (String id : list.split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private static boolean inRange(double price, String min, String max) {
        try {
            return (empty(min) || price >= Double.parseDouble(min)) && (empty(max) || price <= Double.parseDouble(max));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static String str(Map<String, Object> row, String field) {
        Object v = row.get(field);
        return v == null ? "" : String.valueOf(v);
    }

    private static double num(Map<String, Object> row, String field) {
        Object v = row.get(field);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }
}
