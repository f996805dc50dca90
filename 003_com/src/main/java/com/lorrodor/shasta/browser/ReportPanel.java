/*
 * Shows the children of the current tree node in one of four table layouts stacked in a card
 * layout. The constructor builds fifteen localized column headers and one RowDataModel over them.
 * It then builds four FileTablePanels, whose ItemColumns get their header, renderer and width from
 * createColumnN factories indexed by the code constants. refresh reloads the model from the
 * current node's children and picks a card by the node's runtime type, storing it as activeTable,
 * which clearSelection and onEvent then use. Static initialization derives the card names, label
 * keys and logger name through toXorChars and xorDecode, and looks up the title and an alternate
 * header text.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui.ItemColumn;


import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.filetree.TreeNode;

import com.lorrodor.shasta.filetree.StatsViewletItem;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FileNode2;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ProjectNode;
import com.lorrodor.shasta.filetree.RootNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.table.ColoredCellRenderer;
import com.lorrodor.shasta.util.DebugLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Panel contains tables that display the list of children of the current node.
 */
public class ReportPanel extends AbstractFilePanel {
   /**
    * Logger.
    */
   private static final Logger log;

   /**
    * Column codes: each codeN is both the ItemColumn's model index and the position in headers
    * that createColumnN reads, so headers must hold at least fifteen entries in this order.
    */
   private static final int code0 = 0;
   private static final int code1 = 1;
   private static final int code2 = 2;
   private static final int code3 = 3;
   private static final int code4 = 4;
   private static final int code5 = 5;
   private static final int code6 = 6;
   private static final int code7 = 7;
   private static final int code8 = 8;
   private static final int code9 = 9;
   private static final int code10 = 10;
   private static final int code11 = 11;
   private static final int code12 = 12;
   private static final int code13 = 13;
   private static final int code14 = 14;

   private static final String stringKey0;
   private static final String titleText;

   /**
    * Card names passed to add in the constructor and to cardLayout.show in refresh; a table can be
    * shown only under the same name it was added with.
    */
   private static final String cardNameFirst;
   private static final String cardNameSecond;
   private static final String cardNameThird;
   private static final String cardNameFourth;
   /**
    * Localized header that replaces the usual code5 header on the fourth table's date column only.
    */
   private static final String headerText;
   /**
    * Single model shared by all four tables; refresh replaces its rows, and inner classes reach it
    * through getDataModel.
    */
   private RowDataModel dataModel;
   /**
    * Localized header strings, filled once in the constructor; createColumnN reads entry N, so the
    * factories must run after the vector is filled.
    */
   private Vector headers = new Vector();

   /**
    * Holds the four table panels as cards; only the one chosen by refresh is visible.
    */
   private QCardLayout cardLayout = new QCardLayout();

   /**
    * Table chosen by the last refresh; clearSelection and onEvent act on this one. It stays null
    * until refresh has picked a card.
    */
   private FileTablePanel activeTable;

   private FileTablePanel firstTable;

   private FileTablePanel secondTable;

   private FileTablePanel thirdTable;

   private FileTablePanel fourthTable;

