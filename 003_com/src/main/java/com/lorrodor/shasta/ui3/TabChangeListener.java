/*
 * Keeps the find and replace panels of a find and replace dialog in step when the tabbed pane
 * changes tabs. The panel that is not selected saves its fields into the dialog's shared search
 * state, then the newly selected panel loads from that state, so entries carry over between tabs.
 */
package com.lorrodor.shasta.ui3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener
{
   final FindReplaceDialog tabs;

   TabChangeListener( FindReplaceDialog tabs )
   {
      this.tabs = tabs;
   }

   @Override
   public void stateChanged( ChangeEvent e )
   {
      // Saving must come before loading so the shown panel gets the other panel's latest entries;
      // any other selected component changes nothing.
      if( FindReplaceDialog.getTabbedPane( tabs )
            .getSelectedComponent() == FindReplaceDialog.getFindPanel( tabs ) ) {
         FindReplaceDialog.getReplacePanel( tabs ).saveTo(
               FindReplaceDialog.getSearchState( tabs ) );
         FindReplaceDialog.getFindPanel( tabs ).loadFrom(
               FindReplaceDialog.getSearchState( tabs ) );
      }
      else if( FindReplaceDialog.getTabbedPane( tabs )
            .getSelectedComponent() == FindReplaceDialog.getReplacePanel( tabs ) ) {
         FindReplaceDialog.getFindPanel( tabs ).saveTo(
               FindReplaceDialog.getSearchState( tabs ) );
         FindReplaceDialog.getReplacePanel( tabs ).loadFrom(
               FindReplaceDialog.getSearchState( tabs ) );
      }
   }
}
