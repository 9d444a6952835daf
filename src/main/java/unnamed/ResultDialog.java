/*
 * A dialog built on IntroScene. In slide phase 2 it shows a continue text and a continue button,
 * and it slides out when key bit 16 is pressed. resetState and startSlideOut only call the
 * superclass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultDialog extends IntroScene
{
    public Button continueButton = null;


    public ResultDialog(ScrollingMessage parent, Text text)
    {
        super(parent, text);
    }


    public final void resetState()
    {
        super.resetState();
    }


    public final void startSlideOut()
    {
        super.startSlideOut();
    }


    public final void animate(int dt)
    {
        super.animate(dt);

        // Only in slidePhase 2 does the fire key dismiss the dialog, consuming the key and sliding it
        // out.
        if (slidePhase == 2)
        {
            if (Engine.keyState == 1)
            {
                int keys = Engine.keys;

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
            Text continueText = ResourceLoader.texts[55];
            int width = GameState.mainFont.stringWidth(continueText);
            // The text is centred horizontally at y 90. The button is centred 20 pixels below the
            // screen middle and gets a new Point on every paint.
            GameState.mainFont.drawText(g, ScrollingMessage.screenWidth / 2 - width / 2, 90, continueText);
            // continueButton has to be assigned before slidePhase 2 is painted.
            continueButton.position = new Point(ScrollingMessage.screenWidth / 2, ScrollingMessage.screenHeight / 2 + 20);
            continueButton.render(g, 0);
        }
    }
}
