package com.xendex.Flatout3D;

import javax.microedition.midlet.MIDlet;

import unnamed.Display;

/** The MIDlet: it shows the game canvas and runs its frame loop while the game is active. */
public class Flatout3D extends MIDlet {
  public static Flatout3D instance;
  private Display display;

  public Flatout3D() {
    instance = this;
  }

  protected void startApp() {
    if (display == null) {
      display = new Display();
    } else {
      display.resume();
    }
    javax.microedition.lcdui.Display.getDisplay(this).setCurrent(display.getCanvas());
    display.start();
  }

  protected void pauseApp() {
    display.stop();
  }

  protected void destroyApp(boolean unconditional) {
    if (display != null) {
      display.stop();
    }
  }

  public void quit() {
    destroyApp(true);
    notifyDestroyed();
  }
}
