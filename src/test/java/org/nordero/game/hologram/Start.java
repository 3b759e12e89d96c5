/*
 * Runs the app once under Robolectric, and holds the helpers DodaHologramTest shares. The start
 * test steps through the comma-separated taps property. Each tap goes to the dialog in front if
 * one is showing and to the activity otherwise, and the clock moves 1000 ms after each one,
 * because the paused Choreographer holds every delayed step. The static helpers only read state:
 * frontDialog finds the newest dialog still showing, frontTexts walks its views, and visibleScreen
 * checks the five page layouts in a fixed order.
 */
package org.nordero.game.hologram;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start in its host, Robolectric (the phone): creates App from the manifest, runs
 * DodaHologram through create, start and resume, moves the clock as a phone would, does the taps
 * in the system property taps (view id names, button1/2/3 of the dialog in front, or back), then
 * prints what is on the screen and writes a picture of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The app's own log tags and its analytics stand-ins'. */
    private static final List<String> APP_LOG_TAGS = Arrays.asList("FlurryAgent", "AppEventsLogger", "CRACK");

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        DodaHologram activity = Robolectric.buildActivity(DodaHologram.class).setup().get();
        runFor(1000);
        // The default "" splits to one empty string, which is skipped below, as are the empty
        // items that doubled commas give.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // Looked up again for each tap, since the previous tap may have opened or closed a
            // dialog.
            Dialog dialog = frontDialog();
            if (tap.equals("back")) {
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    activity.onBackPressed();
                }
            } else {
                View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                // A name starting with button means android.R.id.button1/2/3, but only while a
                // dialog is in front; every other name, such as title_bt, is looked up as an app
                // id. An unknown name, or a view outside the front window, leaves view null and
                // stops the run.
                String pkg = dialog != null && tap.startsWith("button") ? "android" : activity.getPackageName();
                View view = root.findViewById(activity.getResources().getIdentifier(tap, "id", pkg));
                if (view == null) {
                    throw new IllegalArgumentException("no view " + tap + " in front");
                }
                view.performClick();
            }
            System.out.println("tap: " + tap);
            runFor(1000);
        }

        System.out.println("screen: " + visibleScreen(activity));
        System.out.println("title: " + activity.tv_title1.getText());
        if (frontDialog() != null) {
            System.out.println("dialog: " + frontTexts());
        }
        Intent started;
        // Each call removes one intent from the shadow's queue, so the loop prints every started
        // activity, oldest first.
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + started.getAction() + " " + started.getData());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Of everything ShadowLog recorded, only the app's own tags are printed.
            if (APP_LOG_TAGS.contains(item.tag)) {
                System.out.println("log: " + item.tag + ": " + item.msg);
            }
        }

        View window = activity.getWindow().getDecorView();
        // The NATIVE graphics mode on the class makes draw() produce real pixels. The file is
        // written to target under the working directory, and FileOutputStream throws if that
        // folder doesn't exist.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File picture = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + picture.getAbsolutePath());
    }

    /** Moves the main looper's clock one frame at a time, so frames and posted work both run. */
    static void runFor(long millis) {
        // Time moves in whole frames and is rounded up: with a 16 ms frame, runFor(100) idles 7
        // times, 112 ms in all.
        long frame = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < millis; t += frame) {
            shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
    }

    /** The dialog shown last that is still showing, or null. */
    static Dialog frontDialog() {
        // Dismissed dialogs stay in this list, so the scan runs from the end and takes the newest
        // dialog that still shows.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The id name of the screen that is visible, or null. */
    static String visibleScreen(DodaHologram activity) {
        // The first visible layout in this order wins; only each layout's own visibility flag is
        // checked, not that of its parents.
        for (int id : new int[]{R.id.rl_title, R.id.rl_instructions1, R.id.rl_instructions2, R.id.rl_instructions3, R.id.rl_app}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                return activity.getResources().getResourceEntryName(id);
            }
        }
        return null;
    }

    /** The texts of the dialog in front, in order; empty when no dialog is showing. */
    static List<String> frontTexts() {
        Dialog dialog = frontDialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> found) {
        // The walk is depth first, so texts come in view-tree order, and a TextView (a Button
        // included) is not searched further. Hidden views and empty texts are skipped, but a
        // one-space title counts, as with the rate prompt's " ".
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
