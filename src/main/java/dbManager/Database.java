package dbManager;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rendering.DrawingCache;

/**
 * The map, read from a JSON map file into memory: its streets, roads and areas. Nothing changes
 * it after loading, so the renderer, the square loader, the DataCorrector and the routing read it
 * at the same time. Coordinates are whole map units; a road's first point is its x1,y1 end and
 * its last point its x2,y2 end.
 */
public class Database {
    /**
     * The rendering class of each road Type; Type 1 is the fastest road.
     */
    protected static final String[] segmentClasses = {null, "HighwaySegment", "PrimarySegment",
        "SecondarySegment", "LocalSegment", "ServiceSegment"};
    protected Map<Integer, JSONObject> streets = new LinkedHashMap<>();
    protected Map<Integer, JSONObject> roads = new LinkedHashMap<>();
    protected JSONArray areas;
    protected DrawingCache dcache;

    public Database(String fileName) {
        JSONObject map;
        try {
            map = new JSONObject(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read the map " + fileName, ex);
        }
        JSONArray list = map.getJSONArray("streets");
        for (int i = 0; i < list.length(); i++) {
            streets.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
        }
        list = map.getJSONArray("roads");
        for (int i = 0; i < list.length(); i++) {
            roads.put(list.getJSONObject(i).getInt("rsId"), list.getJSONObject(i));
        }
        areas = map.getJSONArray("areas");
    }

    public void setDrawingCache(DrawingCache dcache) {
        this.dcache = dcache;
    }

    /**
     * The nearest point of any road piece within radius of (x, y), with its road, piece and
     * street; null where no road is that near. segId and streetId (the last answer's ids) are
     * not needed by this lookup.
     */
    public JSONData roundToStreet(int x, int y, int radius, int segId, int streetId) {
        JSONObject road = null;
        int part = 0;
        double[] nearest = null;
        double best = (double) radius * radius;
        for (JSONObject candidate : roads.values()) {
            JSONArray pts = candidate.getJSONArray("points");
            for (int i = 0; i + 1 < pts.length(); i++) {
                double[] near = segmentPointDistanceSquared(point(pts, i), point(pts, i + 1), new int[]{x, y});
                if (near[2] <= best) {
                    best = near[2];
                    road = candidate;
                    part = i;
                    nearest = near;
                }
            }
        }
        if (road == null) return null;
        JSONArray pts = road.getJSONArray("points");
        JSONObject street = streets.get(road.getInt("streetId"));
        return new JSONData(new JSONObject().put("X", nearest[0]).put("Y", nearest[1])
                .put("routingSegmentID", road.getInt("rsId")).put("partId", part)
                .put("objId", street.getInt("id")).put("streetName", street.opt("name"))
                .put("administrativeName", street.opt("administrativeName"))
                .put("beforePoint", xy(pts.getJSONArray(part))).put("nextPoint", xy(pts.getJSONArray(part + 1))));
    }

    /**
     * The point of segment a-b nearest to p
     * @return that point's x and y, then its squared distance from p
     */
    public static double[] segmentPointDistanceSquared(int[] a, int[] b, int[] p) {
        double dx = b[0] - a[0], dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / len2));
        double nx = a[0] + t * dx, ny = a[1] + t * dy;
        return new double[]{nx, ny, (p[0] - nx) * (p[0] - nx) + (p[1] - ny) * (p[1] - ny)};
    }

    /**
     * Every road in routing form: {rsId, x1, y1, x2, y2, Len, OnlyWay, Type}
     */
    public JSONData getRoutingSegments() {
        JSONArray segments = new JSONArray();
        for (JSONObject road : roads.values()) {
            segments.put(routingSegment(road));
        }
        return new JSONData(segments);
    }

    public JSONData getRoutingSegment(int rsId) {
        return new JSONData(routingSegment(roads.get(rsId)));
    }

    /**
     * The pieces {x1, y1, x2, y2} of road rsId, in order from its end nearest to from
     */
    public JSONData translate(Point2D from, Point2D to, int rsId) {
        JSONArray pts = roads.get(rsId).getJSONArray("points");
        int n = pts.length();
        int[] first = point(pts, 0), last = point(pts, n - 1);
        boolean forward = from.distance(first[0], first[1]) <= from.distance(last[0], last[1]);
        JSONArray pieces = new JSONArray();
        for (int i = 0; i + 1 < n; i++) {
            int[] a = point(pts, forward ? i : n - 1 - i), b = point(pts, forward ? i + 1 : n - 2 - i);
            pieces.put(new JSONObject().put("x1", a[0]).put("y1", a[1]).put("x2", b[0]).put("y2", b[1]));
        }
        return new JSONData(pieces);
    }

    /**
     * The areas that reach square id, each {type, data: [{X, Y}, ...]}
     */
    public JSONData getAreasInSquare(int id) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < areas.length(); i++) {
            JSONObject area = areas.getJSONObject(i);
            if (reaches(area.getJSONArray("points"), id)) {
                found.put(drawable(area.getString("type"), area.getJSONArray("points")));
            }
        }
        return new JSONData(found);
    }

    /**
     * The roads that reach square id, each {type, data: [{X, Y}, ...]}, type naming the rendering
     * class of its Type
     */
    public JSONData getSegmentsInSquare(int id) {
        JSONArray found = new JSONArray();
        for (JSONObject road : roads.values()) {
            if (reaches(road.getJSONArray("points"), id)) {
                found.put(drawable(segmentClasses[road.getInt("Type")], road.getJSONArray("points")));
            }
        }
        return new JSONData(found);
    }

    /**
     * The named streets whose name holds text, in any case, each {id, name, administrativeName,
     * X, Y}: (X, Y) is the middle of the middle piece of the street's first road.
     */
    public JSONData findStreets(String text) {
        JSONArray found = new JSONArray();
        for (JSONObject street : streets.values()) {
            String name = street.optString("name", null);
            if (name == null || !name.toLowerCase().contains(text.toLowerCase())) continue;
            for (JSONObject road : roads.values()) {
                if (road.getInt("streetId") != street.getInt("id")) continue;
                JSONArray pts = road.getJSONArray("points");
                int[] a = point(pts, (pts.length() - 2) / 2), b = point(pts, (pts.length() - 2) / 2 + 1);
                found.put(new JSONObject().put("id", street.getInt("id")).put("name", name)
                        .put("administrativeName", street.opt("administrativeName"))
                        .put("X", (a[0] + b[0]) / 2f).put("Y", (a[1] + b[1]) / 2f));
                break;
            }
        }
        return new JSONData(found);
    }

    protected static JSONObject routingSegment(JSONObject road) {
        JSONArray pts = road.getJSONArray("points");
        float len = 0;
        for (int i = 0; i + 1 < pts.length(); i++) {
            int[] a = point(pts, i), b = point(pts, i + 1);
            len += Point2D.distance(a[0], a[1], b[0], b[1]);
        }
        int[] first = point(pts, 0), last = point(pts, pts.length() - 1);
        return new JSONObject().put("rsId", road.getInt("rsId")).put("x1", first[0]).put("y1", first[1])
                .put("x2", last[0]).put("y2", last[1]).put("Len", len)
                .put("OnlyWay", road.getInt("OnlyWay")).put("Type", road.getInt("Type"));
    }

    /**
     * Whether the bounding box of pts meets square id (id = 7000 + column*64 + row, as
     * DrawingCache.getSquares makes it)
     */
    protected static boolean reaches(JSONArray pts, int id) {
        int column = (id - 7000) / 64, row = (id - 7000) % 64;
        int minC = Integer.MAX_VALUE, maxC = Integer.MIN_VALUE, minR = Integer.MAX_VALUE, maxR = Integer.MIN_VALUE;
        for (int i = 0; i < pts.length(); i++) {
            int[] p = point(pts, i);
            minC = Math.min(minC, (p[0] + 32000) / 1000);
            maxC = Math.max(maxC, (p[0] + 32000) / 1000);
            minR = Math.min(minR, (p[1] + 32000) / 1000);
            maxR = Math.max(maxR, (p[1] + 32000) / 1000);
        }
        return minC <= column && column <= maxC && minR <= row && row <= maxR;
    }

    protected static JSONObject drawable(String type, JSONArray pts) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < pts.length(); i++) {
            data.put(xy(pts.getJSONArray(i)));
        }
        return new JSONObject().put("type", type).put("data", data);
    }

    protected static int[] point(JSONArray pts, int i) {
        return new int[]{pts.getJSONArray(i).getInt(0), pts.getJSONArray(i).getInt(1)};
    }

    protected static JSONObject xy(JSONArray p) {
        return new JSONObject().put("X", p.getInt(0)).put("Y", p.getInt(1));
    }
}
