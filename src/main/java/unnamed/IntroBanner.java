package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated stage-intro banner that slides in, pauses, and slides out.
 * Draws a background image, a line of text and a particle emitter.
 */
public final class IntroBanner {

	/** Screen width in pixels. */
	private static final int screenWidth = Engine.getScreenWidth();
	/** Screen height in pixels. */
	private static final int screenHeight = Engine.getScreenHeight();

	/** Font used for the banner text. */
	private Font2 scene;
	/** Text line holding the banner's message. */
	private TextLine actor;
	/** Banner background image. */
	private Image image;
	/** Particle emitter drawn around the text. */
	private ParticleEmitter sprite;
	/** True while the slide-in / pause / slide-out sequence is playing. */
	private boolean active;
	/** Elapsed milliseconds of the sequence (done at 2600). */
	private int elapsed;
	/** Slide distance (half screen-width plus text width). */
	private int slideStart;
	/** Vertical draw position (y) of the banner. */
	public int centerX;

	private int frameTick;

	/** Horizontal offset applied to the image and text during slide animations. */
	private int offsetX;

	/**
	 * Creates a new banner.
	 * @param scene the font used for the banner text
	 */
	public IntroBanner(Font2 scene) {
		this.scene = scene;
		// -1 marks that start() has never been called.
		elapsed = -1;
		centerX = screenHeight / 2;
		active = false;

		image = Engine.resources.getImage(2871437704631L);

		sprite = new ParticleEmitter(40, Engine.resources.getSprite(379981978859L));
		sprite.spawnPerFrame = 4;
		sprite.maxAge = 600;
		sprite.size = new Point(100, 30);
		sprite.worldSpace = true;
		sprite.frameIndex = -1;
		sprite.autoEmit = false;
	}

	/**
	 * Called to start a new intro animation.
	 * @param text the message text to display
	 */
	public void start(Text text) {
		actor = new TextLine(scene, text);
		// This distance moves the text fully off the centre: half the screen plus the text width.
		slideStart = (screenWidth / 2) + actor.width;
		active = true;
		elapsed = 0;
		frameTick = 0;
		sprite.autoEmit = true;
	}

	/**
	 * Per-frame update — drives the slide-in, pause, and slide-out phases.
	 * @param dt elapsed milliseconds since last update
	 */
	public void update(int dt) {
		if (active) {
			elapsed += dt;

			if (elapsed < 300) {
				// The timeline is 0-300 ms slide in, 300-2300 ms hold, 2300-2600 ms slide out, and
				// finished from 2600 ms on.
				offsetX = GameUtil.easeOut(-slideStart, 0, 0, 300, elapsed);
			} else if (elapsed < 2300) {
				offsetX = 0;
			} else if (elapsed < 2600) {
				// This rebases t to 0-300 for the slide-out. For example, elapsed 2450 gives t =
				// 150.
				int t = elapsed - 300 - 2000;
				offsetX = GameUtil.easeOut(0, slideStart, 0, 300, t);
			} else {
				// Only emission stops here. The update below keeps running, so live particles age
				// out over up to 600 ms.
				active = false;
				sprite.autoEmit = false;
			}

			actor.advance(dt);
			frameTick += 1;
			// frameTick alternates between 0 and 1 on each active frame.
			if (frameTick == 2) frameTick = 0;
		}

		sprite.update(dt);
	}

	/**
	 * Per-frame render — draws the background image, the particles and, if active, the text.
	 * @param g the Graphics context to draw on
	 */
	public void render(Graphics g) {
		if (active) {
			// The image moves opposite to offsetX while the text and particles follow it.
			g.drawImage(image, screenWidth / 2 - image.getWidth() / 2 - offsetX, centerX - 12, 0);
		}

		// actor is null until the first start(). After the sequence ends, particles are still
		// drawn while they fade, but the text is not.
		if (actor != null) {
			int spriteX = (screenWidth / 2 - actor.width / 2) + offsetX;
			sprite.origin.x = FixedPoint.fromInt(spriteX);
			sprite.origin.y = FixedPoint.fromInt(centerX + 5);
			sprite.draw(g);

			if (active) {
				actor.draw(g, spriteX, centerX);
			}
		}
	}
}
