/*
 * Text tabs get their string through the fragment arguments, which the framework restores when it
 * re-creates a fragment, and show it in one inflated TextView.
 */
package com.telvefen.qy.activity.fragment.scenic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;

/**
 * An attraction's play guide tab: shows the text it was created with.
 */
public class StrategyFragment extends Fragment {

    public static Fragment newInstance(String message) {
        return withMessage(new StrategyFragment(), message);
    }

    /**
     * Subclasses reuse this, so each factory only picks which instance to make; the text goes
     * under the "message" key that onCreateView reads back.
     */
    static Fragment withMessage(Fragment fragment, String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a TextView for this cast, and getArguments() is non-null only
        // when the fragment was built through withMessage.
        TextView view = (TextView) inflater.inflate(R.layout.fragment_scenic_text, container, false);
        view.setText(getArguments().getString("message"));
        return view;
    }
}
