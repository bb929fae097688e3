/*
 * Shows commission income records as a date line plus a sentence. The sentence names the buyer's
 * nickname in bold, then the purchased item, then the amount with 元 appended in bold red. It is
 * built by setting a leading text and appending plain and styled pieces in order, so the styling
 * covers only the nickname and the amount.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.Capitals;

import java.util.List;

public class IncomeDetailsAdapter extends RecyclerView.Adapter<IncomeDetailsAdapter.IncomeDetailsHolder> {

    private List<Capitals> capitalsList;
    private Context mContext;

    public IncomeDetailsAdapter(Context context, List<Capitals> capitalsList) {
        mContext = context;
        this.capitalsList = capitalsList;
    }

    @NonNull
    @Override
    public IncomeDetailsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new IncomeDetailsHolder(LayoutInflater.from(mContext).inflate(R.layout.item_income_details, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull IncomeDetailsHolder incomeDetailsHolder, int i) {
        Capitals capitals = capitalsList.get(i);

        // The span runs from 0 to the full length, so the entire nickname is bold.
        SpannableString nickName = new SpannableString(capitals.nickName);
        nickName.setSpan(incomeDetailsHolder.bold, 0, nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The amount text is the money value followed by 元, so 12.5 becomes 12.5元, and both the
        // colour span and the bold span cover all of it.
        SpannableString money = new SpannableString(capitals.money + "元");
        money.setSpan(incomeDetailsHolder.color, 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        money.setSpan(incomeDetailsHolder.bold, 0, money.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        incomeDetailsHolder.tv_date.setText(capitals.createTime);
        // Start with fresh text so a recycled holder does not keep the previous item's content
        incomeDetailsHolder.tv_content.setText("用户");
        incomeDetailsHolder.tv_content.append(nickName);
        // Plain String pieces carry no spans, so this middle phrase and the trailing 佣金 keep the
        // view's default style.
        incomeDetailsHolder.tv_content.append("通过您发布的视频成功购买" + capitals.buyName + "赚取");
        incomeDetailsHolder.tv_content.append(money);
        incomeDetailsHolder.tv_content.append("佣金");
    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so it must stay non-null from the constructor
        // onward.
        return capitalsList.size();
    }

    /**
     * Each holder creates its own bold and colour span objects once and reuses them on every bind.
     */
    class IncomeDetailsHolder extends RecyclerView.ViewHolder {

        TextView tv_date, tv_content;

        ForegroundColorSpan color;
        StyleSpan bold;

        public IncomeDetailsHolder(@NonNull View itemView) {
            super(itemView);

            tv_content = itemView.findViewById(R.id.tv_content);
            tv_date = itemView.findViewById(R.id.tv_date);

            bold = new StyleSpan(Typeface.BOLD);
            // The hex colour is parsed once per holder instead of once per bind.
            color = new ForegroundColorSpan(Color.parseColor("#F93251"));
        }
    }
}
