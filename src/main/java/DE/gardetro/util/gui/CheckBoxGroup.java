package DE.gardetro.util.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;

/**
 * Gruppe von Checkboxes, die sich in Bezug auf Mindest/Maximal-Selektion
 * zueinander verhalten.
 *
 */
public class CheckBoxGroup
{
	private List jcheckboxs = new ArrayList();
	private int min;
	private int max;
	
	/**
	 * Erzeugt eine Gruppe von Checkboxes, bei der mindestens eine Checkbox
	 * angewaehlt sein muss.
	 */
    public CheckBoxGroup()
    {
        this(1);
    }

	/**
	 * Erzeugt eine Gruppe von Checkboxes, bei der nicht unterhalb des
	 * Minimums selektiert werden kann.
	 */
    public CheckBoxGroup(int min)
    {
        // Integer.MAX_VALUE leaves the selection without an upper limit.
        this(min, Integer.MAX_VALUE);
    }

	/**
	 * Erzeugt eine Gruppe von Checkboxes, bei der nicht unterhalb des
	 * Minimums und nicht ueber dem Maximum selektiert werden kann.
	 */
    public CheckBoxGroup(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

	/**
	 * Fuegt neue Checkbox zur Gruppe hinzu.
	 */
    public void add(JCheckBox checkbox)
    {
        jcheckboxs.add(checkbox);
        checkbox.addActionListener(getJObserver());
    }

	/**
	 * Zaehlt die selektierten Checkboxen.
	 */
    public int countSelected()
    {
        int selected = 0;
        for (Iterator it = jcheckboxs.iterator(); it.hasNext(); )
            if (((JCheckBox) it.next()).isSelected())
                selected++;
        return selected;
    }

	/**
	 * Selektiert alle Checkboxen neu.
	 */
    public void selectAll()
    {
        // setSelected fires no ActionEvent, so this bypasses the minimum and maximum check.
        for (Iterator it = jcheckboxs.iterator(); it.hasNext(); )
            ((JCheckBox) it.next()).setSelected(true);
    }

	/** Listener, der Mindest- und Maximalselektion durchsetzt. */
	private ActionListener jObserver;
    private ActionListener getJObserver()
    {
        if (jObserver != null)
            return jObserver;
        
		// One listener is shared by all boxes and created on the first add.
		jObserver = new ActionListener() {
			public void actionPerformed(ActionEvent e)
            {
				JCheckBox c = (JCheckBox) e.getSource();
				// This runs after the click has toggled the box, so the count already includes it,
				// and the clicked box is reverted. E.g. with min 1 and one box checked, unchecking
				// gives 0, so it is checked again.
				int selected = countSelected();
				if (selected < min)
					c.setSelected(true);
				else
				if (selected > max)
					c.setSelected(false);
			}
		};
		return jObserver;
    }

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
