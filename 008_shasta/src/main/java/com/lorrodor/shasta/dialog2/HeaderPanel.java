package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A header panel with a title, an icon and descriptive text, drawn over a
 * background image that also sets its size.
 */
public class HeaderPanel extends JPanel 
{
  private static final Icon backgroundIcon =
    QResourceManager.getInstance().getImage(decode(""));

  /**
   * Constructs a header panel.
   * 
   * @param icon The icon to display on the left side
   * @param title The panel title
   * @param body The detailed text
   */
  public HeaderPanel(Icon icon, String title, String body)
  {
    super(new GridBagLayout());
    
    Dimension preferredSize = new Dimension(backgroundIcon.getIconWidth(),
      backgroundIcon.getIconHeight());

    setMinimumSize(preferredSize);
    setPreferredSize(preferredSize);

    setBackground(Color.WHITE);

    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    JLabel titleLabel = ComponentFactory.createLabel(title);
    titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12f));

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(6, 10, 0, 10);
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

    add(titleLabel, gridBagConstraints);

    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.insets.top = 10;
    
    add(new JLabel(icon), gridBagConstraints);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.insets.top = 15;
    gridBagConstraints.fill = GridBagConstraints.BOTH;

    int texWidth = preferredSize.width - (icon.getIconWidth()
      + (gridBagConstraints.insets.left + gridBagConstraints.insets.right) * 2);

    add(ComponentFactory.createHtmlPane(body, texWidth), gridBagConstraints);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.Component#paintChildren(java.awt.Graphics)
   */
  @Override
  protected void paintChildren(Graphics g)
  {
    int offset = 0;

    backgroundIcon.paintIcon(this, g, offset, offset);

    super.paintChildren(g);
  }

  /**
   * Decodes a string stored XOR-scrambled in the class file.
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for(int index = 0; index < chars.length; ++index)
    {
      int key;
      switch(index % 5)
      {
        case 0:
          key = 31;
          break;
        case 1:
          key = 1;
          break;
        case 2:
          key = 82;
          break;
        case 3:
          key = 92;
          break;
        default:
          key = 43;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
