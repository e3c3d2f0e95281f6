package unnamed;

/** A point or direction in fixed point, 4096 being unit length. */
public final class Vector3 {
  public int x;
  public int y;
  public int z;

  public Vector3(int x, int y, int z) {
    set(x, y, z);
  }

  public void set(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public void copyFrom(Vector3 v) {
    set(v.x, v.y, v.z);
  }

  public void subtract(Vector3 v) {
    set(x - v.x, y - v.y, z - v.z);
  }

  public void translate(int dx, int dy, int dz) {
    set(x + dx, y + dy, z + dz);
  }

  /** Scales by a factor in fixed point: 4096 keeps the length. */
  public void scale(int factor) {
    set(x * factor >> 12, y * factor >> 12, z * factor >> 12);
  }

  /** Makes the length 4096; a zero vector stays zero. */
  public void normalize() {
    long length = (long) Math.sqrt((double) x * x + (double) y * y + (double) z * z);
    if (length != 0) {
      set((int) (((long) x << 12) / length), (int) (((long) y << 12) / length), (int) (((long) z << 12) / length));
    }
  }

  /** Becomes a x b, in fixed point. */
  public void cross(Vector3 a, Vector3 b) {
    set((a.y * b.z - a.z * b.y) >> 12, (a.z * b.x - a.x * b.z) >> 12, (a.x * b.y - a.y * b.x) >> 12);
  }
}
