/*
 * Gathers the ad and dialog helpers for the hologram activity; each is tied to the Activity passed
 * to the constructor. Banners and interstitials fall back in a chain: AdMob first, then Facebook
 * Audience Network, then AppNext (interstitials only), then AppBrain. The constructor begins
 * loading an AdMob interstitial behind a progress dialog so that ads_interstitial can find one
 * ready, and each close triggers a new load. The exit dialog and the rate prompt are deferred
 * through a Handler and a CountDownTimer, and finish() cancels both. The cookie dialog appears on
 * a first run only when isEU returns true.
 */
package org.nordero.game.hologram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appbrain.AppBrain;
import com.appbrain.AppBrainBanner;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * <p>
 * -Manage publicity -Show exit dialog
 */
public class DodaPub {

    /**
     * Loaded in the constructor and reloaded after each close; ads_interstitial checks isLoaded
     * before showing it.
     */
    com.google.android.gms.ads.InterstitialAd interstitial_admob;
    com.google.android.gms.ads.AdRequest adRequest_admob;

    /**
     * Created only after the AdMob banner reports a load failure.
     */
    AdView fanBanner;

    Activity activity;
    /**
     * Id of the RelativeLayout that receives the Facebook and AppBrain fallback banners.
     */
    int root_layout_id;

    String query_name="";
    /**
     * Set when rateApp schedules a prompt, which limits prompts to one per DodaPub instance. It is
     * kept only in memory, so a new activity starts with it false.
     */
    boolean rated_today =false;

    /**
     * Kept so finish() can cancel a prompt that is still waiting to fire.
     */
    CountDownTimer rateTimer;

    /**
     * Kept so finish() can remove an exit dialog that has not been shown yet. new Handler() binds
     * to the Looper of the thread that creates this DodaPub, the main thread.
     */
    Handler handler = new Handler();


    /**
     * AppNext interstitial, created once and reused by every ads_interstitial call that falls
     * through to it.
     */
    Interstitial interstitialAppnext;

    public DodaPub(Activity activity_par, int layout_par)
    {
        // Must run on the main thread: the handler field binds to the creating thread's Looper,
        // and the progress dialog needs the activity window.
        activity=activity_par;
        root_layout_id=layout_par;

        // Initialize admob interstitial cache
        ads_cacheInterstitial();

        // APPNEXT CODE
        interstitialAppnext = new Interstitial(activity, "YOUR_APPNEXT_PLACEMENT_ID");

        // APPbrain init
        AppBrain.init(activity);

    }

