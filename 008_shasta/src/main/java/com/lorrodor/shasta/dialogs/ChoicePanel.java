/*
 * Lets the user pick a target node on the page that holds the edited element. bind gathers every
 * text, shape and image node under the enclosing Page into the combo box, then selects the one
 * whose node id equals the element's stored index. unbind writes the chosen node's id back into
 * the element. The layout stacks a label, a full-width combo and a glue row, and the label text is
 * read from the resource manager once, when the class loads.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NamedEntry;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.PortedShape;
import com.lorrodor.shasta.view.Node;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

class ChoicePanel extends BasePanel
{
   private static final String label;

   private TwoButtonDialog owner;

   /**
    * Holds Node objects, whose node ids are what bind matches against and unbind stores.
    */
   private JComboBox combo;

   public ChoicePanel(TwoButtonDialog d)
   {
      super(new GridBagLayout());

      owner = d;

      combo = new JComboBox();
      combo.setRenderer(new ItemCellRenderer(null));

      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.gridx = 0;
      gc.gridy = 0;
      gc.anchor = GridBagConstraints.WEST;
      add(new JLabel(label), gc);

      // Second row: weightx 1 with HORIZONTAL fill stretches the combo across the panel, and the
      // top inset sets it apart from the label.
      ++gc.gridy;
      gc.weightx = 1.0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
      add(combo, gc);

      // The glue row takes all leftover height through weighty 1, so the label and combo stay at
      // the top.
      ++gc.gridy;
      gc.weightx = 1.0;
      gc.weighty = 1.0;
      gc.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), gc);

      // The adapter gets this panel; the static getCombo and getOwner accessors below let it reach
      // the private fields.
      addComponentListener(new ChoicePanelVisibilityAdapter(this));
   }

   /**
    * Depth-first walk that appends each TextViewlet, PortedShape or ImageViewlet in visit order
    * and descends into any child with children, whether it matched or not. For example, children A
    * (text, holding image B) and then C (shape) yield A, B, C.
    */
   private void collectTargets(Node parent, LinkedList<Node> targets)
   {
      Iterator iter = parent.getChildren().iterator();
      while (iter.hasNext())
      {
         Node child = (Node) iter.next();
         if (child instanceof TextViewlet || child instanceof PortedShape
            || child instanceof ImageViewlet)
            targets.add(child);
         if (child.getChildCount() > 0)
            collectTargets(child, targets);
      }
   }

   public void bind(ElementType item)
   {
      // Cleared first so that an element whose model has no parent ends up with an empty combo,
      // and the loop below then selects nothing.
      combo.removeAllItems();
      Node perspective = item.getModel().getParent();
      if (perspective != null)
      {
         // Collection starts at the enclosing Page, so the targets cover the whole page, not just
         // the perspective's subtree.
         Page page = (Page) perspective.findAncestor(Page.class);

         LinkedList<Node> targets = new LinkedList<Node>();
         collectTargets(page, targets);
         combo.setModel(new DefaultComboBoxModel(targets.toArray()));
      }

      // The item must be a NamedEntry; its index holds a node id, not a combo position.
      int targetId = ((NamedEntry) item).getIndex();

      // go through the combo box, looking for the item whose index is the same
      // as the target id. If you find it, make it show up as the current
      // selected item
      for (int i = 0; i < combo.getItemCount(); ++i)
         if (((Node) combo.getItemAt(i)).getNodeId() == targetId)
         {
            // The first match wins. With no match, the selection stays where the new model put it.
            combo.setSelectedIndex(i);
            break;
         }
   }

   /**
    * Needs a selected item; with none, the getNodeId call throws NullPointerException.
    */
   public void unbind(ElementType item)
   {
      ((NamedEntry) item).setIndex(((Node) combo.getSelectedItem())
         .getNodeId());
   }

   static JComboBox getCombo(ChoicePanel panel)
   {
      return panel.combo;
   }

   static TwoButtonDialog getOwner(ChoicePanel panel)
   {
      return panel.owner;
   }

   static
   {
      // load resources
      QResourceManager rm = QResourceManager.getInstance();

      label = rm.getString(decodeChars("".toCharArray()));
   }

   /**
    * XORs each char in place with a five-char key picked by i % 5, so the sixth char reuses the
    * first key char, and returns the interned result.
    */
   static private String decodeChars(char[] chars)
   {
      for (int i = 0, n = chars.length; i < n; ++i)
      {
         chars[i] ^= new char[]
         { 't', 'd', ',', 'O', '{' }[i % 5];
      }
      return new String(chars).intern();
   }
}
