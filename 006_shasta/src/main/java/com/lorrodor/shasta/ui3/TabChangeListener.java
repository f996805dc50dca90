package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// This listener hands the shared options over between the panels
// when the user changes tab
class TabChangeListener implements ChangeListener
{
   // Holder dialog
   final FindReplaceDialog tabs;

   // Initialize the listener and associate it with its holder dialog
   TabChangeListener(FindReplaceDialog dialog)
   {
      tabs = dialog;
   }


   // Occurs when the user changes tab selection
   @Override
   public void stateChanged(ChangeEvent event)
   {
      //if the user switched to the find tab, pass the options from the replace panel to the find panel
      if (FindReplaceDialog.getTabs(tabs).getSelectedComponent() == FindReplaceDialog.getFindPanel(tabs))
      {
         FindReplaceDialog.getReplacePanel(tabs).saveOptions(FindReplaceDialog.getOptions(tabs));
         FindReplaceDialog.getFindPanel(tabs).loadOptions(FindReplaceDialog.getOptions(tabs));
         return;
      }

      //if the user switched to the replace tab, pass the options from the find panel to the replace panel
      if (FindReplaceDialog.getTabs(tabs).getSelectedComponent() == FindReplaceDialog.getReplacePanel(tabs))
      {
         FindReplaceDialog.getFindPanel(tabs).saveOptions(FindReplaceDialog.getOptions(tabs));
         FindReplaceDialog.getReplacePanel(tabs).loadOptions(FindReplaceDialog.getOptions(tabs));
      }
   }
}
