/*
 * Serves the shop's ordering requests on in-memory tables: add maps each path under the shop
 * prefix either to a table read whose view joins related rows, or to a handler here. Handlers read
 * request fields, find rows through Views.find and Backend.table, check that the rows belong to
 * the requesting user, and change those rows in place, so later requests see the changes. An order
 * is placed in state -2, then moves through payment, shipping, receipt, review or refund, and
 * updateShopOrderStatus allows only the moves in MOVES. Money is summed as doubles and rounded to
 * the cent at each total.
 */
package com.telvefen.qy.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of shop ordering. Tables: shopAddress, goods, goodsSpec, store, cart (read),
 * shopOrder (its goods lines inside, orderGoodsList), alipay and wechatPay (payments asked for),
 * shopOrderRefund, goodsComment (the reviews the goods page lists), integralGoods and integralOrder,
 * coupon (read) and userCoupon (the coupons users claimed). Order states: -2 to pay,
 * -1 cancelled, -3 deleted, 0 to ship, 1 shipped, 2 received, 3 refund asked, 5 reviewed,
 * 6 reviewed again.
 */
class OrderingRoutes {
    private static final String SHOP = "QianYi_Shop/";
    /** The states an order may move to by updateShopOrderStatus, each from the states listed. */
    private static final Map<Long, List<Long>> MOVES = new LinkedHashMap<>();

    static {
        MOVES.put(-1L, Arrays.asList(-2L));
        MOVES.put(2L, Arrays.asList(1L));
        MOVES.put(-3L, Arrays.asList(-1L, 2L, 5L, 6L));
    }

