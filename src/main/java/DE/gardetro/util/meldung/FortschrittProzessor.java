package DE.gardetro.util.meldung;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * Prozessor für Fortschrittsmeldungen.
 */
public class FortschrittProzessor extends MeldungProzessor
                                  implements FortschrittListener
{
   /**
    * Ein Objekt, das Fortschrittsmeldungen liefert.
    */
   private Fortschreitend worker;


   /**
    * Erzeugt einen neuen <code>FortschrittProzessor</code>.
    * Der <code>FortschrittProzessor</code> registriert sich nach dem
    * Erzeugen selbst bei <code>worker</code> als
    * <code>FortschrittListener</code>.
    * @param worker Arbeitsobjekt, das Fortschrittsmeldungen produziert.
    * @param meldung eingebundenes <code>FortschrittMeldung</code>-Objekt.
    * @see #createMeldungDialog()
    */
   public FortschrittProzessor(Fortschreitend worker,
                               FortschrittMeldung meldung)
   {
      // The worker is set and checked before registering, so a null worker is rejected before
      // addFortschrittListener is called.
      super(meldung);
      setWorker(worker);
      // Events may arrive from the worker's thread from this point on, even before any dialog
      // exists.
      worker.addFortschrittListener(this);
   }

   public void createMeldungDialog()
   {
      FortschrittMeldung meldung = (FortschrittMeldung)getMeldung();
      // If minimum equals maximum, the dialog shows the counter only; otherwise it also shows a
      // progress bar.
      if (meldung.getMaximum() == meldung.getMinimum())
         setDialog(new FortschrittDialog(this));
      else
         setDialog(new FortschrittDialogMitZiel(this));
      // If the finish report arrives before the window opens, fertigGemeldet does not dispose the
      // dialog, so it is disposed here once the window has opened.
      getDialog().addWindowListener(new WindowAdapter()
      {
         public void windowOpened(WindowEvent e)
         {
            setGeoeffnet(true);
            if (isFertig())
               disposeMeldungDialog();
         }
      });
   }

   /**
    * The progress dialog has no owner, so a parent is ignored and the same dialog as without one
    * is built.
    */
   public void createMeldungDialog(Component parentComponent)
   {
      createMeldungDialog();
   }

   public void showMeldungDialog()
   {
      // Clears an earlier abort. If the work has already finished or been aborted, the dialog is
      // not shown at all; an abort after createMeldungDialog has already disposed it.
      boolean abgebrochen = isAbbruch();
      setAbbruch(false);
      if (isFertig() || abgebrochen)
      {
         if (getDialog() != null)
            disposeMeldungDialog();
      }
      else
         super.showMeldungDialog();
   }

   public int getMeldungZaehler()
   {
      return ((FortschrittMeldung)getMeldung()).getZaehler();
   }

   public int getMeldungMinimum()
   {
      return ((FortschrittMeldung)getMeldung()).getMinimum();
   }

   public int getMeldungMaximum()
   {
      return ((FortschrittMeldung)getMeldung()).getMaximum();
   }

   /**
    * Any button only asks the worker to abort. The dialog stays open until the worker reports the
    * abort or the finish.
    */
   public void actionPerformed(ActionEvent e)
   {
      if (worker != null)
         worker.abbruchGewuenscht();
   }

   public void fortschrittGemeldet(FortschrittEvent e)
   {
      FortschrittMeldung meldung = (FortschrittMeldung)getMeldung();
      // A nonzero increment is added and a zero increment takes the absolute counter. With a
      // counter of 10, increment 5 gives 15; with increment 0 and zaehler 42, the counter becomes
      // 42.
      if (e.getIncrement() != 0)
      meldung.setZaehler(meldung.getZaehler()+e.getIncrement());
      else
         meldung.setZaehler(e.getZaehler());
      
      Runnable runnable = new Runnable()
         {
            public void run()
            {
               updateDialog();
            }
         };
      // The counter is changed on the calling thread, while the dialog is refreshed later on the
      // event dispatch thread.
      SwingUtilities.invokeLater(runnable);
   }

   public void fertigGemeldet(FortschrittEvent e)
   {
      Runnable runnable = new Runnable()
         {
            public void run()
            {
               setFertig(true);
               // If the window has not opened yet, the window listener set up in
               // createMeldungDialog disposes it instead.
               if (isGeoeffnet())
                  disposeMeldungDialog();
            }
         };
      // The flag is set and the dialog disposed on the event dispatch thread, like the window
      // listener.
      SwingUtilities.invokeLater(runnable);
   }

   public void abbruchGemeldet(FortschrittEvent e)
   {
      setAbbruch(true);
      // An abort disposes the dialog whether or not it has opened. Before createMeldungDialog
      // there is none yet; showMeldungDialog then skips the dialog.
      if (getDialog() != null)
         disposeMeldungDialog();
   }

   /**
    * The dialog is a FortschrittDialog, which is what createMeldungDialog always creates. Events
    * from before the dialog exists or after it was disposed only change the counter.
    */
   protected void updateDialog()
   {
      if (getDialog() != null)
         ((FortschrittDialog)getDialog()).update();
   }

   public void setWorker(Fortschreitend worker)
   {
      // The error message is taken from the configuration.
      if (worker == null)
         throw new IllegalArgumentException(
                      getKonfig().getParam("Fehler.WorkerNull"));

      this.worker = worker;
   }

   public Fortschreitend getWorker()
   {
      return worker;
   }

   /**
    * Wird per {@link #abbruchGemeldet(FortschrittEvent e)} gesetzt und
    * von {@link #showMeldungDialog()} zurückgesetzt.
    */
   public void setAbbruch(boolean b)
   {
      abbruch = b;
   }

   public boolean isAbbruch()
   {
      return abbruch;
   }

   public boolean isFertig()
   {
      return fertig;
   }

   public void setFertig(boolean b)
   {
      fertig = b;
   }

   public boolean isGeoeffnet()
   {
      return geoeffnet;
   }

   public void setGeoeffnet(boolean b)
   {
      geoeffnet = b;
   }

   private volatile boolean abbruch = false;
   private volatile boolean fertig = false;
   private volatile boolean geoeffnet = false;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
