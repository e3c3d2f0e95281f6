package unnamed;

/** The colour of the selected row, pulsing between two shades of orange. */
public final class RowBuffer {
  public int color;
  private int phase;

  public RowBuffer(int width, int height) {
    update();
  }

  /** Moves the pulse on by one frame. */
  public void update() {
    phase = (phase + 1) % 16;
    int level = phase < 8 ? phase : 16 - phase;
    color = 0xff000000 | (0xff << 16) | ((0x80 + level * 12) << 8) | (level * 16);
  }
}
