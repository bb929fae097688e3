/*
 * Wraps an integral value and a user id behind getters and setters; both start at 0 and the
 * setters accept any int, negatives included.
 */
package com.telvefen.qy.gson;

public class IntegralTest {


    private int integral;
    private int useerId;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getUseerId() {
        return useerId;
    }

    public void setUseerId(int useerId) {
        this.useerId = useerId;
    }
}
