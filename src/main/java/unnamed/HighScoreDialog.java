/*
 * A dialog built on IntroScene. Once its slide reaches phase 2 it shows a wrapped message and a
 * ranking list from RankingTable.instance in rankOrder order, and it slides out when key bit 16 is
 * pressed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighScoreDialog extends IntroScene
{
    private Text[] messageLines;


    public HighScoreDialog(ScrollingMessage parent, Text text)
    {
        super(parent, text);
        // The message wraps to the dialog width minus 40 pixels on each side.
        messageLines = GameUtil.wrapText(GameState.mainFont, ResourceLoader.texts[57], imageWidth - (2 * 40), 99);
    }


    public final void animate(int dt)
    {
        super.animate(dt);

        if (slidePhase == 2)
        {
            if (Engine.keyState == 1)
            {
                int keys = Engine.keys;

                // Only bit 16 is tested, so the press counts even when other key bits are set.
                // Clearing keyState consumes it.
                if ((keys & 16) == 16)
                {
                    Engine.keyState = 0;
                    goingBack = false;
                    startSlideOut();
                }
            }
        }
    }


    public final void paint(Graphics g)
    {
        super.paint(g);

        if (slidePhase == 2)
        {

            // Message lines start at y 85, centred and one font height apart. Ranking rows start
            // at y 140 and step by 20 pixels, so the fourth row sits at y 200.
            int y = 85;
            for (int i = 0; i < messageLines.length; i++)
            {
                Text item = messageLines[i];
                int width = GameState.mainFont.stringWidth(item);
                int x = ScrollingMessage.screenWidth / 2 - width / 2;
                GameState.mainFont.drawText(g, x, y, item);
                y += GameState.mainFont.height;
            }
            RankingTable table = RankingTable.instance;
            int rowY = 140;

            for (int k = 0; k < RankingTable.instance.rankOrder.length; k++)
            {
                int scoreValue;
                Text name;

                // The index one past the table refers to the player's own entry
                if (RankingTable.instance.rankOrder[k] == RankingTable.instance.players.length)
                {
                    name = table.ownName;
                    scoreValue = table.ownGain;
                }
                else
                {
                    name = table.players[table.rankOrder[k]].name;
                    scoreValue = table.players[table.rankOrder[k]].gain;
                }
                GameState.mainFont.drawText(g, 44, rowY, name);
                Text scoreText = new Text("" + scoreValue);
                // Scores are right-aligned to end at x imageWidth + 4 whatever their width, while
                // names start at x 44.
                int scoreX = 4 - GameState.mainFont.stringWidth(scoreText) + imageWidth;
                GameState.mainFont.drawText(g, scoreX, rowY, scoreText);
                rowY += 20;
            }
        }
    }
}
