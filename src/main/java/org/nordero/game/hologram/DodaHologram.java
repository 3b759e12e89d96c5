/*
 * Runs the app's single screen by switching which RelativeLayout panel is visible: the title,
 * three instruction steps and the hologram view. The display_layout string records the visible
 * panel, and onBackPressed reads it to step backwards through the panels or, on the title, to ask
 * DodaPub for the exit dialog. The public View handlers move forward through the panels. Several
 * of these moves also request an interstitial ad or a rate prompt from the one DodaPub created in
 * onCreate. The hologram image loops a bob-and-flicker animation and swaps between two drawables
 * on each arrow tap.
 */
package org.nordero.game.hologram;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

/**
 * <p>
 * Hologram activity: title screen, instructions and animated hologram view
 */
public class DodaHologram extends Activity {

    Button bt_start;
    ImageView holo_image;
    TextView tv_title1;
    TextView ins1_tv;
    TextView ins1_text_tv;
    TextView ins2_tv;
    TextView ins2_text_tv;
    TextView ins3_tv;
    TextView ins3_text_tv;
    Button ins1_bt;
    Button ins2_bt;
    Button ins3_bt;
    /**
     * The panels for each screen state; hide_layouts sets every one of them GONE before a single
     * one is made visible.
     */
    RelativeLayout layout_title;
    RelativeLayout layout_app;
    RelativeLayout layout_configuration;
    RelativeLayout layout_instructions1;
    RelativeLayout layout_instructions2;
    RelativeLayout layout_instructions3;

    // XML LAYOUT ID's
    public static final String APP_ID = "APP";
    /**
     * These strings are the values stored in display_layout and passed to show_instructions. They
     * are compared with equals, so any other string matches no branch.
     */
    public static final String TITLE_ID = "TITLE";
    public static final String CONFIGURATION_ID = "CONFIGURATION";
    public static final String INSTRUCTIONS1_ID = "INSTRUCTIONS1";
    public static final String INSTRUCTIONS2_ID = "INSTRUCTIONS2";
    public static final String INSTRUCTIONS3_ID = "INSTRUCTIONS3";

    /**
     * Becomes true only when the third instruction step is finished. Until then the back key does
     * nothing on the instruction panels, because none of the onBackPressed branches match.
     */
    boolean instructions_completed = false;

    /**
     * Handles ads, the exit dialog and the rate prompt. It is created in onCreate, and every
     * transition and back press uses it, so it must exist before any of them run.
     */
    DodaPub doda;

    // variables

    String display_layout = TITLE_ID;

    /**
     * Holds 1 or 2, matching the drawable (holo1 or holo2) that holo_image currently shows;
     * change_hologram toggles it.
     */
    int current_holo=1;
    int exit_cont=0;
    int start_cont=0;
    /**
     * Counts arrow taps modulo 3: it goes 1, then 2, then resets to 0 on the third tap.
     */
    int arrow_cont=0;

    // ////////////////////// ACTIVITY LIFE

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which would otherwise find nothing and return
        // null.
        setContentView(R.layout.activity_holo);

        // views
        tv_title1 = findViewById(R.id.title_tv);
        bt_start = findViewById(R.id.title_bt);

        // layouts
        layout_title = findViewById(R.id.rl_title);
        layout_app = findViewById(R.id.rl_app);
        layout_instructions1 = findViewById(R.id.rl_instructions1);
        layout_instructions2 = findViewById(R.id.rl_instructions2);
        layout_instructions3 = findViewById(R.id.rl_instructions3);
        //views
        ins1_tv = findViewById(R.id.instructions1_tv);
        ins1_text_tv = findViewById(R.id.instructions1_text_tv);
        ins1_bt = findViewById(R.id.instructions1_bt);
        ins2_tv = findViewById(R.id.instructions2_tv);
        ins2_text_tv = findViewById(R.id.instructions2_text_tv);
        ins2_bt = findViewById(R.id.instructions2_bt);
        ins3_tv = findViewById(R.id.instructions3_tv);
        ins3_text_tv = findViewById(R.id.instructions3_text_tv);
        ins3_bt = findViewById(R.id.instructions3_bt);
        holo_image = findViewById(R.id.holo_iv);

