/*
 * Keeps a 57 by 58 ARGB pixel buffer filled with one translucent colour and paints it at the
 * top-left of the given Graphics with alpha processing, then draws a small blue player marker
 * around centerX and centerY. The constructor fills the buffer and sets originY from
 * Screen.hudBaseY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Radar {
	
	RadarTrail trail;

	Graphics graphics;

	int centerX;
	int centerY;
	
	int[] buffer;

	int cooldown = 0;

	int originY = 0;	

	int clipX;
	int clipY;
	int clipWidth;
	int clipHeight;

	int[] coords; // array of 4 ints
	
	public Radar(){
		trail = new RadarTrail();
		coords = new int[4];

		originY = Screen.hudBaseY - 86 + 22;

		buffer = new int[57*58];
		// background color
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 1342177279; //0x4FFFFFFF;
		}
		cooldown = 1500;
	}
	
	public final void paint(Graphics g, int cx, int cy) {
		// Addition binds before the shift, so this halves originY + 58.
		centerY = originY + 58 >> 1;

		clipX = g.getClipX();
		clipY = g.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight =  g.getClipHeight();

		// Alpha processing is on, so the buffer's alpha byte blends it over what is already drawn.
		g.drawRGB(buffer, 0, 57, 0, 0, 57, 58, true);

		g.setColor(0, 0, 255);
		
		// player marker
		g.drawLine(centerX, centerY - 1, centerX, centerY - 1);
		g.drawLine(centerX - 1, centerY, centerX + 1, centerY);
		g.drawLine(centerX - 1, centerY + 1, centerX + 1, centerY + 1);
		
		g.drawLine(centerX - 2, centerY + 2, centerX + 2, centerY + 2);
		g.drawLine(centerX - 2, centerY + 3, centerX + 2, centerY + 3);
	}
	
	// skips lines with an endpoint far outside the screen
	void drawClippedLine(int x1, int y1, int x2, int y2){
		// Every coordinate must lie strictly between -200 and 500, otherwise nothing is drawn.
		if(x1>-200 && x1<500 && x2>-200 && x2<500 && y1>-200 && y1<500 && y2>-200 && y2<500) {
			graphics.drawLine(x1, y1, x2, y2);	
		}
	}
}
