/*
 * Shows a language-selection screen. The constructor queues its images with Engine.resources,
 * update marks the widget loaded once the background image is available and turns key presses into
 * a moving selection, and paint draws the background, one flag-and-name row per language, and
 * soft-key labels for the selected language. Confirming sends event 1001 with the selected index
 * to listeners, and backing out sends event 2. releaseResources removes the queued entries again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LanguageMenu
    extends Widget {
    /**
     * Index into languageNames, also used to pick the soft-key label texts; update wraps it so it
     * stays within 0..4.
     */
    private int selected;
   
    public static final String[] languageNames = {"English", "Fran\u00e7ais", "Italiano", "Deutsch", "Espa\u00f1ol"};
    public static final long[] resourceKeys = {-4294967296L, 562565815530L, 501161002575L};

    public LanguageMenu() {
        Engine.resources.addToQueue(resourceKeys);
        super.loaded = false;
        this.selected = 0;
    }

    public final void pause() {

    }

    /**
     * Input is handled only when Engine.keyState is 1, and setting it to 0 consumes the press so
     * the next frame does not act on it again. Key 1 moves up and key 2 moves down, with
     * wrap-around: up from 0 gives 4, and down from 4 gives 0.
     */
    public final void update(int dt) {
        Image bg = Engine.resources.getImage(501161002575L);
        if (bg != null) {
            super.loaded = true;
        }

        int keys = Engine.keys;

        if (Engine.keyState == 1) {
            if (keys == 1) {
                Engine.keyState = 0;
                selected--;
                if (selected < 0) {
                    selected = languageNames.length - 1;
                }
            } else if (keys == 2) {
                Engine.keyState = 0;
                selected++;
                if (selected > languageNames.length - 1) {
                    selected = 0;
                }
            }

            // Either bit 0x10 or bit 0x100 confirms; the test is by mask, so a key value that also
            // has other bits set still matches.
            if ((keys & 0x10) == 16 || (keys & 0x100) == 256) {
                Engine.keyState = 0;
                notifyListeners(1001, new Integer(selected));
            } else if ((keys & 0x200) == 512) {
                Engine.keyState = 0;
                notifyListeners(2, null);
            }
        }
    }

    /**
     * The flags are one strip of 18-pixel cells, one cell per language. The clip plus an x shift
     * of index*18 shows only that language's cell, e.g. index 2 draws the strip at flagX-36. The
     * clip is then reset to the full screen so later drawing is not cut.
     */
    private void paintLanguageRow(Graphics g, int index, int yPos) {
        int screenWidth = Engine.getScreenWidth();
        int screenHeight = Engine.getScreenHeight();
        int rowHeight = GameState.smallFont.getHeight() + 6;
        String name = languageNames[index];
        Image flags = Engine.resources.getImage(562565815530L);
        int textWidth = GameState.smallFont.stringWidth(name);
        int flagX = screenWidth / 2 - 35;
        // Centers the 14-pixel-high flag vertically within the row.
        int flagY = yPos + (rowHeight - 14) / 2;
        if (selected == index) {
            g.setColor(0x222222);
            g.fillRect(-10, yPos, screenWidth + 10, rowHeight);
        }
        g.setClip(flagX, flagY, 18, 14);
        g.drawImage(flags, flagX - index * 18, flagY, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        if (selected == index) {
            g.setColor(0xFFFFFF);
            g.drawRect(flagX, flagY, 17, 13);
        }
        int textX = flagX + 24;
        g.setFont(GameState.smallFont);
        if (selected == index) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0x000000);
        }
        g.drawString(name, textX, yPos + 3, 0);
    }

    public final void paint(Graphics g) {
        // Nothing is drawn until update has seen the background image; otherwise bg below would be
        // missing.
        if (!super.loaded) {
            return;
        }
        Widget.paintBackground(g);
        int screenWidth = Engine.getScreenWidth();
        int screenHeight = Engine.getScreenHeight();
        Image bg = Engine.resources.getImage(501161002575L);
        int rowHeight = GameState.smallFont.getHeight() + 6;
        // The background height plus six row heights (five languages and one blank row) is
        // centered on screen, and the first row starts one row height below the background.
        int totalHeight = bg.getHeight() + 6 * rowHeight;
        int bgY = screenHeight / 2 - totalHeight / 2;
        g.drawImage(bg, screenWidth / 2 - bg.getWidth() / 2, bgY, 0);
        int rowY = bgY + (rowHeight + bg.getHeight());
        for (int i = 0; i < languageNames.length; i++) {
            paintLanguageRow(g, i, rowY);
            rowY += rowHeight;
        }
        g.setColor(0x000000);
        GameUtil.drawBottomLeftText(g, GameState.selectLabels[selected], false);
        GameUtil.drawBottomRightText(g, GameState.exitLabels[selected], false);
    }

    /**
     * Entries are removed only when release is true.
     */
    public static void releaseResources(boolean release) {
        if (release) {
            Engine.resources.removeEntries(resourceKeys);
        }
    }
}
