/*
 * Builds a page window that holds one key-combination viewlet as its content child. setup selects
 * the page, builds and configures a viewlet from the page's host panel, installs it and lays out
 * the children. setContent, removeChild and clone keep the content field pointing at the current
 * child. Serialising writes the viewlet into a separately named child element, and reading
 * rebuilds it from that element. The editor panel and selection model come from shared singletons.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.EditMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

import org.jdom.Element;

public class ShortcutWindow
   extends Window2
{
   private static final String childElementName;
   
   /**
    * The viewlet child. It is null after readItem finds no child element, and after the viewlet is
    * removed through removeChild.
    */
   private KeyComboViewlet content;
   
   public ShortcutWindow()
   {
      setTitle( (ContainerNode)null );
   }
   
   @Override
   public void setup( Page parentPage )
   {
      super.setup( parentPage );
      parentPage.setSelected( true );
      final KeyComboViewlet viewlet = new KeyComboViewlet();
      viewlet.initFromContext( parentPage.getHostPanel() );
      // The viewlet gets key code 19, width 90 and vertical position 0 before setContent adds it
      // as a child.
      viewlet.addKeyCode( 19 );
      viewlet.setWidth( 90 );
      viewlet.setPosY( 0 );
      setContent( viewlet );
      // Layout runs after setContent, so the new viewlet is included in it.
      layoutChildren( parentPage, 0, 60 );
   }
   
   @Override
   public String getClassName()
   {
      return NAME;
   }

   @Override
   public String getDefaultName()
   {
      return DESCRIPTION;
   }

   @Override
   public Object clone() 
   {
      final ShortcutWindow copy = (ShortcutWindow)super.clone();
      
      if ( content != null )
      {
         // Rebinds content to the copy's own child with the same node id, so the copy never refers
         // to this window's viewlet.
         copy.content = (KeyComboViewlet)copy.findNodeById( content.getNodeId() );
      }
      
      return copy;
   }

   @Override
   public Icon getIcon()
   {
      return ICON;
   }

   public KeyComboViewlet getContent()
   {
      return content;
   }

   public void setContent( KeyComboViewlet content )
   {
      if ( this.content != null )
      {
         this.removeChild( this.content );  
      }
      
      this.content = content;
      this.addChild( this.content );  
   }

   @Override
   public void removeChild( Node child )
   {
      if ( child == this.content )
      {
         // Removing the content viewlet clears the field and then removes this whole window from
         // its parent. A window without a parent just clears the field and returns.
         this.content = null;
         if ( getParent() == null )
            return;
         getParent().removeChild( this );
         if ( Page.fallbackMode == 0 )
            return;
      }
      
      super.removeChild( child );
   }

   @Override
   public void writeItem( DocumentItem doc, Element xml_tag )
   {
      super.writeItem( doc, xml_tag );
      if ( content != null )
      {
         // The viewlet is written into its own child element and appended to the window's element
         // after the superclass has written its part.
         Element childTag = new Element( childElementName );
         content.writeItem( doc, childTag );
         xml_tag.addContent( childTag );
      } 
   }

   @Override
   public void readItem( DocumentItem doc, Element xml_tag ) throws Exception
   {
      super.readItem( doc, xml_tag );
      // content is reset first, so an element without the child tag gives a window with no
      // viewlet.
      content = null;
      Element childTag = xml_tag.getChild( childElementName );
      if ( childTag != null )
      {
         content = new KeyComboViewlet();
         content.readItem( doc, childTag );
         addChild( content );
      }
   }
   
   @Override
   public ToolBarPanel getEditor() 
   {
      return MainCardPanel.getInstance().getNavigationPanel();
   }

   @Override
   public ContextPopupMenu getSelectionModel() 
   {
      return EditMenu.getInstance5();
   }

   // Decodes a string constant by XOR with a repeating five-character key.
   private static String deobfuscate( String s )
   {
      char[] chars = s.toCharArray();
      if ( chars.length == 1 )
      {
         // A one-character input is XORed with 4 before the loop, and index 0 then uses key 26, so
         // its net key is 4 ^ 26 = 30.
         chars[ 0 ] ^= 4;
      }
      for ( int i = 0; i < chars.length; i++ )
      {
         int key;
         switch ( i % 5 )
         {
            case 0:
               key = 26;
               break;
            case 1:
               key = 1;
               break;
            case 2:
               key = 11;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 4;
               break;
         }
         chars[ i ] = (char)( chars[ i ] ^ key );
      }
      return new String( chars ).intern();
   }

   public static final String NAME;
   public static final String DESCRIPTION;
   private static final Icon ICON;
   
   static
   {
      // The constants are assigned in the order childElementName, NAME, DESCRIPTION, ICON.
      // DESCRIPTION and ICON are looked up through the resource manager at class load.
      String obfString = deobfuscate( "" );
      childElementName = obfString;
      
      obfString = deobfuscate( "" );
      NAME = obfString;
      
      obfString = deobfuscate( "" );
      DESCRIPTION = QResourceManager.getInstance().getString( obfString );
      
      obfString = deobfuscate( "" );
      ICON = QResourceManager.getInstance().getImage( obfString );
   }
}
