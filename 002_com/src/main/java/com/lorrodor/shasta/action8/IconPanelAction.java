/*
 * Builds a transparent horizontal panel that pairs an image label with the action's own toolbar
 * button from createToolItem. The label carries the action's short description as its tooltip, so
 * the control can sit in a bar with an icon caption.
 */
package com.lorrodor.shasta.action8;

import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class IconPanelAction extends AbstractColorPopupAction
{
  public IconPanelAction()
  {
    // Every subclass gets the same name from this class's table and no description.
    super(strings[0], null);
  }

  public JPanel createPanel()
  {
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    QResourceManager resources = QResourceManager.getInstance();

    JLabel label = new JLabel(resources.getImage(strings[1]));
    label.setOpaque(false);
    label.setToolTipText(this.getShortDescription());

    panel.add(label);
    // Leaves a two-pixel gap between the icon label and the button.
    panel.add(Box.createHorizontalStrut(2));

    // createToolItem yields the ColoredButton from the base color action unless a subclass
    // overrides it.
    panel.add(createToolItem());
    panel.setOpaque(false);

    return panel;
  }

  private static final String[] strings;
  static
  {
    String[] decoded = new String[2];

    String s = "";
    char[] xor = new char[]{115, 49, 34, 81, 19};
    char[] cs;

    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[0] = new String(cs).intern();
    s = "";
    cs = s.toCharArray(); for (int i = 0, len = cs.length; i < len; i++) cs[i] ^= xor[i % xor.length]; decoded[1] = new String(cs).intern();
    strings = decoded;
  }
}
