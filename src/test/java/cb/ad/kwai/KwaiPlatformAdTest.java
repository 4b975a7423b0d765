/*
 * Exercises the static KwaiPlatformAd entry points under Robolectric in the order init, then a
 * reward or interstitial request, then a play on an activity. A Recorder turns every listener
 * callback into a string, so each test can compare the exact callback sequence. Ad state lives in
 * static members shared by all tests, so setUp calls release before each test. The tests also show
 * that requests after a failed init report nothing and leave no ad ready.
 */
package cb.ad.kwai;

import android.app.Activity;
import android.content.Context;

import cb.ad.kwai.listener.IInterstitialAdListener;
import cb.ad.kwai.listener.IInterstitialAdLoadListener;
import cb.ad.kwai.listener.IRewardAdListener;
import cb.ad.kwai.listener.IRewardAdLoadListener;
import cb.ad.kwai.listener.InitResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KwaiPlatformAdTest {
    /**
     * The application context serves init, while play calls need the Activity built in setUp.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One recorder per test instance; JUnit creates a new instance for each test, so the recorded
     * list starts empty every time.
     */
    private final Recorder recorder = new Recorder();
    private Activity activity;

    @Before
    public void setUp() {
        // Built through setup so the activity has gone through its lifecycle before a play call
        // uses it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this release, an ad loaded or an init done in one test would still be ready in
        // the next, because KwaiPlatformAd keeps its state statically.
        KwaiPlatformAd.release();
    }

    @Test
    public void initSucceedsWithAppIdAndToken() {
        KwaiPlatformAd.init(context, "app", "token", recorder);

        recorder.expect("init success");
    }

    @Test
    public void initWithEmptyAppIdFailsWithTheCodeAsString() {
        KwaiPlatformAd.init(context, "", "token", recorder);

        // The code arrives as the string "1001", and the expected line pins both that code and the
        // message text.
        recorder.expect("init failure 1001 app id and token are required");
    }

    @Test
    public void rewardAdLoadsPlaysOnceAndRewards() {
        // The init listener is null because only ad callbacks matter here; the recorder serves as
        // both load and play listener, so load and play callbacks land in one ordered list.
        KwaiPlatformAd.init(context, "app", "token", null);
        KwaiPlatformAd.reqRewardAd("reward-pos", recorder, recorder);
        assertTrue(KwaiPlatformAd.isReadyForReward());

        KwaiPlatformAd.playRewardAd(activity);

        // The price comes back as "0", and the reward callback falls between play complete and
        // close.
        recorder.expect("load start reward-pos", "load success reward-pos 0",
                "show", "play complete", "reward", "close");
        // Playing consumes the loaded ad, so it is no longer ready afterwards.
        assertFalse(KwaiPlatformAd.isReadyForReward());
    }

    @Test
    public void releaseDropsBothAds() {
        KwaiPlatformAd.init(context, "app", "token", null);
        KwaiPlatformAd.reqRewardAd("reward-pos", null, null);
        // The interstitial load listener is null, so the recorder sees only play callbacks, and
        // the empty expect below shows the play after release produced none.
        KwaiPlatformAd.reqInterstitialAd("interstitial-pos", null, recorder);

        KwaiPlatformAd.release();
        KwaiPlatformAd.playInterstitialAd(activity);

        assertFalse(KwaiPlatformAd.isReadyForReward());
        assertFalse(KwaiPlatformAd.isReadyForInterstitial());
        recorder.expect();
    }

    @Test
    public void requestsWithoutSuccessfulInitDoNothing() {
        // An empty token makes init fail, so the requests below produce no callback at all, not
        // even onAdLoadStart.
        KwaiPlatformAd.init(context, "app", "", null);

        KwaiPlatformAd.reqRewardAd("reward-pos", recorder, recorder);
        KwaiPlatformAd.reqInterstitialAd("interstitial-pos", recorder, recorder);

        recorder.expect();
        assertFalse(KwaiPlatformAd.isReadyForReward());
    }

    @Test
    public void interstitialAdLoadsAndPlaysOnce() {
        KwaiPlatformAd.init(context, "app", "token", null);
        KwaiPlatformAd.reqInterstitialAd("interstitial-pos", recorder, recorder);
        assertTrue(KwaiPlatformAd.isReadyForInterstitial());

        KwaiPlatformAd.playInterstitialAd(activity);

        recorder.expect("load start interstitial-pos", "load success interstitial-pos 0",
                "show", "play complete", "close");
        assertFalse(KwaiPlatformAd.isReadyForInterstitial());
    }

    @Test
    public void interstitialAdWithEmptyPositionIdFails() {
        KwaiPlatformAd.init(context, "app", "token", null);

        KwaiPlatformAd.reqInterstitialAd("", recorder, recorder);

        // The double space in "load failed  2001" comes from the empty position id placed between
        // two separators.
        recorder.expect("load start ", "load failed  2001 empty position id");
        assertFalse(KwaiPlatformAd.isReadyForInterstitial());
    }

    /**
     * Writes down what every listener method received, in order.
     */
    private static class Recorder implements InitResultListener, IRewardAdLoadListener, IRewardAdListener,
            IInterstitialAdLoadListener, IInterstitialAdListener {
        /**
         * Callbacks in arrival order, one string each.
         */
        private final List<String> calls = new ArrayList<>();

        /**
         * The whole list is compared, so a missing, extra or reordered callback fails the test.
         */
        void expect(String... expected) {
            assertEquals(Arrays.asList(expected), calls);
        }

        @Override
        public void onSuccess() {
            calls.add("init success");
        }

        @Override
        public void onFailure(String code, String message) {
            calls.add("init failure " + code + " " + message);
        }

        @Override
        public void onAdLoadStart(String posId) {
            calls.add("load start " + posId);
        }

        @Override
        public void onAdLoadSuccess(String posId, String price) {
            calls.add("load success " + posId + " " + price);
        }

        @Override
        public void onAdLoadFailed(String posId, String code, String message) {
            calls.add("load failed " + posId + " " + code + " " + message);
        }

        @Override
        public void onRewardEarned() {
            calls.add("reward");
        }

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdShowFailed(String code, String message) {
            calls.add("show failed " + code + " " + message);
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }

        @Override
        public void onAdPlayComplete() {
            calls.add("play complete");
        }
    }
}
