package com.rallalio.videomaterail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.rallalio.videomaterail.ui.collect.CollectFragment;
import com.rallalio.videomaterail.ui.home.HomeFragment;
import com.rallalio.videomaterail.ui.mine.NotificationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndOpensEachTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("首页", nav.getMenu().getItem(0).getTitle().toString());
        assertTrue(current(activity) instanceof HomeFragment);
        nav.setSelectedItemId(R.id.navigation_collect);
        Stub.waitUntil(() -> current(activity) instanceof CollectFragment);
        nav.setSelectedItemId(R.id.navigation_mine);
        Stub.waitUntil(() -> current(activity) instanceof NotificationsFragment);
        nav.setSelectedItemId(R.id.navigation_home);
        Stub.waitUntil(() -> current(activity) instanceof HomeFragment);
    }

    private static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
