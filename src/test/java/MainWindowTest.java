/*
 * Starts a single MainWindow for all the tests, after writing a position "-2626 4133 0" into the
 * file named by the JNAV_GPS_FILE environment variable. One test checks the window's title, icon,
 * three menus and first content component. The other clicks each ? menu item in turn. For each, it
 * waits for a showing modal dialog, checks its text for a telltale word, and then closes the
 * dialog by its button.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window as Main starts it, with the sample map and the GPS stand-in
 */
public class MainWindowTest {

    static MainWindow window;

    @BeforeClass
    public static void start() throws Exception {
        // The position file must exist before the window starts reading it; its path comes from
        // the environment, so JNAV_GPS_FILE must be set.
        Files.writeString(Paths.get(System.getenv("JNAV_GPS_FILE")), "-2626 4133 0");
        window = new MainWindow();
    }

    @Test
    public void startOpensTheTitledWindowWithItsIconMenusAndMap() {
        assertEquals("jNav 1.1 -- © 2012 NavSoft (www.navsoft.example)", window.getTitle());
        assertNotNull(window.getIconImage());
        assertEquals("File", window.getJMenuBar().getMenu(0).getText());
        assertEquals("Navigation", window.getJMenuBar().getMenu(1).getText());
        assertEquals("?", window.getJMenuBar().getMenu(2).getText());
        // The renderer must be the content pane's first component.
        assertSame(window.render, window.getContentPane().getComponent(0));
    }

    @Test
    public void helpMenuDialogsShowTheirTextAndCloseByTheirButton() throws Exception {
        JMenuItem[] items = {window.aboutMI, window.helpMI, window.historyMI};
        String[] texts = {"jNav 1.1", "wheel", "1.1"};
        for (int i = 0; i < items.length; i++) {
            // Clicked through invokeLater, because showing a modal dialog blocks the event thread
            // until it closes, and invokeAndWait would never return.
            SwingUtilities.invokeLater(items[i]::doClick);
            JDialog dialog = null;
            // Polls about 5 seconds for any JDialog that is showing.
            for (int t = 0; t < 500 && dialog == null; t++) {
                Thread.sleep(10);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) dialog = (JDialog) w;
                }
            }
            assertNotNull(dialog);
            assertTrue(dialog.isModal());
            assertTrue(((JTextArea) find(dialog, JTextArea.class)).getText().contains(texts[i]));
            // invokeAndWait returns only after the button's dispose has run, so the dialog is
            // already hidden for the next assertion.
            SwingUtilities.invokeAndWait(((JButton) find(dialog, JButton.class))::doClick);
            assertFalse(dialog.isShowing());
        }
    }

    static Component find(Container container, Class<?> type) {
        for (Component c : container.getComponents()) {
            // Matches the exact class, not subclasses, searching depth first; the first match
            // found wins.
            if (c.getClass() == type) return c;
            Component inner = c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
