/*
 * Builds a directed road graph from segments and runs Dijkstra backward from a destination, so
 * each vertex ends up holding its distance to that point, then turns the chain of closest vertices
 * into drawing points. Segments must be added with addSegment before process runs. process resets
 * every vertex, seeds the queue at the destination or at the ends of the street segment nearest to
 * it, and settles vertices over inverted edges. getPath then walks forward edges with getNext from
 * a segment's end until it reaches a seeded vertex, and asks the database for the points of each
 * leg.
 */
package shortPath;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.Vector;

import rendering.DrawingCache;
import rendering.HighlightedPath;

public class Graph {

	/**
	 * Maps each vertex to itself so that a probe built from coordinates finds the stored instance;
	 * keys match when both coordinates lie within 0.1, so repeated segment ends share one vertex.
	 */
	TreeMap<Vertex, Vertex> vertices = new TreeMap<>();
	DrawingCache cache;

	/**
	 * A graph node at a map position, holding forward edges in real and the same edges reversed in
	 * inverted, plus the search state that process writes.
	 */
	class Vertex implements Comparable {
		protected float x, y;
		/**
		 * Distance to the current destination along forward edges; infinity means not yet settled
		 * or unreachable.
		 */
		protected float distance = Float.POSITIVE_INFINITY;
		protected HashMap<Vertex, EdgeData> real;
		protected HashMap<Vertex, EdgeData> inverted;
		protected boolean exploredNW, exploredNE, exploredSW, exploredSE;
		/**
		 * Street id of the edge along which this vertex leads toward the destination, written when
		 * process settles it; seeded vertices get 0.
		 */
		protected int fromStreet;
		/**
		 * Non-null only on seed vertices: the points from this vertex to the destination, appended
		 * at the end of a path.
		 */
		protected Point2D[] lastPoints;

		public Vertex(float x, float y) {
			this.x = x;
			this.y = y;
			inverted = new HashMap<>();
			real = new HashMap<>();
			lastPoints = null;
			exploredNW = exploredNE = exploredSW = exploredSE = false;
		}

		public boolean isLastVertex() {
			return lastPoints != null;
		}

		public void setLastVertex(Point2D[] pts) {
			lastPoints = pts;
		}

		/**
		 * An empty array still marks the vertex as a seed; it is used when the destination lies on
		 * the vertex itself.
		 */
		public void setLastVertexNoPoints() {
			setLastVertex(new Point2D[] {});
		}

		public Point2D[] getLastPoints() {
			return lastPoints;
		}

		public void setFromStreet(int id) {
			fromStreet = id;
		}

		public int getFromStreet() {
			return fromStreet;
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
			real.clear();
			inverted.clear();
		}

		/**
		 * A second edge to the same neighbour replaces the first, since the map is keyed by
		 * neighbour.
		 */
		public void addReal(Vertex v, float weight, int streetId) {
			real.put(v, new EdgeData(weight, streetId));
		}

		public void addInverted(Vertex v, float weight, int streetId) {
			inverted.put(v, new EdgeData(weight, streetId));
		}

		public void explore() {
		}

		/**
		 * Clears the seed mark too, so marks left by an earlier destination cannot stop a later
		 * path walk.
		 */
		public void reset() {
			distance = Float.POSITIVE_INFINITY;
			lastPoints = null;
		}

		public boolean validDistance() {
			return !Float.isInfinite(distance);
		}

		public void setDistance(float dst) {
			distance = dst;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		// Follows the outgoing edge that lies on a shortest path (longest such edge wins)
		public Vertex getNext() {
			Vertex vx = null;
			float diff = 0;
			// An edge qualifies when the neighbour's distance plus the edge weight equals this
			// distance within 0.1; with distance 10, a neighbour at 7 over an edge of 3 gives
			// |-7-3+10| = 0. Returns null when no edge qualifies.
			for (Map.Entry<Vertex, EdgeData> kv : real.entrySet())
				if (Math.abs(-kv.getKey().getDistance() - kv.getValue().dist + distance) < 0.1 && kv.getValue().dist > diff) {
					vx = kv.getKey();
					diff = kv.getValue().dist;
				}
			return vx;
		}

		public float getDistance() {
			return distance;
		}

		public HashMap<Vertex, EdgeData> getInverted() {
			return inverted;
		}

		@Override
		public int compareTo(Object t) {
			if(!(t instanceof Vertex))
				throw new ClassCastException();
			Vertex v2 = (Vertex)t;
			// Orders by x, then by y, counting differences under 0.1 as equal, so (1.00, 2.00) and
			// (1.05, 2.08) compare as 0 and share one TreeMap key.
			if (Math.abs(x - v2.x) < 0.1) {
				if (Math.abs(y-v2.y) < 0.1)
					return 0;
				if (y-v2.y <= -0.1)
					return -1;
				if (y-v2.y >= 0.1)
					return 1;
			}
			if (x - v2.x <= -0.1)
				return -1;
			if (x - v2.x >= 0.1)
				return 1;
			return 0;
		}

		@Override
		public boolean equals(Object t) {
			return compareTo(t) == 0;
		}
	}

