/*
 * Lets the user pick a destination street by typing part of its name. Each edit of the search
 * field reruns the database lookup and refills the list. Because found and the list share indexes,
 * the selected row maps straight back to its match. OK turns that match's X and Y into destPoint
 * and closes the dialog. Cancel or the window's close box leave destPoint null, and the caller
 * reads the result through getDestPoint.
 */
package destWindow;

import dbManager.Database;
import dbManager.JSONData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog where the user chooses the destination: a street of the map, found by part of its
 * name. getDestPoint() gives a point on its road, or null when nothing was chosen.
 */
public class NewDestinationWindow extends JDialog implements ActionListener, DocumentListener {

    protected Database db;
    protected JTextField searchField;
    protected JList<String> streetList;
    protected JButton okBtn, cancelBtn;
    /**
     * The matches of the latest search, in the same order as the list's rows.
     */
    protected JSONData[] found;
    protected Point2D destPoint;

    public NewDestinationWindow(Database db) {
        this.db = db;
        destPoint = null;
        setTitle("New destination");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        searchField = new JTextField();
        searchField.getDocument().addDocumentListener(this);
        streetList = new JList<>();
        okBtn = new JButton("OK");
        okBtn.addActionListener(this);
        cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(this);

        JPanel search = new JPanel(new BorderLayout(5, 5));
        search.add(new JLabel("Street:"), BorderLayout.WEST);
        search.add(searchField, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(okBtn);
        buttons.add(cancelBtn);
        getContentPane().add(search, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(streetList), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        // The first search runs on empty text, which every named street contains, so the list is
        // already full before any typing.
        search();
        setSize(360, 300);
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * The chosen destination in map coordinates, or null
     */
    public Point2D getDestPoint() {
        return destPoint;
    }

    /**
     * Lists the streets whose name holds the typed text
     */
    protected void search() {
        found = db.findStreets(searchField.getText()).getArray();
        String[] names = new String[found.length];
        for (int i = 0; i < found.length; i++) {
            // getString gives null for a missing town, which leaves the name without a suffix; for
            // example "Harbour Road (Riverton)" gets one only when the town is present.
            String town = found[i].getString("administrativeName");
            names[i] = found[i].getString("name") + (town == null ? "" : " (" + town + ")");
        }
        streetList.setListData(names);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == okBtn) {
            int chosen = streetList.getSelectedIndex();
            // With no row selected, the dialog warns and stays open instead of closing without a
            // destination.
            if (chosen < 0) {
                JOptionPane.showMessageDialog(this, "Please choose a street from the list.",
                        "No street chosen", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // X and Y are the midpoint of the middle piece of the street's first road, as
            // findStreets computes them.
            destPoint = new Point2D.Float(found[chosen].getFloat("X"), found[chosen].getFloat("Y"));
        }
        // Cancel reaches this line directly, so destPoint stays null.
        dispose();
    }

    @Override
    public void insertUpdate(DocumentEvent de) {
        search();
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        search();
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        // Attribute changes do not change the text, but searching anyway keeps the list in step
        // with the field.
        search();
    }
}
