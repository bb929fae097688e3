package com.telvefen.qy.backend;

import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of travel.
 */
class TravelRoutes {
    static void add(Map<String, Route> t) {
    }
}
