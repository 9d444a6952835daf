package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Result screen showing the wrapped message, score, grade and optional extra lines.
 */
public final class ScoreScreen extends IntroScene {
    private int scrollTick;
    private Text[] menuItems;
    private Text[] rankIcons = new Text[5];

    public ScoreScreen(ScrollingMessage parent, Text title) {
        super(parent, title);
        menuItems = GameUtil.wrapText(GameState.mainFont, ResourceLoader.texts[56],
            imageWidth - 20, 99);
        rankIcons[0] = ResourceLoader.texts[86];
        rankIcons[1] = ResourceLoader.texts[87];
        rankIcons[2] = ResourceLoader.texts[88];
        rankIcons[3] = ResourceLoader.texts[89];
        rankIcons[4] = ResourceLoader.texts[90];
    }

    public final void animate(int tick) {
        super.animate(tick);
        scrollTick += tick;
        // Keeps scrollTick in 0..499 to drive the grade bounce.
        if (scrollTick >= 500) {
            scrollTick -= (scrollTick / 500) * 500;
        }
        if (slidePhase == 2 && Engine.keyState == 1) {
            int down = Engine.keys;
            // Bit 0x10 returns to the slide-in.
            if ((down & 0x10) == 16) {
                Engine.keyState = 0;
                goingBack = false;
                startSlideOut();
            }
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
        if (slidePhase == 2) {
            int row = 84;
            for (int i = 0; i < menuItems.length; i++) {
                Text item = menuItems[i];
                int textWidth = GameState.mainFont.stringWidth(item);
                int textX = ScrollingMessage.screenWidth / 2 - textWidth / 2;
                GameState.mainFont.drawText(g, textX, row, item);
                row += GameState.mainFont.height;
            }
            Text label = ResourceLoader.texts[49];
            // Spacing scales with the image height.
            row += imageHeight / 14;
            GameState.mainFont.drawText(g, 44, row, label);
            Text currentScore = new Text(GameState.currentScore + "");
            // The score is right-aligned so that it ends at imageWidth + 4.
            int textX = 4 - GameState.mainFont.stringWidth(currentScore) + imageWidth;
            GameState.mainFont.drawText(g, textX, row, currentScore);
            Text scoreRank = ResourceLoader.texts[58];
            row += imageHeight / 4;
            GameState.mainFont.drawText(g, 44, row, scoreRank);
            int rankOffset = 0;
            if (scrollTick < 250) {
                rankOffset = GameUtil.lerp(0, 6, 0, 250, scrollTick);
            } else {
                rankOffset = GameUtil.lerp(6, 0, 250, 500, scrollTick);
            }
            Text rankText = new Text(RankingTable.gradeLetter(GameState.grade) + "");
            int glowX;
            int glowY = row - GameState.largeFont.height / 4 - rankOffset;
            int rankX = 4 - GameState.largeFont.stringWidth(rankText) + imageWidth;
            GameState.largeFont.drawText(g, rankX, glowY, rankText);
            if (ScrollingMessage.screenHeight == 320) {
                // Shown only on 320-pixel-high screens; grade must be 0 to 4 to index
                // rankIcons.
                Text callUpRank = rankIcons[GameState.grade];
                int callupX = GameState.mainFont.stringWidth(callUpRank);
                glowY += imageHeight / 4;
                callupX = ScrollingMessage.screenWidth / 2 - callupX / 2;
                GameState.mainFont.drawText(g, callupX, glowY, callUpRank);
            }
            if (GameState.newHighScore) {
                Text badGuy = ResourceLoader.texts[68];
                glowX = GameState.mainFont.stringWidth(badGuy);
                glowX = ScrollingMessage.screenWidth / 2 - glowX / 2;
                // Placed 30 pixels below the grade line, or below the rank line on 320-high
                // screens.
                glowY += 30;
                GameState.mainFont.drawText(g, glowX, glowY, badGuy);
            }
        }
    }
}
