/*
 * Mutable pair of int month and year; nothing checks their ranges.
 */
package com.telvefen.qy.bean;

public class Calendar {
    public int month;
    public int year;
}
