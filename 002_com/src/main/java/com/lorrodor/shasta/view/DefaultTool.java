/*
 * Builds one shared tool instance whose name, icons and display text come from four keys computed
 * once at class load and then looked up through the resource manager. The static block fills the
 * key array before it creates INSTANCE, so the private constructor can index that array. Swapping
 * those two steps would leave the array null when the constructor runs. The tool starts enabled,
 * carries an activation record built from 3 and 0, and gets two option objects added in a fixed
 * order.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.ActivationRecord;
import com.lorrodor.shasta.archive.ActivationFileChecker;
import com.lorrodor.shasta.archive.ArchivePatcher;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultTool extends BaseTransition
{
   public static final DefaultTool INSTANCE;
   
   /**
    * Holds four keys. Index 2 is the tool name, indexes 3 and 1 are the normal and selected icon
    * keys, and index 0 is the key for the display-name string.
    */
   private static final String[] resourceKeys;
   
   private DefaultTool() 
   {
      super.setName( DefaultTool.resourceKeys[ 2 ] );
      
      super.setIcon( QResourceManager.getInstance().getImage( resourceKeys[ 3 ] ) );
      super.setSelectedIcon( QResourceManager.getInstance().getImage( resourceKeys[ 1 ] ) );
      super.setDisplayName( QResourceManager.getInstance().getString( DefaultTool.resourceKeys[ 0 ] ));
      super.setEnabled( true );
      super.setRecord( new ActivationRecord( 3, 0 ) );
      super.addOption( new ArchivePatcher() );
      super.addOption( new ActivationFileChecker() );
   }
   
   @Override
   public Handler getSettings()
   {
      // Returns a new handler on each call, so no two callers share one settings object.
      return new DefaultHandler();
   }

   // Decodes a string constant by XOR with a repeating five-character key.
   private static String deobfuscate( String s )
   {
      char[] chars = s.toCharArray();
      for ( int i = 0; i < chars.length; i++ )
      {
         int key;
         // The key cycles every five characters by position. For example, the character at index 7
         // uses case 2 and is XORed with 99.
         switch ( i % 5 )
         {
            case 0:
               key = 112;
               break;
            case 1:
               key = 30;
               break;
            case 2:
               key = 99;
               break;
            case 3:
               key = 125;
               break;
            default:
               key = 62;
               break;
         }
         chars[ i ] = (char)( chars[ i ] ^ key );
      }
      // Interning lets equal results share one String instance.
      return new String( chars ).intern();
   }
   
   static 
   {
      String[] deobfNames = {
         deobfuscate( "" ), deobfuscate( "" ), deobfuscate( "" ), deobfuscate( "" ) };
      resourceKeys = deobfNames;
      INSTANCE = new DefaultTool();
   }
}
