package com.evvario.allyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.evvario.allyhealth.activities.BnWalkActivity;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.activities.LoginActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * A phone of 360 by 740 dp, from the launcher by touch: the walkthrough, login, each of the
 * dashboard's tabs and a tile's page. On each screen every control that is shown has a size, can be
 * brought onto the screen, and takes a touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class SmallPhoneWalkTest {

    private final List<String> faults = new ArrayList<>();

    @Test
    public void eachControlWithinThreeTouchesOfTheStartIsShownAndTakesATouch() throws Exception {
        StandIn.start();
        new AppPreferences(RuntimeEnvironment.getApplication()).setWalkThrough(false);
        BnWalkActivity walk = Robolectric.buildActivity(BnWalkActivity.class, StandIn.launch()).setup().get();
        checkControls(walk);
        TabLayout dots = walk.findViewById(R.id.tabDots);
        touch(walk, ((ViewGroup) dots.getChildAt(0)).getChildAt(2));
        assertEquals(2, ((ViewPager) walk.findViewById(R.id.my_pager)).getCurrentItem());
        checkControls(walk);
        touch(walk, walk.findViewById(R.id.iv_forward_arrow));
        Intent next = shadowOf(walk).getNextStartedActivity();
        assertNotNull("the forward arrow took no touch", next);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        checkControls(login);
        ((EditText) login.findViewById(R.id.email)).setText("jane.doe");
        ((EditText) login.findViewById(R.id.password)).setText("Sunrise#2024");
        touch(login, login.findViewById(R.id.login));
        DashboardActivity dashboard = StandIn.openDashboard(login);

        BottomNavigationView tabs = dashboard.getBottomNavigation();
        Menu menu = tabs.getMenu();
        for (int i = menu.size() - 1; i >= 0; i--) {
            int id = menu.getItem(i).getItemId();
            touch(dashboard, tabs.findViewById(id));
            assertTrue("tab " + id + " took no touch", StandIn.await(() -> tabs.getSelectedItemId() == id));
            if (i == 0) {
                // The first tab's first tile, as the member sees it on opening the tab.
                touch(dashboard, shownRow(dashboard.getWindow().getDecorView(), "Talk to a Doctor"));
                next = StandIn.nextScreen(dashboard);
                assertNotNull("the tile took no touch", next);
            }
            checkControls(dashboard);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        checkControls(Robolectric.buildActivity(page, next).setup().get());
        assertEquals(List.of(), faults);
    }

    /** The row, on the page that is shown, that shows the text. */
    private static View shownRow(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        Rect shown = new Rect();
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())
                && view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, view.getRootView().getWidth(), view.getRootView().getHeight())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = shownRow(((ViewGroup) view).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** Every shown, enabled control of the screen: a size, on the screen once scrolled to, and pressed by a touch at its centre. */
    private void checkControls(Activity screen) throws InterruptedException {
        StandIn.await(() -> true);
        check(screen, screen.getWindow().getDecorView());
    }

    private void check(Activity screen, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.isEnabled() && (view instanceof EditText || view.isClickable() && view.hasOnClickListeners())) {
            String name = screen.getClass().getSimpleName() + " " + name(view);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // A view that an answer has just added is laid out at the next frame.
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            if (view.isShown() && (view.getWidth() == 0 || view.getHeight() == 0)) {
                faults.add(name + " is 0 px");
                return;
            }
            Rect shown = onScreen(screen, view);
            if (shown == null) {
                if (!onAnotherPage(view)) {
                    faults.add(name + " is off the screen");
                }
                return;
            }
            if (!pressedByTouch(screen, view, shown)) {
                faults.add(name + " is not reached by a touch at " + shown.centerX() + "," + shown.centerY());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The part of the view that is shown once its scrolling parents have brought it in, or null when none is on the screen. */
    private static Rect onScreen(Activity screen, View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        View root = screen.getWindow().getDecorView();
        return view.getGlobalVisibleRect(shown) && shown.intersect(0, 0, root.getWidth(), root.getHeight()) ? shown : null;
    }

    /** Whether the view stands on a pager's page that is not the one shown. */
    private static boolean onAnotherPage(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        // Menu items carry the code's plain numbers as ids, which name no resource.
        return view.getClass().getSimpleName() + (view.getId() > 0xffff ? " " + view.getResources().getResourceEntryName(view.getId())
                : view.getId() > 0 ? " " + view.getId() : "");
    }

    /** A finger down at the centre of the shown part, held past the tap timeout, then lifted off as a cancel. */
    private static boolean pressedByTouch(Activity screen, View view, Rect shown) {
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + 10, java.util.concurrent.TimeUnit.MILLISECONDS);
        boolean pressed = view.isPressed();
        MotionEvent cancel = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, shown.exactCenterX(), shown.exactCenterY(), 0);
        root.dispatchTouchEvent(cancel);
        return pressed;
    }

    /** A tap at the centre of the view's shown part. */
    private static void touch(Activity screen, View view) throws InterruptedException {
        Rect shown = onScreen(screen, view);
        assertNotNull(name(view) + " is not on the screen", shown);
        View root = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        StandIn.await(() -> true);
    }
}
