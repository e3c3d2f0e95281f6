package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The menu engine: the screens and items as byte arrays, the cursor, and the way between screens.
 *
 * A screen: [0] title text id, [1] the screen that back leads to (-1: none), [2] the item to select
 * there, [3] index of the bottom visible row, [4] layout (2: a text page), [5] index of the selected
 * row, [6] and [7] soft keys, [8] right icon, [9] its own id; rows are item ids from index 12 on.
 *
 * An item: [0] and [1] sideways scroll offset and step, [2] flags, [3] text id, [4] the screen that
 * it opens (-1: none, BACK: the way back), [5] its own id, [7] hidden when not 0, [8] an ItemTable
 * id or an icon (-1: none).
 */
public abstract class BaseScreen {
  static final int FIRST_ROW = 12;
  static final int BACK = -2;
  private static final int DISABLED = 1;
  private static final int MARKED = 2;
  private static final int PLAIN = 4;
  private static final int ICON = 8;

  /**
   * Screens: id, title, layout, soft keys 6 and 7, right icon, then the rows.
   */
  private static final int[][] SCREEN_DATA = {
      {0, 59, 2, -1, 0, 0, 40},
      {1, 54, 2, 1, -1, 0, 1},
      {3, 18, 0, -1, -1, 3, 2, 3},
      {4, 23, 0, -1, -1, 3, 6, 7},
      {5, 19, 0, -1, -1, 3, 4, 5},
      {6, 24, 0, -1, -1, 3, 8, 9},
      {9, 43, 2, -1, 0, 0, 82},
      {10, 44, 2, -1, 0, 0, 83},
      {11, 45, 2, -1, 0, 0, 84},
      {12, 46, 2, -1, 0, 0, 85},
      {13, 30, 0, -1, -1, 0, 19, 20, 22, 21, 23, 18},
      {14, 2, 0, -1, -1, 0, 27, 29, 11, 10, 13, 30, 12},
      {15, 42, 0, -1, -1, 3, 14, 16, 17, 24},
      {16, 38, 0, -1, -1, 3, 32, 33, 34, 35, 36, 37, 38, 39},
      {17, 47, 0, -1, -1, 3, 41, 42, 43, 44, 45, 46, 47, 48},
      {18, 48, 0, -1, -1, 3, 50, 51, 52, 53, 54, 55, 56, 57},
      {19, 14, 0, -1, -1, 3, 62, 63, 60, 61, 59},
      {20, 35, 0, -1, -1, 1, 64, 65, 66, 67},
      {21, 12, 0, -1, -1, 3, 70, 71, 72},
      {22, 41, 0, -1, -1, 0, 75, 76, 77, 78, 74, 73},
      {23, 3, 0, -1, -1, 0, 81, 80},
      {24, 2, 0, 2, -1, 0, 79},
      {26, 36, 0, -1, -1, 3, 100, 101, 102, 103, 104},
  };

