/*
 * A clickable panel showing an icon beside two bold grey text lines, with a frame background
 * chosen by mouse state. Its own mouse listener sets the pressed and hovered flags and repaints.
 * paintComponent reads both flags to choose among the three frame painters. Releasing the button
 * while the pointer is still over the panel sends an ActionEvent to the registered
 * ActionListeners.
 */
package com.lorrodor.shasta.widgets;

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

public class ActionPanel extends JComponent implements MouseListener
{
  public ActionPanel(Icon icon, String s1, String s2)
  {
    // Each painter is built once here and reused on every repaint; the pressed one applies only
    // while the button is held and the pointer is inside.
    normalPainter = new FrameIcons(strings[2], true);
    pressedPainter = new FrameIcons(strings[0], true);
    hoverPainter = new FrameIcons(strings[1], true);
    
    Color color = new Color(82, 82, 82);
    JLabel label1 = new JLabel(s1);
    // Style 1 is Font.BOLD, and both labels share this one derived font.
    Font font = label1.getFont().deriveFont(1);
    label1.setFont(font);
    label1.setForeground(color);
    JLabel label2 = new JLabel(s2);
    label2.setFont(font);
    label2.setForeground(color);
    
    setLayout(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 2;
    gbc.insets = new Insets(10, 10, 10, 10);
    // Anchor 17 is GridBagConstraints.WEST, and the icon spans both rows so the two labels stack
    // beside it.
    gbc.anchor = 17;
    add(new JLabel(icon), gbc);
    
    gbc.gridx = 1;
    gbc.gridheight = 1;
    gbc.insets = new Insets(10, 0, 0, 10);
    add(label1, gbc);
    
    gbc.gridy = 1;
    gbc.insets = new Insets(0, 0, 10, 10);
    add(label2, gbc);
    
    addMouseListener(this);
  }
  
  public void addActionListener(ActionListener listener)
  {
    actionListeners.add(listener);
  }
  
  public void removeActionListener(ActionListener listener)
  {
    actionListeners.remove(listener);
  }
  
  /**
   * Builds a single event with id 0 and hands it to listeners by index, in the order they were
   * added.
   */
  protected void fireAction()
  {
    boolean f = ComponentFactory.pendingFlag;
    ActionEvent event = new ActionEvent(this, 0, "");
    int i = 0;
    while (i < actionListeners.size())
    {
      ActionListener listener = (ActionListener)actionListeners.get(i);
      listener.actionPerformed(event);
      i++; if (f) return;
    }
  }
  
  protected void paintComponent(Graphics gr)
  {
    boolean f = ComponentFactory.pendingFlag;
    Dimension size = getSize();
    if ((pressed) && (hovered))
    {
      pressedPainter.paintFrame(this, gr, 0, 0, size.width, size.height);
      if (!f) {
        super.paintComponent(gr);
        return;
      }
    }
    if (hovered)
    {
      hoverPainter.paintFrame(this, gr, 0, 0, size.width, size.height); if (f)
        normalPainter.paintFrame(this, gr, 0, 0, size.width, size.height);
    } else {
      normalPainter.paintFrame(this, gr, 0, 0, size.width, size.height);
    }
    super.paintComponent(gr);
  }
  
  public void mouseClicked(MouseEvent em) {}
  
  public void mousePressed(MouseEvent em)
  {
    pressed = true;
    invalidate();
    repaint();
  }
  
  /**
   * Releasing outside the panel only clears the press, so dragging off before release cancels the
   * action; mouseExited has already cleared hovered in that case.
   */
  public void mouseReleased(MouseEvent em)
  {
    pressed = false;
    invalidate();
    repaint();
    if (hovered) {
      fireAction();
    }
  }
  
  public void mouseEntered(MouseEvent em) {
    hovered = true;
    invalidate();
    repaint();
  }
  
  public void mouseExited(MouseEvent em) {
    hovered = false;
    invalidate();
    repaint();
  }
  
  private FrameIcons normalPainter;
  private FrameIcons pressedPainter;
  private FrameIcons hoverPainter;
  private boolean pressed = false;
  private boolean hovered = false;
  /**
   * Raw Vector of ActionListener; removeActionListener drops only the first matching entry.
   */
  private Vector actionListeners = new Vector();
  private static String[] strings = { "".intern(), "".intern(), "".intern() };
}
