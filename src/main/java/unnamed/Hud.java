/*
 * Draws the racing HUD each frame through Screen and ImageBank: an eased throttle gauge with a
 * grey arc covering its unfilled part, a needle driven by slip, three speed digits, the lap
 * counter, a race timer, two corner icons and a position readout. gaugeLevel and needleLevel
 * persist between drawHud calls, so each call moves them only a bounded step toward new targets.
 * The static instance holds the first Hud built, and that Hud owns a Radar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * HUD management. Displays driving data and lap information.
 *
 */
public final class Hud {
	
	/**
	 * Set by the first Hud constructed; later constructions leave it unchanged.
	 */
	public static Hud instance;
	/**
	 * Read by computeTargetLevel; a throttle of 0 to 10 maps to a gauge target of 0 to 100.
	 */
	int throttle;
	
	public Radar radar;

	private Graphics graphics;

	private int spare = 0;
	// used for needle smoothing
	private int needleLevel = 0;
	// always 0..100
	public int gaugeLevel = 0;

	private int leftIconId;
	private int rightIconId;
	
	public Hud() {
		if (instance == null) {
			instance = this;
		}
		radar = new Radar();
		throttle = 0;
		gaugeLevel = computeTargetLevel();
	}


	/**
	 * Draws in a fixed order, so later images paint over earlier ones; maxspeed must be nonzero
	 * because the needle angle divides by it.
	 */
	public final void drawHud(int speed, int slip
			, int maxspeed, long time, int lap, int laps
			, int slot, int numPlayers, boolean accelerating
			, boolean hasDamage, boolean reverse) {
		graphics = Screen.getGraphics();

		// update speed bar
		int newLevel = computeTargetLevel();
		// The gauge moves at most 3 per call toward its target, e.g. level 40 with target 50
		// becomes 43.
		if (gaugeLevel > newLevel) {
			gaugeLevel = Math.max(gaugeLevel - 3, newLevel);
		} else if (gaugeLevel < newLevel) {
			gaugeLevel = Math.min(gaugeLevel + 3, newLevel);
		}
		if (gaugeLevel > 100) {
			gaugeLevel = 100;
		} else if (gaugeLevel < 0) {
			gaugeLevel = 0;
		}
		// fill speed bar
		if (gaugeLevel != 0) {
			int top = 0;
			int firstFrame = (Screen.frameCounter % 3);
			if (top != 0) {
				int barWidth = ImageBank.getImage(26).getWidth();
				graphics.setClip(Screen.getWidth() - 47
						- (barWidth >> 1), 0
						, gaugeLevel * barWidth / 100
						, Screen.getHeight());
			}
			Screen.drawFrame(ImageBank.getImage(26), Screen.getWidth()
					- 47, Screen.hudBaseY - 68 + 22, 0x03, firstFrame, 3);
			graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());
		}
		graphics.setClip(0, 0, Screen.getWidth(), Screen.getHeight());

		// velocity bar
		Screen.getGraphics().setColor(0xFF636363);
		int offset = 104;
		// The grey arc spans the unfilled part of the gauge: level 0 gives 233 degrees, level 100
		// gives none and skips fillArc.
		int incr = 233 - gaugeLevel * 233 / 100;
		if (incr > 0) {
			Screen.getGraphics().fillArc(Screen.getWidth() - (offset - 15)
					, Screen.hudBaseY - offset + 22
					, 82, 82, -3, incr);
		}
		// gauge image
		Screen.drawImage(ImageBank.getImage(8), Screen.getWidth() - 47
				, Screen.hudBaseY - 66 + 22, 0x03);

		// set target level
		int drift = slip;
		int speed1 = maxspeed;
		int effectiveDrift = Math.min(drift < 0 ? -drift : drift
				, speed1);
		// The shift by 12 scales by 3276/4096; with maxspeed 300 and slip 50, 50 % 101 = 50, times
		// 9828 is 491400, shifted gives 119.
		int needle = effectiveDrift % ((speed1 / 3) + 1) * 3 * 3276 >> 12;
		if (needle == 0) {
			needle = 1;
		}
		// Past a third of maxspeed the needle is that third plus half the wrapped value; slip 150
		// gives 49 % remainder, needle 117, then 100 + 58 = 158.
		if (effectiveDrift > speed1 / 3) {
			needle = speed1 / 3 + needle / 2;
		}
		// Accelerating or reversing pins the needle at maxspeed, and damage, checked after,
		// overrides both with 25.
		if (accelerating || reverse) {
			needle = speed1;
		}
		if (hasDamage) {
			needle = 25;
		}
		// near the limit the needle jitters
		int level;
		// Within 50 of maxspeed the target gets a random spread of 30 either side.
		if (effectiveDrift >= speed1 - 50) {
			level = Screen.randomRange(needle - 30, needle + 30);
		} else {
			level = Screen.randomRange(needle, needle);
		}
		// update needle
		if (needleLevel > level) {
			// The needle moves at most 50 per call, so jitter and sudden jumps are smoothed across
			// frames.
			needleLevel = Math.max(needleLevel - 50, level);
		} else if (needleLevel < level) {
			needleLevel = Math.min(needleLevel + 50, level);
		}
		// draw needle
		int angle = 1592 + needleLevel * 2504 / speed1;
		// needleLevel 0 maps to angle 1592 and needleLevel equal to maxspeed to 4096; the shift by
		// 8 scales the cos and sin results down to a pixel offset.
		int needleEndX = Screen.cos(angle);
		int needleEndY = Screen.sin(angle);
		int startX = Screen.getWidth() - 48 + 1;
		int startY = Screen.hudBaseY - 49 - 12 + 22;
		int endX = startX + (needleEndX >> 8);
		int endY = startY + (needleEndY >> 8);
		graphics.setColor(0xFFFF0000);

