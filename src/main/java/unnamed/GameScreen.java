/*
 * Runs one timed level: loadAssets queues resources, then start builds the track, player, quiz
 * panel, score display, a countdown of 90000 and an intro banner, and resets them through
 * resetLevel. Each update first waits in phase 0 for key value 16, which starts the timer, then in
 * phase 1 moves the player, timer and popup, and raises listener event 0 when the countdown stops
 * or the track is past its finish. PlayerActor reaches this screen through the static instance to
 * call onLaunch, onLanding and resetLength. Quiz results arrive in onEvent and earn points scaled
 * by a multiplier derived from quizLength.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Scene implements Stage
{
	/**
	 * Loaded by loadAssets and removed by release; the second id is also the background image
	 * fetched in start.
	 */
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
	
	/**
	 * Paired by index with soundTypes when start loads the sounds.
	 */
	public static final long[] soundIds =
	{
		77417924077L
	};
	
	public static final int[] soundTypes =
	{
		1
	};
	
	/**
	 * Set by the constructor and cleared by release; PlayerActor reaches the track and the trick
	 * hooks through it.
	 */
	public static GameScreen instance;
	
	private Image background;
	
	/**
	 * Indexed by PlayerActor.trickType 0..3; swing gives 100 and the other tricks 500.
	 */
	public static final int[] scoreSteps = { 100, 500, 500, 500 };
	
	public TrackLevel track;
	public PlayerActor player;
	public QuizPanel quizPanel;
	public CountdownTimer timer;
	
	private IntroBanner banner;
	
	/**
	 * 0 while waiting for the start key, 1 while the run is live; resetLevel sets it back to 0.
	 */
	private int phase;
	/**
	 * Every change to quizLength also recomputes multiplier as quizLength / 2.
	 */
	private int quizLength;
	private int multiplier;
	
	public GameScreen(int levelIndex)
	{
		super(levelIndex);
	
		instance = this;
		
		this.track = new TrackLevel();
		this.player = new PlayerActor();
		this.quizPanel = new QuizPanel(this);
	}
	
	public final void loadAssets()
	{
		Engine.resources.startLoading(preloadIds);
		Engine.resources.addToQueue(soundIds);
	}
	
	public final void start()
	{
		this.track.initialize();
		
		this.player.loadAnimations();
		
		this.quizPanel.init();
		
		this.scoreLabel = new ScoreLabel(GameState.mainFont);
		this.scorePopup = new ScorePopup(GameState.mainFont, this.scoreLabel);
		this.scorePopup.soundId = 0;
		
		this.timer = new CountdownTimer();
		this.timer.duration = 90000;
		this.timer.setCountDown(true);
		
		this.background = Engine.resources.getImage(2998112366213L);

		Camera.position = new Point();
		
		this.banner = new IntroBanner(GameState.bannerFont);
		// The banner sits 20 pixels below the middle of the screen.
		this.banner.centerY = screenHeight / 2 + 20;

		GameState.soundPlayer.allocate(soundIds.length);
		GameState.soundPlayer.load(Engine.resources, soundIds, soundTypes);
		
		// resetLevel uses the score label, popup and timer created above, so it must come after
		// them.
		this.resetLevel();
		this.overlayVisible = true;
		
		this.quizLength = 2;
		// quizLength runs from 2 to 6, so the multiplier is 1 to 3.
		this.multiplier = this.quizLength / 2;
		
		// Places the camera and the popup label on the player before the first paint.
		this.update(0);
	}
	
	/**
	 * Called by PlayerActor after a respawn, so the multiplier drops back to 1.
	 */
	public final void resetLength()
	{
		this.quizLength = 2;
		this.multiplier = this.quizLength / 2;
	}
	
	/**
	 * Called by PlayerActor as a trick starts. Tricks other than swing open a quiz of quizLength
	 * steps and stage their base score in the popup; a swing banks its 100 straight into the score
	 * label.
	 */
	public final void onLaunch()
	{
		if (this.player.trickType != 0)
		{
			this.quizPanel.start(this.quizLength, 2000);
			this.scorePopup.score = scoreSteps[this.player.trickType];
		}
		else
		{
			this.scoreLabel.score += scoreSteps[this.player.trickType];
		}
	}
	
	/**
	 * Called by PlayerActor on landing. Example: at quizLength 5 a pass makes it 6 and the banner
	 * shows text 48 with " X3"; a further pass stays at 6. Either way the staged popup score is
	 * cleared, so points not yet popped are dropped.
	 */
	public final void onLanding()
	{
		if (this.player.trickType != 0)
		{
			// A quiz passed by landing raises the quiz length by one, up to 6; otherwise
			// the length goes back to 2.
			if (this.quizPanel.isPassed())
			{
				this.quizLength++;
				
				if (this.quizLength > 6)
				{
					this.quizLength = 6;
				}
				
				this.multiplier = this.quizLength / 2;
				
				Text label = new Text(ResourceLoader.texts[48].bytes);
				label.append(new Text(" X" + this.multiplier));
				
				this.banner.start(label);
			}
			else
			{
				this.quizLength = 2;
				this.multiplier = this.quizLength / 2;
			}
			
			this.scorePopup.score = 0;
		}
	}
	
	private void resetLevel()
	{
		this.player.reset();
		this.quizPanel.reset();
		this.scoreLabel.reset();
		this.scorePopup.reset();
		
		this.timer.setCountDown(true);
		
		Camera.position = new Point();
		this.phase = 0;
	}
	
	public final CountdownTimer getTimer()
	{
		return null;
	}
	
	/**
	 * Once the quiz is done, a clean run sends the gathered points to the score label through
	 * startPopup; a wrong answer discards them.
	 */
	public final void onEvent(Event event)
	{
		// Any answer other than a wrong one (state 1) adds 100 times the current multiplier.
		if (event.state != 1)
		{
			this.scorePopup.score += 100 * this.multiplier;
		}
		
		if (this.quizPanel.done)
		{
			if (!this.quizPanel.wrong)
			{
				this.scorePopup.startPopup();
			}
			else
			{
				this.scorePopup.score = 0;
			}
		}
	}
	
	/**
	 * Input is read before logic so the start key acts in the same frame, and entities run last so
	 * the camera follows the moved player.
	 */
	public final void update(int delta)
	{
		this.checkStartInput();
		this.updateLogic(delta);
		this.updateEntities(delta);
	}
	
	private void checkStartInput()
	{
		int keys = Engine.keys;
		
		// keyState 1 marks a press not yet consumed; clearing it stops the same press being read
		// twice.
		if (Engine.keyState == 1 && this.phase == 0)
		{
			Engine.keyState = 0;
		
			switch (keys)
			{
			case 16:
				this.phase = 1;
				this.timer.start();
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
			this.timer.tick(delta);
			this.scorePopup.tick(delta);
			
			// Raises the same event code as passing the finish.
			if (!this.timer.running)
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
		// Runs in both phases, so the banner, track bob and camera move even before the start key.
		this.banner.update(delta);
		
		this.track.advanceBob(delta);
		
		if (this.track.isPastFinish())
		{
			this.notifyListeners(0);
		}
		
		// The quiz advances only while the player is airborne on a non-swing trick, the same test
		// paintOverlay uses.
		if (this.player.state == 1 && this.player.trickType != 0)
		{
			this.quizPanel.update(delta);
		}
		
		// Centres the camera on the player: with screenWidth 240 and player x 500, camera x is
		// 380.
		Camera.position.x = this.player.position.x - screenWidth / 2;
		Camera.position.y = this.player.position.y - screenHeight / 2;
		this.scorePopup.labelX = this.player.position.x - Camera.position.x;
		this.scorePopup.labelY = this.player.position.y - Camera.position.y
			- GameState.mainFont.height - 40;
	}

	public final void paint(Graphics graphics)
	{
		this.drawBackground(graphics);
		this.player.render(graphics);
		// The player is painted before the track layer, so the track draws on top of it.
		this.track.render(graphics);
		
		if (this.overlayVisible)
		{
			this.paintOverlay(graphics);
		}
	}
	
	private final void paintOverlay(Graphics graphics)
	{
		switch (this.phase)
		{
		case 0:
			// Text 23 stays centred on screen until the run starts.
			GameUtil.drawItemWithOutline(graphics, GameState.textFont,
				ResourceLoader.texts[23], screenWidth / 2, screenHeight / 2, true);
			break;
			
		default:
			break;
		}
		
		if (this.player.state == 1 && this.player.trickType != 0)
		{
			this.quizPanel.paint(graphics);
		}
		
		this.scoreLabel.paint(graphics);
		this.scorePopup.paint(graphics);
		this.timer.paint(graphics);
		this.banner.render(graphics);
	}

	private void drawBackground(Graphics graphics)
	{
		// Drawn at the screen origin, not offset by the camera.
		graphics.drawImage(this.background, 0, 0, 0);
	}
	
	/**
	 * Undoes loadAssets and the sound loading in start, and clears instance so PlayerActor no
	 * longer reaches this screen.
	 */
	public final void release()
	{
		Engine.resources.removeEntries(preloadIds);
		Engine.resources.removeEntries(soundIds);
		
		GameState.soundPlayer.unload();
		
		instance = null;
	}
}
