/*
 * Checks a first launch under Robolectric. The manifest must declare a launcher activity, and the
 * splash must wait exactly two seconds before starting the walkthrough. Tapping the forward arrow
 * on the walkthrough's last page must then start login and leave the walkthrough flag set.
 */
package com.evvario.allyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evvario.allyhealth.activities.BnWalkActivity;
import com.evvario.allyhealth.activities.LoginActivity;
import com.evvario.allyhealth.activities.SplashActivity;
import com.evvario.allyhealth.utils.AppPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher routes a fresh install to the walkthrough, whose last page leads to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Fails unless some activity of this package answers MAIN/LAUNCHER, then aims the same intent
     * explicitly at the splash, so buildActivity receives it as a launcher tap would deliver it.
     */
    private static Intent launcher() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent resolved = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty() ? null : intent;
        assertNotNull("no launcher activity in the manifest", resolved);
        return intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    @Test
    public void freshInstallShowsTheWalkthroughAndItsLastPageLeadsToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // At 1999 ms no activity has started and one more millisecond starts one, which pins the
        // delay at 2000 ms; peek leaves the queue intact, while get consumes it.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BnWalkActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BnWalkActivity> walk = Robolectric.buildActivity(BnWalkActivity.class, next).setup();
        ViewPager pager = walk.get().findViewById(R.id.my_pager);
        // Three pages, so index 2 is the last.
        assertEquals(3, pager.getAdapter().getCount());
        ImageView forward = walk.get().findViewById(R.id.iv_forward_arrow);
        pager.setCurrentItem(2);
        // Idling runs the pager's page-change work that shows the arrow.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, forward.getVisibility());
        forward.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(walk.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new AppPreferences(walk.get()).getWalkThrough());
    }
}
