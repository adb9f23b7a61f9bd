/*
 * Stand-in for JClass Field's JCTextField (com.klg.jclass.field), a proprietary library that no
 * registry serves: a text field whose value is set as an object.
 */
package com.klg.jclass.field;

import javax.swing.JTextField;

public class JCTextField extends JTextField {

    public void setValue(Object value) {
        setText(value == null ? "" : value.toString());
    }
}
