/*
 * Lays out a row or column of tool buttons, with an optional top line, an optional leading icon,
 * filler space and a hidden close button at the far end. The constructor fixes the orientation and
 * the outer layout. addButton, addComponent and addSeparator then append to the inner button panel
 * in order. clearActions walks the button panel recursively and asks each button's BaseAction to
 * update its state.
 */
package com.lorrodor.shasta.toolbar;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.PopupWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

//------------------------------------------------------------------------------
public class ToolPanel extends JPanel
{
/**
 * Orientation values; any value other than HORIZONTAL is laid out as vertical.
 */
public static final int HORIZONTAL = 0;
public static final int VERTICAL = 1;
private static final int CENTER = 2;

/**
 * Fixed at construction; every add method reads it to choose column or row placement.
 */
private int orientation;
/**
 * Holds the tool items; its component count serves as the next grid index.
 */
private JPanel buttonPanel;
private JButton closeButton;
private JPanel extraPanel;
private PopupWindow header;
private LinkedList items;

/**
 * Global switch read by clearActionsIn. When true, buttons are also descended into, and each
 * container level stops after its first component.
 */
public static boolean earlyExit = false;

//------------------------------------------------------------------------------
public ToolPanel()
   {
   this(HORIZONTAL);
   }

//------------------------------------------------------------------------------
public ToolPanel(int orientation)
   {
   this(orientation, null);
   }

//------------------------------------------------------------------------------
public ToolPanel(int orientation, Icon icon)
   {
   this(orientation, icon, true);
   }

//------------------------------------------------------------------------------
public ToolPanel(int orientation, Icon icon, boolean topBorder)
   {
   this.orientation = orientation;

   buttonPanel = new JPanel(new GridBagLayout());
   buttonPanel.setOpaque(false);
   // imageKey is set by a static initializer further down. Static initializers run before any
   // instance is built, so the key is ready here.
   closeButton = new ToolbarButton(QResourceManager.getInstance().getImage(imageKey));
   closeButton.addActionListener(new CloseListener(this));
   // The close button starts hidden and without a tooltip; nothing in this class shows it.
   closeButton.setToolTipText(null);
   closeButton.setVisible(false);

   setLayout(new GridBagLayout());

   // Horizontal layout, left to right: icon, button panel, glue that takes the spare width, then
   // the close button with a 2-pixel right margin.
   if (this.orientation == HORIZONTAL)
      {
      GridBagConstraints buttonLayout = new GridBagConstraints();
      buttonLayout.gridx = 0;
      buttonLayout.gridy = 0;
      buttonLayout.weightx = 1.0;
      buttonLayout.fill = GridBagConstraints.HORIZONTAL;
      // The top line spans three columns so that it runs above the row of controls.
      buttonLayout.gridwidth = 3;

      if (topBorder == true)
         {
         add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), buttonLayout);
         buttonLayout.gridy++;
         }

      // Without an icon, the button panel starts at column 0.
      if (icon != null)
         {
         buttonLayout.weightx = 0.0;
         buttonLayout.fill = GridBagConstraints.NONE;
         buttonLayout.gridwidth = 1;
         add(new JLabel(icon), buttonLayout);
         buttonLayout.gridx++;
         }

      buttonLayout.weightx = 0.0;
      buttonLayout.fill = GridBagConstraints.NONE;
      buttonLayout.gridwidth = 1;
      add(buttonPanel, buttonLayout);
      buttonLayout.gridx++;

      buttonLayout.weightx = 1.0;
      buttonLayout.fill = GridBagConstraints.HORIZONTAL;
      add(Box.createHorizontalGlue(), buttonLayout);
      buttonLayout.gridx++;

      buttonLayout.weightx = 0.0;
      buttonLayout.fill = GridBagConstraints.NONE;
      buttonLayout.insets.right = 2;
      add(closeButton, buttonLayout);
      }
   else
      {
      // Vertical layout, top to bottom: optional line, button panel, glue that takes the spare
      // height, then the close button with a 2-pixel bottom margin.
      GridBagConstraints buttonLayout = new GridBagConstraints();
      buttonLayout.gridx = 0;
      buttonLayout.gridy = 0;
      buttonLayout.weightx = 1.0;
      buttonLayout.fill = GridBagConstraints.HORIZONTAL;

      if (topBorder == true)
         {
         add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), buttonLayout);
         buttonLayout.gridy++;
         }

      add(buttonPanel, buttonLayout);
      buttonLayout.gridy++;
      buttonLayout.weighty = 1.0;
      buttonLayout.fill = GridBagConstraints.VERTICAL;
      add(Box.createVerticalGlue(), buttonLayout);
      buttonLayout.gridy++;
      buttonLayout.weighty = 0.0;
      buttonLayout.fill = GridBagConstraints.NONE;
      buttonLayout.insets.bottom = 2;
      add(closeButton, buttonLayout);
      }
   }

