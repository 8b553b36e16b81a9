/*
 * Hides an integer in a string of random uppercase letters saved to shared preferences, and reads
 * it back with a consistency check. The string is cut into 10-letter blocks. Blocks 0 to 6 are
 * checksum blocks whose letter codes sum, modulo 255, to facts about the number, and each later
 * block holds one bit as the parity of its sum. toCode builds and saves a string through
 * generateCodeForNumber. decode works on the strings loaded by the constructor, rebuilds the bits
 * with getNumber, checks them with frameworksAreValid and returns 0 on any mismatch.
 */
package altair1.pancakescatcher;

import android.content.Context;

import java.util.Random;

public class Coding {
    private int lengthOfCode;
    private static final int TO_ASCII = 90;
    /**
     * Inclusive range of letter codes (65 to 90), so a block of 10 letters always sums to between
     * 650 and 900.
     */
    private static final int FROM_ASCII = 65;
    private int number;
    private String fileName;
    /**
     * Encoded strings read in the constructor; they are assigned nowhere else, so decode on an
     * existing instance does not see values saved later by toCode.
     */
    private String id = "";
    private String highScore = "";

    private final textIO txtIO = new textIO();
    public static final String KEY_PHONE_ID = "phoneId";
    public static final String KEY_HIGHSCORE = "highScore";

    public Coding(int lengthOfCode, Context context) {
        this.lengthOfCode = lengthOfCode;
        id = txtIO.getData(context, KEY_PHONE_ID);
        highScore = txtIO.getData(context, KEY_HIGHSCORE);
    }

    /**
     * Both ends are included: nextInt(n) gives 0 to n-1, then firstNumber shifts it, so (65, 90)
     * becomes nextInt(26) + 65.
     */
    public static int generateRandom(int firstNumber, int lastNumber) {
        Random random = new Random();
        return random.nextInt(lastNumber - firstNumber + 1) + firstNumber;
    }

    /**
     * Rejection sampling: the whole 10-letter block is redrawn until its code sum modulo divisor
     * equals number. Modulo 255, sums of 650 to 900 reach 0 to 135 and 140 to 254, so small counts
     * and lengths, and the char codes of '0' and '1' passed here, can all be hit.
     */
    public void generateFrameworks(
            char[] coding,
            int number,
            int IndexOfFramework,
            int divisor
    ) {
        while (true) {
            int sum = 0;
            for (int i = IndexOfFramework; i < IndexOfFramework + 10; i++) {
                coding[i] = (char) generateRandom(FROM_ASCII, TO_ASCII);
            }
            for (int i = IndexOfFramework; i < IndexOfFramework + 10; i++) {
                sum += coding[i];
            }
            if (sum % divisor == number) {
                break;
            }
        }
    }
    /**
     * Writes one bit per block, from the last block down to block IndexOfFramework / 10, as the
     * parity of the letter sum: odd for 1 and even for 0. j counts from the least significant bit,
     * so for 5 ("101") the last three blocks get odd, even and odd sums. Blocks left after the
     * bits run out get even sums, which read back as leading zeros, and bits beyond the last
     * available block are not written.
     */
    public void generateFrameworksOfNumber(
            char[] coding,
            String InputBinNumber,
            int IndexOfFramework
    ) {
        int j = 1;
        for (int i = lengthOfCode / 10 - 1; i >= IndexOfFramework / 10; i--) {
            while (true) {
                int sumBoolean = 0;
                for (int k = i * 10; k < i * 10 + 10; k++) {
                    coding[k] = (char) generateRandom(FROM_ASCII, TO_ASCII);
                }
                for (int k = i * 10; k < i * 10 + 10; k++) {
                    sumBoolean = sumBoolean + coding[k];
                }
                if (
                        j <= InputBinNumber.length()
                                ? (InputBinNumber.charAt(InputBinNumber.length() - j) == '1' &&
                                        sumBoolean % 2 == 1) ||
                                (InputBinNumber.charAt(InputBinNumber.length() - j) == '0' &&
                                        sumBoolean % 2 == 0)
                                : sumBoolean % 2 == 0
                ) {
                    // Move to the next higher bit only once this block's parity matches.
                    j += 1;
                    break;
                }
            }
        }
    }

    /**
     * Reads the number field for the decimal length, so toCode must set it first. Checksum blocks
     * are filled in the order frameworksAreValid checks them. The start lengthOfCode * k / 30
     * equals block k's start 10k, where decoding reads it, when lengthOfCode is 300.
     */
    public void generateCodeForNumber(
            char[] coding,
            int sumOfOnesInputNum,
            int sumOfZerosInputNum,
            String InputBinNumber,
            Context context,
            String key
    ) {
        String InputDecNumber;
        InputDecNumber = String.valueOf(number);
        String codingStr = "";

        generateFrameworks(coding, sumOfOnesInputNum, 0, 255);
        generateFrameworks(coding, InputBinNumber.length(), lengthOfCode / 30, 255);
        generateFrameworks(
                coding, InputDecNumber.length(),
                lengthOfCode * 2 / 30,
                255
        );
        generateFrameworks(coding, sumOfZerosInputNum, lengthOfCode * 3 / 30, 255);
        generateFrameworks(
                coding,
                InputBinNumber.charAt(InputBinNumber.length() / 2),
                lengthOfCode * 4 / 30,
                255
        );
        generateFrameworks(coding, InputBinNumber.charAt(0), lengthOfCode * 5 / 30, 255);
        generateFrameworks(
                coding,
                InputBinNumber.charAt(InputBinNumber.length() - 1),
                lengthOfCode * 6 / 30,
                255
        );
        generateFrameworksOfNumber(coding, InputBinNumber, lengthOfCode * 7 / 30);

        // The array has 10 spare slots; only the first lengthOfCode characters are saved, which is
        // the length decode requires.
        for (int k = 0; k < lengthOfCode; k++) {
            codingStr += String.valueOf(coding[k]);
        }

        txtIO.saveToSharedPreferences(context, codingStr, key);
    }

