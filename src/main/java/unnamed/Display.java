package unnamed;

import com.xendex.Flatout3D.Flatout3D;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game's engine: the canvas that the MIDlet shows and its frame loop, and the drawing, random
 * numbers, texts, settings, sound, vector pool and saved game that the other classes reach
 * statically.
 */
public final class Display implements Runnable {
  public static String[] texts;
  public static int language = 0;
  public static int frameCount = 0;
  public static int hudBaseY;
  static final InputState input = new InputState();
  static final int FRAME_MS = 50;
  static final int COUNTDOWN_MS = 10000;
  private static final String SETTINGS_STORE = "settings";
  private static final String PROGRESS_STORE = "progress";

  private static int width;
  private static int height;
  static Image buffer;
  private static Graphics graphics;
  private static final Random random = new Random();
  private static final Random seeded = new Random();
  /** Index 0 holds nothing (the language is kept beside it), 2 is sound (0 or 2), 3 vibration. */
  private static final int[] settings = {0, 0, 0, 1};
  /** The default device has back on the left soft key and select on the right. */
  private static final boolean softKeysSwapped = false;
  private static int iconColor = -1;
  private static Player music;
  private static Player sound;
  private static final Vector vectorPool = new Vector();
  private static int quickTrack = -1;

  final View canvas;
  MenuScreen menu;
  Race race;
  private boolean firstRun;
  private int countdown = -1;
  private volatile Thread thread;

  /** The MIDP canvas that shows the frame buffer and hands key events to InputState. */
  static final class View extends Canvas {
    final Display owner;

    View(Display owner) {
      this.owner = owner;
      setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
      g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
      InputState.keyPressed(key(keyCode));
    }

    protected void keyReleased(int keyCode) {
      InputState.keyReleased(key(keyCode));
    }

    protected void hideNotify() {
      owner.pauseRace();
    }

    private int key(int keyCode) {
      if (keyCode == -6) {
        return InputState.SOFT_LEFT;
      }
      if (keyCode == -7) {
        return InputState.SOFT_RIGHT;
      }
      switch (getGameAction(keyCode)) {
      case UP:
        return InputState.UP;
      case DOWN:
        return InputState.DOWN;
      case LEFT:
        return InputState.LEFT;
      case RIGHT:
        return InputState.RIGHT;
      case FIRE:
        return InputState.FIRE;
      default:
        return -1;
      }
    }
  }

  public Display() {
    canvas = new View(this);
    width = canvas.getWidth();
    height = canvas.getHeight();
    hudBaseY = height - 16;
    buffer = Image.createImage(width, height);
    graphics = buffer.getGraphics();
    firstRun = !loadSettings();
    setLanguage(language);
    ItemTable.load(getSavedGame());
    menu = new MenuScreen();
    menu.setItems(OptionTable.all);
    if (firstRun) {
      // Every language button stays enabled until the first choice.
      menu.buttonsLocked = true;
      menu.askLanguage();
    } else {
      askSound();
    }
  }

  public Displayable getCanvas() {
    return canvas;
  }

  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public void stop() {
    thread = null;
  }

  /** The MIDlet was resumed: the music starts again, and the pause menu knows that it did. */
  public void resume() {
    if (settings[2] != 0) {
      playMusic(4, true);
      Prefs.resumeHandled = race != null;
    }
  }

