package com.telvefen.qy.backend;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of travel: attractions and scenic areas ("scenic", an attraction names its
 * area in areaId), their tickets, day prices, hotels, restaurants and specialties, the users'
 * collections, and the ticket orders ("scenicOrder").
 */
class TravelRoutes {
    static void add(Map<String, Route> t) {
        // an attraction or a scenic area, as the asking userId sees it
        t.put("QianYi/selectScenic", new Route("scenic", ONE, null, "id").view(TravelRoutes::scenic));
        // attractions of a category (label) in a city
        t.put("QianYi/forYourChoice", new Route("scenic", LIST, "scenicList", "city", "label"));
        // the scenic areas of a city; an empty name asks for the recommended ones
        t.put("QianYi/selectScenicSpotByExample", Route.custom(req -> {
            String city = req.get("locationName");
            List<Map<String, Object>> picked = new ArrayList<>();
            for (Map<String, Object> row : req.backend.table("scenic")) {
                if (!Route.matches(row, req, "type")) continue;
                if (city == null || city.isEmpty() ? text(row.get("recommend")).equals("1") : city.equals(row.get("city"))) picked.add(row);
            }
            return nonEmpty("scenicSpotList", Route.page(picked, req));
        }));
        // the public videos made at a scenic spot
        t.put("QianYi/selectScenicSpotWithCommentsAndLike", new Route("video", LIST, "videoList", "scenicId")
                .where((video, req) -> "0".equals(text(video.getOrDefault("permissions", 0L)))).view(Views::video));

        t.put("QianYi/insertCollect", Route.custom(req -> {
            if (Views.find(req.backend, "user", "loginId", req.get("userId")) == null) return Route.reply(false, "请先登录", null);
            if (collected(req.backend, req.get("userId"), req.get("type"), req.get("recnoId"))) return Route.reply(false, "已收藏", null);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", Route.nextId(req.backend.table("collect")));
            row.put("userId", Route.parse(req.get("userId")));
            row.put("type", Route.parse(req.get("type")));
            row.put("recnoId", Route.parse(req.get("recnoId")));
            req.backend.table("collect").add(row);
            return Route.reply(true, "收藏成功", null);
        }));
        t.put("QianYi/delectCollectByUser", new Route("collect", DELETE, null, "userId", "type", "collectionId:recnoId"));

        // the price of a ticket on each day from beginTime to endTime (form): the day's own price
        // where one is stored, else the ticket's
        t.put("QianYi/selectScenicPriceofcalender", Route.custom(req -> {
            Map<String, Object> ticket = Views.find(req.backend, "scenicTicket", "id", req.get("ticketNumId"));
            LocalDate day;
            LocalDate end;
            try {
                day = LocalDate.parse(req.get("beginTime"));
                end = LocalDate.parse(req.get("endTime"));
            } catch (RuntimeException e) {
                return Route.reply(false, "日期有误", null);
            }
            if (end.isAfter(day.plusDays(100))) return Route.reply(false, "日期有误", null);
            if (ticket == null) return Route.reply(false, "门票不存在", null);
            List<Map<String, Object>> days = new ArrayList<>();
            for (; !day.isAfter(end); day = day.plusDays(1)) {
                Map<String, Object> price = new LinkedHashMap<>();
                price.put("ticketNumId", ticket.get("id"));
                price.put("scenicSpotId", ticket.get("scenicId"));
                price.put("beginTime", day.toString());
                price.put("endTime", day.toString());
                price.put("activePrice", ticket.get("ticketPrice"));
                for (Map<String, Object> stored : req.backend.table("priceCalendar")) {
                    if (text(stored.get("ticketNumId")).equals(text(ticket.get("id"))) && day.toString().equals(stored.get("beginTime"))) price = stored;
                }
                days.add(price);
            }
            return Route.ok("scenicPriceofcalenderList", days);
        }));

        // a ticket order (form), unpaid, at the total the form names
        t.put("QianYi/createOrder", Route.custom(req -> {
            Backend b = req.backend;
            Map<String, Object> spot = Views.find(b, "scenic", "id", req.get("scenicSpotId"));
            Map<String, Object> ticket = Views.find(b, "scenicTicket", "id", req.get("ticketNumId"));
            int count = req.getInt("ticketNum", 0);
            double price;
            try {
                price = Double.parseDouble(req.get("price"));
            } catch (RuntimeException e) {
                price = 0;
            }
            if (Views.find(b, "user", "loginId", req.get("creatorId")) == null) return Route.reply(false, "请先登录", null);
            if (spot == null || ticket == null || !text(ticket.get("scenicId")).equals(text(spot.get("id")))) return Route.reply(false, "门票不存在", null);
            if (count < 1 || price <= 0) return Route.reply(false, "请选择票数", null);
            Map<String, Object> row = new LinkedHashMap<>();
            long id = Route.nextId(b.table("scenicOrder"));
            row.put("id", id);
            row.put("orderno", "QY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
            row.put("scenicSpotId", spot.get("id"));
            row.put("scenicName", spot.get("scenicName"));
            row.put("ticketNumId", ticket.get("id"));
            row.put("creatorId", Route.parse(req.get("creatorId")));
            row.put("ticketNum", (long) count);
            row.put("price", price);
            row.put("buyers", req.get("buyers"));
            row.put("buyersPhone", req.get("buyersPhone"));
            row.put("effectiveDate", req.get("effectiveDate"));
            row.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.put("orderStatus", 1L);
            row.put("refund", 0L);
            b.table("scenicOrder").add(row);
            return Route.ok(null, row);
        }));
        // a user's ticket orders by status (0: all but the cancelled and deleted), newest first
        t.put("QianYi/selectScenicOrder", Route.custom(req -> {
            String status = req.get("orderStauts");
            List<Map<String, Object>> picked = new ArrayList<>();
            for (Map<String, Object> row : req.backend.table("scenicOrder")) {
                String own = text(row.get("orderStatus"));
                boolean shown = "0".equals(status) ? !own.equals("2") && !own.equals("6") : own.equals(status);
                if (shown && Route.matches(row, req, "creatorId")) picked.add(0, order(row, req));
            }
            return nonEmpty("orderList", Route.page(picked, req));
        }));
        t.put("QianYi/selectScenicOrderInfo", new Route("scenicOrder", ONE, null, "id").view(TravelRoutes::order));
        // cancel (2) an unpaid order, or delete (6) a finished one (orderStauts by query or form)
        t.put("QianYi/updateScenicOrder", Route.custom(req -> {
            Map<String, Object> order = Views.find(req.backend, "scenicOrder", "id", req.get("orderId"));
            String to = text(req.get("orderStauts"));
            String from = order == null ? "" : text(order.get("orderStatus"));
            if (!(to.equals("2") && from.equals("1") || to.equals("6") && from.equals("3"))) return Route.reply(false, "订单状态不能修改", null);
            order.put("orderStatus", Route.parse(to));
            return Route.reply(true, "修改成功", null);
        }));
        // a refund of an order waiting to be used
        t.put("QianYi/updateRefundScenicOrder", Route.custom(req -> {
            Map<String, Object> order = Views.find(req.backend, "scenicOrder", "id", req.get("orderId"));
            if (order == null || !text(order.get("orderStatus")).equals("4") || !"1".equals(req.get("refund"))) return Route.reply(false, "该订单不能退款", null);
            order.put("orderStatus", 5L);
            order.put("refund", 1L);
            return Route.reply(true, "退款申请已提交", null);
        }));
    }

    private static String text(Object value) {
        return String.valueOf(value);
    }

    /** data = {key: rows}; a page with no rows answers isSuc false, as the lists' callers expect. */
    private static Map<String, Object> nonEmpty(String key, List<Map<String, Object>> rows) {
        return rows.isEmpty() ? Route.reply(false, "暂无数据", null) : Route.ok(key, rows);
    }

    private static boolean collected(Backend b, String userId, String type, String recnoId) {
        for (Map<String, Object> row : b.table("collect")) {
            if (text(row.get("userId")).equals(userId) && text(row.get("type")).equals(type) && text(row.get("recnoId")).equals(recnoId)) return true;
        }
        return false;
    }

    private static List<Map<String, Object>> rows(Backend b, String table, String field, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            if (text(row.get(field)).equals(text(value))) rows.add(row);
        }
        return rows;
    }