    static void add(Map<String, Route> t) {
        t.put(SHOP + "selectAddressByUserId", new Route("shopAddress", LIST, "addressList", "userId"));
        t.put(SHOP + "delShopAddress", new Route("shopAddress", DELETE, null, "id"));
        t.put(SHOP + "addShopAddress", Route.custom(OrderingRoutes::saveAddress));
        t.put(SHOP + "updateShopAddress", Route.custom(OrderingRoutes::saveAddress));
        t.put(SHOP + "insertSingleShopOrderGoods", Route.custom(OrderingRoutes::single));
        t.put(SHOP + "selectShopOrderGoods", Route.custom(OrderingRoutes::fromCart));
        t.put(SHOP + "placeShopOrderGoods", Route.custom(OrderingRoutes::place));
        t.put(SHOP + "selectShopOrder", Route.custom(OrderingRoutes::orders));
        t.put(SHOP + "selectOrderInfo", new Route("shopOrder", ONE, null, "id").view((o, req) -> order(req.backend, o)));
        t.put(SHOP + "updateShopOrderStatus", Route.custom(OrderingRoutes::move));
        t.put(SHOP + "ali/goAlipay", Route.custom(OrderingRoutes::alipay));
        t.put(SHOP + "ali/updateByIdOrNo", Route.custom(OrderingRoutes::alipaid));
        t.put(SHOP + "pay/wechat/createOrder", Route.custom(OrderingRoutes::wechat));
        t.put(SHOP + "insertShopOrderRefund", Route.custom(OrderingRoutes::refund));
        t.put(SHOP + "selectOrderCourse", new Route("shopOrderRefund", ONE, null, "orderId").view((r, req) -> {
            Map<String, Object> shown = new LinkedHashMap<>(r);
            shown.put("shopOrderList", order(req.backend, Views.find(req.backend, "shopOrder", "id", r.get("orderId"))));
            return shown;
        }));
        t.put(SHOP + "insertBatchShopComments", Route.custom(OrderingRoutes::comments));
        t.put(SHOP + "integral/integralGoodsInsert", Route.custom(OrderingRoutes::exchange));
        // the points mall page by page: points goods (type 1, goodsId a goods) and points tickets
        // (type 2, goodsId a scenic spot), each with its goods or spot
        t.put(SHOP + "selectGoodExchange", new Route("integralGoods", LIST, "integralGoodsList").view((g, req) -> {
            boolean ticket = same(g.get("type"), 2);
            Map<String, Object> shown = new LinkedHashMap<>(g);
            shown.put(ticket ? "scenicSpotInfo" : "goodsInfo", Views.find(req.backend, ticket ? "scenic" : "goods", "id", g.get("goodsId")));
            return shown;
        }));
        t.put(SHOP + "insertShopUserCoupon", Route.custom(OrderingRoutes::claim));
        // the user's unused coupons, each with its coupon (reasonNo 3 once past its end date)
        t.put(SHOP + "selectShopUserCoupon", new Route("userCoupon", LIST, "couponList", "userId")
                .where((c, req) -> num(c.get("isUse")) != 1).view((c, req) -> {
                    Map<String, Object> shown = new LinkedHashMap<>(c);
                    Map<String, Object> coupon = new LinkedHashMap<>(Views.find(req.backend, "coupon", "id", c.get("shopCouponId")));
                    if (expired(coupon)) coupon.put("reasonNo", 3L);
                    shown.put("shopCoupon", coupon);
                    return shown;
                }));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    private static double money(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** Money to the cent, as the shop counts it. */
    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static Map<String, Object> refuse(String msg) {
        return Route.reply(false, msg, new LinkedHashMap<>());
    }

    /** The user's default address, else the first one, else null. */
    private static Map<String, Object> defaultAddress(Backend backend, String userId) {
        Map<String, Object> first = null;
        for (Map<String, Object> a : backend.table("shopAddress")) {
            if (!same(a.get("userId"), userId)) continue;
            if (num(a.get("isDefault")) == 1) return a;
            if (first == null) first = a;
        }
        return first;
    }

    private static final String[] ADDRESS = {"consigneeName", "consigneePhone", "areaIdPath", "areaId", "address"};

    /** Adds an address (no id) or updates one of the user's; a default one makes the user's others not default. */
    private static Map<String, Object> saveAddress(Backend.Request req) {
        List<Map<String, Object>> rows = req.backend.table("shopAddress");
        Map<String, Object> address = new LinkedHashMap<>();
        if (req.get("id") != null) {
            address = Views.find(req.backend, "shopAddress", "id", req.get("id"));
            if (address == null || !same(address.get("userId"), req.get("userId"))) return refuse("地址不存在");
        }
        for (String field : ADDRESS) if (req.get(field) == null || req.get(field).trim().isEmpty()) return refuse("请填写完整的收货地址");
        boolean isDefault = "1".equals(req.get("isDefault"));
        if (isDefault) for (Map<String, Object> a : rows) if (same(a.get("userId"), req.get("userId"))) a.put("isDefault", 0L);
        for (String field : ADDRESS) address.put(field, req.get(field).trim());
        address.put("isDefault", isDefault ? 1L : 0L);
        if (!address.containsKey("id")) {
            address.put("id", Route.nextId(rows));
            address.put("userId", Route.parse(req.get("userId")));
            address.put("createTime", now());
            rows.add(address);
        }
        return Route.ok(null, address);
    }

    /** One goods line: the spec, its goods and the count. */
    private static class Line {
        Map<String, Object> spec;
        Map<String, Object> goods;
        Map<String, Object> cart;
        long count;
    }

    private static Line line(Backend backend, Object specId, long count) {
        Line line = new Line();
        line.spec = Views.find(backend, "goodsSpec", "id", specId);
        line.goods = line.spec == null ? null : Views.find(backend, "goods", "id", line.spec.get("goodsId"));
        line.count = count;
        return line.goods == null ? null : line;
    }

    /** The lines of the user's carts named in shopCarId ("3,7,"); null if one is not the user's. */
    private static List<Line> cartLines(Backend backend, String userId, String shopCarId) {
        List<Line> lines = new ArrayList<>();
        for (String id : shopCarId == null ? new String[0] : shopCarId.split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> cart = Views.find(backend, "cart", "id", id.trim());
            if (cart == null || !same(cart.get("creatorId"), userId)) return null;
            Line line = line(backend, cart.get("goodsSpecidId"), num(cart.get("cartNum")));
            if (line == null) return null;
            line.cart = cart;
            lines.add(line);
        }
        return lines;
    }

    /** goodsMoneyAll (the goods), freightMoneyAll (each goods' mailPrice unless it ships free) and MoneyAll (both). */
    private static Map<String, Object> amounts(List<Line> lines) {
        double goods = 0;
        double freight = 0;
        List<Object> charged = new ArrayList<>();
        for (Line line : lines) {
            goods += money(line.spec.get("specPrice")) * line.count;
            if (num(line.goods.get("packageMail")) != 1 && !charged.contains(line.goods.get("id"))) {
                charged.add(line.goods.get("id"));
                freight += money(line.goods.get("mailPrice"));
            }
        }
        Map<String, Object> amounts = new LinkedHashMap<>();
        amounts.put("goodsMoneyAll", cents(goods));
        amounts.put("freightMoneyAll", cents(freight));
        amounts.put("MoneyAll", cents(goods + freight));
        return amounts;
    }

    private static Map<String, Object> edit(Backend backend, String userId, Object storeId) {
        Map<String, Object> edit = new LinkedHashMap<>();
        edit.put("shopAddressList", defaultAddress(backend, userId));
        edit.put("storeInfo", Views.find(backend, "store", "id", storeId));
        return edit;
    }

    /** The order form of buy now: one spec of one goods, the count, the default address. */
    private static Map<String, Object> single(Backend.Request req) {
        Line line = line(req.backend, req.get("goodsSpecId"), Math.max(1, req.getInt("number", 1)));
        if (line == null || !same(line.goods.get("id"), req.get("goodsId"))) return refuse("商品不存在");
        Map<String, Object> edit = edit(req.backend, req.get("userId"), line.goods.get("storeId"));
        edit.put("number", line.count);
        edit.put("shopCouponsList", coupons(req.backend, req.get("userId"), Arrays.asList(line)));
        Map<String, Object> spec = new LinkedHashMap<>(line.spec);
        spec.put("shopGoods", line.goods);
        edit.put("specificationGoodsList", spec);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("calculationAmount", amounts(Arrays.asList(line)));
        data.put("orderEdit", Arrays.asList(edit));
        return Route.ok(null, data);
    }

    /** The order form of the cart: the chosen carts with their goods, the default address. */
    private static Map<String, Object> fromCart(Backend.Request req) {
        List<Line> lines = cartLines(req.backend, req.get("userId"), req.get("shopCarId"));
        if (lines == null || lines.isEmpty()) return refuse("请选择商品");
        Map<String, Object> edit = edit(req.backend, req.get("userId"), lines.get(0).goods.get("storeId"));
        List<Object> goods = new ArrayList<>();
        for (Line line : lines) {
            Map<String, Object> row = new LinkedHashMap<>(line.cart);
            row.put("shopGoodsSpecid", line.spec);
            row.put("shopGoodsWithBLOBs", line.goods);
            goods.add(row);
        }
        edit.put("specificationGoodsList", goods);
        edit.put("shopCouponList", coupons(req.backend, req.get("userId"), lines));
        edit.put("notShopCouponSingleList", new ArrayList<>());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("calculationAmount", amounts(lines));
        data.put("orderEdit", Arrays.asList(edit));
        return Route.ok(null, data);
    }

    /** Places an order to pay from buy now (goodsSpecId, goodsNumber) or from carts (shopCarId), to an address of the user. */
    private static Map<String, Object> place(Backend.Request req) {
        Backend backend = req.backend;
        String userId = req.get("userId");
        Map<String, Object> address = Views.find(backend, "shopAddress", "id", req.get("addressId"));
        if (address == null || !same(address.get("userId"), userId)) return refuse("请选择收货地址");
        String carts = req.get("shopCarId");
        List<Line> lines;
        if (carts != null && !carts.isEmpty() && !"0".equals(carts)) {
            lines = cartLines(backend, userId, carts);
        } else {
            Line line = line(backend, req.get("goodsSpecId"), req.getInt("goodsNumber", 0));
            lines = line == null || line.count < 1 ? null : Arrays.asList(line);
        }
        if (lines == null || lines.isEmpty()) return refuse("商品不存在");
        Map<String, Object> amounts = amounts(lines);
        Map<String, Object> claimed = null;
        if (req.getInt("couponsId", 0) != 0) {
            for (Map<String, Object> c : coupons(backend, userId, lines)) if (same(c.get("id"), req.get("couponsId"))) claimed = claimed(backend, userId, c.get("id"));
            if (claimed == null) return refuse("优惠券不可用");
            claimed.put("isUse", 1L);
        }
        double total = cents(money(amounts.get("MoneyAll")) - (claimed == null ? 0 : money(claimed.get("waiverAmount"))));
        List<Map<String, Object>> orders = backend.table("shopOrder");
        long id = Route.nextId(orders);
        String orderNo = "QY" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id);
        List<Object> goods = new ArrayList<>();
        for (Line line : lines) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("id", (long) goods.size() + 1);
            g.put("orderNo", orderNo);
            g.put("goodsId", line.goods.get("id"));
            g.put("goodsName", line.goods.get("goodsName"));
            g.put("goodsImg", line.goods.get("imageThumb"));
            g.put("goodsSpecId", line.spec.get("id"));
            g.put("goodsSpecnames", line.spec.get("specName"));
            g.put("goodsNum", line.count);
            g.put("goodsPrice", line.spec.get("specPrice"));
            g.put("goodsRealPrice", cents(money(line.spec.get("specPrice")) * line.count));
            goods.add(g);
            if (line.cart != null) backend.table("cart").remove(line.cart);
        }
        Object storeId = lines.get(0).goods.get("storeId");
        Map<String, Object> store = Views.find(backend, "store", "id", storeId);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("orderNo", orderNo);
        order.put("creatorId", Route.parse(userId));
        order.put("storeId", storeId);
        order.put("shopName", store == null ? null : store.get("shopName"));
        order.put("orderStatus", -2L);
        order.put("isPay", 0L);
        order.put("goodsMoney", amounts.get("goodsMoneyAll"));
        order.put("deliverMoney", amounts.get("freightMoneyAll"));
        order.put("totalMoney", amounts.get("MoneyAll"));
        order.put("realTotalMoney", total);
        order.put("couponsId", claimed == null ? 0L : claimed.get("shopCouponId"));
        order.put("consigneeName", address.get("consigneeName"));
        order.put("consigneePhone", address.get("consigneePhone"));
        order.put("consigneeAddress", address.get("areaIdPath") + " " + address.get("areaId") + " " + address.get("address"));
        order.put("orderRemarks", req.get("orderRemarks"));
        order.put("createTime", now());
        order.put("orderGoodsList", goods);
        orders.add(order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopOrderId", id);
        data.put("orderNo", orderNo);
        data.put("realTotalMoney", total);
        return Route.ok(null, data);
    }

    private static boolean expired(Map<String, Object> coupon) {
        return coupon.get("endDate") != null && String.valueOf(coupon.get("endDate")).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    /** Whether the user claimed the coupon (used or not). */
    static boolean received(Backend backend, Object userId, Object couponId) {
        for (Map<String, Object> c : backend.table("userCoupon")) {
            if (same(c.get("userId"), userId) && same(c.get("shopCouponId"), couponId)) return true;
        }
        return false;
    }

    /** The user's unused claim of a coupon, or null. */
    private static Map<String, Object> claimed(Backend backend, Object userId, Object couponId) {
        for (Map<String, Object> c : backend.table("userCoupon")) {
            if (same(c.get("userId"), userId) && same(c.get("shopCouponId"), couponId) && num(c.get("isUse")) != 1) return c;
        }
        return null;
    }

    /** The coupons the user claimed and has not used, of the lines' store, unexpired, whose threshold the goods meet; the largest first. */
    private static List<Map<String, Object>> coupons(Backend backend, String userId, List<Line> lines) {
        double goods = money(amounts(lines).get("goodsMoneyAll"));
        List<Map<String, Object>> usable = new ArrayList<>();
        for (Map<String, Object> c : backend.table("coupon")) {
            boolean held = num(c.get("goodsId")) == 0;
            for (Line line : lines) held |= same(line.goods.get("id"), c.get("goodsId"));
            if (held && claimed(backend, userId, c.get("id")) != null && !expired(c) && same(c.get("shopId"), lines.get(0).goods.get("storeId"))
                    && goods >= money(c.get("couponFullMoney"))) usable.add(c);
        }
        usable.sort((a, b) -> Double.compare(money(b.get("couponMoney")), money(a.get("couponMoney"))));
        return usable;
    }

    /** The user claims a coupon that has not ended, once. */
    private static Map<String, Object> claim(Backend.Request req) {
        Map<String, Object> coupon = Views.find(req.backend, "coupon", "id", req.get("couponId"));
        if (coupon == null || Views.find(req.backend, "user", "loginId", req.get("userId")) == null) return refuse("优惠券不存在");
        if (expired(coupon)) return refuse("优惠券已过期");
        if (received(req.backend, req.get("userId"), coupon.get("id"))) return refuse("已领取");
        List<Map<String, Object>> rows = req.backend.table("userCoupon");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", Route.nextId(rows));
        row.put("userId", Route.parse(req.get("userId")));
        row.put("shopCouponId", coupon.get("id"));
        row.put("waiverAmount", coupon.get("couponMoney"));
        row.put("isUse", 0L);
        row.put("createTime", now());
        row.put("startTime", coupon.get("beginDate"));
        row.put("endTime", coupon.get("endDate"));
        rows.add(row);
        return Route.ok(null, row);
    }

    private static final Map<Long, String> STATES = new LinkedHashMap<>();

    static {
        STATES.put(-2L, "等待买家付款");
        STATES.put(-1L, "交易关闭");
        STATES.put(0L, "等待卖家发货");
        STATES.put(1L, "卖家已发货");
        STATES.put(2L, "买家已收货");
        STATES.put(3L, "退款中");
        STATES.put(5L, "交易成功");
        STATES.put(6L, "交易成功");
    }

    /** An order with its store, and its logistics ({"message": ...}) or else its state. */
    private static Map<String, Object> order(Backend backend, Map<String, Object> order) {
        if (order == null) return null;
        Map<String, Object> shown = new LinkedHashMap<>(order);
        shown.put("storeInfo", Views.find(backend, "store", "id", order.get("storeId")));
        if (order.get("expressLogistics") == null) {
            Map<String, Object> logistics = new LinkedHashMap<>();
            logistics.put("message", STATES.getOrDefault(num(order.get("orderStatus")), ""));
            shown.put("expressLogistics", new Gson().toJson(logistics));
        }
        return shown;
    }

    /** The user's orders in one state (4: all but cancelled and deleted), newest first; an empty page is isSuc false. */
    private static Map<String, Object> orders(Backend.Request req) {
        long status = req.getInt("orderStatus", 4);
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> o : req.backend.table("shopOrder")) {
            long s = num(o.get("orderStatus"));
            boolean shown = status == 4 ? s != -1 && s != -3 : s == status;
            if (shown && same(o.get("creatorId"), req.get("userId"))) picked.add(0, o);
        }
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> o : Route.page(picked, req)) page.add(order(req.backend, o));
        if (page.isEmpty()) return Route.reply(false, "暂无订单", null);
        return Route.ok("orderList", page);
    }

