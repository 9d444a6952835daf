/*
 * Draws a text label centred on its position and passes focus changes to its HudRenderer. Without
 * a touch screen, render asks HudRenderer.current which button holds GameState.focus and adds a
 * key hint to that button's label; setSelected sends 1 or 0 to the manager's updateFocus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Button
{
    public boolean enabled;

    public ScrollingMessage display;
    public HudRenderer      manager;
    public Text             text;

    public Point position;
    public Point targetPosition;
    public Point homePosition;


    public Button(int id, Text text, ScrollingMessage display, HudRenderer manager)
    {
        super();

        this.display = display;
        this.manager = manager;
        this.text = text;

        position = new Point(0, 0);
        homePosition = new Point(0, 0);
        // targetPosition starts as the same Point object as position, so a coordinate changed
        // through either shows in both until one of them is reassigned.
        targetPosition = this.position;
        enabled = true;
    }


    public final void render(Graphics g, int offsetY)
    {
        Button selected = null;

        if (!GameState.isTouchScreen())
        {
            selected = HudRenderer.current.findButton(GameState.focus);
        }

        Text text = this.text;

        // Without a touch screen the focused button shows its key hint
        if ((selected == this) && (!GameState.isTouchScreen()))
        {
            // The hint goes onto a new Text built from the label's bytes, not onto this.text.
            text = new Text(this.text.bytes);
            text.append(new Text(" [a]"));
        }

        int width = GameState.mainFont.stringWidth(text);
        int height = GameState.mainFont.height;
        GameState.mainFont.drawText(g, this.position.x - (width / 2), this.position.y - offsetY - (height / 2), text);
    }


    public final void setSelected(boolean selected)
    {
        if (!selected)
        {
            manager.updateFocus(this, 0);
            return;
        }
        manager.updateFocus(this, 1);
    }


    public final void release()
    {
        display = null;
    }
}
