package unnamed;

/** The pointer that the minimap keeps for the player's place on it. */
public final class MapPointer {
}