   /**
    * Decoded resource keys and column keys.
    */
   private static final String[] labels;
   static {
      // Every constant below goes through toXorChars and then xorDecode, so each result is
      // interned and is the same String instance as any other equal interned string.
      cardNameFirst = xorDecode(toXorChars(""));
      cardNameSecond = xorDecode(toXorChars(""));
      stringKey0 = xorDecode(toXorChars(""));
      cardNameFourth = xorDecode(toXorChars(""));
      cardNameThird = xorDecode(toXorChars(""));

      // Key index ranges as used below: 0–1 first table, 2–9 third table, 10 warning prefix, 11–25
      // header resource keys, 26–36 fourth table, 37–42 second table.
      String[] keys = new String[43];
      keys[0] = xorDecode(toXorChars(""));
      keys[1] = xorDecode(toXorChars(""));
      keys[2] = xorDecode(toXorChars(""));
      keys[3] = xorDecode(toXorChars(""));
      keys[4] = xorDecode(toXorChars(""));
      keys[5] = xorDecode(toXorChars(""));
      keys[6] = xorDecode(toXorChars(""));
      keys[7] = xorDecode(toXorChars(""));
      keys[8] = xorDecode(toXorChars(""));
      keys[9] = xorDecode(toXorChars(""));
      keys[10] = xorDecode(toXorChars(""));
      keys[11] = xorDecode(toXorChars(""));
      keys[12] = xorDecode(toXorChars(""));
      keys[13] = xorDecode(toXorChars(""));
      keys[14] = xorDecode(toXorChars(""));
      keys[15] = xorDecode(toXorChars(""));
      keys[16] = xorDecode(toXorChars(""));
      keys[17] = xorDecode(toXorChars(""));
      keys[18] = xorDecode(toXorChars(""));
      keys[19] = xorDecode(toXorChars(""));
      keys[20] = xorDecode(toXorChars(""));
      keys[21] = xorDecode(toXorChars(""));
      keys[22] = xorDecode(toXorChars(""));
      keys[23] = xorDecode(toXorChars(""));
      keys[24] = xorDecode(toXorChars(""));
      keys[25] = xorDecode(toXorChars(""));
      keys[26] = xorDecode(toXorChars(""));
      keys[27] = xorDecode(toXorChars(""));
      keys[28] = xorDecode(toXorChars(""));
      keys[29] = xorDecode(toXorChars(""));
      keys[30] = xorDecode(toXorChars(""));
      keys[31] = xorDecode(toXorChars(""));
      keys[32] = xorDecode(toXorChars(""));
      keys[33] = xorDecode(toXorChars(""));
      keys[34] = xorDecode(toXorChars(""));
      keys[35] = xorDecode(toXorChars(""));
      keys[36] = xorDecode(toXorChars(""));
      keys[37] = xorDecode(toXorChars(""));
      keys[38] = xorDecode(toXorChars(""));
      keys[39] = xorDecode(toXorChars(""));
      keys[40] = xorDecode(toXorChars(""));
      keys[41] = xorDecode(toXorChars(""));
      keys[42] = xorDecode(toXorChars(""));
      labels = keys;

      // log is final and is read only by refresh, so it is assigned here at class load before any
      // panel exists.
      log = DebugLog.getLogger(xorDecode(toXorChars("")));

      // Title and alternate header are resolved once at class load, so a locale change afterwards
      // does not reach them.
      QResourceManager resources = QResourceManager.getInstance();
      titleText = resources.getString(xorDecode(toXorChars("")));
      resources = QResourceManager.getInstance();
      headerText = resources.getString(xorDecode(toXorChars("")));
   }

   /**
    * Constructs a <code>ReportPanel</code>.
    */
   public ReportPanel() {
      super();

      // The card layout must be installed before the four add calls so that each card name is
      // registered with it.
      this.setLayout(cardLayout);

      // Fill out the Vector with column names.
      this.headers.add(QResourceManager.getInstance().getString(labels[16]));
      this.headers.add(QResourceManager.getInstance().getString(labels[20]));
      this.headers.add(QResourceManager.getInstance().getString(labels[15]));
      this.headers.add(QResourceManager.getInstance().getString(labels[24]));
      this.headers.add(QResourceManager.getInstance().getString(labels[21]));
      this.headers.add(QResourceManager.getInstance().getString(labels[18]));
      this.headers.add(QResourceManager.getInstance().getString(labels[12]));
      this.headers.add(QResourceManager.getInstance().getString(labels[11]));
      this.headers.add(QResourceManager.getInstance().getString(labels[14]));
      this.headers.add(QResourceManager.getInstance().getString(labels[23]));
      this.headers.add(QResourceManager.getInstance().getString(labels[19]));
      this.headers.add(QResourceManager.getInstance().getString(labels[25]));
      this.headers.add(QResourceManager.getInstance().getString(labels[22]));
      this.headers.add(QResourceManager.getInstance().getString(labels[13]));
      this.headers.add(QResourceManager.getInstance().getString(labels[17]));

      // Each table is built only after all fifteen headers exist, because every createColumnN
      // calls headers.get(codeN).
      this.dataModel = new RowDataModel(this, headers);

      this.firstTable = createFirstTable();
      this.secondTable = createSecondTable();
      this.thirdTable = createThirdTable();
      this.fourthTable = createFourthTable();

      // All four tables share this panel and dataModel; only the card name tells them apart when
      // refresh shows one.
      this.add(firstTable, cardNameFirst);
      this.add(secondTable, cardNameSecond);
      this.add(thirdTable, cardNameThird);
      this.add(fourthTable, cardNameFourth);
   }

