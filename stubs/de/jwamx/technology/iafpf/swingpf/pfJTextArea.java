/*
 * Stand-in for JWAM-X's Swing text area (de.jwamx.technology.iafpf.swingpf), a proprietary
 * library that no registry serves: a plain JTextArea.
 */
package de.jwamx.technology.iafpf.swingpf;

import javax.swing.JTextArea;

public class pfJTextArea extends JTextArea {
}
