/*
 * A resizable dialog that lists an array of history records in a sortable four-column table.
 * createContent builds the shared items vector, the localized column names, the model and the
 * table. setHistory then replaces that vector's contents and passes it to the model, so it depends
 * on createContent having run, since items and tableModel are assigned only there. The table model
 * reads the dialog's short date-time format through getDateFormat. Static setup fills the label
 * keys and the title before any instance exists.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.SingleButtonDialog;
import com.lorrodor.shasta.swing.render.HeaderCellRenderer;
import com.lorrodor.shasta.swing.render.SortIndicatorRenderer;
import com.lorrodor.shasta.swing.render.SortableTable;
import com.lorrodor.shasta.viewletcentral.QHistoryInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

public class HistoryDialog
      extends SingleButtonDialog
{
   public HistoryDialog( Frame parent, boolean modal )
   {
      super(parent, title, modal);
      setResizable(true);
   }

   public void setHistory( QHistoryInfo[] history )
   {
      // Clears and refills the same vector the model was built with, so the dialog and model keep
      // sharing one list; a null array makes Arrays.asList throw NullPointerException.
      items.clear();
      items.addAll(Arrays.asList(history));

      tableModel.setRows(items);
   }

   @Override
   protected JComponent createContent()
   {
      int guard = AppModel.DISPLAY_CHILDREN;
      JPanel top;
      JScrollPane scroll;

      top = new JPanel(new BorderLayout());

      // Column 0 has an empty header, and columns 1 to 3 take localized strings for label keys 3,
      // 2 and 1, in that order.
      items = new Vector();
      columnNames = new Vector();
      columnNames.add("");
      columnNames.add(QResourceManager.getInstance().getString(labelKeys[3]));
      columnNames.add(QResourceManager.getInstance().getString(labelKeys[2]));
      columnNames.add(QResourceManager.getInstance().getString(labelKeys[1]));
      tableModel = new HistoryTableModel(this, items, columnNames);
      table = new SortableTable(tableModel);
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setShowHorizontalLines(false);
      table.setShowVerticalLines(false);
      table.setColumnSelectionAllowed(false);
      table.setIntercellSpacing(new Dimension(0, 1));
      // Auto-resize is off so the preferred widths below (32 + 112 + 88 + 168 = 400, matching the
      // default width) are kept, and the scroll pane scrolls sideways when the dialog is narrower.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      // Column 3 gets renderer argument 2 for both its header and its cells, while the other
      // columns use 0.
      TableColumnModel tcm = table.getTableHeader().getColumnModel();
      tcm.getColumn(0).setHeaderRenderer(new SortIndicatorRenderer(0));
      tcm.getColumn(0).setPreferredWidth(32);
      tcm.getColumn(1).setHeaderRenderer(new SortIndicatorRenderer(0));
      tcm.getColumn(1).setPreferredWidth(112);
      tcm.getColumn(2).setHeaderRenderer(new SortIndicatorRenderer(0));
      tcm.getColumn(2).setPreferredWidth(88);
      tcm.getColumn(3).setHeaderRenderer(new SortIndicatorRenderer(2));
      tcm.getColumn(3).setPreferredWidth(168);
      tcm.getColumn(0).setCellRenderer(new HeaderCellRenderer(0));
      tcm.getColumn(1).setCellRenderer(new HeaderCellRenderer(0));
      tcm.getColumn(2).setCellRenderer(new HeaderCellRenderer(0));
      tcm.getColumn(3).setCellRenderer(new HeaderCellRenderer(2));

      scroll = new JScrollPane(table);
      scroll.setPreferredSize(DEFAULT_SIZE);
      scroll.getViewport().setBackground(Color.white);

      // labelKeys[0] is the BorderLayout constraint, so it must be one of BorderLayout's position
      // names, or add throws IllegalArgumentException.
      top.add(scroll, labelKeys[0]);

      if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0)
      {
         guard++;
         AppModel.DISPLAY_CHILDREN = guard;
      }

      return top;
   }

   /**
    * Lets package classes such as the table model format dates with this dialog's format.
    */
   static DateFormat getDateFormat( HistoryDialog dialog )
   {
      return dialog.dateFormat;
   }

   private SortableTable table;
   private HistoryTableModel tableModel;
   /**
    * Short date and short time styles in the default locale.
    */
   private java.text.DateFormat dateFormat =
         java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
   private Vector items;
   private Vector columnNames;

   public static final String title;
   private static final Dimension DEFAULT_SIZE;
   private final static int FIRST_COLUMN = 0;
   private final static int SECOND_COLUMN = 1;
   private final static int THIRD_COLUMN = 2;
   private final static int FOURTH_COLUMN = 3;

   private static final String[] labelKeys;

   /**
    * Each pass decodes the current string and stores it at the current index, so labelKeys is
    * filled in slot order 0, 1, 2, 3 as the state moves default, 0, 1, 2. After state 2 it reads
    * the title through the resource manager and sets the default size of 400 by 200, and only then
    * leaves the loop.
    */
   static
   {
      String[] keys = new String[4];
      String[] target = keys;
      int index = 0;
      String encoded = "";
      int state = -1;
      while (true)
      {
         String decoded = decode(unmask(encoded));
         switch (state)
         {
            case 0: { target[index] = decoded; target = keys; index = 2; encoded = ""; state = 1; continue; }
            case 1: { target[index] = decoded; target = keys; index = 3; encoded = ""; state = 2; continue; }
            case 2: { target[index] = decoded; labelKeys = keys; title = QResourceManager.getInstance().getString(decode(unmask(""))); DEFAULT_SIZE = new Dimension(400, 200); break; }
            default: { target[index] = decoded; target = keys; index = 1; encoded = ""; state = 0; continue; }
         }
         break;
      }
   }

   /**
    * Flips one character with a fixed value only when the input is exactly one character long;
    * other lengths pass through unchanged. The array comes from toCharArray, so decode may change
    * it in place.
    */
   private static char[] unmask( String s )
   {
      char[] xored = s.toCharArray();
      if (xored.length == 1)
         xored[0] ^= (char)102;
      return xored;
   }

   /**
    * XORs each character in place with a five-value key chosen by position, so the sixth character
    * reuses the first value, then returns the interned result.
    */
   private static String decode( char[] data )
   {
      int k = 0;
      for (int i = 0, l = data.length; i < l; i++)
      {
         data[i] ^= new int[]{118, 83, 47, 37, 102}[k++];
         if (k >= 5) k = 0;
      }
      return new String(data).intern();
   }
}
