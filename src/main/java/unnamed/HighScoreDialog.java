package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HighScoreDialog extends IntroScene
{
    private Text[] labels;


    public HighScoreDialog(ScrollingMessage container, Text text)
    {
        super(container, text);
        // Label text wraps to the dialog width minus 40 pixels on each side.
        labels = GameUtil.wrapText(GameState.cursorSprite, ResourceLoader.texts[57], imageWidth - (2 * 40), 99);
    }


    public final void animate(int time)
    {
        super.animate(time);

        if (slideDirection == 2)
        {
            if (Engine.keyState == 1)
            {
                int buttons = Engine.keys;

                if ((buttons & 16) == 16)
                {
                    Engine.keyState = 0;
                    dismissed = false;
                    startSlideIn();
                }
            }
        }
    }


    public final void paint(Graphics g)
    {
        super.paint(g);

        if (slideDirection == 2)
        {

            int offsetY = 85;
            for (int i = 0; i < labels.length; i++)
            {
                Text item = labels[i];
                int width = GameState.cursorSprite.stringWidth(item);
                int x = ScrollingMessage.screenWidth / 2 - width / 2;
                GameState.cursorSprite.drawText(g, x, offsetY, item);
                offsetY += GameState.cursorSprite.height;
            }
            RankingTable scores = RankingTable.instance;
            int offsetY2 = 140;

            for (int k = 0; k < RankingTable.instance.rankOrder.length; k++)
            {
                int scoreValue;
                Text label;

                // The index one past the table refers to the player's own entry
                if (RankingTable.instance.rankOrder[k] == RankingTable.instance.players.length)
                {
                    label = scores.label;
                    scoreValue = scores.ownGain;
                }
                else
                {
                    label = scores.players[scores.rankOrder[k]].name;
                    scoreValue = scores.players[scores.rankOrder[k]].gain;
                }
                GameState.cursorSprite.drawText(g, 44, offsetY2, label);
                int offsetX = 4;
                Text rate = new Text("" + scoreValue);
                // Scores are right-aligned so their right edge sits at imageWidth plus 4.
                int num = offsetX - GameState.cursorSprite.stringWidth(rate) + imageWidth;
                GameState.cursorSprite.drawText(g, num, offsetY2, rate);
                // Rows are spaced 20 pixels apart starting at y = 140.
                offsetY2 += 20;
            }
        }
    }
}
