/*
 * Shows a prize-won popup: on creation it reads the prize set through setPrize, puts its draw name
 * in the title and loads its goods image through Glide with rounded corners. Two text buttons
 * report to the listener and then dismiss the dialog, and the back view only dismisses it.
 * setPrize and setOnClickListener must both be called before show, since onCreate reads the prize
 * and the buttons call the listener without a check.
 */
package com.telvefen.qy.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.Prize;
import com.telvefen.qy.utils.CornerTransform;
import com.telvefen.qy.utils.PDJMHttp;

public class WinningDialog extends Dialog {
    private TextView tv_my_prize;
    private TextView tv_continue_draw;
    public OnClickListener onClickListener;
    private TextView tv_title;
    private ImageView iv_image;
    private Prize prize;

    public void setPrize(Prize prize) {
        this.prize = prize;
    }

    public WinningDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The transparent window background is set so the default dialog frame does not show
        // behind the layout.
        Window window = getWindow();
        //根布局背景透明处理
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_winning);

        findViewById(R.id.iv_back).setOnClickListener(view -> dismiss());
        tv_my_prize = findViewById(R.id.tv_my_prize);
        tv_continue_draw = findViewById(R.id.tv_continue_draw);

        tv_my_prize.setOnClickListener(v -> {
            onClickListener.onMyPrizeClick();
            dismiss();
        });
        tv_continue_draw.setOnClickListener(v -> {
            onClickListener.onClick();
            dismiss();
        });
        tv_title = findViewById(R.id.tv_title);
        iv_image = findViewById(R.id.iv_image);
        tv_title.setText(prize.luckDrawName);
        // The corner radius is 20dp converted to pixels for this screen's density.
        CornerTransform transformation = new CornerTransform(getContext(), dip2px(getContext(), 20));

        transformation.setExceptCorner(false, false, false, false);

        // skipMemoryCache keeps this bitmap out of Glide's memory cache, so a later showing does
        // not reuse an in-memory copy.
        Glide.with(getContext())
                .load(PDJMHttp.toUrl(prize.goodsUrl))
                .asBitmap()
                .skipMemoryCache(true)
                .transform(transformation)
                .into(iv_image);
    }

    /**
     * Converts dp to whole pixels, adding 0.5 before truncating so the value rounds to nearest:
     * 13dp at density 1.5 gives 19.5 + 0.5 = 20.
     */
    public static int dip2px(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Both callbacks run before the dialog dismisses itself: onMyPrizeClick from tv_my_prize and
     * onClick from tv_continue_draw.
     */
    public interface OnClickListener {
        void onMyPrizeClick();

        void onClick();
    }
}
