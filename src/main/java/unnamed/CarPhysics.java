/*
 * Tracks a vehicle's boost charges and cooldown, and keeps a ribbon trail with sparks that is
 * drawn while the boost is active. update spends or queues charges and ticks the timers by dt.
 * While active, it also pushes the source vehicle's position into a 20-slot ring of trail points
 * and spawns drifting sparks into a 3-slot ring. drawTrail reads those rings and builds one
 * textured strip per spark. The trail, spark and mesh buffers are static, so every instance shares
 * one trail.
 */
package unnamed;

public final class CarPhysics {
  /**
   * When true, firing needs no charges and never consumes them.
   */
  public static boolean unlimitedCharges = false;
  private boolean wasActive = false;
  private int charges = 0;
  /**
   * Shots pressed while cooldown was still running; a waiting one keeps isActive true and is fired
   * once cooldown runs out.
   */
  private int reserve = 0;
  /**
   * Milliseconds left in the current boost; each shot sets it to 1000 and update subtracts dt.
   */
  private int cooldown = 0;
  private int effectTimer = 0;
  /**
   * Vertex positions for up to five quads, each four xyz vertices (12 ints), handed to
   * MeshRenderer.drawStrip.
   */
  private static int[] triangleBuffer;
  private static int[] backupBuffer;
  private static int[] uvCoords;
  /**
   * Ring of recent positions: trailHead is the next slot to write and trailCount the number
   * filled, at most 20.
   */
  private static Vector3[] trailPoints;
  // Four ints per spark: x offset, y offset, drift step, accumulated drift.
  private static int[] sparks;
  private static int trailCount;
  private static int trailHead;
  private static int sparkCount;
  private static int sparkHead;
  private static int pendingDistance;
  private static int pendingTime;
  private static boolean trailCleared = false;

  public CarPhysics() {
    CarPhysics.initBuffers();
  }

  private static void initBuffers() {
    // Only the first construction allocates, so later instances reuse the same buffers.
    if (triangleBuffer == null) {
      int u = ImageBank.getRegionCoord(1, 16, 0);
      int v = ImageBank.getRegionCoord(1, 16, 1);
      int w = ImageBank.getRegionCoord(1, 16, 2);
      int h = ImageBank.getRegionCoord(1, 16, 3);
      sparks = new int[12];
      trailPoints = new Vector3[20];
      for (int i = 0; i < 20; ++i) {
        CarPhysics.trailPoints[i] = new Vector3(0, 0, 0);
      }
      trailCount = 0;
      trailHead = 0;
      sparkCount = 0;
      sparkHead = 0;
      triangleBuffer = new int[60];
      backupBuffer = new int[triangleBuffer.length];
      CarPhysics.uvCoords = new int[40];
      int segment = 0;
      // Each segment s takes the cell from u+w*s/5 to u+w*(s+1)/5 across and likewise down; with
      // u=v=0 and w=h=50, segment 1 gives corners (20,10), (10,20), (20,20), (10,10).
      while (segment < 5) {
        CarPhysics.uvCoords[segment << 1 << 2] = u + ((w * (segment + 1)) / 5);
        CarPhysics.uvCoords[(segment << 1 << 2) + 1] = v + ((h * segment) / 5);
        CarPhysics.uvCoords[(segment << 1 << 2) + 2] = u + ((w * segment) / 5);
        CarPhysics.uvCoords[(segment << 1 << 2) + 3] = v + ((h * (segment + 1)) / 5);
        CarPhysics.uvCoords[(segment << 1 << 2) + 4] = CarPhysics.uvCoords[segment << 1 << 2];
        CarPhysics.uvCoords[(segment << 1 << 2) + 5] = CarPhysics.uvCoords[(segment << 1 << 2) + 3];
        CarPhysics.uvCoords[(segment << 1 << 2) + 6] = CarPhysics.uvCoords[(segment << 1 << 2) + 2];
        CarPhysics.uvCoords[(segment << 1 << 2) + 7] = CarPhysics.uvCoords[(segment << 1 << 2) + 1];
        ++segment;
      }
    }
  }

