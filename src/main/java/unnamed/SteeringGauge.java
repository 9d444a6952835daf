/*
 * Runs a balancing gauge whose needle drifts from the centre with growing acceleration while two
 * keys push it back, and turns the needle's distance from the centre into a score multiplier. Call
 * initialize once to load images and size the panel, reset to start each round with a random kick,
 * then update each frame and draw. All values are FixedPoint numbers. update calls applyInput
 * first, then grows speed, velocity and offset in that order, clamps offset to plus or minus 100
 * and adds the score.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gauge whose needle drifts away from the centre and speeds up over time. The player pushes it
 * back, and each update adds points at the resulting multiplier to the score popup's score.
 */
public final class SteeringGauge extends Panel {

    private static final int limit = FixedPoint.fromInt(100);
    private static final int maxMultiplier = FixedPoint.parse("4");
    private static final int minMultiplier = FixedPoint.parse("0");
    private static final int kickSpeed = FixedPoint.fromInt(-2);
    private static final int initialSpeed = FixedPoint.parse("0.1");
    private static final int speedGrowth = FixedPoint.parse("0.01");
    private Image indicatorImage;
    private static SpriteSheet keyIconSprite;
    /**
     * Needle position, kept within -limit to limit.
     */
    private int offset;
    private int velocity;
    private int multiplier;
    private ScorePopup scorePopup;
    /**
     * How fast velocity grows away from the centre; starts at 0.1 and rises with time.
     */
    private int speed;

    public SteeringGauge(ScorePopup scorePopup) {
        this.scorePopup = scorePopup;
    }

    public final void initialize() {
        ResourceLoader resources = Engine.resources;
        this.indicatorImage = resources.getImage(1523799279894L);

        SteeringGauge.keyIconSprite = new SpriteSheet(
                resources.getImage(619696442820L), 4, 4);

        this.panelWidth = this.indicatorImage.getWidth();
        this.panelHeight = this.indicatorImage.getHeight();
        this.panelX = 5;
        this.panelY = Panel.screenWidthConst / 2 - 20;
    }

    public final void reset() {
        if (GameUtil.randomBetween(0, 1) == 0) {
            // Random direction with magnitude 2, so the first update at dt 50 moves the needle by
            // about one unit.
            this.velocity = SteeringGauge.kickSpeed;
        } else {
            this.velocity = -SteeringGauge.kickSpeed;
        }
        this.offset = 0;
        this.speed = SteeringGauge.initialSpeed;
    }

    public final void update(int dt) {
        this.applyInput(dt);

        int hundred = FixedPoint.fromInt(100);

        // For example, dt 50 adds 50 * 0.01 / 100 = 0.005 per update.
        this.speed += FixedPoint.divide(
                FixedPoint.multiply(FixedPoint.fromInt(dt), SteeringGauge.speedGrowth), hundred);

        // A needle resting at a limit keeps pushing away from the centre, so it stays there.
        if (this.velocity > 0 || (this.velocity == 0 && this.offset > 0)) {
            // Velocity gains dt * speed / 100 in its own direction: 0.05 per update at speed 0.1
            // and dt 50. A needle at the centre with zero velocity takes the else branch and
            // drifts negative.
            this.velocity += FixedPoint.divide(
                    FixedPoint.multiply(FixedPoint.fromInt(dt), this.speed), hundred);
        } else {
            this.velocity -= FixedPoint.divide(
                    FixedPoint.multiply(FixedPoint.fromInt(dt), this.speed), hundred);
        }

        // Offset moves by dt * velocity / 100, so velocity -2 at dt 50 moves it by -1.
        this.offset += FixedPoint.divide(
                FixedPoint.multiply(FixedPoint.fromInt(dt), this.velocity), hundred);

        // Hitting either limit stops the needle there until input moves it again.
        if (this.offset > SteeringGauge.limit) {
            this.offset = SteeringGauge.limit;
            this.velocity = 0;
        }
        if (this.offset < -SteeringGauge.limit) {
            this.offset = -SteeringGauge.limit;
            this.velocity = 0;
        }

        int absOff = FixedPoint.abs(this.offset);
        // The multiplier falls from 4 at the centre to 0 at the limit.
        this.multiplier = GameUtil.lerp(SteeringGauge.maxMultiplier, SteeringGauge.minMultiplier, 0, SteeringGauge.limit, absOff);

        // The gain is dt / 10 times the multiplier, truncated to an integer: dt 50 at the centre
        // gives 5 * 4 = 20 points.
        int scaled = FixedPoint.divide(FixedPoint.fromInt(dt), FixedPoint.fromInt(10));
        int result = FixedPoint.multiply(scaled, this.multiplier);
        int intVal = FixedPoint.toInt(result);
        this.scorePopup.score += intVal;
    }

    private void applyInput(int dt) {
        // The push is dt * 4 * speed / 100, four times the drift gain of the same update, and
        // applies only toward the centre. Keys are read only while Engine.keyState is 1, which
        // this method leaves as it is.
        int force = FixedPoint.fromInt(dt * 4);
        int hundred = FixedPoint.fromInt(100);
        int keys = Engine.keys;

        if (Engine.keyState == 1) {
            if (keys == 4) {
                if (this.offset > 0) {
                    this.velocity -= FixedPoint.divide(FixedPoint.multiply(force, this.speed), hundred);
                }
            } else if (keys == 8 && this.offset < 0) {
                this.velocity += FixedPoint.divide(FixedPoint.multiply(force, this.speed), hundred);
            }
        }
    }

    public final void draw(Graphics g) {
        // The label is "X" plus the integer part of the multiplier, centred over the panel and 5
        // pixels above it.
        Text text = new Text(new StringBuffer().append("X").append(FixedPoint.toInt(this.multiplier)).toString());
        int txtW = GameState.mainFont.stringWidth(text);
        int labelX = this.panelX + this.panelWidth / 2 - txtW / 2;
        GameState.mainFont.drawText(g, labelX, this.panelY - 5 - GameState.mainFont.height, text);

        g.drawImage(this.indicatorImage, this.panelX, this.panelY, 0);

        int needleX = GameUtil.lerp(-66, 66, -SteeringGauge.limit, SteeringGauge.limit, this.offset);
        // Puts offset 0 five pixels right of the panel centre: with panelWidth 140 this adds 4 +
        // 66 + 5 to panelX, so the full range spans 66 pixels each way.
        needleX += (this.panelWidth - 132) / 2 + 66 + this.panelX + 5;

        g.setColor(0xFFFFFF);
        // A 2-pixel-wide needle, inset 4 pixels at top and bottom.
        g.fillRect(needleX, this.panelY + 4, 2, this.panelHeight - 8);

        int iconX = this.panelX + 8;
        // While offset is negative, when key 8 pushes back, frame 3 is drawn on the left.
        // Otherwise frame 2, matching key 4, is drawn at the right edge.
        if (this.offset < 0) {
            SteeringGauge.keyIconSprite.drawFrame(g, 3, iconX, this.panelY + 8);
        } else {
            SteeringGauge.keyIconSprite.drawFrame(g, 2, this.panelX - SteeringGauge.keyIconSprite.cellWidth - 8 + this.panelWidth, this.panelY + 8);
        }
    }
}
