/*
 * Lists the locally stored browse history in a RecyclerView and lets the user clear it. The rows
 * are read once from LitePal in onCreate. If any rows exist, they are handed to the adapter and
 * the clear button asks for confirmation through a dialog before deleting. Either the list or the
 * empty-state layout li_wjl is visible, never both, and clearing switches from the first to the
 * second.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.RecentVisitAdapter;
import com.telvefen.qy.litepal.BrowsHistory;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

import java.util.List;

import org.litepal.LitePal;

public class RecentVisitActivity extends BaseActivity {

    private RecyclerView rc_recent_visit;

    private TextView tv_history_clear;

    private LinearLayout li_wjl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_recent_visit);
        //解决软键盘界面不响应问题
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Passes the screen title to the base activity's init.
        init("最近访问");

        li_wjl = findViewById(R.id.li_wjl);
        tv_history_clear = findViewById(R.id.tv_history_clear);
        rc_recent_visit = findViewById(R.id.rc_recent_visit);
        rc_recent_visit.setLayoutManager(new LinearLayoutManager(this));
        final List<BrowsHistory> list = LitePal.findAll(BrowsHistory.class);
        // The clear listener is only attached when rows exist. With none, the empty-state layout
        // is shown and the clear button is hidden.
        if (list.size() > 0){
            final RecentVisitAdapter adapter = new RecentVisitAdapter(this, list);
            rc_recent_visit.setAdapter(adapter);
            tv_history_clear.setOnClickListener(v -> {
                RoundDialog dialog = new RoundDialog(this);
                dialog.setContent("清空访问记录？");
                dialog.show();
                dialog.setOnClickListener(() -> {
                    // The database rows are deleted before the in-memory list is emptied and the
                    // adapter is told.
                    LitePal.deleteAll(BrowsHistory.class);
                    list.clear();
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Applies the same visibility state as the empty branch below, so the screen
                    // looks as if it had opened with no history.
                    rc_recent_visit.setVisibility(View.GONE);
                    li_wjl.setVisibility(View.VISIBLE);
                    tv_history_clear.setVisibility(View.GONE);
                });
            });
        }else {
            rc_recent_visit.setVisibility(View.GONE);
            tv_history_clear.setVisibility(View.GONE);
            li_wjl.setVisibility(View.VISIBLE);
        }
    }
}
