package unnamed;

/** A car in the race: where it is, how fast it goes and how far it has come. */
public final class Vehicle {
  final Vector3 position = new Vector3(0, 0, 0);
  int speed;
  /** Distance covered since the start, in world units. */
  int distance;
  /** Race time at the finish, or -1 while racing. */
  int finishTime = -1;
  final int nameId;
  /** The speed that a rival keeps; the player's car drives by the keys. */
  final int pace;

  Vehicle(int nameId, int lane, int pace) {
    this.nameId = nameId;
    this.pace = pace;
    position.x = lane;
  }

  public Vector3 getPosition() {
    return position;
  }

  public int getSpeed() {
    return speed;
  }
}
