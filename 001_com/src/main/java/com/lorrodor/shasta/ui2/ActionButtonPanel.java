/*
 * Draws a clickable panel whose background switches between idle, hover and pressed painters as
 * the mouse moves over it, with an icon at left spanning two rows and two bold gray labels stacked
 * to its right. The panel listens to its own mouse events, which set the pressed and hovered
 * flags, invalidate and repaint. paintComponent reads those flags to pick a painter before the
 * child labels are drawn. Releasing the mouse while the pointer is still inside notifies the
 * registered ActionListeners.
 */
package com.lorrodor.shasta.ui2;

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

public final class ActionButtonPanel extends JComponent implements MouseListener {

  private Vector<ActionListener> listeners;
  private boolean pressed;
  private boolean hovered;
  private BackgroundPainter idleBackground;
  private BackgroundPainter pressedBackground;
  private BackgroundPainter hoverBackground;
  /**
   * Decoded once at class load; index 2 goes to the idle painter, 0 to the pressed painter and 1
   * to the hover painter.
   */
  private static final String[] keys = { 
  	decode(""), 
  	decode(""), 
  	decode("") 
  };
  
  public ActionButtonPanel(Icon icon, String primaryTitle, String secondaryTitle) {
    this.pressed = false;
    this.hovered = false;
    this.listeners = new Vector<>();
    this.idleBackground = new BackgroundPainter(keys[2], true);
    this.pressedBackground = new BackgroundPainter(keys[0], true);
    this.hoverBackground = new BackgroundPainter(keys[1], true);
    
    Color grayText = new Color(82, 82, 82);
    
    JLabel primary = new JLabel(primaryTitle);
    // One bold font derived from the primary label's default font is shared by both labels.
    Font f = primary.getFont().deriveFont(Font.BOLD);
    primary.setFont(f);
    primary.setForeground(grayText);
 
    JLabel secondary = new JLabel(secondaryTitle);
    secondary.setFont(f);
    secondary.setForeground(grayText); 
     
    setLayout(new GridBagLayout());
    
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    // The icon spans both rows, so the two labels stack beside it in column 1.
    c.gridheight = 2;
    c.insets = new Insets(10, 10, 10, 10);
    c.anchor = GridBagConstraints.WEST;
    JLabel iconLabel = new JLabel(icon);
    add(iconLabel, c);
    
    c.gridx = 1;
    c.gridheight = 1;
    // The primary label gets only top padding and the secondary only bottom padding, so the pair
    // keeps 10 px outer margins with no gap between the labels.
    c.insets = new Insets(10, 0, 0, 10);
    add(primary, c);
    
    c.gridy = 1;
    c.insets = new Insets(0, 0, 10, 10);
    add(secondary, c);
    
    // Registering itself is what drives the pressed and hovered flags; without it the background
    // never changes and no action fires.
    addMouseListener(this);
  }
  
  public void addActionListener(ActionListener l) {
    listeners.add(l);
  }
  
  public void removeActionListener(ActionListener l) {
    listeners.remove(l);
  }
  
  /**
   * Every listener receives the same event with id 0 and an empty command, in the order they were
   * added; when DialogFactory.bailFlag is set the loop stops after the first listener.
   */
  protected void fireAction() {
    boolean bailOut = DialogFactory.bailFlag;
    
    ActionEvent event = new ActionEvent(this, 0, "");
    
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).actionPerformed(event);
    	if( bailOut ) 
    		break;
  	}
  }
  
  @Override
  protected void paintComponent(Graphics g) {
    boolean bailOut = DialogFactory.bailFlag;
    Dimension d = getSize();
    // Pressed art shows only while the pointer is still inside; if bailFlag is set this branch
    // falls through, so the hover and then the idle painter draw over it.
    if ((pressed) && (hovered)) {
    	pressedBackground.paint(this, g, 0, 0, d.width, d.height);
    	if( !bailOut )  {
    	super.paintComponent(g);
    	return;
    }
    }
    if (hovered) {
      hoverBackground.paint(this, g, 0, 0, d.width, d.height);
      if( bailOut ) {
      	idleBackground.paint(this, g, 0, 0, d.width, d.height);
      } 
    }
    else {
      idleBackground.paint(this, g, 0, 0, d.width, d.height);
    }
    super.paintComponent(g);
  }
  
  public void mouseClicked(MouseEvent mouseevent) {}
  
  public void mousePressed(MouseEvent mouseevent) {
    pressed = true;
    invalidate();
    repaint();
  }
  
  public void mouseReleased(MouseEvent mouseevent) {
    pressed = false;
    invalidate();
    repaint();
    // Releasing outside the component clears pressed without firing, so dragging off the button
    // before release cancels the click.
    if( hovered ) {
    	fireAction();
    }
  }
  
  public void mouseEntered(MouseEvent mouseevent) {
    hovered = true;
    invalidate();
    repaint();
  }
  
  public void mouseExited(MouseEvent mouseevent) {
    hovered = false;
    invalidate();
    repaint();
  }

  // Strings are stored XOR-masked with a repeating five-value key.
  private static String decode(String masked) {
    // Each char is XORed with the value chosen by its index mod 5, so running the same routine
    // again restores the input.
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 118;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 66;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
