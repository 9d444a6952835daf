/*
 * Results screen layered on IntroScene that paints only while slidePhase is 2. It shows a wrapped
 * message, the current score, a bouncing grade letter, a grade message on 320-high screens, and a
 * new high score notice. animate advances the 500 ms bounce clock that paint reads and handles the
 * key that leaves the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScoreScreen extends IntroScene {
    private int bounceTime;
    private Text[] messageLines;
    /**
     * One message per grade 0 to 4, taken from texts 86 to 90.
     */
    private Text[] gradeTexts = new Text[5];

    public ScoreScreen(ScrollingMessage parent, Text title) {
        super(parent, title);
        // Wrapped once here to 20 pixels under imageWidth; paint reuses the lines on each call.
        messageLines = GameUtil.wrapText(GameState.mainFont, ResourceLoader.texts[56],
            imageWidth - 20, 99);
        gradeTexts[0] = ResourceLoader.texts[86];
        gradeTexts[1] = ResourceLoader.texts[87];
        gradeTexts[2] = ResourceLoader.texts[88];
        gradeTexts[3] = ResourceLoader.texts[89];
        gradeTexts[4] = ResourceLoader.texts[90];
    }

    public final void animate(int dt) {
        super.animate(dt);
        bounceTime += dt;
        // Keeps bounceTime in 0..499 to drive the grade bounce.
        if (bounceTime >= 500) {
            bounceTime -= (bounceTime / 500) * 500;
        }
        if (slidePhase == 2 && Engine.keyState == 1) {
            int keys = Engine.keys;
            // Bit 0x10 starts the slide out, forward.
            if ((keys & 0x10) == 16) {
                // Clears keyState so the same tap is not handled again.
                Engine.keyState = 0;
                goingBack = false;
                startSlideOut();
            }
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (slidePhase == 2) {
            // Message lines start 84 pixels down, centred, one font height apart.
            int row = 84;
            for (int i = 0; i < messageLines.length; i++) {
                Text item = messageLines[i];
                int textWidth = GameState.mainFont.stringWidth(item);
                int textX = ScrollingMessage.screenWidth / 2 - textWidth / 2;
                GameState.mainFont.drawText(g, textX, row, item);
                row += GameState.mainFont.height;
            }
            Text label = ResourceLoader.texts[49];
            // Gaps between rows are fractions of imageHeight: a fourteenth before the score and a
            // quarter before the grade.
            row += imageHeight / 14;
            GameState.mainFont.drawText(g, 44, row, label);
            Text currentScore = new Text(GameState.currentScore + "");
            // Right-aligns the score so it ends 4 pixels past imageWidth, e.g. width 200 and a
            // 30-pixel score start at 174.
            int textX = 4 - GameState.mainFont.stringWidth(currentScore) + imageWidth;
            GameState.mainFont.drawText(g, textX, row, currentScore);
            Text gradeLabel = ResourceLoader.texts[58];
            row += imageHeight / 4;
            GameState.mainFont.drawText(g, 44, row, gradeLabel);
            int bounce = 0;
            if (bounceTime < 250) {
                // The bounce goes from 0 to 6 and back over 500 ms and lifts the grade letter,
                // which is also raised by a quarter of the large font's height.
                bounce = GameUtil.lerp(0, 6, 0, 250, bounceTime);
            } else {
                bounce = GameUtil.lerp(6, 0, 250, 500, bounceTime);
            }
            Text gradeText = new Text(RankingTable.gradeLetter(GameState.grade) + "");
            int lineX;
            int lineY = row - GameState.largeFont.height / 4 - bounce;
            // Right-aligned like the score, but measured in the large font.
            int gradeX = 4 - GameState.largeFont.stringWidth(gradeText) + imageWidth;
            GameState.largeFont.drawText(g, gradeX, lineY, gradeText);
            if (ScrollingMessage.screenHeight == 320) {
                // Shown only on 320-pixel-high screens; grade must be 0 to 4 to index
                // gradeTexts.
                Text gradeMessage = gradeTexts[GameState.grade];
                int gradeMessageX = GameState.mainFont.stringWidth(gradeMessage);
                lineY += imageHeight / 4;
                gradeMessageX = ScrollingMessage.screenWidth / 2 - gradeMessageX / 2;
                GameState.mainFont.drawText(g, gradeMessageX, lineY, gradeMessage);
            }
            if (GameState.newHighScore) {
                Text newHighScoreText = ResourceLoader.texts[68];
                lineX = GameState.mainFont.stringWidth(newHighScoreText);
                lineX = ScrollingMessage.screenWidth / 2 - lineX / 2;
                // Placed 30 pixels below the grade line, or below the grade message on 320-high
                // screens.
                lineY += 30;
                GameState.mainFont.drawText(g, lineX, lineY, newHighScoreText);
            }
        }
    }
}
