package altair1.pancakescatcher;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part: what a phone gives the game and Robolectric lacks. The game's screen, media
 * timing and device id, shared by the start (Start) and the tests, which take it as a rule. Each
 * launch's render thread is ended when the test ends. robolectric.properties instruments the
 * game's package, so that its clock is Robolectric's: the render thread draws a frame each time
 * the main looper is run past 35 ms.
 */
public class Phone extends ExternalResource {
    /** Sounds last this long on the game clock. */
    static final int SOUND_MILLIS = 400;

    ActivityController<MainActivity> controller;

    /**
     * Launches MainActivity as a phone does, with a device id and sounds of SOUND_MILLIS, and waits
     * for its first frame. A launch before it is paused first.
     */
    MainActivity launch() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MILLIS, 0));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        after();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        awaitFrame(controller.get(), 1);
        return controller.get();
    }

    @Override
    protected void after() {
        if (controller == null) {
            return;
        }
        if (controller.get().v.t != null) {
            controller.pause();
        }
        screen(controller.get()).close();
    }

    static Screen screen(MainActivity activity) {
        return Shadow.extract(activity.v);
    }

    /**
     * Runs the game clock until the render thread has posted count more frames. The main looper
     * runs the while, since sounds end there.
     */
    static void frames(MainActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            int target = screen(activity).posted() + 1;
            ShadowLooper.idleMainLooper(36, MILLISECONDS);
            awaitFrame(activity, target);
        }
    }

    private static void awaitFrame(MainActivity activity, int target) {
        Screen screen = screen(activity);
        for (int tries = 0; !screen.awaitPost(target); tries++) {
            if (tries == 1000 || !activity.v.t.isAlive()) {
                fail("the render thread posted no frame");
            }
            if (!screen.drawing()) {
                ShadowLooper.idleMainLooper(36, MILLISECONDS);
            }
        }
    }

    /**
     * The SurfaceView's screen: once the view is laid out its surface is an ImageReader's, which
     * is valid, and lockCanvas draws into a Bitmap the size of the view.
     */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        private final Surface noSurface = new Surface();
        private ImageReader reader;
        private Bitmap bitmap;
        private int posted;
        private boolean drawing;

        private final SurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return realView.isLaidOut() ? validSurface() : noSurface;
            }

            @Override
            public Canvas lockCanvas() {
                synchronized (Screen.this) {
                    drawing = true;
                }
                return new Canvas(bitmap());
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                synchronized (Screen.this) {
                    drawing = false;
                    posted++;
                    Screen.this.notifyAll();
                }
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }

        private synchronized Surface validSurface() {
            if (reader == null) {
                reader = ImageReader.newInstance(realView.getWidth(), realView.getHeight(), PixelFormat.RGBA_8888, 1);
            }
            return reader.getSurface();
        }

        synchronized void close() {
            if (reader != null) {
                reader.close();
            }
        }

        synchronized Bitmap bitmap() {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return bitmap;
        }

        synchronized int posted() {
            return posted;
        }

        synchronized boolean drawing() {
            return drawing;
        }

        /**
         * Waits up to 20 ms for target frames to have been posted, and tells whether they have.
         */
        synchronized boolean awaitPost(int target) {
            try {
                if (posted < target) {
                    wait(20);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return posted >= target;
        }
    }

    /**
     * A MediaPlayer that, once prepared, goes to its error state on a call its state does not
     * allow, as a phone's does, and whose isPlaying reads its state afresh on every call, so that
     * a thread that waits for a sound to end sees it end.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void prepare() {
            super.prepare();
            setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
        }

        @Implementation
        @Override
        protected synchronized boolean isPlaying() {
            return super.isPlaying();
        }
    }
}
