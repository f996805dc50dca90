// Stands in for the Windows look and feel of the JDK, which the JDK ships only on Windows: the code
// only tests whether it is the look and feel in use, which it never is here.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {
}