   /**
    * Two-column layout (codes 0 and 1), used for root and folder nodes.
    */
   private FileTablePanel createFirstTable() {
      TableColumnModel columnModel = new DefaultTableColumnModel();

      ItemColumn column;

      column = createColumn0();
      column.setKey(labels[1]);
      columnModel.addColumn(column);

      column = createColumn1();
      column.setKey(labels[0]);
      columnModel.addColumn(column);

      return new FileTablePanel(this, columnModel);
   }

   /**
    * Six-column layout (codes 0 to 5), used for FileNode2 nodes.
    */
   private FileTablePanel createSecondTable() {
      TableColumnModel columnModel = new DefaultTableColumnModel();
      ItemColumn column;

      column = createColumn0();
      column.setKey(labels[42]);
      columnModel.addColumn(column);

      column = createColumn1();
      column.setKey(labels[37]);
      columnModel.addColumn(column);

      column = createColumn2();
      column.setKey(labels[40]);
      columnModel.addColumn(column);

      column = createColumn3();
      column.setKey(labels[41]);
      columnModel.addColumn(column);

      column = createColumn4();
      column.setKey(labels[38]);
      columnModel.addColumn(column);

      column = createColumn5();
      column.setKey(labels[39]);
      columnModel.addColumn(column);

      return new FileTablePanel(this, columnModel);
   }

   /**
    * Eight-column layout (codes 0 to 7), used for FileNode nodes.
    */
   private FileTablePanel createThirdTable() {
      TableColumnModel columnModel = new DefaultTableColumnModel();
      ItemColumn column;

      column = createColumn0();
      column.setKey(labels[2]);
      columnModel.addColumn(column);

      column = createColumn1();
      column.setKey(labels[5]);
      columnModel.addColumn(column);

      column = createColumn2();
      column.setKey(labels[4]);
      columnModel.addColumn(column);

      column = createColumn3();
      column.setKey(labels[3]);
      columnModel.addColumn(column);

      column = createColumn4();
      column.setKey(labels[9]);
      columnModel.addColumn(column);

      column = createColumn5();
      column.setKey(labels[7]);
      columnModel.addColumn(column);

      column = createColumn6();
      column.setKey(labels[8]);
      columnModel.addColumn(column);

      column = createColumn7();
      column.setKey(labels[6]);
      columnModel.addColumn(column);

      return new FileTablePanel(this, columnModel);
   }

   /**
    * Eleven-column layout with codes 0, 1, 2, 5, 14 and 8 to 13, used for stats items and project
    * nodes. Columns appear in the order they are added here, not in code order.
    */
   private FileTablePanel createFourthTable() {
      TableColumnModel columnModel = new DefaultTableColumnModel();

      ItemColumn column;

      column = createColumn0();
      column.setKey(labels[30]);
      columnModel.addColumn(column);

      column = createColumn1();
      column.setKey(labels[36]);
      columnModel.addColumn(column);

      column = createColumn2();
      column.setKey(labels[33]);
      columnModel.addColumn(column);

      column = createColumn5();
      // Overrides the header that createColumn5 just set from headers, so this table's date column
      // reads headerText while the third table's column 5 keeps the usual header.
      column.setHeaderValue(headerText);
      column.setKey(labels[27]);
      columnModel.addColumn(column);

      column = createColumn14();
      column.setKey(labels[35]);
      columnModel.addColumn(column);

      column = createColumn8();
      column.setKey(labels[31]);
      columnModel.addColumn(column);

      column = createColumn9();
      column.setKey(labels[32]);
      columnModel.addColumn(column);

      column = createColumn10();
      column.setKey(labels[29]);
      columnModel.addColumn(column);

      column = createColumn11();
      column.setKey(labels[26]);
      columnModel.addColumn(column);

      column = createColumn12();
      column.setKey(labels[34]);
      columnModel.addColumn(column);

      column = createColumn13();
      column.setKey(labels[28]);
      columnModel.addColumn(column);

      return new FileTablePanel(this, columnModel);
   }

   /**
    * Name column, 150 pixels wide by default, drawn by NameRenderer; every table starts with this
    * column.
    */
   private ItemColumn createColumn0() {
      ItemColumn column = new ItemColumn(this, code0);
      column.setHeaderValue(headers.get(code0));
      column.setCellRenderer(new NameRenderer(this));
      column.setDefaultWidth(150);
      return column;
   }

   /**
    * Column 1 sets no cell renderer, so it uses whatever default ItemColumn or the table supplies.
    */
   private ItemColumn createColumn1() {
      ItemColumn column = new ItemColumn(this, code1);
      column.setHeaderValue(headers.get(code1));
      column.setDefaultWidth(130);
      return column;
   }

