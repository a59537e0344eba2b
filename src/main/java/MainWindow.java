/*
 * Builds the application frame: menus, a Database opened from map.ssd, and a Renderer panel
 * repainted by a Swing timer. The frame is the only listener of its menu items. A chosen
 * destination becomes a ShortestPath handed to the renderer; cancel clears it, and exit ends the
 * JVM.
 */
import dbManager.Database;

import destWindow.NewDestinationWindow;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import shortPath.ShortestPath;

/**
 * The main window of the application; it is responsible of some menus, the renderer
 * and the shortestpath calculation. It's also the listener of all the menu
 */
public class MainWindow extends JFrame implements ActionListener {

    JMenuBar menu;
    JMenu fileMenu, navigationMenu, helpMenu;
    JMenuItem exitMI, newDestMI, cancelNavMI;
    JMenuItem aboutMI, updateMI, helpMI, historyMI;
    Renderer render;
    Database db;
    ShortestPath spath;

    
    public MainWindow() {
        try {
            // The icon is read from a resource beside this class; a read failure is only logged
            // and the window opens without it.
            setIconImage(ImageIO.read(getClass().getResourceAsStream("gnav.gif")));
        } catch (IOException ex) {
            Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
        setBounds(0, 0, 640, 400);
        setMinimumSize(new Dimension(320, 300));
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("jNav 1.1 -- © 2012 NavSoft (www.navsoft.example)");
        // Done before any menu or panel is created, so those components are built with the chosen
        // look and feel.
        lookAndFeel();


        // the menu is highly complicated
        menu = new JMenuBar();

        fileMenu = new JMenu("File");
        fileMenu.setMnemonic(KeyEvent.VK_F);
        exitMI = new JMenuItem("Exit");
        exitMI.addActionListener(this);
        fileMenu.add(exitMI);

        navigationMenu = new JMenu("Navigation");
        navigationMenu.setMnemonic(KeyEvent.VK_N);
        newDestMI = new JMenuItem("New destination...");
        newDestMI.setMnemonic(KeyEvent.VK_D);
        newDestMI.addActionListener(this);
        navigationMenu.add(newDestMI);
        cancelNavMI = new JMenuItem("Cancel navigation");
        cancelNavMI.setMnemonic(KeyEvent.VK_C);
        cancelNavMI.addActionListener(this);
        navigationMenu.add(cancelNavMI);

        helpMenu = new JMenu("?");
        helpMenu.setMnemonic('?');
        updateMI = new JMenuItem("Update...");
        updateMI.setMnemonic(KeyEvent.VK_U);
        updateMI.addActionListener(this);
        aboutMI = new JMenuItem("About...");
        aboutMI.setMnemonic(KeyEvent.VK_A);
        aboutMI.addActionListener(this);
        helpMI = new JMenuItem("Help...");
        helpMI.setMnemonic(KeyEvent.VK_H);
        helpMI.addActionListener(this);
        historyMI = new JMenuItem("History...");
        historyMI.setMnemonic(KeyEvent.VK_S);
        historyMI.addActionListener(this);

        helpMenu.add(updateMI);
        helpMenu.add(helpMI);
        helpMenu.addSeparator();

        helpMenu.add(aboutMI);
        helpMenu.add(historyMI);

        menu.add(fileMenu);
        menu.add(navigationMenu);
        menu.add(helpMenu);
        setJMenuBar(menu);

        // let's see if the map exists
        if (!new File("map.ssd").exists()) {
            // map.ssd is looked up relative to the working directory; when absent, the error
            // dialog is shown and closeApplication ends the JVM, so the Database below is never
            // opened on a missing file.
            JOptionPane.showMessageDialog(null,
                    "No map.ssd file found.\nPlease go to www.navsoft.example and download the appropriated one.",
                    "Map not found",
                    JOptionPane.ERROR_MESSAGE);
            closeApplication();
        }

        // One Database serves the renderer's drawing cache and position corrector, each
        // destination dialog and each ShortestPath.
        db = new Database("map.ssd");
        render = new Renderer(db);
        spath = null;

        getContentPane().add(render);

        // Renderer's actionPerformed only calls repaint, so this timer asks for a repaint every 16
        // ms, about 62 times a second.
        new Timer(16, render).start(); // 60 FPS
    }

    /**
     * When the window is closed the program has to close
     */
    protected void closeApplication() {
        // System.exit is needed because the position corrector and renderer threads loop forever
        // and would otherwise keep the process alive after the window is gone.
        setVisible(false);
        dispose();
        System.exit(0);
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Menu items are matched by identity against the event source, one test per item.
        if (arg0.getSource() == exitMI) closeApplication();
        
        if (arg0.getSource() == newDestMI) {
            // Being modal, the dialog blocks setVisible until it closes, so getDestPoint is read
            // after the user's choice; a null point means nothing was picked.
            NewDestinationWindow dwin = new NewDestinationWindow(db);
            dwin.setModal(true);
            dwin.setVisible(true);
            Point2D ptd = dwin.getDestPoint();
            
            // if something has been chosen...
            if (ptd != null) {
                // Each destination gets a fresh ShortestPath over the renderer cache's graph;
                // newShortestPath clears any earlier route and drawn path under the renderer lock
                // before storing it.
                spath = new ShortestPath(db, render.getRoutableMap());
                spath.setDest((float) ptd.getX(), (float) ptd.getY());
                render.newShortestPath(spath); // tell the renderer
            }
        }
        
        // The route and its drawn path are cleared. The renderer thread then reports ready again.
        if (arg0.getSource() == cancelNavMI) render.stopRouting();
        
        if(arg0.getSource() == aboutMI) new About(this, true).setVisible(true);
        
        if(arg0.getSource() == helpMI) new Help(this, true).setVisible(true);
        
        if(arg0.getSource() == historyMI) new History(this, true).setVisible(true);
        
        if(arg0.getSource() == updateMI) {
            try {
                // Opens the update site in the default browser; an IOException is only logged.
                Desktop.getDesktop().browse(URI.create("http://www.navsoft.example"));
            } catch (IOException ex) {
                Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Sets the look and feel
     */
    protected void lookAndFeel() {
        try {
            // Applies the first installed look and feel named Nimbus; when none is installed the
            // default one stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    return;
                }
            }
        } catch (ClassNotFoundException ex) {
            // Any failure to switch is logged and the previous look and feel remains.
            Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(NewDestinationWindow.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
