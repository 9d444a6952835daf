/*
 * Runs one level from loading to exit as a five-state machine, with levels, menus and the
 * game-over burst calling back into it. startLevel must come first: it builds the Scene, the
 * loading text, the menus and the off-screen text positions. update and paint then switch on
 * state. onLevelEvent grades the finished score and starts the burst. onMenuEvent moves between
 * the play, pause and quit states. Both exits go through changeState, which stores the event that
 * is finally sent to this widget's own listeners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen4 extends Widget 
implements Listener
{

	public Scene currentLevel;
	public PagedTextScreen loadingScreen = new PagedTextScreen();
	
	private FountainEmitter effect;
	private int timer;
	private int state;
	/**
	 * Holds 1001 or 1002 from changeState; it is re-sent to listeners when the level ends.
	 */
	private int exitEvent;
	private int textStartX;
	private int textEndX;
	public int mode;
	/**
	 * Counts up during state 4 and triggers a particle burst each time it passes 1000 ms.
	 */
	public int burstTimer;

	public MainMenu pauseMenu;
	public MainMenu quitMenu;
	public MainMenu finishedQuitMenu;
	public Text banner;

	/**
	 * One row per level index, read by scene.levelIndex; each row is ascending score thresholds for
	 * tiers 0 to 4.
	 */
	public static final int[][] scoreTables = { {0,8000,14000,22000,26699}, {0,1500,2800,3750,4491}, {0,4100,6200,8000,9990}, {0,5000,10000,15000,17518}, {0,4000,7300,8700,11050},
		{0,3300,4700,6100,7068}, {0,3000,5000,7000,8108} };

	public GameScreen4() 
	{
		timer = 0;
	}

	/**
	 * Pauses only once loading is finished; during state 0 there is no running level to pause, and
	 * in state 4 the level has ended.
	 */
	public final void pause() 
	{
		if (state != 0 && state != 4) 
		{
			currentLevel.overlayVisible = false;
			state = 2;
		}
	}

	public final void startLevel(int levelIndex, int gameMode) 
	{
		mode = gameMode;
		// createLevel handles only indices 0 to 6; any other index leaves currentLevel null, and
		// loadAssets would then fail.
		currentLevel = createLevel(levelIndex); 
		currentLevel.loadAssets();
		currentLevel.addListener(this);
		state = 0;
		GameState.newHighScore = false;
		GameState.currentScore = 0;
		GameState.grade = 0;
		int gameOverTextWidth = GameState.mainFont.stringWidth(ResourceLoader.texts[80]);
		// Game-over text starts one half-width off the left edge; textEndX is the matching exit point
		// past the right edge.
		textStartX = -1 * (gameOverTextWidth / 2);
		textEndX = SCREEN_WIDTH + (gameOverTextWidth / 2);
		// timer only advances in state 4, so resetting it here makes the five-second game-over
		// countdown start from zero.
		timer = 0;
		loadingScreen.progress = 0;
		// The quit menus are built only once, but pauseMenu is rebuilt every level so its sound
		// label is current.
		if ( pauseMenu == null ) {

			banner = ResourceLoader.texts[9];

			quitMenu = new MainMenu(new Text[] { ResourceLoader.texts[12], ResourceLoader.texts[2], ResourceLoader.texts[1] });	
			quitMenu.addListener(this);

			finishedQuitMenu = new MainMenu(new Text[] { ResourceLoader.texts[61], ResourceLoader.texts[2], ResourceLoader.texts[1] });	
			finishedQuitMenu.addListener(this);

		}

		pauseMenu = new MainMenu(new Text[] { ResourceLoader.texts[8],ResourceLoader.texts[10],
				GameState.soundLabel(),ResourceLoader.texts[14] });

		pauseMenu.addListener(this);
	}

	
	private Scene createLevel(int levelIndex) 
	{
		Scene scene = null;
		
		switch (levelIndex) 
		{
		case 0:
			scene = new GameStage(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[42]
			                               ,ResourceLoader.texts[75]);
			break;
		case 1:
			scene = new GameplayScreen(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[44]
			                               ,ResourceLoader.texts[76]);
			break;
		case 2:
			scene = new GameScreen(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[40]
			                               ,ResourceLoader.texts[73]);
			break;
		case 3:
			scene = new ArenaScene(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[43]
				                               ,ResourceLoader.texts[74]);
			break;
		case 4:
			scene = new GameScene3(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[45]
				                               ,ResourceLoader.texts[77]);
			break;
		case 5:
			scene = new GameScene2(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[47]
				                               ,ResourceLoader.texts[78]);
			break;
		case 6:
			scene = new GameScene(levelIndex);
			loadingScreen.setContent(ResourceLoader.texts[46]
				                               ,ResourceLoader.texts[79]);
			break;
		}
		
		return scene;
	}

	/**
	 * States are 0 loading, 1 playing, 2 paused menu, 3 quit menu, and 4 game-over burst for five
	 * seconds.
	 */
	public final void update(int dt) 
	{
		ResourceLoader resources = Engine.resources;
		
		if ( state == 0 ) 
		{
			loadingScreen.progress = resources.getProgress();
			loadingScreen.tick(dt);	
			// Leaves loading only when the loader reports state 2 and Engine.keys equals exactly
			// 16, so a press combined with other keys does not start the level.
			if ( resources.state == 2 ) 
			{
				if ( Engine.keys == 16 ) 
				{
					Engine.keyState = 0;
					currentLevel.start();
					state = 1;
					// Starting at 600 means the first burst fires about 400 ms after the game-over
					// state begins, if nothing else changes this value.
					burstTimer = 600;
					effect = new FountainEmitter(200, resources.getSprite(379981978859L));
					effect.spawnPerFrame = 1;
					effect.maxAge = 2000;
					effect.screenSpace = true;
					effect.autoEmit = false;
					effect.hasGravity = false;
					effect.velocityRange = new Point( FixedPoint.parse("-30"), FixedPoint.parse("30") );
					effect.frameIndex = -1;
				}
			}
			return;
		}
		
		if (state == 1) 
		{
			currentLevel.update(dt);
			// Pausing from play also pauses the sound player; the pause() method further up sets
			// state 2 without doing so.
			if ( Engine.keys == 512 ) 
			{
				Engine.keyState = 0;
				currentLevel.overlayVisible = false;
				state = 2;
				GameState.soundPlayer.pause();
			}
		} 
		else if (state == 2) 
		{
			pauseMenu.update(dt);
		} 
		else if (state == 3) 
		{
			if ( RankingTable.isFinished() ) 
				finishedQuitMenu.update(dt);
			else 
				quitMenu.update(dt);
		} 
		else if (state == 4) 
		{
			this.burstTimer += dt;
			
			if ( burstTimer > 1000 ) 
			{
				burstTimer = 0;
				// spawn burst
				effect.emit( 100, GameUtil.randomBetween(40, SCREEN_WIDTH-40), GameUtil.randomBetween(40, SCREEN_HEIGHT-40) );
			}
			
			effect.update(dt);
			
			timer += dt;
			// After five seconds the level is released and exitEvent (1002 here) goes to
			// listeners.
			if ( timer > 5000 ) 
			{
				currentLevel.release();
				currentLevel.removeListener(this);
				currentLevel = null;
				notifyListeners(exitEvent, null);
			}
		}
	}

	public final void paint(Graphics g) 
	{
		if (state == 0) 
		{
			loadingScreen.render(g);
		}
		
		else if (state == 1) 
		{
			currentLevel.paint(g);
			GameUtil.drawCornerLabel(g, banner);
		} 
		else if (state == 2) 
		{
			currentLevel.paint(g);
			pauseMenu.paint(g);
		} 
		else if (state == 3) 
		{
			currentLevel.paint(g);
			
			if ( RankingTable.isFinished() ) 
				finishedQuitMenu.paint(g);
			else 
				quitMenu.paint(g);
		} 
		else if (state == 4) 
		{
			currentLevel.paint(g);
			GameUtil.tileBackground(g, GameState.logoImage);
			effect.draw(g);

			int gameOverTextWidth = GameState.mainFont.stringWidth(ResourceLoader.texts[80]);

			// The text eases in from textStartX to the centre over the first 300 ms. It stays
			// centred until 4700 ms, then eases out to textEndX by 5000 ms. easeOut returns the
			// centre x, so half the text width is subtracted to get the drawing position.
			if ( timer < 300 ) 
			{
				int centerX = GameUtil.easeOut( textStartX, SCREEN_WIDTH / 2, 0, 300, timer );
				int textX = centerX -  (gameOverTextWidth / 2);
				GameState.mainFont.drawText(g, textX , SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			} 
			else if ( timer > 4700 ) 
			{
				int centerX = GameUtil.easeOut( SCREEN_WIDTH / 2, textEndX, 4700, 5000, timer );
				int textX = centerX -  (gameOverTextWidth / 2);
				GameState.mainFont.drawText(g, textX , SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			} 
			else 
			{
				int textX = (SCREEN_WIDTH / 2) - (gameOverTextWidth / 2);
				GameState.mainFont.drawText(g,textX,SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			}
		}
	}

	public final void onLevelEvent(Scene scene, int e) 
	{
		if ( e == 0 ) 
		{
			if(currentLevel.scorePopup != null)
				currentLevel.scorePopup.settle();
			
			int score =  GameState.currentScore = scene.scoreLabel.score;
			int[] table = scoreTables[scene.levelIndex];
			// Each threshold the score reaches overwrites the grade, so the highest one reached
			// wins. For example, a score of 3000 on row 1 (0, 1500, 2800, …) ends at grade 2. A
			// negative score keeps the grade of 0 set in startLevel.
			for (int i=0; i<table.length; i++) 
			{
				if ( score >= table[i] ) 
					GameState.grade = i;
			}
			
			// Mode 0 advances the ranking run and saves the session after every level. Once
			// counter passes the last entry of RankingTable.indices, it saves the rankings and
			// deletes the session. Mode 1 submits the score for this level instead.
			if ( mode == 0 ) 
			{
				RankingTable.instance.counter++;
				RankingTable.instance.computeRankOrder();
				RankingTable.instance.advance();
				GameState.saveSession();
				if ( RankingTable.instance.counter > RankingTable.indices.length - 1 ) 
				{
					GameState.saveRankings();
					GameState.deleteSession();
				}
			} 
			else if ( mode == 1 ) 
				GameState.submitScore(scene.levelIndex);
			
			changeState( 1002 );
		}
	}

	public final void onMenuEvent(MainMenu menu, int eventType) 
	{
		if ( menu== pauseMenu) 
		{
			if ( menu.selected == 1) 
			{
				state = 1;
				currentLevel.overlayVisible = true;
				GameState.soundPlayer.resume();
				return;
			} 
			else if ( menu.selected == 2) 
			{
				GameState.cycleSound();
				// The sound label is replaced in place, so the menu shows the new setting without
				// being rebuilt.
				menu.options[2] = GameState.soundLabel();
				GameState.soundPlayer.resume();
				GameState.playSound(0,1);
				return;
			} 
			else if ( menu.selected == 3) 
			{
				state = 3;
				currentLevel.overlayVisible = false;
				// Resets the pause menu's cursor to option 1 so that returning from the quit menu
				// lands on the resume entry.
				menu.selected = 1;
				return;
			} 
			else 
				return;
		} 
		else if ( menu == quitMenu) 
		{
			// Option 2 exits the level at once through changeState(1001). Any other choice returns
			// to the pause menu.
			if ( menu.selected == 2) 
			{
				changeState(1001);	
			} 
			else 
			{
				state = 2;
				currentLevel.overlayVisible = false;
			}
			menu.selected = 1;
			return;
		} 
		else if  ( menu == finishedQuitMenu ) 
		{
			if ( menu.selected == 2) 
			{
				changeState(1001);	
			} 
			else 
			{
				state = 2;
				currentLevel.overlayVisible = false;
			}
		} 
		else 
			return;
		
		menu.selected = 1;
	}

	private void changeState(int event) 
	{
		exitEvent = event;
		
		// Event 1002 only enters the game-over state, and update sends the event later. Event 1001
		// releases the level and notifies listeners immediately.
		if ( event == 1002 ) 
		{
			state = 4;
		} 
		else if ( event == 1001 ) 
		{
			this.currentLevel.release();
			currentLevel.removeListener(this);
			currentLevel = null;
			notifyListeners(exitEvent, null);
		}
	}
}