   /**
    * Column 2 is drawn with ColoredCellRenderer(0), the same renderer setup as column 12.
    */
   private ItemColumn createColumn2() {
      ItemColumn column = new ItemColumn(this, code2);
      column.setHeaderValue(headers.get(code2));
      column.setCellRenderer(new ColoredCellRenderer(0));
      column.setDefaultWidth(70);
      return column;
   }

   /**
    * Columns 3 and 8 to 11 all use FlagRenderer and differ only in code and default width.
    */
   private ItemColumn createColumn3() {
      ItemColumn column = new ItemColumn(this, code3);
      column.setHeaderValue(headers.get(code3));
      column.setCellRenderer(new FlagRenderer(this));
      column.setDefaultWidth(60);
      return column;
   }

   private ItemColumn createColumn4() {
      ItemColumn column = new ItemColumn(this, code4);
      column.setHeaderValue(headers.get(code4));
      column.setCellRenderer(new SizeCellRenderer(this));
      column.setDefaultWidth(45);
      return column;
   }

   /**
    * Columns 5 and 14 both use DateRenderer with a default width of 100.
    */
   private ItemColumn createColumn5() {
      ItemColumn column = new ItemColumn(this, code5);
      column.setHeaderValue(headers.get(code5));
      column.setCellRenderer(new DateRenderer(this));
      column.setDefaultWidth(100);
      return column;
   }

   private ItemColumn createColumn6() {
      ItemColumn column = new ItemColumn(this, code6);
      column.setHeaderValue(headers.get(code6));
      column.setDefaultWidth(110);
      return column;
   }

   private ItemColumn createColumn7() {
      ItemColumn column = new ItemColumn(this, code7);
      column.setHeaderValue(headers.get(code7));
      column.setDefaultWidth(50);
      return column;
   }

   private ItemColumn createColumn8() {
      ItemColumn column = new ItemColumn(this, code8);
      column.setHeaderValue(headers.get(code8));
      column.setCellRenderer(new FlagRenderer(this));
      column.setDefaultWidth(40);
      return column;
   }

   private ItemColumn createColumn9() {
      ItemColumn column = new ItemColumn(this, code9);
      column.setHeaderValue(headers.get(code9));
      column.setCellRenderer(new FlagRenderer(this));
      column.setDefaultWidth(70);
      return column;
   }

   private ItemColumn createColumn10() {
      ItemColumn column = new ItemColumn(this, code10);
      column.setHeaderValue(headers.get(code10));
      column.setCellRenderer(new FlagRenderer(this));
      column.setDefaultWidth(45);
      return column;
   }

   private ItemColumn createColumn11() {
      ItemColumn column = new ItemColumn(this, code11);
      column.setHeaderValue(headers.get(code11));
      column.setCellRenderer(new FlagRenderer(this));
      column.setDefaultWidth(60);
      return column;
   }

   private ItemColumn createColumn12() {
      ItemColumn column = new ItemColumn(this, code12);
      column.setHeaderValue(headers.get(code12));
      column.setCellRenderer(new ColoredCellRenderer(0));
      column.setDefaultWidth(70);
      return column;
   }

   private ItemColumn createColumn13() {
      ItemColumn column = new ItemColumn(this, code13);
      column.setHeaderValue(headers.get(code13));
      // Column 13 is the only one drawn by ActionRenderer; it appears only in the fourth table.
      column.setCellRenderer(new ActionRenderer(this));
      column.setDefaultWidth(70);
      return column;
   }

   private ItemColumn createColumn14() {
      ItemColumn column = new ItemColumn(this, code14);
      column.setHeaderValue(headers.get(code14));
      column.setCellRenderer(new DateRenderer(this));
      column.setDefaultWidth(100);
      return column;
   }

