/*
 * Holds an icon string and a name string in public fields.
 */
package com.telvefen.qy.bean;

public class ChooseFriend {

    public String icon;
    public String name;
}
