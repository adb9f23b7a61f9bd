/*
 * Extends the progress dialog for a known target. It adds a row with the configured total label
 * and the maximum, plus an extra panel with a progress bar that runs from minimum to maximum.
 * update first refreshes the inherited count label and then moves the bar to the same counter.
 * FortschrittProzessor picks this class only when maximum differs from minimum.
 */
package DE.gardetro.util.meldung;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 * Dialog, in dem der Fortschritt einer Tätigkeit dargestellt wird.
 * Es wird ein Fortschrittsbalken angezeigt.
 */
public class FortschrittDialogMitZiel extends FortschrittDialog
{
   public FortschrittDialogMitZiel(FortschrittProzessor prozessor)
   {
      super(prozessor);
   }

   /**
    * Gibt zusätzlich die Anzahl der zu bearbeitenden Einheiten in den Dialog.
    */
   protected JPanel createTextPanel(String[] text)
   {
      // The parent panel already fills rows 0 and 1 of its GridBagLayout, so the total goes into
      // row 2.
      JPanel panel = super.createTextPanel(text);

      JLabel label =
         new JLabel(getKonfig().getParam("Text.AnzahlGesamt"), SwingConstants.LEFT);
      // Column 0 of row 2, left-aligned with 10 pixels to the right, matching the count row above
      // it.
      GridBagConstraints gbc =
         new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(0,0,0,10),
                                0, 0);
      panel.add(label, gbc);

      // Read once when the panel is built, so a later change to the message's maximum shows in
      // neither the label nor the bar.
      int maximum = ((FortschrittProzessor)getProzessor()).getMeldungMaximum();
      label = new JLabel(maximum+"", SwingConstants.RIGHT);
      gbc.gridx = 1;
      gbc.insets.right = 0;
      panel.add(label, gbc);
      return panel;
   }

   protected JPanel createZusatzPanel(MeldungProzessor prozessor)
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(1, 1));
      progressBar = new JProgressBar();
      // Example: with minimum 0, maximum 200 and counter 50, the bar starts a quarter full.
      progressBar.setMinimum(((FortschrittProzessor)prozessor).getMeldungMinimum());
      progressBar.setMaximum(((FortschrittProzessor)prozessor).getMeldungMaximum());
      progressBar.setValue(((FortschrittProzessor)prozessor).getMeldungZaehler());
      panel.add(progressBar);
      return panel;
   }

   protected void update()
   {
      super.update();
      int zaehler =
         ((FortschrittProzessor)getProzessor()).getMeldungZaehler();
      // The bar's model clamps a counter above the maximum to the maximum, while the label above
      // still shows the real count.
      progressBar.setValue(zaehler);
   }

   private JProgressBar progressBar;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
