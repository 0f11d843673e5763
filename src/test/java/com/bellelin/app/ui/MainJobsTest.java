/*
 * Tests MainActivity's launch path, deep-link handling, back navigation and the session lock under
 * Robolectric. The launch helper keeps its ActivityController, so tests can later pause, stop,
 * restart, recreate or send new intents to the same activity. The WebView's shadow reports the
 * last loaded URL and records history entries and goBack calls. Lock launches are found in the
 * queue of activities started for a result.
 */
package com.bellelin.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.bellelin.app.SPlusApp;

import unnamed.AppComponents;
import unnamed.AppLock;

/** Issue 3 jobs 1-3 and issue 7 job 1: launch, deep links, back and the session lock. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * The start page expected on a plain launch and after any rejected link.
     */
    static final String START = "https://portal.example/";

    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity launch(Intent intent) {
        // A null intent lets Robolectric build the default one.
        controller = intent == null ? Robolectric.buildActivity(MainActivity.class) : Robolectric.buildActivity(MainActivity.class, intent);
        activity = controller.setup().get();
        return activity;
    }

    static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /** The LockActivity launch among the activities started for a result, if any. */
    ShadowActivity.IntentForResult startedLock() {
        ShadowActivity.IntentForResult started;
        // Drains the queue and skips other launches; null means no lock screen was requested.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && LockActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    String loaded() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    @Test
    public void launchLoadsTheStartUrlBehindTheSplashUntilThePagePaints() {
        launch(null);
        // The activity uses the process-wide lock instance held by AppComponents.
        assertSame(AppComponents.shared.sessionHolder.store, activity.appLock);
        assertTrue(CookieManager.getInstance().acceptCookie());
        assertEquals(START, loaded());
        // The WebView's user agent keeps the default string and adds the app's name and version as
        // a suffix.
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" BelleLinApp/1.0.5"));
        assertSame(activity.jsBridge, shadowOf(activity.webView).getJavascriptInterface("SPlusNative"));
        // The brand overlay covers the WebView until the first page paints.
        assertEquals(View.VISIBLE, activity.brandOverlay.getVisibility());
        // A second launch in the same process shows the brand at once, without the entrance.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Full alpha right after setup means no fade-in ran.
        assertEquals(1.0F, second.splashController.mark.getAlpha(), 0.0F);

        activity.webViewClient.onPageCommitVisible(activity.webView, START);
        // 300 ms of looper time lets the overlay's exit complete after the page became visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.brandOverlay.getVisibility());
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
    }

    @Test
    public void startPrunesCapturesOlderThanADay() throws Exception {
        SPlusApp app = (SPlusApp) RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "captures");
        assertTrue(dir.mkdirs());
        File old = new File(dir, "old.jpg");
        File fresh = new File(dir, "fresh.jpg");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // 25 hours is past the one-day limit, while the fresh file keeps the current time.
        assertTrue(old.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L));
        // Calls onCreate again directly so the prune runs over the files just made.
        app.onCreate();
        assertFalse(old.exists());
        assertTrue(fresh.exists());
    }

    @Test
    public void savedStateBringsBackTheLastPage() {
        launch(null);
        shadowOf(activity.webView).pushEntryToHistory(START + "orders");
        // recreate saves and restores instance state, and the restored WebView comes back on the
        // last history entry.
        activity = controller.recreate().get();
        assertEquals(START + "orders", activity.webView.getUrl());
    }

    @Test
    public void deepLinkLoadsItsHttpsForm() {
        launch(view("bellelin://portal.example/orders/7?tab=2"));
        // The custom scheme is rewritten to https, keeping host, path and query.
        assertEquals("https://portal.example/orders/7?tab=2", loaded());

        controller.newIntent(view("https://my.portal.example/inbox"));
        // onNewIntent also accepts a link on a subdomain of the portal host.
        assertEquals("https://my.portal.example/inbox", loaded());
    }

    @Test
    public void deepLinkRules() {
        // The scheme check ignores case; foreign hosts in either scheme, actions other than VIEW
        // and intents with no data all give null.
        assertEquals("https://portal.example/a", MainActivity.deepLinkUrl(view("BELLELIN://portal.example/a")));
        assertNull(MainActivity.deepLinkUrl(view("bellelin://evil.example/a")));
        assertNull(MainActivity.deepLinkUrl(view("https://evil.example/a")));
        assertNull(MainActivity.deepLinkUrl(new Intent(Intent.ACTION_SEND, Uri.parse("https://portal.example/a"))));
        assertNull(MainActivity.deepLinkUrl(new Intent(Intent.ACTION_VIEW)));

        launch(view("https://evil.example/a"));
        // A rejected link at launch falls back to the start page, and on a new intent it leaves
        // the current page as it is.
        assertEquals(START, loaded());
        controller.newIntent(view("https://evil.example/b"));
        assertEquals(START, loaded());
    }

    @Test
    public void backGoesBackInWebViewHistory() {
        launch(null);
        WebView web = activity.webView;
        shadowOf(web).pushEntryToHistory(START);
        shadowOf(web).pushEntryToHistory(START + "orders");
        activity.onBackPressed();
        // With two entries, back goes back once in the WebView and keeps the activity open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Nothing left in the history: back is the activity's own.
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void sessionLockEngagesAfterBackgroundOnceLoginWasSeenAndUnlockAppliesThePendingLink() {
        launch(null);
        AppLock lock = activity.appLock;
        assertFalse(lock.isLocked());

        // A signed-in origin page arms the lock; this session stays open.
        CookieManager.getInstance().setCookie(START, "sid=1");
        activity.webViewClient.onPageFinished(activity.webView, START);
        // Loading an origin page with a session cookie records a completed login, but does not
        // lock the session already open.
        assertTrue(lock.prefs.getBoolean("has_completed_login"));
        assertFalse(lock.isLocked());
        assertNull(startedLock());

        // Stopping records when the app went to the background; coming back after that locks it.
        controller.pause().stop();
        assertTrue(lock.backgroundedAt > 0);
        controller.restart().resume();
        assertTrue(lock.isLocked());
        // While locked, the web content is hidden and the brand overlay shows beneath the lock
        // screen.
        assertEquals(View.INVISIBLE, activity.webContainer.getVisibility());
        assertEquals(View.VISIBLE, activity.brandOverlay.getVisibility());
        ShadowActivity.IntentForResult started = startedLock();
        assertTrue(started != null);

        // A link that arrives while locked waits for the unlock.
        controller.newIntent(view("bellelin://portal.example/orders/9"));
        // The new link is held, so the loaded URL is still the start page.
        assertEquals(START, loaded());

        lock.unlocked = true; // as LockActivity.finishUnlock does
        lock.backgroundedAt = 0L;
        // Returning RESULT_OK for the lock launch applies the held link and shows the page again.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("https://portal.example/orders/9", loaded());
        assertEquals(View.VISIBLE, activity.webContainer.getVisibility());
        assertFalse(activity.lockScreenShowing);
    }
}
