/*
 * PropertyDialog with a title taken from a resource. Its panel list holds a position panel only
 * when the application reports its system flag, then name, size and type panels in that order. The
 * applyValues and setValues overrides only hand the work on to PropertyDialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SettingsDialog2 extends PropertyDialog
{
  protected static final String TITLE = QResourceManager.getInstance().getString(decode(""));

  public SettingsDialog2(Frame owner, boolean showModal)
  {
    super(owner, TITLE, showModal);
  }

  @Override
  public void applyValues(Node item)
  {
    super.applyValues(item);
  }

  @Override
  public void setValues(Node item)
  {
    super.setValues(item);
  }

  @Override
  protected List<JPanel> createPanels()
  {
    // The order of the adds sets the order in which the panels appear.
    ArrayList panels = new ArrayList();
    if (com.lorrodor.shasta.app.Application.getInstance().hasSystemFlag())
      panels.add(createPositionPanel());
    panels.add(createNamePanel());
    panels.add(createSizePanel());

    // The type panel is also stored in the inherited positionPanel field, so that field refers to
    // the type panel and not to the one made by createPositionPanel.
    this.positionPanel = createTypePanel();
    panels.add(this.positionPanel);
    return panels;
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
    // Each character is XORed with one of five values picked by its index modulo 5.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 122;
        break;
      case 1:
        key = 40;
        break;
      case 2:
        key = 74;
        break;
      case 3:
        key = 63;
        break;
      default:
        key = 16;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
