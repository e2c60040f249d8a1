/*
 * Drives the splash, exit and list code under Robolectric against a local AppListServer that
 * serves JSON files from a temporary folder. Each test rewrites those files to choose the server's
 * answer. It then launches screens and waits on the main looper until a grid fills or the exit
 * panel shows. Since Globals is static, setUp restores it before each test. Helpers read the first
 * grid item, the panel's visibility and the next started URL.
 */
package com.ralvivan.media.videoplayer.llc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralvivan.media.videoplayer.llc.SplashExit.Global.Globals;
import com.ralvivan.media.videoplayer.llc.SplashExit.activities.ExitActivity;
import com.ralvivan.media.videoplayer.llc.SplashExit.activities.FirstSplashActivity;
import com.ralvivan.media.videoplayer.llc.SplashExit.activities.SecondSplashActivity;
import com.ralvivan.media.videoplayer.llc.SplashExit.modal.AppList;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppListServer;

@RunWith(RobolectricTestRunner.class)
public class SplashExitTest {

    /**
     * Static so the folder and the server started for it are set up once and reused by later
     * tests.
     */
    private static File folder;

    private static String address;

    private final Application app = RuntimeEnvironment.getApplication();

    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    private final NetworkInfo online = connectivity.getActiveNetworkInfo();

