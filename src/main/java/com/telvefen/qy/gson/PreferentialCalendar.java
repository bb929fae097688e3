/*
 * Plain data holder for a priced period of a ticket, with begin and end times kept as unparsed
 * strings.
 */
package com.telvefen.qy.gson;

public class PreferentialCalendar {

    public int id;
    public int scenicSpotId;
    public int ticketNumId;
    public String beginTime;
    public String endTime;
    public int creator;
    public double activePrice;
    public String createTime;
    public Object priceofcalenderField3;
}
