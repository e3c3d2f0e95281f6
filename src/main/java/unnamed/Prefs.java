package unnamed;

/** State that lasts across a pause of the MIDlet. */
public final class Prefs {
  /** Set when the music was already started again as the MIDlet resumed; onLeave then leaves it playing. */
  public static boolean resumeHandled = false;
}
