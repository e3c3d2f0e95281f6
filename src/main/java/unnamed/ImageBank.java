package unnamed;

import javax.microedition.lcdui.Image;

/** The game's images, one PNG a id, loaded once; and the regions of the texture atlases. */
public final class ImageBank {
  private static final Image[] images = new Image[32];

  /** Texture regions: atlas, region, then u, v, width and height. */
  private static final int[][] REGIONS = {
      {1, 16, 0, 0, 32, 32},
  };

  public static Image getImage(int id) {
    if (images[id] == null) {
      try {
        images[id] = Image.createImage("/img/" + id + ".png");
      } catch (java.io.IOException e) {
        throw new RuntimeException("image " + id + ": " + e);
      }
    }
    return images[id];
  }

  /** One coordinate of a region: 0 u, 1 v, 2 width, 3 height. */
  public static int getRegionCoord(int atlas, int region, int coord) {
    for (int i = 0; i < REGIONS.length; i++) {
      if (REGIONS[i][0] == atlas && REGIONS[i][1] == region) {
        return REGIONS[i][2 + coord];
      }
    }
    throw new IllegalArgumentException("no region " + region + " in atlas " + atlas);
  }
}
