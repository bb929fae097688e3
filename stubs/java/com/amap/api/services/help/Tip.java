package com.amap.api.services.help;

/**
 * Stand-in for AMap's input tip (AMap search SDK, not served).
 */
public class Tip {
    private final String name, address;

    Tip(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
