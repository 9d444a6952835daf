package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Scene implements Stage
{
	private static final long[] preloadIds =
	{
		2934405058036L,
		2998112366213L,
		3126935454061L,
		2806225994490L,
		3064962101647L,
		1582723063436L,
		2871437704631L,
		3192953107885L
	};
	
	public static final long[] sceneIds =
	{
		77417924077L
	};
	
	public static final int[] loadFlags =
	{
		1
	};
	
	public static GameScreen instance;
	
	private Image background;
	
	/**
	 * Indexed by PlayerActor.tweenType 0..3; swing gives 100 and the other tricks 500.
	 */
	public static final int[] scoreSteps = { 100, 500, 500, 500 };
	
	public TrackLevel hazards;
	public PlayerActor player;
	public QuizPanel throwController;
	public CountdownTimer countdown;
	
	private IntroBanner messages;
	
	private int phase;
	private int stackSize;
	private int multiplier;
	
	public GameScreen(int idx)
	{
		super(idx);
	
		instance = this;
		
		this.hazards = new TrackLevel();
		this.player = new PlayerActor();
		this.throwController = new QuizPanel(this);
	}
	
	public final void loadAssets()
	{
		Engine.resources.startLoading(preloadIds);
		Engine.resources.addToQueue(sceneIds);
	}
	
	public final void start()
	{
		this.hazards.initialize();

		ResourceLoader resources = Engine.resources;
		
		this.player.loadAnimations();
		
		this.throwController.init();
		
		this.scoreLabel = new ScoreLabel(GameState.cursorSprite);
		this.scorePopup = new ScorePopup(GameState.cursorSprite, this.scoreLabel);
		this.scorePopup.soundId = 0;
		
		this.countdown = new CountdownTimer();
		this.countdown.duration = 90000;
		this.countdown.setCountDown(true);
		
		this.background = resources.getImage(2998112366213L);

		Camera.position = new Point();
		
		this.messages = new IntroBanner(GameState.iconSprite);
		// Uses screenHeight for a horizontal center.
		this.messages.centerX = screenHeight / 2 + 20;

		GameState.hud.allocate(sceneIds.length);
		GameState.hud.load(Engine.resources, sceneIds, loadFlags);
		
		this.resetLevel();
		this.ready = true;
		
		this.stackSize = 2;
		// stackSize runs from 2 to 6, so the multiplier is 1 to 3.
		this.multiplier = this.stackSize / 2;
		
		this.update(0);
	}
	
	public final void resetLength()
	{
		this.stackSize = 2;
		this.multiplier = this.stackSize / 2;
	}
	
	public final void launchItem()
	{
		// Tricks open the quiz panel and set the popup score; a swing adds its score right away.
		if (this.player.tweenType != 0)
		{
			this.throwController.start(this.stackSize, 2000);
			this.scorePopup.score = scoreSteps[this.player.tweenType];
		}
		else
		{
			this.scoreLabel.score += scoreSteps[this.player.tweenType];
		}
	}
	
	public final void dropItem()
	{
		if (this.player.tweenType != 0)
		{
			// An answer that is still open on landing raises the stack by one, up to 6; otherwise
			// the stack goes back to 2.
			if (this.throwController.isInputOpen())
			{
				this.stackSize++;
				
				if (this.stackSize > 6)
				{
					this.stackSize = 6;
				}
				
				this.multiplier = this.stackSize / 2;
				
				Text label = new Text(ResourceLoader.texts[48].bytes);
				label.append(new Text(" X" + this.multiplier));
				
				this.messages.start(label);
			}
			else
			{
				this.stackSize = 2;
				this.multiplier = this.stackSize / 2;
			}
			
			// Clears the trick score left on the popup when the player lands.
			this.scorePopup.score = 0;
		}
	}
	
	private void resetLevel()
	{
		this.player.reset();
		this.throwController.reset();
		this.scoreLabel.reset();
		this.scorePopup.reset();
		
		this.countdown.setCountDown(true);
		
		Camera.position = new Point();
		this.phase = 0;
	}
	
	public final CountdownTimer getTimer()
	{
		return null;
	}
	
	public final void onEvent(Event event)
	{
		// Any event other than type 1 adds 100 times the current multiplier.
		if (event.state != 1)
		{
			this.scorePopup.score += 100 * this.multiplier;
		}
		
		if (this.throwController.done)
		{
			if (!this.throwController.wrong)
			{
				this.scorePopup.startPopup();
			}
			else
			{
				this.scorePopup.score = 0;
			}
		}
	}
	
	public final void update(int delta)
	{
		this.checkStartInput();
		this.updateLogic(delta);
		this.updateEntities(delta);
	}
	
	private void checkStartInput()
	{
		int keys = Engine.keys;
		
		if (Engine.keyState == 1 && this.phase == 0)
		{
			Engine.keyState = 0;
		
			// Only key 16 starts the round and its countdown.
			switch (keys)
			{
			case 16:
				this.phase = 1;
				this.countdown.start();
				break;
			
			default:
				break;
			}
		}
	}
	
	private void updateLogic(int delta)
	{
		switch (this.phase)
		{
		case 0:
			break;
			
		case 1:
			this.player.update(delta);
			this.countdown.tick(delta);
			this.scorePopup.tick(delta);
			
			if (!this.countdown.running)
			{
				this.notifyListeners(0);
			}
			
			break;
			
		default:
			break;
		}
	}
	
	private void updateEntities(int delta)
	{
		this.messages.update(delta);
		
		this.hazards.scroll(delta);
		
		if (this.hazards.isReached())
		{
			this.notifyListeners(0);
		}
		
		if (this.player.state == 1 && this.player.tweenType != 0)
		{
			this.throwController.update(delta);
		}
		
		// Centers the camera on the player; the popup label sits 40 px above the font height over
		// the player.
		Camera.position.x = this.player.position.x - screenWidth / 2;
		Camera.position.y = this.player.position.y - screenHeight / 2;
		this.scorePopup.labelX = this.player.position.x - Camera.position.x;
		this.scorePopup.labelY = this.player.position.y - Camera.position.y
			- GameState.cursorSprite.height - 40;
	}

	public final void paint(Graphics graphics)
	{
		this.drawBackground(graphics);
		this.player.render(graphics);
		// The player is painted before the hazard layer, so the hazards draw on top of it.
		this.hazards.render(graphics);
		
		if (this.ready)
		{
			this.renderWorld(graphics);
		}
	}
	
	private final void renderWorld(Graphics graphics)
	{
		switch (this.phase)
		{
		case 0:
			GameUtil.drawItemWithOutline(graphics, GameState.badgeSprite,
				ResourceLoader.texts[23], screenWidth / 2, screenHeight / 2, true);
			break;
			
		default:
			break;
		}
		
		if (this.player.state == 1 && this.player.tweenType != 0)
		{
			this.throwController.paint(graphics);
		}
		
		this.scoreLabel.paint(graphics);
		this.scorePopup.paint(graphics);
		this.countdown.paint(graphics);
		this.messages.render(graphics);
	}

	private void drawBackground(Graphics graphics)
	{
		graphics.drawImage(this.background, 0, 0, 0);
	}
	
	public final void release()
	{
		Engine.resources.removeEntries(preloadIds);
		Engine.resources.removeEntries(sceneIds);
		
		GameState.hud.unload();
		
		instance = null;
	}
}
