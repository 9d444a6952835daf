/*
 * Slides GameState.backgroundImage in from the left over a parent ScrollingMessage screen. It then
 * waits for a forward or back key and slides the image out to the right before HudRenderer.current
 * moves on. animate drives three slide phases from slideTime. paint draws the image at 24 +
 * offsetX, or shows HudRenderer's snapshot over black while HudRenderer is in its snapshot state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class IntroScene extends ScrollingMessage
{
	/**
	 * These are static and rewritten by every constructor, so they hold the size of the background
	 * image from the latest instance.
	 */
	public static int imageWidth;
	public static int imageHeight;

	/**
	 * Starting at -1.25 image widths puts the image off screen. For example, with a width of 100
	 * it is drawn at 24 − 125 = −101.
	 */
	private int offsetX = (int)(GameState.backgroundImage.getWidth() * -1.25);
	
	public boolean backWithoutSlide = false;

	public IntroScene(ScrollingMessage parent,Text text) 
	{
		super(parent,text);
		
		imageWidth =  GameState.backgroundImage.getWidth();
		imageHeight = GameState.backgroundImage.getHeight();
	}

	/**
	 * slidePhase 0 slides the image in over 750 ms, 1 slides it out to the right, and 2 holds
	 * it in place and waits for keys.
	 */
	public void animate(int dt) 
	{
		super.animate(dt);
		
		int dur = 750;
		
		if ( slidePhase == 0 ) 
		{
			offsetX = GameUtil.easeOut( (int)(GameState.backgroundImage.getWidth() * -1.25), 0, 0, dur,slideTime);

			if ( slideTime >= dur ) 
			{
				slidePhase = 2;
			}
		}
		else if ( slidePhase == 1 ) 
		{
			// The target is 1.3 screen widths, which carries the image past the right edge before
			// the goBack or goForward call.
			offsetX = GameUtil.easeIn( 0, (int)(screenWidth * 1.3), 0, dur, slideTime );	
			
			if ( slideTime >= dur ) 
			{
				if ( goingBack ) 
					HudRenderer.current.goBack(this);
				else
					HudRenderer.current.goForward(this);
			}
		}
		else if ( slidePhase == 2 ) 
		{
			if ( Engine.keyState == 1 ) 
			{
				if ( ( Engine.keys & 0x100 ) == 0x100 ) 
				{
					if ( forwardEnabled ) 
					{
						Engine.keyState = 0;
						goingBack = false;
						startSlideOut();
					}
				}
				else if ( ( Engine.keys & 0x200 ) == 0x200 ) 
				{
					if ( super.backEnabled ) 
					{
						// This path calls goBack directly and, unlike the sliding path, does not
						// reset Engine.keyState.
						if ( backWithoutSlide ) 
							HudRenderer.current.goBack(this);	
						else 
						{
							Engine.keyState = 0;
							goingBack = true;
							startSlideOut();
						}
					}
				}
			}
		}
	}

	public void paint(Graphics g) 
	{
		super.paint(g);
		
		if ( HudRenderer.current.state == HudRenderer.current.snapshotState )
		{
			g.setClip(0,0,Engine.getScreenWidth(),Engine.getScreenHeight());
			g.setColor(0,0,0);
			g.fillRect(0,0,Engine.getScreenWidth(),Engine.getScreenHeight());
	
			g.drawImage(HudRenderer.current.snapshot, Engine.getScreenWidth() / 2, Engine.getScreenHeight() / 2, Graphics.HCENTER | Graphics.VCENTER );
		}
		else 
		{
			int y = 74;
			
			g.drawImage(GameState.backgroundImage, 24 + offsetX, y, 0);
		}
		
		// Key marks appear only while the image is held and waiting for input.
		if ( slidePhase == 2 ) 
		{
			paintKeyMarks(g);
		}
	}
}
