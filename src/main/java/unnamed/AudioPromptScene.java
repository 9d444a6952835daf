/*
 * Shows a centred image with a localised audio question and yes/no labels, then reports the
 * player's answer to listeners as event 1001 carrying Integer 1 for yes or 0 for no. The
 * constructor queues the image, update flips loaded once the loader returns it, and paint stays
 * blank until then. release drops the queued entry again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AudioPromptScene extends Widget 
{
	/**
	 * All three arrays are indexed by AppHolder.languageIndex and hold seven entries each, so that
	 * index must stay between 0 and 6.
	 */
	public final String[] promptTexts = { "Enable Audio?", "Activer l'Audio?", "Attiva l'Audio?", "Ton anschalten?", "\u00bfPermitir Sonido?", "", "" };
	public final String[] yesLabels = { "Yes", "Oui", "S\u00ec", "Ja", "S\u00ed", "", "" };
	public final String[] noLabels = { "No", "Non", "No", "Nein", "No", "", "" };
	
	public static final long[] imageId = new long[] { 863183370299L };
	
	public AudioPromptScene() 
	{
		// loaded stays false until the queued image is in, so paint draws nothing before then.
		super.loaded = false;
		Engine.resources.addToQueue(imageId);
	}
	
	public final void pause() {}

	public final void update(int dt) 
	{
		Image img = Engine.resources.getImage( 863183370299L );

		if ( img != null ) 
			super.loaded = true;

		// Key bits 0x10 and 0x100 both count as yes. These bits are read on every update, even
		// before the image has loaded.
		if( (Engine.keys & 0x10 ) == 0x10 
			|| ( Engine.keys & 0x100 ) == 0x100) 
		{
			Engine.keyState = 0;
			notifyListeners( 1001, new Integer(1) );
		} 
		else if ( ( Engine.keys & 0x200 ) == 0x200) 
		{
			Engine.keyState = 0;
			notifyListeners( 1001, new Integer(0) );
		}
	}

	public final void paint(Graphics g) 
	{
		if ( !super.loaded ) return;

		paintBackground(g);
		GameState.smallFont.getHeight();
		int w = Engine.getScreenWidth();
		int h = Engine.getScreenHeight();
		Image img = Engine.resources.getImage( 863183370299L );
		// Centres the image on screen; for example, a 240-wide screen and a 100-wide image give
		// xPos 70.
		int xPos = (w / 2) - ( img.getWidth() / 2);
		int yPos = (h / 2) - ( img.getHeight() / 2);
		g.drawImage(img, xPos, yPos, 0 );
		
		// The prompt's top edge goes 82 pixels below the image's top edge, not below the image's
		// bottom.
		yPos += 82;
		
		g.setColor(0x000000);
		g.setFont(GameState.smallFont);
		g.drawString(promptTexts[AppHolder.languageIndex],w / 2, yPos, Graphics.HCENTER | Graphics.TOP );
		
		g.setColor(0);
		
		GameUtil.drawBottomLeftText(g, yesLabels[AppHolder.languageIndex], false );
		
		GameUtil.drawBottomRightText(g,noLabels[AppHolder.languageIndex], false );
	}
	
	public static void release() 
	{
		Engine.resources.removeEntries(imageId);
	}
}
