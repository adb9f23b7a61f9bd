/*
 * Shows a small Swing window for watching memory. The "GC" button requests garbage collection and
 * appends the used and total heap in KiB. The "Objekte" button appends, for each class, how many
 * weak references MemoryObserver still holds. The "Finalization" button runs pending finalizers.
 * Text is printed to standard output and is also appended to the text area on the event dispatch
 * thread.
 */
package DE.gardetro.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class MemoryDialog extends JDialog {
    public MemoryDialog() {
        // The dialog has no owner frame.
        super( (Frame) null, "Memory");
        try {
            // The component fields are already set up at this point, because field initializers
            // run after super(...) and before the rest of the constructor; errors from jbInit are
            // only printed.
            jbInit();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        mo = MemoryObserver.getInstance();
    }

    public void jbInit() {
        this.getContentPane().setLayout(borderLayout1);
        textArea.setRows(15);
        textArea.setDoubleBuffered(true);
        textArea.setEditable(false);
        jButton1.setText("Objekte");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                displayObjects();
            }
        });
        jButton4.setText("Finalization");
        jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Runtime.getRuntime().runFinalization();
            }
        });
        jButton5.setText("GC");
        jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                displayMemory();
            }
        });
        jPanel1.setLayout(gridLayout1);
        gridLayout1.setColumns(5);
        this.getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);
        jPanel1.add(jButton5, null);
        jPanel1.add(jButton4, null);
        jPanel1.add(jButton1, null);
        this.getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);
        jScrollPane1.getViewport().add(textArea, null);
        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the dialog near the bottom-right corner; on a 1920x1080 screen it opens at (1400,
        // 680).
        this.setLocation(sd.width - 520, sd.height - 400);
    }

    /**
     * Diesen Text ans Text anhaengen.
     */
    public void append(final String txt) {
        // append may be called from any thread; only the text area update is passed to the event
        // thread.
        System.out.println(txt);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Each entry gets a leading line break, so the first entry appears below an empty
                // first line.
                textArea.append("\n" + txt);
            }
        });
    }

    /**
     * Diesen Text setzen.
     */
    public void setText(final String txt) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.setText(txt);
            }
        });
    }

    /**
     * Diesen Dialog anzeigen.
     */
    public void open() {
        // pack sizes the window to its preferred size, which is set by the 15-row text area.
        this.pack();
        this.show();
    }

    void displayMemory() {
        // Garbage collection is only requested, twice, before the free and total heap are read.
        System.gc();
        System.gc();
        long frei = Runtime.getRuntime().freeMemory() / 1024;
        long total = Runtime.getRuntime().totalMemory() / 1024;
        // Used memory is total minus free, in KiB; total 65536 and free 20000 show "Belegter
        // Speicher: 45536 von 65536".
        append("Belegter Speicher: " + (total - frei) + " von " + total);
    }

    void displayObjects() {
        // getHashtable first drops the references already enqueued, so collected objects that have
        // been reported no longer count.
        Hashtable hash = MemoryObserver.getInstance().getHashtable();
        append("Anzahl der Objekte (" + hash.size() + " Klassen)");
        for (Iterator it = hash.keySet().iterator(); it.hasNext(); ) {
            String classname = (String) it.next();
            HashSet set = (HashSet) hash.get(classname);
            // The count is the number of references still in the set, which can include references
            // that have been cleared but not yet enqueued.
            append(classname + "   " + set.size());
        }
    }

    BorderLayout borderLayout1 = new BorderLayout();
    JScrollPane jScrollPane1 = new JScrollPane();
    JTextArea textArea = new JTextArea();
    JPanel jPanel1 = new JPanel();
    JButton jButton1 = new JButton();
    JButton jButton4 = new JButton();
    JButton jButton5 = new JButton();
    GridLayout gridLayout1 = new GridLayout();
    MemoryObserver mo;

    /**
     * Revision Constant
     */
    public final static String RCS_REVISION = "$Revision: 260272 $";
}
