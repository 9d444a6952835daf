/*
 * Signed fixed-point arithmetic on plain ints. The low fractionBits bits hold the fraction: 12 by
 * default, so one is 0x1000, which is 4096. All state is static and shared. setPrecision rewrites
 * fractionBits, one, fractionMask, decimalDigits, decimalScale and pi together, and parse,
 * multiply, divide and sqrt read those fields, so values made under one precision must not be
 * mixed with values made under another. multiply and divide work on magnitudes, drop low bits when
 * operands are large, and then restore the sign; sqrt runs Newton steps through divide.
 */
package unnamed;

public abstract class FixedPoint {

    private static int fractionBits = 12;
    private static int decimalDigits = 4;
    private static int one = 0x1000;
    private static int fractionMask = 0xfff;
    private static int decimalScale = 10000;
    private static int precisionShift = 0;
    private static int piAt12Bits = 0x3244;
    private static int powersOfE[] = {one, 0x2b7e, 0x763a, 0x1415e, 0x36994};
    public static int pi;

    static {
        pi = piAt12Bits;
    }

    /**
     * Bits outside 0..12 change nothing and return the current digit count. Otherwise
     * decimalDigits becomes the number of decimal digits in one, counted by dividing by ten until
     * zero. For 12 bits, 4096 → 409 → 40 → 4 → 0 gives 4 digits and decimalScale 10000. For 0
     * bits, one is 1, giving 1 digit and scale 10.
     */
    public static int setPrecision(int bits) {
        if (bits < 0 || bits > 12) {
            return decimalDigits;
        }
        fractionBits = bits;
        one = 1 << bits;
        precisionShift = 12 - fractionBits;
        decimalDigits = 0;
        decimalScale = 1;
        fractionMask = one - 1;
        // pi is kept at 12 fraction bits, so it is shifted down by the number of bits the new
        // precision drops.
        pi = piAt12Bits >> precisionShift;
        int j = one;
        while (j != 0) {
            j /= 10;
            decimalDigits++;
            decimalScale *= 10;
        }
        return decimalDigits;
    }

    /**
     * The arithmetic shift floors toward negative infinity, so -1.5 (-6144 at 12 bits) gives -2.
     */
    public static int toInt(int i) {
        return i >> fractionBits;
    }

    public static int fromInt(int i) {
        return i << fractionBits;
    }

    /**
     * Needs a non-empty string, since charAt(0) is read first. A leading minus is skipped, the
     * magnitude is built, and then it is negated. The digits after the dot are zero-padded or cut
     * to decimalDigits. For "1.5" at 12 bits the fraction is "5000", so fractionValue is 5001, and
     * (5001 << 12) / 10000 = 2048. Adding 1 << 12 = 4096 gives 6144, which is 1.5.
     */
    public static int parse(String text) {
        int start = 0;
        if (text.charAt(0) == '-') {
            start = 1;
        }
        // "-1" + 1 gives no fractional part when there is no decimal point
        String fraction = "-1";
        int dot;
        if ((dot = text.indexOf('.')) >= 0) {
            for (fraction = text.substring(dot + 1, text.length()); fraction.length() < decimalDigits; fraction = (new StringBuffer()).append(fraction).append("0").toString());
            if (fraction.length() > decimalDigits) {
                fraction = fraction.substring(0, decimalDigits);
            }
        } else {
            dot = text.length();
        }
        int whole = 0;
        // Text such as ".5" or "-.5" has no whole digits, so the whole part stays 0.
        if (start != dot) {
            whole = Integer.parseInt(text.substring(start, dot));
        }
        int fractionValue = Integer.parseInt(fraction) + 1;
        int result = (whole << fractionBits) + ((fractionValue << fractionBits) / decimalScale);
        if (start == 1) {
            result = -result;
        }
        return result;
    }

    public static int max(int i, int j) {
        if (i >= j) {
            return i;
        }
        return j;
    }