   /**
    * {@inheritDoc}
    * This method synchronizes the table with the current data.
    */
   @Override
   protected void refresh() {
      // Config.guard is read once, so a change during this call does not affect the branches
      // below.
      int flag = Config.guard;
      // selectionSuppressed stays true while rows are replaced; it is reset only on the path that
      // fires fireTableDataChanged.
      selectionSuppressed = true;

      dataModel.getDataVector().removeAllElements();
      TreeNode document = Config.getInstance().getCurrent();

      // A null or empty child list skips the loop and leaves the model empty, but the table is
      // still refreshed and a card still chosen.
      LinkedList childList = document.getChildren();
      fill: {
         // With guard zero every child is appended in iteration order. With guard nonzero only the
         // first child is appended, and the labeled break leaves the block before
         // selectionSuppressed is reset and before any change event fires.
         if (childList != null && childList.size() != 0) {
            Iterator iterator = childList.iterator();
            do {
               if (!iterator.hasNext()) {
                  break;
               }
               dataModel.getDataVector().add(iterator.next());
               if (flag != 0) {
                  break fill;
               }
            } while (flag == 0);
         }

         selectionSuppressed = false;
         dataModel.fireTableDataChanged();
      }

      // Type checks run in this order. With guard zero the first match returns. With guard nonzero
      // a later match replaces activeTable and the shown card, and the warning is logged even
      // after a match.
      if (document instanceof RootNode ||
          document instanceof FolderNode) {
         activeTable = firstTable;
         cardLayout.show(this, cardNameFirst);
         if (flag == 0) {
            return;
         }
      }

      // FileNode2 is tested before FileNode, so a node that is an instance of both gets the second
      // table when guard is zero.
      if (document instanceof FileNode2) {
         activeTable = secondTable;
         cardLayout.show(this, cardNameSecond);
         if (flag == 0) {
            return;
         }
      }

      if (document instanceof FileNode) {
         activeTable = thirdTable;
         cardLayout.show(this, cardNameThird);
         if (flag == 0) {
            return;
         }
      }

      if (document instanceof StatsViewletItem ||
          document instanceof ProjectNode) {
         activeTable = fourthTable;
         cardLayout.show(this, cardNameFourth);
         if (flag == 0) {
            return;
         }
      }

      // No table matches the type of the current node.
      log.warn(labels[10] + document.getClass().getName());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected void clearSelection() {
      // The flag stays raised only while activeTable clears its selection; there is no finally
      // block, so an exception from clearSelection would leave it true.
      selectionSuppressed = true;
      activeTable.clearSelection();
      selectionSuppressed = false;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void onEvent(ChangeEvent2 event) {
      // Events of type 5 go to the visible table. With guard zero they stop there; otherwise they
      // also reach super.onEvent, as every other event type does.
      if (event.getType() == 5) {
         activeTable.onModelEvent(event);
         if (Config.guard == 0) {
            return;
         }
      }
      super.onEvent(event);
   }

   /**
    * Returns the localized title text.
    *
    * @return     the localized title text.
    */
   static String getTitle() {
      return titleText;
   }

   /**
    * Returns data model for inner class.
    *
    * @return     data model for inner class.
    */
   static RowDataModel getDataModel(ReportPanel panel) {
      // Static so that inner classes holding a panel reference can reach the private model.
      return panel.dataModel;
   }

   /**
    * Transforms input chars to xor mask.
    *
    * @param      clearChars input chars.
    * @return     new xor mask.
    */
   private static char[] toXorChars(final String clearChars) {
      // toCharArray returns a new array, so the in-place masking here and in xorDecode never
      // changes the caller's string.
      char[] chars = clearChars.toCharArray();

      // Only a one-character input is pre-masked. Position 0 is then XORed again in xorDecode with
      // 'S', so its net mask is 'S' XOR 0x11; longer inputs use only the cycling mask.
      if (chars.length == 1) {
         // Short inputs get their first char masked here.
         chars[code0] ^= 0x11;
      }

      return chars;
   }

   /**
    * Transforms xor mask to clear String.
    *
    * @param      chars xor mask.
    * @return     new clear String
    */
   private static String xorDecode(final char[] chars) {
      // The mask cycles every five characters by index modulo 5. For example, index 7 gives 7 % 5
      // = 2 and mask 'w', and index 9 gives 4, which takes the default mask 0x11.
      final int xorMaskLength = 5;

      for (int i = 0, length; i < (length = chars.length); i++) {
         char ch = chars[i];

         int p = i % xorMaskLength;
         int mask;
         switch (p) {

         case 0:
            mask = 'S';
            break;
         case 1:
            mask = 'R';
            break;
         case 2:
            mask = 'w';
            break;
         case 3:
            mask = 'M';
            break;
         default:
            mask = 0x11;
            break;
         }

         // XOR masking is its own inverse, so applying the same mask at the same index restores
         // the input character.
         ch ^= mask;
         chars[i] = ch;
      }

      // The array is overwritten in place before the String is built. Interning makes equal
      // results share one instance, so they also compare equal by reference.
      String clearString = new String(chars).intern();

      return clearString;
   }
}
