/*
 * Loads how long each app was used and lists the results in a RecyclerView, with a progress bar
 * shown until they arrive. getApp chains two tasks: the UsageDaily result of UsageDailyTask goes
 * to a new UsedTimeTask, whose list is appended to timeUsedArrayList and pushed to the adapter.
 * The same callback hides the progress bar. The constructor runs init before getApp, so the list,
 * the adapter and the views exist before any result comes back.
 */
package com.valmeren.bluetoothbattery.ui.fragments.phone;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlevio.battery.saver.R;
import com.valmeren.bluetoothbattery.adapters.TimeUsageAppAdapter;
import com.valmeren.bluetoothbattery.models.TimeUsed;
import com.valmeren.bluetoothbattery.models.UsageDaily;
import com.valmeren.bluetoothbattery.task.UsageDailyTask;
import com.valmeren.bluetoothbattery.task.UsedTimeTask;
import com.valmeren.bluetoothbattery.ui.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimeUsedApp {

    private static final String TAG = "TimeUsedApp";
    private static final SimpleDateFormat sim = new SimpleDateFormat("dd/MM/yyyy");


    private View view;
    private RecyclerView rcvTimeUsedApp;
    private TimeUsageAppAdapter timeUsageAppAdapter;
    /**
     * The adapter is built on this same list instance, and getApp refills the list rather than
     * replacing it.
     */
    private ArrayList<TimeUsed> timeUsedArrayList;
    private Context context;
    private ProgressBar progressBar;

    public TimeUsedApp(View view, Context context) {
        this.context = context;
        this.view = view;
        init();
        getApp();
    }

    private void init() {
        timeUsedArrayList = new ArrayList<>();

        rcvTimeUsedApp = view.findViewById(R.id.rcv_runtime_app);
        rcvTimeUsedApp.setNestedScrollingEnabled(false);

        progressBar = view.findViewById(R.id.progress_bar_load_app_usage);

        progressBar.setVisibility(View.VISIBLE);

        timeUsageAppAdapter = new TimeUsageAppAdapter(timeUsedArrayList, MainActivity.mainActivity);

        rcvTimeUsedApp.setLayoutManager(new LinearLayoutManager(MainActivity.mainActivity));
        rcvTimeUsedApp.setAdapter(timeUsageAppAdapter);

    }

    public void getApp(){
        timeUsedArrayList.clear();
        UsageDailyTask usageDailyTask = new UsageDailyTask(context, new UsageDailyTask.OnLoadUsageDaily() {
            @Override
            public void onLoadFinish(UsageDaily usageDaily) {
                // The second task is created only inside the first task's callback, so it receives
                // the UsageDaily that this callback delivers.
                UsedTimeTask usedTimeTask = new UsedTimeTask(usageDaily, context, new UsedTimeTask.OnLoad() {
                    @Override
                    public void onLoadFinish(ArrayList<TimeUsed> timeUsed) {
                        // The bar made visible in init stays up until this callback runs.
                        progressBar.setVisibility(View.GONE);
                        timeUsedArrayList.addAll(timeUsed);
                        timeUsageAppAdapter.updateAdapter(timeUsedArrayList);
                    }
                });
                usedTimeTask.execute();
            }
        });

        usageDailyTask.execute();
    }


}
