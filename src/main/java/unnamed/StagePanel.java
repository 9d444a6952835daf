/*
 * Extends the intro slide screen. After the parent paints, and only when slidePhase is 2, it draws
 * a centred title. It then draws either one fixed message or the rank name, rank number and points
 * stored for difficulty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StagePanel extends IntroScene {

    /**
     * Index into GameState.rankNames and GameState.rankings; it starts at 0.
     */
    public int difficulty;

    /**
     * A stage summary screen showing the best ranking kept for difficulty.
     */
    public StagePanel(ScrollingMessage parent, Text text) {
        super(parent, text);
        difficulty = 0;
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (slidePhase == 2) {
            Text title = ResourceLoader.texts[31];
            int k = GameState.mainFont.stringWidth(title);
            GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - k / 2, 100, title);
            Text rankName = GameState.rankNames[difficulty];
            // rankings[difficulty][0] is zero-based, so it is shown plus one. A stored 99 (shown
            // as 100) replaces the details with a single message.
            int rank = GameState.rankings[difficulty][0] + 1;
            int points = GameState.rankings[difficulty][1];
            if (rank == 100) {
                Text message = ResourceLoader.texts[69];
                k = GameState.mainFont.stringWidth(message);
                GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - k / 2, 140, message);
                return;
            }
            k = GameState.mainFont.stringWidth(rankName);
            // The rank name is centred on x = 24 + imageWidth / 2.
            k = 24 + IntroScene.imageWidth / 2 - k / 2;
            GameState.mainFont.drawText(g, k, 140, rankName);
            GameState.mainFont.drawText(g, 44, 180, ResourceLoader.texts[70]);
            Text rankText = new Text((new StringBuffer()).append("").append(rank).toString());
            // Numbers are right-aligned so that their right edge falls at imageWidth + 4.
            k = 4 - GameState.mainFont.stringWidth(rankText) + IntroScene.imageWidth;
            GameState.mainFont.drawText(g, k, 180, rankText);
            GameState.mainFont.drawText(g, 44, 220, ResourceLoader.texts[49]);
            Text pointsText = new Text((new StringBuffer()).append("").append(points).toString());
            k = 4 - GameState.mainFont.stringWidth(pointsText) + IntroScene.imageWidth;
            GameState.mainFont.drawText(g, k, 220, pointsText);
        }
    }
}
