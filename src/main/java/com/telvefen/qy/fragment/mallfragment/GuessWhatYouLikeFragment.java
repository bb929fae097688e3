/*
 * Fills a two-column staggered grid of recommended goods from one request made when the view is
 * created. The reply's data.goodsList entries become MallHot objects in the list field, and on the
 * UI thread a null entry is put after the first item before the list goes to a new MallHotAdapter.
 * A failed request or malformed reply leaves the grid with no adapter.
 */
package com.telvefen.qy.fragment.mallfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.MallHotAdapter;
import com.telvefen.qy.gson.MallHot;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城fragment里的猜你喜欢的fragment
 */

public class GuessWhatYouLikeFragment extends Fragment {


    /**
     * Looked up in the host activity's views, not in this fragment's own layout.
     */
    private RecyclerView rc_guess_you_like;
    /**
     * Holds the parsed goods plus the inserted null entry, and is made anew each time the view is
     * created.
     */
    private List<MallHot> list;
    private MallHotAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_what_you_like, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rc_guess_you_like = getActivity().findViewById(R.id.rc_guess_you_like);
        // Two columns laid out vertically, with auto measuring on so the grid measures itself to
        // its content.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        rc_guess_you_like.setHasFixedSize(true);
        rc_guess_you_like.setNestedScrollingEnabled(false);
        rc_guess_you_like.setLayoutManager(layoutManager);
        list = new ArrayList<>();
        // A failure is ignored, so the grid stays empty with no adapter set.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectRecommendGoods(1), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread; a reply that is not JSON or lacks
                // data.goodsList ends in the JSONException branch and nothing is shown.
                String reText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(reText);
                    JSONObject data = jsonObject.getJSONObject("data");
                    final JSONArray goodsList = data.getJSONArray("goodsList");
                    Gson gson = new Gson();
                    // Each goods entry is parsed with Gson from its JSON text and added in server
                    // order.
                    for (int i =0; i < goodsList.length();i++){
                        JSONObject jsonObject1 = goodsList.getJSONObject(i);
                        MallHot mallHot = gson.fromJson(jsonObject1.toString(), MallHot.class);
                        list.add(mallHot);
                    }
                    // The callback runs on a background thread, so the list change and adapter
                    // setup happen on the UI thread, while the fragment still has its screen.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // MallHotAdapter gets a null entry at position 1, right after the
                            // first goods item, so only a list with goods gets it.
                            if (list.size() > 0) list.add(1,null);
                            // Example: goods A, B, C reach the adapter as A, null, B, C; an empty
                            // reply gives the adapter an empty list.
                            adapter = new MallHotAdapter(getContext(), list);
                            rc_guess_you_like.setAdapter(adapter);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        rc_guess_you_like.setNestedScrollingEnabled(false);
    }
}