	/**
	 * Queue entry ordered by tentative distance; the same vertex may be queued several times, and
	 * process ignores entries for vertices already settled.
	 */
	class VertexDist implements Comparable {
		public Vertex vertex;
		public float dist;
		public int strId;

		@Override
		public int compareTo(Object t) {
			if(!(t instanceof VertexDist))
				throw new ClassCastException();
			VertexDist v2 = (VertexDist)t;
			return Float.valueOf(dist).compareTo(v2.dist);
		}

		public VertexDist(Vertex vertex, float dist, int strId) {
			this.vertex = vertex;
			this.dist = dist;
			this.strId = strId;
		}
	}

	class EdgeData {
		public float dist;
		public int streetId;

		public EdgeData(float dist, int streetId) {
			this.streetId = streetId;
			this.dist = dist;
		}
	}

	public Graph(DrawingCache cache) {
		this.cache = cache;
	}

	protected Vertex getVertex(float x, float y) {
		Vertex v = new Vertex(x, y);
		// Inserts the probe itself when absent, so every call with near-equal coordinates returns
		// the same instance.
		if (!vertices.containsKey(v)) {
			vertices.put(v, v);
		}
		return vertices.get(v);
	}

	protected boolean hasVertex(float x, float y) {
		Vertex v = new Vertex(x, y);
		return vertices.containsKey(v);
	}

	public void exploreSquare(int id) {
		cache.needSquareItems(id);
	}

	public void addSegment(float x1, float y1, float x2, float y2, float weight, int streetId) {
		Vertex dest = getVertex(x2, y2);
		Vertex from = getVertex(x1, y1);
		// Each edge is stored twice: forward in the start vertex for the path walk, and reversed
		// in the end vertex for the backward search.
		dest.addInverted(from, weight, streetId);
		from.addReal(dest, weight, streetId);
	}

	/**
	 * Seeds at distance 0 when a vertex lies at the destination; otherwise it seeds the segment
	 * ends that OnlyWay bits 1 and 2 allow, each with the walked distance and its points. For pt1
	 * (0,0), points (3,4),(6,8), beforePoint (3,4) and destination (3,6), (3,4) is added for 5 and
	 * the loop stops there. The last hop then adds 2, giving 7 with points [(3,4),(3,6)].
	 */
	private PriorityQueue<VertexDist> initializeProcess(float x, float y) {
		PriorityQueue<VertexDist> queue = new PriorityQueue<>();
		if (hasVertex(x, y)) {
			Vertex start = getVertex(x, y);
			start.setLastVertexNoPoints();
			queue.add(new VertexDist(start, 0, 0));
		} else {
			Database db = cache.getDB();
			JSONData segment = db.roundToStreet((int)x, (int)y, 25, 0, 0);
			// With no street that near, nothing is seeded and no vertex is reached.
			if (segment == null)
				return queue;
			int rsId = segment.getInteger("routingSegmentID");
			JSONData routingSeg = db.getRoutingSegment(rsId);
			Point2D pt1 = new Point2D.Float(routingSeg.getFloat("x1"), routingSeg.getFloat("y1"));
			Point2D pt2 = new Point2D.Float(routingSeg.getFloat("x2"), routingSeg.getFloat("y2"));
			Point2D dest = new Point2D.Float(x, y);
			if ((routingSeg.getInteger("OnlyWay") & 1) != 0) {
				Point2D roundPt = new Point2D.Float(segment.getFloat("beforePoint", "X"), segment.getFloat("beforePoint", "Y"));
				Vertex bef = getVertex(routingSeg.getFloat("x1"), routingSeg.getFloat("y1"));
				JSONData[] pts1 = db.translate(pt1, pt2, rsId).getArray();
				float dist = 0.0f;
				Vector<Point2D> vecPts1 = new Vector<>();
				Point2D last = pt1;
				for (int i = 0; i < pts1.length; ++i) {
					// Stops at the first point of the destination's piece, within 0.5.
					if (last.distance(roundPt) < 0.5)
						break;
					Point2D ptNew = new Point2D.Float(pts1[i].getFloat("x2"), pts1[i].getFloat("y2"));
					vecPts1.add(ptNew);
					dist += ptNew.distance(last);
					last = ptNew;
				}
				// The destination may lie between segment points, so the last hop runs from the
				// final walked point to the destination itself.
				dist += dest.distance(last);
				vecPts1.add(dest);
				Point2D arrPts1[] = new Point2D[vecPts1.size()];
				vecPts1.copyInto(arrPts1);
				bef.setLastVertex(arrPts1);
				queue.add(new VertexDist(bef, dist, 0));
			}
			// The same walk from the other end, starting at pt2 and stopping at nextPoint; both
			// ends may be seeded.
			if ((routingSeg.getInteger("OnlyWay") & 2) != 0) {
				Point2D roundPt = new Point2D.Float(segment.getFloat("nextPoint", "X"), segment.getFloat("nextPoint", "Y"));
				Vertex end = getVertex(routingSeg.getFloat("x2"), routingSeg.getFloat("y2"));
				JSONData[] pts2 = db.translate(pt2, pt1, rsId).getArray();
				float dist = 0.0f;
				Vector<Point2D> vecPts2 = new Vector<>();
				Point2D last = pt2;
				for (int i = 0; i < pts2.length; ++i) {
					if (last.distance(roundPt) < 0.5)
						break;
					Point2D ptNew = new Point2D.Float(pts2[i].getFloat("x2"), pts2[i].getFloat("y2"));
					vecPts2.add(ptNew);
					dist += ptNew.distance(last);
					last = ptNew;
				}
				dist += dest.distance(last);
				vecPts2.add(dest);
				Point2D arrPts2[] = new Point2D[vecPts2.size()];
				vecPts2.copyInto(arrPts2);
				end.setLastVertex(arrPts2);
				queue.add(new VertexDist(end, dist, 0));
			}
		}
		return queue;
	}

