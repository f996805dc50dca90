package com.lorrodor.shasta.appearance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Makes the document chosen in the panel's combo box the current document.
 */
class PresetSelectionListener
implements ActionListener
{
  /**
   * Parent panel.
   */
  final NavigatorPanel panel;

  /**
   * Creates the {@code PresetSelectionListener} instance.
   * @param owner1     the parent panel
   */
  PresetSelectionListener( NavigatorPanel owner1 )
  {
    panel = owner1;
  }

  /**
   * Looks up the selected document and sets it as current, unless the panel
   * is updating itself.
   * @param evt   an action event
   */
  public void actionPerformed( ActionEvent evt )
  {
    if ( !NavigatorPanel.isUpdating( panel ) )
    {
      String item = (String)NavigatorPanel.getComboBox( panel ).getSelectedItem();
      PageSetupDocument doc = DocumentRegistry.getInstance().findDocument( item );
      DocumentRegistry.getInstance().setCurrentDocument( doc );
    }
  }
}
