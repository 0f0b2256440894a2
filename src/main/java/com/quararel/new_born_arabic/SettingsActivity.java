/*
 * Builds the settings screen: a toolbar in the current theme colour, one tappable swatch for each
 * entry of the theme_colors array, and a row that opens AboutActivity. A swatch tap writes the
 * colour and its style to SettingsPrefs and AppConfig, then clears the task and starts
 * MainActivity afresh, so every screen is recreated in the new theme.
 */
package com.quararel.new_born_arabic;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;
import com.quararel.util.SettingsPrefs;

/**
 * Lets the user pick the theme colour, which is saved and applied to every screen by restarting
 * the app's main screen, and opens the about screen.
 */
public class SettingsActivity extends AppCompatActivity {

    AppHelper adHelper;
    Toolbar toolbar;
    SettingsPrefs settingsPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme has to come before setContentView, since only views inflated after it take the
        // style.
        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.activity_settings);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.settings));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(AppConfig.themeColor);

        settingsPrefs = new SettingsPrefs(this);
        adHelper = new AppHelper(this);
        adHelper.applyRtlLayout(getWindow());

        // One swatch a theme colour, sharing the room above the about row; a tap saves it and
        // restarts the screens with its theme.
        LinearLayout colorsLayout = findViewById(R.id.ll_colors);
        for (final int color : getResources().getIntArray(R.array.theme_colors)) {
            View swatch = new View(this);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // themeStyle is read only after applyThemeFromColor has run, so the style
                    // saved is the one that call left in AppConfig.
                    settingsPrefs.setColor(color);
                    AppConfig.themeColor = color;
                    adHelper.applyThemeFromColor();
                    settingsPrefs.setTheme(AppConfig.themeStyle);

                    Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK ends every activity in the task, this one included,
                    // so no screen in the old theme stays on the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            // Height 0 with weight 1 gives each swatch an equal share of the layout's height; with
            // five colours, each takes a fifth.
            colorsLayout.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }

        findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, AboutActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back key, and returning true stops the event here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