  /**
   * Caps charges at 10; when full it returns false and leaves effectTimer alone.
   */
  public final boolean addCharge() {
    if (charges < 10) {
      charges = charges + 1;
      effectTimer = 1000;
      return true;
    }
    return false;
  }

  public final int getCharges() {
    return charges;
  }

  public final boolean update(boolean fire, boolean hold, int dt, Vehicle source) {
    boolean fired = false;
    // With no press, a waiting reserve shot becomes a charge again and fires as soon as cooldown
    // has run out.
    if (!fire && (reserve > 0) && (cooldown <= 0)) {
      reserve -= 1;
      charges += 1;
      fire = true;
    } else if (!fire && hold && (!isActive() || (cooldown < (dt << 1)))) {
      fire = true;
    }
    if (fire) {
      if (cooldown <= 0) {
        if (unlimitedCharges || (charges > 0)) {
          if (!unlimitedCharges) {
            charges -= 1;
          }
          cooldown = 1000;
          fired = true;
          Display.stopSound();
          Display.playSound(6, true);
        }
      } else {
        // A press during cooldown moves one charge into reserve instead of firing.
        reserve += 1;
        charges -= 1;
      }
    }
    if (cooldown > 0) {
      cooldown -= dt;
    }
    if (effectTimer > 0) {
      effectTimer -= dt;
    }
    if (!isActive()) {
      // The reset runs once per inactive period and waits until hold is released.
      if (!trailCleared && !hold) {
        sparkCount = 0;
        trailCount = 0;
        trailHead = 0;
        System.arraycopy(backupBuffer, 0, triangleBuffer, 0, backupBuffer.length);
        int i = 0;
        while (i < trailPoints.length) {
          trailPoints[i].set(0, 0, 0);
          i++;
        }
        trailCleared = true;
      }
    } else {
      trailCleared = false;
      int spawnCount = 0;
      // With nothing pending one point is added; otherwise steps of 100 are taken until
      // pendingDistance is no longer above cooldown, e.g. 350 against 100 gives three points.
      if (pendingDistance == 0) {
        spawnCount = 1;
      } else {
        while (pendingDistance > cooldown) {
          pendingDistance -= 100;
          spawnCount++;
        }
      }
      int spawned = 0;
      while (spawned < spawnCount) {
        // Every point added in one update copies the same current position.
        Vector3 position = source.getPosition();
        trailPoints[trailHead].copyFrom(position);
        trailHead++;
        if (trailHead > trailCount) {
          trailCount = trailHead;
        }
        if (trailHead >= 20) {
          trailHead = 0;
        }
        spawned++;
      }
      int sparkSpawns = 0;
      // Same rule as the trail points, in steps of 200 against pendingTime.
      if (pendingTime == 0) {
        sparkSpawns = 1;
      } else {
        while (pendingTime > cooldown) {
          pendingTime -= 200;
          sparkSpawns++;
        }
      }
      int n = 0;
      while (n < sparkCount) {
        // drawTrail uses this drift >> 12 as how many points the spark lags behind the newest
        // point.
        sparks[(n << 2) + 3] += sparks[(n << 2) + 2];
        n++;
      }
      n = 0;
      while (n < sparkSpawns) {
        // Offset lies on a radius-250 circle plus up to 400 of jitter per axis; a drift step of
        // 1000 to 4000 adds about a quarter to one point of lag per update.
        int angle = Display.random(0, 4096);
        int dx = (Display.sin(angle) * 250) >> 12;
        int dy = (Display.cos(angle) * 250) >> 12;
        int slot = sparkHead << 2;
        sparks[slot] = (dx + Display.random(-400, 400));
        sparks[slot + 1] = (dy + Display.random(-400, 400));
        sparks[slot + 2] = Display.random(1000, 4000);
        sparks[slot + 3] = 0;
        sparkHead++;
        if (sparkHead > sparkCount) {
          sparkCount = sparkHead;
        }
        if (sparkHead >= 3) {
          sparkHead = 0;
        }
        n++;
      }
    }
    return fired;
  }

  public final boolean isActive() {
    return (cooldown > 0) || (reserve > 0);
  }

