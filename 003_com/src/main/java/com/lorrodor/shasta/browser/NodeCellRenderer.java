package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filetree.Document2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class NodeCellRenderer extends JPanel implements ListCellRenderer {

   protected final Color normalBackground = UIManager.getColor(labels[5]),
                         normalForeground = UIManager .getColor(labels[1]),
                         selectedBackground = UIManager .getColor(labels[2]),
                         selectedForeground = UIManager .getColor(labels[4]);
   protected final Font labelFont = UIManager .getFont(labels[0]);
   protected final Border normalBorder = new LineBorder(SystemColor.controlHighlight),
                          selectedBorder = new LineBorder(SystemColor.textHighlight);

   protected JLabel iconLabel, textLabel;

   final RendererContext context;   

   public NodeCellRenderer(RendererContext context) {
      this.context = context;

      this.setLayout(new GridBagLayout());
      this.setOpaque(false);
      GridBagConstraints c = new GridBagConstraints();

      c.gridx = 0;
      c.gridy = 0;
      c.insets.top = 5;
      c.insets.bottom  = 3;
      c.insets.left = 5;
      c.insets.right = 5;
      c.ipadx = 10;
      c.ipady = 10;
      c.anchor = GridBagConstraints.CENTER;

      this.iconLabel = new JLabel();
      this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
      this.iconLabel.setVerticalAlignment(SwingConstants.CENTER);
      this.iconLabel.setPreferredSize(Document2.ICON_SIZE);
      this.iconLabel.setMinimumSize(Document2.ICON_SIZE);
      this.iconLabel.setBorder(this.normalBorder);
      this.add(this.iconLabel, c);

      c.gridy++;
      c.insets.top = 0;
      c.ipadx = 1;
      c.ipady = 0;

      this.textLabel = new JLabel(labels[3]);
      this.textLabel.setFont(this.labelFont);
      this.textLabel.setOpaque(true);

      this.add(this.textLabel, c);
   }

   public Component getListCellRendererComponent(
      JList list,
      Object value,      // value to display
      int index,         // cell index
      boolean selected,  // is the cell selected
      boolean hasFocus   // the list and the cell have the focus
   ) {

      // Gets the node to render.
      Document2 node = (Document2)value;

      // Manages cell's background.
      if (selected) {
         this.textLabel.setBackground(selectedBackground);
         this.textLabel.setForeground(selectedForeground);
         this.iconLabel.setBorder(selectedBorder);
      }
      else {
         this.textLabel.setBackground(normalBackground);
         this.textLabel.setForeground(normalForeground);
         this.iconLabel.setBorder(normalBorder);
      }

      // Manages the label's icon.
      Icon icon = null;
      if (RendererContext.usesThumbnails(this.context))
         icon = node.getThumbnail();
      else
         icon = node.getClosedIcon();

      if (icon == null)
         icon = node.getClosedIcon();

      if (icon == null)
         this.iconLabel.setVisible(false);
      else
         this.iconLabel.setVisible(true);

      this.iconLabel.setIcon(icon);
      this.iconLabel.setText(null);

      // Manages the label's text.
      this.textLabel.setText(node.getName());

      return this;
   }

   private static final String[] labels;

   static {
      String tmp[] = new String[6];
      int i = -1;
      String str = "", xor;
      do{
         xor = str;
         i++;
         char[] charArray = xor.toCharArray();
         int j = charArray.length;
         for (int k = 0; j > k; k++) {
            charArray[k] ^= "\u0061\u0014\u0006\u0060\u007e".charAt(k % 5);
         }
         xor = new String( tmp[i] = ( new String(charArray) ).intern() );
      } while (i < 5);
      labels = tmp;
   }
}
