/*
 * Loads map items by grid square on a background thread and serves them to renderers. A request
 * for a missing square stores an empty placeholder and pushes the id onto needs. run pops the id,
 * builds the real SquareCache from the database, swaps it into cache and then sets ready. The
 * constructor also fills the routing Graph from the database's routing segments.
 */
package rendering;

import dbManager.Database;
import dbManager.JSONData;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import shortPath.Graph;

public class DrawingCache implements Runnable
{
    /**
     * Counts every SquareCache built from the database, across all instances.
     */
    public static int loadedSquares = 0;
    protected class SquareCache
    {
        public final int id;
        public final DrawableItem[] items;
        /**
         * Empty placeholder that is served while the real square is still loading.
         */
        public SquareCache()
        {
            id = 0;
            items = new DrawableItem[0];
        }
        /**
         * Areas fill the first slots and segments fill the rest, so areas come first in items.
         */
        public SquareCache(int id, Database db)
        {
            loadedSquares ++;
            this.id = id;
            JSONData[] areas = db.getAreasInSquare(id).getArray();
            JSONData[] data = db.getSegmentsInSquare(id).getArray();
            
            items = new DrawableItem[data.length+areas.length];
            for (int i=0; i<areas.length; i++)
            {
                try {
                    // The "type" string names a class in package rendering that has a public
                    // JSONData constructor. If creating it fails for any reason, the stack trace
                    // is printed and that slot stays null.
                    items[i] = (DrawableItem) Class.forName("rendering."+areas[i].getString("type"))
                            .getConstructor(Class.forName("dbManager.JSONData"))  
                            .newInstance(areas[i].getJSON("data"));
                } catch (IllegalArgumentException ex){ex.printStackTrace();
                } catch (SecurityException ex)      {ex.printStackTrace();
                } catch (InstantiationException ex){ex.printStackTrace();
                } catch (IllegalAccessException ex){ex.printStackTrace();
                } catch (InvocationTargetException ex){ex.printStackTrace();
                } catch (NoSuchMethodException ex)  {ex.printStackTrace();
                } catch (ClassNotFoundException ex) {ex.printStackTrace();}
                
            }
            for (int i=0; i<data.length; i++)
            {
                try {
                    items[areas.length+i] = (DrawableItem) Class.forName("rendering."+data[i].getString("type"))
                            .getConstructor(Class.forName("dbManager.JSONData"))  
                            .newInstance(data[i].getJSON("data"));
                } catch (IllegalArgumentException ex){ex.printStackTrace();
                } catch (SecurityException ex)      {ex.printStackTrace();
                } catch (InstantiationException ex){ex.printStackTrace();
                } catch (IllegalAccessException ex){ex.printStackTrace();
                } catch (InvocationTargetException ex){ex.printStackTrace();
                } catch (NoSuchMethodException ex)  {ex.printStackTrace();
                } catch (ClassNotFoundException ex) {ex.printStackTrace();}
                
            }
        }
    }
    protected Database db;
    protected Graph graph;
    protected Hashtable<Integer, SquareCache> cache;
    /**
     * Indexed by a segment's Type to weight its length; a Type outside 0 to 5 throws. For example,
     * Len 100 with Type 2 gives a cost of 144.4.
     */
    protected static final float[] mulCoeff = {0f, 1f, 1.444f, 1.857f, 2.6f, 4.333f};
    /**
     * Square ids waiting for the loader thread, pushed by getSquareItems and popped by run.
     */
    public static Stack<Integer> needs = new Stack<Integer>();
    public static boolean[] ready = new boolean[11097];
    static
    {
        for (int i=0; i<ready.length; i++)
            ready[i] = false;
    }
    public DrawingCache(Database db)
    {
        this.db = db;
        cache = new Hashtable<Integer, SquareCache>();
        graph = new Graph(this);
        // The loader thread starts before the routing graph is built, so square requests can be
        // served while routing data loads.
        new Thread(this).start();
        db.setDrawingCache(this);
        JSONData[] data = db.getRoutingSegments().getArray();
        for (int i=0; i<data.length; i++)
        {
            JSONData sg = data[i];
            
            float x1 = sg.getFloat("x1"); float y1 = sg.getFloat("y1");
            float x2 = sg.getFloat("x2"); float y2 = sg.getFloat("y2");
            
            float dist = sg.getFloat("Len");
            // An OnlyWay value of 3 sets both bits, so the segment gets an edge in each direction.
            int ow = sg.getInteger("OnlyWay"); int type = sg.getInteger("Type");
            int streetId = sg.getInteger("rsId");
            // bit 1: forward direction allowed, bit 2: backward direction allowed
            if ((ow & 1) != 0)
            {
                
                graph.addSegment(x1, y1, x2, y2, dist * mulCoeff[type], streetId);
            }
            if ((ow & 2) != 0)
            {
                
                graph.addSegment(x2, y2, x1, y1, dist * mulCoeff[type], streetId);
            }
        }
    }
    public Database getDB()
    {
        return db;
    }
    public Graph getGraph()
    {
        return graph;
    }
    /**
     * Returns the ids of every square that the bounding box of p1 and p2 touches, whatever the
     * order of the two points.
     */
    protected static int[] getSquares(DrawablePoint p1, DrawablePoint p2)
    {
        int minX, maxX;
        if (p1.getAbsX()<p2.getAbsX()){ minX = (int)p1.getAbsX(); maxX = (int)p2.getAbsX();}
        else{ minX = (int)p2.getAbsX(); maxX = (int)p1.getAbsX();}
        int minY, maxY;
        if (p1.getAbsY()<p2.getAbsY()){ minY = (int)p1.getAbsY(); maxY = (int)p2.getAbsY();}
        else{ minY = (int)p2.getAbsY(); maxY = (int)p1.getAbsY();}
        Vector<Integer> squares = new Vector<Integer>();
        // squares are 1000 units wide, coordinates shifted by 32000
        int xBeg = (minX+32000)/1000; int xEnd = (maxX+32000)/1000;
        int yBeg = (minY+32000)/1000; int yEnd = (maxY+32000)/1000;
        // Column i and row j map to 7000 + i*64 + j. For example, a point (-500, 1500) lies in
        // column 31 and row 33, which gives id 9017.
        for (int i = xBeg; i<=xEnd; i++)
            for (int j=yBeg; j<=yEnd; j++)
                squares.add(7000+i*64+j);
        int[] retSquares = new int[squares.size()];
        for (int i=0; i<squares.size(); i++)
            retSquares[i] = squares.get(i);
        return retSquares;
    }
    /**
     * Returns at once without waiting. An unknown square yields the empty placeholder and is
     * queued only once, because hasSquare is true from then on.
     */
    protected DrawableItem[] getSquareItems(int sq)
    {
        DrawableItem[] di;
        synchronized(cache)
        {
            if (!hasSquare(sq))
            {
                cache.put(sq, new SquareCache()); 
                needs.push(sq);
            }
            di = cache.get(sq).items;
        }
        return di;
    }
    public boolean hasSquare(int sq)
    {
        synchronized(cache)
        {
            return cache.containsKey(sq);
        }
    }
    /**
     * Polls every 20 ms until the loader marks sq ready, then reads the loaded items. An interrupt
     * is logged and polling continues.
     */
    public DrawableItem[] needSquareItems(int sq)
    {
        getSquareItems(sq);
        while (true)
        { 
            // read under the lock the loader sets it with, so the change is seen
            synchronized(ready){ if (ready[sq]) break; }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(DrawingCache.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return getSquareItems(sq);

    }
    /**
     * Squares that are not loaded yet add nothing to the result. Collections.sort is stable, so
     * items with equal rank keep their square and load order.
     */
    public DrawableItem[] getRectangle(DrawablePoint p1, DrawablePoint p2)
    {
        Vector<DrawableItem> items = new Vector<DrawableItem>();
        for (int sq: getSquares(p1, p2))
            for (DrawableItem di: getSquareItems(sq))
                if (di != null) // a row that could not be built
                    items.add(di);
        Collections.sort(items, new DrawableItemComparator());
        DrawableItem[] its = new DrawableItem[items.size()];
        items.copyInto(its);
        return its;
    }

    @Override
    public void run() 
    {
        while (true)
        {
            if (!needs.isEmpty())
            {
                int sq=0;
                synchronized(needs)
                {
                    sq = needs.pop();
                }
                // The square is built outside the cache lock, so the database queries do not block
                // readers.
                SquareCache square = new SquareCache(sq, db);
                synchronized(cache)
                {
                    cache.put(sq, square);
                }
                // Set only after the cache entry is replaced, so a caller that sees ready[sq]
                // reads the loaded items rather than the placeholder.
                synchronized(ready){ready[sq] = true;}
                    
            }
        }
    }
}
