/*
 * Plays races to the end with finishRace, whose second argument gives either a win or a fourth
 * place. It then checks the results texts in Display.texts, the medal badge and lock state in
 * ItemTable, and the screens that FIRE reaches afterwards: the message screen, shown only for the
 * first unlock, and then the track list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultsTest {
  @Test
  public void winnerSeesRankedRowsThenTheUnlockOnceThenTheNextTrack() {
    Game game = Game.start().toMainMenu().toRace().finishRace(200, true);
    assertEquals(22, game.screen());
    assertEquals(Display.texts[39], Display.texts[41]);
    String[] rows = {Display.texts[3], Display.texts[4], Display.texts[5], Display.texts[6]};
    // The "\\t" in the source is a backslash and a t, the same column marker that formatRow writes
    // between a name and its value.
    assertTrue(rows[0].startsWith("1. You\\t"));
    for (int i = 1; i < 4; i++) {
      assertTrue(rows[i].startsWith((i + 1) + ". "));
      assertTrue("ranked by time", time(rows[i - 1]) <= time(rows[i]));
      // valueColumn measures each row up to its last space, so equal widths mean every time starts
      // at the same pixel column.
      assertEquals("aligned times", valueColumn(rows[0]), valueColumn(rows[i]));
    }
    assertEquals(0, ItemTable.get(0).getBadge());
    game.press(Game.FIRE);
    assertEquals(1, game.screen());
    assertEquals(Display.texts[143], Display.texts[10]);
    game.press(Game.FIRE);
    assertEquals(16, game.screen());
    assertEquals("the next track is focused", 33, game.selected());
    // UP refocuses track 0; winning it a second time skips the message and goes straight to the
    // track list.
    game.press(Game.UP, Game.FIRE, Game.FIRE).finishRace(200, true).press(Game.FIRE);
    assertEquals("the message shows once", 16, game.screen());
  }

  @Test
  public void fourthPlaceWinsNothing() {
    Game game = Game.start().toMainMenu().toRace().finishRace(100, false);
    assertEquals(22, game.screen());
    assertEquals(Display.texts[40], Display.texts[41]);
    assertTrue(Display.texts[6].startsWith("4. You"));
    assertEquals(-1, ItemTable.get(0).getBadge());
    assertTrue(ItemTable.get(1).isLocked());
  }

  @Test
  public void fifthTrackBringsACarThroughTheMessageScreen() {
    Game game = Game.start().toMainMenu();
    for (int track = 0; track < 4; track++) {
      ItemTable.recordMedal(track, 2);
    }
    // With four medals recorded, these keys reach a race on track 4, as the next line checks.
    game.press(Game.FIRE, Game.FIRE, Game.DOWN, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE, Game.FIRE);
    assertEquals(4, game.display.race.track);
    game.finishRace(200, true).press(Game.FIRE);
    assertEquals(1, game.screen());
    assertTrue(Display.texts[10].endsWith(Display.formatText(146, Display.texts[OptionTable.getTextId(1)])));
    assertTrue(ItemTable.isUnlocked(1));
    game.press(Game.FIRE, Game.DOWN, Game.FIRE);
    assertEquals(26, game.screen());
    assertEquals(86, BaseScreen.getItemTextId(101));
  }

  private static int valueColumn(String row) {
    return TextRenderer.stringWidth(row.substring(0, row.lastIndexOf(' ') + 1));
  }

  private static int time(String row) {
    String value = row.substring(row.lastIndexOf(' ') + 1);
    // Drops ':' and '.', so "1:23.45" becomes 12345; this orders rows correctly because seconds
    // and hundredths are padded to two digits, as in "0:05.07".
    return Integer.parseInt(value.replace(":", "").replace(".", ""));
  }
}