//------------------------------------------------------------------------------
public void addButton(AbstractButton button)
   {
   // Buttons are placed like any other component.
   addComponent(button);
   }

//------------------------------------------------------------------------------
public void addComponent(Component component)
   {
   GridBagConstraints buttonLayout = new GridBagConstraints();

   if (orientation == HORIZONTAL)
      {
      // The index is the current child count, so items line up in insertion order. Separators
      // count too: after two buttons and a separator, the next item lands at gridx 3.
      buttonLayout.gridx = buttonPanel.getComponentCount();
      buttonLayout.insets.top = 2;
      buttonLayout.insets.left = 2;
      buttonLayout.insets.right = 2;
      buttonLayout.insets.bottom = 2;
      }
   else
      {
      buttonLayout.gridy = buttonPanel.getComponentCount();
      buttonLayout.insets.top = 2;
      buttonLayout.insets.left = 2;
      buttonLayout.insets.right = 2;
      buttonLayout.insets.bottom = 2;
      }

   // Each call uses a fresh constraints object, and every item gets 2-pixel insets on all sides.
   buttonPanel.add(component, buttonLayout);
   }

//------------------------------------------------------------------------------
public void addSeparator()
   {
   GridBagConstraints buttonLayout = new GridBagConstraints();

   if (orientation == HORIZONTAL)
      {
      // The separator stretches to the height of the row, with 1-pixel top and bottom margins; the
      // vertical branch mirrors this across the width.
      buttonLayout.gridx = buttonPanel.getComponentCount();
      buttonLayout.weightx = 0.0;
      buttonLayout.weighty = 1.0;
      buttonLayout.fill = GridBagConstraints.VERTICAL;
      buttonLayout.insets.top = 1;
      buttonLayout.insets.bottom = 1;
      buttonPanel.add(new JSeparator(SwingConstants.VERTICAL), buttonLayout);
      }
   else
      {
      buttonLayout.gridy = buttonPanel.getComponentCount();
      buttonLayout.weightx = 1.0;
      buttonLayout.weighty = 0.0;
      buttonLayout.fill = GridBagConstraints.HORIZONTAL;
      buttonLayout.insets.left = 1;
      buttonLayout.insets.right = 1;
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL), buttonLayout);
      }
   }

//------------------------------------------------------------------------------
public void clearActions()
   {
   // extraPanel is visited only when it is set.
   clearActionsIn(buttonPanel);

   if (extraPanel != null)
      clearActionsIn(extraPanel);
   }

//------------------------------------------------------------------------------
private static final String imageKey;

static
   {
   String key = "";

   char[] b = key.toCharArray();
   for (int i = 0, cnt = b.length; i < cnt; i++)
      {
      char c = b[i];
      switch (i % 5)
         {
         case 0 :
            c ^= '%';
            break;
         case 1 :
            c ^= '#';
            break;
         case 2 :
            c ^= '|';
            break;
         case 3 :
            c ^= 'c';
            break;
         default :
            c ^= 'r';
         }
      b[i] = c;
      }
   key = (new String(b)).intern();

   imageKey = key;
   }

//------------------------------------------------------------------------------
private void clearActionsIn(Container container)
   {
   // Buttons whose action is a BaseAction get updateState; buttons with any other action, or none,
   // are passed over.
   for (Component component : container.getComponents())
      {
      if (component instanceof AbstractButton)
         {
         AbstractButton button = (AbstractButton)component;
         if (button.getAction() instanceof BaseAction)
            {
            BaseAction action = (BaseAction)button.getAction();
            action.updateState();
            }

         // With earlyExit false, a button ends its iteration here and is never descended into;
         // other containers are searched recursively.
         if (! earlyExit)
            continue;
         }

      if (component instanceof Container)
         clearActionsIn((Container)component);

      // With earlyExit true, buttons fall through to the recursion, and the loop stops after the
      // first component of each container.
      if (earlyExit)
         break;
      }
   }

//------------------------------------------------------------------------------
} // end of class