  /**
   * While active, clamps to cap and scales by 18/16: value 160, cap 200 gives 180; value 240 gives
   * 225. Inactive values pass through unclamped.
   */
  public final int scaleForActivity(int value, int cap) {
    if (isActive()) {
      return Math.min((value * 18) >> 4, (cap * 18) >> 4);
    }
    return value;
  }

  public final void clearCooldown() {
    cooldown = 0;
  }

  public final void convertReserve() {
    cooldown = 0;
    // Returns every queued reserve shot to charges and ends the boost.
    charges += reserve;
    reserve = 0;
  }

  public final void resetCharges() {
    charges = 0;
  }

  public final void drawTrail(Vehicle source, Camera camera) {
    if ((isActive()) && (source.getSpeed() > 30)) {
      // At least three points are needed so the ribbon direction can come from the newest two.
      if (trailCount > 2) {
        Vector3 view = Display.obtainVector();
        Vector3 cameraPos = Display.obtainVectorCopy(camera.getPosition());
        int newest = trailHead - 1;
        if (newest < 0) {
          newest += trailCount;
        }
        int oldest = newest - 1;
        if (oldest < 0) {
          oldest += trailCount;
        }
        view.copyFrom(trailPoints[newest]);
        view.subtract(cameraPos);
        Display.releaseVector(cameraPos);
        view.normalize();
        Vector3 direction = Display.obtainVectorCopy(trailPoints[oldest]);
        direction.subtract(trailPoints[newest]);
        direction.normalize();
        // Half-width of the ribbon, perpendicular to the trail direction and the view direction.
        Vector3 av3 = Display.obtainVector();
        av3.cross(direction, view);
        av3.scale(60);
        int s = 0;
        while (s < sparkCount) {
          // A strip starts lag points behind the newest point and spans at most five quads; it is
          // skipped when fewer than two remain.
          int lag = sparks[(s << 2) + 3] >> 12;
          int count = trailCount - lag - 1;
          if (count > 5) {
            count = 5;
          }
          if (count > 1) {
            int idx = trailHead - lag - 1;
            if (idx < 0) {
              idx += trailCount;
            }
            int k = 0;
            while (k < count) {
              // Slots 0 and 9 hold the newer point plus and minus the half-width, slots 3 and 6
              // the older one; the spark offset moves x and y, never z.
              int base = k * 12;
              int px = sparks[s << 2];
              int py = sparks[(s << 2) + 1];
              triangleBuffer[base] = (trailPoints[idx].x + av3.x) + px;
              triangleBuffer[base + 1] = (trailPoints[idx].y + av3.y) + py;
              triangleBuffer[base + 2] = trailPoints[idx].z + av3.z;
              triangleBuffer[base + 9] = (trailPoints[idx].x - av3.x) + px;
              triangleBuffer[base + 10] = (trailPoints[idx].y - av3.y) + py;
              triangleBuffer[base + 11] = trailPoints[idx].z - av3.z;
              idx--;
              if (idx < 0) {
                idx = trailCount - 1;
              }
              triangleBuffer[base + 3] = (trailPoints[idx].x + av3.x) + px;
              triangleBuffer[base + 4] = (trailPoints[idx].y + av3.y) + py;
              triangleBuffer[base + 5] = trailPoints[idx].z + av3.z;
              triangleBuffer[base + 6] = (trailPoints[idx].x - av3.x) + px;
              triangleBuffer[base + 7] = (trailPoints[idx].y - av3.y) + py;
              triangleBuffer[base + 8] = trailPoints[idx].z - av3.z;
              k++;
            }
            // The strip is drawn before the next spark overwrites the shared buffer.
            MeshRenderer.drawStrip(count, triangleBuffer, CarPhysics.uvCoords, 8, null, true);
          }
          s++;
        }
        Display.releaseVector(av3);
        Display.releaseVector(direction);
        Display.releaseVector(view);
      }
    }
    wasActive = isActive();
  }

  /**
   * Needs trailPoints, which only the constructor allocates; shifts every slot, filled or not,
   * with y applied to z.
   */
  public static void setTrailOffset(int x, int y) {
    int i = 0;
    while (i < trailPoints.length) {
      CarPhysics.trailPoints[i].translate(x, 0, y);
      i++;
    }
  }
}
