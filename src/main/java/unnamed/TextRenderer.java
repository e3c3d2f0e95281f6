package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text on the MIDP system font. Font 9 is for enabled rows and 10 for disabled ones. A literal \n
 * starts a new line, and a literal \t followed by a number and a space goes on at that many space
 * widths from the start of the text.
 */
public final class TextRenderer {
  static final int LINE_HEIGHT = 14;
  private static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  private static Image rowImage;
  private static int[] rowRgb;

  private static int color(int fontId) {
    return fontId == 10 ? 0x808080 : 0xffffff;
  }

  public static int charWidth(char c) {
    return font.charWidth(c);
  }

  /** The width of the widest line of a text. */
  public static int stringWidth(String text) {
    return drawText(text, null, 0, 0);
  }

  public static void drawString(String text, Graphics g, int x, int y, int fontId) {
    g.setColor(color(fontId));
    drawText(text, g, x, y);
  }

  /** Draws the lines of a text, split at each literal \n, and returns the widest one's width. */
  private static int drawText(String text, Graphics g, int x, int y) {
    int widest = 0;
    int start = 0;
    while (start <= text.length()) {
      int end = text.indexOf("\\n", start);
      if (end < 0) {
        end = text.length();
      }
      widest = Math.max(widest, drawLine(text.substring(start, end), g, x, y));
      y += LINE_HEIGHT;
      start = end + 2;
    }
    return widest;
  }

  /** Draws one line and returns its width; with no Graphics it only measures. */
  private static int drawLine(String line, Graphics g, int x, int y) {
    int at = 0;
    int pen = 0;
    while (true) {
      int tab = line.indexOf("\\t", at);
      String part = line.substring(at, tab < 0 ? line.length() : tab);
      if (g != null) {
        g.setFont(font);
        g.drawString(part, x + pen, y, Graphics.TOP | Graphics.LEFT);
      }
      pen += font.stringWidth(part);
      if (tab < 0) {
        return pen;
      }
      int space = line.indexOf(' ', tab);
      if (space < 0) {
        space = line.length();
      }
      pen = Math.max(pen, Integer.parseInt(line.substring(tab + 2, space)) * charWidth(' '));
      at = Math.min(space + 1, line.length());
    }
  }

  /**
   * Draws lines from the first one on, moved up by the scroll offset, and leaves out the lines
   * that would pass the height when clip is set.
   */
  public static void drawLines(String[] lines, int first, int scroll, Graphics g, int x, int y, int width,
      int height, int fontId, boolean clip) {
    for (int i = first; i < lines.length; i++) {
      int top = y + (i - first) * LINE_HEIGHT - scroll;
      if (clip && top > y + height) {
        return;
      }
      drawString(lines[i], g, x, top, fontId);
    }
  }

  /**
   * Draws a text into a buffer one row tall, in the given ARGB colour over transparent pixels. The
   * buffer is the row itself, so the text stands at its top whatever the row's place on the screen.
   */
  public static void drawStringToBuffer(String text, int[] buffer, int width, int x, int y, int fontId,
      int argb) {
    int rows = buffer.length / width;
    if (rowImage == null || rowImage.getWidth() != width || rowImage.getHeight() != rows) {
      rowImage = Image.createImage(width, rows);
      rowRgb = new int[width * rows];
    }
    Graphics g = rowImage.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, width, rows);
    g.setColor(0xffffff);
    drawLine(text, g, x, 0);
    rowImage.getRGB(rowRgb, 0, width, 0, 0, width, rows);
    for (int i = 0; i < buffer.length; i++) {
      int level = rowRgb[i] & 0xff;
      if (level > 0) {
        buffer[i] = (((argb >>> 24) * level / 255) << 24) | (argb & 0xffffff);
      }
    }
  }

  /** Shortens a text to a width, ending it with the given tail. */
  public static String truncate(String text, int maxWidth, String tail) {
    if (stringWidth(text) <= maxWidth) {
      return text;
    }
    int end = text.length();
    while (end > 0 && font.stringWidth(text.substring(0, end) + tail) > maxWidth) {
      end--;
    }
    return text.substring(0, end) + tail;
  }
}
