package unnamed;

/**
 * The key state that the canvas sets from MIDP key events: which keys are held, and which went
 * down since the last frame.
 */
public final class InputState {
  public static final int FIRE = 0;
  public static final int LEFT = 1;
  public static final int RIGHT = 2;
  public static final int UP = 3;
  public static final int DOWN = 4;
  public static final int SOFT_LEFT = 5;
  public static final int SOFT_RIGHT = 6;
  private static int held;
  private static int pressed;
  private static int incoming;

  static synchronized void keyPressed(int key) {
    if (key >= 0) {
      held |= 1 << key;
      incoming |= 1 << key;
    }
  }

  static synchronized void keyReleased(int key) {
    if (key >= 0) {
      held &= ~(1 << key);
    }
  }

  /** Hands the frame that begins the keys that went down since the last frame began. */
  static synchronized void beginFrame() {
    pressed = incoming;
    incoming = 0;
  }

  /** True when the key went down since the last frame. */
  public static boolean isPressed(int key) {
    return (pressed & (1 << key)) != 0;
  }

  public static boolean isHeld(int key) {
    return (held & (1 << key)) != 0;
  }
}
