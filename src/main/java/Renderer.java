import dbManager.Database;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import rendering.BasicTheme;
import rendering.DrawableItem;
import rendering.DrawablePoint;
import rendering.DrawingCache;
import rendering.DrawingSystem;
import rendering.HighlightedPath;
import rendering.ITheme;

import shortPath.Graph;
import shortPath.ShortestPath;

/**
 * The rendering class.
 * 
 * A rendering class that uses the DrawingSystem, DataCorrector and ITheme
 * classes to render output to a Window. It also listens for some events
 * (like Swing component events and mouse events)
 * 
 */
public class Renderer extends JPanel implements ActionListener, ComponentListener,
        MouseWheelListener, MouseListener, Runnable {

    public ITheme theme; // the graphics theme (colors, etc., see: ITheme)
    public DataCorrector positionSource; // the corrected geo position source
    public Point2D screenCenter;
    public DrawingCache cache;
    /**
     * This flag is set to true here.
     */
    public boolean render; // if true, we'll render stuff
    protected Image offscreenImg; // double buffering
    protected Graphics2D offscreenG;
    protected Point2D geoPosition; // the geographic position
    protected DrawingSystem system;
    protected ShortestPath spath; // the shortest path
    protected Zoom zoomer;
    protected Rectangle zoomInBtn, zoomOutBtn; // rects for zoom functions
    protected HighlightedPath path;
    /**
     * True while no route is pending. The routing thread sets it from spath.isReady().
     */
    protected boolean ready; // if the shortestpath calculation is complete

    public Renderer(Database db) {
        render = true;
        ready = true;

        // we create all the listener events (threads, too)
        addComponentListener(this);
        addMouseWheelListener(this);
        addMouseListener(this);

        zoomer = new Zoom();
        // The map stays centred on (0, 0) until the first successful GPS reading.
        geoPosition = new Point2D.Float(0f, 0f);
        // componentResized replaces this with (width / 2, 0.625 * height). A 640x400 panel gives
        // (320, 250).
        screenCenter = new Point2D.Float(320f, 250f); // we use avg res as standard one

        // the position source is an antenna and the corrector
        positionSource = DataCorrector.beginWork(new GameGps(), db);

        cache = new DrawingCache(db);

        setSize(640, 400);

        theme = new BasicTheme();

        path = null;

        // Built after screenCenter and geoPosition, so it starts at their values and the current
        // zoom.
        system = new DrawingSystem(1, -1, zoomer.getActualZoom(),
                (float) screenCenter.getX(), (float) screenCenter.getY(),
                0f, (float) geoPosition.getX(),
                (float) geoPosition.getY());

        zoomInBtn = new Rectangle(10, 37, 50, 50);
        // The height here is 400 from setSize, so this button starts at y 313. componentResized
        // recomputes it.
        zoomOutBtn = new Rectangle(10, getHeight() - 87, 50, 50);
        
        // starts its thread
        new Thread(this).start();
    }

    public Graph getRoutableMap() {
        return cache.getGraph();
    }

    public synchronized void newShortestPath(ShortestPath spath) {
        stopRouting();
        this.spath = spath;
    }

    public synchronized void stopRouting() {
        spath = null;
        path = null;
    }

    /**
     * The heart of the renderer: it draws everything on the screen
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        // A new offscreen image the size of the panel is created for every frame. Drawing happens
        // there first and is copied to the screen at the end.
        offscreenImg = createImage(this.size().width, this.size().height);
        offscreenG = (Graphics2D) offscreenImg.getGraphics();

        offscreenG.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // If the GPS read fails, the previous position and rotation are kept and only a message is
        // printed.
        try { // have a new position?
            geoPosition = positionSource.getCurrentPosition();

            // convert the new position in items to draw
            system.setXPos((float) geoPosition.getX());
            system.setYPos((float) geoPosition.getY());

            // rotate
            system.setZRotation(positionSource.getRotation());
        } catch (Exception exc) {
            System.out.print("No GPS data avaiable");
        }

        try {
            offscreenG.setColor(new Color(0x02eded));
            offscreenG.fillRect(0, 0, getWidth(), getHeight());

            /* Calculate the rectangle for "x2" items visible on the screen */
            float radius = getWidth() / system.getXScale();

            // The query square reaches radius map units on each side of the position. For example,
            // width 640 at x-scale 2 gives 320 units each side.
            for (DrawableItem item : cache.getRectangle(new DrawablePoint((float) geoPosition.getX() - radius, (float) geoPosition.getY() - radius), new DrawablePoint((float) geoPosition.getX() + radius, (float) geoPosition.getY() + radius))) {
                theme.themize(item, system, offscreenG);
            }

            // path is written by the routing thread in run().
            if (path != null) {
                theme.themize(path, system, offscreenG);
            }

            // The drawing order sets the layering: later items cover map items and the route.
            drawCursor(offscreenG);

            drawCurrentStreetName(offscreenG);

            drawZooms(offscreenG);

            g.drawImage(offscreenImg, 0, 0, this);
        } catch (java.lang.NullPointerException exc) {
            System.out.print("Drawing error");
        }

        offscreenG.dispose();
        System.gc();

        // Each paint requests the next one at once, so frames are drawn beyond the timer's rate.
        repaint();
    }

    /**
     * We want to vanish the border effect when painting: just override the update
     * @param g
     */
    @Override
    public void update(Graphics g) {
        // The background is not cleared first, because the offscreen image covers the whole panel.
        paint(g);
    }

    /**
     * We draw the current street name
     * @param g
     */
    protected void drawCurrentStreetName(Graphics2D g) {
        // This is the translucent bar along the bottom, 25 px high.
        g.setColor(new Color(20, 20, 20, 160)); // bordo
        g.fillRect(0, this.size().height - 27, this.size().width, 25);
                
        g.setFont(FontProvider.tuffy);
        
        String message = "";
        
        String streetName = positionSource.getStreetName();
        String adminName = positionSource.getAdministrativeName();

        
        String viewName;
        
        // An empty name means DataCorrector found no street or could not read its reply. "--"
        // still counts as a street.
        if(streetName.equals("")) {
            viewName = "Please report this: the map will be updated ASAP";
            message = "No streets found";
        }
        else {
            viewName = streetName;
            
            if(!adminName.isEmpty()) viewName += " ("+adminName+")";
            
            // The pending message only appears when a street is known.
            if(!ready) message = "Path calculation pending...";            
        }
        
        if(!message.equals("")) {
            // The top bar reuses the translucent colour set for the bottom bar.
            g.fillRect(0, 2,this.size().width, 25);
            g.setColor(Color.white);
            // The text is centred but starts at least 3 px from the left edge. For example, width
            // 640 and text width 200 give x 220.
            g.drawString(message, Math.max(3, (getWidth() - getFontMetrics(FontProvider.tuffy).stringWidth(message)) / 2), 21);
        }
        
        g.setColor(Color.white);
        // The baseline is 8 px above the bottom, inside the bar that starts 27 px up.
        g.drawString(viewName, Math.max(3, (getWidth() - getFontMetrics(FontProvider.tuffy).stringWidth(viewName)) / 2), this.size().height - 8);
    }

    /**
     * For the DrawingCache, is not used yet
     * @param g 
     */
    protected void drawLoadingScreen(Graphics2D g) {
        // perc is always 0, so the text always shows 0 %.
        int perc = 0;
        g.setColor(Color.BLACK);
        String loadString = "Please wait: loading (" + perc + " %)";
        g.drawString(loadString, Math.max(3, (getWidth() - getFontMetrics(FontProvider.tuffy).stringWidth(loadString)) / 2),
        this.size().height / 2 - 4);
    }

    /**
     * Draws an arrow representing the direction of the user
     * @param g 
     */
    protected void drawCursor(Graphics2D g) {
        g.setColor(new Color(0, 220, 0));
        // The arrow is two triangles tipped at screenCenter, 15 px to each side and 40 px deep
        // with a notch at 30 px. The light half is on the left and the dark half on the right.
        g.fillPolygon(new int[]{(int) screenCenter.getX(), (int) screenCenter.getX(), (int) screenCenter.getX() - 15},
                new int[]{(int) screenCenter.getY(), (int) screenCenter.getY() + 30, (int) screenCenter.getY() + 40}, 3);

        g.setColor(new Color(0, 110, 0));
        g.fillPolygon(new int[]{(int) screenCenter.getX(), (int) screenCenter.getX(), (int) screenCenter.getX() + 15},
                new int[]{(int) screenCenter.getY(), (int) screenCenter.getY() + 30, (int) screenCenter.getY() + 40}, 3);

        // The black outline traces the same four points around both halves.
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1.f));
        g.drawPolygon(new int[]{(int) screenCenter.getX(), (int) screenCenter.getX() + 15, (int) screenCenter.getX(),
                    (int) screenCenter.getX() - 15},
                new int[]{(int) screenCenter.getY(), (int) screenCenter.getY() + 40, (int) screenCenter.getY() + 30,
                    (int) screenCenter.getY() + 40}, 4);
    }

    /**
     * Draws a square to show the + & - zoom function
     * @param g 
     */
    protected void drawZooms(Graphics2D g) {
        g.setStroke(new BasicStroke(1.f));
        g.setColor(Color.black);
        g.draw(zoomInBtn);
        g.draw(zoomOutBtn);
        // The horizontal bar is 40x4, centred in the 50x50 box (5..45, 23..27). Only zoom-in gets
        // the vertical bar, so the other box shows a minus.
        g.fillRect((int)zoomInBtn.getX()+5,(int)zoomInBtn.getY()+23,40,4);
        g.fillRect((int)zoomInBtn.getX()+23,(int)zoomInBtn.getY()+5,4,40);
        g.fillRect((int)zoomOutBtn.getX()+5,(int)zoomOutBtn.getY()+23,40,4);
    }

    /**
     * Zooms in
     */
    public void zoomIn() {
        // The same zoom value goes to both axes, so the scale stays uniform.
        float zoom = zoomer.zoomIn();

        system.setXScale(zoom);
        system.setYScale(zoom);
    }
    
    /**
     * Zooms out
     */
    public void zoomOut() {
        float zoom = zoomer.zoomOut();

        system.setXScale(zoom);
        system.setYScale(zoom);
    }

    /**
     * Common event action observer
     * @param arg0 
     */
    @Override
    public void actionPerformed(ActionEvent arg0) {
        // These are the timer ticks from MainWindow.
        repaint();
    }

    @Override
    public void componentResized(ComponentEvent ce) {
        // The listener is registered before system is created, so a resize event can arrive while
        // system is still null.
        if (system == null) {
            return;
        } // Yes, this may happen for the first JVM sequences

        // The width uses integer division. A 640x400 panel gives (320, 250), the same centre used
        // at construction.
        screenCenter = new Point2D.Float(getWidth() / 2, 0.625f * getHeight());

        system.setXScreenPos((float) screenCenter.getX());
        system.setYScreenPos((float) screenCenter.getY());

        // update the buttons coordinates
        zoomInBtn = new Rectangle(10, 37, 50, 50);
        // This keeps the zoom-out button 87 px above the bottom edge. For example, height 400
        // gives y 313.
        zoomOutBtn = new Rectangle(10, getHeight() - 87, 50, 50);
    }

    @Override
    public void componentMoved(ComponentEvent ce) {
    }

    @Override
    public void componentShown(ComponentEvent ce) {
    }

    @Override
    public void componentHidden(ComponentEvent ce) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent mwe) {
        // A negative rotation zooms out and a positive one zooms in, one step per notch.
        int delta = mwe.getWheelRotation();
        
        /* Little complicated, but works */
        if (delta < 0) {
            for(int i=0; i < -delta; i++) zoomOut();
        } else {
            for(int i=0; i < delta; i++) zoomIn();
        }
    }

    @Override
    public void mouseClicked(MouseEvent me) {        
        // Both buttons are tested, so a click inside both would zoom in and then out.
        if (zoomInBtn.contains(me.getPoint())) {
            zoomIn();
        }
        if (zoomOutBtn.contains(me.getPoint())) {
            zoomOut();
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Keeps track of the shortestpath
     */
    @Override
    public void run() {
        // The route is polled every 20 ms using the geoPosition last written by paint().
        while(true) {
            // stopRouting and newShortestPath wait for this step, so the route can't be dropped
            // halfway through it.
            synchronized (this) {
                if(spath != null) {
                    ready = spath.isReady();

                    if(ready) {
                        try {
                            // The highlighted path is rebuilt from the current position and heading.
                            // If that fails, the previous path is kept.
                            path = spath.updatePos((float) geoPosition.getX(), (float) geoPosition.getY(), positionSource.getRotation());
                        } catch (Exception ex) {
                            Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
                        }

                        // On arrival updatePos has returned null, so the path is gone, and the route
                        // is dropped.
                        if (spath.isArrived()) {
                            spath = null;
                        }

                    }
                }
                else ready = true;
            }

            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(Renderer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
}
