/*
 * Base for a one- or two-line banner title that slides in from the left and out to the right. The
 * constructor splits the text into TextLine objects, animate eases their x positions over a
 * 750-unit slide, and paintDecoration draws fixed horizontal lines with the text over them.
 * resetState restarts the slide-in, startSlideOut switches to the slide-out, and parent controls
 * whether a back key mark is shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollingMessage {

    public static final int screenWidth = Engine.getScreenWidth();
    public static final int screenHeight = Engine.getScreenHeight();

    public ScrollingMessage parent;
    public boolean backEnabled;
    public boolean forwardEnabled;
    public Text text;
    private TextLine line1;
    private TextLine line2 = null;
    public int line1X, line2X;
    public int slideTime, slidePhase;
    public boolean goingBack;

    public ScrollingMessage(ScrollingMessage parent, Text text) {

        this.text = text;
        this.parent = parent;

        this.slideTime = 0;
        this.slidePhase = 0;
        this.backEnabled = true;
        this.forwardEnabled = true;

        Text[] lines = GameUtil.splitText(text, ' ');

        for (int i = 0; i < lines.length; i++) {
            lines[i] = GameUtil.trimSpaces(lines[i]);
        }

        if (lines.length == 2) {

            this.line1 = new TextLine(GameState.largeFont, lines[0]);
            this.line2 = new TextLine(GameState.largeFont, lines[1]);

        } else if (lines.length == 1) {

            this.line1 = new TextLine(GameState.largeFont, lines[0]);

        } else {

            lines[0].append(new Text(" "));
            lines[0].append(lines[1]);

            this.line1 = new TextLine(GameState.largeFont, lines[0]);
            this.line2 = new TextLine(GameState.largeFont, lines[2]);
        }
    }

    public void animate(int dt) {

        // slideTime is capped at 750, so each ease ends on its target and stays there.
        if (slidePhase == 0) {
            slideTime = slideTime + dt;

            if (slideTime >= 750) {
                slideTime = 750;
            }

            // Slide-in eases from 1.3 line widths left of the screen to the centered position;
            // e.g. a 100-pixel line on a 240-wide screen goes from -130 to 70.
            this.line1X = GameUtil.easeOut(-(int)(this.line1.width * 1.3), (screenWidth / 2) - this.line1.width / 2, 0, 750, slideTime);

            if (line2 != null) {
                this.line2X = GameUtil.easeOut(-(int)(this.line2.width * 1.3), (screenWidth / 2) - this.line2.width / 2, 0, 750, slideTime);
            }

        } else if (slidePhase == 1) {
            slideTime += dt;

            if (slideTime >= 750) {
                slideTime = 750;
            }

            // Slide-out eases from the centered position to 1.3 screen widths, e.g. 312 on a
            // 240-wide screen, past the right edge.
            this.line1X = GameUtil.easeIn((screenWidth / 2) - this.line1.width / 2, (int)(screenWidth * 1.3), 0, 750, slideTime);

            if (line2 != null) {
                this.line2X = GameUtil.easeIn((screenWidth / 2) - this.line2.width / 2, (int)(screenWidth * 1.3), 0, 750, slideTime);
            }
        }

        line1.advance(dt);

        if (line2 != null) {
            line2.advance(dt);
        }
    }

    /**
     * The default paint draws only the decoration; key marks are drawn separately through
     * paintKeyMarks.
     */
    public void paint(Graphics g) {

        paintDecoration(g);
    }

    public final void paintKeyMarks(Graphics g) {

        // The back mark needs both a parent and backEnabled, while the forward mark needs only
        // forwardEnabled.
        if (parent != null) {

            if (this.backEnabled) {
                HudRenderer.current.drawBackMark(g, 3);
            }
        }

        if (this.forwardEnabled) {
            HudRenderer.current.drawForwardMark(g, 4);
        }
    }

    public final void paintDecoration(Graphics g) {
        int width = Engine.getScreenWidth();
        int centerX = width / 2;

        drawHorizontalLine(g, centerX - 86, 20, 180);
        drawHorizontalLine(g, centerX - 88, 22, 176);
        drawHorizontalLine(g, centerX - 90, 24, 172);
        drawHorizontalLine(g, centerX - 94, 34, 188);
        drawHorizontalLine(g, centerX - 91, 54, 180);
        drawHorizontalLine(g, centerX - 88, 56, 178);
        drawHorizontalLine(g, centerX - 90, 60, 182);

        // A single line sits at y 20, and two lines sit at y 5 and y 35.
        if (line2 == null) {
            line1.draw(g, line1X, 20);
        } else {
            line1.draw(g, line1X, 5);
            line2.draw(g, line2X, 35);
        }
    }

    /**
     * Helper to draw a white line with a black line below it.
     */
    private static void drawHorizontalLine(Graphics g, int x, int y, int width) {
        g.setColor(0xFFFFFF);
        g.drawLine(x, y, x + width, y);
        g.setColor(0x000000);
        g.drawLine(x, y + 1, x + width, y + 1);
    }

    public void resetState() {
        // Both lines are parked at -1000, and animate(0) then moves them straight to the start of
        // the slide-in.
        line2X = -1000;
        line1X = -1000;
        slideTime = 0;
        slidePhase = 0;
        animate(0);
    }

    public void startSlideOut() {
        // Resetting slideTime to 0 starts the slide-out from the center, wherever the slide-in had
        // reached.
        slideTime = 0;
        slidePhase = 1;
    }

    public void detach() {
        // Clearing parent also hides the back mark in paintKeyMarks.
        parent = null;
    }
}
