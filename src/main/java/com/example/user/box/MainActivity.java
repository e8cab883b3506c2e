/*
 * Hosts the app's screens in one container and switches among four top-level screens from the
 * bottom bar. Each selection builds a fresh fragment, clears every back-stack entry and replaces
 * the container. Deeper screens pushed by the adapters go onto the back stack and are popped by
 * the toolbar's up arrow. Company types are loaded through Manager each time the activity is
 * created.
 */
package com.example.user.box;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.example.user.box.fragments.FormOximaFragment;
import com.example.user.box.fragments.ListFragment;
import com.example.user.box.fragments.MainMenuFragment;
import com.example.user.box.fragments.ProfilFragment;
import com.example.user.box.utils.Manager;

/**
 * Holds every screen in R.id.content. The bottom bar empties the back stack and shows its screen.
 */
public class MainActivity extends AppCompatActivity {

    Manager manager = new Manager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the screen that was shown, so the menu is
        // only added on a fresh start; without the check it would replace the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, new MainMenuFragment()).commit();
        }
        manager.loadCompanyTypes(this);

        BottomNavigationView bottomBar = findViewById(R.id.bottom_navigation);
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                switch (item.getItemId()) {
                    case R.id.bottom_vehicle:
                        fragment = new FormOximaFragment();
                        break;
                    case R.id.bottom_complaints:
                        fragment = new ListFragment();
                        Bundle bundle = new Bundle();
                        // This "parent" value picks which list the ListFragment builds, spelled
                        // exactly as it stands.
                        bundle.putString("parent", "menuMainBotComplainments");
                        fragment.setArguments(bundle);
                        break;
                    case R.id.bottom_profile:
                        fragment = new ProfilFragment();
                        break;
                    default:
                        fragment = new MainMenuFragment();
                        break;
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                // Both calls are queued in order, so the pop runs first; dropping every entry
                // means Back from a tab never returns into screens opened under another tab.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
                // Returning true lets the bar mark the item as selected.
                return true;
            }
        });
    }

    // the up arrow of ListFragment's and ShopFragment's toolbars goes back one screen
    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up press as handled.
        getSupportFragmentManager().popBackStack();
        return true;
    }
}
