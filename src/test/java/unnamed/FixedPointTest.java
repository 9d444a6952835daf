/*
 * Checks FixedPoint's decimal parsing and its multiply, divide and sqrt with 12 fractional bits,
 * which setUp sets before every test so that one whole unit is 4096. Inputs are written as decimal
 * strings through p, which makes every expected value traceable by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class FixedPointTest {

    private static int p(String s) {
        return FixedPoint.parse(s);
    }

    @Before
    public void setUp() {
        FixedPoint.setPrecision(12);
    }

    @Test
    public void parseReadsWholeAndFractionAt12Bits() {
        // Traced: 3 × 4096 = 12288, 2.5 × 4096 = 10240, and 0.5 × 4096 = 2048 even with no digit
        // before the point.
        assertEquals(12288, p("3"));
        assertEquals(10240, p("2.5"));
        assertEquals(2048, p(".5"));
    }

    @Test
    public void parseNegatesLeadingMinus() {
        assertEquals(-6144, p("-1.5"));
        assertEquals(-2048, p("-.5"));
    }

    @Test
    public void parseBiasesFractionUpByOneDecimalUnit() {
        // The fraction 9999 plus one decimal unit makes 10000, a whole 1, which is 4096.
        assertEquals(4096, p("0.9999"));
    }

    @Test
    public void parseTruncatesDigitsBeyondFour() {
        // Only four fraction digits are read: 1.2345 gives 4096 + 960 = 5056, so the trailing 6
        // changes nothing.
        assertEquals(5056, p("1.23456"));
        assertEquals(p("1.2345"), p("1.23456"));
    }

    @Test
    public void multiplyWithIntegralOperand() {
        // Traced: 3 × 0.5 = 1.5, which is 6144, and the sign follows the negative operand in the
        // second call.
        assertEquals(6144, FixedPoint.multiply(FixedPoint.fromInt(3), 2048));
        assertEquals(-6144, FixedPoint.multiply(2048, FixedPoint.fromInt(-3)));
    }

    @Test
    public void multiplyFractionalOperandsKeepsSign() {
        // Traced: 1.5 × 2.5 = 3.75, which is 15360.
        assertEquals(15360, FixedPoint.multiply(p("1.5"), p("2.5")));
        assertEquals(-15360, FixedPoint.multiply(p("-1.5"), p("2.5")));
    }

    @Test
    public void multiplyLargeOperandDropsPrecisionWithoutOverflow() {
        // 1000.5 × 0.5 is exactly 500.25, so the result must equal the parsed value.
        assertEquals(p("500.25"), FixedPoint.multiply(p("1000.5"), p("0.5")));
    }

    @Test(expected = ArithmeticException.class)
    public void multiplyThrowsOnOverflow() {
        // 1000.5 squared is about 1,001,000, beyond the whole part a 32-bit int holds with 12
        // fraction bits, so the multiply is expected to throw.
        FixedPoint.multiply(p("1000.5"), p("1000.5"));
    }

    @Test
    public void divideByIntegralDivisorOrOne() {
        // Traced: 7.5 / 2 = 3.75, which is 15360; 4096 is 1.0, so the second divide returns its
        // dividend unchanged.
        assertEquals(15360, FixedPoint.divide(p("7.5"), FixedPoint.fromInt(2)));
        assertEquals(-12345, FixedPoint.divide(-12345, 4096));
    }

    @Test
    public void divideByFractionalDivisorKeepsSign() {
        // Traced: 3 / 1.5 = 2, which is 8192, and the sign follows the dividend.
        assertEquals(8192, FixedPoint.divide(FixedPoint.fromInt(3), p("1.5")));
        assertEquals(-8192, FixedPoint.divide(FixedPoint.fromInt(-3), p("1.5")));
    }

    @Test
    public void divideLargeDividendDropsPrecisionWithoutOverflow() {
        assertEquals(FixedPoint.fromInt(400), FixedPoint.divide(FixedPoint.fromInt(200), p("0.5")));
    }

    @Test
    public void sqrtConvergesFromHalfOfValuePlusOne() {
        // The one-argument form reaches the exact root 3 of 9. With a second argument of 0 it
        // returns 5, which is half of 9 in whole numbers plus one, as the test name says. A zero
        // input gives 0.
        assertEquals(FixedPoint.fromInt(3), FixedPoint.sqrt(FixedPoint.fromInt(9)));
        assertEquals(FixedPoint.fromInt(5), FixedPoint.sqrt(FixedPoint.fromInt(9), 0));
        assertEquals(0, FixedPoint.sqrt(0));
    }

    @Test(expected = ArithmeticException.class)
    public void sqrtOfNegativeThrows() {
        FixedPoint.sqrt(-1);
    }
}
