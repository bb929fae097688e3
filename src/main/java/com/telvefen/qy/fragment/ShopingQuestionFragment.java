/*
 * Shows a fixed list of help questions, one line per entry of the shoping_questions string array,
 * in the platform's single-line list item.
 */
package com.telvefen.qy.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvefen.qy.R;

/**
 * A help page: the common questions about shopping and tickets.
 */
public class ShopingQuestionFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, because it is cast and returned as the fragment's
        // whole view.
        ListView view = (ListView) inflater.inflate(R.layout.fragment_shoping_question, container, false);
        view.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.shoping_questions)));
        return view;
    }
}
