/*
 * Shows two picker dialogs from the bigkoo pickerview library and writes the choice into a
 * TextView. The address picker first loads province.json from assets and parses it into three
 * static lists kept index-aligned: province names, each province's city names, and each city's
 * district names, which feed the picker's three linked wheels. The birthday picker limits its
 * wheels to year, month and day and writes the date as yyyy-MM-dd. Both pickers are held in static
 * fields because their custom buttons call back into them.
 */
package com.telvefen.qy.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.telvefen.qy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
    /**
     * Set by the show methods; the custom layout buttons use them to return data or dismiss, so
     * each refers to the most recently built picker.
     */
    public static OptionsPickerView pvCustomOptions;
    public static TimePickerView pvCustomTime;

    /**
     * Parallel lists: entry i of each belongs to province i, and cityList.get(i).get(j) lines up
     * with districtList.get(i).get(j).
     */
    public static ArrayList<String> provinceBeanList = new ArrayList<>();
    public static ArrayList<List<String>> cityList = new ArrayList<>();
    public static ArrayList<List<List<String>>> districtList = new ArrayList<>();
    /**
     * Scratch lists used by parseJson; each province and each city gets a new list, so entries
     * already added are not changed later.
     */
    public static ArrayList<String> cities;
    public static ArrayList<String> district;
    public static ArrayList<List<String>> districts;

    public static void showAddressDialog(Context context, TextView textView) throws JSONException {
        String province = AssetsUtils.getJson("province.json", context);
        parseJson(province);
        pvCustomOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            String city = provinceBeanList.get(options1);
            String address;
            // For these names the middle wheel level is left out of the text, giving
            // province-district instead of province-city-district.
            if ("北京市".equals(city) || "上海市".equals(city)
                    || "天津市".equals(city) || "重庆市".equals(city)
                    || "澳门".equals(city) || "香港".equals(city)) {
                address = provinceBeanList.get(options1)
                        + "-" + districtList.get(options1).get(options2).get(options3);
            } else {
                address = provinceBeanList.get(options1)
                        + "-" + cityList.get(options1).get(options2)
                        + "-" + districtList.get(options1).get(options2).get(options3);
            }
            textView.setText(address);
        })
                .setLayoutRes(R.layout.pickerview_custom_address, v -> {
                    TextView tv_address_finish = v.findViewById(R.id.tv_address_finish);
                    TextView tv_address_cancel = v.findViewById(R.id.tv_address_cancel);

                    tv_address_finish.setOnClickListener(view -> {
                        // returnData runs the select callback above with the current wheel
                        // positions, which sets the TextView before the picker closes; the cancel
                        // button closes it without that callback.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });

                    tv_address_cancel.setOnClickListener(view -> {
                        pvCustomOptions.dismiss();
                    });
                })
                .setLineSpacingMultiplier(3f)
                .setDividerColor(Color.parseColor("#3db2a3"))
                .setContentTextSize(12)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        pvCustomOptions.setPicker(provinceBeanList, cityList, districtList);
        pvCustomOptions.show();
    }

    /**
     * Expects an array of objects with a name and a city array, where each city has a name and an
     * area array of district strings. On a JSONException the stack trace is printed and parsing
     * stops.
     */
    public static void parseJson(String json) {
        // Rebuild the lists so repeated calls do not duplicate entries
        provinceBeanList.clear();
        cityList.clear();
        districtList.clear();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                String name = object.getString("name");
                provinceBeanList.add(name);
                JSONArray city = object.optJSONArray("city");
                cities = new ArrayList<>();
                districts = new ArrayList<>();
                for (int j = 0; j < city.length(); j++) {
                    JSONObject cityObject = city.optJSONObject(j);
                    cities.add(cityObject.optString("name"));
                    district = new ArrayList<>();
                    JSONArray area = cityObject.optJSONArray("area");
                    for (int k = 0; k < area.length(); k++) {
                        district.add(area.getString(k));
                    }
                    districts.add(district);
                }
                districtList.add(districts);
                cityList.add(cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void showBirthdayDialog(Context context, TextView tv_birthday_txt) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from 0, so the month arguments 1 and 3 here stand for the second
        // and fourth months; the wheels cannot go outside this range.
        startDate.set(1970, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2019, 3, 1);
        pvCustomTime = new TimePickerBuilder(context, (date, v) -> tv_birthday_txt.setText(getTime(date)))
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .setLayoutRes(R.layout.pickerview_custom_birthday, v -> {
                    TextView tv_finish = v.findViewById(R.id.tv_finish);
                    TextView tv_cancel = v.findViewById(R.id.tv_cancel);
                    tv_finish.setOnClickListener(view -> {
                        pvCustomTime.returnData();
                        pvCustomTime.dismiss();
                    });
                    tv_cancel.setOnClickListener(view -> pvCustomTime.dismiss());
                })
                .setLineSpacingMultiplier(2.5f)
                .setDividerColor(Color.parseColor("#3db2a3"))
                .isCenterLabel(false)
                .isDialog(true)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setContentTextSize(12)
                .build();

        pvCustomTime.show();
    }

    /**
     * Formats in the default time zone, after logging the selected time in milliseconds.
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示、
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
