/*
 * Shows the railway ticket layout and adds no data loading or listeners beyond what the base
 * activity does.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;

import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseActivity;

public class RailwayTicketActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_railway_ticket);
    }
}
