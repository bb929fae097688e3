/*
 * Lists Sales entries in a dialog as wide as the window and half the display's height, or shows
 * li_wnr when there are none. The constructor casts its context to Activity, so it must be built
 * with an Activity context. The list must be supplied through setSalesList before the dialog is
 * first shown, because onCreate reads it only once. Only the close icon dismisses it.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvefen.qy.R;
import com.telvefen.qy.adapter.SalesPromotionAdapter;
import com.telvefen.qy.bean.Sales;
import com.telvefen.qy.whs.BaseDialog;

import java.util.List;

public class SalesPromotionDialog extends BaseDialog {

    private List<Sales> salesList;
    /**
     * Kept from the constructor cast and later used as the context for the RecyclerView's layout
     * manager.
     */
    private Activity activity;
    private RecyclerView rc_sales_promotion;
    private LinearLayout li_wnr;

    public void setSalesList(List<Sales> salesList) {
        this.salesList = salesList;
    }

    public SalesPromotionDialog(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Half the default display's pixel height. For example, 1600 pixels gives a dialog 800
        // pixels tall, and this is applied before super.onCreate runs.
        lp.height = wm.getDefaultDisplay().getHeight() / 2;
        getWindow().setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sales_promotion);
        rc_sales_promotion = findViewById(R.id.rc_sales_promotion);
        li_wnr = findViewById(R.id.li_wnr);
        rc_sales_promotion.setLayoutManager(new LinearLayoutManager(activity));
        // When the list is null or empty, the RecyclerView gets no adapter and li_wnr is made
        // visible.
        if (salesList != null && salesList.size() > 0) {
            rc_sales_promotion.setAdapter(new SalesPromotionAdapter(salesList));
        } else {
            li_wnr.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }


}
