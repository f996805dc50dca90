/*
 * Builds a page window that holds one Marker as its content, styled and sized during setup.
 * setContent, removeChild and clone keep the content field in step with the child list. The static
 * block near the top fills the two child names and the name, description and icon constants once
 * at class load. Writing hands the marker to saveChild, and reading finds the child element by the
 * second name and restores it with loadChild. Removing the marker drops it from the children and
 * then detaches this window from its parent.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.DocumentMenu;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.help.MainCardPanel;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Rectangle;

import javax.swing.Icon;

import org.jdom.Element;

public class TextNode
   extends Window2
{
   /**
    * Index 0 is the style id given to a new marker, and index 1 names the child element that
    * readItem looks for.
    */
   private static final String[] childNames;
   static
   {
      // This block comes before the NAME, DESCRIPTION and ICON declarations. Java allows that
      // because it only assigns those fields and never reads them.
      childNames = new String[] {
         deobfuscate( "" ), deobfuscate( "" ) };
      NAME = deobfuscate(
            "" );
      DESCRIPTION = QResourceManager.getInstance().getString( 
         deobfuscate( 
            "" ) );
      ICON = QResourceManager.getInstance().getImage(
         deobfuscate(
            "" ) );
   }

   private Marker content;

   public TextNode()
   {
      setTitle( (ContainerNode)null );
   }

   @Override
   public void setup( Page page )
   {
      super.setup( page );
      page.setSelected( true );
      final Marker marker = new Marker();
      marker.initFromContext( (com.lorrodor.shasta.document.DocumentItem)page.getHostPanel() );
      // The style id is set before loadStyle. The bounds are set afterwards, to x 50, y 0, width
      // 150 and height 75.
      marker.setStyleId( TextNode.childNames[ 0 ] );
      marker.loadStyle();
      marker.setBounds( new Rectangle( 50, 0, 150, 75 ) );
      setContent( marker );
      // Layout runs after setContent, so the marker is included in it.
      layoutChildren( page, 0, 95 );
   }
   
   @Override
   public Object clone()
   {
      final TextNode copy = (TextNode)super.clone();
      if ( content != null )
      {
         // Rebinds content to the copy's own child with the same node id, so the copy never refers
         // to this window's marker.
         copy.content = (Marker)copy.findNodeById( content.getNodeId() );
      }
      return copy;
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
   public Icon getIcon()
   {
      return ICON;
   }

   public Marker getContent()
   {
      return content;
   }

   public void setContent( Marker marker )
   {
      if ( this.content != null )
      {
         this.removeChild( this.content );  
      }
      
      this.content = marker;
      this.addChild( this.content );  
   }
   
   @Override
   public void removeChild( Node child )
   {
      if ( child == this.content )
      {
         this.content = null;
         // The marker is first detached through the superclass, and only then is this window
         // removed from its parent. A window without a parent stops after detaching the marker.
         super.removeChild( child );
         if ( getParent() == null )
            return;
         getParent().removeChild( this );
         if ( Page.fallbackMode == 0 )
            return;
      }
      
      super.removeChild( child );
   }
   
   @Override
   public void writeItem( 
      com.lorrodor.shasta.document.DocumentItem doc, 
      Element xml_tag )
   {
      super.writeItem( doc, xml_tag );
      // The marker is written through saveChild rather than inline.
      saveChild( doc, xml_tag, content );
   }

   @Override
   public void readItem( 
      com.lorrodor.shasta.document.DocumentItem doc, 
      Element xml_tag ) throws Exception
   {
      super.readItem( doc, xml_tag );
      // The child element is found by the second name. When it is absent, content is left as it
      // was.
      Element tag = xml_tag.getChild( childNames[ 1 ] );
      if ( tag != null )
      {
         content = (Marker)loadChild( doc, this, tag );
      }
   }

   @Override
   public ToolBarPanel getEditor()
   {
      return MainCardPanel.getInstance().getLogPanel();
   }

   @Override
   public ContextPopupMenu getSelectionModel()
   {
      return DocumentMenu.getInstance();
   }

   // Decodes a string constant by XOR with a repeating five-character key.
   private static String deobfuscate( String s )
   {
      char[] chars = s.toCharArray();
      if ( chars.length == 1 )
      {
         // A one-character input is XORed with 0x2f before the loop, and index 0 then uses key 40,
         // so its net key is 0x2f ^ 40 = 7.
         chars[ 0 ] ^= 0x2f;
      }
      for ( int i = 0; i < chars.length; i++ )
      {
         int key;
         switch ( i % 5 )
         {
            case 0:
               key = 40;
               break;
            case 1:
               key = 109;
               break;
            case 2:
               key = 29;
               break;
            case 3:
               key = 19;
               break;
            default:
               key = 47;
               break;
         }
         chars[ i ] = (char)( chars[ i ] ^ key );
      }
      return new String( chars ).intern();
   }

   public static final String NAME;
   public static final String DESCRIPTION;
   private static final Icon ICON;
   
}
