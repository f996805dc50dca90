/*
 * Edits one key-bound item: a shortcut field captures its key codes and an item list panel edits
 * the commands it runs. selectItem loads an item, or blank values for null, into both widgets
 * through a working CommandList. getItem writes the widgets back, creating an item if none was
 * loaded, and returns a clone. Confirm starts enabled only when the loaded item has keys and is
 * switched on once the captured shortcut differs; approve and cancel both stop key capture before
 * delegating to the base dialog.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.SelectionEvent;
import com.lorrodor.shasta.ui2.ShortcutField;
import com.lorrodor.shasta.ui2.ShortcutListener;
import com.lorrodor.shasta.ui3.ItemListPanel;
import com.lorrodor.shasta.view.CommandList;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SettingsDialog extends ItemEditorDialog
                            implements ShortcutListener {
  /**
   * These three texts are looked up from the resource manager once, when the class loads, using
   * keys produced by decodeChars.
   */
  private static final String titleText2 = QResourceManager.getInstance().getString(decodeChars(""));
  private static final String hintText = QResourceManager.getInstance().getString(decodeChars(""));
  private static final String labelText2 = QResourceManager.getInstance().getString(decodeChars(""));

  /**
   * item is the item being edited, and selection is the working command list that carries its
   * children between the editor panel and the item.
   */
  private KeyAction item;
  private CommandList selection;
  private ShortcutField choiceField;
  private ItemListPanel editor;


  public SettingsDialog(final Dialog context) {
    super(context);
    this.setTitle(titleText2);
  }

  public SettingsDialog(final Frame context) {
    super(context);
    this.setTitle(titleText2);
  }

  /**
   * Lays out three rows in one grid column: the label, the shortcut field stretched horizontally,
   * and the editor filling the rest of the width and height; registering the dialog as shortcut
   * listener routes every capture to onShortcutChanged.
   */
  @Override
  protected JComponent createContent() {
    this.choiceField = new ShortcutField();
    this.choiceField.addShortcutListener(this);
    this.editor = new ItemListPanel(hintText);
    final JPanel contentPane = new JPanel(new GridBagLayout());
    final GridBagConstraints constr = new GridBagConstraints();
    constr.gridy = 0;
    constr.gridx = 0;
    constr.anchor = GridBagConstraints.WEST;
    contentPane.add(new JLabel(labelText2), constr);
    ++constr.gridy;
    constr.weightx = 1;
    constr.fill = GridBagConstraints.HORIZONTAL;
    // The field row is spaced from the label by the theme's section spacing height, and the editor
    // row from the field by the theme's vertical gap.
    constr.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
    contentPane.add(this.choiceField, constr);
    ++constr.gridy;
    constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();
    constr.weightx = 1;
    constr.weighty = 1;
    constr.fill = GridBagConstraints.BOTH;
    contentPane.add(this.editor, constr);
    return contentPane;
  }

  @Override
  public void cancel() {
    this.choiceField.stopCapture();
    super.cancel();
  }

  @Override
  public void approve() {
    // Key capture is stopped before the base approve runs, matching cancel.
    this.choiceField.stopCapture();
    super.approve();
  }

  @Override
  public void selectItem(final Attribute2 item) {
    this.item = (KeyAction)item;
    // A new CommandList is made for every selection; if the dispatcher's current value is a Node
    // it becomes the list's owner, otherwise no owner is set.
    this.selection = new CommandList();
    Object selected = EventDispatcher.getInstance().getValue();
    if (selected instanceof Node) {
      this.selection.setOwner((Node)selected);
    }
    if (this.item != null) {
      this.choiceField.setKeyCodes(this.item.getKeys());
      this.choiceField.setShortcut(this.item.getKeyText());
      this.selection.setCommands(this.item.getChildren());
      this.editor.setItem(this.selection);
      List k = this.item.getKeys();
      // Confirm is enabled only for an item that already has at least one key; a null key list
      // counts as none.
      this.getConfirmButton().setEnabled(k != null && k.size() > 0);
    }
    else {
      // With no item, both widgets get empty lists and confirm stays off until onShortcutChanged
      // fires, which always enables it when item is null.
      this.choiceField.setKeyCodes(new LinkedList());
      this.choiceField.setShortcut((String)null);
      this.selection.setCommands(new LinkedList());
      this.editor.setItem(this.selection);
      this.getConfirmButton().setEnabled(false);
    }
  }

  @Override
  public Attribute2 getItem() {
    // Creating a KeyAction on demand means getItem never returns null; editor rows are copied into
    // selection before its commands become the item's children, and a clone is returned instead of
    // the working item.
    if (this.item == null) {
      this.item = new KeyAction();
    }
    this.item.setKeys(this.choiceField.getKeyCodes());
    this.editor.copyRowsTo(this.selection);
    this.item.setChildren(this.selection.getCommands());
    return (Attribute2)this.item.clone();
  }

  @Override
  public void onShortcutChanged(SelectionEvent event) {
    // Confirm is left as it is when the captured keys equal the loaded item's keys, and otherwise
    // enabled, so this method never disables it. Example: item keys [A] with field keys [A]
    // returns early; field keys [B] enables confirm.
    if (this.item != null && this.item.getKeys().equals(this.choiceField.getKeyCodes())) {
      return;
    }
    this.getConfirmButton().setEnabled(true);
  }

  // XORs each char with a key chosen by its position modulo 5.
  private static String decodeChars(String v) {
    // The array is changed in place and the result interned. Example: the char at index 7 uses the
    // case for 7 % 5 = 2, key 45.
    char[] chars = v.toCharArray();
    for (int i = 0, size = chars.length; i < size; ++i) {
      int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 45;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 94;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
