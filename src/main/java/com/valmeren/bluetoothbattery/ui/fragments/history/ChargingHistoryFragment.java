/*
 * Shows the charge history list and the total charge count. It takes an update view model scoped
 * to the activity, builds the adapter and loader, then starts a load and observes the view model
 * so that each update starts another. Each load runs on a background thread in HistoryThread, and
 * the rows come back through onCallback, which swaps them into the adapter's list on the UI
 * thread.
 */
package com.valmeren.bluetoothbattery.ui.fragments.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.adapters.HistoryChargedAdapter;
import com.valmeren.bluetoothbattery.base.BaseFragment;
import com.valmeren.bluetoothbattery.models.ChargingHistory;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;
import com.valmeren.bluetoothbattery.ui.fragments.viewmodels.UpdateHistoryViewModel;
import com.valmeren.bluetoothbattery.utils.BatteryUtil;

import java.util.ArrayList;

public class ChargingHistoryFragment extends BaseFragment implements HistoryThread.Callback {

    private TextView tvTotalCharges;
    private RecyclerView rcvHistoryBattery;
    private HistoryChargedAdapter historyChargedAdapter;
    private ArrayList<ChargingHistory> chargingHistoryArrayList;
    /**
     * Scoped to the activity, so any other screen of the same activity that posts to this view
     * model starts a reload here.
     */
    private UpdateHistoryViewModel historyViewModel;
    private HistoryThread historyThread;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_charged_history;
    }

    public static ChargingHistoryFragment newInstance() {
        Bundle args = new Bundle();
        ChargingHistoryFragment fragment = new ChargingHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyViewModel = ViewModelProviders.of(requireActivity()).get(UpdateHistoryViewModel.class);
    }

    @Override
    protected void onCreateView(View view, Bundle savedInstanceState) {
        // init must run first: it creates historyThread, which loadHistory uses, and it hands the
        // list made in bindViews to the adapter.
        init();
        loadHistory();
        onUpdate();
    }

    @Override
    protected void bindViews() {
        chargingHistoryArrayList = new ArrayList<>();
        tvTotalCharges = findViewById(R.id.tv_total_charged);
        rcvHistoryBattery = findViewById(R.id.rcv_history);
    }

    private void init() {
        historyThread = new HistoryThread(MainActivity.mainActivity);
        // The total is read once here; later history updates reload the rows but leave this count
        // as it was.
        tvTotalCharges.setText(BatteryUtil.getTotal() + " times");
        historyChargedAdapter = new HistoryChargedAdapter(chargingHistoryArrayList, MainActivity.mainActivity);
        rcvHistoryBattery.setLayoutManager(new LinearLayoutManager(MainActivity.mainActivity));
        rcvHistoryBattery.setAdapter(historyChargedAdapter);
    }

    private void onUpdate() {
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed;
        // the value it receives is ignored and only triggers a reload.
        historyViewModel.getUpDate().observe(getViewLifecycleOwner(), update -> loadHistory());
    }

    /**
     * Starts a background load whose rows replace the list in onCallback.
     */
    public synchronized void loadHistory() {
        // The lock covers only starting the thread; the load itself runs later, and results from
        // several loads can arrive in any order.
        historyThread.loadHistory(this);
    }

    @Override
    public void onCallback(ArrayList<ChargingHistory> chargingHistoryList) {
        // Runs on the loader thread. The list is replaced and the adapter notified on the UI
        // thread, so loads that overlap show one copy of the rows.
        MainActivity.mainActivity.runOnUiThread(() -> {
            chargingHistoryArrayList.clear();
            chargingHistoryArrayList.addAll(chargingHistoryList);
            historyChargedAdapter.notifyDataSetChanged();
        });
    }
}
