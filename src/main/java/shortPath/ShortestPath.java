/*
 * Tracks a destination and a moving position. setDest starts a background search on the shared
 * graph, and updatePos turns the current position and heading into a highlighted path from that
 * graph, reusing the last path while the position stays on it. ready reports that the search for
 * the current destination has finished, and arrived that the position came within 25 units of it.
 */
package shortPath;

import dbManager.Database;
import dbManager.JSONData;

import rendering.HighlightedPath;

public class ShortestPath {
	protected Database db;
	protected int destSegId;
	protected float xDest, yDest;
	protected Graph grp;
	protected HighlightedPath last;
	protected boolean arrived = false;
	protected boolean ready;

	protected static final float mulCoeff[] = new float[]{0.0f, 1.0f, 1.444f, 1.857f, 2.6f, 4.333f};

	public ShortestPath(Database db, Graph grp) {
		this.db = db;
		this.grp = grp;
		ready = false;
	}

	public synchronized void setDest(final float x, final float y) {
		// Flags and the cached path are cleared before the thread starts so callers do not see the
		// previous result.
		arrived = false;
		ready = false;
		last = null;
		xDest = x;
		yDest = y;
		new Thread() {
			@Override
			public void run() {
				// One search at a time on the shared graph. A search that a later setDest has
				// overtaken is skipped, or leaves ready to the newer one.
				synchronized (grp) {
					if (x != xDest || y != yDest)
						return;
					ready = false;
					grp.process(x, y);
					synchronized (ShortestPath.this) {
						if (x == xDest && y == yDest)
							ready = true;
					}
				}
			}
		}.start();
	}

	public boolean isReady() {
		return ready;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

	public boolean isArrived() {
		return arrived;
	}

	public HighlightedPath updatePos(float x, float y, float rot) {
		// 625 is 25 squared, so this detects arrival within a distance of 25 without a square
		// root.
		if((x - xDest)*(x - xDest) + (y - yDest)*(y - yDest) < 625) {
			arrived = true;
			return null;
		}
		// The previous path is kept while isOver(x, y, 25) holds for the position, which avoids a
		// new street lookup and path build.
		if(last != null && last.isOver(x, y, 25))
			return last;
		JSONData near = db.roundToStreet((int)x, (int)y, 25, 0, 0);
		if(near == null) {
			last = null;
			return null;
		}
		int rsId = near.getInteger("routingSegmentID");
		JSONData rseg = db.getRoutingSegment(rsId);
		// Direction of the nearest street piece, from beforePoint to nextPoint; its angle to the
		// heading (cos rot, sin rot) decides which way along the segment the path starts.
		float xGraph = near.getFloat("nextPoint", "X") - near.getFloat("beforePoint", "X");
		float yGraph = near.getFloat("nextPoint", "Y") - near.getFloat("beforePoint", "Y");
		double dAngle = Math.acos((xGraph*(float)Math.cos(rot) + yGraph*(float)Math.sin(rot))/Math.sqrt(xGraph*xGraph + yGraph*yGraph));
		// An angle below 1.57 radians means moving toward nextPoint, so the segment is used as
		// stored, from x1 to x2; otherwise it is reversed and beforePoint becomes the next point.
		// A zero-length piece gives NaN, which fails both tests and takes the reversed branch.
		if(Math.abs(dAngle) > 4.71 || Math.abs(dAngle) < 1.57)
			last = grp.getPath(near.getFloat("nextPoint", "X"), near.getFloat("nextPoint", "Y"), rseg.getFloat("x1"), rseg.getFloat("y1"), rseg.getFloat("x2"), rseg.getFloat("y2"), rsId);
		else
			last = grp.getPath(near.getFloat("beforePoint", "X"), near.getFloat("beforePoint", "Y"), rseg.getFloat("x2"), rseg.getFloat("y2"), rseg.getFloat("x1"), rseg.getFloat("y1"), rsId);
		return last;
	}
}
