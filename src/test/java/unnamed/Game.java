package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet in MicroEmulator, in this process and with no window, the way its
 * Headless runner does; then stops the frame loop and plays frames and keys one by one.
 */
final class Game {
  static final int FIRE = Canvas.FIRE;
  static final int UP = Canvas.UP;
  static final int DOWN = Canvas.DOWN;
  static final int BACK = -6;
  static final int SELECT = -7;

  final Display display;
  final MenuScreen menu;

  private Game(Display display) {
    this.display = display;
    this.menu = display.menu;
  }

  /** Starts the game with a new, empty record store. */
  static Game start() {
    freshStatics();
    EmulatorContext context = new EmulatorContext() {
      private final DisplayComponent component = new NoUiDisplayComponent();
      private final InputMethod inputMethod = new J2SEInputMethod();
      private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
      private final FontManager fontManager = new J2SEFontManager();

      public DisplayComponent getDisplayComponent() {
        return component;
      }

      public InputMethod getDeviceInputMethod() {
        return inputMethod;
      }

      public DeviceDisplay getDeviceDisplay() {
        return deviceDisplay;
      }

      public FontManager getDeviceFontManager() {
        return fontManager;
      }

      public InputStream getResourceAsStream(String name) {
        return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
      }

      public boolean platformRequest(String url) {
        return false;
      }
    };
    Common emulator = new Common(context);
    emulator.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--appclassloader", "system",
        "--propertiesjad", "src/main/app/MANIFEST.MF", "com.xendex.Flatout3D.Flatout3D")),
        new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
        J2SEDevice.class);
    emulator.initMIDlet(true);
    for (int wait = 0; wait < 100 && current() == null; wait++) {
      sleep(50);
    }
    Display display = current();
    display.stop();
    sleep(2 * Display.FRAME_MS);
    return new Game(display);
  }

  /** Puts the frame counters back as a new VM has them, for a second start in this one. */
  private static void freshStatics() {
    try {
      java.lang.reflect.Field lastFrame = MenuScreen.class.getDeclaredField("lastFrame");
      lastFrame.setAccessible(true);
      lastFrame.setInt(null, 0);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
    Display.frameCount = 0;
    MenuScreen.resetState();
  }

  private static Display current() {
    Object shown = javax.microedition.lcdui.Display.getDisplay(com.xendex.Flatout3D.Flatout3D.instance)
        .getCurrent();
    return shown instanceof Display.View ? ((Display.View) shown).owner : null;
  }

  private static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
  }

  /** Plays frames of 50 ms. */
  Game frames(int count) {
    for (int i = 0; i < count; i++) {
      display.step(Display.FRAME_MS);
    }
    return this;
  }

  /** Presses and releases keys, by game action or soft key code, a frame each. */
  Game press(int... keys) {
    for (int key : keys) {
      int code = key < 0 ? key : display.canvas.getKeyCode(key);
      display.canvas.keyPressed(code);
      frames(1);
      display.canvas.keyReleased(code);
      frames(1);
    }
    return this;
  }

  /** Holds a key down for a number of frames. */
  Game hold(int key, int count) {
    int code = display.canvas.getKeyCode(key);
    display.canvas.keyPressed(code);
    frames(count);
    display.canvas.keyReleased(code);
    return this;
  }

  /** Starts the game again on the same record store, as the MIDlet's next start would. */
  Game restart() {
    freshStatics();
    return new Game(new Display());
  }

  int screen() {
    return menu.getCurrentScreen()[9];
  }

  int selected() {
    return menu.selectedItemId;
  }

  /** From the main menu into a career race on the first track with the first car. */
  Game toRace() {
    return press(FIRE, FIRE, FIRE, FIRE);
  }

  /** Drives the race to its end, keeping the speed near a limit, with nitro when asked. */
  Game finishRace(int speedLimit, boolean nitro) {
    while (display.race != null) {
      Race race = display.race;
      if (nitro && !race.physics.isActive() && race.physics.getCharges() > 0) {
        press(FIRE);
      } else if (race.player.speed < speedLimit) {
        hold(UP, 2);
      } else {
        frames(1);
      }
    }
    return this;
  }

  /** From the first start to the main menu: English, no sound, the title. */
  Game toMainMenu() {
    return press(FIRE, FIRE, FIRE);
  }
}
