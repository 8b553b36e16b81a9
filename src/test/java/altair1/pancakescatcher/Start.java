package altair1.pancakescatcher;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches MainActivity on a 1080x1920 phone, runs the menu for about four seconds of
 * game time and writes the screen to target/screen.png. Run it with mvn -B test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class Start {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void start() throws Exception {
        MainActivity activity = phone.launch();
        Phone.frames(activity, 110);
        phone.controller.pause();
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            Phone.screen(activity).bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen after " + Phone.screen(activity).posted() + " frames: " + png.getAbsolutePath());
    }
}
