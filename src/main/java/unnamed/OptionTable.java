package unnamed;

/** The five cars: name, top speed, acceleration and the nitro charges they start with. */
public final class OptionTable {
  public static final OptionTable[] all = {
      new OptionTable(85, 200, 60, 3),
      new OptionTable(86, 215, 65, 3),
      new OptionTable(87, 230, 70, 4),
      new OptionTable(88, 245, 80, 4),
      new OptionTable(89, 260, 90, 5),
  };

  final int textId;
  final int topSpeed;
  /** Speed gained a second, in tenths of the top speed's units. */
  final int acceleration;
  final int charges;

  private OptionTable(int textId, int topSpeed, int acceleration, int charges) {
    this.textId = textId;
    this.topSpeed = topSpeed;
    this.acceleration = acceleration;
    this.charges = charges;
  }

  public static int getTextId(int car) {
    return all[car].textId;
  }
}
