/**
 * The scales the map can be drawn at, from the widest view to the closest one
 */
public class Zoom {

    protected static final float[] levels = {0.05f, 0.1f, 0.2f, 0.35f, 0.5f, 0.75f, 1f, 1.5f, 2f, 3f};
    protected int actual = 4;

    public float getActualZoom() {
        return levels[actual];
    }

    /**
     * One step closer (the map gets larger), stopping at the last level
     * @return the scale now in force
     */
    public float zoomIn() {
        actual = Math.min(actual + 1, levels.length - 1);
        return getActualZoom();
    }

    /**
     * One step wider, stopping at the first level
     * @return the scale now in force
     */
    public float zoomOut() {
        actual = Math.max(actual - 1, 0);
        return getActualZoom();
    }
}
