package altair1.pancakescatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class MainActivityTest {
    // Colours of the art in src/main/res/drawable.
    static final int BACKGROUND = 0xFFFFF3D6, START = 0xFF388E3C, START_PRESSED = 0xFF1B5E20,
            LEADERBOARD = 0xFF3F51B5, CHEF_LEFT = 0xFF1E64C8;

    @Rule
    public final Phone phone = new Phone();

    static int pixel(MainActivity activity, int x, int y) {
        return Phone.screen(activity).bitmap().getPixel(x, y);
    }

    @Test
    public void menuFrameShowsBackgroundChefMenuAndLeaderboard() {
        MainActivity activity = phone.launch();
        Phone.frames(activity, 1);

        assertEquals(BACKGROUND, pixel(activity, 100, 1200));
        assertEquals(START, pixel(activity, 540, 700));
        assertEquals(LEADERBOARD, pixel(activity, 5, 5));
        assertEquals(CHEF_LEFT, pixel(activity, 540, 1650));
    }
}
