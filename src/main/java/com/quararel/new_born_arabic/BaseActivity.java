/*
 * Shared shell for drawer-based screens. It applies the saved theme and toolbar colour, inflates a
 * base layout with a toolbar, a drawer and a navigation view, and wires a toggle so the toolbar
 * icon opens and closes the drawer. Subclasses call super.onCreate first and then inflate their
 * own content into the base layout. They rely on the fields set here: toolbar, drawerLayout,
 * fragmentManager, navigationView and adHelper.
 */
package com.quararel.new_born_arabic;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.quararel.util.AppConfig;
import com.quararel.util.AppHelper;

public class BaseActivity extends AppCompatActivity {

    FragmentManager fragmentManager;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Toolbar toolbar;
    AppHelper adHelper;
    public NavigationView navigationView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(AppConfig.themeStyle);
        setContentView(R.layout.activity_base);

        //initialize the toolbar
        toolbar = findViewById(R.id.toolbar_base);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppConfig.themeColor);

        adHelper = new AppHelper(this);
        adHelper.applyRtlLayout(getWindow());

        fragmentManager = getSupportFragmentManager();

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(drawerToggle);
        // Called after the listener is attached so the toolbar icon matches the drawer's current
        // open or closed state.
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
    }
}
