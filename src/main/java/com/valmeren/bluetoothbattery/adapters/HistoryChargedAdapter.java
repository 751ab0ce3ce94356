/*
 * Feeds a RecyclerView with ChargingHistory entries using two row layouts. getItemViewType sends
 * any entry whose startTime is the marker "start" to the last-row layout and all other entries to
 * the normal layout. onCreateViewHolder inflates the matching holder, and onBindViewHolder
 * dispatches on the holder class. Normal rows show the time range and the percentage range; the
 * marker row shows "Now:" followed by its startPercent. Divider visibility is set on every bind so
 * that recycled rows do not keep a stale state.
 */
package com.valmeren.bluetoothbattery.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.models.ChargingHistory;

import java.util.ArrayList;

public class HistoryChargedAdapter extends RecyclerView.Adapter {
    /**
     * The view type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int ITEM_TYPE = 1;
    private static final int LAST_TYPE = 2;

    private ArrayList<ChargingHistory> chargingHistoryArrayList;
    private Context context;

    public HistoryChargedAdapter(ArrayList<ChargingHistory> chargingHistoryArrayList, Context context) {
        this.chargingHistoryArrayList = chargingHistoryArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only ever returns ITEM_TYPE or LAST_TYPE, so each created holder matches
        // one of these two branches.
        if (viewType == ITEM_TYPE) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_history_charge, parent, false));
        } else if (viewType == LAST_TYPE) {
            return new LastItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_last_history_charge, parent, false));
        }
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class, rather than the position, decides how a row is filled, so each
        // layout's fields are always set on a holder of the matching type.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ChargingHistory item = chargingHistoryArrayList.get(position);
            // For example, times 10:00 and 11:30 with percents 20 and 80 give "10:00 -- 11:30" and
            // "20% -- 80%".
            itemViewHolder.tvTime.setText(item.getStartTime() + " -- " + item.getEndTime());
            itemViewHolder.tvPercent.setText(item.getStartPercent() + "% -- " + item.getEndPercent() + "%");
            // A true isShowLine hides the divider and a false value shows it. Both cases are set
            // because holders are recycled.
            if (item.isShowLine()) {
                itemViewHolder.line.setVisibility(View.GONE);
            } else {
                itemViewHolder.line.setVisibility(View.VISIBLE);
            }


        } else if (holder instanceof LastItemViewHolder) {
            LastItemViewHolder lastItemViewHolder = (LastItemViewHolder) holder;
            // The marker entry reuses startPercent as the current level, so a value of 45 is shown
            // as "Now: 45%".
            lastItemViewHolder.tvPercent.setText("Now: " + chargingHistoryArrayList.get(position).getStartPercent() + "%");
            // The divider is hidden when this row is the only entry in the list. Both branches are
            // set because holders are recycled.
            if (chargingHistoryArrayList.size() <= 1) {
                lastItemViewHolder.line.setVisibility(View.GONE);
            } else {
                lastItemViewHolder.line.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Matching on the exact string "start" is what selects the marker layout. getStartTime
        // must not be null here, or equals would throw.
        return chargingHistoryArrayList.get(position).getStartTime().equals("start") ? LAST_TYPE : ITEM_TYPE;
    }

    @Override
    public int getItemCount() {
        return chargingHistoryArrayList.size();
    }


    /**
     * Holds the views of a completed charging session row: the time range, the percentage range
     * and the bottom divider.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime, tvPercent;
        private View line;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            line = itemView.findViewById(R.id.bottom_line);
        }
    }


    /**
     * Holds the views of the marker row, which has only a percentage text and a divider and no
     * time field.
     */
    public class LastItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPercent;
        private View line;

        public LastItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPercent = itemView.findViewById(R.id.tv_percent);
            line = itemView.findViewById(R.id.bottom_line);
        }
    }

}
