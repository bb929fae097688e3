/*
 * Shows a product's discount entries in a dialog as wide as the window and half the display's
 * height, or an empty-state layout when there are none. The list must be passed through
 * setDiscountStoresList before the dialog is first shown, because onCreate reads it only once,
 * when the dialog is created. A later call to the setter does not change a dialog that is already
 * built. The close icon is the only control that dismisses it.
 */
package com.telvefen.qy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telvefen.qy.R;
import com.telvefen.qy.adapter.DiscountCouponAdapter;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.whs.BaseDialog;

import java.util.List;

public class DiscountCouponDialog extends BaseDialog {

    private RecyclerView rc_discount_coupon;
    public List<ProductDetail.SingleProductDiscountListBean> discountStoresList;
    private LinearLayout li_wkq;

    public void setDiscountStoresList(List<ProductDetail.SingleProductDiscountListBean> discountStoresList) {
        this.discountStoresList = discountStoresList;
    }

    public DiscountCouponDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the window edges
        // rather than stopping at the background's padding.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The height is half the default display's pixel height. For example, a display 1920
        // pixels tall gives a dialog 960 pixels tall.
        lp.height = wm.getDefaultDisplay().getHeight() / 2;
        getWindow().setAttributes(lp);
        setContentView(R.layout.dialog_discount_coupon);
        li_wkq = findViewById(R.id.li_wkq);
        rc_discount_coupon = findViewById(R.id.rc_discount_coupon);
        rc_discount_coupon.setLayoutManager(new LinearLayoutManager(getContext()));
        // If the list is null or empty, no adapter is attached: the RecyclerView is hidden and
        // li_wkq is shown in its place.
        if (discountStoresList != null && discountStoresList.size() > 0) {
            rc_discount_coupon.setAdapter(new DiscountCouponAdapter(getContext(), discountStoresList));
        } else {
            rc_discount_coupon.setVisibility(View.GONE);
            li_wkq.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }
}
