/*
 * Checks that a number Coding saves as a code through textIO reads back as that number, and that a
 * changed, lengthened, absent or wrongly named code reads back as zero. Each save and each decode
 * uses a new Coding, and the tests then read or rewrite the saved string directly.
 */
package altair1.pancakescatcher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final textIO txtIO = new textIO();

    /**
     * The code is saved under KEY_HIGHSCORE but decoded by the name "highScore", as the game does.
     */
    private int saveAndDecode(int number) {
        new Coding(300, context).toCode(number, context, Coding.KEY_HIGHSCORE);
        return new Coding(300, context).decode("highScore");
    }

    @Test
    public void aSavedCodeDecodesToItsNumber() {
        assertEquals(0, saveAndDecode(0));
        assertEquals(1234567, saveAndDecode(1234567));
    }

    @Test
    public void aDamagedMissingOrUnknownCodeDecodesToZero() {
        // Robolectric gives each test fresh preferences, so nothing has been saved yet here.
        assertEquals(0, new Coding(300, context).decode("highScore"));

        saveAndDecode(12);
        char[] code = txtIO.getData(context, Coding.KEY_HIGHSCORE).toCharArray();
        // Block 29 holds the lowest bit: one letter more or less flips it.
        code[295] = (char) (code[295] == 'A' ? 'B' : code[295] - 1);
        txtIO.saveToSharedPreferences(context, new String(code), Coding.KEY_HIGHSCORE);
        assertEquals(0, new Coding(300, context).decode("highScore"));

        saveAndDecode(12);
        // The code stays unchanged except for one extra letter at the end, which must still decode
        // to zero.
        txtIO.saveToSharedPreferences(context, txtIO.getData(context, Coding.KEY_HIGHSCORE) + "A", Coding.KEY_HIGHSCORE);
        assertEquals(0, new Coding(300, context).decode("highScore"));

        // The phone's number is saved under "phoneId" and read back as "id".
        new Coding(300, context).toCode(777, context, Coding.KEY_PHONE_ID);
        assertEquals(777, new Coding(300, context).decode("id"));
        // The save key itself is not a name decode accepts for this code.
        assertEquals(0, new Coding(300, context).decode("phoneId"));
    }
}
