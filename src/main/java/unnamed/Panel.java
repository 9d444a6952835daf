/*
 * Defines a default 100 by 20 panel, centred horizontally, with its top 40 pixels above the
 * screen's vertical centre.
 */
package unnamed;

public abstract class Panel {

    public static final int screenWidthConst = Engine.getScreenWidth();
    public static final int screenHeightConst = Engine.getScreenHeight();
    public int panelWidth = 100;
    public int panelHeight = 20;
    public int panelX = Panel.screenWidthConst / 2 - panelWidth / 2;
    public int panelY = Panel.screenHeightConst / 2 - 40;
}
