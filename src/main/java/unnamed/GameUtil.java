/*
 * Shared static helpers for fixed-point math, degree-based sine lookup, easing, color blending and
 * text layout and drawing. The constructor fills the bottom-corner anchors and the random
 * generator that the text and random helpers read. lerp maps a position in one range onto another
 * using a 16-bit fraction, and easeIn and easeOut reuse it to pick an entry of easeTable.
 * splitText cuts text into pieces that keep their leading separator, and wrapText packs those
 * pieces into lines and pages, then trims each line. The draw helpers place labels and lists, some
 * over a white-bordered black box.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    /**
     * Set by the constructor to 4 px in from the left edge and 2 px above the bottom;
     * drawBottomLeftText anchors the bottom-left corner of its text here.
     */
    public static Point leftAnchor;
    /**
     * Mirror of leftAnchor, 4 px in from the right edge, used with a BOTTOM | RIGHT anchor.
     */
    public static Point rightAnchor;
    public static Random random;

    /**
     * Read once when the class initializes; drawCornerLabel uses these copies, while the
     * constructor, tileBackground and drawItemList ask Engine on each call.
     */
    public static final int screenHeight = Engine.getScreenHeight();
    public static final int screenWidth = Engine.getScreenWidth();

    /**
     * Indexed by whole degrees 0 through 90; sin mirrors and negates these entries to cover the
     * other three quadrants.
     */
    public static short[] sineTable = {
            0, 71, 142, 214, 285, 356, 428, 499,
            570, 640, 711, 781, 851, 921, 990, 1060,
            1129, 1197, 1265, 1333, 1400, 1467, 1534, 1600,
            1665, 1731, 1795, 1859, 1922, 1985, 2047, 2109,
            2170, 2230, 2290, 2349, 2407, 2465, 2521, 2577,
            2632, 2687, 2740, 2793, 2845, 2896, 2946, 2995,
            3043, 3091, 3137, 3183, 3227, 3271, 3313, 3355,
            3395, 3435, 3473, 3510, 3547, 3582, 3616, 3649,
            3681, 3712, 3741, 3770, 3797, 3823, 3848, 3872,
            3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020,
            4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090,
            4093, 4095, 4096
    };

    /**
     * Read only by easeIn and easeOut, which select an entry with lerp across the whole index
     * range and scale the change by entry / 4096 through >> 12.
     */
    public static short[] easeTable = {
            0, 0, 0, 0, 1, 1, 2, 3,
            4, 5, 6, 7, 9, 11, 12, 14,
            16, 18, 21, 23, 26, 28, 31, 34,
            37, 40, 44, 47, 51, 55, 58, 62,
            67, 71, 75, 80, 84, 89, 94, 99,
            104, 110, 115, 121, 126, 132, 138, 144,
            150, 157, 163, 170, 177, 184, 191, 198,
            205, 212, 220, 228, 235, 243, 251, 260,
            268, 276, 285, 294, 303, 312, 321, 330,
            339, 349, 358, 368, 378, 388, 398, 409,
            419, 429, 440, 451, 462, 473, 484, 496,
            507, 519, 530, 542, 554, 566, 579, 591,
            603, 616, 629, 642, 655, 668, 681, 695,
            708, 722, 736, 750, 764, 778, 792, 807,
            822, 836, 851, 866, 881, 897, 912, 928,
            943, 959, 975, 991, 1007, 1024, 1040, 1057,
            1073, 1090, 1107, 1124, 1141, 1159, 1176, 1194,
            1212, 1230, 1248, 1266, 1284, 1302, 1321, 1340,
            1358, 1377, 1396, 1416, 1435, 1454, 1474, 1494,
            1514, 1534, 1554, 1574, 1594, 1615, 1636, 1656,
            1677, 1698, 1719, 1741, 1762, 1784, 1805, 1827,
            1849, 1871, 1893, 1916, 1938, 1961, 1984, 2007,
            2030, 2053, 2076, 2099, 2123, 2147, 2170, 2194,
            2218, 2242, 2267, 2291, 2316, 2341, 2365, 2390,
            2415, 2441, 2466, 2492, 2517, 2543, 2569, 2595,
            2621, 2647, 2674, 2700, 2727, 2754, 2781, 2808,
            2835, 2862, 2890, 2917, 2945, 2973, 3001, 3029,
            3057, 3086, 3114, 3143, 3171, 3200, 3229, 3259,
            3288, 3317, 3347, 3377, 3406, 3436, 3466, 3497,
            3527, 3557, 3588, 3619, 3650, 3681, 3712, 3743,
            3774, 3806, 3838, 3869, 3901, 3933, 3965, 3998,
            4030, 4063, 4096
    };

    /**
     * Must run once before randomBetween, drawBottomLeftText or drawBottomRightText, which read the
     * static fields assigned here.
     */
    public GameUtil() {
        leftAnchor = new Point(4, Engine.getScreenHeight() - 2);
        rightAnchor = new Point(Engine.getScreenWidth() - 4, Engine.getScreenHeight() - 2);
        // Seeded from the clock, so random sequences differ between runs.
        random = new Random(System.currentTimeMillis());
        FixedPoint.setPrecision(12);
        new Point(FixedPoint.parse("-200"), FixedPoint.parse("200"));
    }

    public static int scaledValue(int value, int percent) {
        // Computes value * percent / 100 in fixed point, so the percentage keeps its fraction
        // before the multiply: scaledValue(50, 30) turns 30 / 100 into 0.3, then 0.3 * 50 gives
        // 15.
        return FixedPoint.toInt(FixedPoint.multiply(FixedPoint.fromInt(value), FixedPoint.divide(FixedPoint.fromInt(percent), FixedPoint.fromInt(100))));
    }

    public static void tileBackground(Graphics graphics, Image image) {
        // The + 1 covers the partly visible tile at the edge: a 176 px wide screen with 32 px
        // tiles needs 5 + 1 = 6 columns, reaching 192 px.
        int columns = Engine.getScreenWidth() / image.getWidth() + 1;
        int rows = Engine.getScreenHeight() / image.getHeight() + 1;
        int x = 0;
        int y = 0;

        for (int row = 0; row < rows; ++row) {
            for (int column = 0; column < columns; ++column) {
                // Anchor 0 is treated by MIDP as TOP | LEFT, so each tile's top-left corner sits
                // at (x, y).
                graphics.drawImage(image, x, y, 0);
                x += image.getWidth();
            }

            // Each row starts again at the left edge.
            x = 0;
            y += image.getHeight();
        }

    }

    /**
     * Approximates the angle of a direction vector in fixed-point radians, a fraction of
     * FixedPoint.pi, without calling atan; the sign of dy gives the sign of the result.
     */
    public static int atan2(int dy, int dx) {
        // quarter is pi / 4, and the two branches interpolate linearly across the right half (dx
        // >= 0) and the left half.
        int quarter = FixedPoint.divide(FixedPoint.pi, FixedPoint.fromInt(4));
        int threeQuarters = FixedPoint.multiply(FixedPoint.fromInt(3), quarter);
        int absDy = FixedPoint.abs(dy);
        int result;
        if (dx >= 0) {
            // The ratio (dx - |dy|) / (dx + |dy|) is 1 along +x and -1 along the y axis, so dy = 0
            // gives 0, dx = |dy| gives pi / 4, and dx = 0 gives pi / 2.
            result = quarter - FixedPoint.multiply(quarter, FixedPoint.divide(dx - absDy, dx + absDy));
        } else {
            // Left-half version of the same ratio: dy = 0 with a negative dx makes it -1 and the
            // result pi, while dx = -|dy| makes it 0 and the result 3pi / 4.
            result = threeQuarters - FixedPoint.multiply(quarter, FixedPoint.divide(dx + absDy, absDy - dx));
        }

        // The result covers 0 to pi from |dy|, and the sign of dy then picks the upper or lower
        // half.
        if (dy < 0) {
            result = -result;
        }

        return result;
    }

    public static int randomBetween(int from, int to) {
        // Raising to by one makes the upper bound inclusive: randomBetween(3, 5) becomes 3 +
        // nextInt(3), giving 3, 4 or 5, and from == to always returns from.
        to += 1;
        return Math.min(from, to) + random.nextInt(Math.abs(to - from));
    }

    public static int cos(int degrees) {
        // Cosine is the sine shifted by 90 degrees, so any integer degree is accepted as in sin.
        return sin(degrees + 90);
    }

    public static int sin(int degrees) {
        int normalized;
        // Same as degrees % 360, with negatives moved up by 360: -30 becomes 330, and 450 becomes
        // 90.
        if ((normalized = degrees - degrees / 360 * 360) < 0) {
            normalized += 360;
        }

        // Quadrants are folded onto the 0 to 90 table: 120 reads entry 60, 200 reads entry 20
        // negated, and 330 reads entry 30 negated.
        if (normalized < 90) {
            return sineTable[normalized];
        } else if (normalized < 180) {
            return sineTable[180 - normalized];
        } else if (normalized < 270) {
            return -sineTable[normalized - 180];
        } else if (normalized < 360) {
            return -sineTable[360 - normalized];
        } else {
            return 0;
        }
    }

    public static int lerp(int from, int to, int start, int end, int position) {
        // The per-unit step (to - from) / (end - start) is kept with 16 fraction bits before
        // multiplying by the offset: lerp(0, 360, 0, 100, 25) gives 235929 * 25 >> 16 = 89,
        // truncated rather than 90. (to - from) << 16 and the later product must both fit an int.
        return from + (((to - from << 16) / (end - start)) * (position - start) >> 16);
    }

    public static int easeOut(int from, int to, int start, int end, int position) {
        int range = to - from;
        // The index walks from the last table entry when position equals start down to entry 0 at
        // end; a position outside start..end gives an index outside the table.
        int index = lerp(easeTable.length - 1, 0, start, end, position);
        // The chosen entry, scaled by range and divided by 4096, is measured back from to rather
        // than forward from from.
        return to - (range * easeTable[index] >> 12);
    }

    public static int easeIn(int from, int to, int start, int end, int position) {
        int range = to - from;
        // Reads the table forward, entry 0 at start and the last entry at end, and adds the scaled
        // entry to from.
        int index = lerp(0, easeTable.length - 1, start, end, position);
        return from + (range * easeTable[index] >> 12);
    }

    private static int[] toRgbChannels(int color) {
        int[] channels;
        (channels = new int[3])[0] = color >> 16;
        color ^= channels[0] << 16;
        channels[1] = color >> 8;
        channels[2] = color ^ channels[1] << 8;
        return channels;
    }

    public static int fromRgbChannels(int[] channels) {
        // XOR acts as OR here only while each channel stays within 0..255, so the shifted channels
        // share no bits.
        return channels[0] << 16 ^ channels[1] << 8 ^ channels[2];
    }

    public static int[] gradientColors(int startColor, int endColor, int steps) {
        int[] startChannels = toRgbChannels(startColor);
        int[] endChannels = toRgbChannels(endColor);
        int[] colors = new int[steps];

        // step stops at steps - 1, so the last color falls one increment short of endColor: black
        // to 0x0000FF in 4 steps ends at blue 191 (0x0000BF). steps 0 returns an empty array
        // without calling blendChannels.
        for (int step = 0; step < steps; ++step) {
            colors[step] = fromRgbChannels(blendChannels(startChannels, endChannels, steps, step));
        }

        return colors;
    }

    public static int[] blendChannels(int[] from, int[] to, int steps, int step) {
        int[] blended = new int[3];
        int increment = 0;

        for (int channel = 0; channel < 3; ++channel) {
            // The per-step change keeps 8 fraction bits, so small differences spread over many
            // steps still move: 255 over 4 steps is 16320, and step 3 gives 48960 >> 8 = 191.
            increment = (to[channel] - from[channel] << 8) / steps;
            blended[channel] = from[channel] + (increment * step >> 8);
        }

        return blended;
    }

    public static void drawItemList(Graphics graphics, Font2 font, Text[] items) {
        int width = Engine.getScreenWidth();
        // Centers the block vertically on y = 80, a fixed value independent of screen height: 4
        // items with a 12 px font start at 80 - 24 = 56.
        int y = 80 - items.length * font.height / 2;

        for (int index = 0; index < items.length; ++index) {
            drawItemWithOutline(graphics, font, items[index], width / 2, y, false);
            y += font.height;
        }

    }

    public static void drawItemWithOutline(Graphics graphics, Font2 font, Text item, int centerX, int y, boolean outlined) {
        int textWidth = font.stringWidth(item);
        int textHeight = font.getTextHeight(item);
        if (outlined) {
            // The white box reaches 2 px past the text and the black one 1 px, leaving a 1 px
            // white border around a black backing.
            graphics.setColor(16777215);
            graphics.fillRect(centerX - textWidth / 2 - 2, y - 2, textWidth + 4, textHeight + 4);
            graphics.setColor(0);
            graphics.fillRect(centerX - textWidth / 2 - 1, y - 1, textWidth + 2, textHeight + 2);
        }

        font.drawText(graphics, centerX - textWidth / 2, y, item);
    }

    public static void drawBottomLeftText(Graphics graphics, String text, boolean shadow) {
        Font font = GameState.smallFont;
        graphics.setFont(font);
        font.getHeight();
        font.stringWidth(text);
        if (shadow) {
            graphics.setColor(16777215);
            // The white copy is drawn first and 1 px down and right, so the black text drawn next
            // covers all but its lower-right edge.
            graphics.drawString(text, leftAnchor.x + 1, leftAnchor.y + 1, Graphics.BOTTOM | Graphics.LEFT);
        }

        graphics.setColor(0);
        graphics.drawString(text, leftAnchor.x, leftAnchor.y, Graphics.BOTTOM | Graphics.LEFT);
    }

    public static void drawBottomRightText(Graphics graphics, String text, boolean shadow) {
        Font font = GameState.smallFont;
        graphics.setFont(font);
        font.getHeight();
        font.stringWidth(text);
        if (shadow) {
            graphics.setColor(16777215);
            // Same shadow arrangement as drawBottomLeftText, with the text's right edge held 4 px
            // in from the screen edge.
            graphics.drawString(text, rightAnchor.x + 1, rightAnchor.y + 1, Graphics.BOTTOM | Graphics.RIGHT);
        }

        graphics.setColor(0);
        graphics.drawString(text, rightAnchor.x, rightAnchor.y, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Each piece after the first keeps the separator it was split on, and empty pieces are dropped;
     * the trimmed copy trimSpaces returns is not kept, so a piece holding only a separator stays.
     */
    public static Text[] splitText(Text text, char separator) {
        Vector pieces = new Vector();
        byte[] bytes = text.bytes;
        int start = 0;

        int index;
        // A new piece starts at each separator and includes it: "ab cd" split on ' ' gives "ab"
        // and " cd", and "a  b" gives "a", " " and " b".
        for (index = 0; index < bytes.length; ++index) {
            if (bytes[index] == separator) {
                pieces.addElement(text.substring(start, index));
                start = index;
            }
        }

        // The text after the last separator, or the whole text when there is none, becomes the
        // final piece.
        pieces.addElement(text.substring(start, index));
        Vector nonEmpty = new Vector();

        for (index = 0; index < pieces.size(); ++index) {
            Text piece;
            // pieces keep their leading separator, wrapText relies on it
            trimSpaces(piece = (Text) pieces.elementAt(index));
            if (piece.length() > 0) {
                nonEmpty.addElement(piece);
            }
        }

        Text[] result = new Text[nonEmpty.size()];

        for (index = 0; index < nonEmpty.size(); ++index) {
            result[index] = (Text) nonEmpty.elementAt(index);
        }

        return result;
    }

    public static Text trimSpaces(Text text) {
        // Empty text is returned as is, before bytes[0] could be read.
        if (text.length() == 0) {
            return text;
        } else {
            byte[] bytes = text.bytes;
            Text trimmed = new Text(bytes);
            if (bytes[0] == ' ') {
                trimmed = text.substring(1, text.length());
            }

            if ((bytes = text.bytes)[bytes.length - 1] == ' ') {
                trimmed = text.substring(0, text.length() - 1);
            }

            return trimmed;
        }
    }

    public static void drawCornerLabel(Graphics graphics, Text label) {
        Font2 font;
        int textHeight = (font = GameState.textFont).getTextHeight(label);
        int textWidth = font.stringWidth(label);

        graphics.setColor(16777215);
        // The white box's right edge lands 4 px from the screen's right and its bottom 2 px above
        // the screen's bottom; text starts 2 px inside the white box, so on a 176 px screen a 40
        // px label gets a box from x 128 to 172.
        graphics.fillRect(screenWidth - textWidth - 8, screenHeight - textHeight - 6, textWidth + 4, textHeight + 4);

        graphics.setColor(0);
        graphics.fillRect(screenWidth - textWidth - 7, screenHeight - textHeight - 5, textWidth + 2, textHeight + 2);

        font.drawText(graphics, screenWidth - textWidth - 6, screenHeight - textHeight - 4, label);
    }

    public static Text[] wrapText(Font2 font, Text text, int maxWidth, int linesPerPage) {
        // Each word after the first keeps its leading space, so appending words rebuilds the
        // spacing, and the final trim removes the space a word brings to the start of a new line.
        Text[] words = splitText(text, ' ');
        int lineWidth = 0;
        Text line = new Text("");
        Vector lines = new Vector();

        int index;
        byte[] bytes;
        for (index = 0; index < words.length; ++index) {
            // Byte 124 is '|'; a word starting with it ends the current line, and the word itself,
            // with any text after the marker, is not added.
            if ((bytes = words[index].bytes).length > 0 && bytes[0] == 124) {
                lines.addElement(line);
                lineWidth = 0;
                line = new Text("");
            } else if (bytes.length > 1 && bytes[1] == 124) {
                lines.addElement(line);
                lineWidth = 0;
                line = new Text("");
            } else if (bytes.length == 2 && bytes[1] == -74) {
                // page break: pad with empty lines up to the next full page
                lines.addElement(line);
                lineWidth = 0;
                line = new Text("");
                // Pads to a page boundary: with linesPerPage 4 and 6 lines, fullPages is 1,
                // padding is 4 - 2 = 2, and lines grows to 8; an exact multiple gives padding
                // equal to linesPerPage and adds nothing.
                int fullPages = lines.size() / linesPerPage;
                int padding;
                if ((padding = linesPerPage - (lines.size() - fullPages * linesPerPage)) != linesPerPage) {
                    for (int pad = 0; pad < padding; ++pad) {
                        lines.addElement(line);
                        line = new Text("");
                    }
                }
            } else if ((lineWidth += font.stringWidth(words[index])) >= maxWidth) {
                lineWidth = font.stringWidth(words[index]);
                lines.addElement(line);
                line = words[index];
            } else {
                // The word is appended to the Text object held in line, which after a wrap is the
                // word from the words array.
                line.append(words[index]);
            }
        }

        lines.addElement(line);
        Text[] result = new Text[lines.size()];

        for (index = 0; index < lines.size(); ++index) {
            result[index] = (Text) lines.elementAt(index);
            // Trimming here removes the leading space a wrapped line starts with: " bb" becomes
            // "bb".
            result[index] = trimSpaces(result[index]);
        }

        return result;
    }
}
