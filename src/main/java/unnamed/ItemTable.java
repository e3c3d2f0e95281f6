package unnamed;

/**
 * The 24 tracks of the three groups. Each is locked, unlocked and not yet medalled (new), or holds
 * its best medal (0 gold, 1 silver, 2 bronze). A first medal on a track unlocks the next one, and
 * every fifth track unlocks a car.
 */
public final class ItemTable {
  public static final int COUNT = 24;
  private static final byte LOCKED = -2;
  private static final byte NEW = -1;
  private static final byte[] state = new byte[COUNT];
  private static final ItemTable[] tracks = new ItemTable[COUNT];
  private static boolean pendingUnlock;

  public final int textId;
  private final int id;

  static {
    for (int i = 0; i < COUNT; i++) {
      tracks[i] = new ItemTable(i);
    }
    resetAll();
  }

  private ItemTable(int id) {
    this.id = id;
    textId = 60 + id;
  }

  public static ItemTable get(int id) {
    return tracks[id];
  }

  public boolean isLocked() {
    return state[id] == LOCKED;
  }

  public boolean isNew() {
    return state[id] == NEW;
  }

  /** The best medal won here, or -1. */
  public int getBadge() {
    return state[id] >= 0 ? state[id] : -1;
  }

  public static boolean isUnlocked(int car) {
    return car == 0 || state[car * 5] != LOCKED;
  }

  public static boolean hasPendingUnlock() {
    return pendingUnlock;
  }

  public static void clearPendingUnlock() {
    pendingUnlock = false;
  }

  /** Locks every track but the first and forgets the medals. */
  public static void resetAll() {
    for (int i = 0; i < COUNT; i++) {
      state[i] = i == 0 ? NEW : LOCKED;
    }
    pendingUnlock = false;
  }

  /**
   * Keeps the better medal of a track. A first medal unlocks the next track; returns the car that
   * this unlocks, or -1.
   */
  static int recordMedal(int track, int medal) {
    boolean first = state[track] < 0;
    if (first || medal < state[track]) {
      state[track] = (byte) medal;
    }
    int next = track + 1;
    if (!first || next >= COUNT || state[next] != LOCKED) {
      return -1;
    }
    state[next] = NEW;
    pendingUnlock = true;
    return next % 5 == 0 ? next / 5 : -1;
  }

  static byte[] save() {
    byte[] data = new byte[COUNT];
    System.arraycopy(state, 0, data, 0, COUNT);
    return data;
  }

  /** Takes the saved state, or starts anew when there is none. */
  static void load(byte[] data) {
    resetAll();
    if (data != null) {
      System.arraycopy(data, 0, state, 0, Math.min(COUNT, data.length));
    }
  }
}
