/*
 * Builds a small info dialog over the given frame. Its title, labels and button text all come from
 * the GUIRes configuration. The constructor lays out the application name at the top, the
 * description in the centre and an OK button at the bottom. It then sizes the dialog to fit; it
 * never shows it, so the caller makes it visible. Pressing OK disposes the dialog.
 */
package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Info-Dialog des PropertyEditors: Name der Anwendung und Info-Text aus GUIRes.
 */
public class GUIPropertyEditor_Infodialog extends JDialog {

    public static final String RCS_REVISION = "$Revision$";

    public GUIPropertyEditor_Infodialog(Frame parent) {
        super(parent);
        Konfig konfig = KonfigFactory.getKonfig("DE.gardetro.util.propertyeditor.GUIRes");
        setTitle(konfig.getParam("Info.Text"));

        JLabel applikation = new JLabel(konfig.getParam("Applikation.Text"), SwingConstants.CENTER);
        JLabel text = new JLabel(konfig.getParam("Info.Beschreibung.Text"), SwingConstants.CENTER);
        // okButton is created by its field initializer before this constructor body runs, so it
        // can be configured here.
        okButton.setText(konfig.getParam("Info.OK.Text"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(applikation, BorderLayout.NORTH);
        panel.add(text, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        panel.add(buttons, BorderLayout.SOUTH);
        setContentPane(panel);
        // As the default button, OK is also triggered by Enter, which disposes the dialog.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        // pack runs after the content pane is set, so the fixed size fits the configured texts.
        pack();
    }

    JButton okButton = new JButton();
}
