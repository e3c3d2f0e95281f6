/*
 * Holds a 36x36 map backdrop of one fixed colour and draws it with a small blue marker. paint
 * blits the backdrop at the origin with alpha, then draws the marker as widening rows below a
 * one-pixel tip. drawLineClipped drops any line with an endpoint outside -200 to 500 on either
 * axis, ends excluded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MiniMap {
  Graphics graphics;
  MapPointer pointer;
  int[] dotCoords;
  int[] pixels;
  int centerX;
  int centerY;
  int savedClipX;
  int savedClipY;
  int savedClipWidth;
  int savedClipHeight;
  int range = 0;
  int originY = 0;

  public MiniMap() {
    pointer = new MapPointer();
    dotCoords = new int[4];
    originY = (Display.hudBaseY - 57) + 17;
    // 36 rows of 36 ARGB pixels, matching the scan length used in paint.
    pixels = new int[1296];
    int i = 0;
    while (i < pixels.length) {
      pixels[i] = 1342177279;
      i++;
    }
    range = 1500;
  }

  public final void paint(Graphics graphics, int posX, int posY) {
    centerY = (originY + 36) >> 1;
    savedClipX = graphics.getClipX();
    savedClipY = graphics.getClipY();
    savedClipWidth = graphics.getClipWidth();
    savedClipHeight = graphics.getClipHeight();
    graphics.drawRGB(pixels, 0, 36, 0, 0, 36, 36, true);
    graphics.setColor(0, 0, 255);
    graphics.drawLine(centerX, centerY - 1, centerX, centerY - 1);
    graphics.drawLine(centerX - 1, centerY, centerX + 1, centerY);
    graphics.drawLine(centerX - 1, centerY + 1, centerX + 1, centerY + 1);
    graphics.drawLine(centerX - 2, centerY + 2, centerX + 2, centerY + 2);
    graphics.drawLine(centerX - 2, centerY + 3, centerX + 2, centerY + 3);
  }

  void drawLineClipped(int x1, int y1, int x2, int y2) {
    if ((x1 > -200) && (x1 < 500) && (x2 > -200) && (x2 < 500) && (y1 > -200) && (y1 < 500) &&
        (y2 > -200) && (y2 < 500)) {
      graphics.drawLine(x1, y1, x2, y2);
    }
  }
}
