package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui3.ItemSelectDialog;

import javax.swing.SwingUtilities;

class DropdownAction extends BaseAction
{
   final ValueSetting owner;

   private java.awt.Point lastLocation;

   public DropdownAction( ValueSetting owner )
   {
      super( ACTION_NAME );
      this.owner = owner;
      setSmallIconFromPath( ICON_RESOURCE );
      setDisabledIconFromPath( DISABLED_ICON_RESOURCE );
   }

   protected void beginEdit()
   {
   }

   protected void endEdit()
   {
   }

   public void updateState()
   {
      super.updateState();
      firePropertyChange( DESCRIPTION_PROPERTY, null, owner.getValue().getName2() );
   }

   public void actionPerformed( java.awt.event.ActionEvent ev )
   {
      if ( !ProjectManager.getInstance().promptSave() ) return;
      ItemSelectDialog itemDialog = new ItemSelectDialog( Application.getInstance().getFrame() );
      if ( lastLocation == null )
      {
         if ( ev.getSource() instanceof ToolbarButton )
         {
            ToolbarButton button = (ToolbarButton)ev.getSource();
            java.awt.Point buttonPos = button.getLocation();
            java.awt.Dimension buttonSize = button.getSize();
            SwingUtilities.convertPointToScreen( buttonPos, button.getParent() );
            itemDialog.setLocation( buttonPos.x, buttonPos.y + buttonSize.height );
            if ( LoggerFactory.stopFlag != 0 ) itemDialog.setLocation( lastLocation );
         }
      }
      else
         itemDialog.setLocation( lastLocation );
      itemDialog.setSelected( owner.getValue() );
      if ( itemDialog.showModal() )
      {
         Skin item = itemDialog.getSelected();
         owner.setValue( item );
         firePropertyChange( DESCRIPTION_PROPERTY, null, item.getName2() );
         owner.getParent().getParent().setDirty( true );
      }
      
      lastLocation = itemDialog.getLocation();
      itemDialog.dispose();
   }

   private static final String DESCRIPTION_PROPERTY;
   private static final String ICON_RESOURCE;
   private static final String DISABLED_ICON_RESOURCE;
   private static final String ACTION_NAME;

   private static String decode( String encoded )
   {
      char[] chars = encoded.toCharArray();
      for ( int i = 0; i < chars.length; i++ )
         chars[ i ] ^= ( ( i % 5 ) == 0 ? 125 : ( ( i % 5 ) == 1 ? 37 : ( ( i % 5 ) == 2 ? 95 : ( ( i % 5 ) == 3 ? 43 : 66 ) ) ) );
      return new String( chars ).intern();
   }
   
   static
   {
      DESCRIPTION_PROPERTY = decode( "" );
      ICON_RESOURCE = decode( "" );
      DISABLED_ICON_RESOURCE = decode( "" );
      ACTION_NAME = decode( "" );
   }
}
