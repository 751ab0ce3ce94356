/*
 * Fixes the startup order for every screen: the layout is set, the database is opened and closed
 * once, then subclasses run createView, bindViews, init and actions in that order, so view lookups
 * happen before setup and listeners.
 */
package com.valmeren.bluetoothbattery.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valmeren.bluetoothbattery.db.DBManager;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutActivityResource());
        initDb();
        createView(savedInstanceState);
        bindViews();
        init();
        actions();
    }

    private void initDb() {
        DBManager dbManager = new DBManager(this);
        dbManager.openDB();
        dbManager.closeDB();
    }

    protected abstract int getLayoutActivityResource();

    protected abstract void createView(Bundle savedInstanceState);

    protected abstract void bindViews();

    protected abstract void init();

    protected abstract void actions();
}
