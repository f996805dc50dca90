/*
 * Supplies the editor dialog with its list of item kinds: nine fresh instances, each pointed at
 * the given command list as its target, in a fixed order.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.view.CommandList;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Vector;

public class ItemListDialog extends ItemEditorDialog {

  public ItemListDialog(final Dialog context) {
    super(context);
  }

  public ItemListDialog(final Frame context) {
    super(context);
  }

  @Override
  protected Vector<Attribute2> createItems(final CommandList document) {
    Vector<Attribute2> result = new Vector();
    Attribute2 k1 = new SubItemAction();
    k1.setTarget(document);
    result.add(k1);
    Attribute2 k2 = new WindowSettings();
    k2.setTarget(document);
    result.add(k2);
    Attribute2 k3 = new IconItem();
    k3.setTarget(document);
    result.add(k3);
    Attribute2 k4 = new TitledItem();
    k4.setTarget(document);
    result.add(k4);
    Attribute2 k5 = new ContentItem();
    k5.setTarget(document);
    result.add(k5);
    Attribute2 k6 = new CdataItem();
    k6.setTarget(document);
    result.add(k6);
    Attribute2 k7 = new PreferencesStore();
    k7.setTarget(document);
    result.add(k7);
    Attribute2 k8 = new DefaultItem2();
    k8.setTarget(document);
    result.add(k8);
    Attribute2 k9 = new ToolItem();
    k9.setTarget(document);
    result.add(k9);
    return result;
  }
}
