/*
 * A resizable dialog that lets the user pick one item type from a combo and edit it on a matching
 * card. createContent builds the combo and a card panel with one card per label. selectItem fills
 * the combo with fresh items from createItems, binds each to the card named by its getName, and
 * selects the entry whose class matches the given item. copySelected passes the selected entry to
 * its card's unbind and returns a clone. createContent must run before selectItem, and each item's
 * name must match a card whose component is a BasePanel.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.settings.FirstItemType;
import com.lorrodor.shasta.settings.SecondItemType;
import com.lorrodor.shasta.settings.ThirdItemType;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.CountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NameOnlyItem;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.ui.NodeSetting;
import com.lorrodor.shasta.ui.NoteItem;
import com.lorrodor.shasta.ui.PlaceholderItem;
import com.lorrodor.shasta.ui.PlainTextItem;
import com.lorrodor.shasta.ui.SeparatorItem;
import com.lorrodor.shasta.ui.TagNode;
import com.lorrodor.shasta.settings.WindowOptions;

import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Node;

public class ItemChooserDialog extends TwoButtonDialog {

   public ItemChooserDialog(Dialog parent) {
      super(parent, title, true);

      setSize(size);
      setResizable(true);
   }

   public ItemChooserDialog(Frame parent) {
      super(parent, title, true);

      setSize(size);
      setResizable(true);
   }

   public void selectItem(ElementType item) {

      // A new ContainerNode is built on each call and shared as the model of every fresh item, so
      // each call starts from new entries instead of reusing earlier ones.
      ContainerNode parent = new ContainerNode();
      Object val = EventDispatcher.getInstance().getValue();
      if (val instanceof Node)
         parent.setParent((Node) val);

      Vector<ElementType> items = createItems(parent);

      combo.setModel(new DefaultComboBoxModel<ElementType>(items));

      // Each card is bound to the fresh entry of its own kind; the lookup relies on getName
      // matching a card name added in createContent.
      for (int i = 0; i < combo.getItemCount(); i++) {
         ElementType op = (ElementType) combo.getItemAt(i);
         ((BasePanel) layout.getComponentByName(op.getName())).bind(op);
      }

      int index = 0;

      if (item != null) {
         ((BasePanel) layout.getComponentByName(item.getName())).bind(item);

         for (int i = 0; i < combo.getItemCount(); i++) {
            // Matching is by exact class, so a subclass of an entry's class finds no match and
            // index stays 0, the first entry from createItems.
            if (combo.getItemAt(i).getClass() == item.getClass()) {
               index = i;
               break;
            }
         }
      }

      combo.setSelectedIndex(index);
   }

   public ElementType copySelected() {
      // Needs a selection, which selectItem provides; the clone is returned while the combo keeps
      // its own entry.
      ElementType item = (ElementType) combo.getSelectedItem();
      ((BasePanel) layout.getComponentByName(item.getName())).unbind(item);
      return (ElementType) item.clone();
   }

   @Override
   protected JComponent createContent() {

      combo = new JComboBox<ElementType>();
      combo.setRenderer(new OptionCellRenderer(null));
      // The listener receives this dialog; the package-private static getters near the end expose
      // the combo, panel and layout to classes in this package.
      combo.addActionListener(new CardSwitchListener(this));

      layout = new QCardLayout();
      panel = new JPanel(layout);
      // Each of the 16 label slots names exactly one card; cards are added out of label order, and
      // selectItem finds them by name, not by position.
      panel.add(new TextPanel(), labels[8]);
      panel.add(new ScalePanel(), labels[15]);
      panel.add(new FilePanel(), labels[5]);
      panel.add(new Config(), labels[0]);
      panel.add(new NumberPanel(), labels[2]);
      panel.add(new ListPanel(), labels[7]);
      panel.add(new ImagePanel(), labels[11]);

      panel.add(new NotePanel(), labels[1]);
      panel.add(new SelectorPanel(this), labels[14]);
      panel.add(new ChoicePanel(this), labels[13]);
      panel.add(new SoundOptionsPanel(), labels[9]);
      panel.add(new OptionsPanel(this), labels[10]);
      panel.add(new TextOwner(), labels[12]);
      panel.add(new StringPanel(), labels[6]);
      panel.add(new TimePanel(), labels[3]);
      panel.add(new EditPanel(), labels[4]);

      JPanel p = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTHWEST;
      p.add(new JLabel(labelText), c);
      c.gridy++;
      c.weightx = 1.0;
      c.insets.top = ThemeMetrics.getInstance().getLabelSpacing().height;
      c.fill = GridBagConstraints.HORIZONTAL;
      p.add(combo, c);

      c.gridy++;
      c.weighty = 1.0;
      c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
      c.fill = GridBagConstraints.BOTH;
      p.add(panel, c);

      return p;
   }

   protected Vector<ElementType> createItems(ContainerNode context) {
      // The order added here is the combo order, and the first entry, the NodeSetting, is the one
      // selectItem picks when no class matches. Every entry shares the one context given;
      // ActivationEvent takes it through setSelection, not setModel.
      Vector<ElementType> items = new Vector<ElementType>();

      NodeSetting pl = new NodeSetting();
      pl.setModel(context);
      items.add(pl);

      CountItem rc = new CountItem();
      rc.setModel(context);
      items.add(rc);

      NameOnlyItem ni = new NameOnlyItem();
      ni.setModel(context);
      items.add(ni);

      WindowOptions owi = new WindowOptions();
      owi.setModel(context);
      items.add(owi);

      SeparatorItem spo = new SeparatorItem();
      spo.setModel(context);
      items.add(spo);

      PlaceholderItem bo = new PlaceholderItem();
      bo.setModel(context);
      items.add(bo);

      NoteItem si = new NoteItem();
      si.setModel(context);
      items.add(si);

      PlainTextItem co = new PlainTextItem();
      co.setModel(context);
      items.add(co);

      NamedValueEntry ti = new NamedValueEntry();
      ti.setModel(context);
      items.add(ti);

      NamedEntry ln = new NamedEntry();
      ln.setModel(context);
      items.add(ln);

      ActivationEvent link = new ActivationEvent();
      link.setSelection(context);
      items.add(link);

      AccountItem ci = new AccountItem();
      ci.setModel(context);
      items.add(ci);

      FirstItemType di = new FirstItemType();
      di.setModel(context);
      items.add(di);

      SecondItemType ft = new SecondItemType();
      ft.setModel(context);
      items.add(ft);

      ThirdItemType fft = new ThirdItemType();
      fft.setModel(context);
      items.add(fft);

      TagNode bi = new TagNode();
      bi.setModel(context);
      items.add(bi);

      return items;
   }

   /**
    * Filled in index order 0 to 15 by the static block below; createContent uses these strings as
    * card names.
    */
   private static final String[] labels = new String[16];
   static {
      int i = 0;
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
      labels[i++] = decode(prepare(""));
   }

   private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));

   private static final String labelText = QResourceManager.getInstance().getString(decode(prepare("")));

   public static final int WIDTH = 370;

   /**
    * Derived from WIDTH: 370 plus 40 gives a width of 410, and 370 plus 60 gives a height of 430;
    * both constructors apply it.
    */
   private static final Dimension size = new Dimension(WIDTH + 40, WIDTH + 60);

   private JComboBox combo;
   private JPanel panel;
   private QCardLayout layout;

   /**
    * Static getters that take the dialog as an argument and give other classes in this package
    * access to its private fields.
    */
   static JComboBox getCombo(ItemChooserDialog d) {
      return d.combo;
   }

   static JPanel getPanel(ItemChooserDialog d) {
      return d.panel;
   }

   static QCardLayout getLayout(ItemChooserDialog d) {
      return d.layout;
   }

   // Decoding of the masked string constants
   private static char[] prepare(String s) {
      // Only a one-character input gets this extra XOR with 0x71; decode then XORs that char again
      // with the index-0 key.
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x71;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      // Keys cycle by index mod 5, so index 5 uses the same key as index 0; interning lets equal
      // results share one instance.
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 76;
               break;
            case 1:
               key = 71;
               break;
            case 2:
               key = 9;
               break;
            case 3:
               key = 88;
               break;
            default:
               key = 113;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
