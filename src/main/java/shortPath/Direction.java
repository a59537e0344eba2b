package shortPath;

/**
 * A turn along a highlighted path; nothing gives directions yet.
 */
public class Direction {
}
