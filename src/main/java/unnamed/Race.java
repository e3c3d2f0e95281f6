package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One race, seen from above: the player's car and three rivals drive laps of a track. Up and down
 * accelerate and brake, fire fires nitro. The world moves under the player's car, which stays at
 * the world origin.
 */
final class Race {
  static final int LAPS = 3;
  static final int RIVALS = 3;
  /** World units a second for each unit of speed. */
  private static final int UNITS_PER_SPEED = 16;
  private static final int BRAKE = 150;
  private static final int DRAG = 20;
  private static final int ROAD_HALF_WIDTH = 800;
  private static final int STRIPE = 800;
  private static final int[] LANES = {-600, -200, 200, 600};

  final int track;
  final int car;
  final boolean quick;
  boolean paused;
  private final OptionTable stats;
  private final int lapLength;
  final Vehicle player;
  /** The player first, then the rivals. */
  final Vehicle[] racers = new Vehicle[RIVALS + 1];
  final CarPhysics physics = new CarPhysics();
  private final HudRenderer hud = new HudRenderer();
  private final Camera camera = new Camera(3000, 2000);
  int time;
  private boolean braking;
  private boolean boosting;

  Race(int track, int car, boolean quick) {
    this.track = track;
    this.car = car;
    this.quick = quick;
    stats = OptionTable.all[car];
    lapLength = 24000 + (track % 8) * 2000;
    player = new Vehicle(90, LANES[1], 0);
    racers[0] = player;
    int base = 150 + track * 4;
    for (int i = 1; i <= RIVALS; i++) {
      racers[i] = new Vehicle(90 + i, LANES[i == 1 ? 0 : i], base + (i - 2) * 10 + Display.random(-5, 5));
    }
    for (int i = 0; i < stats.charges; i++) {
      physics.addCharge();
    }
  }

  static int screenX(int x) {
    return (Display.getWidth() >> 1) + (x >> 4);
  }

  static int screenY(int z) {
    return Display.getHeight() * 2 / 3 - (z >> 4);
  }

  private int finish() {
    return LAPS * lapLength;
  }

  /** Plays a frame; true when the player has finished the last lap. */
  boolean update(int dt) {
    time += dt;
    braking = InputState.isHeld(InputState.DOWN);
    int speed = player.speed;
    if (InputState.isHeld(InputState.UP)) {
      speed += stats.acceleration * dt / 1000;
    } else if (braking) {
      speed -= BRAKE * dt / 1000;
    } else {
      speed -= DRAG * dt / 1000;
    }
    speed = Math.max(0, Math.min(speed, stats.topSpeed));
    player.speed = speed;
    int moved = move(player, physics.scaleForActivity(speed, stats.topSpeed), dt);
    CarPhysics.setTrailOffset(0, -moved);
    physics.update(InputState.isPressed(InputState.FIRE), InputState.isHeld(InputState.FIRE), dt, player);
    if (boosting && !physics.isActive()) {
      Display.stopSound();
    }
    boosting = physics.isActive();
    for (int i = 1; i <= RIVALS; i++) {
      Vehicle rival = racers[i];
      rival.speed = Math.min(rival.speed + 50 * dt / 1000, rival.pace);
      move(rival, rival.speed, dt);
    }
    return player.finishTime >= 0;
  }

  /** Moves a car on by its speed, notes its finish, and returns how far it went. */
  private int move(Vehicle v, int speed, int dt) {
    int moved = speed * UNITS_PER_SPEED * dt / 1000;
    v.distance += moved;
    if (v.finishTime < 0 && v.distance >= finish()) {
      v.finishTime = time;
    }
    return moved;
  }

  /** The finish time of a car, or for one still racing the time that its pace gives. */
  private int finishTime(Vehicle v) {
    if (v.finishTime >= 0) {
      return v.finishTime;
    }
    return time + (finish() - v.distance) * 1000 / (Math.max(v.speed, 1) * UNITS_PER_SPEED);
  }

  /** The racers from first to last. */
  private Vehicle[] ranking() {
    Vehicle[] order = new Vehicle[racers.length];
    for (int i = 0; i < racers.length; i++) {
      int at = i;
      while (at > 0 && ahead(racers[i], order[at - 1])) {
        order[at] = order[at - 1];
        at--;
      }
      order[at] = racers[i];
    }
    return order;
  }

  private boolean ahead(Vehicle a, Vehicle b) {
    if (player.finishTime < 0) {
      return a.distance > b.distance;
    }
    return finishTime(a) < finishTime(b);
  }

  /** The lap that the player drives, from 1. */
  int getLap() {
    return Math.min(player.distance / lapLength + 1, LAPS);
  }

  /** The player's place, 0 being first. */
  int getPlace() {
    Vehicle[] order = ranking();
    int place = 0;
    while (order[place] != player) {
      place++;
    }
    return place;
  }

  int[] getResultNames() {
    Vehicle[] order = ranking();
    int[] names = new int[order.length];
    for (int i = 0; i < order.length; i++) {
      names[i] = order[i].nameId;
    }
    return names;
  }

  long[] getResultTimes() {
    Vehicle[] order = ranking();
    long[] times = new long[order.length];
    for (int i = 0; i < order.length; i++) {
      times[i] = finishTime(order[i]);
    }
    return times;
  }

  void paint(Graphics g) {
    int width = Display.getWidth();
    int height = Display.getHeight();
    g.setColor(0x2f7f2f);
    g.fillRect(0, 0, width, height);
    int roadLeft = screenX(-ROAD_HALF_WIDTH);
    g.setColor(0x505050);
    g.fillRect(roadLeft, 0, screenX(ROAD_HALF_WIDTH) - roadLeft, height);
    g.setColor(0xffffff);
    int below = (height / 3) << 4;
    int above = (height * 2 / 3) << 4;
    for (int k = (player.distance - below) / STRIPE; k * STRIPE < player.distance + above + STRIPE; k++) {
      g.fillRect(screenX(0) - 1, screenY(k * STRIPE - player.distance) - 12, 3, 12);
    }
    int lapLine = lapLength - player.distance % lapLength;
    g.fillRect(roadLeft, screenY(lapLine), screenX(ROAD_HALF_WIDTH) - roadLeft, 3);
    for (int i = 1; i <= RIVALS; i++) {
      Vehicle rival = racers[i];
      drawCar(g, rival.position.x, rival.distance - player.distance, 0x3060e0);
    }
    physics.drawTrail(player, camera);
    drawCar(g, player.position.x, 0, 0xe03030);
    hud.fuelUnits = physics.getCharges();
    int speed = physics.scaleForActivity(player.speed, stats.topSpeed);
    hud.drawHud(speed, speed, stats.topSpeed, time, getLap(), LAPS, getPlace() + 1, racers.length, boosting, braking,
        false);
    hud.miniMap.paint(g, player.position.x, player.distance % lapLength);
  }

  private static void drawCar(Graphics g, int x, int z, int color) {
    g.setColor(color);
    g.fillRect(screenX(x) - 5, screenY(z) - 8, 10, 16);
  }
}
