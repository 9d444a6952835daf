package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LinkageMechanism extends BaseEntity {

  public static class Node {

    public Point point; // Current position (after rotation)
    public int radius;
    public int baseAngle;
  }

  public SpriteSequence sprite;
  public int width;
  public int height;
  private Point[] basePoints; // Copy of base node positions
  public Node[] nodes;
  public int angle; // Turn angle in fixed point degrees (can be larger than 360)
  public int rotation; // Angle offset added to each node's base angle
  private Point pivot; // Center of rotation

  public LinkageMechanism(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public final void setup() {
    // Frame order plays 0 to 3 and back twice, so the sequence starts and ends on frame 0.
    sprite = Engine.resources.getSprite(3126935454061L);
    sprite.addSequence(new int[]{0, 1, 2, 3, 2, 1, 0, 1, 2, 3, 2, 1, 0});

    // Create and position nodes
    nodes = new Node[8];
    // Offsets are fractions of the size: x scales by width and y by height, so the
    // layout stretches with those two numbers.
    nodes[0] = createNode(FixedPoint.parse("-0.5"), FixedPoint.parse("0.5"));
    nodes[1] = createNode(FixedPoint.parse("-0.2"), FixedPoint.parse("0.1"));
    nodes[2] = createNode(FixedPoint.parse("0.4"), FixedPoint.parse("-0.25"));
    nodes[3] = createNode(FixedPoint.parse("-0.1"), FixedPoint.parse("0.5"));
    nodes[4] = createNode(FixedPoint.parse("0.5"), FixedPoint.parse("0.42"));
    nodes[5] = createNode(FixedPoint.parse("0.4"), FixedPoint.parse("-0.30"));
    nodes[6] = createNode(FixedPoint.parse("-0.2"), FixedPoint.parse("-0.15"));
    nodes[7] = createNode(FixedPoint.parse("0"), FixedPoint.parse("-0.15"));

    // Save base node positions
    basePoints = new Point[nodes.length];
    // Copies are taken so resetNodes can restore the layout after setAngle or setRotation has
    // overwritten node points in place.
    for (int i = 0; i < basePoints.length; i++) {
      basePoints[i] = new Point(nodes[i].point.x, nodes[i].point.y);
    }

    // Initialize state
    rotation = 0;
    angle = 0;
    pivot = new Point(0, 0);
    // Radius and base angle are computed here from the initial positions, so setRotation only gives
    // the original layout when called after this.
    setPivot(pivot);
  }

  /**
   * With width 100 and relX -0.5, the node x is -50 in fixed point; y is scaled by height the
   * same way.
   */
  private Node createNode(int relX, int relY) {
    Node node = new Node();
    Point p = new Point();
    int fixedWidth = FixedPoint.fromInt(width);
    int fixedHeight = FixedPoint.fromInt(height);
    p.x = FixedPoint.multiply(fixedWidth, relX);
    p.y = FixedPoint.multiply(fixedHeight, relY);
    node.point = p;
    return node;
  }

  /**
   * Fresh Point objects are assigned, so later in-place edits never reach basePoints.
   */
  public final void resetNodes() {
    for (int i = 0; i < basePoints.length; i++) {
      nodes[i].point = new Point(basePoints[i].x, basePoints[i].y);
    }
  }

  /**
   * The pivot is in whole units and is converted to fixed point before being subtracted from node
   * positions, which are already fixed point.
   */
  public final void setPivot(Point newPivot) {
    pivot = newPivot;
    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      int dx = FixedPoint.subtract(nodes[i].point.x, (FixedPoint.fromInt(pivot.x)));
      int dy = FixedPoint.subtract(nodes[i].point.y, FixedPoint.fromInt(pivot.y));
      node.radius = FixedPoint.sqrt(
              FixedPoint.add(
                      FixedPoint.multiply(dx, dx),
                      FixedPoint.multiply(dy, dy)));
      // This factor, 180 divided by FixedPoint.pi, converts the result of atan2 into
      // degrees for baseAngle.
      int convert = FixedPoint.divide(FixedPoint.fromInt(180),
              FixedPoint.pi);
      node.baseAngle
              = FixedPoint.multiply(
                      GameUtil.atan2(dy, dx), convert);
    }
  }

  /**
   * Only x is changed, and each call lerps from the current x, so repeated calls compound rather
   * than setting an absolute pose; call resetNodes first for a repeatable result.
   */
  public final void setAngle(int angle) {
    this.angle = angle;

    for (int i = 0; i < nodes.length; ++i) {
      Node node = nodes[i];

      if (this.angle != 0) {
        // The sign of the angle is dropped and whole turns are removed, so 450 and -450 both map
        // to 90.
        int degrees = FixedPoint.toInt(FixedPoint.abs(this.angle));
        // With degrees 725, this removes 2 whole turns, leaving degreesInTurn at 5.
        int degreesInTurn = degrees - degrees / 360 * 360;

        // first quadrant, 0 to 90 degrees
        if (degreesInTurn < 90) {
          node.point.x =
                  FixedPoint.fromInt(GameUtil.lerp(
                                  // lerped value
                                  FixedPoint.toInt(node.point.x), 0,
                                  // range
                                  0, 90,
                                  // current position
                                  degreesInTurn));
        } // second quadrant, 90 to 180 degrees
        else if (degreesInTurn < 180) {
          node.point.x =
                  FixedPoint.fromInt(
                          -GameUtil.lerp(
                                  // lerped value
                                  0, FixedPoint.toInt(node.point.x),
                                  // range
                                  90, 180,
                                  // current position
                                  degreesInTurn));
        } // third quadrant, 180 to 270 degrees
        else if (degreesInTurn < 270) {
          node.point.x =
                  FixedPoint.fromInt(
                          -GameUtil.lerp(
                                  // lerped value
                                  FixedPoint.toInt(node.point.x), 0,
                                  // range
                                  180, 270,
                                  // current position
                                  degreesInTurn));
        } // fourth quadrant, 270 to 360 degrees
        else
        {
          node.point.x =
                  FixedPoint.fromInt(GameUtil.lerp(
                                  // lerped value  
                                  0, FixedPoint.toInt(node.point.x),
                                  // range
                                  270, 360,
                                  // current position
                                  degreesInTurn));
        }
      }
    }
  }

  // Places each node on its circle around the pivot at its base angle plus the given offset
  public final void setRotation(int rotation) {
    this.rotation = rotation;

    for (int i = 0; i < nodes.length; i++) {
      Node node = nodes[i];
      int a = FixedPoint.add(this.rotation, node.baseAngle);
      node.point.x = FixedPoint.multiply(
              GameUtil.cos(FixedPoint.toInt(a)),
              node.radius);
      node.point.y = FixedPoint.multiply(
              GameUtil.sin(FixedPoint.toInt(a)),
              node.radius);
    }
  }

  public final void paint(Graphics g) {
    Point cameraPos = Camera.position;
    // Node points are relative to the entity: position is added and the camera position subtracted
    // to get screen space.
    int x = FixedPoint.toInt(nodes[0].point.x) - cameraPos.x + position.x;
    int y = FixedPoint.toInt(nodes[0].point.y) - cameraPos.y + position.y;
    sprite.draw(g, x, y);

    x = FixedPoint.toInt(nodes[4].point.x) - cameraPos.x + position.x;
    y = FixedPoint.toInt(nodes[4].point.y) - cameraPos.y + position.y;
    sprite.draw(g, x, y);

    int strokeColor = 0x333333;
    // This first pass offsets each segment by one pixel, giving a darker shadow or thickness under
    // the lighter lines drawn next.
    drawSegment(g, strokeColor, 0, 1, 0, 1);
    drawSegment(g, strokeColor, 1, 2, 0, 1);
    drawSegment(g, strokeColor, 2, 3, 0, 1);
    drawSegment(g, strokeColor, 3, 0, 0, 1);
    drawSegment(g, strokeColor, 3, 1, 0, 1);
    drawSegment(g, strokeColor, 4, 2, 1, 0);

    int lineColor = 0x666666;
    drawSegment(g, lineColor, 0, 1, 0, 0);
    drawSegment(g, lineColor, 1, 2, 0, 0);
    drawSegment(g, lineColor, 2, 3, 0, 0);
    drawSegment(g, lineColor, 3, 0, 0, 0);
    drawSegment(g, lineColor, 3, 1, 0, 0);
    drawSegment(g, lineColor, 4, 2, 0, 0);

    drawSegment(g, 0x0048b3, 2, 5, 0, 0);

    drawSegment(g, 0x0048b3, 1, 6, 0, 0);

    // The red segment gets a darker copy one pixel below it, drawn after it.
    drawSegment(g, 0xe10000, 6, 7, 0, 0);

    drawSegment(g, 0x870000, 6, 7, 0, 1);
  }

  /**
   * n1 and n2 must be valid indexes into nodes; the offsets are in screen pixels and are added
   * after the fixed point conversion.
   */
  private void drawSegment(
          Graphics g, int color,
          int n1, int n2, int offsetX, int offsetY) {

    // Cache the camera position
    Point cameraPos = Camera.position;

    // Calculate screen positions with camera and entity position offsets
    int x1 = FixedPoint.toInt(nodes[n1].point.x) + offsetX - cameraPos.x + position.x;
    int y1 = FixedPoint.toInt(nodes[n1].point.y) + offsetY - cameraPos.y + position.y;
    int x2 = FixedPoint.toInt(nodes[n2].point.x) + offsetX - cameraPos.x + position.x;
    int y2 = FixedPoint.toInt(nodes[n2].point.y) + offsetY - cameraPos.y + position.y;

    // Draw the line with the appropriate color
    g.setColor(color);
    g.drawLine(x1, y1, x2, y2);
  }

}
