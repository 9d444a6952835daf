package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen4 extends Widget 
implements Listener
{

	public Scene currentLevel;
	public PagedTextScreen hud = new PagedTextScreen();
	
	private FountainEmitter effect;
	private int timer;
	private int state;
	private int nextScreen;
	private int xPos;
	private int yPos;
	public int mode;
	public int countdown;

	public MainMenu mainMenu;
	public MainMenu winMenu;
	public MainMenu loseMenu;
	public Text banner;

	/**
	 * One row per level index, read by scene.layer; each row is ascending score thresholds for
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
	public final void tick() 
	{
		if (state != 0 && state != 4) 
		{
			currentLevel.ready = false;
			state = 2;
		}
	}

	public final void startLevel(int idx, int gameMode) 
	{
		mode = gameMode;
		currentLevel = createLevel(idx); 
		currentLevel.loadAssets();
		currentLevel.addListener(this);
		state = 0;
		GameState.dirty = false;
		GameState.currentScore = 0;
		GameState.spareCounter = 0;
		int gameOverTextWidth = GameState.cursorSprite.stringWidth(ResourceLoader.texts[80]);
		// Game-over text starts one half-width off the left edge; yPos is the matching exit point
		// past the right edge.
		xPos = -1 * (gameOverTextWidth / 2);
		yPos = SCREEN_WIDTH + (gameOverTextWidth / 2);
		timer = 0;
		hud.mode = 0;
		// Win and lose menus are built only once, but mainMenu is rebuilt every level so its sound
		// label is current.
		if ( mainMenu == null ) {

			banner = ResourceLoader.texts[9];

			winMenu = new MainMenu(new Text[] { ResourceLoader.texts[12], ResourceLoader.texts[2], ResourceLoader.texts[1] });	
			winMenu.addListener(this);

			loseMenu = new MainMenu(new Text[] { ResourceLoader.texts[61], ResourceLoader.texts[2], ResourceLoader.texts[1] });	
			loseMenu.addListener(this);

		}

		mainMenu = new MainMenu(new Text[] { ResourceLoader.texts[8],ResourceLoader.texts[10],
				GameState.soundLabel(),ResourceLoader.texts[14] });

		mainMenu.addListener(this);
	}

	
	/**
	 * Returns null for an index outside 0 to 6, and startLevel would then fail on loadAssets.
	 */
	private Scene createLevel(int idx) 
	{
		Scene scene = null;
		
		switch (idx) 
		{
		case 0:
			scene = new GameStage(idx);
			hud.setContent(ResourceLoader.texts[42]
			                               ,ResourceLoader.texts[75]);
			break;
		case 1:
			scene = new GameplayScreen(idx);
			hud.setContent(ResourceLoader.texts[44]
			                               ,ResourceLoader.texts[76]);
			break;
		case 2:
			scene = new GameScreen(idx);
			hud.setContent(ResourceLoader.texts[40]
			                               ,ResourceLoader.texts[73]);
			break;
		case 3:
			scene = new ArenaScene(idx);
			hud.setContent(ResourceLoader.texts[43]
				                               ,ResourceLoader.texts[74]);
			break;
		case 4:
			scene = new GameScene3(idx);
			hud.setContent(ResourceLoader.texts[45]
				                               ,ResourceLoader.texts[77]);
			break;
		case 5:
			scene = new GameScene2(idx);
			hud.setContent(ResourceLoader.texts[47]
				                               ,ResourceLoader.texts[78]);
			break;
		case 6:
			scene = new GameScene(idx);
			hud.setContent(ResourceLoader.texts[46]
				                               ,ResourceLoader.texts[79]);
			break;
		}
		
		return scene;
	}

	/**
	 * States are 0 loading, 1 playing, 2 paused menu, 3 win or lose menu, and 4 game-over burst
	 * for five seconds.
	 */
	public final void handleKey(int dt) 
	{
		ResourceLoader resources = Engine.resources;
		
		if ( state == 0 ) 
		{
			BaseLoader loader = (BaseLoader)Engine.resources;
			hud.mode = resources.getProgress();
			hud.tick(dt);	
			// The level starts only after loading reaches state 2 and the start key (16) is
			// pressed.
			if ( loader.state == 2 ) 
			{
				if ( Engine.keys == 16 ) 
				{
					Engine.keyState = 0;
					currentLevel.start();
					state = 1;
					// Starts at 600, so the first burst in state 4 comes after 400 ms rather than
					// 1000.
					countdown = 600;
					effect = new FountainEmitter(200, resources.getSprite(379981978859L));
					effect.spawnPerFrame = 1;
					effect.maxAge = 2000;
					effect.worldSpace = true;
					effect.autoEmit = false;
					effect.hasGravity = false;
					// Particle velocity is a fixed-point range from -30 to 30.
					effect.velocityRange = new Point( FixedPoint.parse("-30"), FixedPoint.parse("30") );
					effect.frameIndex = -1;
				}
			}
			return;
		}
		
		if (state == 1) 
		{
			currentLevel.update(dt);
			if ( Engine.keys == 512 ) 
			{
				Engine.keyState = 0;
				currentLevel.ready = false;
				state = 2;
				GameState.hud.pause();
			}
		} 
		else if (state == 2) 
		{
			mainMenu.update(dt);
		} 
		else if (state == 3) 
		{
			if ( RankingTable.isFinished() ) 
				loseMenu.update(dt);
			else 
				winMenu.update(dt);
		} 
		else if (state == 4) 
		{
			this.countdown += dt;
			
			// Fires one burst of 100 particles about every second, kept at least 40 pixels from
			// the screen edges.
			if ( countdown > 1000 ) 
			{
				countdown = 0;
				// spawn burst
				effect.emit( 100, GameUtil.randomBetween(40, SCREEN_WIDTH-40), GameUtil.randomBetween(40, SCREEN_HEIGHT-40) );
			}
			
			effect.update(dt);
			
			timer += dt;
			// After five seconds the level is released and the listener detached before leaving,
			// so no more level events arrive here.
			if ( timer > 5000 ) 
			{
				currentLevel.release();
				currentLevel.removeListener(this);
				currentLevel = null;
				notifyListeners(nextScreen, null);
			}
		}
	}

	public final void paint(Graphics g) 
	{
		if (state == 0) 
		{
			hud.render(g);
		}
		
		else if (state == 1) 
		{
			currentLevel.paint(g);
			GameUtil.drawCornerLabel(g, banner);
		} 
		else if (state == 2) 
		{
			currentLevel.paint(g);
			mainMenu.paint(g);
		} 
		else if (state == 3) 
		{
			currentLevel.paint(g);
			
			if ( RankingTable.isFinished() ) 
				loseMenu.paint(g);
			else 
				winMenu.paint(g);
		} 
		else if (state == 4) 
		{
			currentLevel.paint(g);
			GameUtil.tileBackground(g, GameState.logoImage);
			effect.draw(g);

			int gameOverTextWidth = GameState.cursorSprite.stringWidth(ResourceLoader.texts[80]);

			// Text eases to the centre over the first 300 ms, holds, then eases out during the
			// last 300 ms, from 4700 to 5000.
			if ( timer < 300 ) 
			{
				int delta = GameUtil.easeOut( xPos, SCREEN_WIDTH / 2, 0, 300, timer );
				int scalePosX = delta -  (gameOverTextWidth / 2);
				GameState.cursorSprite.drawText(g, scalePosX , SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			} 
			else if ( timer > 4700 ) 
			{
				int delta = GameUtil.easeOut( SCREEN_WIDTH / 2, yPos, 4700, 5000, timer );
				int scalePosX = delta -  (gameOverTextWidth / 2);
				GameState.cursorSprite.drawText(g, scalePosX , SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			} 
			else 
			{
				int scalePosX = (SCREEN_WIDTH / 2) - (gameOverTextWidth / 2);
				GameState.cursorSprite.drawText(g,scalePosX,SCREEN_HEIGHT / 2, ResourceLoader.texts[80]);
			}
		}
	}

	public final void onLevelEvent(Scene scene, int e) 
	{
		if ( e == 0 ) 
		{
			if(currentLevel.scorePopup != null)
				currentLevel.scorePopup.settle();
			
			// Assigns the global score and the local copy in one step.
			int score =  GameState.currentScore = scene.scoreLabel.score;
			int[] table = scoreTables[scene.layer];
			// The scan keeps the highest tier reached because thresholds rise; with 5000 on table
			// {0,4100,6200,...} the tier is 1.
			for (int i=0; i<table.length; i++) 
			{
				if ( score >= table[i] ) 
					GameState.spareCounter = i;
			}
			
			if ( mode == 0 ) 
			{
				RankingTable.instance.counter++;
				RankingTable.instance.computeRankOrder();
				RankingTable.instance.advance();
				GameState.saveSession();
				// When the counter passes the last ranking index, rankings are saved and the
				// session deleted, ending the run.
				if ( RankingTable.instance.counter > RankingTable.indices.length - 1 ) 
				{
					GameState.saveRankings();
					GameState.deleteSession();
				}
			} 
			else if ( mode == 1 ) 
				GameState.submitScore(scene.layer);
			
			changeState( 1002 );
		}
	}

	public final void onMenuEvent(MainMenu menu, int selectedIndex) 
	{
		if ( menu== mainMenu) 
		{
			if ( menu.selected == 1) 
			{
				state = 1;
				currentLevel.ready = true;
				GameState.hud.resume();
				return;
			} 
			else if ( menu.selected == 2) 
			{
				GameState.cycleSound();
				menu.options[2] = GameState.soundLabel();
				GameState.hud.resume();
				GameState.updateHud(0,1);
				return;
			} 
			else if ( menu.selected == 3) 
			{
				state = 3;
				currentLevel.ready = false;
				// Selection is reset to 1 so the next menu opens on the same item.
				menu.selected = 1;
				return;
			} 
			else 
				return;
		} 
		else if ( menu == winMenu) 
		{
			if ( menu.selected == 2) 
			{
				changeState(1001);	
			} 
			else 
			{
				state = 2;
				currentLevel.ready = false;
			}
			menu.selected = 1;
			return;
		} 
		else if  ( menu == loseMenu ) 
		{
			if ( menu.selected == 2) 
			{
				changeState(1001);	
			} 
			else 
			{
				state = 2;
				currentLevel.ready = false;
			}
		} 
		else 
			return;
		
		menu.selected = 1;
	}

	/**
	 * 1002 moves to the game-over animation, which keeps the level; 1001 releases the level at
	 * once and leaves.
	 */
	private void changeState(int index) 
	{
		nextScreen = index;
		
		if ( index == 1002 ) 
		{
			state = 4;
		} 
		else if ( index == 1001 ) 
		{
			this.currentLevel.release();
			currentLevel.removeListener(this);
			currentLevel = null;
			notifyListeners(nextScreen, null);
		}
	}
}
