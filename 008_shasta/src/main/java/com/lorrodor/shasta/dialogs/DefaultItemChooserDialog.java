/*
 * Replaces the parent chooser's card list with a single editor for a GroupNode: a combo of every
 * Described value picks the group's type, and a RecordListPanel edits its children. selectItem
 * copies a group's type and children into the combo and editor through a fresh ContainerNode, and
 * copySelected writes them back and returns a clone. buildPanel must run before selectItem,
 * because it creates the combo and editor. selectItem creates the context that copySelected reads.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;

import com.lorrodor.shasta.ui.Described;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.RecordListPanel;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultItemChooserDialog extends ItemChooserDialog {

   public DefaultItemChooserDialog(Dialog parent) {
      super(parent);
      // Replaces the title that the superclass constructor set with this dialog's own resource
      // string.
      setTitle(title);
   }

   public DefaultItemChooserDialog(Frame parent) {
      super(parent);
      setTitle(title);
   }

   @Override
   protected JComponent buildPanel() {

      combo2 = new JComboBox<Described>();
      combo2.setRenderer(new ErrorDialogTask(null));

      fillCombo();
      editor = new RecordListPanel(description);

      JPanel p = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(new JLabel(labelText2), c);
      c.gridy++;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
      p.add(combo2, c);
      c.gridy++;
      c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.fill = GridBagConstraints.BOTH;
      p.add(editor, c);

      return p;
   }

   private void fillCombo() {
      for (Described scope : Described.values()) {
         combo2.addItem(scope);
      }
   }

   @Override
   public void selectItem(ElementType option) {
      // The option must be a GroupNode or null, since any other ElementType fails this cast. The
      // reference is kept, so copySelected later writes into this same object.
      item = (GroupNode) option;

      context = new ContainerNode();
      // The context gets the dispatcher's current value as its parent only when that value is a
      // Node; otherwise it has no parent.
      Object val = EventDispatcher.getInstance().getValue();
      if (val instanceof Node)
         context.setParent((Node) val);

      if (item != null) {
         combo2.setSelectedItem(item.getType());
         context.setChildren(item.getChildren());
      } else {
         // With no group, the first combo entry and an empty child list are shown, so a new group
         // starts from defaults.
         combo2.setSelectedIndex(0);
         context.setChildren(new LinkedList<>());
      }

      editor.loadFrom(context);
   }

   @Override
   public ElementType copySelected() {
      if (item == null) {
         item = new GroupNode();
      }
      // The type and children are set on the group held from selectItem, so the caller's object is
      // changed in place, and the returned clone is a separate object.
      item.setType((Described) combo2.getSelectedItem());

      editor.saveTo(context);
      item.setChildren(context.getChildren());

      return (ElementType) item.clone();
   }

   private GroupNode item;
   private ContainerNode context;

   private JComboBox combo2;
   private RecordListPanel editor;

   private static final String title = QResourceManager.getInstance().getString(decode(""));

   private static final String labelText2 = QResourceManager.getInstance().getString(decode(""));

   private static final String description = QResourceManager.getInstance().getString(decode(""));

   // Decoding of the masked string constants
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 72;
               break;
            case 1:
               key = 79;
               break;
            case 2:
               key = 118;
               break;
            case 3:
               key = 15;
               break;
            default:
               key = 37;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
