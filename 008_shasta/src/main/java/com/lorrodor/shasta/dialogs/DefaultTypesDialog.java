package com.lorrodor.shasta.dialogs;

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

   @Override
   protected Vector<Item> createItems(ContainerNode source)
      {
                                 // Create the list of items:

      Vector<Item> itemList = new Vector<Item>();

      Item item;

      item = new PageLink();
      item.setSelection ( source );
      itemList.add ( item );

      item = new OpenWindowItem();
      item.setSelection ( source );
      itemList.add ( item );

      item = new SpacerOption();
      item.setSelection ( source );
      itemList.add ( item );

      item = new BlankOption();
      item.setSelection ( source );
      itemList.add ( item );

      item = new ScriptItem();
      item.setSelection ( source );
      itemList.add ( item );

      item = new CodeItem();
      item.setSelection ( source );
      itemList.add ( item );

      item = new ActivationEvent();
      item.setSelection ( source );
      itemList.add ( item );

      item = new DefaultItem();
      item.setSelection ( source );
      itemList.add ( item );

      item = new ButtonItem();
      item.setSelection ( source );
      itemList.add ( item );

      return ( itemList );
      }

   }
