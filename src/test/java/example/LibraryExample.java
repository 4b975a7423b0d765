/*
 * Drives the library end to end as a host app would. Two RtmClient users of the same app log in
 * and exchange a message-channel message, a stream-channel topic message, presence state, a lock
 * and channel metadata. The Iris engine and the Kwai reward ad flow then run on a Robolectric
 * activity. Every asynchronous call goes through await or done, which block up to five seconds on
 * a future completed by the ResultCallback, so each step finishes before the next starts and a
 * failure surfaces as an exception. Results are printed, not asserted.
 */
package example;

import android.app.Activity;

import cb.ad.kwai.KwaiPlatformAd;
import cb.ad.kwai.listener.IRewardAdListener;
import cb.ad.kwai.listener.IRewardAdLoadListener;
import cb.ad.kwai.listener.InitResultListener;
import io.agora.iris.rtm.IrisRtmEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.Metadata;
import io.agora.rtm.MetadataItem;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmConfig;
import io.agora.rtm.RtmConstants.RtmChannelType;
import io.agora.rtm.RtmEventListener;
import io.agora.rtm.StateItem;
import io.agora.rtm.StreamChannel;
import io.agora.rtm.SubscribeOptions;
import io.agora.rtm.SubscribeTopicResult;
import io.agora.rtm.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What a host app does with the library, printing what comes back. Robolectric is its host, with the
 * stand-ins of stubs/ underneath; it is no test, so the plain test run leaves it out (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * Presence, lock and storage calls take the channel type next to the channel name, and every
     * such call here uses this one type.
     */
    private static final RtmChannelType MESSAGE = RtmChannelType.MESSAGE;

    @Test
    public void run() throws Exception {
        // Filled by bob's event listener; poll waits up to five seconds, and a null from a timeout
        // would make the following getMessage call throw NullPointerException.
        BlockingQueue<MessageEvent> bobsMessages = new LinkedBlockingQueue<>();
        RtmClient alice = RtmClient.create(new RtmConfig.Builder("example-app", "alice").build());
        // Only bob gets an event listener, so alice's messages are observed from bob's side.
        RtmClient bob = RtmClient.create(new RtmConfig.Builder("example-app", "bob")
                .eventListener(new RtmEventListener() {
                    @Override
                    public void onMessageEvent(MessageEvent event) {
                        bobsMessages.add(event);
                    }
                }).build());
        // Both users log in before any subscribe or publish.
        done(callback -> alice.login("token", callback));
        done(callback -> bob.login("token", callback));

        done(callback -> alice.subscribe("lobby", new SubscribeOptions(), callback));
        // Bob subscribes before alice publishes, so the publish has a subscriber to reach.
        done(callback -> bob.subscribe("lobby", new SubscribeOptions(), callback));
        done(callback -> alice.publish("lobby", "hello from alice", null, callback));
        print("bob got in the lobby", bobsMessages.poll(5, TimeUnit.SECONDS).getMessage().getData());

        StreamChannel aliceStage = alice.createStreamChannel("stage");
        StreamChannel bobStage = bob.createStreamChannel("stage");
        // Both users join the stream channel before the topic steps; alice joins the topic as the
        // publisher, and bob subscribes to it before she publishes.
        done(callback -> aliceStage.join(null, callback));
        done(callback -> bobStage.join(null, callback));
        done(callback -> aliceStage.joinTopic("news", null, callback));
        SubscribeTopicResult subscribed = await(callback -> bobStage.subscribeTopic("news", null, callback));
        print("bob subscribed on topic news to", subscribed.getSucceedUsers());
        done(callback -> aliceStage.publishTopicMessage("news", "breaking news", null, callback));
        print("bob got on topic news", bobsMessages.poll(5, TimeUnit.SECONDS).getMessage().getData());

        ArrayList<StateItem> mood = new ArrayList<>(List.of(new StateItem("mood", "happy")));
        // Alice sets her state in the lobby, and bob then reads it back by her user id.
        done(callback -> alice.getPresence().setState("lobby", MESSAGE, mood, callback));
        UserState state = await(callback -> bob.getPresence().getState("lobby", MESSAGE, "alice", callback));
        print("bob reads alice's state", state.getStates());

        // Alice sets a lock with a 30 second TTL and acquires it, then passes the same name
        // "board" to setChannelMetadata.
        done(callback -> alice.getLock().setLock("lobby", MESSAGE, "board", 30, callback));
        done(callback -> alice.getLock().acquireLock("lobby", MESSAGE, "board", false, callback));
        Metadata board = alice.getStorage().createMetadata();
        board.setMetadataItem(new MetadataItem("agenda", "release party"));
        done(callback -> alice.getStorage().setChannelMetadata("lobby", MESSAGE, board, null, "board", callback));
        // Bob reads the metadata alice wrote, which shows the write reached the channel.
        Metadata read = await(callback -> bob.getStorage().getChannelMetadata("lobby", MESSAGE, callback));
        print("bob reads the lobby's metadata", Arrays.toString(read.getMetadataItems()));
        // Both clients are released before the Iris and ad parts, which use neither.
        alice.release();
        bob.release();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IrisRtmEngine engine = new IrisRtmEngine(activity);
        engine.setEventHandler((event, data, buffers) -> print("iris event", event + " " + data));
        // The cast to List<byte[]> picks one of the callIrisApi overloads, since a bare null would
        // be ambiguous next to the overload taking Object.
        print("iris answer", engine.callIrisApi("RtmClient_login", "{\"token\":\"token\"}", (List<byte[]>) null));
        // After destroy the engine refuses further calls, so it is destroyed only once its last
        // use is done.
        engine.destroy();

        AdPrinter ads = new AdPrinter();
        // AdPrinter serves as the init, load and play listener, and release at the end resets the
        // static ad state.
        KwaiPlatformAd.init(activity, "example-app", "example-token", ads);
        KwaiPlatformAd.reqRewardAd("reward-slot", ads, ads);
        KwaiPlatformAd.playRewardAd(activity);
        KwaiPlatformAd.release();
    }

    /**
     * For calls whose success carries no value; the Void result is discarded.
     */
    private static void done(Consumer<ResultCallback<Void>> call) throws Exception {
        await(call);
    }

    /**
     * Builds a callback that completes the future, hands it to the call, and then blocks. A
     * failure shows up as an ExecutionException carrying the ErrorInfo text, and no answer within
     * five seconds as a TimeoutException.
     */
    private static <T> T await(Consumer<ResultCallback<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T responseInfo) {
                result.complete(responseInfo);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                result.completeExceptionally(new Exception(errorInfo.toString()));
            }
        });
        return result.get(5, TimeUnit.SECONDS);
    }

    /**
     * The fixed "example: " prefix marks these lines in the test output.
     */
    private static void print(String what, Object value) {
        System.out.println("example: " + what + ": " + value);
    }

    /**
     * Only the outcomes are printed; load start, click and play complete are left empty.
     */
    private static class AdPrinter implements InitResultListener, IRewardAdLoadListener, IRewardAdListener {
        @Override
        public void onSuccess() {
            print("ads", "init succeeded");
        }

        @Override
        public void onFailure(String code, String message) {
            print("ads", "init failed " + code + " " + message);
        }

        @Override
        public void onAdLoadStart(String posId) {
        }

        @Override
        public void onAdLoadSuccess(String posId, String price) {
            print("ads", "reward ad loaded for " + posId + " at price " + price);
        }

        @Override
        public void onAdLoadFailed(String posId, String code, String message) {
            print("ads", "reward ad failed to load " + code + " " + message);
        }

        @Override
        public void onRewardEarned() {
            print("ads", "reward earned");
        }

        @Override
        public void onAdShow() {
            print("ads", "reward ad shown");
        }

        @Override
        public void onAdShowFailed(String code, String message) {
            print("ads", "reward ad not shown " + code + " " + message);
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
            print("ads", "reward ad closed");
        }

        @Override
        public void onAdPlayComplete() {
        }
    }
}
