/*
 * Builds its view in code as a single centered TextView on white, showing the app name and, on the
 * next line, the version name read from the package manager.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arena.malaysia.R;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(R.string.about_title);
        TextView about = new TextView(getActivity());
        about.setGravity(Gravity.CENTER);
        about.setBackgroundColor(0xFFFFFFFF);
        String version;
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup leaves the version empty instead of failing the screen, and
            // the empty value is still formatted into the version line.
            version = "";
        }
        about.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version));
        return about;
    }
}
