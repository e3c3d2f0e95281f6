/*
 * Walks the first-start and options screens with key presses, then reads Display's language, texts
 * and settings. It checks that language and sound choices apply at once and survive Game.restart.
 * It also covers the sound question's countdown, which moves on with no input, the language list
 * reached from the options, and the quit confirmation, whose yes ends the MIDlet as seen through
 * MIDletBridge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {
  @Test
  public void languageChoiceChangesTextsAndHoldsAfterRestart() {
    // On a first start, DOWN and FIRE pick language 1, and its texts load at once.
    Game game = Game.start().press(Game.DOWN, Game.FIRE);
    assertEquals(1, Display.language);
    assertEquals("Zurück", Display.texts[20]);
    assertEquals("the sound question follows", 23, game.screen());
    // After a restart the language is kept and the game opens straight at the sound question.
    game = game.restart();
    assertEquals(1, Display.language);
    assertEquals("later starts skip the language", 23, game.screen());
  }

  @Test
  public void languageScreenFromOptionsHasBackRowAndDisablesCurrentLanguage() {
    Game game = Game.start().toMainMenu().press(Game.DOWN, Game.DOWN, Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(13, game.screen());
    // Row 18 is the back row, and row 19, the current language, cannot be chosen.
    assertEquals(20, BaseScreen.getItemTextId(18));
    assertFalse(BaseScreen.isEnabled(BaseScreen.getItem(19)));
    assertEquals(20, game.selected());
    // Choosing here sets language 2; the screen stays at 13 and the cursor ends on row 21.
    game.press(Game.DOWN, Game.FIRE);
    assertEquals(2, Display.language);
    assertEquals("the cursor moves on from the new language", 21, game.selected());
    assertEquals(13, game.screen());
  }

  @Test
  public void soundQuestionCountsDownAndGoesOn() {
    Game game = Game.start().press(Game.FIRE);
    assertEquals(23, game.screen());
    game.frames(10);
    // After ten frames texts[3] holds format 138 filled with 10; at two hundred frames in all the
    // screen moves on without input.
    assertEquals(Display.formatText(138, "10"), Display.texts[3]);
    game.frames(190);
    assertEquals(24, game.screen());
  }

  @Test
  public void soundAnswersAndOptionRowsAreKept() {
    // UP then FIRE answers the sound question, which sets setting 2 to 2.
    Game game = Game.start().press(Game.FIRE, Game.UP, Game.FIRE);
    assertEquals(2, Display.getSetting(2));
    game.press(Game.FIRE, Game.DOWN, Game.DOWN, Game.FIRE);
    assertEquals(19, game.screen());
    assertEquals(Display.formatText(135, Display.texts[21]), Display.texts[8]);
    // These keys set both setting 2 and setting 3 to 0, and rows 8 and 9 are rebuilt with
    // texts[22].
    game.press(Game.FIRE, Game.DOWN, Game.FIRE);
    assertEquals(0, Display.getSetting(2));
    assertEquals(0, Display.getSetting(3));
    assertEquals(Display.formatText(135, Display.texts[22]), Display.texts[8]);
    assertEquals(Display.formatText(133, Display.texts[22]), Display.texts[9]);
    game.restart();
    assertEquals(0, Display.getSetting(2));
    assertEquals(0, Display.getSetting(3));
    // A fresh start answered with FIRE twice leaves setting 2 at 0.
    Game.start().press(Game.FIRE, Game.FIRE);
    assertEquals("no keeps the sound off", 0, Display.getSetting(2));
  }

  @Test
  public void quitAsksFirstAndYesEndsTheMidlet() {
    Game game = Game.start().toMainMenu();
    for (int i = 0; i < 5; i++) {
      game.press(Game.DOWN);
    }
    // Five DOWNs and FIRE open screen 5 with row 4 selected, and FIRE there asks for confirmation
    // on screen 14.
    game.press(Game.FIRE);
    assertEquals(5, game.screen());
    assertEquals(4, game.selected());
    game.press(Game.FIRE);
    assertEquals(14, game.screen());
    game.press(Game.FIRE, Game.DOWN, Game.FIRE);
    // Yes ends the MIDlet, so MicroEmulator's current MIDlet is no longer the game's instance.
    assertNotSame(com.xendex.Flatout3D.Flatout3D.instance, MIDletBridge.getCurrentMIDlet());
  }
}