    /** Cancel (-1, from to pay), confirm receipt (2, from shipped), delete (-3, from closed or done). */
    private static Map<String, Object> move(Backend.Request req) {
        Map<String, Object> order = Views.find(req.backend, "shopOrder", "id", req.get("id"));
        if (order == null) return Route.reply(false, "订单不存在", null);
        long to = req.getInt("status", 99);
        List<Long> from = MOVES.get(to);
        if (from == null || !from.contains(num(order.get("orderStatus")))) return Route.reply(false, "订单状态已变更", null);
        order.put("orderStatus", to);
        if (to == 2) order.put("receiveTime", now());
        return Route.ok(null, null);
    }

    /** The order a payment is for: a shop order to pay (type 0) or a scenic order to pay (type 1). */
    private static Map<String, Object> payable(Backend backend, String orderId, String type) {
        boolean scenic = "1".equals(type);
        Map<String, Object> order = Views.find(backend, scenic ? "scenicOrder" : "shopOrder", "id", orderId);
        if (order == null || num(order.get("orderStatus")) != (scenic ? 1 : -2)) return null;
        return order;
    }

    private static double price(Map<String, Object> order) {
        return money(order.containsKey("realTotalMoney") ? order.get("realTotalMoney") : order.get("price"));
    }

    /** An Alipay order string for an order to pay, its trade number the order's number; kept to check the payment's answer. */
    private static Map<String, Object> alipay(Backend.Request req) {
        Map<String, Object> order = payable(req.backend, req.get("orderId"), req.get("type"));
        if (order == null) return Route.reply(false, "订单不可支付", null);
        List<Map<String, Object>> trades = req.backend.table("alipay");
        long id = Route.nextId(trades);
        Map<String, Object> trade = new LinkedHashMap<>();
        trade.put("id", id);
        trade.put("orderId", order.get("id"));
        trade.put("type", (long) req.getInt("type", 0));
        Object orderNo = order.containsKey("orderNo") ? order.get("orderNo") : order.get("orderno");
        trade.put("outTradeNo", orderNo != null ? String.valueOf(orderNo) : "QYS" + order.get("id"));
        trades.add(trade);
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("out_trade_no", trade.get("outTradeNo"));
        biz.put("total_amount", String.format("%.2f", price(order)));
        biz.put("subject", "order " + order.get("id"));
        // The order string carries only app_id, method and biz_content, with a fixed app_id and no
        // sign, sign_type, charset, timestamp or version. Alipay's app payment expects a signed
        // string that carries those parameters.
        return Route.ok(null, "app_id=qy&method=alipay.trade.app.pay&biz_content=" + new Gson().toJson(biz));
    }

