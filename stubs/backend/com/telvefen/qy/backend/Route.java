package com.telvefen.qy.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;
import java.util.function.Function;

/**
 * One row of the routing table: a table, an operation, the parameters that pick rows (param or
 * param:field) and those that write fields, and the key under data that the app reads.
 */
public class Route {
    public enum Op { LIST, ONE, INSERT, UPDATE, DELETE, INCREMENT }

    private final String table;
    private final Op op;
    private final String key;
    private final String[] match;
    private String[] write = {};
    private String field;
    private BiFunction<Map<String, Object>, Backend.Request, Map<String, Object>> view = (row, req) -> row;
    private BiPredicate<Map<String, Object>, Backend.Request> where = (row, req) -> true;
    private Function<Backend.Request, Map<String, Object>> custom;

    Route(String table, Op op, String key, String... match) {
        this.table = table;
        this.op = op;
        this.key = key;
        this.match = match;
    }

    /** A row whose whole answer is computed by the given function. */
    static Route custom(Function<Backend.Request, Map<String, Object>> answer) {
        Route route = new Route(null, null, null);
        route.custom = answer;
        return route;
    }

    /** Parameters (param or param:field) that an insert or update writes. */
    Route write(String... write) {
        this.write = write;
        return this;
    }

    /** The field that INCREMENT adds one to. */
    Route field(String field) {
        this.field = field;
        return this;
    }

    /** A further rule a row must meet to be picked. */
    Route where(BiPredicate<Map<String, Object>, Backend.Request> where) {
        this.where = where;
        return this;
    }

    /** How each row is shown: joins with other tables, computed counts. */
    Route view(BiFunction<Map<String, Object>, Backend.Request, Map<String, Object>> view) {
        this.view = view;
        return this;
    }

    static Map<String, Object> reply(boolean isSuc, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isSuc", isSuc);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    /** data = {key: value}, or the value itself when the key is null. */
    static Map<String, Object> ok(String key, Object value) {
        if (key == null) return reply(true, "成功", value);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return reply(true, "成功", data);
    }

    private static String param(String spec) {
        return spec.split(":")[0];
    }

    private static String fieldOf(String spec) {
        String[] parts = spec.split(":");
        return parts[parts.length - 1];
    }

    /** A row matches when each matching parameter that the request sends equals its field, as text. */
    static boolean matches(Map<String, Object> row, Backend.Request req, String... specs) {
        for (String spec : specs) {
            String value = req.get(param(spec));
            if (value != null && !value.equals(String.valueOf(row.get(fieldOf(spec))))) return false;
        }
        return true;
    }

    static Object parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    static long nextId(List<Map<String, Object>> rows) {
        long max = 0;
        for (Map<String, Object> row : rows) {
            Object id = row.get("id");
            if (id instanceof Number) max = Math.max(max, ((Number) id).longValue());
        }
        return max + 1;
    }

    /** The rows of one page, by the request's page (from 1) and pageSize (10 when not sent). */
    static <T> List<T> page(List<T> rows, Backend.Request req) {
        if (req.get("page") == null) return rows;
        int size = req.getInt("pageSize", 10);
        int from = Math.max(0, (req.getInt("page", 1) - 1) * size);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    Map<String, Object> answer(Backend.Request req) {
        if (custom != null) return custom.apply(req);
        List<Map<String, Object>> rows = req.backend.table(table);
        List<Map<String, Object>> picked = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row, req, match) && where.test(row, req)) picked.add(row);
        }
        switch (op) {
            case LIST:
                List<Object> shown = new ArrayList<>();
                for (Map<String, Object> row : page(picked, req)) shown.add(view.apply(row, req));
                return ok(key, shown);
            case ONE:
                if (picked.isEmpty()) return reply(false, "不存在", null);
                return ok(key, view.apply(picked.get(0), req));
            case INSERT:
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", nextId(rows));
                for (String spec : match) if (req.get(param(spec)) != null) row.put(fieldOf(spec), parse(req.get(param(spec))));
                for (String spec : write) if (req.get(param(spec)) != null) row.put(fieldOf(spec), parse(req.get(param(spec))));
                rows.add(row);
                return ok(key, row);
            case UPDATE:
                if (picked.isEmpty()) return reply(false, "不存在", null);
                for (Map<String, Object> each : picked) {
                    for (String spec : write) if (req.get(param(spec)) != null) each.put(fieldOf(spec), parse(req.get(param(spec))));
                }
                return ok(key, null);
            case DELETE:
                if (picked.isEmpty()) return reply(false, "不存在", null);
                rows.removeAll(picked);
                return ok(key, null);
            case INCREMENT:
                if (picked.isEmpty()) return reply(false, "不存在", null);
                for (Map<String, Object> each : picked) {
                    Object n = each.get(field);
                    each.put(field, (n instanceof Number ? ((Number) n).longValue() : 0) + 1);
                }
                return ok(key, null);
            default:
                throw new IllegalStateException(String.valueOf(op));
        }
    }
}
