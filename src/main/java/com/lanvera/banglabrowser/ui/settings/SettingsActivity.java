/*
 * Shows switches bound to boolean preferences, and a button for the default-browser check. Each
 * switch reads its stored value on creation and writes every toggle straight back to
 * PreferenceStore, so the change holds for whichever code reads that key next.
 */
package com.lanvera.banglabrowser.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvera.banglabrowser.R;
import com.lanvera.util.common.PreferenceStore;

/**
 * Switches for the preferences BrowserWebViewClient reads, and the default-browser check.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Set while the default-browser check runs; BrowserActivity reads it when default_browser_link
     * comes back to it.
     */
    public static boolean defaultBrowserCheck = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        bindSwitch(R.id.settings_save_password, "save_password_key");
        bindSwitch(R.id.settings_auto_sign_in, "auto_sign_in");
        bindSwitch(R.id.settings_ad_block, "ad_block");

        findViewById(R.id.settings_default_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is raised before startActivity, so it is already true when
                // BrowserActivity receives the link.
                defaultBrowserCheck = true;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.default_browser_link))));
            }
        });
    }

    private void bindSwitch(int id, final String key) {
        SwitchCompat switchView = findViewById(id);
        // The stored value is applied before the listener is attached, so loading it doesn't fire
        // onCheckedChanged and write the same value back.
        switchView.setChecked(PreferenceStore.getBoolean(key));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceStore.putBoolean(key, isChecked);
            }
        });
    }
}