    /** Marks the order paid when the trade number is one issued for it and the payment named a trade. */
    private static Map<String, Object> alipaid(Backend.Request req) {
        Map<String, Object> trade = Views.find(req.backend, "alipay", "outTradeNo", req.get("outTradeNo"));
        String tradeNo = req.get("tradeNo");
        if (trade == null || !same(trade.get("orderId"), req.get("orderId")) || tradeNo == null || tradeNo.isEmpty()) {
            return Route.reply(false, "支付信息不符", null);
        }
        Map<String, Object> order = payable(req.backend, req.get("orderId"), String.valueOf(trade.get("type")));
        if (order == null) return Route.reply(false, "订单不可支付", null);
        boolean scenic = num(trade.get("type")) == 1;
        order.put("orderStatus", scenic ? 4L : 0L);
        order.put("isPay", 1L);
        order.put("payType", 1L);
        order.put("tradeNo", tradeNo);
        return Route.ok(null, null);
    }

    /** A WeChat Pay order for an order to pay, as the whole body (the app reads no envelope). */
    private static Map<String, Object> wechat(Backend.Request req) {
        Map<String, Object> order = payable(req.backend, req.get("orderId"), req.get("type"));
        if (order == null) return Route.reply(false, "订单不可支付", null);
        List<Map<String, Object>> prepays = req.backend.table("wechatPay");
        long id = Route.nextId(prepays);
        Map<String, Object> prepay = new LinkedHashMap<>();
        prepay.put("id", id);
        prepay.put("orderId", order.get("id"));
        prepay.put("type", (long) req.getInt("type", 0));
        // The prepay id is built here from the row id, as "wx" plus ten digits. WeChat Pay issues
        // the prepay id itself from its order call.
        prepay.put("prepayid", "wx" + String.format("%010d", id));
        prepays.add(prepay);
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "YOUR_WECHAT_APP_ID");
        pay.put("partnerid", "qy");
        pay.put("prepayid", prepay.get("prepayid"));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", Long.toHexString(Double.doubleToLongBits(price(order)) ^ id));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the hex of Java's hashCode of the prepay id and the price, and appid and
        // partnerid are fixed strings. WeChat Pay expects a signature computed with the merchant's
        // key over the payment parameters.
        pay.put("sign", Integer.toHexString((prepay.get("prepayid") + "&" + price(order)).hashCode()));
        return pay;
    }

    /** Holds a refund of the user's paid or shipped order; each proof key must be an uploaded file. */
    private static Map<String, Object> refund(Backend.Request req) {
        Backend backend = req.backend;
        Map<String, Object> order = Views.find(backend, "shopOrder", "id", req.get("orderId"));
        if (order == null || !same(order.get("creatorId"), req.get("refundToId"))) return Route.reply(false, "订单不存在", null);
        long status = num(order.get("orderStatus"));
        if (status != 0 && status != 1) return Route.reply(false, "订单不能退款", null);
        String proofs = req.get("userProofUrl") == null ? "" : req.get("userProofUrl");
        for (String key : proofs.split(",")) {
            if (!key.isEmpty() && !backend.files.containsKey(key)) return Route.reply(false, "凭证未上传", null);
        }
        List<Map<String, Object>> refunds = backend.table("shopOrderRefund");
        Map<String, Object> refund = new LinkedHashMap<>();
        refund.put("id", Route.nextId(refunds));
        refund.put("orderId", order.get("id"));
        refund.put("refundToId", order.get("creatorId"));
        refund.put("refundReson", Route.parse(req.get("refundReson")));
        refund.put("userProofUrl", proofs);
        refund.put("storeProofUrl", req.get("storeProofUrl"));
        refund.put("refundRemark", req.get("refundRemark"));
        refund.put("refundStatus", 1L);
        refund.put("backMoney", order.get("realTotalMoney"));
        refund.put("fromStatus", status);
        refund.put("createTime", now());
        refunds.add(refund);
        order.put("orderStatus", 3L);
        return Route.ok(null, refund);
    }

    /** Holds the reviews (type 1 of a received order, type 2 the follow-up of a reviewed one) of the order's goods. */
    private static Map<String, Object> comments(Backend.Request req) {
        Backend backend = req.backend;
        Map<String, Object> order = Views.find(backend, "shopOrder", "id", req.get("orderId"));
        int type = req.getInt("type", 1);
        if (order == null || num(order.get("orderStatus")) != (type == 2 ? 5 : 2)) return Route.reply(false, "订单不能评价", null);
        List<Map<String, Object>> sent;
        try {
            sent = new Gson().fromJson(req.body, new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (RuntimeException e) {
            sent = null;
        }
        if (sent == null || sent.isEmpty()) return Route.reply(false, "请评论", null);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : sent) {
            Map<String, Object> row = Backend.normalize(c);
            boolean ordered = false;
            for (Object g : (List<?>) order.get("orderGoodsList")) ordered |= same(((Map<?, ?>) g).get("goodsId"), row.get("goodsId"));
            String text = String.valueOf(row.get("commentsContents"));
            if (!ordered || row.get("commentsContents") == null || text.trim().isEmpty()) return Route.reply(false, "评论有误", null);
            if (!same(row.get("creatorId"), order.get("creatorId"))) return Route.reply(false, "订单不存在", null);
            row.put("orderId", order.get("id"));
            row.put("type", (long) type);
            row.put("createTime", now());
            rows.add(row);
        }
        List<Map<String, Object>> table = backend.table("goodsComment");
        for (Map<String, Object> row : rows) {
            row.put("id", Route.nextId(table));
            table.add(row);
        }
        order.put("orderStatus", type == 2 ? 6L : 5L);
        return Route.ok(null, null);
    }

    /** Spends the user's points on a points goods, sent to an address of the user. */
    private static Map<String, Object> exchange(Backend.Request req) {
        Backend backend = req.backend;
        Map<String, Object> user = Views.find(backend, "user", "loginId", req.get("userId"));
        Map<String, Object> goods = Views.find(backend, "integralGoods", "id", req.get("goodsIntegralId"));
        Map<String, Object> address = Views.find(backend, "shopAddress", "id", req.get("adderId"));
        if (user == null || goods == null) return Route.reply(false, "商品不存在", null);
        if (address == null || !same(address.get("userId"), req.get("userId"))) return Route.reply(false, "请选择收货地址", null);
        long cost = num(goods.get("integralRequirement"));
        long points = num(user.get("infoIntegral"));
        if (points < cost) return Route.reply(false, "积分不足", null);
        user.put("infoIntegral", points - cost);
        List<Map<String, Object>> orders = backend.table("integralOrder");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", Route.nextId(orders));
        order.put("goodsIntegralId", goods.get("id"));
        order.put("userId", user.get("loginId"));
        order.put("adderId", address.get("id"));
        order.put("integral", cost);
        order.put("createTime", now());
        orders.add(order);
        return Route.ok(null, order);
    }
}
