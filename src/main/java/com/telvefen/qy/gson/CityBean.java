/*
 * Pairs one province name with its list of city names.
 */
package com.telvefen.qy.gson;

import java.util.List;

public class CityBean {

    public String province;
    public List<String> city_list;
}
