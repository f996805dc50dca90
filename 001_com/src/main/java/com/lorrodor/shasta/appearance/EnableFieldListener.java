package com.lorrodor.shasta.appearance;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps a margin text field in step with its enable check box.
 */
class EnableFieldListener
implements ActionListener
{
  /**
   * Parent panel.
   */
  final MarginPanel panel;

  /**
   * Creates the {@code EnableFieldListener} instance.
   * @param owner1     the parent panel
   */
  EnableFieldListener( MarginPanel owner1 )
  {
    panel = owner1;
  }

  /**
   * Clears the text field when the check box is not selected, and enables the
   * field only while the check box is selected.
   * @param evt   an action event
   */
  public void actionPerformed( ActionEvent evt )
  {
    if ( !MarginPanel.getCheckBox( panel ).isSelected() )
    {
      MarginPanel.getTextField( panel ).setText( "" );
    }
    MarginPanel.getTextField( panel ).setEnabled( MarginPanel.getCheckBox( panel ).isSelected() );
  }
}