		graphics.drawLine(startX, startY, endX, endY);

		// speed digits
		int digitStep = ImageBank.getImage(27).getWidth() + 1;
		int digitY = Screen.hudBaseY - 49 + 22;
		int digitX = Screen.getWidth() - 48;
		// Speed is split into hundreds, tens and units frames, e.g. 187 draws 1, 8, 7.
		Screen.drawFrame(ImageBank.getImage(27), digitX, digitY, 0, speed / 100, 10);
		Screen.drawFrame(ImageBank.getImage(27), digitX + digitStep, digitY, 0, (speed - speed / 100 * 100) / 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), digitX + (digitStep << 1), digitY, 0, (speed - speed / 100 * 100) % 10, 10);
		// A laps of 0 hides the lap counter, and lap 0 is shown as lap 1.
		if (laps != 0) {
			if (laps > 9) {
				throw new IllegalArgumentException("More than 9 laps not supported.");
			}
			if (lap == 0) {
				lap = 1;
			}
			Image numbers = ImageBank.getImage(27);
			int digitWidth = numbers.getWidth();
			offset = Screen.getWidth() >> 1;
			Screen.drawImage(ImageBank.getImage(29), offset - (ImageBank.getImage(29).getWidth() >> 1) - 105, 7, 0);
			Screen.drawFrame(numbers, offset - 103 - digitWidth, 12, 0, lap, 10);
			Screen.drawFrame(numbers, offset - 103 + (digitWidth >> 1), 12, 0, laps, 10);
		}
		// Truncates time to int range and clamps negatives to 0; for 83456 ms, milis is 83, millis
		// 45 hundredths, secs 1 and mins 23, drawn as 01, 23, 45.
		time = (long) (int) time;
		if (time < 0L) {
			time = 0L;
		}
		int milis = (int) (time / 1000L);
		int millis = (int) (time - (long) (milis * 1000)) / 10;
		int secs = milis / 60;
		int mins = milis - secs * 60;
		// Caps the leftmost pair at 99 so it fits two digits.
		if (secs > 99) {
			secs = 99;
		}

		milis = ImageBank.getImage(27).getWidth();
		offset = Screen.getWidth() >> 1;
		Screen.drawImage(ImageBank.getImage(30), offset - (ImageBank.getImage(30).getWidth() >> 1), 0, 0);
		Screen.drawFrame(ImageBank.getImage(27), offset - 40 - (milis >> 1), 3, 0, secs / 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), offset - 40 + (milis >> 1), 3, 0, secs - secs / 10 * 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), offset - 7 - (milis >> 1), 3, 0, mins / 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), offset - 7 + (milis >> 1), 3, 0, mins - mins / 10 * 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), offset + 26 - (milis >> 1), 3, 0, millis / 10, 10);
		Screen.drawFrame(ImageBank.getImage(27), offset + 26 + (milis >> 1), 3, 0, millis - millis / 10 * 10, 10);

		// Only ids above 0 are drawn; the left icon sits in the bottom-right corner unless the
		// screen is mirrored, and the right icon takes the opposite corner.
		if (leftIconId > 0) {
			Image icon = ImageBank.getImage(leftIconId);
			Screen.drawImage(icon, Screen.isMirrored() ? 1 : Screen.getWidth() - icon.getWidth() - 1
					, Screen.getHeight() - icon.getHeight() - 1, 20);
		}

		if (rightIconId > 0) {
			Image icon = ImageBank.getImage(rightIconId);
			Screen.drawImage(icon, Screen.isMirrored() ? Screen.getWidth() - icon.getWidth() - 1 : 1
					, Screen.getHeight() - icon.getHeight() - 1, 20);
		}

		// Shows slot and numPlayers as single frames of the digit strip on the right side of the
		// top bar.
		int positionDigitWidth = ImageBank.getImage(27).getWidth();
		int center = Screen.getWidth() >> 1;
		Screen.drawImage(ImageBank.getImage(31), center - (ImageBank.getImage(31).getWidth() >> 1) + 105, 7, 0);
		Screen.drawFrame(ImageBank.getImage(27), center + 107 - positionDigitWidth, 12, 0, slot, 10);
		Screen.drawFrame(ImageBank.getImage(27), center + 107 + (positionDigitWidth >> 1), 12, 0, numPlayers, 10);
	}
	
	private int computeTargetLevel() {
		// Integer math, so throttle 7 gives 70.
		return throttle*100/10;
	}
	
	public final void setIcon(int iconId, int flags) {
		// Always hides the right icon; flags is not read.
		leftIconId = iconId;
		rightIconId = -1;
	}

}
