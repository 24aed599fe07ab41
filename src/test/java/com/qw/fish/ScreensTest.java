/*
 * Robolectric tests of the screens the game opens over the bridge: the H5 page for Pay and
 * internal links, the browser for external links, the service page with its image picker and close
 * paths, the mini-game layer with its draggable home button, and deep-link login through
 * ThirdLaunchActivity. Each test starts MainActivity with Game.start, calls a handler, then
 * inspects started intents, the runtime's root layout or the latest dialog. Where work may be
 * posted to the main thread, the main looper is idled before asserting.
 */
package com.qw.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qw.fish.webview.H5WebActivity;
import com.qw.fish.webview.JSCallNative;
import com.qw.fish.webview.ServiceWebActivity;
import com.qw.fish.webview.ThirdWebView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The CommonEvent message the game gets when the mini-game layer closes, whether through the
     * home button or the page itself.
     */
    private static final String EXIT_EVENT = "{\"action\":\"EVENT_H5_GAME_EXIT\"}";

    private static String commonFunc(String action, String data) throws Exception {
        // Builds a CommonFunc request with action and data keys; JSONObject escapes the URL
        // strings.
        return new JSONObject().put("action", action).put("data", data).toString();
    }

    @Test
    public void payAndInternalWebOpenTheH5Page() throws Exception {
        MainActivity activity = Game.start().get();
        // Pay takes the page address from bill_number and starts H5WebActivity with it.
        Game.call("Pay", "{\"bill_number\":\"https://pay.example/bill/7\"}");
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), pay.getComponent().getClassName());
        // The captured intent is replayed into a real H5WebActivity to prove its extra reaches
        // loadUrl.
        H5WebActivity page = Robolectric.buildActivity(H5WebActivity.class, pay).setup().get();
        // The WebView is the only child of the content frame because the activity sets it as its
        // whole content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example/bill/7", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        Game.call("CommonFunc", commonFunc("ACTION_OPEN_INTERNAL_WEB", "https://h5.example/event"));
        // The internal web action reuses the same H5 screen and the same PayUrl extra.
        assertEquals("https://h5.example/event", shadowOf(activity).getNextStartedActivity().getStringExtra("PayUrl"));
    }

    @Test
    public void externalWebGoesToTheBrowser() throws Exception {
        MainActivity activity = Game.start().get();
        Game.call("CommonFunc", commonFunc("ACTION_OPEN_EXTRENAL_WEB", "https://news.example/"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        // External links leave the app as a plain ACTION_VIEW intent on the given URI.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://news.example/"), view.getData());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void servicePageLoadsPicksAnImageAndCloses() throws Exception {
        MainActivity activity = Game.start().get();
        Game.call("CommonFunc", commonFunc("ACTION_OPEN_SERVICE_WEB", "https://service.example/chat"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        ServiceWebActivity page = Robolectric.buildActivity(ServiceWebActivity.class, open).setup().get();
        // Here the WebView comes from a layout by id, unlike H5WebActivity, which builds its view
        // in code.
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://service.example/chat", shadowOf(web).getLastLoadedUrl());

        Uri[][] given = new Uri[1][];
        // The one-element array lets the lambda record whatever the page hands back, including
        // null.
        ValueCallback<Uri[]> callback = uris -> given[0] = uris;
        Uri image = Uri.parse("content://media/images/5");
        // A null FileChooserParams is enough; the page must start a picker for result with request
        // code 13.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(13, album.requestCode);
        // RESULT_OK with data returns that single URI to the callback.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, given[0][0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // A cancelled second pick must still call back, with null, rather than leave the callback
        // unanswered.
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(given[0]);

        // The back key finishes the service page; a fresh instance then shows that clicking the
        // WebView parent's second child, the close control, does the same.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        ServiceWebActivity again = Robolectric.buildActivity(ServiceWebActivity.class, open).setup().get();
        ((ViewGroup) again.findViewById(R.id.webView).getParent()).getChildAt(1).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void miniGameShowsOverTheGameAndExitsThroughTheHomeButtonOrThePage() throws Exception {
        Game.start();
        // The mini-game layer is added to the runtime's root layout rather than shown in a new
        // activity.
        FrameLayout root = Game.runtime().getRootFrameLayout();
        Game.call("CommonFunc", commonFunc("ACTION_OPEN_MINI_GAMES", "https://mini.example/game"));
        // Idled first so any posted work has run; then the WebView sits at index 0 and the
        // HomeButton above it at index 1.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) root.getChildAt(0);
        HomeButton home = (HomeButton) root.getChildAt(1);
        assertEquals("https://mini.example/game", shadowOf(web).getLastLoadedUrl());
        assertNotNull(home.getDrawable());

        // Dragging far past the bottom-right corner clamps the button: y to root height minus
        // button height, x to root width minus 20 minus 62.
        drag(home, 30, 100, 5000, 5000);
        assertEquals(root.getHeight() - home.getHeight(), home.getY(), 0f);
        assertEquals(root.getWidth() - 20 - 62, home.getX(), 0f);
        // Dragging far past the left edge stops x at 20.
        drag(home, 5000, 100, -5000, 100);
        assertEquals(20f, home.getX(), 0f);
        // Even a 10-pixel move counts as a drag, not a click, so no dialog opens.
        drag(home, 30, 30, 40, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // A real click opens a TipsDialog whose text is the language class's back prompt.
        home.performClick();
        TipsDialog tips = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals(language.onGetBackStr(), ((TextView) tips.findViewById(R.id.dialog_content)).getText().toString());
        // Cancel leaves both the WebView and the button in place.
        tips.findViewById(R.id.dialog_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, root.getChildCount());
        home.performClick();
        // Confirm removes both children and sends EVENT_H5_GAME_EXIT, found at index 1 because the
        // launch EVENT_SHOW is at index 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
        assertEquals(EXIT_EVENT, Game.received("CommonEvent").get(1));

        Bitmap image = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF2080E0);
        // A custom homeSource makes the next button show the 9x9 bitmap encoded here instead of
        // the default image.
        ThirdWebView.GetInstance().homeSource = home.bitmapToBase64(image);
        Game.call("CommonFunc", commonFunc("ACTION_OPEN_MINI_GAMES", "https://mini.example/other"));
        // Cleared right after opening, since the shared ThirdWebView instance would otherwise
        // carry it into later tests.
        ThirdWebView.GetInstance().homeSource = "";
        assertEquals(9, ((BitmapDrawable) ((HomeButton) root.getChildAt(1)).getDrawable()).getBitmap().getWidth());
        ((JSCallNative) shadowOf((WebView) root.getChildAt(0)).getJavascriptInterface("JSCallPhone")).onH5GameExit("");
        // After the page's own exit call through the JSCallPhone interface, posted work runs; the
        // layer is then empty and EVENT_H5_GAME_EXIT arrives again at index 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
        assertEquals(EXIT_EVENT, Game.received("CommonEvent").get(2));
    }

    private static void drag(HomeButton home, float fromX, float fromY, float toX, float toY) {
        // Every event shares one timestamp, and both MOVE events go to the same point, so the drag
        // ends exactly at toX, toY.
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void deepLinkLogsInAtStartOrAtOnce() throws Exception {
        // Cold start: with no task based on MainActivity, the launcher keeps account and token for
        // InitSDK, starts MainActivity and finishes itself.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("qwfish://login?account=player9&token=t0k"));
        ThirdLaunchActivity launch = Robolectric.buildActivity(ThirdLaunchActivity.class, link).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
        Game.start();
        Game.call("InitSDK", "");
        assertEquals("player9", Game.last("InitSDK").getString("account"));
        assertEquals("t0k", Game.last("InitSDK").getString("token"));

        ActivityManager.RunningTaskInfo game = new ActivityManager.RunningTaskInfo();
        game.baseActivity = new ComponentName("com.qw.fish", MainActivity.class.getName());
        // With MainActivity reported as the base of a running task, the next link logs in at once:
        // no activity starts and a Login message goes to the game.
        shadowOf((ActivityManager) launch.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(game));
        link.setData(Uri.parse("qwfish://login?account=player10&token=t1"));
        launch = Robolectric.buildActivity(ThirdLaunchActivity.class, link).create().get();
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertEquals("{\"account\":\"player10\",\"token\":\"t1\"}", Game.received("Login").get(0));

        shadowOf((ActivityManager) launch.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // With no running task and no link data, the launcher still starts MainActivity.
        launch = Robolectric.buildActivity(ThirdLaunchActivity.class, new Intent()).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        // Clears the statics this test filled so later tests start without a login.
        ThirdLaunchActivity.account = "";
        ThirdLaunchActivity.token = "";
    }
}
