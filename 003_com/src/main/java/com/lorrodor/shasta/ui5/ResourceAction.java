/*
 * A Swing action whose name and icon come from QResourceManager, using two keys decoded once when
 * the class loads; when it fires, it calls GlobalFlags.createItem with the owning flags object.
 * resourceKeys[1] supplies the label text and resourceKeys[0] the image.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResourceAction extends AbstractAction {
   final GlobalFlags owner;
   private static final String[] resourceKeys;

   public ResourceAction( GlobalFlags flags ) {
      // The static initializer fills resourceKeys before any constructor can run, so both keys are
      // ready here.
      super( QResourceManager.getInstance().getString( resourceKeys[ 1 ] ),
            QResourceManager.getInstance().getImage( resourceKeys[ 0 ] ) );
      this.owner = flags;
   }

   public void actionPerformed( ActionEvent event ) {
      GlobalFlags.createItem( this.owner );
   }

   /**
    * XORs each character with a repeating five-value key and returns the
    * interned result.
    */
   private static String decode( String s ) {
      char[] chars = s.toCharArray();
      for( int i = 0; i < chars.length; i++ ) {
         int key;
         switch( i % 5 ) {
         case 0:
            key = 110;
            break;
         case 1:
            key = 48;
            break;
         case 2:
            key = 95;
            break;
         case 3:
            key = 111;
            break;
         default:
            key = 122;
            break;
         }
         chars[ i ] = ( char ) ( chars[ i ] ^ key );
      }
      return new String( chars ).intern();
   }

   static {
      // Each key is decoded once at class load, and its interned result is kept for every
      // instance.
      resourceKeys = new String[] { decode( "" ),
            decode( "" ) };

   }
}
