// Stands in for the Windows look and feel's combo box UI of the JDK, which the JDK ships only on
// Windows: the code extends it and tests for it; here it is the basic combo box UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
