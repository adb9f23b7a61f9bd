/*
 * Drives an input dialog for an EingabeMeldung. The constructor copies the message's default text.
 * createMeldungDialog builds an EingabeDialog with or without an owner window. actionPerformed
 * sets the typed text as the result for the OK command, or null for any other command, and then
 * disposes the dialog.
 */
package DE.gardetro.util.meldung;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Prozessor zur Darstellung eines <code>EingabeDialog</code>.
 * Bei OK wird der eingegebene Text als Ergebnis gesetzt, sonst
 * <code>null</code>.
 */
public class EingabeProzessor extends MeldungProzessor
{
   protected EingabeProzessor(EingabeMeldung meldung)
   {
      super(meldung);
      // EingabeMeldung.getEingabeText never returns null, so the default becomes "" when the
      // message has none.
      setDefaultEingabe(meldung.getEingabeText());
      setResult(null);
   }

   public void createMeldungDialog()
   {
      setDialog(new EingabeDialog(this));
   }

   public void createMeldungDialog(Component parentComponent)
   {
      // Only a Dialog or a Frame can own the dialog. Any other component, including null, yields a
      // dialog without an owner.
      if (parentComponent instanceof Dialog)
         setDialog(new EingabeDialog(this, (Dialog)parentComponent));
      else if (parentComponent instanceof Frame)
         setDialog(new EingabeDialog(this, (Frame)parentComponent));
      else
         setDialog(new EingabeDialog(this));
   }

   public void actionPerformed(ActionEvent e)
   {
      // Only the exact command "OK" takes the text, and any other command sets null. A null action
      // command throws here.
      if (e.getActionCommand().equals("OK"))
         setResult(((EingabeDialog)getDialog()).getEingabeText());
      else
         setResult(null);

      // Disposal comes after setResult, so the text is read while the dialog still exists.
      disposeMeldungDialog();
   }

   protected void setDefaultEingabe(String defaultEingabe)
   {
      this.defaultEingabe = defaultEingabe;
   }

   /**
    * Gibt den Standardwert für das Eingabefeld zurück.
    *
    * @return Standard-Eingabe-Text
    */
   protected String getDefaultEingabe()
   {
      return defaultEingabe;
   }

   private String defaultEingabe;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