    /**
     * For 6 ("110"), this gives two ones and one zero, a binary length of 3 and a decimal length
     * of 1, and these feed the checksum blocks.
     */
    public void toCode(int number, Context context, String key) {

        this.number = number;

        String InputBinNumber;
        char[] coding = new char[this.lengthOfCode + 10];
        int sumOfOnesInputNum = 0;
        int sumOfZerosInputNum = 0;
        InputBinNumber = Integer.toBinaryString(number);

        for (int i = 0; i < InputBinNumber.length(); i++) {
            if (InputBinNumber.charAt(i) == '1') {
                sumOfOnesInputNum++;
            } else if (InputBinNumber.charAt(i) == '0') {
                sumOfZerosInputNum++;
            }
        }

        this.generateCodeForNumber(
                coding,
                sumOfOnesInputNum,
                sumOfZerosInputNum,
                InputBinNumber,
                context,
                key
        );
    }

    /**
     * Bits come out most significant first, from block 7 onward, mirroring
     * generateFrameworksOfNumber, so an even sum gives 0 and an odd sum gives 1.
     */
    public int[] getNumber(String codingStr) {

        int[] boolOfNumber = new int[lengthOfCode / 10 - 7];

        int j = 0;

        for (int i = 7; i < lengthOfCode / 10; i++) {
            int sumBoolean = 0;
            for (int k = i * 10; k < i * 10 + 10; k++) {
                sumBoolean = sumBoolean + codingStr.charAt(k);
            }
            if (sumBoolean % 2 == 0) {
                boolOfNumber[j] = 0;
            } else {
                boolOfNumber[j] = 1;
            }
            j++;
        }

        return boolOfNumber;
    }

    /**
     * IndexOfFramework is a block number, not a character index: characters 10 * IndexOfFramework
     * to 10 * IndexOfFramework + 9 are summed.
     */
    public boolean frameworkIsValid(
            String codingStr,
            int number,
            int divisor,
            int IndexOfFramework
    ) {
        int sumValue = 0;
        for (int i = IndexOfFramework * 10; i < IndexOfFramework * 10 + 10; i++) {
            sumValue = sumValue + codingStr.charAt(i);
        }
        return sumValue % divisor == number;
    }

    /**
     * Recomputes the seven checksum targets from the decoded number and fails on the first block
     * that disagrees.
     */
    public boolean frameworksAreValid(String codingStr, int number) {

        String InputBinNumber;
        InputBinNumber = Integer.toBinaryString(number);
        String InputDecNumber = "";
        int sumOfOnesInputNum = 0;
        int sumOfZerosInputNum = 0;
        InputDecNumber = String.valueOf(number);

        for (int i = 0; i < InputBinNumber.length(); i++) {
            if (InputBinNumber.charAt(i) == '1') {
                sumOfOnesInputNum++;
            } else {
                sumOfZerosInputNum++;
            }
        }

        if (!frameworkIsValid(codingStr, sumOfOnesInputNum, 255, 0)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, InputBinNumber.length(), 255, 1)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, InputDecNumber.length(), 255, 2)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, sumOfZerosInputNum, 255, 3)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, InputBinNumber.charAt(InputBinNumber.length() / 2), 255, 4)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, InputBinNumber.charAt(0), 255, 5)) {
            return false;
        }
        if (!frameworkIsValid(codingStr, InputBinNumber.charAt(InputBinNumber.length() - 1), 255, 6)) {
            return false;
        }

        return true;
    }

    /** key: "id"/"highScore" **/
    public int decode(String key) {
        // Only the literal keys "id" and "highScore" select a stored string; any other key, a null
        // string or a string of the wrong length returns 0.
        String binary = "";

        String codingStr;
        if (key.equals("id")) {
            codingStr = id;
        } else if (key.equals("highScore")) {
            codingStr = highScore;
        } else {
            codingStr = "";
        }

        if (codingStr == null || codingStr.length() != lengthOfCode) {
            return 0;
        }

        int[] boolOfNumber = this.getNumber(codingStr);

        for (int i = 0; i < lengthOfCode / 10 - 7; i++) {
            binary += boolOfNumber[i];
        }

        // Leading zeros from unused blocks do not change the parsed value; it is returned only
        // when every checksum block agrees with it.
        int decNumber = Integer.parseInt(binary, 2);
        if (this.frameworksAreValid(codingStr, decNumber)) {
            return decNumber;
        }
        return 0;
    }
}
