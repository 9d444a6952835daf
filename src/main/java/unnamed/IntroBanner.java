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
	private Font2 font;
	/** Text line holding the banner's message. */
	private TextLine line;
	/** Banner background image. */
	private Image image;
	/** Particle emitter drawn around the text. */
	private ParticleEmitter particles;
	/** True while the slide-in / pause / slide-out sequence is playing. */
	private boolean active;
	/** Elapsed milliseconds of the sequence (done at 2600). */
	private int elapsed;
	/** Slide distance (half screen-width plus text width). */
	private int slideDistance;
	/** Vertical draw position (y) of the banner. */
	public int centerY;

	private int frameTick;

	/** Horizontal offset applied to the image and text during slide animations. */
	private int offsetX;

	/**
	 * Creates a new banner.
	 * @param font the font used for the banner text
	 */
	public IntroBanner(Font2 font) {
		this.font = font;
		// -1 marks that start() has never been called.
		elapsed = -1;
		centerY = screenHeight / 2;
		active = false;

		image = Engine.resources.getImage(2871437704631L);

		particles = new ParticleEmitter(40, Engine.resources.getSprite(379981978859L));
		particles.spawnPerFrame = 4;
		particles.maxAge = 600;
		particles.size = new Point(100, 30);
		particles.screenSpace = true;
		particles.frameIndex = -1;
		particles.autoEmit = false;
	}

	/**
	 * Called to start a new intro animation.
	 * @param text the message text to display
	 */
	public void start(Text text) {
		line = new TextLine(font, text);
		// This distance moves the text fully off the centre: half the screen plus the text width.
		slideDistance = (screenWidth / 2) + line.width;
		active = true;
		elapsed = 0;
		frameTick = 0;
		particles.autoEmit = true;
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
				offsetX = GameUtil.easeOut(-slideDistance, 0, 0, 300, elapsed);
			} else if (elapsed < 2300) {
				offsetX = 0;
			} else if (elapsed < 2600) {
				// This rebases t to 0-300 for the slide-out. For example, elapsed 2450 gives t =
				// 150.
				int t = elapsed - 300 - 2000;
				offsetX = GameUtil.easeOut(0, slideDistance, 0, 300, t);
			} else {
				// Only emission stops here. The update below keeps running, so live particles age
				// out over up to 600 ms.
				active = false;
				particles.autoEmit = false;
			}

			line.advance(dt);
			frameTick += 1;
			// frameTick alternates between 0 and 1 on each active frame.
			if (frameTick == 2) frameTick = 0;
		}

		particles.update(dt);
	}

	/**
	 * Per-frame render — draws the background image, the particles and, if active, the text.
	 * @param g the Graphics context to draw on
	 */
	public void render(Graphics g) {
		if (active) {
			// The image moves opposite to offsetX while the text and particles follow it.
			g.drawImage(image, screenWidth / 2 - image.getWidth() / 2 - offsetX, centerY - 12, 0);
		}

		// line is null until the first start(). After the sequence ends, particles are still
		// drawn while they fade, but the text is not.
		if (line != null) {
			int textX = (screenWidth / 2 - line.width / 2) + offsetX;
			particles.origin.x = FixedPoint.fromInt(textX);
			particles.origin.y = FixedPoint.fromInt(centerY + 5);
			particles.draw(g);

			if (active) {
				line.draw(g, textX, centerY);
			}
		}
	}
}
