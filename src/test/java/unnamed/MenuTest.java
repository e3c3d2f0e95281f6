/*
 * Plays the real game frame by frame through Game and checks the menus by screen ids, focused
 * rows, row bytes and pixels read from Display.buffer. The tests cover the first screen, the
 * cursor's skipping of disabled rows, the timing of keys against frames, vertical and sideways
 * scrolling, and the help and About pages.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordListener;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class MenuTest {
  @Test
  public void startsOnTheLanguageScreenWithNoBackRow() {
    Game game = Game.start();
    assertEquals(13, game.screen());
    assertEquals(2, BaseScreen.getItemTextId(18));
    game.frames(20);
    assertNotEquals(0, pixel(game, 30, 30));
  }

  @Test
  public void cursorSkipsDisabledRowsAndBackReturnsToTheRowLeft() {
    // The main menu opens with row 29 focused; UP cannot reach Continue (27) while no game is
    // saved.
    Game game = Game.start().toMainMenu();
    assertEquals(14, game.screen());
    assertEquals(29, game.selected());
    game.press(Game.UP);
    assertEquals("Continue is disabled without a saved game", 29, game.selected());
    game.press(Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(19, game.screen());
    game.press(Game.BACK);
    // BACK returns focus to row 10, the row that opened screen 19.
    assertEquals(14, game.screen());
    assertEquals(10, game.selected());
  }

  @Test
  public void keyPressedWhileAFrameIsPlayedCountsInTheNextFrame() throws Exception {
    final Game game = Game.start().toMainMenu().press(Game.DOWN, Game.DOWN, Game.FIRE);
    int soundRow = game.selected();
    int sound = Display.getSetting(2);
    RecordStore settings = RecordStore.openRecordStore("settings", false);
    // The FIRE on the sound row saves the settings during the frame; this listener presses DOWN at
    // that moment, after InputState.beginFrame has already moved the incoming keys into pressed.
    RecordListener downDuringSave = new RecordListener() {
      public void recordAdded(RecordStore store, int id) {}

      public void recordChanged(RecordStore store, int id) {
        game.display.canvas.keyPressed(game.display.canvas.getKeyCode(Game.DOWN));
      }

      public void recordDeleted(RecordStore store, int id) {}
    };
    settings.addRecordListener(downDuringSave);
    // FIRE goes in before the frame, so beginFrame hands it to that frame.
    game.display.canvas.keyPressed(game.display.canvas.getKeyCode(Game.FIRE));
    game.frames(1);
    settings.removeRecordListener(downDuringSave);
    assertNotEquals("the frame plays the fire that came before it", sound, Display.getSetting(2));
    // The DOWN that came during the save waits in InputState's incoming bits, so the focus does
    // not move yet.
    assertEquals(soundRow, game.selected());
    game.frames(1);
    assertEquals("the down that came while the settings were saved", soundRow + 1, game.selected());
    // InputState keeps its bits in static fields that Game.freshStatics does not clear, so both
    // keys are released here.
    game.display.canvas.keyReleased(game.display.canvas.getKeyCode(Game.FIRE));
    game.display.canvas.keyReleased(game.display.canvas.getKeyCode(Game.DOWN));
  }

  @Test
  public void longListScrollsWithArrowsWhereRowsAreHidden() {
    Game game = Game.start().toMainMenu();
    // Each first medal unlocks the next track, and tracks 5, 10, 15 and 20 unlock cars 1 to 4, so
    // all five cars are listed; for example the medal on track 19 opens track 20 and with it car
    // 4.
    for (int track = 0; track < 20; track++) {
      ItemTable.recordMedal(track, 0);
    }
    game.press(Game.FIRE, Game.FIRE, Game.FIRE).frames(20);
    byte[] cars = game.menu.getCurrentScreen();
    int bottomRow = cars[3];
    int arrowX = Display.getWidth() / 2;
    // The white arrow is looked for just below the list; the test expects the list to end at a
    // seventh of the height from the bottom.
    int belowList = Display.getHeight() - Display.getHeight() / 7 + 2;
    assertEquals("rows hidden below", 0xffffff, pixel(game, arrowX, belowList));
    game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN).frames(10);
    // cars is read again after the presses, so the test relies on getCurrentScreen handing the
    // array that the menu keeps updating; four DOWNs move byte 3 on by three.
    assertEquals(bottomRow + 3, cars[3]);
    assertNotEquals("none hidden below", 0xffffff, pixel(game, arrowX, belowList));
  }

  @Test
  public void longSelectedRowScrollsSideways() {
    Game game = Game.start().toMainMenu().press(Game.FIRE, Game.FIRE);
    // Row 32's byte 0 is read after 30 frames and again after 5 more to see that it has moved away
    // from zero and keeps changing.
    byte[] longRow = BaseScreen.getItem(32);
    game.frames(30);
    int offset = longRow[0];
    game.frames(5);
    assertTrue(offset > 0);
    assertNotEquals(offset, longRow[0]);
  }

  @Test
  public void helpPageScrollsAndAboutShowsNameAndVersion() {
    Game game = Game.start().toMainMenu().press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE);
    assertEquals(9, game.screen());
    game.frames(5);
    // rows captures 100 pixel rows from y = 60, so a scroll of the help text changes the capture.
    int[] before = rows(game);
    game.press(Game.DOWN).frames(3);
    assertFalse(java.util.Arrays.equals(before, rows(game)));
    game.press(Game.BACK, Game.BACK, Game.DOWN, Game.FIRE);
    assertEquals(0, game.screen());
    assertTrue(Display.texts[56].startsWith("Racer\n"));
    assertTrue(Display.texts[56].contains("1.0.0"));
    String about = Display.texts[56];
    game.press(Game.BACK, Game.FIRE);
    assertEquals("About opens again", 0, game.screen());
    // Opening About a second time must give the same text, with the name and version not added
    // again.
    assertEquals(about, Display.texts[56]);
  }

  static int pixel(Game game, int x, int y) {
    int[] rgb = new int[1];
    Display.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
    // The alpha byte is masked off, so results compare with plain RGB values such as 0xffffff.
    return rgb[0] & 0xffffff;
  }

  private static int[] rows(Game game) {
    int[] rgb = new int[Display.getWidth() * 100];
    Display.buffer.getRGB(rgb, 0, Display.getWidth(), 0, 60, Display.getWidth(), 100);
    return rgb;
  }
}
