/*
 * Calls the rule code directly after Game.start. It checks medal recording and unlocks in
 * ItemTable with a save and load round trip, nitro charges in CarPhysics on a Vehicle of its own,
 * and text formatting, wrapping, measuring and truncation in Display and TextRenderer.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest {
  @Test
  public void medalsKeepTheBestAndUnlockOnlyOnTheFirst() {
    Game.start();
    // The first medal on a track returns -1 yet leaves a pending unlock behind.
    assertEquals(-1, ItemTable.recordMedal(0, 2));
    assertTrue(ItemTable.hasPendingUnlock());
    ItemTable.clearPendingUnlock();
    // Medals 2, then 0, then 1 leave badge 0: a lower medal replaces a higher one and never the
    // reverse.
    ItemTable.recordMedal(0, 0);
    ItemTable.recordMedal(0, 1);
    assertEquals(0, ItemTable.get(0).getBadge());
    assertFalse("a second medal unlocks nothing new", ItemTable.hasPendingUnlock());
    assertTrue(ItemTable.get(1).isNew());
    assertFalse(ItemTable.isUnlocked(1));
    for (int track = 1; track < 4; track++) {
      ItemTable.recordMedal(track, 1);
    }
    // The medal that completes tracks 0 to 4 returns 1 and opens item 1.
    assertEquals(1, ItemTable.recordMedal(4, 1));
    assertTrue(ItemTable.isUnlocked(1));
    assertEquals("the last track opens nothing", -1, ItemTable.recordMedal(23, 0));
    ItemTable.load(ItemTable.save());
    assertEquals(1, ItemTable.get(4).getBadge());
  }

  @Test
  public void holdingFireChainsShotsAndTheSpeedIsCapped() {
    Game.start();
    CarPhysics nitro = new CarPhysics();
    Vehicle car = new Vehicle(90, 0, 0);
    nitro.addCharge();
    nitro.addCharge();
    // Fire is held on every update: the first call fires and returns true, and within twenty
    // updates the second charge starts as the first ends.
    assertTrue(nitro.update(false, true, 50, car));
    for (int t = 0; t < 19; t++) {
      nitro.update(false, true, 50, car);
    }
    assertEquals("the next shot fired as the first ran out", 0, nitro.getCharges());
    assertTrue(nitro.isActive());
    // The scaled speed is capped: 210 * 18 >> 4 would be 236, but the cap is 200 * 18 >> 4 = 225,
    // while 160 stays under it at 180.
    assertEquals(225, nitro.scaleForActivity(210, 200));
    assertEquals(180, nitro.scaleForActivity(160, 200));
  }

  @Test
  public void textsFormatWrapAndTruncate() {
    Game.start();
    // Milliseconds become m:ss.hh and the last digit is dropped: 83456 gives 1:23.45.
    assertEquals("1:23.45", Display.formatTime(83456));
    assertEquals("0:05.07", Display.formatTime(5070));
    assertEquals("2. Ann\\t9 1:00.00", Display.formatRow(131, "2", "Ann", "9", "1:00.00"));
    // The literal backslash-n forces a break; at the width of "one t" every space breaks as well.
    Display.texts[7] = "one two\\nthree";
    assertArrayEquals(new String[] {"one two", "three"}, Display.wrapText(7, 200));
    assertArrayEquals(new String[] {"one", "two", "three"}, Display.wrapText(7, TextRenderer.stringWidth("one t")));
    // After a backslash-t, a number and a space, text starts that many space widths from the line
    // start, so "ab" adds nothing here.
    assertEquals(TextRenderer.charWidth(' ') * 10 + TextRenderer.stringWidth("x"), TextRenderer.stringWidth("ab\\t10 x"));
    String cut = TextRenderer.truncate("a long name for a car", 60, "...");
    assertTrue(cut.endsWith("...") && TextRenderer.stringWidth(cut) <= 60);
  }
}
