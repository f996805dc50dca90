/*
 * A dialog that lists 48 fixed items in a two-column sortable table and remembers which one the
 * user confirms. At class load the static block unmasks the item labels into strings and reads the
 * title and column headers from QResourceManager; buildItems then pairs each label with an ESCAPE_
 * constant. createContent builds the table that applySelection later reads, so it must run before
 * confirm. The confirm button stores the chosen row's NameValuePair and hides the dialog, any
 * other action clears it, and getSelectedName reports the result afterward.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.swing.render.SortableTable;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class ItemPickerDialog extends TwoButtonDialog implements Escaper
{
   /**
    * Assigned once in the static block from QResourceManager; both constructors pass dialogTitle
    * to super, and the other two become the column headers.
    */
   private static final String dialogTitle;
   private static final String firstColumnTitle;
   private static final String secondColumnTitle;

   /**
    * 450 wide, which leaves 50 pixels beyond the 400 taken by the two preferred column widths set
    * in createContent.
    */
   private static final Dimension dialogSize = new Dimension(450, 330);

   private static final int SELECTION_NONE = 0;
   private static final int SELECTION_SINGLE = 1;

   /**
    * Null until confirm and again after cancel; getSelectedName turns null into an empty string.
    */
   private NameValuePair selectedItem;
   /**
    * Created in createContent; applySelection dereferences it, so createContent must have run
    * before the confirm button fires.
    */
   private SortableTable table;

   private static final String[] strings;

   static
   {
      // Holds the 48 item labels that buildItems indexes, each built by toChars then decode; the
      // static block completes at class load, so the array is full before any instance can call
      // buildItems.
      strings = new String[] {
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))
      };

      // The three resource keys are unmasked the same way and looked up one after another; as
      // static finals, the title and both headers must each be assigned exactly once in this
      // block.
      QResourceManager resources = QResourceManager.getInstance();
      dialogTitle = resources.getString(decode(toChars("")));
      resources = QResourceManager.getInstance();
      firstColumnTitle = resources.getString(decode(toChars("")));
      resources = QResourceManager.getInstance();
      secondColumnTitle = resources.getString(decode(toChars("")));
   }

   /**
    * Both constructors differ only in owner type, applying the same shared size and allowing
    * resizing, so the GridBag weights in createContent can grow the table.
    */
   public ItemPickerDialog(Frame owner)
   {
      super(owner, dialogTitle, true);
      setSize(dialogSize);
      setResizable(true);
   }

   public ItemPickerDialog(Dialog owner)
   {
      super(owner, dialogTitle, true);
      setSize(dialogSize);
      setResizable(true);
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // Only the confirm button takes the selection; every other source counts as cancel and
      // leaves selectedItem null.
      if (event.getSource() == getConfirmButton())
      {
         applySelection();
      }
      else
      {
         selectedItem = null;
         setVisible(false);
      }
   }

   @Override
   protected JComponent createContent()
   {
      // Columns 0 and 1 refer to model indexes, so the first header labels the model's first
      // column and the second header its second.
      TableColumn column1 = new TableColumn(0);
      column1.setPreferredWidth(220);
      column1.setHeaderValue(firstColumnTitle);

      TableColumn column2 = new TableColumn(1);
      column2.setPreferredWidth(180);
      column2.setHeaderValue(secondColumnTitle);

      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();

      columnModel.addColumn(column1);
      columnModel.addColumn(column2);
      ItemTableModel model = new ItemTableModel();
      model.setItems(buildItems());
      table = new SortableTable();
      // Grid lines are off and the intercell spacing is zero horizontally and one pixel
      // vertically, so rows are separated only by that one-pixel gap.
      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setColumnSelectionAllowed(false);
      table.setIntercellSpacing(new Dimension(0, 1));
      // Single selection keeps getSelectedRow in applySelection pointing at one unambiguous row.
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setModel(model);
      // Set after setModel so these two hand-built columns replace any columns a standard JTable
      // would create from the new model.
      table.setColumnModel(columnModel);
      table.addMouseListener(new TableClickListener(this));

      JScrollPane scroller = new JScrollPane(table);

      JPanel mainPanel = new JPanel(new GridBagLayout());
      GridBagConstraints cs = new GridBagConstraints();

      // One cell with full weight and BOTH fill makes the scroll pane take all extra space when
      // the resizable dialog grows.
      cs.gridx = 0;
      cs.gridy = 0;
      cs.fill = GridBagConstraints.BOTH;
      cs.weightx = 1.0;
      cs.weighty = 1.0;

      mainPanel.add(scroller, cs);
      return mainPanel;
   }

   @Override
   public String quote(String string)
   {
      return "" + string + "";
   }

   private Vector<NameValuePair> buildItems()
   {
      // Builds 48 rows in fixed order: labels come from strings in a shuffled index order that
      // uses each of 0 to 47 exactly once, while the paired constants run ESCAPE_01 through
      // ESCAPE_48 in sequence; row 0, for example, pairs strings[12] with ESCAPE_01.
      Vector items = new Vector();

      items.add(new NameValuePair(this, quote(strings[12]), ESCAPE_01));
      items.add(new NameValuePair(this, quote(strings[33]), ESCAPE_02));
      items.add(new NameValuePair(this, quote(strings[19]), ESCAPE_03));
      items.add(new NameValuePair(this, quote(strings[46]), ESCAPE_04));
      items.add(new NameValuePair(this, quote(strings[43]), ESCAPE_05));
      items.add(new NameValuePair(this, quote(strings[10]), ESCAPE_06));
      items.add(new NameValuePair(this, quote(strings[37]), ESCAPE_07));
      items.add(new NameValuePair(this, quote(strings[28]), ESCAPE_08));
      items.add(new NameValuePair(this, quote(strings[6]), ESCAPE_09));
      items.add(new NameValuePair(this, quote(strings[7]), ESCAPE_10));
      items.add(new NameValuePair(this, quote(strings[5]), ESCAPE_11));
      items.add(new NameValuePair(this, quote(strings[0]), ESCAPE_12));
      items.add(new NameValuePair(this, quote(strings[2]), ESCAPE_13));
      items.add(new NameValuePair(this, quote(strings[13]), ESCAPE_14));
      items.add(new NameValuePair(this, quote(strings[26]), ESCAPE_15));
      items.add(new NameValuePair(this, quote(strings[36]), ESCAPE_16));
      items.add(new NameValuePair(this, quote(strings[29]), ESCAPE_17));
      items.add(new NameValuePair(this, quote(strings[40]), ESCAPE_18));
      items.add(new NameValuePair(this, quote(strings[41]), ESCAPE_19));
      items.add(new NameValuePair(this, quote(strings[31]), ESCAPE_20));
      items.add(new NameValuePair(this, quote(strings[25]), ESCAPE_21));
      items.add(new NameValuePair(this, quote(strings[42]), ESCAPE_22));
      items.add(new NameValuePair(this, quote(strings[30]), ESCAPE_23));
      items.add(new NameValuePair(this, quote(strings[3]), ESCAPE_24));
      items.add(new NameValuePair(this, quote(strings[34]), ESCAPE_25));
      items.add(new NameValuePair(this, quote(strings[1]), ESCAPE_26));
      items.add(new NameValuePair(this, quote(strings[24]), ESCAPE_27));
      items.add(new NameValuePair(this, quote(strings[11]), ESCAPE_28));
      items.add(new NameValuePair(this, quote(strings[23]), ESCAPE_29));
      items.add(new NameValuePair(this, quote(strings[22]), ESCAPE_30));
      items.add(new NameValuePair(this, quote(strings[4]), ESCAPE_31));
      items.add(new NameValuePair(this, quote(strings[35]), ESCAPE_32));
      items.add(new NameValuePair(this, quote(strings[32]), ESCAPE_33));
      items.add(new NameValuePair(this, quote(strings[27]), ESCAPE_34));
      items.add(new NameValuePair(this, quote(strings[16]), ESCAPE_35));
      items.add(new NameValuePair(this, quote(strings[20]), ESCAPE_36));
      items.add(new NameValuePair(this, quote(strings[8]), ESCAPE_37));
      items.add(new NameValuePair(this, quote(strings[15]), ESCAPE_38));
      items.add(new NameValuePair(this, quote(strings[9]), ESCAPE_39));
      items.add(new NameValuePair(this, quote(strings[14]), ESCAPE_40));
      items.add(new NameValuePair(this, quote(strings[47]), ESCAPE_41));
      items.add(new NameValuePair(this, quote(strings[18]), ESCAPE_42));
      items.add(new NameValuePair(this, quote(strings[39]), ESCAPE_43));
      items.add(new NameValuePair(this, quote(strings[45]), ESCAPE_44));
      items.add(new NameValuePair(this, quote(strings[17]), ESCAPE_45));
      items.add(new NameValuePair(this, quote(strings[44]), ESCAPE_46));
      items.add(new NameValuePair(this, quote(strings[21]), ESCAPE_47));
      items.add(new NameValuePair(this, quote(strings[38]), ESCAPE_48));

      return items;
   }

   private void applySelection()
   {
      // Reads the selected row index from the single-selection table and stores the model's item
      // at that index before hiding the dialog.
      int row = table.getSelectedRow();
      ItemTableModel model = (ItemTableModel)table.getModel();

      selectedItem = model.getItem(row);
      setVisible(false);
   }

   public String getSelectedName()
   {
      // Returns getKey of the confirmed item, or an empty string when nothing was confirmed.
      return selectedItem == null ? "" : selectedItem.getKey();
   }

   /**
    * Package-level static hook that runs the same confirm path as the confirm button for callers
    * in this package.
    */
   static void applyFrom(ItemPickerDialog dialog)
   {
      dialog.applySelection();
   }

   private static char[] toChars(String string)
   {
      // toCharArray yields a fresh array, so decode's in-place XOR touches no shared data; a
      // one-character input also has bit 0x20 flipped, so its char is XORed with 0x20 and then
      // with decode's index-0 key 90, while empty and longer inputs pass through unchanged.
      char[] chars = string.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 0x20;
      }
      return chars;
   }

   // Removes the XOR mask from an embedded string.
   private static String decode(char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         // The key cycles with position mod 5, so index 7 uses the remainder-2 key 62 and index 10
         // starts the cycle again with 90.
         switch (i % 5)
         {
            case 0:
               key = 90;
               break;
            case 1:
               key = 96;
               break;
            case 2:
               key = 62;
               break;
            case 3:
               key = 85;
               break;
            default:
               key = 32;
               break;
         }
         // XOR with the same key is its own inverse, so running this loop over the masked chars
         // restores them.
         chars[i] = (char)(chars[i] ^ key);
      }
      // intern returns the JVM's canonical instance, so equal decoded strings share one object.
      return new String(chars).intern();
   }

}
