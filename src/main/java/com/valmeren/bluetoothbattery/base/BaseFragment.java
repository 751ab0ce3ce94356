/*
 * Inflates the subclass layout, keeps it in the view field, then calls bindViews before the
 * subclass's two-argument onCreateView, so widgets are found before setup code uses them.
 */
package com.valmeren.bluetoothbattery.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base Fragment có chức năng như AppCompatActivity của app
 *
 */

public abstract class BaseFragment extends Fragment {

    protected View view;

    protected abstract void onCreateView(View view, Bundle savedInstanceState);

    protected abstract void bindViews();

    protected abstract int getLayoutResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutResource(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews();
        onCreateView(view, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int resId) {
        // Lookups go through the stored root view, so they work only after onCreateView has run; a
        // wrong expected type fails with ClassCastException at the caller's assignment.
        return (T) view.findViewById(resId);
    }
}
