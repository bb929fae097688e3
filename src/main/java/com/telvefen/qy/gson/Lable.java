/*
 * Holds one label name with an id and a count.
 */
package com.telvefen.qy.gson;

public class Lable {


    public int id;
    public String lableName;
    public int count;
}
