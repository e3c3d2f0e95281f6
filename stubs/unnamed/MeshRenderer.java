/*
 * Stand-in for the game's 3D renderer, which is not part of this program. It draws a strip of
 * quads flat, in the race's top-down view, in one colour: no texture, no perspective.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MeshRenderer {
  /** Strips drawn since the start, for a look at whether the trail is drawn at all. */
  static int strips;

  /**
   * Draws count quads of four xyz corners each (12 ints a quad); the texture coordinates, their
   * stride and the texture are not used here.
   */
  public static void drawStrip(int count, int[] corners, int[] uvs, int stride, Object texture, boolean blend) {
    Graphics g = Display.getGraphics();
    g.setColor(0xff8020);
    for (int quad = 0; quad < count; quad++) {
      int[] x = new int[4];
      int[] y = new int[4];
      for (int corner = 0; corner < 4; corner++) {
        int at = quad * 12 + corner * 3;
        x[corner] = Race.screenX(corners[at]);
        y[corner] = Race.screenY(corners[at + 2]);
      }
      g.fillTriangle(x[0], y[0], x[1], y[1], x[2], y[2]);
      g.fillTriangle(x[0], y[0], x[2], y[2], x[3], y[3]);
    }
    strips++;
  }
}
