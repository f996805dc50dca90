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
      if( FindReplaceDialog.getTabbedPane( tabs )
            .getSelectedComponent() == FindReplaceDialog.getFindPanel( tabs ) ) {
         FindReplaceDialog.getReplacePanel( tabs ).storeState(
               FindReplaceDialog.getSearchState( tabs ) );
         FindReplaceDialog.getFindPanel( tabs ).loadState(
               FindReplaceDialog.getSearchState( tabs ) );
      }
      else if( FindReplaceDialog.getTabbedPane( tabs )
            .getSelectedComponent() == FindReplaceDialog.getReplacePanel( tabs ) ) {
         FindReplaceDialog.getFindPanel( tabs ).storeState(
               FindReplaceDialog.getSearchState( tabs ) );
         FindReplaceDialog.getReplacePanel( tabs ).loadState(
               FindReplaceDialog.getSearchState( tabs ) );
      }
   }
}