    /**
     * Each sign is recorded and the work is done on magnitudes. The product is split into
     * whole·whole, frac·frac and two cross terms, each scaled back down by shift, so every term
     * fits in 31 bits. For example, 1.5 × 2.5 is 6144 × 10240, which gives 8192 + 1024 + 2048 +
     * 4096 = 15360, or 3.75.
     */
    public static int multiply(int i, int j) {
        int negative = 0;
        int shift = fractionBits;
        int mask = fractionMask;
        // A factor with no fraction bits is a whole number, so its exact shift times the other
        // factor is the product.
        if ((i & mask) == 0) {
            return (i >> shift) * j;
        }
        if ((j & mask) == 0) {
            return i * (j >> shift);
        }
        if ((i < 0 && j > 0) || (i > 0 && j < 0)) {
            negative = 1;
        }
        if (i < 0) {
            i = -i;
        }
        if (j < 0) {
            j = -j;
        }
        // drop precision until the partial products can no longer overflow
        for (; max(i, j) >= (1 << 31 - shift); mask >>= 1) {
            i >>= 1;
            j >>= 1;
            shift--;
        }
        int fracI = i & mask;
        int fracJ = j & mask;
        int wholeProduct = (i >> shift) * (j >> shift);
        int result = (wholeProduct << shift) + ((fracI * fracJ) >> shift) + (((i & ~mask) * fracJ) >> shift) + (((j & ~mask) * fracI) >> shift);
        // Bits dropped by the loop are shifted back in as zeros. A negative value at this point
        // means the magnitude wrapped past 31 bits.
        result <<= fractionBits - shift;
        if (result < 0) {
            throw new ArithmeticException("Overflow");
        }
        if (negative == 1) {
            return -result;
        } else {
            return result;
        }
    }

    /**
     * A divisor equal to one returns i unchanged. A whole-number divisor uses plain int division,
     * so a zero divisor throws ArithmeticException there. Otherwise both magnitudes are halved
     * until they are below 1 << (31 - shift), so i << shift fits. For example, 3.0 / 1.5 is (12288
     * << 12) / 6144 = 8192, which is 2.0.
     */
    public static int divide(int i, int j) {
        int negative = 0;
        int shift = fractionBits;
        if (j == one) {
            return i;
        }
        if ((j & fractionMask) == 0) {
            return i / (j >> shift);
        }
        if ((i < 0 && j > 0) || (i > 0 && j < 0)) {
            negative = 1;
        }
        if (i < 0) {
            i = -i;
        }
        if (j < 0) {
            j = -j;
        }
        for (; max(i, j) >= (1 << 31 - shift); shift--) {
            i >>= 1;
            j >>= 1;
        }
        int result = (i << shift) / j;
        result <<= fractionBits - shift;
        if (negative == 1) {
            return -result;
        } else {
            return result;
        }
    }

    public static int add(int i, int j) {
        return i + j;
    }

    public static int subtract(int i, int j) {
        return i - j;
    }

    public static int abs(int i) {
        if (i < 0) {
            return -i;
        } else {
            return i;
        }
    }

    /**
     * Runs iterations Newton steps from (value+one)/2; negative input throws and zero returns 0.
     */
    public static int sqrt(int value, int iterations) {
        if (value < 0) {
            throw new ArithmeticException("Bad Input");
        }
        if (value == 0) {
            return 0;
        }
        int step = 0;
        int estimate = value;
        // Each step averages estimate with value / estimate. For 4.0 (16384) the start is 10240
        // (2.5). The next estimate is (10240 + 6553) >> 1 = 8396, which moves toward 8192.
        for (estimate = (estimate + one) >> 1; step < iterations; step++) {
            estimate = (estimate + divide(value, estimate)) >> 1;
        }

        // A negative estimate can only come from the int sum wrapping.
        if (estimate < 0) {
            throw new ArithmeticException("Overflow");
        } else {
            return estimate;
        }
    }

    /**
     * Runs sixteen Newton steps.
     */
    public static int sqrt(int value) {
        return sqrt(value, 16);
    }
}