  /**
   * Items: id, text, target screen, ItemTable id or icon, flags.
   */
  private static final int[][] ITEM_DATA = {
      {1, 10, -1, -1, 0}, {2, 17, BACK, -1, 0}, {3, 16, -1, -1, 0}, {4, 17, BACK, -1, 0},
      {5, 16, -1, -1, 0}, {6, 17, BACK, -1, 0}, {7, 16, BACK, -1, 0}, {8, 17, BACK, -1, 0},
      {9, 16, -1, -1, 0}, {10, 14, 19, -1, 0}, {11, 13, -1, -1, 0}, {12, 15, 5, -1, 0},
      {13, 42, 15, -1, 0}, {14, 43, 9, -1, 0}, {16, 44, 10, -1, 0}, {17, 45, 11, -1, 0},
      {24, 46, 12, -1, 0}, {18, 20, BACK, -1, 0}, {19, 25, -1, -1, 0}, {20, 26, -1, -1, 0},
      {21, 28, -1, -1, 0}, {22, 27, -1, -1, 0}, {23, 29, -1, -1, 0}, {27, 11, 21, -1, 0},
      {29, 12, 21, -1, 0}, {30, 59, 0, -1, 0}, {40, 56, -1, -1, 0}, {59, 2, -1, -1, 0},
      {60, 30, 13, -1, 0}, {61, 31, 4, -1, 0}, {62, 8, -1, -1, 0}, {63, 9, -1, -1, 0},
      {64, 32, -1, -1, 0}, {65, 33, 6, -1, 0}, {66, 14, 19, -1, 0}, {67, 34, 3, -1, 0},
      {70, 38, 16, -1, 0}, {71, 47, 17, -1, 0}, {72, 48, 18, -1, 0}, {73, 11, 14, -1, 0},
      {74, 2, -1, -1, PLAIN}, {75, 2, -1, -1, PLAIN}, {76, 2, -1, -1, PLAIN}, {77, 2, -1, -1, PLAIN},
      {78, 2, -1, -1, PLAIN}, {79, 37, 14, -1, 0}, {80, 17, -1, -1, 0}, {81, 16, -1, -1, 0},
      {82, 49, -1, -1, 0}, {83, 50, -1, -1, 0}, {84, 51, -1, -1, 0}, {85, 52, -1, -1, 0},
      {100, 85, -1, -1, 0}, {101, 86, -1, -1, 0}, {102, 87, -1, -1, 0}, {103, 88, -1, -1, 0},
      {104, 89, -1, -1, 0},
  };

  /** The three track lists: first row id, first ItemTable id, eight rows each. */
  private static final int[][] TRACK_ROWS = {{32, 0}, {41, 8}, {50, 16}};

  private static final byte[][] screens = new byte[27][];
  private static final byte[][] items = new byte[105][];

  public int stateFlags;
  protected int selectedItemId = -1;
  private int screenId = -1;
  private int previousId = -1;
  private int mode = -1;

  protected BaseScreen() {
    for (int i = 0; i < SCREEN_DATA.length; i++) {
      loadScreen(SCREEN_DATA[i][0]);
    }
  }

  /** Puts a screen and its items back as the menu data has them. */
  public final void loadScreen(int id) {
    for (int i = 0; i < SCREEN_DATA.length; i++) {
      int[] data = SCREEN_DATA[i];
      if (data[0] == id) {
        byte[] screen = new byte[FIRST_ROW + data.length - 6];
        screen[0] = (byte) data[1];
        screen[1] = -1;
        screen[2] = -1;
        screen[3] = (byte) (screen.length - 1);
        screen[4] = (byte) data[2];
        screen[5] = FIRST_ROW;
        screen[6] = (byte) data[3];
        screen[7] = (byte) data[4];
        screen[8] = (byte) data[5];
        screen[9] = (byte) id;
        for (int row = 6; row < data.length; row++) {
          screen[FIRST_ROW + row - 6] = (byte) data[row];
          resetItem(newItem(data[row]));
        }
        screens[id] = screen;
      }
    }
  }

  private static byte[] newItem(int id) {
    byte[] item = new byte[9];
    item[5] = (byte) id;
    items[id] = item;
    return item;
  }

  /** Puts an item back as the menu data has it. */
  public final void resetItem(byte[] item) {
    int id = item[5];
    item[0] = 0;
    item[1] = 1;
    item[7] = 0;
    for (int i = 0; i < TRACK_ROWS.length; i++) {
      int row = id - TRACK_ROWS[i][0];
      if (row >= 0 && row < 8) {
        setItem(item, 60 + TRACK_ROWS[i][1] + row, 26, TRACK_ROWS[i][1] + row, 0);
      }
    }
    for (int i = 0; i < ITEM_DATA.length; i++) {
      int[] data = ITEM_DATA[i];
      if (data[0] == id) {
        setItem(item, data[1], data[2], data[3], data[4]);
      }
    }
  }