    @Before
    public void setUp() throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("app_link").toFile();
            address = "http://localhost:" + freePort();
            AppListServer.main(new String[] {address.substring(17), folder.getPath()});
        }
        // Resets every static field a previous test may have changed.
        Globals.appListServer = address;
        Globals.exitAppList = new ArrayList<>();
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
        serve("demo_studio_splash", answer(true, "Splash App"));
        serve("demo_studio_exit", answer(true, "Exit App"));
        // Sticky, so the receivers that the screens register in onResume also get it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port; the socket is closed so the server or
        // a dead address can use that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String answer(boolean status, String name) {
        String data = name == null ? "" : "{\"app_name\":\"" + name + "\",\"app_link\":\"https://" + name.replace(' ', '.') + "\"}";
        return "{\"status\":" + status + ",\"ac_link\":\"https://account\",\"privacy_link\":\"https://privacy\",\"data\":[" + data + "]}";
    }

    private static void serve(String name, String json) throws Exception {
        // The server reads the file on each request, so rewriting it changes the answer for the
        // next launch.
        Files.write(new File(folder, name + ".json").toPath(), json.getBytes("UTF-8"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 × 25 ms = 5 s. Sleeping lets the parser thread finish, and idling runs
        // the result it posted to the main looper. The final assert fails the test on timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String firstApp(Activity activity) {
        GridView grid = activity.findViewById(R.id.rvAppList);
        // Null means nothing has been shown yet, either because there is no adapter or because the
        // list is empty.
        return grid.getAdapter() == null || grid.getAdapter().isEmpty() ? null : ((AppList) grid.getAdapter().getItem(0)).getAppName();
    }

    private static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static ExitActivity exitScreenWithList() throws InterruptedException {
        ExitActivity exit = launch(ExitActivity.class);
        // Waits for the fetched list rather than any cached one, because only the server answer
        // holds "Exit App".
        await(() -> "Exit App".equals(firstApp(exit)));
        return exit;
    }

    private static boolean panelShown(Activity activity) {
        return activity.findViewById(R.id.exit_dialog).getVisibility() == View.VISIBLE;
    }

    private static String nextUrl(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
        // newer start.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    private void goOffline() {
        // A null active network makes Globals.CheckNet report false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void launcherStartsTheSplashesAndOnlyDoneOnTheExitScreenFinishesThem() {
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        FirstSplashActivity first = Robolectric.buildActivity(FirstSplashActivity.class, start).setup().get();
        assertEquals(FirstSplashActivity.class.getName(), start.getComponent().getClassName());
        first.findViewById(R.id.txtStart).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        SecondSplashActivity second = Robolectric.buildActivity(SecondSplashActivity.class, next).setup().get();
        // First round: No must leave the second splash open. Second round: Yes and then the thanks
        // dialog's Done must finish it.
        for (int button : new int[] {R.id.txtNo, R.id.thankyou_btn}) {
            second.onBackPressed();
            ShadowActivity.IntentForResult asked = shadowOf(second).getNextStartedActivityForResult();
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, asked.intent).setup().get();
            exit.findViewById(button == R.id.txtNo ? R.id.txtNo : R.id.txtYes).performClick();
            if (button != R.id.txtNo) {
                ShadowDialog.getLatestDialog().findViewById(button).performClick();
            }
            // Feeds the exit screen's result code into SecondSplashActivity.onActivityResult.
            shadowOf(second).receiveResult(asked.intent, shadowOf(exit).getResultCode(), null);
            assertEquals(button != R.id.txtNo, second.isFinishing());
        }
    }

    @Test
    public void eachScreenAsksForItsListOnNetworkChangeWhileResumed() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(ExitActivity.class, FirstSplashActivity.class, SecondSplashActivity.class)) {
            // Offline at launch, so the screen must fetch nothing until the connectivity broadcast
            // arrives.
            goOffline();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
            assertNull(firstApp(screen.get()));
            shadowOf(connectivity).setActiveNetworkInfo(online);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await(() -> firstApp(screen.get()) != null);
            screen.pause();
            // After pause, no receiver may be left registered for connectivity changes.
            assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        }
    }

    @Test
    public void splashShowsTheSplashListAndOpensATappedApp() throws Exception {
        FirstSplashActivity first = launch(FirstSplashActivity.class);
        await(() -> "Splash App".equals(firstApp(first)));
        ((GridView) first.findViewById(R.id.rvAppList)).performItemClick(null, 0, 0);
        Intent view = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://Splash.App", view.getDataString());
    }

    @Test
    public void secondSplashPreloadsTheExitListThatTheExitScreenShowsAtOnce() throws Exception {
        SecondSplashActivity second = launch(SecondSplashActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.txtStart).getVisibility());
        await(() -> "Exit App".equals(firstApp(second)));
        // This socket is bound but never answers, so the exit screen's own fetch stalls and "Exit
        // App" can come only from Globals.exitAppList.
        ServerSocket silent = new ServerSocket(0);
        Globals.appListServer = "http://localhost:" + silent.getLocalPort();
        ExitActivity exit = launch(ExitActivity.class);
        assertEquals("Exit App", firstApp(exit));
        // Closing it makes the stalled fetch fail, and the exit screen is then expected to show
        // its panel.
        silent.close();
        await(() -> panelShown(exit));
    }

    @Test
    public void exitScreenOnlineReplacesTheHeldListOrShowsThePanelWhenEmpty() throws Exception {
        // The held list must be replaced by the fetched one, which exitScreenWithList waits for.
        Globals.exitAppList = new ArrayList<>(Arrays.asList(new AppList("Held App", "https://held")));
        assertFalse(panelShown(exitScreenWithList()));
        // An accepted answer with an empty data array must show the panel instead of a list.
        serve("demo_studio_exit", answer(true, null));
        ExitActivity empty = launch(ExitActivity.class);
        await(() -> panelShown(empty));
    }

    @Test
    public void failedOrRefusedAnswersKeepTheLinksAndShowThePanel() throws Exception {
        Globals.accountLink = "kept";
        Globals.privacyPolicy = "kept";
        // Three failures follow: a refused status, a 404 once the file is deleted, and a port with
        // no server. The links must survive all of them.
        serve("demo_studio_exit", answer(false, "Refused App"));
        ExitActivity refused = launch(ExitActivity.class);
        await(() -> panelShown(refused));
        new File(folder, "demo_studio_exit.json").delete();
        ExitActivity missing = launch(ExitActivity.class);
        await(() -> panelShown(missing));
        Globals.appListServer = "http://localhost:" + freePort();
        ExitActivity down = launch(ExitActivity.class);
        await(() -> panelShown(down));
        assertEquals("kept", Globals.accountLink);
        assertEquals("kept", Globals.privacyPolicy);
    }

    @Test
    public void exitScreenOfflineShowsTheStoredAnswerOrThePanel() throws Exception {
        // A successful online exit fetch stores the answer in preferences first.
        exitScreenWithList();
        goOffline();
        Globals.exitAppList = new ArrayList<>();
        // Read without waiting, so the offline screen must show the stored answer during setup.
        assertEquals("Exit App", firstApp(launch(ExitActivity.class)));
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertTrue(panelShown(launch(ExitActivity.class)));
    }

    @Test
    public void tappedAppOpensItsUrlOrToastsWhenNothingCanOpenIt() throws Exception {
        ExitActivity exit = exitScreenWithList();
        GridView grid = exit.findViewById(R.id.rvAppList);
        grid.performItemClick(null, 0, 0);
        assertEquals("https://Exit.App", nextUrl(exit));
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // nothing resolves, which drives the toast branch.
        shadowOf(app).checkActivities(true);
        grid.performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsOpensTheAccountLinkOnlineAndToastsOffline() throws Exception {
        ExitActivity exit = exitScreenWithList();
        exit.findViewById(R.id.txtMoreApps).performClick();
        // The account link comes from the last accepted answer.
        assertEquals("https://account", nextUrl(exit));
        goOffline();
        exit.findViewById(R.id.txtMoreApps).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yesLeadsToTheThanksDialogWhoseDoneAloneFinishesWithOk() {
        ExitActivity exit = launch(ExitActivity.class);
        exit.findViewById(R.id.txtYes).performClick();
        Dialog thanks = ShadowDialog.getLatestDialog();
        // Back must not dismiss the thanks dialog; only Done finishes the screen.
        thanks.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.thankyou_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void thanksDialogShowsTheNativeAd() {
        // The container is expected to be visible, holding one child, right after the dialog
        // opens.
        launch(ExitActivity.class).findViewById(R.id.txtYes).performClick();
        ViewGroup container = ShadowDialog.getLatestDialog().findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void ratePromptOpensTheStoreOnceAndNeverReturns() {
        // Clicking No before a second passes must leave no dialog shown.
        launch(ExitActivity.class).findViewById(R.id.txtNo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        ExitActivity exit = launch(ExitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.rt).performClick();
        // The rate button must open this package's store details page.
        assertEquals("market://details?id=" + app.getPackageName(), nextUrl(exit));
        launch(ExitActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A later launch must add no second prompt, so only the one dialog shown in this test is
        // counted.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backOnTheExitScreenSlidesTheHiddenPanelIn() throws Exception {
        ExitActivity exit = exitScreenWithList();
        // Back must show the panel and keep the screen open.
        exit.onBackPressed();
        assertTrue(panelShown(exit));
        assertFalse(exit.isFinishing());
    }
}
