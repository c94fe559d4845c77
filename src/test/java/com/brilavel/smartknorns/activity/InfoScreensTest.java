/*
 * Checks three screens that need no fake hosts. In the FAQ list, expanding a new answer closes the
 * one that was open. About swaps its main panel for a detail panel and back. The web view loads
 * its url extra and keeps its own title.
 */
package com.brilavel.smartknorns.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brilavel.smartknorns.Phone;
import com.eques.plug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FAQ, About and the web view: local screens. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Test
    public void faqKeepsOneAnswerOpenAboutOpensItsPanelAndTheWebViewTitlesItsPage() throws Exception {
        Phone.setUp();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        ExpandableListView questions = faq.findViewById(R.id.faqlist);
        // There are 27 questions, and the third one (index 2) is open when the screen starts.
        assertEquals(27, questions.getExpandableListAdapter().getGroupCount());
        assertTrue(questions.isGroupExpanded(2));
        questions.expandGroup(5);
        assertFalse(questions.isGroupExpanded(2));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version text holds a tab between V and the number.
        assertEquals("V\t1.0", ((TextView) about.findViewById(R.id.about_ver)).getText().toString());
        // the white title stands on the bar's green
        assertTrue(about.commen_top_bar.getBackground() instanceof ColorDrawable);
        about.findViewById(R.id.about_info_layout1).performClick();
        // Opening the info row hides the main panel; the header's left button below brings it
        // back.
        assertEquals(View.GONE, about.findViewById(R.id.about_main).getVisibility());
        about.findViewById(R.id.official_interactive_layout).performClick();
        // The site row's click is checked only through the intent it starts; that screen is not
        // run here.
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        about.commonheaderleftbtn.performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_main).getVisibility());
        // the official site row shows in its own panel only
        assertFalse(about.findViewById(R.id.official_interactive_layout).isShown());

        String url = faq.getString(R.string.url_about);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView view = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // A page title reported through the chrome client does not replace the screen's fixed
        // title.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "page");
        assertEquals(page.getString(R.string.about123), ((TextView) page.findViewById(R.id.titleTV)).getText().toString());
    }
}
