/*
 * Drives a whole game through the Game helper (start, menus, then frames of held or pressed keys)
 * and checks the live Race that game.display.race exposes. It covers speed and the drawn gauge
 * needle, nitro charges and their trail, the timer, lap and place, and the pause menu's resume,
 * restart and abandon paths. Each test builds its own game, but MeshRenderer.strips and the trail
 * count in CarPhysics are static, so the first is compared with a snapshot and the second is read
 * straight after the action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class RaceTest {
  @Test
  public void upAcceleratesDownBrakesAndTheNeedleFollows() {
    Game game = Game.start().toMainMenu().toRace();
    Race race = game.display.race;
    // needleTip packs the tip as y * 1000 + x, so a change in either the row or the column changes
    // the value.
    int needle = needleTip(game);
    game.hold(Game.UP, 40);
    int fast = race.player.speed;
    assertTrue(fast > 100);
    assertTrue("the needle moved", needleTip(game) != needle);
    game.hold(Game.DOWN, 10);
    assertTrue(race.player.speed < fast - 40);
  }

  @Test
  public void nitroSpendsChargesQueuesAndStopsWhenEmpty() {
    Game game = Game.start().toMainMenu().toRace().hold(Game.UP, 40);
    Race race = game.display.race;
    assertEquals(3, race.physics.getCharges());
    // The strip counter is static and keeps growing across tests, so only its increase after
    // firing is checked.
    int strips = MeshRenderer.strips;
    game.press(Game.FIRE).frames(3);
    assertEquals(2, race.physics.getCharges());
    assertTrue(race.physics.isActive());
    // While nitro is active the speed is scaled by 18/16: at speed 160 that gives 160 * 18 >> 4 =
    // 180.
    assertEquals(race.player.speed * 18 >> 4, race.physics.scaleForActivity(race.player.speed, 200));
    assertTrue("the trail is drawn", MeshRenderer.strips > strips);
    game.press(Game.FIRE);
    // A press while a shot is running takes its charge at once, dropping the count from 2 to 1
    // before that shot starts.
    assertEquals("the second shot is queued", 1, race.physics.getCharges());
    game.frames(50).press(Game.FIRE).frames(50);
    assertEquals(0, race.physics.getCharges());
    assertFalse(race.physics.isActive());
    game.press(Game.FIRE).frames(2);
    assertFalse(race.physics.isActive());
    assertEquals(0, race.physics.getCharges());
  }

  @Test
  public void theNitroTrailKeepsAllTwentyPointsOnceItWraps() throws Exception {
    Game game = Game.start().toMainMenu().toRace().hold(Game.UP, 40).hold(Game.FIRE, 30);
    assertTrue(game.display.race.physics.isActive());
    // trailCount is a private static field, so it is read by reflection with a null instance.
    Field count = CarPhysics.class.getDeclaredField("trailCount");
    count.setAccessible(true);
    assertEquals(20, count.getInt(null));
  }

  @Test
  public void timerLapsAndPlaceMove() {
    Game game = Game.start().toMainMenu().toRace();
    Race race = game.display.race;
    game.frames(40);
    // Forty frames give 41 frame lengths of time, so one frame was already counted on entering the
    // race.
    assertEquals(41 * Display.FRAME_MS, race.time);
    assertEquals(1, race.getLap());
    assertEquals("the rivals have gone ahead", 3, race.getPlace());
    // UP is held in chunks of ten frames until distance reaches 24000, which brings the player
    // into lap 2 and past at least one rival.
    while (race.player.distance < 24000) {
      game.hold(Game.UP, 10);
    }
    assertEquals(2, race.getLap());
    assertTrue(race.getPlace() < 3);
  }

  @Test
  public void pauseResumeAbandonAndRaceAgain() {
    Game game = Game.start().toMainMenu().toRace().hold(Game.UP, 10);
    Race race = game.display.race;
    int time = race.time;
    game.press(Game.BACK);
    assertEquals(20, game.screen());
    assertTrue(race.paused);
    game.frames(10).press(Game.FIRE);
    assertSame(race, game.display.race);
    assertFalse(race.paused);
    // Ten paused frames plus the resuming press add a single frame length, so time does not run
    // while paused.
    assertEquals(time + Display.FRAME_MS, race.time);
    game.press(Game.SELECT, Game.BACK);
    assertFalse("back in the pause menu resumes", race.paused);
    // BACK opens the pause menu and the rest of the keys pick restart; the new Race starts with
    // one frame counted.
    game.press(Game.BACK, Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE);
    assertNotSame(race, game.display.race);
    assertEquals(Display.FRAME_MS, game.display.race.time);
    game.press(Game.BACK, Game.DOWN, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(3, game.screen());
    assertEquals(2, game.selected());
    game.press(Game.DOWN, Game.FIRE);
    assertNull(game.display.race);
    assertEquals("back to the track list", 16, game.screen());
  }

  /** Where the red needle's tip is, as the row of the first red pixel left of the gauge's pivot. */
  private static int needleTip(Game game) {
    // Scans from 60 rows above hudBaseY to the bottom over the rightmost 50 columns, row by row.
    // It returns -1 if no pure red pixel is found.
    for (int y = Display.hudBaseY - 60; y < Display.getHeight(); y++) {
      for (int x = Display.getWidth() - 50; x < Display.getWidth(); x++) {
        if (MenuTest.pixel(game, x, y) == 0xff0000) {
          return y * 1000 + x;
        }
      }
    }
    return -1;
  }
}