    /** A spot with its tickets, attractions, hotels, restaurants, specialties and collections. */
    static Map<String, Object> scenic(Map<String, Object> row, Backend.Request req) {
        Backend b = req.backend;
        Object id = row.get("id");
        Map<String, Object> shown = new LinkedHashMap<>(row);
        int collections = 0;
        for (Map<String, Object> collect : b.table("collect")) {
            if (text(collect.get("type")).equals("1") && text(collect.get("recnoId")).equals(text(id))) collections++;
        }
        shown.put("collectionNum", collections);
        shown.put("isCollection", collected(b, req.get("userId"), "1", text(id)) ? 1 : 0);
        shown.put("scenicTicketNums", rows(b, "scenicTicket", "scenicId", id));
        shown.put("attractionsList", rows(b, "scenic", "areaId", id));
        shown.put("hotelList", rows(b, "hotel", "scenicId", id));
        shown.put("restaurantList", rows(b, "restaurant", "scenicId", id));
        shown.put("specialtyList", rows(b, "goods", "scenicId", id));
        return shown;
    }

    /** An order with its spot; the details screen reads the status as orderStauts. */
    static Map<String, Object> order(Map<String, Object> row, Backend.Request req) {
        Map<String, Object> shown = new LinkedHashMap<>(row);
        shown.put("orderStauts", row.get("orderStatus"));
        shown.put("scenicSpotWithBLOBs", Views.find(req.backend, "scenic", "id", row.get("scenicSpotId")));
        return shown;
    }
}
