package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SettingsDialog2 extends Flags
{
  protected static final String TITLE = QResourceManager.getInstance().getString(decode(""));

  public SettingsDialog2(Frame owner, boolean showModal)
  {
    super(owner, TITLE, showModal);
  }

  @Override
  public void saveTo(Node item)
  {
    super.saveTo(item);
  }

  @Override
  public void loadFrom(Node item)
  {
    super.loadFrom(item);
  }

  @Override
  protected List<JPanel> buildPanels()
  {
    ArrayList panels = new ArrayList();
    if (com.lorrodor.shasta.app.Application.getInstance().hasSystemFlag())
      panels.add(createSystemPanel());
    panels.add(createGeneralPanel());
    panels.add(createAdvancedPanel());

    this.lastPanel = createMainPanel();
    panels.add(this.lastPanel);
    return panels;
  }

  // Reverses the XOR obfuscation of the string literals of this class.
  private static String decode(String s)
  {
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
