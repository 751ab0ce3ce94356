/*
 * Exposes a MutableLiveData only as read-only LiveData, so observers cannot change it and every
 * write goes through setUpDate.
 */
package com.valmeren.bluetoothbattery.ui.fragments.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Tells the history page to reload. setUpDate must be called on the main thread.
 */
public class UpdateHistoryViewModel extends ViewModel {
    private final MutableLiveData<String> upDate = new MutableLiveData<>();

    public LiveData<String> getUpDate() {
        return upDate;
    }

    public void setUpDate(String value) {
        // Active observers are notified synchronously, and setting the same string again still
        // notifies them.
        upDate.setValue(value);
    }
}
