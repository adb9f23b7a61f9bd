/*
 * A progress dialog that shows the message text above a row with a configured label and the
 * current count. createTextPanel lays these out in a GridBagLayout and keeps the count label, and
 * update rewrites that label from the processor's counter. FortschrittProzessor calls update on
 * the event dispatch thread. Closing the window does nothing, so the dialog goes away only when
 * the processor disposes it.
 */
package DE.gardetro.util.meldung;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Dialog, in dem der Fortschritt einer Tätigkeit dargestellt wird.
 * <p>
 * Interessant an dieser Stelle ist vor allem
 * {@link FortschrittDialog#createTextPanel(String[] message)}.
 * Diese Methode wird gerufen, um die <code>MeldungDialog</code> <code>center</code>
 * zu gestalten.
 */
public class FortschrittDialog extends MeldungDialog
{
   public FortschrittDialog(FortschrittProzessor prozessor)
   {
      super(prozessor);
      // The processor disposes the dialog when the work finishes or is aborted, so the window's
      // close button is ignored.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
   }

   /**
    * Dokumentation siehe {@link MeldungDialog#createTextPanel(String[] message)}.
    */
   protected JPanel createTextPanel(String[] text)
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());

      // Hauptmeldung
      JPanel textPanel = super.createTextPanel(text);
      // Row 0 spans three columns, with 10 pixels below it to separate the message text from the
      // counter row.
      GridBagConstraints gbc =
         new GridBagConstraints(0, 0, 3, 1, 0, 0,
                                GridBagConstraints.CENTER,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(0,0,10,0),
                                0, 0);
      panel.add(textPanel, gbc);

      // Nachrichtentext und Zähler
      JLabel label =
         new JLabel(getKonfig().getParam("Text.AnzahlBearbeitet"),
                    SwingConstants.LEFT);
      // The same constraints object is reused for row 1: one column, left-aligned, no gap below,
      // and 10 pixels to the right of the label.
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets.bottom = 0;
      gbc.insets.right = 10;
      panel.add(label, gbc);

      // The count shown is read when the panel is built. For example, a message started at minimum
      // 0 shows "0".
      int zaehler = ((FortschrittProzessor)getProzessor()).getMeldungZaehler();
      zaehlerLabel =
         new JLabel(zaehler+"", SwingConstants.RIGHT);
      // Column 1 of the same row, with the right inset reset to 0.
      gbc.gridx = 1;
      gbc.insets.right = 0;
      panel.add(zaehlerLabel, gbc);

      return panel;
   }

   protected void update()
   {
      int zaehler = ((FortschrittProzessor)getProzessor()).getMeldungZaehler();
      // Needs createTextPanel to have run first, otherwise zaehlerLabel is null.
      zaehlerLabel.setText(zaehler+"");
   }

   private JLabel zaehlerLabel;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
