package com.lorrodor.shasta.appearance;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the selection of an entry when the mouse is pressed on it.
 */
class ToggleMouseHandler
extends MouseAdapter
{
  /**
   * Parent panel.
   */
  final NavigatorPanel panel;

  /**
   * Entry associated with the handler.
   */
  final ExpandableEntry entry;

  /**
   * Creates the {@code ToggleMouseHandler} instance.
   * @param node1      an entry
   * @param owner1     the parent panel
   */
  ToggleMouseHandler( ExpandableEntry node1, NavigatorPanel owner1 )
  {
    entry = node1;
    panel = owner1;
  }

  /**
   * Inverts the entry's selection and expands it.
   * @param evt         a mouse event
   * @see               #entry
   */
  @Override
  public void mousePressed( MouseEvent evt )
  {
    entry.setSelected( !entry.isSelected() );
    entry.setExpanded( true );
  }
}
