/*
 * Popup menu inflated from menu_specialty with the PopTopAnim style, a transparent background and
 * wrap-content size. Taps on li_message and li_wish start an activity from the host Activity and
 * then close the popup. li_shopping closes the popup and finishes the host Activity.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.MessageActivity;
import com.telvefen.qy.activity.WishListActivity;

public class SpecialtyMenuPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;

    public SpecialtyMenuPopupWindow(Context context) {
        super(context, null, R.style.PopTopAnim);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.menu_specialty, null);
        setContentView(view);
        // The view is inflated through the constructor's context, so this cast requires that
        // context to be an Activity.
        activity = (Activity) view.getContext();
        // A background, even a fully transparent one, together with focusability lets the popup
        // take the back key and touches outside its bounds.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.li_message).setOnClickListener(this);
        view.findViewById(R.id.li_home).setOnClickListener(this);
        view.findViewById(R.id.li_shopping).setOnClickListener(this);
        view.findViewById(R.id.li_wish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_message:
                activity.startActivity(new Intent(activity, MessageActivity.class));
                dismiss();
                break;
            case R.id.li_shopping:
                // The popup is dismissed before its host Activity is finished.
                dismiss();
                activity.finish();
                break;
            case R.id.li_wish:
                activity.startActivity(new Intent(activity, WishListActivity.class));
                dismiss();
                break;
        }
    }
}
