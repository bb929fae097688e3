package com.telvefen.qy.backend;

import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of short video.
 */
class ShortVideoRoutes {
    static void add(Map<String, Route> t) {
    }
}
