package unnamed;

import javax.microedition.lcdui.Graphics;

/** Shows the focused car: its name and bars for its top speed, acceleration and nitro. */
public final class ItemList {
  private OptionTable[] options;
  private int selected = -1;
  private int left;
  private int width;

  public void setItems(OptionTable[] options) {
    this.options = options;
  }

  public void select(int index) {
    selected = index;
  }

  public int getSelected() {
    return selected;
  }

  public void setBounds(int x, int y, int width, int height) {
    left = x;
    this.width = width;
  }

  /** Draws the selected car centred on a line, within the top and bottom limits. */
  public void paint(int y, Graphics g, int top, int bottom) {
    if (selected < 0 || selected >= options.length) {
      return;
    }
    OptionTable car = options[selected];
    g.setClip(left, top, width, bottom - top);
    String name = Display.texts[car.textId];
    TextRenderer.drawString(name, g, left + ((width - TextRenderer.stringWidth(name)) >> 1), y - 16, 9);
    int barWidth = width >> 1;
    int[] values = {car.topSpeed - 150, car.acceleration, car.charges * 20};
    for (int i = 0; i < values.length; i++) {
      int barX = left + ((width - barWidth) >> 1);
      int barY = y + i * 6;
      g.setColor(0x404040);
      g.fillRect(barX, barY, barWidth, 4);
      g.setColor(0xffa000);
      g.fillRect(barX, barY, Math.min(barWidth, values[i] * barWidth / 110), 4);
    }
    g.setClip(0, 0, Display.getWidth(), Display.getHeight());
  }
}
