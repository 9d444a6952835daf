package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultView extends IntroScene {

    public int level = 0;

    public ResultView(ScrollingMessage parent, Text title) {
        super(parent, title);
    }

    public final void paint(Graphics g) {
        super.paint(g);

        // Text is drawn only when slidePhase equals 2.
        if (slidePhase == 2) {
            Text label = null;

            // Each level shows its own text entry; any level outside 0..6 leaves label null.
            if (level == 2) {
                label = ResourceLoader.texts[40];
            } else if (level == 5) {
                label = ResourceLoader.texts[47];
            } else if (level == 1) {
                label = ResourceLoader.texts[44];
            } else if (level == 6) {
                label = ResourceLoader.texts[46];
            } else if (level == 3) {
                label = ResourceLoader.texts[43];
            } else if (level == 4) {
                label = ResourceLoader.texts[45];
            } else if (level == 0) {
                label = ResourceLoader.texts[42];
            }

            int width = GameState.mainFont.stringWidth(label);
            GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - width / 2, 100, label);
            // GameState.scores is indexed by level, so level must stay within that array.
            Text scoreText = new Text(new StringBuffer().append("").append(GameState.scores[level]).toString());
            int scoreWidth = GameState.mainFont.stringWidth(scoreText);
            GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - scoreWidth / 2, 180, scoreText);
        }
    }
}
