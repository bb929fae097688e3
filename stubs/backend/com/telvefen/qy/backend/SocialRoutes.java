package com.telvefen.qy.backend;

import java.util.Map;

import static com.telvefen.qy.backend.Route.Op.*;

/**
 * Routing table rows of profiles, follows, messages, account and wallet.
 */
class SocialRoutes {
    static void add(Map<String, Route> t) {
    }
}
