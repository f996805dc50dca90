/*
 * Supplies ItemChooserDialog with a fixed list of nine element types. Each one is bound to the
 * given ContainerNode through setModel before it is added, and the returned Vector keeps the order
 * in which they are added.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.settings.WindowOptions;

import com.lorrodor.shasta.view.ContainerNode;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class DefaultTypesDialog extends ItemChooserDialog
   {
   public DefaultTypesDialog ( Dialog owner )
      { super(owner); }

   public DefaultTypesDialog ( Frame owner )
      { super(owner); }

   /**
    * Every call creates new instances, so no item is shared between calls, and source is passed to
    * each item as given.
    */
   @Override
   protected Vector<ElementType> createItems(ContainerNode source)
      {
                                 // Create the list of items:

      Vector<ElementType> itemList = new Vector<ElementType>();

      // One variable is reused for each item: every instance is created, bound to source and then
      // appended.
      ElementType item;

      item = new NodeSetting();
      item.setModel ( source );
      itemList.add ( item );

      item = new WindowOptions();
      item.setModel ( source );
      itemList.add ( item );

      item = new SeparatorItem();
      item.setModel ( source );
      itemList.add ( item );

      item = new PlaceholderItem();
      item.setModel ( source );
      itemList.add ( item );

      item = new NoteItem();
      item.setModel ( source );
      itemList.add ( item );

      item = new PlainTextItem();
      item.setModel ( source );
      itemList.add ( item );

      // ActivationEvent resolves from this package, while the other types come from the ui and
      // settings packages.
      item = new ActivationEvent();
      item.setModel ( source );
      itemList.add ( item );

      item = new FirstItemType();
      item.setModel ( source );
      itemList.add ( item );

      item = new TagNode();
      item.setModel ( source );
      itemList.add ( item );

      return ( itemList );
      }

   }
