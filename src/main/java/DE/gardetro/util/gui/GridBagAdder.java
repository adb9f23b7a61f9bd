/*
 * Adds components to a GridBagLayout container through one static GridBagConstraints that every
 * call overwrites. Each call therefore sets every constraint field it uses, and adding the
 * component stores a copy of the constraints taken by the layout.
 */
package DE.gardetro.util.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GridBagAdder 
{
	     static GridBagConstraints cons= new GridBagConstraints();

		 public static void add(Container cont
			 ,Component comp
			 ,int gridX
			 ,int gridY
			 ,int gridWidth
			 ,int gridHeight
			 ,int weightX
			 ,int weightY
			 ,int fill
			 ,int anchor
		)
     {
		cons.gridx=gridX;
		cons.gridy=gridY;
		cons.gridwidth=gridWidth;
		cons.gridheight=gridHeight;
		cons.weightx=weightX;
		cons.weighty=weightY;
		cons.fill=fill;
		cons.anchor=anchor;
		// Insets are reset to zero on every call here, so margins set by an earlier call do not
		// carry over.
		cons.insets=new Insets(0,0,0,0);
		cont.add(comp,cons);
	}
		  

    public static void add(Container cont
		,Component comp
		,int gridX
		,int gridY
		,int gridWidth
		,int gridHeight
		,int weightX
		,int weightY
		,int fill
		,int anchor
		,Insets ins)
	{
           cons.gridx=gridX;
		cons.gridy=gridY;
		cons.gridwidth=gridWidth;
		cons.gridheight=gridHeight;
		cons.weightx=weightX;
		cons.weighty=weightY;
		cons.fill=fill;
		cons.anchor=anchor;
		// The four margins are copied into the shared constraints, so the caller's Insets object
		// is not kept.
		cons.insets.bottom=ins.bottom;
		cons.insets.left=ins.left;
		cons.insets.top=ins.top;
		cons.insets.right=ins.right;
		cont.add(comp,cons);
	}
    /** Revision String */
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
