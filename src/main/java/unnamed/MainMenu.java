/*
 * A vertical menu: items[0] is wrapped into title lines, and the remaining items are the choices.
 * update moves selected between 1 and options.length - 1 on keys 2 and 1. On key 16 or 256 it
 * sends event 0 to every registered listener. paint draws a background, the title, a footer and
 * the choices, with the selected choice bobbing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MainMenu
{
    public Vector  listeners;
    private static final int screenWidth = Engine.getScreenWidth();
    private static final int screenHeight = Engine.getScreenHeight();

    private int      animTime ;
    public int selected = 1;
    public Text[]       titleLines;
    public Text[]       options;
    /**
     * Static, so all menus share one footer, which each constructor sets from texts[4].
     */
    public static Text  footer;
    public boolean      gradient;

    /**
     * Built on the first gradient paint and then reused by every menu.
     */
    public static int[] gradientColors;

    public final void addListener(Listener listener)
    {
        listeners.addElement(listener);
    }


    private void notifyListeners(int eventType)
    {
        for (int i = 0; i < listeners.size(); i++)
        {
            Listener listener = (Listener) listeners.elementAt(i);
            listener.onMenuEvent(this, eventType);
        }
    }


    public MainMenu(Text[] items)
    {
        super();
        this.listeners = new Vector();
        titleLines = GameUtil.wrapText(GameState.mainFont, items[0], MainMenu.screenWidth - 10, 99);
        options = items;
        gradient = false;
        MainMenu.footer = ResourceLoader.texts[4];
    }


    public final void update(int time)
    {
        animTime += time;

        if (animTime >= 500)
        {
            // Whole 500 ms periods are removed and the remainder is kept, so 1230 becomes 230.
            animTime -= (animTime / 500) * 500;
        }

        if (Engine.keyState == 1)
        {
            // Any press is consumed here, even a key that matches none of the codes below.
            Engine.keyState = 0;
            int buttons = Engine.keys;

            if (buttons == 2)
            {
                selected++;

                if (selected >= options.length)
                {
                    // Selection is clamped, not wrapped. Index 0 can never be selected because it
                    // holds the title.
                    selected = options.length - 1;
                }
            }
            else if (buttons == 1)
            {
                selected--;

                if (selected < 1)
                {
                    selected = 1;
                }
            }
            else if (buttons == 16 || buttons == 256)
            {
                notifyListeners(0);
            }
        }
    }


    public final void paint(Graphics g)
    {
        if (gradient)
        {
            if (gradientColors == null)
            {
                // Packed RGB colours running from (210, 96, 36) to (252, 161, 4), with 40 passed
                // as the count.
                gradientColors = GameUtil.gradientColors((210 << 16 | 96 << 8 | 36), (252 << 16 | 161 << 8 | 4), 40);
            }

            for (int i = 0; i < MainMenu.screenHeight; i += 2)
            {
                // Each 2-pixel band takes a colour in proportion to its height, from index 0 at
                // the top toward 40 at the bottom.
                int k = GameUtil.lerp(0, 40, 0, MainMenu.screenHeight, i);
                g.setColor(gradientColors[k]);
                g.fillRect(0, i, MainMenu.screenWidth, 2);
            }
        }
        else
        {
            GameUtil.tileBackground(g, GameState.logoImage);
        }
        Font2 font = GameState.mainFont;
        GameUtil.drawItemList(g, font, titleLines);
        int footerMargin = 4;
        GameState.mainFont.drawText(g, footerMargin, MainMenu.screenHeight - footerMargin - GameState.mainFont.height, MainMenu.footer);
        int centerX = MainMenu.screenWidth / 2;
        // The choices begin one third of the title's total height below the screen middle and are
        // spaced one font height plus 7 pixels apart.
        int y = MainMenu.screenHeight / 2 + (titleLines.length * font.height / 3) ;

        for (int i = 1; i < options.length; i++)
        {
            Text item = options[i];
            int width = GameState.mainFont.stringWidth(item);
            int offset = 0;

            if (selected == i)
            {
                if (animTime < 250)
                {
                    // The selected choice dips up to 8 pixels and back in each 500 ms cycle: at
                    // animTime 125 and at 375 it sits 4 pixels down.
                    offset = GameUtil.lerp(0, 8, 0, 250, animTime);
                }
                else
                {
                    offset = GameUtil.lerp(8, 0, 250, 500, animTime);
                }
            }
            GameState.mainFont.drawText(g, centerX - width / 2, y + offset, item);
            y += GameState.mainFont.height + 7;
        }
    }
}
