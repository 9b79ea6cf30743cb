package com.calteno.vinit.etixjjc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.calteno.vinit.etixjjc.R;
import com.calteno.vinit.etixjjc.fragment.HelpFragment;
import com.calteno.vinit.etixjjc.fragment.HomeFragment;
import com.calteno.vinit.etixjjc.fragment.RegisterFragment;
import com.calteno.vinit.etixjjc.fragment.TicketFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_home:
                showFragment(new HomeFragment());
                return true;
            case R.id.nav_ticket:
                showFragment(new TicketFragment());
                return true;
            case R.id.nav_register:
                showFragment(new RegisterFragment());
                return true;
            case R.id.nav_help:
                showFragment(new HelpFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }
}