        // Custom font
        Typeface tface = Typeface.createFromAsset(getAssets(), "app_font/future.ttf");
        // One Typeface loaded from assets is shared by every text view and button on the title and
        // instruction panels.
        tv_title1.setTypeface(tface);
        bt_start.setTypeface(tface);
        ins1_tv.setTypeface(tface);
        ins1_text_tv.setTypeface(tface);
        ins1_bt.setTypeface(tface);
        ins2_tv.setTypeface(tface);
        ins2_text_tv.setTypeface(tface);
        ins2_bt.setTypeface(tface);
        ins3_tv.setTypeface(tface);
        ins3_text_tv.setTypeface(tface);
        ins3_bt.setTypeface(tface);

        // SET GRADIENT TEXT
        setGradient(tv_title1, Color.parseColor("#00f6ff"), Color.parseColor("#ffffff"));

        // PUBLICITY INIT
        doda = new DodaPub(this, R.id.rl_root);
        // The root id passed above lets DodaPub attach fallback banners to rl_root if the AdMob
        // banner in banner_admob fails to load. The DodaPub constructor has already shown a
        // progress dialog and started loading an interstitial.
        doda.ads_banner(R.id.banner_admob);

        // The animation repeats forever from here; arrow_click changes only the image resource, so
        // the animation keeps running.
        animate_hologram(holo_image);

