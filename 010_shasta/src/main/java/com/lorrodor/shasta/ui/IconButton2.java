/*
 * A clickable component that paints one of three skins behind an icon and two bold grey labels,
 * and notifies action listeners when a mouse press is released over it. It registers itself as its
 * own mouse listener: press, release, enter and exit update the pressed and hovered flags and
 * request a repaint, and paintComponent picks the skin from those two flags. Listeners are kept in
 * a Vector and called in the order added.
 */
package com.lorrodor.shasta.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class IconButton2 extends JComponent implements MouseListener
{
   private boolean pressed;
   private boolean hovered;

   private IconSet idleSkin;
   private IconSet pressedSkin;
   private IconSet hoverSkin;

   /**
    * Holds ActionListeners unchecked; a listener added twice is stored and called twice, and
    * removeActionListener drops only the first match.
    */
   private Vector listeners;

   private static final String[] STRINGS = { decode(""), decode(""), decode("") };

   // XOR-decodes an obfuscated string literal
   private static String decode(String s)
   {
      char[] cb = s.toCharArray();
      for (int i = 0; i < cb.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 116;
            break;
         case 1:
            key = 17;
            break;
         case 2:
            key = 91;
            break;
         case 3:
            key = 55;
            break;
         default:
            key = 12;
            break;
         }
         cb[i] = (char) (cb[i] ^ key);
      }
      return new String(cb).intern();
   }

   public IconButton2(Icon icon, String primary, String secondary)
   {
      this.pressed = false;
      this.hovered = false;

      this.listeners = new Vector();

      this.idleSkin = new IconSet(STRINGS[0], true);
      this.pressedSkin = new IconSet(STRINGS[2], true);
      this.hoverSkin = new IconSet(STRINGS[1], true);

      Color fg = new Color(82, 82, 82);

      JLabel primaryLabel = new JLabel(primary);
      Font font = primaryLabel.getFont().deriveFont(Font.BOLD);
      primaryLabel.setFont(font);
      primaryLabel.setForeground(fg);

      JLabel secondaryLabel = new JLabel(secondary);
      secondaryLabel.setFont(font);
      secondaryLabel.setForeground(fg);

      setLayout(new GridBagLayout());

      GridBagConstraints gbc;

      // One constraints object is reused, so unchanged fields carry over: the WEST anchor applies
      // to all three cells, while gridheight is reset to 1 so each label takes one row beside the
      // icon, which spans both rows.
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridheight = 2;
      gbc.insets = new Insets(10, 10, 10, 10);
      gbc.anchor = GridBagConstraints.WEST;
      add(new JLabel(icon), gbc);

      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridheight = 1;
      gbc.insets = new Insets(10, 0, 0, 10);
      add(primaryLabel, gbc);

      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.insets = new Insets(0, 0, 10, 10);
      add(secondaryLabel, gbc);

      addMouseListener(this);
   }

   public void addActionListener(ActionListener lsn)
   {
      listeners.add(lsn);
   }

   public void removeActionListener(ActionListener lsn)
   {
      listeners.remove(lsn);
   }

   protected void fireAction()
   {
      int i = 0;
      // One event with id 0 and an empty command string is shared by every listener.
      ActionEvent evt = new ActionEvent(this, 0, "");
      while (i < listeners.size()) {
         ((ActionListener) listeners.get(i)).actionPerformed(evt);
         i++;
      }
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      Dimension d = getSize();
      // The pressed skin needs both flags, so dragging off while the button is held shows the idle
      // skin, matching the cancelled click in mouseReleased.
      if (pressed && hovered) {
         pressedSkin.paint(this, g, 0, 0, d.width, d.height);
      }
      else {
         if (hovered) {
            hoverSkin.paint(this, g, 0, 0, d.width, d.height);
         }
         else {
            idleSkin.paint(this, g, 0, 0, d.width, d.height);
         }
      }

      // Runs after the skin is drawn; Swing paints the child labels after paintComponent, so they
      // sit on top of the skin.
      super.paintComponent(g);
   }

   @Override
   public void mouseClicked(MouseEvent e)
   {
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      pressed = true;
      invalidate();
      repaint();
   }

   @Override
   public void mouseReleased(MouseEvent e)
   {
      pressed = false;
      invalidate();
      repaint();
      // The pressed state is cleared first, and an action fires only if the pointer is still
      // inside, so releasing outside cancels the click.
      if (hovered) {
         fireAction();
      }
   }

   @Override
   public void mouseEntered(MouseEvent e)
   {
      hovered = true;
      invalidate();
      repaint();
   }

   @Override
   public void mouseExited(MouseEvent e)
   {
      hovered = false;
      invalidate();
      repaint();
   }
}
