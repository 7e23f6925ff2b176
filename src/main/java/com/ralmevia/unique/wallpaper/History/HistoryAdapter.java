/*
 * Binds each HistoryItem to a history_item row with its amount, mobile, pay time and a coloured
 * paid or pending label. The list is held by reference, so the row count is its current size
 * whenever RecyclerView asks.
 */
package com.ralmevia.unique.wallpaper.History;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmevia.unique.wallpaper.R;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    private List<HistoryItem> items;

    /**
     * Holds the four text views of one row so that binding needs no lookups. pointsText shows the
     * item's mobile value.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText;
        public TextView pointsText;
        public TextView statusText;
        public TextView timeText;

        public ViewHolder(View view) {
            super(view);
            amountText = (TextView) view.findViewById(R.id.txt_amount);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            pointsText = (TextView) view.findViewById(R.id.txt_points);
            statusText = (TextView) view.findViewById(R.id.txt_status);
        }
    }

    /**
     * Keeps the list reference, not a copy; the context is only used to inflate rows.
     */
    public HistoryAdapter(Context context, List<HistoryItem> list) {
        this.context = context;
        items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint({"ResourceAsColor"})
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        HistoryItem item = items.get(i);
        viewHolder.amountText.setText(item.getAmount());
        // String.valueOf turns a null mobile or pay time into the text "null".
        viewHolder.pointsText.setText(String.valueOf(item.getMobile()));
        viewHolder.timeText.setText(String.valueOf(item.getPayDatetime()));
        // Only status "1" shows as Paid, in green. Anything else, null included, shows pending in
        // red. Both branches set the text and the colour, so a recycled row never keeps the
        // previous row's colour.
        if (String.valueOf(item.getStatus()).equals("1")) {
            viewHolder.statusText.setText("Paid");
            viewHolder.statusText.setTextColor(Color.GREEN);
            return;
        }
        viewHolder.statusText.setText("pending");
        viewHolder.statusText.setTextColor(Color.RED);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false, so RecyclerView adds the row itself while the parent's
        // layout params still apply.
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.history_item, viewGroup, false));
    }
}
