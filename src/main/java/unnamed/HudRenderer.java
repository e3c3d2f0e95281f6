/*
 * Draws the racing HUD: a boost bar with arc gauge, a speed needle and three-digit speed, the lap
 * count, a race timer, softkey icons and a place counter. drawHud eases barPercent and needleAngle
 * toward their targets by a fixed step per call, so these fields carry animation between frames.
 * Every digit is a frame of image 27 drawn through Display helpers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudRenderer {
  /**
   * Set by the first construction; later instances leave it unchanged.
   */
  public static HudRenderer instance;
  /**
   * Fill level out of 10; targetPercent turns 7 into 70.
   */
  int fuelUnits;
  public MiniMap miniMap;
  private Graphics graphics;
  private int leftIconId;
  private int rightIconId;
  private int reserved = 0;
  private int needleAngle = 0;
  public int barPercent = 0;

  private int targetPercent() {
    return fuelUnits * 100 / 10;
  }

  public HudRenderer() {
    if (HudRenderer.instance == null) {
      HudRenderer.instance = this;
    }
    miniMap = new MiniMap();
    barPercent = (fuelUnits = 0);
    barPercent = targetPercent();
  }

  public final void drawHud(int speed, int velocity,
                            int maxVelocity, long timeMillis,
                            int lap, int laps, int place,
                            int racers, boolean boosting,
                            boolean braking, boolean airborne) {
    graphics = Display.getGraphics();
    boolean powered = false;
    int maxPercent = targetPercent();
    // The bar moves at most 3 percent per call toward the target.
    if (barPercent > maxPercent) {
      barPercent = Math.max(barPercent - 3, maxPercent);
    } else if (barPercent < maxPercent) {
      barPercent = Math.min(barPercent + 3, maxPercent);
    }
    barPercent = barPercent > 100 ? 100 : barPercent < 0 ? 0 : barPercent;
    if (barPercent != 0) {
      int pad = 0;
      int frame = Display.frameCount % 3;
      if (powered) {
        int width = ImageBank.getImage(26).getWidth();
        graphics.setClip((Display.getWidth() - 32) - (width >> 1), pad, (barPercent * width) / 100,
            Display.getHeight());
      }
      Display.drawFrame(ImageBank.getImage(26), Display.getWidth() - 32, ((Display.hudBaseY - 48) + 17), 3, frame, 3);
      graphics.setClip(0, 0, Display.getWidth(), Display.getHeight());
    }
    graphics.setClip(0, 0, Display.getWidth(), Display.getHeight());
    Display.getGraphics().setColor(-10263709);
    int arcY = (Display.hudBaseY - 73) + 17;
    // The arc fills the empty part of the gauge: at 40 percent, 233 - 93 = 140 degrees are drawn,
    // and a full bar draws none.
    int arcExtent = 233 - ((barPercent * 233) / 100);
    if (arcExtent > 0) {
      Display.getGraphics().fillArc((Display.getWidth() - 62), arcY, 58, 58, -3, arcExtent);
    }
    int dialY = (Display.hudBaseY - 46) + 17;
    Display.drawImage(ImageBank.getImage(8), Display.getWidth() - 32, dialY, 3);
    // Needle value follows the speed, pinned to the maximum while boosting or airborne.
    int min = Math.min(velocity < 0 ? -velocity : velocity, maxVelocity);
    // Up to a third of maxVelocity this is about 2.4 times the speed; above it, maxVelocity/3 plus
    // half this value. With maxVelocity 300 and speed 150: 150 % 101 = 49, 49*9828 >> 12 = 117,
    // giving 100 + 58 = 158.
    int needleValue = (min % ((maxVelocity / 3) + 1) * 3 * 3276) >> 12;
    if (needleValue == 0) {
      needleValue = 1;
    }
    if (min > (maxVelocity / 3)) {
      needleValue = (maxVelocity / 3) + (needleValue / 2);
    }
    if (boosting || airborne) {
      needleValue = maxVelocity;
    }
    // Braking overrides boosting and pins the needle low.
    if (braking) {
      needleValue = 25;
    }
    int targetNeedle;
    // Within 50 of top speed the target jitters by up to 30 either way.
    if (min >= (maxVelocity - 50)) {
      targetNeedle = Display.random(needleValue - 30, needleValue + 30);
    } else {
      targetNeedle = Display.random(needleValue, needleValue);
    }
    // A step cap of 50 per call smooths both the jitter and sudden jumps.
    if (needleAngle > targetNeedle) {
      needleAngle = Math.max(needleAngle - 50, targetNeedle);
    } else if (needleAngle < targetNeedle) {
      needleAngle = Math.min(needleAngle + 50, targetNeedle);
    }
    // maxVelocity must be nonzero; needleAngle equal to maxVelocity adds the full 2504 to base
    // 1592.
    int angle = 1592 + ((needleAngle * 2504) / maxVelocity);
    int dx = Display.cos(angle);
    int dy = Display.sin(angle);
    int pivotX = (Display.getWidth() - 30) - 2;
    int pivotY = ((Display.hudBaseY - 34) - 9) + 17;
    int tipX = pivotX + (dx >> 8);
    int tipY = pivotY + (dy >> 8);
    graphics.setColor(-65536);
    graphics.drawLine(pivotX, pivotY, tipX, tipY);
    int digitWidth = ImageBank.getImage(27).getWidth() + 1;
    int digitsY = (Display.hudBaseY - 34) + 17;
    int digitsX = Display.getWidth() - 30;
    // speed/100 is used directly as a frame, so only speeds below 1000 give a single digit.
    Display.drawFrame(ImageBank.getImage(27), digitsX, digitsY, 0, speed / 100, 10);
    int belowHundreds = speed - ((speed / 100) * 100);
    Display.drawFrame(ImageBank.getImage(27), digitsX + digitWidth, digitsY, 0, belowHundreds / 10, 10);
    int units = belowHundreds - ((belowHundreds / 10) * 10);
    Display.drawFrame(ImageBank.getImage(27), digitsX + (digitWidth << 1), digitsY, 0, units, 10);
    if (laps != 0) {
      // A lap total above 9 would need a second digit, so it is rejected.
      if (laps > 9) {
        throw new IllegalArgumentException("More than 9 laps not supported.");
      }
      if (lap == 0) {
        lap = 1;
      }
      Image image = ImageBank.getImage(27);
      int width = image.getWidth();
      int centerX = Display.getWidth() >> 1;
      Display.drawImage(ImageBank.getImage(29), (centerX - (ImageBank.getImage(29).getWidth() >> 1)) - 72, 29, 0);
      Display.drawFrame(image, centerX - 70 - width, 32, 0, lap, 10);
      Display.drawFrame(image, (centerX - 70) + (width >> 1), 32, 0, laps, 10);
    }
    // Time is cast to int and negatives show as zero; 83456 ms shows 01, 23 and 45.
    int millis = (int) timeMillis;
    long elapsed = millis < 0 ? 0L : millis;
    int seconds = (int) (elapsed / 1000L);
    int hundredths = (int) (elapsed - (seconds * 1000)) / 10;
    int minutes = seconds / 60;
    int secs = seconds - (minutes * 60);
    if (minutes > 99) {
      minutes = 99;
    }
    int width = ImageBank.getImage(27).getWidth();
    int timerCenterX = Display.getWidth() >> 1;
    Display.drawImage(ImageBank.getImage(30), timerCenterX - (ImageBank.getImage(30).getWidth() >> 1), 0, 0);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX - 25) - (width >> 1), 3, 0, minutes / 10, 10);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX - 25) + (width >> 1), 3, 0,
        minutes - ((minutes / 10) * 10), 10);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX - 4) - (width >> 1), 3, 0, secs / 10, 10);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX - 4) + (width >> 1), 3, 0,
        secs - ((secs / 10) * 10), 10);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX + 16) - (width >> 1), 3, 0, hundredths / 10, 10);
    Display.drawFrame(ImageBank.getImage(27), (timerCenterX + 16) + (width >> 1), 3, 0,
        hundredths - ((hundredths / 10) * 10), 10);
    // The left icon sits bottom right unless the soft keys are swapped.
    if (leftIconId > 0) {
      Image image = ImageBank.getImage(leftIconId);
      Display.drawImage(image, Display.isSoftKeysSwapped() ? 1 : (Display.getWidth() - image.getWidth()) - 1,
          (Display.getHeight() - image.getHeight()) - 1, 20);
    }
    if (rightIconId > 0) {
      Image image = ImageBank.getImage(rightIconId);
      Display.drawImage(image, Display.isSoftKeysSwapped() ? (Display.getWidth() - image.getWidth()) - 1 : 1,
          (Display.getHeight() - image.getHeight()) - 1, 20);
    }
    int counterWidth = ImageBank.getImage(27).getWidth();
    int counterCenterX = Display.getWidth() >> 1;
    Display.drawImage(ImageBank.getImage(31), (counterCenterX - (ImageBank.getImage(31).getWidth() >> 1)) + 71, 29, 0);
    Display.drawFrame(ImageBank.getImage(27), (counterCenterX + 73) - counterWidth, 32, 0, place, 10);
    Display.drawFrame(ImageBank.getImage(27), (counterCenterX + 73) + (counterWidth >> 1), 32, 0, racers, 10);
  }

  /**
   * The second argument is ignored, and -1 stops drawHud drawing a right icon.
   */
  public final void setIcons(int leftIcon, int ignored) {
    leftIconId = leftIcon;
    rightIconId = -1;
  }
}
