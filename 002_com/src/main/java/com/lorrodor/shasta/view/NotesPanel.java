/*
 * Shows and edits the notes of the page that holds the current selection. A card layout switches
 * between an empty placeholder and a word-wrapped text area with an always-visible vertical scroll
 * bar. Selection events from the shared event dispatcher reach onSelectionChanged, which resolves
 * the page, reloads the text and picks the card. Edits in the text area come back through the
 * document listener into pushText, which writes changed text to the page and notifies the document
 * manager. The updatingText flag stops the page-to-UI copy from being treated as a user edit.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.yodeler.component.QCardLayout;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.app.StateListener;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.BorderLayout;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A control panel that displays and edits the currently selected
 * page's notes.
 */
public class NotesPanel extends JPanel
   implements StateListener, DocumentListener
{
   
   private static final String placeholderCard;

   private static final String editorCard;

   private static final String centerConstraint;

   private QCardLayout cardLayout;

   private JPanel scrollPanel;

   private JTextArea textArea;
   
   /**
    * The page whose notes are shown. When it is null, showCard falls through to the placeholder
    * card.
    */
   private Page currentItem;
   
   /**
    * True only while refreshText copies page notes into the text area, so pushText ignores the
    * document events that copy fires.
    */
   private boolean updatingText = false;

   public NotesPanel()
   {
      this.cardLayout = new QCardLayout();
      this.setLayout( this.cardLayout );
      
      // createScrollPanel also assigns textArea, so it must run before the document listener is
      // attached at the end of the constructor.
      this.scrollPanel = this.createScrollPanel();
      this.add( new JPanel(), placeholderCard );
      this.add( this.scrollPanel , editorCard );
      
      EventDispatcher centerHub = EventDispatcher.getInstance();
      // Registering here subscribes this panel to selection events for its whole lifetime, because
      // nothing in this class removes it.
      centerHub.addListener( this );
      
      textArea.getDocument().addDocumentListener( this );
   }
   
   private JPanel createScrollPanel()
   {
      JPanel panel = new JPanel( new BorderLayout() );
      
      this.textArea = createTextArea();
      
      JScrollPane scrollPane = new JScrollPane( this.textArea );
      scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      panel.add( scrollPane, centerConstraint );    
      
      return panel;
   }
   
   private JTextArea createTextArea()
   {
      JTextArea textArea = new JTextArea();
      textArea.setLineWrap( true );
      textArea.setWrapStyleWord( true );
      
      return textArea;
   }
   
   private void refreshText()
   {
      // When the page is null the text area keeps its last text, and only the card changes.
      if ( this.currentItem != null )
      {
         // setText fires document events synchronously, and pushText sees the flag set and
         // returns. Without the flag, loading a page would be written back as an edit and trigger
         // an update notification.
         this.updatingText = true; 
         this.textArea.setText( this.currentItem.getNotes() ); 
         this.updatingText = false;
      }
   }
   
   private void pushText()
   {
      // Do nothing while the text is being set from the page.
      if ( this.updatingText == true )
         return;
      
      if ( this.currentItem != null )
      {
         String textFromUi = this.textArea.getText(); 
         String textFromPage = this.currentItem.getNotes();
         // An update is pushed only when the UI text differs from the page's notes. Loading a page
         // or typing text identical to the stored notes therefore sends no notification.
         if ( ( textFromUi != null && !textFromUi.equals( textFromPage ) ) ||
              ( textFromUi == null && textFromPage != null ) )
         {
            this.currentItem.setNotes( textFromUi );
            // The document manager is notified only after setNotes, so listeners see the new text.
            DocumentManager.getInstance().notifyUpdated( this.currentItem );
         }
      }
   }
   
   private void showCard()
   {
      if ( this.currentItem != null )
      {
         this.cardLayout.show( this, editorCard );
         if ( Page.fallbackMode == 0 )
            return;
      }
      this.cardLayout.show( this, placeholderCard );
   }
   
   // StateListener methods
   
   @Override
   public void onSelectionChanged( StateEvent event )
   {
      // Only event types 0 and 1 are handled, and every other event leaves the panel unchanged.
      if ( event.getType() == 0 ||
           event.getType() == 1 )
      {
         Page selectedItem = this.findSelectedItem();
         
         // Nothing happens when both the old and new page are null. When both have the same node
         // id the text is not reloaded. For example, selecting a second node on the same page
         // resolves to the same page id and returns before refreshText.
         if ( this.currentItem != null || selectedItem != null )
         {
            if ( this.currentItem != null && selectedItem != null && 
                 this.currentItem.getNodeId() == selectedItem.getNodeId() )
               return;
            
            this.currentItem = selectedItem;
            this.refreshText();
            this.showCard();
         }
      }
   }

   private Page findSelectedItem()
   {
      // The selection value may be a LinkedList, and then only its first element is used. An empty
      // list remains a list, fails the Node test and yields null.
      Object item = EventDispatcher.getInstance().getValue();
      if ( item instanceof LinkedList )
      {
         LinkedList selectionList = (LinkedList)item;
         if ( !selectionList.isEmpty() )
         {
            item = selectionList.getFirst();
         }
      }
      
      if ( item instanceof Node )
      {
         Node node = ( (Node)item);
         // Walks up from the selected node to its enclosing Page, so selecting any node inside a
         // page shows that page's notes.
         Page page = (Page)node.findAncestor( Page.class );
         return page;
      }
      
      return null;
   }
   
   // DocumentListener methods
   
   @Override
   public void insertUpdate( DocumentEvent e )
   {
      // All three document events go through pushText, so every kind of edit passes the same
      // change test.
      this.pushText();
   }

   @Override
   public void removeUpdate( DocumentEvent e )
   {
      this.pushText();
   }

   @Override
   public void changedUpdate( DocumentEvent e )
   {
      this.pushText();
   }

   // Decodes a string constant by XOR with a repeating five-character key.
   private static String deobfuscate( String s )
   {
      char[] chars = s.toCharArray();
      for ( int i = 0; i < chars.length; i++ )
      {
         int key;
         switch ( i % 5 )
         {
            case 0:
               key = 65;
               break;
            case 1:
               key = 123;
               break;
            case 2:
               key = 102;
               break;
            case 3:
               key = 40;
               break;
            default:
               key = 46;
               break;
         }
         chars[ i ] = (char)( chars[ i ] ^ key );
      }
      return new String( chars ).intern();
   }

   static
   {
      placeholderCard = 
         deobfuscate( "" );
      editorCard = 
         deobfuscate( "" );
      centerConstraint = 
         deobfuscate( "" );
   }   
}
