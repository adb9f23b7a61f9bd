/*
 * Stand-in for JWAM-X's Swing panel (de.jwamx.technology.iafpf.swingpf), a proprietary library
 * that no registry serves: a plain JPanel.
 */
package de.jwamx.technology.iafpf.swingpf;

import javax.swing.JPanel;

public class pfJPanel extends JPanel {
}
