/*
 * A message dialog whose extra panel shows the message's further texts in a scrollable JList of
 * 300 by 200 pixels. The entries come from the ListeProzessor that every constructor requires.
 */
package DE.gardetro.util.meldung;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Ein Dialog, um eine Liste darzustellen.
 */
public class ListeDialog extends MeldungDialog
{
   public ListeDialog(ListeProzessor prozessor)
   {
      super(prozessor);
   }

   public ListeDialog(ListeProzessor prozessor, Dialog parentDialog)
   {
      super(prozessor, parentDialog);
   }

   public ListeDialog(ListeProzessor prozessor, Frame parentFrame)
   {
      super(prozessor, parentFrame);
   }

   protected JPanel createZusatzPanel(MeldungProzessor prozessor)
   {
      JPanel panel = new JPanel();

      panel.setLayout(new GridLayout(1, 1));
      scrollPane = new JScrollPane();
      scrollPane.setHorizontalScrollBarPolicy(
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      list = new JList();

      // The entries are read through getProzessor, not through the parameter, and copied into a
      // new Vector. A null list throws NullPointerException here.
      list.setListData(new Vector(
                              ((ListeProzessor)getProzessor()).getMeldungListe()));
      scrollPane.getViewport().add(list, null);
      // The fixed preferred and maximum sizes stop the dialog from growing with a long list.
      // Scroll bars appear instead, and the horizontal one only when needed.
      scrollPane.setMaximumSize(new Dimension(300, 200));
      scrollPane.setPreferredSize(new Dimension(300, 200));
      panel.add(scrollPane);
      return panel;
   }

   private JScrollPane scrollPane;
   private JList list;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
