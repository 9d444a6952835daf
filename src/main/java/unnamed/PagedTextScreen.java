/*
 * Shows a titled block of text split into pages that the player steps through with two keys, with
 * bobbing arrows marking pages before or after the current one. setContent wraps the text and
 * fills the page arrays, tick animates the arrows and moves the page index, and render draws the
 * current page. Below the page, render adds a footer message once progress reaches 100 and a load
 * bar until then.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PagedTextScreen extends Page
{
    private Text[][] pages;
    private Text title;
    private int pageIndex;
    /**
     * Time within the 500-unit arrow cycle.
     */
    private int bobTime;
    /**
     * Vertical arrow offset, from 0 to 6 pixels.
     */
    private int arrowBob;
    public static SpriteSheet arrowSprite;
    private Text[] footerLines;
    
    /**
     * The wrapped lines are split into pages of Config.linesPerPage lines each; for example, 7
     * lines at 3 per page give 3 pages, the last holding one line.
     */
    public final void setContent(Text title, Text text)
    {
        pageIndex = 0;
        bobTime = 0;
        arrowSprite = new SpriteSheet(Engine.resources.getImage(619696442820L), 4, 4);
        this.title = title;
        Text[] lines = GameUtil.wrapText(GameState.textFont, text, IntroScene.imageWidth - 40, Config.linesPerPage);
        pages = new Text[(lines.length - 1) / Config.linesPerPage + 1][];
        int page = 0;
        int line = 0;
        pages[0] = new Text[Config.linesPerPage];
        for(int i = 0; i < lines.length; i++)
        {
            pages[page][line] = lines[i];
            line++;
            // A new page is started only when more lines follow, so no empty page is created;
            // unfilled slots on the last page stay null and end the drawing loop in render.
            if((line >= Config.linesPerPage) && (i != lines.length - 1))
            {
                line = 0;
                page++;
                pages[page] = new Text[Config.linesPerPage];
            }
        }
        footerLines = GameUtil.wrapText(GameState.textFont, ResourceLoader.texts[72], Widget.SCREEN_WIDTH - 60, 99);
    }
    
    public final void tick(int delta)
    {
        bobTime += delta;
        if(bobTime >= 500)
        {
            // Keeps bobTime from 0 to 499 even after a large delta; for example, 1230 becomes 230.
            bobTime -= bobTime / 500 * 500;
        }
        // Forms a triangle wave: the offset rises to 6 over the first 250 units and falls back
        // over the second 250.
        if(bobTime < 250)
        {
            arrowBob = GameUtil.lerp(0, 6, 0, 250, bobTime);
        }
        else
        {
            arrowBob = GameUtil.lerp(6, 0, 250, 500, bobTime);
        }
        if(Engine.keyState == 1)
        {
            // Clearing the state consumes the press, so one press turns one page.
            Engine.keyState = 0;
            if(Engine.keys == 4)
            {
                pageIndex -- ;
                if(pageIndex < 0)
                {
                    // The index is clamped at the first and the last page.
                    pageIndex = 0;
                    return;
                }
            }    else
            if(Engine.keys == 8)
            {
                pageIndex ++ ;
                if(pageIndex >= pages.length)
                {
                    pageIndex = pages.length - 1;
                }
            }
        }
    }
    
    public final void render(Graphics g)
    {
        // Nothing is drawn unless the page is marked dirty.
        if(!dirty)
        {
            return;
        }
        Widget.paintBackground(g);
        int y = 44;
        g.drawImage(GameState.backgroundImage, 24, 44, 0);
        int titleWidth = GameState.mainFont.stringWidth(title);
        GameState.mainFont.drawText(g, Widget.SCREEN_WIDTH / 2 - titleWidth / 2, 10, title);
        // The left arrow shows only when a previous page exists, and the right arrow only when a
        // later one does.
        if(pageIndex != 0)
        {
            arrowSprite.drawFrame(g, 2, Widget.SCREEN_WIDTH / 2 - 10 - arrowSprite.cellWidth, 44 + IntroScene.imageHeight + arrowBob);
        }
        if(pageIndex < pages.length - 1)
        {
            arrowSprite.drawFrame(g, 3, Widget.SCREEN_WIDTH / 2 + 10, 44 + IntroScene.imageHeight + arrowBob);
        }
        y += 10;
        for(int l = 0; (l < pages[pageIndex].length) && (pages[pageIndex][l] != null); l++)
        {
            GameState.textFont.drawText(g, 44, y, pages[pageIndex][l]);
            y += GameState.textFont.height + 2;
        }
        if(progress == 100)
        {
            y = Widget.SCREEN_HEIGHT - 10 - footerLines.length * GameState.textFont.height;
            for(int k = 0; k < footerLines.length; k++)
            {
                GameUtil.drawItemWithOutline(g, GameState.textFont, footerLines[k], Widget.SCREEN_WIDTH / 2, y, false);
                y += GameState.textFont.height;
            }
            return;
        }
        drawLoadBar(g, 10, Widget.SCREEN_HEIGHT - 10, Widget.SCREEN_WIDTH - 22);
    }
}