    public void ads_banner(int banner_admob)
    {
        // The id must name an AdMob AdView in the activity's layout; if the view is missing,
        // findViewById returns null and loadAd throws NullPointerException.
        final com.google.android.gms.ads.AdView adView_admob = activity.findViewById(banner_admob);

        // Initiate a generic request to load it with an ad
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        adView_admob.loadAd(adRequest);
        // Set an AdListener on the AdView to wait for the ad to finish loading
        // If ad failed connect to facebook banner, then to appbrain banner
        adView_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            // On AdMob failure, a Facebook banner is created and pinned to the bottom of the root
            // layout. If that banner errors too, an AppBrain banner is added to the same root.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // facebook BANNER
                fanBanner = new AdView(activity, "YOUR_FAN_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                // Fallback banners are added to the root_layout_id view. That view must be a
                // RelativeLayout, or the cast throws.
                RelativeLayout relativelayout = activity
                        .findViewById(root_layout_id);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Pins the banner to the bottom of the parent.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                relativelayout.addView(fanBanner, params);
                fanBanner.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // The Facebook banner is not removed; the AppBrain banner is added at the
                        // same bottom position on top of it.
                        AppBrainBanner  bannerAppbrain = new AppBrainBanner(activity);
                        RelativeLayout relativelayout = activity
                                .findViewById(root_layout_id);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        relativelayout.addView(bannerAppbrain, params);                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                // The Facebook listener is attached before this load starts, so a quick error
                // still reaches onError.
                fanBanner.loadAd();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

        });
    }

    public void ads_cacheInterstitial()
    {
        // This non-cancelable progress dialog covers the screen until the first interstitial load
        // succeeds or fails.
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "Loading App..", true);

        interstitial_admob = new  com.google.android.gms.ads.InterstitialAd(activity);
        interstitial_admob.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Must follow setAdUnitId, because the request uses the unit id already set on
        // interstitial_admob.
        requestNewInterstitial();
        // Set an AdListener on the AdView to wait for the ad to finish loading
        interstitial_admob.setAdListener(new com.google.android.gms.ads.AdListener() {
            // Each closed ad starts a new load, so a later ads_interstitial call can show another
            // one.
            @Override
            public void onAdClosed()
            {
                // Initiate a generic request to load it with an ad
                requestNewInterstitial();
            }

            @Override
            public void onAdLoaded() {
                // Later loads, started after an ad closes, call dismiss again on the already
                // closed dialog.
                if(dialog!=null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(dialog!=null) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * Builds a fresh, empty request for each load and keeps it in adRequest_admob.
     */
    private void requestNewInterstitial() {
        adRequest_admob = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        interstitial_admob.loadAd(adRequest_admob);

    }

    // Facebook fallback interstitial
    InterstitialAd fanInter;

    /**
     * Shows the cached AdMob interstitial if it is ready. Otherwise it builds a Facebook
     * interstitial that shows itself once loaded; on error it tries AppNext, and on AppNext's
     * error, AppBrain. Nothing happens while the app is not in the foreground.
     */
    public void ads_interstitial(boolean onExit, int offsetTime)
    {
        // Only if application on foreground
        if(isAppOnForeground(activity))
        {
            // If AdMob ad available
            if(interstitial_admob.isLoaded())
            {
                interstitial_admob.show();
            }else
            {
                // Try FAN
                fanInter = new InterstitialAd(activity, "YOUR_FAN_INTERSTITIAL_PLACEMENT_ID");
                // fanInter is replaced on each call that misses AdMob, so the field refers only to
                // the latest Facebook ad.
                fanInter.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // An AppNext ad is requested. Its loaded callback shows it at once, and
                        // its error callback falls through to AppBrain's interstitial.
                        interstitialAppnext.loadAd();
                        interstitialAppnext.setOnAdLoadedCallback(new OnAdLoaded() {
                            @Override
                            public void adLoaded() {
                                interstitialAppnext.showAd();
                            }
                        });

                        // when failed APPNEXT -> try APPBRAIN
                        interstitialAppnext.setOnAdErrorCallback(new OnAdError() {
                            @Override
                            public void adError(String s) {
                                AppBrain.getAds().showInterstitial(activity);
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("CRACK", "2");
                        // The ad is shown whenever its load completes, which can be after the user
                        // has moved to another panel.
                        fanInter.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                fanInter.loadAd();
                Log.d("CRACK", "0");


            }

        }
    }

    /**
     * The dialog is built now and shown offsetTime ms later through handler, on the main thread.
     */
    public void showExitDialog(int offsetTime)
    {

        // Execute exit dialog in main thread
        final AlertDialog.Builder alert = new AlertDialog.Builder(
                activity);

        // The dialog is not cancelable, so the user must choose Yes, No or the neutral button.
        alert.setMessage("Are you sure you want to exit?");
        alert.setCancelable(false);
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Yes ends the whole process through System.exit(0), not just this
                        // activity.
                        System.exit(0);
                    }
                });

        alert.setNeutralButton("NEW APP",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // The neutral button opens a store publisher search through a market: URI.
                        // If no app handles that URI, startActivity throws
                        // ActivityNotFoundException.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri
                                .parse("market://search?q=pub:Example Studio"));
                        activity.startActivity(intent);
                    }
                });
        alert.setNegativeButton("No", null);

        final AlertDialog dialog = alert.create();

        // Each call posts its own dialog, so two back presses within the delay show two dialogs.
        // From onBackPressed the delay is 500 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                dialog.show();

                Button b_si = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button b_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                // AlertDialog creates its buttons during show(), so the colours are set only after
                // show; the null check skips colouring if either button is absent.
                if (b_si != null && b_no != null) {

                    b_si.setBackgroundColor(0xFF646464);
                    b_no.setBackgroundColor(0xFF646464);

                }
            }
        }, offsetTime);
    }

    public void rateApp(int pMilliseconds)
    {
        // Restore preferences
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "MisPreferencias", Context.MODE_PRIVATE);
        // The rate key defaults to true and turns false only when the user taps YES. After that,
        // no prompt is ever scheduled again, even across launches.
        boolean askToRate = sharedPreferences.getBoolean("rate", true);

        // Is rated in a antique session?
        if (askToRate && !rated_today) {

            // wait pMilliseconds before asking
            rateTimer = new CountDownTimer(pMilliseconds, pMilliseconds) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    // Mostrar mensaje de recomendacion
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Do you like it? Please rate with 5 stars!")
                            .setCancelable(false).setTitle(" ")
                            .setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            intent.setData(Uri
                                                    .parse("market://details?id="
                                                            + activity
                                                            .getApplicationContext()
                                                            .getPackageName()));
                                            activity.startActivity(intent);

                                            SharedPreferences.Editor editor = sharedPreferences
                                                    .edit();
                                            editor.putBoolean("rate", false);
                                            editor.commit();

                                        }
                                    })
                            .setNegativeButton("no",
                                    new DialogInterface.OnClickListener() {
                                        // Tapping "no" only closes the dialog and leaves the rate
                                        // key true, so a later DodaPub instance can prompt again.
                                        public void onClick(DialogInterface dialog,
                                                            int id) {

                                        }
                                    })
                            .setIcon(R.drawable.stars);

                    AlertDialog alert = builder.create();

                    alert.show();


                }
            }.start();

            // Set when the timer starts rather than when the dialog appears. A second call before
            // it fires is therefore skipped, and a timer later cancelled by finish() still counts.
            rated_today = true;
        }
    }

    // Detect if app is on foreground
    private boolean isAppOnForeground(Context context) {
        boolean result = false;
        // Looks for a running process whose name equals the package name and whose importance is
        // IMPORTANCE_FOREGROUND. A null process list counts as background, and a process running
        // under another name is not matched.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                result = true;
                break;
            }
        }
        return result;
    }


    public void finish()
    {
        // Cancelling stops onFinish, and the delayed exit dialog, from showing a dialog on a
        // destroyed activity.
        if(rateTimer!=null)rateTimer.cancel();
        // A null token removes every pending Runnable and message on this handler, including every
        // exit dialog still waiting.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * True once the user has tapped YES in any session, or once this instance has scheduled a
     * prompt.
     */
    public boolean isRated()
    {
        final SharedPreferences sharedPreferences = activity.getSharedPreferences(
                "MisPreferencias", Context.MODE_PRIVATE);
        boolean askToRate = sharedPreferences.getBoolean("rate", true);

        return !askToRate || rated_today;
    }

    public enum DODA{

        Banner,
        Interstitial,
        Transparent,
        Loading_ad,
    }

    // get screen size
    @SuppressLint("NewApi")
    public int getScreenWidth() {

        // Reads the default display of the activity's window into a new Point and returns its x;
        // getScreenHeight does the same for y.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;

    }

    @SuppressLint("NewApi")
    public int getScreenHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    // countdown
    @SuppressLint("NewApi")
    public void countDownButton(final Button b, int seconds, final String textColor)
    {

        // The button is greyed and disabled, and each one-second tick shows the remaining whole
        // seconds in parentheses (the milliseconds divided by 1000, rounded down).
        b.setTextColor(Color.GRAY);
        b.setEnabled(false);

        // seconds * 1000 is int arithmetic, so values above about 2.1 million overflow. onFinish
        // re-enables the button with "START", and textColor must be a string that parseColor
        // accepts, or it throws IllegalArgumentException.
        new CountDownTimer(seconds*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                b.setText("(" + millisUntilFinished / 1000 + ")");
            }

            @SuppressLint("NewApi")
            public void onFinish() {
                b.setEnabled(true);
                b.setText("START");
                b.setTextColor(Color.parseColor(textColor));
            }
        }.start();
    }

    // COOKIES

    private enum EUCountry {
        AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE, GB,
        GF, PF, TF, // french overseas territory, departments are within "France" above
        EL, // not iso code but used to identify Greece
        UK, // not iso code but used by some as replacement for GB
        ME, // Montenegro
        IS, // Iceland
        AL, // Albania
        RS, // Serbia
        TR, // Turkey
        MK, //Macedonia
;

        /**
         * Matches a constant name ignoring case, so "de" finds DE; null or an unknown code gives
         * false.
         */
        public static boolean contains (String s) {
            boolean found = false;
            for (EUCountry c : values()) {
                if (c.name().equalsIgnoreCase(s)) {
                    found = true;
                    break;
                }
            }
            return found;
        }
    }

    /**
     * Tries three signals in order: SIM country, then network country, then time zone ID, and
     * returns true at the first match. With no match, it still returns true if any check threw or
     * if the zone ID is shorter than 10 characters; only a run with no match and no error returns
     * false.
     */
    public boolean isEU(Activity mActivity){
        boolean isInEU = false;
        boolean detectionError = false;
        // check SIM country ISO (ISO 3166-1 alpha-2)
        try{
            final TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = tm.getSimCountryIso();
            // The code must be exactly two letters, so an empty SIM code falls through to the next
            // check.
            if (simCountry != null && simCountry.length() == 2 &&
                    EUCountry.contains(simCountry.toUpperCase())){
                return true; // best possible solution
            }
        }catch (Exception e){
            detectionError = true;
        }

        // check network country ISO (ISO 3166-1 alpha-2)
        try{
            final TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // The network country is read only for GSM-style phones; CDMA phones and devices with
            // no phone radio skip this step.
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA &&
                    tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE){
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2 &&
                        EUCountry.contains(networkCountry.toUpperCase())){
                    return true; // second best possible solution
                }
            }
        }catch (Exception e){
            detectionError = true;
        }

        // check time zone ID
        try{
            // The ID is lower-cased first. For example, "Europe/Madrid" becomes "europe/madrid",
            // which contains "euro" and returns true. "UTC" has only 3 characters, so it counts as
            // a detection error and also leads to true.
            final String tzId = TimeZone.getDefault().getID().toLowerCase();
            if (tzId.length() < 10){
                detectionError = true;
            }else if (tzId.contains("euro")){
                return true; // less valid as it is possible to set arbitrary time zone. but still good solution
            }
        }catch (Exception e){
            detectionError = true;
        }

        // some check could not be done
        if (detectionError){
            // return true as default value
            isInEU = true;
        }
        return isInEU;
    }

    public void showCookies()
    {

        // preferences
        final SharedPreferences settings = activity.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

        // isFirstRun stays true until OK is tapped, so a user in the listed countries sees the
        // dialog at every launch until they accept it. For other users it is never set to false,
        // and the check runs again at every launch.
        if(settings.getBoolean("isFirstRun", true))
        {
            if(isEU(activity))
            {
                // here you show your agreement dialog
                final TextView textView = new TextView(activity);
                textView.setText(R.string.cookies_msg);
                // LinkMovementMethod makes links in cookies_msg respond to taps inside the dialog.
                textView.setMovementMethod(LinkMovementMethod.getInstance());

                // show
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle("Cookies")
                        .setView(textView)
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settings.edit().putBoolean("isFirstRun", false).commit();
                            }
                        }).show();

            }
        }


    }

}
