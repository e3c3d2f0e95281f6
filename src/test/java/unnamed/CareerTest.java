/*
 * Drives the real game through the Game helper, from the main menu into career screens, races and
 * the reset of progress, and checks screen ids, focused rows, enabled rows, ItemTable locks and
 * the saved game. Each test calls Game.start, which clears the frame counters and opens an empty
 * record store, so no test depends on another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CareerTest {
  @Test
  public void groupsTracksAndCarsShowWhatIsUnlocked() {
    // On a fresh store ItemTable.resetAll leaves only track 0 unlocked, so only the first of the
    // three rows on screen 21 may be chosen.
    Game game = Game.start().toMainMenu().press(Game.FIRE);
    assertEquals(21, game.screen());
    assertTrue(BaseScreen.isEnabled(BaseScreen.getItem(70)));
    assertFalse(BaseScreen.isEnabled(BaseScreen.getItem(71)));
    assertFalse(BaseScreen.isEnabled(BaseScreen.getItem(72)));
    game.press(Game.FIRE);
    assertEquals(16, game.screen());
    assertEquals(32, game.selected());
    // Track 0 starts new and track 1 locked, which the test expects to see as the " *" mark on row
    // 32 and a disabled row 33.
    assertTrue(BaseScreen.getText(BaseScreen.getItem(32)).endsWith(" *"));
    assertFalse(BaseScreen.isEnabled(BaseScreen.getItem(33)));
    game.press(Game.DOWN, Game.FIRE);
    assertEquals(26, game.screen());
    // Only car 0 is unlocked, since ItemTable.isUnlocked needs track 5, 10, 15 or 20 unlocked for
    // cars 1 to 4; row 100 shows car 0's text id 85 and the others share one text id.
    assertEquals(85, BaseScreen.getItemTextId(100));
    for (int id = 101; id <= 104; id++) {
      assertEquals(152, BaseScreen.getItemTextId(id));
    }
    game.press(Game.FIRE);
    assertEquals(0, game.display.race.track);
    assertEquals(0, game.display.race.car);
  }

  @Test
  public void quickRaceStartsOnTheFirstTrack() {
    Game game = Game.start().toMainMenu().press(Game.DOWN, Game.FIRE);
    assertTrue(game.display.race.quick);
    assertEquals(0, game.display.race.track);
    // After the race, FIRE leaves the result screen.
    game.finishRace(200, true).press(Game.FIRE);
    assertEquals("a quick race leads back to the main menu", 14, game.screen());
    assertNull("and records nothing", Display.getSavedGame());
  }

  @Test
  public void continueOpensOnceProgressIsSavedAndMedalShows() {
    // The two FIREs after the career race pass the result screens back to the track list.
    Game game = Game.start().toMainMenu().toRace().finishRace(200, true).press(Game.FIRE, Game.FIRE);
    assertEquals(16, game.screen());
    // The two frames let the list repaint into Display.buffer before its pixel is read.
    game.press(Game.UP).frames(2);
    assertEquals(32, game.selected());
    assertEquals("gold shows for the focused track", 0xe6be28, MenuTest.pixel(game, Display.getWidth() - 10, 2));
    game.press(Game.BACK, Game.BACK, Game.UP);
    assertEquals("Continue opens as soon as progress is saved", 27, game.selected());
    game.press(Game.FIRE);
    assertEquals(21, game.screen());
    // restart keeps the in-memory record store, so the saved progress and settings stay and two
    // presses reach the main menu.
    game = game.restart().press(Game.FIRE, Game.FIRE);
    assertEquals(14, game.screen());
    assertEquals(27, game.selected());
    assertEquals(11, BaseScreen.getItemTextId(27));
  }

  @Test
  public void resetDataLocksTracksAgainAfterAsking() {
    Game game = Game.start().toMainMenu().toRace().finishRace(200, true);
    game.press(Game.FIRE, Game.FIRE, Game.BACK, Game.BACK, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(19, game.screen());
    game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(4, game.screen());
    assertEquals(6, game.selected());
    // FIRE on row 6 declines the reset, so track 1, unlocked by the gold on track 0, stays open.
    game.press(Game.FIRE);
    assertFalse(ItemTable.get(1).isLocked());
    // Back on the reset row, DOWN then FIRE confirms, which locks track 1 again and leaves no
    // saved game.
    game.press(Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE);
    assertEquals(19, game.screen());
    assertTrue(ItemTable.get(1).isLocked());
    assertNull(Display.getSavedGame());
    game.press(Game.BACK);
    assertEquals(14, game.screen());
    assertEquals(2, BaseScreen.getItemTextId(27));
  }
}
