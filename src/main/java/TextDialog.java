/*
 * Builds a dialog that shows a read-only, word-wrapped text in a scroll pane, with a Close button
 * beneath it. The dialog listens to its own button and disposes itself on any click, so subclasses
 * only pass a title and a text.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog that shows a text and is closed by its button; the ? menu's dialogs are made of it
 */
public class TextDialog extends JDialog implements ActionListener {

    public TextDialog(Frame parent, boolean modal, String title, String text) {
        super(parent, title, modal);
        JTextArea area = new JTextArea(text);
        area.setEditable(false);
        // Word wrapping lets long paragraphs fit the fixed width without hand-placed line breaks.
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener(this);
        JPanel buttons = new JPanel();
        buttons.add(closeBtn);
        // The scroll pane makes text taller than the fixed 420 by 300 window readable.
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(420, 300);
        // Centres the dialog over its parent, or on the screen when the parent is null.
        setLocationRelativeTo(parent);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        // Close is the only registered source, so every action closes the dialog.
        dispose();
    }
}
