/*
 * Menu dialog that closes on any tap and, for three of its entries, then starts an activity from
 * the context given to the constructor. li_home and li_shop both open MainActivity. li_wish opens
 * WishListActivity, li_historic opens RecentVisitActivity, and tv_dismiss only closes the menu.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.activity.RecentVisitActivity;
import com.telvefen.qy.activity.WishListActivity;
import com.telvefen.qy.whs.BaseDialog;

public class SpecialtyMenuPopupDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so that onClick can start activities from the same context the dialog was built with.
     */
    private Context context;

    public SpecialtyMenuPopupDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_specialty_menu);
        findViewById(R.id.li_home).setOnClickListener(this);
        findViewById(R.id.li_wish).setOnClickListener(this);
        findViewById(R.id.li_shop).setOnClickListener(this);
        findViewById(R.id.li_historic).setOnClickListener(this);
        findViewById(R.id.tv_dismiss).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Dismissing first makes every registered view close the menu, including those that start
        // no activity.
        dismiss();
        switch (view.getId()) {
            // The two cases share one branch, so both entries open MainActivity.
            case R.id.li_home:
            case R.id.li_shop:
                context.startActivity(new Intent(context, MainActivity.class));
                break;
            case R.id.li_wish:
                context.startActivity(new Intent(context, WishListActivity.class));
                break;
            case R.id.li_historic:
                context.startActivity(new Intent(context, RecentVisitActivity.class));
                break;
            default:
                break;
        }
    }

}
