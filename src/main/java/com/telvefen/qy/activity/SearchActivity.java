/*
 * Keeps a local search history in LitePal and starts searches from it. onResume reloads every
 * stored HistorySearch into historyList, which was given to the adapter, so the newest saved word
 * sits in row 0. search can be reached from the keyboard's search key or from a history tap. It
 * checks the word and the login, stores an unseen word both in the database and at the head of the
 * list, then passes it on as the "key" extra.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.HistorySearchAdapter;
import com.telvefen.qy.litepal.HistorySearch;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The search box: shows the words searched before, newest first; a typed or tapped word is kept in
 * the history and opens SearchHomeActivity, which searches it in four tabs (videos, goods, guides,
 * users). The results need a logged-in user.
 */
public class SearchActivity extends BaseActivity {
    private EditText et_search;
    private View li_history;
    private final List<HistorySearch> historyList = new ArrayList<>();
    private HistorySearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_search);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        et_search = findViewById(R.id.et_search);
        li_history = findViewById(R.id.li_history);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        RecyclerView rc_history = findViewById(R.id.rc_history);
        rc_history.setLayoutManager(new FlexboxLayoutManager(this));
        adapter = new HistorySearchAdapter(historyList);
        adapter.setOnItemClickListener(this::search);
        rc_history.setAdapter(adapter);
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action starts a search; returning true consumes it, and
            // other actions fall through to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(et_search.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        historyList.clear();
        List<HistorySearch> saved = LitePal.findAll(HistorySearch.class);
        // Walks backwards, so stored rows [a, b, c] show on screen as [c, b, a].
        for (int i = saved.size() - 1; i >= 0; i--) {
            historyList.add(saved.get(i));
        }
        adapter.notifyDataSetChanged();
        // The history block hides when nothing is stored.
        li_history.setVisibility(historyList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void search(String key) {
        // Empty input stops here with a toast; the keyboard path trims first, so input of only
        // spaces counts as empty.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.showShort(this, "请输入搜索内容");
            return;
        }
        // Without a logged-in user the login page opens instead, and the word is neither saved nor
        // searched, so the user must search again after logging in.
        if (getUserInfo() == null) {
            startActivityForResult(new Intent(this, LoginActivity.class), 546);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
            return;
        }
        // A word already in the list is not stored twice and keeps its old position rather than
        // moving to the top.
        boolean saved = false;
        for (HistorySearch historySearch : historyList) {
            if (key.equals(historySearch.getContent())) {
                saved = true;
            }
        }
        if (!saved) {
            HistorySearch historySearch = new HistorySearch();
            historySearch.setContent(key);
            historySearch.save();
            historyList.add(0, historySearch);
            adapter.notifyItemInserted(0);
        }
        et_search.setText(key);
        Intent intent = new Intent(this, SearchHomeActivity.class);
        intent.putExtra("key", key);
        startActivity(intent);
    }
}
