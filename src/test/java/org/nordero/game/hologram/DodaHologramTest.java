/*
 * Robolectric tests of the DodaHologram activity and its DodaPub helper, driven through Start's
 * static helpers. runFor moves the paused main-looper clock, frontDialog and front read the
 * showing dialog, and visibleScreen names the visible layout. Each test starts outside the EU with
 * no ad network filling. A test chooses which networks answer by setting the ads.fill system
 * property before the loads it triggers, because the ad classes read that property on every load.
 * Since setup pauses the Choreographer, nothing delayed happens until runFor is called, so every
 * click and tap here is followed by one.
 */
package org.nordero.game.hologram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.nordero.game.hologram.Start.frontDialog;
import static org.nordero.game.hologram.Start.runFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupMenu;

import com.appbrain.AppBrainBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DodaHologramTest {

    /**
     * Read when JUnit creates the instance for a test, before pinOutsideTheEu changes the JVM-wide
     * default, so restore() can put back the zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ActivityController<DodaHologram> controller;
    private DodaHologram activity;

    /**
     * Pausing the Choreographer leaves runFor as the only thing that moves frames. A New York zone
     * and a US SIM make isEU false, and the tests rely on that for no cookie dialog; tests that
     * need the EU override one of them before launch.
     */
    @Before
    public void pinOutsideTheEu() {
        ShadowChoreographer.setPaused(true);
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        telephony().setSimCountryIso("us");
    }

    @After
    public void restore() {
        // The default zone is shared by the whole JVM and ads.fill is read by every later load, so
        // without this both would leak into the next test.
        TimeZone.setDefault(zone);
        System.clearProperty("ads.fill");
    }

    /**
     * Shadow of the telephony service the app reads; setting the SIM country, network country or
     * phone type on it changes what isEU returns on its next call.
     */
    private org.robolectric.shadows.ShadowTelephonyManager telephony() {
        return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * setup() runs create, start and resume and makes the activity visible; the 1000 ms after it
     * let the loading dialog close and posted ad answers arrive. The controller is kept for tests
     * that pause or destroy the activity.
     */
    private void launch() {
        controller = Robolectric.buildActivity(DodaHologram.class).setup();
        activity = controller.get();
        runFor(1000);
    }

    /**
     * The 1000 ms after the click give any dialog or ad answer the click posts time to arrive.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        runFor(1000);
    }

    /**
     * All visible texts of the front dialog joined by "|", so a whole dialog compares as one
     * string, for example "Cookies|<message>|OK"; with no dialog showing the result is "".
     */
    private String front() {
        return String.join("|", Start.frontTexts());
    }

    /**
     * button is android.R.id.button1, button2 or button3, the AlertDialog's positive, negative and
     * neutral buttons; with no dialog showing, frontDialog() is null and this throws a
     * NullPointerException.
     */
    private void tapFront(int button) {
        frontDialog().findViewById(button).performClick();
        runFor(1000);
    }

    private String visibleScreen() {
        return Start.visibleScreen(activity);
    }

    /**
     * Messages ShadowLog recorded for the tag, oldest first.
     */
    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void analyticsStartOnceWithTheApplicationBeforeAnyActivity() {
        // The application must be App, and Flurry init must have logged exactly once:
        // singletonList equality fails on a second init or on none.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertEquals(Collections.singletonList("init YOUR_FLURRY_API_KEY"), logs("FlurryAgent"));
    }

    @Test
    public void launchShowsTheTitleInTheAssetFontWithGradientWhileTheAppLoads() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher intent must resolve to DodaHologram.
        assertEquals(DodaHologram.class.getName(), launcher.getComponent().getClassName());

        activity = Robolectric.buildActivity(DodaHologram.class).setup().get();
        // Right after setup, before the clock moves, only the loading dialog is up; after 1000 ms
        // it is gone.
        assertEquals("Loading App..", front());
        runFor(1000);
        assertEquals("", front());

        assertEquals("rl_title", visibleScreen());
        assertEquals("START", activity.bt_start.getText().toString());
        // The title paints with a linear gradient shader and with a typeface other than the
        // default one.
        assertTrue(activity.tv_title1.getPaint().getShader() instanceof LinearGradient);
        assertTrue(activity.tv_title1.getTypeface() != Typeface.DEFAULT);
        assertNotNull(activity.holo_image.getAnimation());
    }

    @Test
    public void bannerFallsBackFromAdMobToAudienceNetworkToAppBrain() {
        launch();
        ViewGroup root = activity.findViewById(R.id.rl_root);
        // With ads.fill unset every load fails, and the test expects the Audience Network banner
        // second to last in rl_root and the AppBrain banner last.
        assertTrue(root.getChildAt(root.getChildCount() - 2) instanceof com.facebook.ads.AdView);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AppBrainBanner);

        // Filling only fan stops there: its banner is last and no AppBrain banner follows it. Each
        // launch builds a new activity, so views from earlier launches don't count.
        System.setProperty("ads.fill", "fan");
        launch();
        root = activity.findViewById(R.id.rl_root);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof com.facebook.ads.AdView);

        // Filling admob leaves the AdMob banner last, with no other network's banner after it.
        System.setProperty("ads.fill", "admob");
        launch();
        root = activity.findViewById(R.id.rl_root);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof com.google.android.gms.ads.AdView);
    }

    @Test
    public void interstitialFallsBackFromAudienceNetworkToAppnextToAppBrain() {
        launch();
        // Each pair is an ads.fill value and the network whose dialog title should show. "" fills
        // nothing, so only AppBrain is left, and its show needs no load. button1 is the dialog's
        // Close button, which dismisses it before the next round.
        for (String[] fill : new String[][]{{"fan", "Audience Network"}, {"appnext", "Appnext"}, {"", "AppBrain"}}) {
            System.setProperty("ads.fill", fill[0]);
            activity.doda.ads_interstitial(false, 1);
            // 100 ms lets the posted load answers reach the app and its fallback run.
            runFor(100);
            assertTrue(front().startsWith(fill[1] + " interstitial"));
            tapFront(android.R.id.button1);
        }
    }

    @Test
    public void loadedAdMobInterstitialShowsAtOnceAndReloadsAfterClose() {
        System.setProperty("ads.fill", "admob");
        launch();
        // admob was filled at launch, so the title click shows AdMob at once and show() clears
        // isLoaded. Closing runs onAdClosed, after which the test expects a new load to have set
        // isLoaded again within tapFront's 1000 ms.
        click(R.id.title_bt);
        assertTrue(front().startsWith("AdMob interstitial"));
        assertFalse(activity.doda.interstitial_admob.isLoaded());
        tapFront(android.R.id.button1);
        assertTrue(activity.doda.interstitial_admob.isLoaded());
    }

    @Test
    public void interstitialDoesNothingWhenTheAppIsInTheBackground() {
        launch();
        // Reporting the app's own process as IMPORTANCE_BACKGROUND must make ads_interstitial show
        // nothing.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        activity.doda.ads_interstitial(false, 1);
        runFor(100);
        assertEquals("", front());
    }

    @Test
    public void cookiesShowInTheEuUntilOk() {
        // An EU SIM country makes the launch count as in the EU, so the cookie dialog is up at
        // once.
        telephony().setSimCountryIso("de");
        launch();
        assertEquals("Cookies|" + activity.getString(R.string.cookies_msg) + "|OK", front());
        // Back leaves the dialog showing. Only its OK button (neutral, button3) closes it, which
        // stores isFirstRun=false in localPreferences, so the next launch shows no dialog.
        frontDialog().onBackPressed();
        runFor(100);
        assertTrue(front().startsWith("Cookies"));
        tapFront(android.R.id.button3);
        assertFalse(activity.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));

        launch();
        assertEquals("", front());
    }

    @Test
    public void cookiesShowNeverOutsideTheEuAndTheFlagStays() {
        launch();
        assertEquals("", front());
        // Outside the EU isFirstRun is never written, not even as true.
        assertFalse(activity.getSharedPreferences("localPreferences", 0).contains("isFirstRun"));
    }

    @Test
    public void isEuChecksSimThenNetworkThenTimeZone() {
        launch();
        DodaPub doda = activity.doda;
        // SIM "us" gives false, and "deu" also gives false while "De" gives true, so case is
        // ignored but the three-letter code doesn't match. A non-EU SIM falls through to the
        // network country "fr", which counts with the default phone type but not with CDMA or no
        // phone type. Last, the zones Europe/Berlin and UTC both make isEU true even with those
        // phone settings.
        assertFalse(doda.isEU(activity));
        telephony().setSimCountryIso("deu");
        assertFalse(doda.isEU(activity));
        telephony().setSimCountryIso("De");
        assertTrue(doda.isEU(activity));

        telephony().setSimCountryIso("us");
        telephony().setNetworkCountryIso("fr");
        assertTrue(doda.isEU(activity));
        telephony().setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        assertFalse(doda.isEU(activity));
        telephony().setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertFalse(doda.isEU(activity));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        assertTrue(doda.isEU(activity));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertTrue(doda.isEU(activity));
    }

    @Test
    public void instructionPagesLeadToTheHologramScreen() {
        launch();
        click(R.id.title_bt);
        assertEquals("rl_instructions1", visibleScreen());
        // instructions_click with a view tagged "4" leaves page one showing. The page buttons then
        // move one page each, and only the last sets instructions_completed and shows rl_app.
        View other = new View(activity);
        other.setTag("4");
        activity.instructions_click(other);
        assertEquals("rl_instructions1", visibleScreen());
        click(R.id.instructions1_bt);
        assertEquals("rl_instructions2", visibleScreen());
        click(R.id.instructions2_bt);
        assertEquals("rl_instructions3", visibleScreen());
        assertFalse(activity.instructions_completed);
        click(R.id.instructions3_bt);
        assertEquals("rl_app", visibleScreen());
        assertTrue(activity.instructions_completed);
    }

    @Test
    public void ratePromptOnPageTwoOpensTheStoreOnYes() {
        launch();
        click(R.id.title_bt);
        click(R.id.instructions1_bt);
        // After page one's button the rate prompt is up. Its title is a single space, which
        // frontTexts keeps because its length is not zero; the message and the no (button2) and
        // YES (button1) buttons follow.
        assertEquals(" |Do you like it? Please rate with 5 stars!|no|YES", front());
        assertEquals(R.drawable.stars, shadowOf((android.app.AlertDialog) frontDialog()).getIconId());
        tapFront(android.R.id.button1);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // YES opens the store page for the app's package and stores rate=false in MisPreferencias,
        // and isRated is then true.
        assertEquals("market://details?id=org.nordero.game.hologram", market.getDataString());
        assertFalse(activity.getSharedPreferences("MisPreferencias", 0).getBoolean("rate", true));
        assertTrue(activity.doda.isRated());
    }

    @Test
    public void ratePromptShowsOncePerDodaPubAndNeverOnceRated() {
        launch();
        DodaPub doda = activity.doda;
        assertFalse(doda.isRated());
        // Answering "no" starts nothing and leaves the stored rate flag true, yet marks this
        // DodaPub rated, so its second rateApp shows nothing.
        doda.rateApp(1);
        runFor(100);
        tapFront(android.R.id.button2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(doda.isRated());
        assertTrue(activity.getSharedPreferences("MisPreferencias", 0).getBoolean("rate", true));
        doda.rateApp(1);
        runFor(100);
        assertEquals("", front());

        // A fresh DodaPub that is finished right after rateApp(500) shows no prompt, even 1000 ms
        // later.
        DodaPub cancelled = new DodaPub(activity, R.id.rl_root);
        runFor(1000);
        cancelled.rateApp(500);
        cancelled.finish();
        runFor(1000);
        assertEquals("", front());

        // commit() writes at once, so the DodaPub built next sees rate=false, counts as rated from
        // the start and never prompts.
        activity.getSharedPreferences("MisPreferencias", 0).edit().putBoolean("rate", false).commit();
        DodaPub rated = new DodaPub(activity, R.id.rl_root);
        runFor(1000);
        assertTrue(rated.isRated());
        rated.rateApp(1);
        runFor(100);
        assertEquals("", front());
    }

    @Test
    public void arrowSwapsTheHologramImage() {
        launch();
        // arrow_click accepts a null view; each call swaps between holo1 and holo2, starting from
        // holo1.
        activity.arrow_click(null);
        assertEquals(R.drawable.holo2, shadowOf(activity.holo_image.getDrawable()).getCreatedFromResId());
        click(R.id.arrow_bt);
        assertEquals(R.drawable.holo1, shadowOf(activity.holo_image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backWalksToTheTitleOnlyOnceTheInstructionsAreCompleted() {
        launch();
        click(R.id.title_bt);
        // Closes the interstitial the title click shows; back is then ignored because the
        // instructions are not completed.
        tapFront(android.R.id.button1);
        activity.onBackPressed();
        assertEquals("rl_instructions1", visibleScreen());
        click(R.id.instructions1_bt);
        // button2 answers no to page two's rate prompt; the last page's click shows another
        // interstitial, which button1 closes.
        tapFront(android.R.id.button2);
        click(R.id.instructions2_bt);
        click(R.id.instructions3_bt);
        tapFront(android.R.id.button1);

        String[] steps = {"rl_instructions3", "rl_instructions2", "rl_instructions1", "rl_title"};
        // Once the instructions are completed, each back moves one screen toward the title without
        // the clock moving; reaching the title brings an AppBrain interstitial within 100 ms.
        for (String step : steps) {
            activity.onBackPressed();
            assertEquals(step, visibleScreen());
        }
        runFor(100);
        assertTrue(front().startsWith("AppBrain interstitial"));
        tapFront(android.R.id.button1);
    }

    @Test
    public void backOnTheTitleShowsTheExitDialogAfterHalfASecond() {
        launch();
        activity.onBackPressed();
        // The exit dialog is not up 400 ms after back but is up by 600 ms. runFor rounds up to
        // whole frames, so these bounds are approximate.
        runFor(400);
        assertEquals("", front());
        runFor(200);
        // Texts come in view-tree order: the message, then NEW APP (neutral, button3), No and Yes.
        // NEW APP opens the store search for the publisher.
        assertEquals("Are you sure you want to exit?|NEW APP|No|Yes", front());
        tapFront(android.R.id.button3);
        assertEquals("market://search?q=pub:Example Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        runFor(600);
        tapFront(android.R.id.button2);
        assertEquals("", front());

        activity.onBackPressed();
        // When the activity is destroyed before the delay ends, the dialog is never shown, so
        // frontDialog() is null and not merely a dismissed dialog.
        controller.pause().stop().destroy();
        runFor(600);
        assertNull(frontDialog());
    }

    @Test
    public void optionsMenuIsTheBoostMenu() {
        launch();
        // A PopupMenu supplies an empty Menu; the activity must accept the options panel yet add
        // no items to it.
        Menu menu = new PopupMenu(activity, activity.bt_start).getMenu();
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertEquals(0, menu.size());
    }

    @Test
    public void appEventsFollowResumeAndPause() {
        launch();
        // Resume logs activateApp and pause logs deactivateApp, each once and in that order.
        assertEquals(Collections.singletonList("activateApp"), logs("AppEventsLogger"));
        controller.pause();
        assertEquals(List.of("activateApp", "deactivateApp"), logs("AppEventsLogger"));
    }

    @Test
    public void countDownButtonTicksThenRestoresStart() {
        launch();
        // getScreenWidth and getScreenHeight must match the decor view's size after layout.
        assertEquals(activity.getWindow().getDecorView().getWidth(), activity.doda.getScreenWidth());
        assertEquals(activity.getWindow().getDecorView().getHeight(), activity.doda.getScreenHeight());
        Button button = new Button(activity);
        // The button is disabled at once, shows (3) within 100 ms and (2) one second later. By
        // 3100 ms it is enabled again, with the text START and the colour "#ff0000", which parses
        // to Color.RED (0xFFFF0000).
        activity.doda.countDownButton(button, 3, "#ff0000");
        assertFalse(button.isEnabled());
        runFor(100);
        assertEquals("(3)", button.getText().toString());
        runFor(1000);
        assertEquals("(2)", button.getText().toString());
        runFor(2000);
        assertTrue(button.isEnabled());
        assertEquals("START", button.getText().toString());
        assertEquals(Color.RED, button.getCurrentTextColor());
    }
}
