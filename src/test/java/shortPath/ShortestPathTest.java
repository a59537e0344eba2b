/*
 * Checks ShortestPath routes on the sample map's graph. The helpers set a destination, wait until
 * isReady, then call updatePos with the car's position and rotation and read the route's points
 * through a DrawingSystem. Route points are compared within 0.5 map units.
 */
package shortPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dbManager.Database;

import java.awt.geom.Point2D;
import java.util.Arrays;

import org.junit.Test;

import rendering.DrawingCache;
import rendering.DrawingSystem;

/**
 * Routes over the sample map's graph, as MainWindow asks for them
 */
public class ShortestPathTest {

	static final Database db = new Database("map.ssd");
	/**
	 * The database and graph are shared by every test, but each destination(x, y) call builds a
	 * new ShortestPath.
	 */
	static final Graph graph = new DrawingCache(db).getGraph();

	static ShortestPath destination(float x, float y) throws InterruptedException {
		return destination(new ShortestPath(db, graph), x, y);
	}

	/**
	 * Reusing an existing ShortestPath lets a later destination be set on a search that already
	 * has a route.
	 */
	static ShortestPath destination(ShortestPath spath, float x, float y) throws InterruptedException {
		spath.setDest(x, y);
		// Polls every 10 ms for at most 1000 tries, about ten seconds; the assert below fails if
		// the route is still not ready.
		for (int i = 0; i < 1000 && !spath.isReady(); i++)
			Thread.sleep(10);
		assertTrue(spath.isReady());
		return spath;
	}

	/**
	 * The route's points in map coordinates
	 */
	static Point2D[] points(ShortestPath spath, float x, float y, float rot) {
		return spath.updatePos(x, y, rot).getTransformedItem(new DrawingSystem(1, 1, 1f, 0f, 0f, 0f, 0f, 0f));
	}

	static boolean passes(Point2D[] route, float x, float y) {
		// True when any route point lies within 0.5 of (x, y), so only route vertices count, not
		// points between them.
		return Arrays.stream(route).anyMatch(p -> p.distance(x, y) < 0.5);
	}

	@Test
	public void routeRunsFromTheCarsRoadToTheDestinationAndEndsThere() throws Exception {
		// the destination lies on the first piece of the two-point road (-2300, 4133)-(-1800, 4133)
		ShortestPath spath = destination(-2000f, 4133f);
		Point2D[] route = points(spath, -2626f, 4133f, 0f);
		// The route begins at (-2500, 4133), not at the car's own position (-2626, 4133).
		assertEquals(new Point2D.Float(-2500f, 4133f), route[0]);
		assertEquals(new Point2D.Float(-2000f, 4133f), route[route.length - 1]);
		// The route stops at the destination and never reaches the road's far end at -1800.
		assertFalse(passes(route, -1800f, 4133f));

		// At 10 units from the destination, updatePos gives no route and the search reports
		// arrival.
		assertNull(spath.updatePos(-2010f, 4133f, 0f));
		assertTrue(spath.isArrived());
	}

	@Test
	public void secondDestinationGetsItsOwnRoute() throws Exception {
		destination(-2000f, 4133f);
		// The first destination is set on a separate ShortestPath, so the second search starts
		// fresh.
		Point2D[] route = points(destination(-2750f, 4520f), -2626f, 4133f, 0f);
		assertEquals(new Point2D.Float(-2750f, 4520f), route[route.length - 1]);
		assertFalse(passes(route, -2000f, 4133f));
	}

	@Test
	public void newDestinationOfTheSameSearchReplacesTheRouteAlreadyDriven() throws Exception {
		ShortestPath spath = destination(-2000f, 4133f);
		points(spath, -2626f, 4133f, 0f);
		// the car has driven on along the first route
		Point2D[] route = points(destination(spath, -2750f, 4520f), -2400f, 4133f, 0f);
		assertEquals(new Point2D.Float(-2750f, 4520f), route[route.length - 1]);
	}

	@Test
	public void destinationFarFromEveryStreetEndsTheSearchWithNoRoute() throws Exception {
		// The search still becomes ready, but updatePos gives no route.
		assertNull(destination(-1000f, 1000f).updatePos(-2626f, 4133f, 0f));
	}

	@Test
	public void routeGoesRoundAOneWayRoadInsteadOfAgainstIt() throws Exception {
		// Bridge Street runs one way only, from (-2300, 4133) down to (-2300, 3750)
		Point2D[] route = points(destination(-2000f, 4133f), -2450f, 3745f, 0f);
		// A route along Bridge Street against its one-way direction would include this point; the
		// detour passes (-2900, 3750) instead.
		assertFalse(passes(route, -2280f, 3940f));
		assertTrue(passes(route, -2900f, 3750f));
		assertEquals(new Point2D.Float(-2000f, 4133f), route[route.length - 1]);
	}
}
