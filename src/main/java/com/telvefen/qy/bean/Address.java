/*
 * Plain holder of two public strings, describe and name, with no behavior.
 */
package com.telvefen.qy.bean;

public class Address {
    public String describe;
    public String name;
}
