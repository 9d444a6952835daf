package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PagedTextScreen extends Page
{
    private Text[][] pages;
    private Text title;
    private int pageIndex;
    private int scrollTick;
    private int scrollOffset;
    public static SpriteSheet arrowSprite;
    private Text[] footerLines;
    
    /**
     * The wrapped lines are split into pages of Config.linesPerPage lines each; for example, 7
     * lines at 3 per page give 3 pages, the last holding one line.
     */
    public final void setContent(Text title, Text text)
    {
        int n = 0;
        pageIndex = n;
        scrollTick = n;
        ResourceLoader resources = Engine.resources;
        arrowSprite = new SpriteSheet(resources.getImage(619696442820L), 4, 4);
        this.title = title;
        Text[] lines = GameUtil.wrapText(GameState.badgeSprite, text, IntroScene.imageWidth - 40, Config.linesPerPage);
        pages = new Text[(lines.length - 1) / Config.linesPerPage + 1][];
        int row = 0;
        int col = 0;
        pages[0] = new Text[Config.linesPerPage];
        for(int i = 0; i < lines.length; i++)
        {
            pages[row][col] = lines[i];
            col++;
            // A new page is started only if more lines follow, so there is never an empty trailing
            // page.
            if((col >= Config.linesPerPage) && (i != lines.length - 1))
            {
                col = 0;
                row++;
                pages[row] = new Text[Config.linesPerPage];
            }
        }
        footerLines = GameUtil.wrapText(GameState.badgeSprite, ResourceLoader.texts[72], Widget.SCREEN_WIDTH - 60, 99);
    }
    
    /**
     * The arrows bob from 0 to 6 and back to 0 pixels over a 500-tick cycle; leftover ticks are
     * wrapped into that cycle.
     */
    public final void tick(int delta)
    {
        scrollTick += delta;
        if(scrollTick >= 500)
        {
            scrollTick -= scrollTick / 500 * 500;
        }
        if(scrollTick < 250)
        {
            scrollOffset = GameUtil.lerp(0, 6, 0, 250, scrollTick);
        }
        else
        {
            scrollOffset = GameUtil.lerp(6, 0, 250, 500, scrollTick);
        }
        if(Engine.keyState == 1)
        {
            Engine.keyState = 0;
            // Key 4 pages back and key 8 pages forward; the page index is clamped to 0 through
            // pages.length-1.
            if(Engine.keys == 4)
            {
                pageIndex -- ;
                if(pageIndex < 0)
                {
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
        // The screen is redrawn only while the Page dirty flag is set.
        if(!dirty)
        {
            return;
        }
        Widget.paintBackground(g);
        int y = 44;
        g.drawImage(GameState.backgroundImage, 24, 44, 0);
        int titleWidth = GameState.cursorSprite.stringWidth(title);
        GameState.cursorSprite.drawText(g, Widget.SCREEN_WIDTH / 2 - titleWidth / 2, 10, title);
        if(pageIndex != 0)
        {
            arrowSprite.drawFrame(g, 2, Widget.SCREEN_WIDTH / 2 - 10 - arrowSprite.cellWidth, 44 + IntroScene.imageHeight + scrollOffset);
        }
        if(pageIndex < pages.length - 1)
        {
            arrowSprite.drawFrame(g, 3, Widget.SCREEN_WIDTH / 2 + 10, 44 + IntroScene.imageHeight + scrollOffset);
        }
        y += 10;
        // The last page can be partly filled, so drawing stops at the first null line.
        for(int l = 0; (l < pages[pageIndex].length) && (pages[pageIndex][l] != null); l++)
        {
            GameState.badgeSprite.drawText(g, 44, y, pages[pageIndex][l]);
            y += GameState.badgeSprite.height + 2;
        }
        if(mode == 100)
        {
            Object footer = null;
            y = Widget.SCREEN_HEIGHT - 10 - footerLines.length * GameState.badgeSprite.height;
            for(int k = 0; k < footerLines.length; k++)
            {
                GameUtil.drawItemWithOutline(g, GameState.badgeSprite, footerLines[k], Widget.SCREEN_WIDTH / 2, y, false);
                y += GameState.badgeSprite.height;
            }
            return;
        }
        drawFooter(g, 10, Widget.SCREEN_HEIGHT - 10, Widget.SCREEN_WIDTH - 22);
    }
}