        // COOKIE DIALOG
        doda.showCookies();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.boost, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back walks the screens in reverse: hologram, instructions 3, 2, 1, then title. Leaving
        // step 1 for the title also requests an interstitial. On the title, back posts the exit
        // dialog 500 ms later. A back press on any other panel, such as the configuration panel,
        // does nothing.
        if (display_layout.equals(APP_ID)) {
            show_instructions(INSTRUCTIONS3_ID);
        } else if (display_layout.equals(INSTRUCTIONS3_ID) && instructions_completed) {
            show_instructions(INSTRUCTIONS2_ID);
        }else if (display_layout.equals(INSTRUCTIONS2_ID) && instructions_completed) {
            show_instructions(INSTRUCTIONS1_ID);
        }else if (display_layout.equals(INSTRUCTIONS1_ID) && instructions_completed) {
            show_title(null);
            doda.ads_interstitial(false, 1);
        }else if (display_layout.equals(TITLE_ID)) // VIEW IS AT HOME SCREEN (TITLE)
        {
            // EXIT BUTTON
            doda.showExitDialog(500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending rate prompt or exit dialog so neither is shown on a destroyed activity.
        doda.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with activateApp in onResume, so the Facebook app-events session spans each
        // resume-to-pause interval.
        AppEventsLogger.deactivateApp(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this);

    }

    // ///// APP EVENTS ////////////////

    public void start_click(View v) {

        // The interstitial is requested before the first instruction panel is shown. If it loads,
        // it appears over that panel.
        doda.ads_interstitial(false, 1);
        show_instructions(INSTRUCTIONS1_ID);
    }

    public void instructions_click(View v)
    {
        // The clicked button's tag chooses the step: 1 opens panel 2, 2 opens panel 3, and 3 marks
        // the instructions completed and opens the hologram view. The tag's text must parse as an
        // integer, or valueOf throws NumberFormatException; a null tag throws
        // NullPointerException. Any other number does nothing.
        switch (Integer.valueOf(v.getTag().toString()))
        {
            case 1:
                show_instructions(INSTRUCTIONS2_ID);
                break;
            case 2:
                show_instructions(INSTRUCTIONS3_ID);
                break;
            case 3:
                instructions_completed = true;
                show_app(null);
                break;
        }
    }

    // ///////// Layout Events

    public void show_app(View v) {
        // The null checks make each show method do nothing, and leave display_layout unchanged,
        // when its panel was never found.
        if (layout_app != null) {
            hide_layouts();
            layout_app.setVisibility(View.VISIBLE);
            display_layout = APP_ID;
            // Every arrival at the hologram view requests another interstitial, including the
            // arrival from the last instruction step.
            doda.ads_interstitial(false, 1);

        }
    }

    public void show_title(View v) {
        if (layout_title != null) {
            hide_layouts();
            layout_title.setVisibility(View.VISIBLE);
            display_layout = TITLE_ID;
        }
    }

    public void show_configuration(View v) {
        if (layout_configuration != null) {
            hide_layouts();
            layout_configuration.setVisibility(View.VISIBLE);
            display_layout = CONFIGURATION_ID;

        }
    }


    /**
     * Maps an instruction id to its panel. hide_layouts runs first, so an unknown id leaves every
     * panel hidden while display_layout keeps its old value.
     */
    public void show_instructions(String ins_id)
    {
        RelativeLayout rl=null;

        hide_layouts();
        if (ins_id.equals(INSTRUCTIONS1_ID))
        {
            rl = layout_instructions1;
        }else if (ins_id.equals(INSTRUCTIONS2_ID))
        {
            rl = layout_instructions2;
            // Each arrival at step 2 asks for a rate prompt after 1 ms. DodaPub allows only one
            // prompt per instance and none after the user has chosen to rate.
            doda.rateApp(1);
        }else if (ins_id.equals(INSTRUCTIONS3_ID))
        {
            rl = layout_instructions3;
        }

        if (rl != null)
        {
            rl.setVisibility(View.VISIBLE);
            display_layout = ins_id;
        }
    }
    // HIDE ALL LAYOUTS - BUT THEN MUST BE VISIBLE ONE OF THEM !!!
    private void hide_layouts() {
        if (layout_title != null) {
            layout_title.setVisibility(View.GONE);
        }

        if (layout_app != null)
        {
            layout_app.setVisibility(View.GONE);
        }

        if (layout_configuration != null) {
            layout_configuration.setVisibility(View.GONE);
        }

        if (layout_instructions1 != null) {
            layout_instructions1.setVisibility(View.GONE);
        }
        if (layout_instructions2 != null) {
            layout_instructions2.setVisibility(View.GONE);
        }
        if (layout_instructions3 != null) {
            layout_instructions3.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the text with a vertical gradient from color_ini at y = 0 to color_end at y = 50.
     * CLAMP keeps color_end for any glyph pixels below 50. For the title this runs from #00f6ff at
     * the top to white.
     */
    private void setGradient(TextView textView, int color_ini, int color_end) {
        Shader textShader = new LinearGradient(0, 0, 0, 50, new int[]{color_ini,
                color_end}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(textShader);
    }

    public void arrow_click(View v)
    {
        change_hologram();
        arrow_cont++;
        if (arrow_cont >=3)arrow_cont=0;
    }

    private void change_hologram()
    {
        // Any value other than 1 is treated as 2, so each call alternates between holo1 and holo2.
        if (current_holo==1)
        {
            holo_image.setImageResource(R.drawable.holo2);
            current_holo=2;
        }else
        {
            holo_image.setImageResource(R.drawable.holo1);
            current_holo=1;
        }
    }

    private void animate_hologram(View v)
    {
        // AnimationSet(true) makes both child animations share one interpolator. The view rises 30
        // px over 1 s and returns, while its alpha flickers between 1.0 and 0.75 every 100 ms;
        // both repeat forever in REVERSE mode. setAnimation lets the set start on the view's first
        // drawn frame.
        AnimationSet animSet = new AnimationSet(true);
        animSet.setFillEnabled(true);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -30.0f);
        ta.setDuration(1000);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(ta);
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.75f);
        aa.setDuration(100);
        aa.setRepeatCount(Animation.INFINITE);
        aa.setRepeatMode(Animation.REVERSE);
        animSet.addAnimation(aa);
        v.setAnimation(animSet);
    }
}
