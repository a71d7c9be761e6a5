package rewardad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the reward-video ad network: it loads and plays a video on the given activity by
 * calling the listener in order (load, start, complete, close), or reports an error when there is
 * no activity to play on.
 */
public class RewardVideoAd {

    private static final String ECPM = "8.00";

    public interface Listener {
        void onLoad();

        void onStart(String ecpm);

        void onComplete(String ecpm);

        void onClose(String ecpm);

        void onError(String reason);
    }

    public static void show(Activity activity, Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (activity == null) {
            main.post(() -> listener.onError("no activity to play the reward video on"));
            return;
        }
        main.post(listener::onLoad);
        main.post(() -> listener.onStart(ECPM));
        main.post(() -> listener.onComplete(ECPM));
        main.post(() -> listener.onClose(ECPM));
    }
}
