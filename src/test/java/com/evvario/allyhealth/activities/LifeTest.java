/*
 * Robolectric tests that log in, select one bottom-navigation item and walk the content screens by
 * tapping rows found by their text. Each step reads the Intent the tap started and builds the next
 * screen from it. Every test starts the StandIn server first, so its content is what the screens
 * show, and StandIn.await polls until the asynchronous answers reach the views. The 2000dp-tall
 * screen lets lists lay out more rows at once, so rows further down can be found and tapped.
 */
package com.evvario.allyhealth.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.StandIn;
import com.evvario.allyhealth.activities.powerFlix.ReadMoreArticlesActivity;
import com.evvario.allyhealth.activities.powerFlix.ReadSubArticlesActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The Life tab against the stand-in's content library: modules, categories, article lists and articles. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class LifeTest {

    @Before
    public void startServer() throws Exception {
        // Started before each test, so the login and every content request have a server to answer
        // them.
        StandIn.start();
    }

    /** Taps the row that shows the text and opens the screen it starts. */
    private static <T extends Activity> T open(Activity from, String row, Class<T> screen) throws InterruptedException {
        StandIn.tapRow(from.getWindow().getDecorView(), row);
        Intent next = shadowOf(from).getNextStartedActivity();
        // This fails when the tap started a different screen; when nothing was started, next is
        // null and getComponent() throws instead.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the returned screen has
        // its views ready and reads its extras from the started Intent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theLifeTabOpensACategoryAndAnArticleThatIsSharedAsAPdf() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        // Selects bottom-navigation item 105 first, so the rows tapped next are laid out on the
        // dashboard.
        jane.getBottomNavigation().setSelectedItemId(105);
        ReadSubArticlesActivity parenting = open(jane, "Parenting", ReadSubArticlesActivity.class);
        View list = parenting.findViewById(R.id.rv_sub_articles);
        // The sub-article list fills asynchronously, so the test waits for one known title before
        // tapping a different row.
        assertTrue(StandIn.await(() -> StandIn.withText(list, "Bedtime Routines That Work") != null));

        ReadArticlesActivity article = open(parenting, "Talking With Teens About Screen Time", ReadArticlesActivity.class);
        // The title is set once the article loads; contentEquals compares directly with the
        // CharSequence the TextView holds.
        assertTrue(StandIn.await(() -> "Talking With Teens About Screen Time".contentEquals(article.tvArticleTitle.getText())));
        // The article body is checked in the HTML loaded into webPrintJob, whose content later
        // ends up in the shared PDF.
        assertTrue(shadowOf(article.webPrintJob).getLastLoadDataWithBaseURL().data.contains("Agree on limits together"));
        article.findViewById(R.id.iv_share_pdf).performClick();
        Intent shared = StandIn.nextScreen(article);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("application/pdf", shared.getType());
        try (InputStream pdf = article.getContentResolver().openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // ISO-8859-1 maps every byte to one char, so the binary PDF decodes without loss and
            // both its header and its text can be searched.
            String text = new String(pdf.readAllBytes(), StandardCharsets.ISO_8859_1);
            // "%PDF" is the PDF file header, and the article's sentence must appear among the
            // file's bytes.
            assertTrue(text.startsWith("%PDF") && text.contains("Agree on limits together"));
        }
    }

    @Test
    public void theLibraryShowsEachModulesCategoriesAndAnEmptyCategorySaysSo() throws Exception {
        DashboardActivity jane = StandIn.logIn("jane.doe", "Sunrise#2024");
        jane.getBottomNavigation().setSelectedItemId(105);
        ReadMoreArticlesActivity library = open(jane, "See all", ReadMoreArticlesActivity.class);
        View root = library.getWindow().getDecorView();
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Child Care") != null));
        // At first only the first module's categories are shown, so a category of another module
        // must be absent.
        assertNull(StandIn.withText(root, "Sleep"));

        StandIn.tapRow(root, "Health & Wellness");
        assertTrue(StandIn.await(() -> StandIn.withText(root, "Sleep") != null));
        // Choosing another module replaces the shown categories rather than adding to them.
        assertNull(StandIn.withText(root, "Child Care"));
        open(library, "Sleep", ReadSubArticlesActivity.class);
        // An empty category still opens its screen, and the only sign of it is a toast that
        // appears after the request answers.
        assertTrue(StandIn.await(() -> "No content found.".equals(ShadowToast.getTextOfLatestToast())));
    }
}
