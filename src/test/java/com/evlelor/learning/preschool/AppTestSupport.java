package com.evlelor.learning.preschool;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared setup for the screen tests: Robolectric's media info provider (its stand-in for the
 * device's audio decoder), a record of every player made, and ways to tell which raw sound a
 * player holds and to follow an activity's started intent as the manifest resolves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /** Every MediaPlayer made during the test, in order. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUpMedia() {
        // A player opened on a raw resource's descriptor is told apart by its offset in the APK.
        DataSource.setFileDescriptorTransform((fd, offset) -> "offset:" + offset);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each test starts as a fresh process would, before the shared player is made.
        try {
            Field shared = SharedPlayer.class.getDeclaredField("player");
            shared.setAccessible(true);
            shared.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Resources res() {
        return RuntimeEnvironment.getApplication().getResources();
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The raw sound name that the player was last given, or null. */
    protected static String soundOf(MediaPlayer player) {
        ShadowMediaPlayer shadow = shadowOf(player);
        if (shadow.getSourceResId() != 0) {
            return res().getResourceEntryName(shadow.getSourceResId());
        }
        DataSource source = shadow.getDataSource();
        if (source == null) {
            return null;
        }
        for (Field field : R.raw.class.getFields()) {
            try (AssetFileDescriptor afd = res().openRawResourceFd(field.getInt(null))) {
                if (source.equals(DataSource.toDataSource("offset:" + afd.getStartOffset()))) {
                    return field.getName();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The sound of the player that every short effect shares. */
    protected static String sharedSound() {
        return soundOf(SharedPlayer.getPlayer());
    }

    /** The sounds of the players made in this test that are playing now. */
    protected List<String> playing() {
        List<String> names = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                names.add(soundOf(player));
            }
        }
        return names;
    }

    /** The intent that the activity started last, which must resolve through the manifest. */
    protected static Intent startedIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /**
     * The activity class that the package manager resolves the intent to. As startActivity does,
     * only filters with the DEFAULT category match, but for the launcher's own intent.
     */
    protected static Class<? extends Activity> resolve(Intent intent) {
        int flags = intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY;
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, flags);
        assertNotNull("no activity for " + intent, info);
        try {
            return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the activity that the intent resolves to, as the system would. */
    protected static <T extends Activity> T launch(Intent intent) {
        @SuppressWarnings("unchecked")
        T activity = (T) Robolectric.buildActivity(resolve(intent), intent).setup().get();
        return activity;
    }

    /** Launches what the activity started last. */
    protected static <T extends Activity> T follow(Activity from) {
        return launch(startedIntent(from));
    }

    /** Presses the view as a finger would, without letting it go. */
    protected static void press(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Presses and releases the view as a finger would; the view clicks itself on release. */
    protected static void tap(View view) {
        press(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the analytics stand-in logged one line containing all the texts. */
    protected static boolean logged(String... texts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            boolean all = true;
            for (String text : texts) {
                all &= item.msg.contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