  public void run() {
    long last = System.currentTimeMillis();
    while (thread == Thread.currentThread()) {
      long now = System.currentTimeMillis();
      step((int) Math.min(now - last, 200));
      last = now;
      long wait = FRAME_MS - (System.currentTimeMillis() - now);
      try {
        Thread.sleep(wait > 5 ? wait : 5);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** One frame: input, the menu or the race, the state flags, then the picture. */
  synchronized void step(int dt) {
    frameCount++;
    InputState.beginFrame();
    graphics.setClip(0, 0, width, height);
    if (race != null && !race.paused) {
      if (InputState.isPressed(InputState.SOFT_LEFT) || InputState.isPressed(InputState.SOFT_RIGHT)) {
        pauseRace();
      } else if (race.update(dt)) {
        finishRace();
      }
    } else {
      menu.handleKeys(input);
    }
    handleFlags();
    if (countdown >= 0) {
      countdown = Math.max(countdown - dt, 0);
      menu.showCountdown(countdown);
    }
    graphics.setColor(0);
    graphics.fillRect(0, 0, width, height);
    if (race != null && !race.paused) {
      race.paint(graphics);
    } else {
      menu.paint(graphics);
    }
    // Only the running loop shows its frames: after a stop or a quit nothing waits on the canvas.
    if (thread != null) {
      canvas.repaint();
      canvas.serviceRepaints();
    }
  }

  /** Acts on the state flags that the menu set during this frame. */
  private void handleFlags() {
    int flags = menu.stateFlags;
    menu.stateFlags = 0;
    if ((flags & 0x100) != 0 && firstRun) {
      firstRun = false;
      menu.buttonsLocked = false;
      askSound();
    }
    if ((flags & 0x200) != 0 && countdown >= 0) {
      countdown = -1;
      saveSettings();
      menu.showTitle();
      playMusic(4, true);
    }
    if ((flags & 0x80) != 0 && race != null) {
      boolean quick = race.quick;
      race = null;
      menu.onLeave(quick);
    }
    if ((flags & 0x20) != 0 && race != null) {
      race.paused = false;
      playMusic(3, false);
    }
    if ((flags & 0x2) != 0) {
      if (race != null) {
        startRace(race.track, race.car, race.quick);
      } else {
        startRace(menu.getSelectedIndex(), Math.max(menu.getCursorIndex(), 0), false);
      }
    }
    if ((flags & 0x4) != 0) {
      startRace(quickTrack, Math.max(menu.getCursorIndex(), 0), true);
    }
  }

  private void askSound() {
    menu.showLanguageBack();
    menu.askSound();
    countdown = COUNTDOWN_MS;
  }

  private void startRace(int track, int car, boolean quick) {
    stopMusic();
    stopSound();
    race = new Race(track, car, quick);
    // The menu screen left behind does not slide out when the menu comes back.
    MenuScreen.resetState();
    playMusic(3, false);
  }

  void pauseRace() {
    if (race != null && !race.paused) {
      race.paused = true;
      stopSound();
      menu.onEnter();
    }
  }

  /** Ranks the racers, records the medal and shows the results. */
  private void finishRace() {
    Race done = race;
    race = null;
    stopSound();
    stopMusic();
    int unlockedCar = -1;
    int rank = done.getPlace() < 3 ? done.getPlace() : -1;
    if (!done.quick && rank >= 0) {
      unlockedCar = ItemTable.recordMedal(done.track, rank);
      saveGame();
    }
    String message = unlockedCar < 0 ? null : formatText(146, texts[OptionTable.getTextId(unlockedCar)]);
    menu.setResults(done.getResultNames(), done.getResultTimes(), rank, 0, true, message, unlockedCar);
    menu.showResults();
    playMusic(4, true);
  }

  // Screen and drawing

  public static int getWidth() {
    return width;
  }

  public static int getHeight() {
    return height;
  }

  public static Graphics getGraphics() {
    return graphics;
  }

  public static void drawImage(Image image, int x, int y, int anchor) {
    graphics.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
  }

  /** Draws one frame of an image whose frames are stacked vertically. */
  public static void drawFrame(Image image, int x, int y, int anchor, int frame, int frames) {
    int frameHeight = image.getHeight() / frames;
    graphics.drawRegion(image, 0, frame * frameHeight, image.getWidth(), frameHeight, 0, x, y,
        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
  }

  public static boolean isSoftKeysSwapped() {
    return softKeysSwapped;
  }

  public static void setIconColor(int icon, int color) {
    iconColor = color;
  }

  /** Draws an icon row upward from y: the image centred in the row, framed in the icon colour. */
  public static int drawIcon(int icon, int x, int rowWidth, int y, int rowHeight, int font) {
    Image image = ImageBank.getImage(icon);
    int left = x + ((rowWidth - image.getWidth()) >> 1);
    int top = y + ((-rowHeight - image.getHeight()) >> 1);
    graphics.drawImage(image, left, top, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(iconColor);
    graphics.drawRect(left - 1, top - 1, image.getWidth() + 1, image.getHeight() + 1);
    return y + rowHeight;
  }

  // Numbers

  /** A random number from min to max, both included. */
  public static int random(int min, int max) {
    return min + (random.nextInt() & 0x7fffffff) % (max - min + 1);
  }

  public static void setSeed(long seed) {
    seeded.setSeed(seed);
  }

  public static int randomInt(int bound) {
    return (seeded.nextInt() & 0x7fffffff) % bound;
  }

  public static int sign(int value) {
    return value > 0 ? 1 : value < 0 ? -1 : 0;
  }

  /** Sine of an angle in 4096 steps to the turn, scaled to +-4096. */
  public static int sin(int angle) {
    return (int) (Math.sin(angle * Math.PI / 2048) * 4096);
  }

  public static int cos(int angle) {
    return sin(angle + 1024);
  }

  public static Vector3 obtainVector() {
    if (vectorPool.isEmpty()) {
      return new Vector3(0, 0, 0);
    }
    Vector3 v = (Vector3) vectorPool.lastElement();
    vectorPool.removeElementAt(vectorPool.size() - 1);
    v.set(0, 0, 0);
    return v;
  }

  public static Vector3 obtainVectorCopy(Vector3 source) {
    Vector3 v = obtainVector();
    v.copyFrom(source);
    return v;
  }

  public static void releaseVector(Vector3 v) {
    vectorPool.addElement(v);
  }

  // Texts

  /** Loads the texts of a language: one UTF-8 line a text, line n being texts[n]. */
  public static void setLanguage(int lang) {
    try {
      InputStream in = Display.class.getResourceAsStream("/lang/" + lang + ".txt");
      InputStreamReader reader = new InputStreamReader(in, "UTF-8");
      Vector lines = new Vector();
      StringBuffer line = new StringBuffer();
      int c;
      while ((c = reader.read()) != -1) {
        if (c == '\n') {
          lines.addElement(line.toString());
          line.setLength(0);
        } else if (c != '\r') {
          line.append((char) c);
        }
      }
      lines.addElement(line.toString());
      reader.close();
      String[] loaded = new String[lines.size()];
      lines.copyInto(loaded);
      texts = loaded;
      language = lang;
    } catch (Exception e) {
      throw new RuntimeException("texts of language " + lang + ": " + e);
    }
  }

  public static String formatText(int id, String arg) {
    return replace(texts[id], "%1", arg);
  }

  public static String formatRow(int id, String a, String b, String c, String d) {
    return replace(replace(replace(replace(texts[id], "%1", a), "%2", b), "%3", c), "%4", d);
  }

  private static String replace(String text, String mark, String value) {
    int at = text.indexOf(mark);
    return at < 0 ? text : text.substring(0, at) + value + text.substring(at + mark.length());
  }

  /** m:ss.hh */
  public static String formatTime(int millis) {
    int hundredths = millis / 10 % 100;
    int seconds = millis / 1000 % 60;
    return (millis / 60000) + ":" + (seconds < 10 ? "0" : "") + seconds + "." + (hundredths < 10 ? "0" : "")
        + hundredths;
  }

  /** Splits a text at its line breaks (real or a literal \n) and wraps it to a width. */
  public static String[] wrapText(int id, int maxWidth) {
    Vector lines = new Vector();
    String text = texts[id];
    int start = 0;
    while (start <= text.length()) {
      int end = text.indexOf('\n', start);
      int literal = text.indexOf("\\n", start);
      int skip = 1;
      if (literal >= 0 && (end < 0 || literal < end)) {
        end = literal;
        skip = 2;
      }
      if (end < 0) {
        end = text.length();
      }
      String paragraph = text.substring(start, end);
      while (TextRenderer.stringWidth(paragraph) > maxWidth) {
        int cut = paragraph.length();
        while (cut > 0 && TextRenderer.stringWidth(paragraph.substring(0, cut)) > maxWidth) {
          cut = paragraph.lastIndexOf(' ', cut - 1);
        }
        if (cut <= 0) {
          break;
        }
        lines.addElement(paragraph.substring(0, cut));
        paragraph = paragraph.substring(cut + 1);
      }
      lines.addElement(paragraph);
      start = end + skip;
    }
    String[] result = new String[lines.size()];
    lines.copyInto(result);
    return result;
  }

  // Settings and the saved game

  public static int getSetting(int index) {
    return settings[index];
  }

  public static void setSetting(int index, int value) {
    settings[index] = value;
  }

  public static void toggleSetting(int index) {
    settings[index] = settings[index] != 0 ? 0 : 1;
  }

  private static boolean loadSettings() {
    byte[] data = readRecord(SETTINGS_STORE);
    if (data == null) {
      return false;
    }
    language = data[0];
    for (int i = 1; i < settings.length; i++) {
      settings[i] = data[i];
    }
    return true;
  }

  /** Keeps the language, sound and vibration in the record store. */
  public static void saveSettings() {
    byte[] data = new byte[settings.length];
    data[0] = (byte) language;
    for (int i = 1; i < settings.length; i++) {
      data[i] = (byte) settings[i];
    }
    writeRecord(SETTINGS_STORE, data);
  }

  /** The saved progress, or null when there is none. */
  public static byte[] getSavedGame() {
    return readRecord(PROGRESS_STORE);
  }

  static void saveGame() {
    writeRecord(PROGRESS_STORE, ItemTable.save());
  }

  /** Deletes the saved progress and puts sound and vibration back to their defaults. */
  public static void resetData() {
    try {
      RecordStore.deleteRecordStore(PROGRESS_STORE);
    } catch (Exception e) {
      // nothing was saved
    }
    settings[2] = 0;
    settings[3] = 1;
  }

  private static byte[] readRecord(String name) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, false);
      byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
      store.closeRecordStore();
      return data;
    } catch (Exception e) {
      return null;
    }
  }

  private static void writeRecord(String name, byte[] data) {
    try {
      RecordStore store = RecordStore.openRecordStore(name, true);
      if (store.getNumRecords() == 0) {
        store.addRecord(data, 0, data.length);
      } else {
        store.setRecord(1, data, 0, data.length);
      }
      store.closeRecordStore();
    } catch (Exception e) {
      throw new RuntimeException("record store " + name + ": " + e);
    }
  }

  // Tracks

  /** Chooses the track of the quick race. */
  public static void selectTrack(int track) {
    quickTrack = track;
  }

  public static boolean isTrackReady() {
    return quickTrack >= 0 && !ItemTable.get(quickTrack).isLocked();
  }

  // Sound and vibration

  private static Player play(int id, boolean loop) {
    if (settings[2] == 0) {
      return null;
    }
    try {
      Player player = Manager.createPlayer(Display.class.getResourceAsStream("/snd/" + id + ".wav"), "audio/x-wav");
      player.setLoopCount(loop ? -1 : 1);
      player.start();
      return player;
    } catch (Exception e) {
      return null;
    }
  }

  private static void close(Player player) {
    if (player != null) {
      player.close();
    }
  }

  public static void playMusic(int id, boolean loop) {
    stopMusic();
    music = play(id, loop);
  }

  public static void stopMusic() {
    close(music);
    music = null;
  }

  public static void playSound(int id, boolean loop) {
    stopSound();
    sound = play(id, loop);
  }

  public static void stopSound() {
    close(sound);
    sound = null;
  }

  public static void playEffect(int id) {
    play(id, false);
  }

  public static void vibrate(int millis) {
    if (settings[3] != 0) {
      javax.microedition.lcdui.Display.getDisplay(Flatout3D.instance).vibrate(millis);
    }
  }
}
