// Stand-in helper shared by the ad SDK stand-ins in stubs/: no ad network can be reached from this
// machine, so loads answer here, on the main looper, and interstitials are plain dialogs.
package standin;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public final class AdNetworks {

    private AdNetworks() {
    }

    /**
     * Answers a load later, on the main looper, as a network's reply would: loaded when the system
     * property ads.fill (e.g. "admob,fan") names this network, else failed.
     */
    public static void load(String network, Runnable loaded, Runnable failed) {
        boolean filled = Arrays.asList(System.getProperty("ads.fill", "").split(",")).contains(network);
        new Handler(Looper.getMainLooper()).post(filled ? loaded : failed);
    }

    /** Shows an interstitial as a plain dialog naming the network; closing it runs onClose. */
    public static void showInterstitial(Context context, String network, final Runnable onClose) {
        new AlertDialog.Builder(context)
                .setTitle(network + " interstitial")
                .setMessage("Ad")
                .setPositiveButton("Close", null)
                .setOnDismissListener(dialog -> onClose.run())
                .show();
    }
}
