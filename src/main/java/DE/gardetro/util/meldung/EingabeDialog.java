/*
 * A message dialog whose extra panel holds a single text field prefilled with the processor's
 * default input. EingabeProzessor reads the typed text through getEingabeText when OK is pressed.
 */
package DE.gardetro.util.meldung;

import com.klg.jclass.field.JCTextField;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Ein Dialog mit der Möglichkeit, in einem Eingabefeld etwas einzugeben.
 */
public class EingabeDialog extends MeldungDialog
{
   public EingabeDialog(EingabeProzessor prozessor)
   {
      super(prozessor);
   }

   public EingabeDialog(EingabeProzessor prozessor, Dialog parentDialog)
   {
      super(prozessor, parentDialog);
   }

   public EingabeDialog(EingabeProzessor prozessor, Frame parentFrame)
   {
      super(prozessor, parentFrame);
   }

   public String getEingabeText()
   {
      // eingabeTextField is created only in createZusatzPanel, so this throws NullPointerException
      // if that panel has not been built yet.
      return eingabeTextField.getText();
   }

   /**
    * Overridden with an empty body, so this dialog sets no focus of its own.
    */
   protected void setzeFocus()
   {
   }

   protected JPanel createZusatzPanel(MeldungProzessor prozessor)
   {
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(1,1));
      eingabeTextField = new JCTextField();
      // The cast assumes the processor passed in is an EingabeProzessor, as every constructor of
      // this class requires.
      eingabeTextField.setValue(((EingabeProzessor)prozessor)
         .getDefaultEingabe());
      eingabeTextField.setBackground(Color.white);
      panel.add(eingabeTextField);
      return panel;
   }

   /**
    * Zur Darstellung der Eingabe benutztes <code>JCTextField</code>.
    */
   JCTextField eingabeTextField;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
