package unnamed;

/** The viewer of the race: above and behind the player's car. */
public final class Camera {
  private final Vector3 position;

  Camera(int height, int behind) {
    position = new Vector3(0, height, -behind);
  }

  public Vector3 getPosition() {
    return position;
  }
}