  private static void setItem(byte[] item, int textId, int target, int table, int flags) {
    item[2] = (byte) flags;
    item[3] = (byte) textId;
    item[4] = (byte) target;
    item[8] = (byte) table;
  }

  // Screens

  /** Opens a screen: its mode is its id, and the cursor stands on its first selectable row. */
  public final void showScreen(int id) {
    byte[] screen = getScreen(id);
    screen[5] = 0;
    reset(id, id);
    screen = getCurrentScreen();
    if (screen[5] < FIRST_ROW || !isSelectable(getItem(screen[screen[5]]))) {
      screen[5] = 0;
      int row = nextRow(screen, FIRST_ROW - 1, 1);
      if (row >= 0) {
        screen[5] = (byte) row;
        selectedItemId = screen[row];
        onCursorMoved(0, selectedItemId);
      }
    }
  }

  /** Records the way back from a screen: to which screen, and which item to select there. */
  public final void pushScreen(int id, int from, int item) {
    byte[] screen = getScreen(id);
    screen[1] = (byte) from;
    screen[2] = (byte) item;
  }

  public final void setScreenId(int id) {
    if (id != screenId) {
      previousId = screenId;
      screenId = id;
    }
  }

  public final int getMode() {
    return mode;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public static byte[] getScreen(int id) {
    return screens[id];
  }

  public final byte[] getCurrentScreen() {
    return screens[screenId];
  }

  public final byte[] getPreviousScreen() {
    return previousId < 0 ? null : screens[previousId];
  }

  public static int getFirstRow(byte[] screen) {
    return FIRST_ROW;
  }

  public final int getSelectedRow() {
    return getCurrentScreen()[5];
  }

  /** True when any row of the screen is enabled. */
  public static boolean hasEnabledRow(int id) {
    byte[] screen = getScreen(id);
    for (int row = FIRST_ROW; row < screen.length; row++) {
      if (isEnabled(getItem(screen[row]))) {
        return true;
      }
    }
    return false;
  }

  public static String getTitle(byte[] screen) {
    return Display.texts[getTitleId(screen)];
  }

  public static int getTitleId(byte[] screen) {
    return screen[0] & 0xff;
  }

  /** Makes a text the title of a screen. */
  public static void applyText(byte[] screen, int textId) {
    screen[0] = (byte) textId;
  }

  // Items

  public static byte[] getItem(int id) {
    return items[id];
  }

  public final byte[] getCurrentItem() {
    byte[] screen = getCurrentScreen();
    return screen[5] < FIRST_ROW ? null : getItem(screen[screen[5]]);
  }

  public static int getItemTextId(int id) {
    return getTextId(getItem(id));
  }

  /** Moves the cursor onto an item of the current screen. */
  public final void selectItem(int id) {
    byte[] screen = getCurrentScreen();
    for (int row = FIRST_ROW; row < screen.length; row++) {
      if (screen[row] == id) {
        screen[5] = (byte) row;
        selectedItemId = id;
      }
    }
  }

  public static void enableItem(byte[] item) {
    item[2] &= ~(DISABLED | MARKED);
  }

  public static void disableItem(byte[] item) {
    item[2] = (byte) ((item[2] | DISABLED) & ~MARKED);
  }

  /** Marks an item as new. */
  public static void markItem(byte[] item) {
    item[2] |= MARKED;
  }

  public static boolean isEnabled(byte[] item) {
    return (item[2] & DISABLED) == 0;
  }

  public final boolean isSelected(byte[] item) {
    return item == getCurrentItem();
  }

  /** A plain row shows information and takes no cursor. */
  public static boolean isPlain(byte[] item) {
    return (item[2] & PLAIN) != 0;
  }

  public static boolean isIconItem(byte[] item) {
    return (item[2] & ICON) != 0 && item[8] != -1;
  }

  public static int getTextId(byte[] item) {
    return item[3] & 0xff;
  }

  public static void setTextId(byte[] item, int textId) {
    item[3] = (byte) textId;
  }

  /** The text of an item; a new item is marked with a star. */
  public static String getText(byte[] item) {
    String text = Display.texts[getTextId(item)];
    return (item[2] & MARKED) != 0 ? text + " *" : text;
  }

  public static void setItemText(int id, int textId) {
    setTextId(getItem(id), textId);
  }

  /** Puts a string in a text slot and shows that slot on the item. */
  public static void setItemString(byte[] item, int textId, String text) {
    Display.texts[textId] = text;
    setTextId(item, textId);
  }

  public static void setItemLabel(int id, int textId, String text) {
    setItemString(getItem(id), textId, text);
  }

  /** Sets a parameter of an item: 0 its text id, 1 the screen that it opens. */
  public static void setItemParam(byte[] item, int param, int value) {
    item[3 + param] = (byte) value;
  }

  public static void setItemAction(int id, int param, int value) {
    setItemParam(getItem(id), param, value);
  }

  /** A row takes the cursor when it is drawn, enabled and not plain. */
  private static boolean isSelectable(byte[] item) {
    int text = getTextId(item);
    return text != 2 && text != 152 && item[7] == 0 && isEnabled(item) && !isPlain(item);
  }

  private static int nextRow(byte[] screen, int from, int step) {
    for (int row = from + step; row >= FIRST_ROW && row < screen.length; row += step) {
      if (isSelectable(getItem(screen[row]))) {
        return row;
      }
    }
    return -1;
  }

  // Keys

  /** Up and down move the cursor over the selectable rows, fire opens, back goes back. */
  public void handleKeys(InputState input) {
    byte[] screen = getCurrentScreen();
    int step = InputState.isPressed(InputState.UP) ? -1 : InputState.isPressed(InputState.DOWN) ? 1 : 0;
    if (step != 0 && screen[5] >= FIRST_ROW) {
      int row = nextRow(screen, screen[5], step);
      if (row >= 0) {
        int from = selectedItemId;
        screen[5] = (byte) row;
        selectedItemId = screen[row];
        onCursorMoved(from, selectedItemId);
      }
    }
    boolean swapped = Display.isSoftKeysSwapped();
    if (InputState.isPressed(InputState.FIRE)
        || InputState.isPressed(swapped ? InputState.SOFT_LEFT : InputState.SOFT_RIGHT)) {
      byte[] item = getCurrentItem();
      if (item != null && isSelectable(item)) {
        int id = item[5];
        onKey(id);
        if (item[4] == BACK) {
          goBack();
        } else if (item[4] != -1) {
          int target = item[4];
          byte[] next = getScreen(target);
          // A screen that shows no back key keeps no way back.
          if (next[8] != 0 || next[7] != -1) {
            pushScreen(target, screenId, id);
          }
          showScreen(target);
        }
      }
    } else if (InputState.isPressed(swapped ? InputState.SOFT_RIGHT : InputState.SOFT_LEFT)) {
      goBack();
    }
  }

  private void goBack() {
    byte[] screen = getCurrentScreen();
    if (screen[1] == -1) {
      reset(screenId, -1);
    } else {
      int item = screen[2];
      showScreen(screen[1]);
      if (item != -1) {
        selectItem(item);
        onCursorMoved(0, item);
      }
    }
  }

  /** Called when an item is fired, before its screen opens. */
  protected void onKey(int id) {
    selectedItemId = id;
  }

  /** Called when the cursor moves from one item to another. */
  protected void onCursorMoved(int from, int to) {
    selectedItemId = to;
  }

  protected abstract void onResume();

  /** Prepares a screen for a mode; mode -1 means back was pressed where there is no way back. */
  protected abstract void reset(int id, int mode);

  public abstract void paint(Graphics g);
}