	// Dijkstra from the destination along inverted edges
	public void process(float x, float y) {
		// Clears distances and seed marks from any earlier destination before initializeProcess
		// sets the new seeds.
		for(Vertex v : vertices.keySet()) {
			v.reset();
		}
		PriorityQueue<VertexDist> queue = initializeProcess(x, y);
		while(!queue.isEmpty()) {
			VertexDist vd = queue.poll();
			// A vertex settles at the first entry popped for it, which has its smallest distance;
			// later entries for it are stale.
			if(vd.vertex.validDistance())
				continue;
			vd.vertex.setDistance(vd.dist);
			vd.vertex.setFromStreet(vd.strId);
			// Inverted edges lead to vertices that reach this one along a forward edge, so their
			// distance is this distance plus that edge's weight.
			for (Map.Entry<Vertex, EdgeData> kv : vd.vertex.getInverted().entrySet())
				if (!kv.getKey().validDistance())
					queue.add(new VertexDist(kv.getKey(), vd.dist + kv.getValue().dist, kv.getValue().streetId));
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		vertices.clear();
	}

	public HighlightedPath getPath(float ptNextX, float ptNextY, float rsBegX, float rsBegY, float rsEndX, float rsEndY, int rsId) {
		if(!getVertex(rsEndX, rsEndY).validDistance())
			return null;
		Vector<Point2D> fullPts = new Vector<Point2D>();
		Database db = cache.getDB();
		// Points of the current segment from its start to its end: the first entry supplies the
		// start point, and each entry supplies its end point.
		JSONData ps[] = db.translate(new Point2D.Float(rsBegX, rsBegY), new Point2D.Float(rsEndX, rsEndY), rsId).getArray();
		fullPts.add(new Point2D.Float(ps[0].getFloat("x1"), ps[0].getFloat("y1")));
		for (int j = 0; j < ps.length; ++j)
			fullPts.add(new Point2D.Float(ps[j].getFloat("x2"), ps[j].getFloat("y2")));
		// Drops leading points until one lies within 0.5 of ptNext on both axes, keeping the part
		// still ahead; if none matches, the list ends up empty.
		while(!fullPts.isEmpty() && (Math.abs(fullPts.get(0).getX() - ptNextX) > 0.5 || Math.abs(fullPts.get(0).getY() - ptNextY) > 0.5))
			fullPts.remove(0);
		Vector<Point2D> pts = new Vector<Point2D>();
		Vector<Integer> fromIds = new Vector<Integer>();
		Vertex vtx = getVertex(rsEndX, rsEndY);
		// Walks forward from the segment end, collecting each vertex and its street id, until it
		// reaches a seeded vertex; an unreachable vertex on the way yields null.
		while(!vtx.isLastVertex()) {
			if(!vtx.validDistance())
				return null;
			pts.add(new Point2D.Float(vtx.getX(), vtx.getY()));
			fromIds.add(vtx.getFromStreet());
			vtx = vtx.getNext();
		}
		pts.add(new Point2D.Float(vtx.getX(), vtx.getY()));
		// Each leg is translated with the street id recorded on the earlier of its two vertices.
		for(int i = 1; i < pts.size(); ++i) {
			ps = db.translate(pts.get(i-1), pts.get(i), fromIds.get(i-1)).getArray();
			fullPts.add(new Point2D.Float(ps[0].getFloat("x1"), ps[0].getFloat("y1")));
			for (int j = 0; j < ps.length; ++j)
				fullPts.add(new Point2D.Float(ps[j].getFloat("x2"), ps[j].getFloat("y2")));
		}
		// Appends the seed's stored points, which run from the seeded vertex to the destination
		// itself.
		fullPts.addAll(Arrays.asList(vtx.getLastPoints()));
		Point2D[] ptsV = new Point2D[fullPts.size()];
		fullPts.copyInto(ptsV);
		return new HighlightedPath(ptsV);
	}
}
