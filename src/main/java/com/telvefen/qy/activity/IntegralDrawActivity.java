/*
 * Runs a points lottery on a 3×3 grid whose eight outer cells form a ring, next to a vertical
 * ticker of past winners. onCreate sends two independent requests: one fills the ticker, and the
 * other builds the nine-cell board from six prizes and wires the adapter's click to startDraw.
 * startDraw asks the server for a result and turns the returned prize into a stop step on the
 * ring. startAnim then spins the highlight around the ring, and onAnimationEnd shows a winning or
 * no-prize dialog whose buttons can start another draw. isClick, mLuckNum, mStartLuckPosition and
 * mPrize carry one draw from the network callback into its spin.
 */
package com.telvefen.qy.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.telvefen.qy.R;
import com.telvefen.qy.fragment.LuckyDrawAdapter;
import com.telvefen.qy.gson.Draw;
import com.telvefen.qy.gson.IntegralTest;
import com.telvefen.qy.gson.Prize;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.ui.UnWinningDialog;
import com.telvefen.qy.ui.WinningDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDrawActivity extends BaseActivity {
    private CircleImageView civ_icon;
    private TextView tv_integral;
    private RecyclerView rc_lucky_draw;
    private List<Prize> prizeList;
    private LuckyDrawAdapter adapter;
    /**
     * Grid position currently lit. It starts at 0, which is also ring step 0, so the first frame
     * of the first spin repaints nothing.
     */
    private int highlighted;
    /**
     * Full laps of eight steps added to every spin before the stop step.
     */
    private int mRepeatCount = 3;
    /**
     * Ring step, 0 to 7, where the next spin stops. It starts at 3, the empty right-middle cell.
     */
    private int mLuckNum = 3;
    /**
     * Ring step the next spin starts from. It is set to the last stop when a spin ends.
     */
    private int mStartLuckPosition = 0;
    /**
     * Maps a ring step to a grid position, clockwise from the top-left: the top row, right-middle
     * 5, the bottom row right to left, then left-middle 3. The centre cell 4 is never on the ring.
     */
    private int[] index = new int[]{0, 1, 2, 5, 8, 7, 6, 3};
    /**
     * The prize of the last draw, which the dialog shows: a goodsId of 0 is no prize.
     */
    private Prize mPrize;
    public volatile boolean isClick = true;//表示是否允许点击
    private ValueAnimator valueAnimator;
    private VerticalTextview winningTicker;
    /**
     * Ticker lines; each winners reply appends to this list.
     */
    private ArrayList<String> titleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_integral_draw);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("积分抽奖");
        winningTicker = findViewById(R.id.text);
        winningTicker.setText(13, 5, Color.parseColor("#3DB2A3"));//设置属性
        winningTicker.setTextStillTime(3000);//设置停留时长间隔
        winningTicker.setAnimTime(300);//设置进入和退出的时间间隔
        winningTicker.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        rc_lucky_draw = findViewById(R.id.rc_lucky_draw);
        // Three columns lay the nine-item prize list out as a 3×3 grid.
        GridLayoutManager manager = new GridLayoutManager(IntegralDrawActivity.this, 3);
        rc_lucky_draw.setLayoutManager(manager);
        UserInfo userInfo = getUserInfo();
        civ_icon = findViewById(R.id.civ_icon);
        tv_integral = findViewById(R.id.tv_integral);
        // Winners-list request; a failure leaves the ticker empty.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectWinning(1), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray luckDrawlogList = data.getJSONArray("luckDrawlogList");
                        Gson gson = new Gson();
                        for (int i = 0; i < luckDrawlogList.length(); i++) {
                            JSONObject drawJson = luckDrawlogList.getJSONObject(i);
                            Draw draw = new Gson().fromJson(drawJson.toString(), Draw.class);
                            // Only luckDrawExplain from each log entry reaches the ticker.
                            titleList.add(draw.luckDrawExplain);
                        }
                        runOnUiThread(() -> {
                            winningTicker.setTextList(titleList);
                            winningTicker.startAutoScroll();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Glide.with(this)
                .load(PDJMHttp.toUrl(userInfo.getInfoIcon()))
                .placeholder(R.mipmap.defaultportrait)
                .dontAnimate()
                .into(civ_icon);
        // Set once here; nothing in this class changes it after a draw.
        tv_integral.setText(String.valueOf(userInfo.getInfoIntegral()));
        // Board request. On isSuc false, a failure or a parse error no adapter is set, so no cell
        // can start a draw.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.getByLuckDraw(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        prizeList = new ArrayList<>();
                    } else {
                        return;
                    }
                    JSONArray data = object.getJSONArray("data");
                    Gson gson = new Gson();
                    // Reads exactly the first six prizes and ignores any others. Fewer than six
                    // makes getJSONObject throw, which leaves the board without an adapter.
                    for (int i = 0; i < 6; i++) {
                        JSONObject prizeJson = data.getJSONObject(i);
                        Prize prize = gson.fromJson(prizeJson.toString(), Prize.class);
                        prizeList.add(prize);
                    }
                    runOnUiThread(() -> {
                        if (prizeList != null && prizeList.size() > 0) {
                            // Three nulls inserted at position 3 fill the middle row and move
                            // prizes 3 to 5 to positions 6 to 8, giving
                            // p0,p1,p2,null,null,null,p3,p4,p5. Cells 3 and 5 are the ring's two
                            // empty stops.
                            prizeList.add(3, null);
                            prizeList.add(3, null);
                            prizeList.add(3, null);
                            adapter = new LuckyDrawAdapter(IntegralDrawActivity.this, prizeList);
                            ((SimpleItemAnimator) rc_lucky_draw.getItemAnimator()).setSupportsChangeAnimations(false);
                            rc_lucky_draw.setAdapter(adapter);
                            // In this class startDraw runs only from here and from the result
                            // dialogs, and both need the board, so prizeList exists before any
                            // draw.
                            adapter.setOnClickListener(() -> {
                                startDraw();
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        winningTicker.stopAutoScroll();
    }

    void startDraw() {
        // One draw at a time: a tap while a draw is asked for or its spin runs sends nothing, so
        // no second draw spends the points or moves the running spin's stop.
        if (!isClick) {
            return;
        }
        isClick = false;
        IntegralTest test = new IntegralTest();
        test.setUseerId(getUserInfo().getLoginId());
        // Each draw costs 20; the same value and the user id go both to luckDraw and, as test, to
        // sendOkHttpGet.
        test.setIntegral(20);
        HttpUtils.INSTANCE.sendOkHttpGet(PDJMHttp.luckDraw(test.getIntegral(), test.getUseerId()), test, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request re-enables drawing without a spin.
                isClick = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject object = new JSONObject(string);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = object.getJSONObject("data");
                        Gson gson = new Gson();
                        // The whole data object is mapped onto Prize, and mPrize keeps it for the
                        // dialog at the spin's end.
                        Prize prize = gson.fromJson(data.toString(), Prize.class);
                        mPrize = prize;
                        // A goodsId of 0 takes the no-prize path. A non-zero goodsId that matches no
                        // cell stops the spin on the empty cell 5, and the dialog still names it.
                        if (prize.goodsId != 0) {
                            // Reset on each winning draw so a stop left by the previous draw never
                            // carries over.
                            mLuckNum = 3;
                            Log.d("666", "prize == " + prize.toString() + ",prizeList == " + prizeList.size());
                            // Null cells are skipped, and the first cell with the same goodsId
                            // wins.
                            for (int i = 0; i < prizeList.size(); i++) {
                                if (prizeList.get(i) != null && prize.goodsId == (prizeList.get(i).goodsId)) {
                                    // mLuckNum is a step on the ring, so map the grid position back through index
                                    for (int step = 0; step < index.length; step++) {
                                        if (index[step] == i) {
                                            // Example: a prize at grid position 7 has index[5] ==
                                            // 7, so mLuckNum becomes 5; position 6 gives 6, and
                                            // positions 0 to 2 give themselves.
                                            mLuckNum = step;
                                            break;
                                        }
                                    }
                                    Log.d("666", "mLuckNum == " + mLuckNum);
                                    break;
                                }
                            }
                        } else {
                            // With no prize the stop alternates between step 3 (cell 5) and step 7
                            // (cell 3), the two empty ring cells. Any other earlier stop gives 3.
                            mLuckNum = (mLuckNum == 3) ? 7 : 3;
                        }
                        // isClick stays false until the spin ends.
                        runOnUiThread(() -> {
                            startAnim();
                        });

                    } else {
                        // An isSuc of false ends the draw without a spin, as does a JSON error
                        // below.
                        isClick = true;
                    }
                } catch (JSONException e) {
                    isClick = true;
                    e.printStackTrace();
                }
            }
        });
    }

    public void startAnim() {
        // Counts from the last stop to three laps past the new stop over 5000 ms. Example: from
        // step 0 to stop 5 the values run 0 to 29, and 29 % 8 = 5 lands on index[5] = 7. A later
        // draw from 5 to stop 2 runs 5 to 26, which is 21 steps.
        valueAnimator = ValueAnimator.ofInt(mStartLuckPosition, mRepeatCount * 8 + mLuckNum).setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int result = (int) animation.getAnimatedValue();
                // Reduces the running count to a ring step, then maps that step to its grid
                // position.
                result = result % 8;
                int cell = index[result];
                // Many frames share one value, so cells are repainted only when the lit cell
                // moves.
                if (highlighted != cell) {
                    // Both the previous and the new cell are rebound with payload "a", and
                    // setPosition gives the adapter the cell to light.
                    adapter.notifyItemChanged(highlighted, "a");
                    highlighted = cell;
                    adapter.setPosition(cell);
                    adapter.notifyItemChanged(cell, "a");
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // For a draw that spun, this is the only place drawing is re-enabled, so a dialog
                // button's startDraw passes the guard.
                isClick = true;
                // The next spin starts where this one stopped, so the highlight does not jump.
                // Because mLuckNum is below 8, the start stays within one lap.
                mStartLuckPosition = mLuckNum;
                Log.d("666", "size == " + index.length);
                Log.d("666", "mLuckNum == " + mLuckNum);
                // The draw's own prize decides the dialog, also when it is on no cell of the board.
                if (mPrize.goodsId != 0) {
                    Log.d("666", "抽奖结果 == " + mPrize.luckDrawName);
                    WinningDialog dialog = new WinningDialog(IntegralDrawActivity.this);
                    dialog.setPrize(mPrize);
                    dialog.show();
                    dialog.setOnClickListener(new WinningDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            startDraw();
                        }

                        @Override
                        public void onMyPrizeClick() {
                            startActivity(new Intent(IntegralDrawActivity.this, MyPrizeActivity.class));
                        }
                    });
                } else {
                    Log.d("666", "谢谢惠顾");
                    UnWinningDialog dialog = new UnWinningDialog(IntegralDrawActivity.this);
                    dialog.show();
                    dialog.setOnClickListener(() -> {
                        startDraw();
                    });
                }
            }
        });
        valueAnimator.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops a spin that is still running when the screen closes, so no further frame updates
        // reach the adapter.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
    }
}
