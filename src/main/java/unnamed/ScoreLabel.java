package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Displays the current score with a label.
 */
public class ScoreLabel {
    /**
     * The width of the screen.
     */
    public static final int screenWidth = Engine.getScreenWidth();

    /**
     * The label displayed by the element.
     */
    private static Text label;

    /**
     * The game score.
     */
    public int score;

    /**
     * The X-coordinate of the label position.
     */
    public int labelX;

    /**
     * The Y-coordinate of the label position.
     */
    public int labelY;

    /**
     * Creates a new score label.
     * @param font The font to use for the text.
     */
    public ScoreLabel(Font2 font) {
        // label is static, so each new ScoreLabel replaces the text used by every instance.
        label = new Text(ResourceLoader.texts[49].bytes);
        label.append(new Text(": "));
    }

    /**
     * Resets the label's state.
     */
    public void reset() {
        score = 0;
    }

    /**
     * Draws the contents of the label.
     * @param graphics Graphics context to use for drawing.
     */
    public void paint(Graphics graphics) {
        Text text = new Text(label.bytes);
        text.append(new Text(score + ""));
        // The right edge of the text sits 6 pixels from the right edge of the screen.
        int textWidth = GameState.mainFont.stringWidth(text);
        labelX = screenWidth - 6 - textWidth;
        labelY = 6;
        GameState.mainFont.drawText(graphics, labelX, labelY, text);
    }
}
