package com.calteno.vinit.etixjjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import com.calteno.vinit.etixjjc.activity.MainActivity;
import com.calteno.vinit.etixjjc.fragment.HelpFragment;
import com.calteno.vinit.etixjjc.fragment.HomeFragment;
import com.calteno.vinit.etixjjc.fragment.RegisterFragment;
import com.calteno.vinit.etixjjc.fragment.TicketFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndItsMenuShowsEachScreen() {
        MainActivity activity = launch();
        assertEquals(HomeFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());

        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        String[] titles = {"Home", "Ticket", "Register", "Help"};
        Class<?>[] screens = {HomeFragment.class, TicketFragment.class, RegisterFragment.class, HelpFragment.class};
        assertEquals(titles.length, menu.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], menu.getItem(i).getTitle().toString());
            activity.onOptionsItemSelected(menu.getItem(i));
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(screens[i], shown.getClass());
            assertNotNull(shown.getView());
        }
    }
}
