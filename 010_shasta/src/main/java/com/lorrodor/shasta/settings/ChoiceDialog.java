/*
 * Shows a modal, resizable two-column table of 48 fixed choices and records which row the user
 * accepts. The static initializer builds the label array and the title and header strings once,
 * before any constructor runs. createContentPanel fills the table from buildItems, and a mouse
 * listener on the table can accept a row. Accepting a row, either through that listener or through
 * the confirm button in actionPerformed, goes through captureSelection and hides the dialog.
 * Callers then read getSelectedKey.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.table.ColumnTable;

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

/**
 * Диалог выбора одного элемента из таблицы с двумя колонками.
 */
public class ChoiceDialog extends BaseDialog3 implements Emitter {

    /**
     * Set to 450 by 330 at the end of the static initializer and applied to the dialog by both
     * constructors.
     */
    private static  final    Dimension  dialogSize;
    private static  final    String     title;
    private static  final    String     nameHeader;
    private static  final    String     valueHeader;
    /**
     * Holds 48 labels. buildItems reads each index from 0 to 47 exactly once, in a different order
     * from the row order.
     */
    private static  final    String[]   lookupStrings;
    // model indices of the name and value columns
    private static  final    int        nameColumnIndex  =  0;
    /**
     * These are model indices, so each TableColumn pulls its cell values from that column of
     * ChoiceTableModel whatever its position on screen.
     */
    private static  final    int        valueColumnIndex =  1;
    /**
     * Stays null until createContentPanel runs, so captureSelection must not be called before the
     * content panel exists.
     */
    private         ColumnTable         table;
    /**
     * Reset to null by every path through actionPerformed except a confirm made while
     * Property.abort is false.
     */
    private         ChoiceItem          selectedItem; // the item selected by the user
    /**
     * Конструктор диалога.
     *
     * @param owner - родительский диалог
     */
    public ChoiceDialog(Dialog owner) {
        // The title comes from the static initializer, which has already run by the time any
        // constructor executes.
        super(owner,title,true);
        setSize(dialogSize);
        setResizable(true);
    }
    /**
     * Конструктор диалога.
     *
     * @param owner - родительское окно
     */
    public ChoiceDialog(Frame owner) {
        super(owner,title,true);
        setSize(dialogSize);
        setResizable(true);
    }
    /**
     * Определение выполняемых действий в зависимости от полученного события.
     *
     * @param e - текущее событие
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the confirm button stores a selection. Any other source skips this block, clears
        // the selection and hides the dialog.
        if (e.getSource() == getConfirmButton()) {
            // user confirms the selection
            captureSelection();
            // When Property.abort is false, the method returns here and keeps the item that
            // captureSelection stored. When it is true, execution falls through and the
            // just-captured item is discarded.
            if (!Property.abort) return;
        }
        selectedItem = null;
        setVisible(false);
    }
    /**
     * Создание панели с таблицей выбора.
     *
     * @return контейнер с таблицей
     */
    @Override
    protected JComponent createContentPanel() {
        // The column model is built by hand and installed after setModel, so these two columns,
        // with their widths and headers, replace any columns the table would derive from the
        // model.
        TableColumn    nameColumn = new TableColumn(nameColumnIndex);
        nameColumn.setPreferredWidth(220);
        nameColumn.setHeaderValue(nameHeader);
        TableColumn    valueColumn =  new TableColumn(valueColumnIndex);
        valueColumn.setPreferredWidth(180);
        valueColumn.setHeaderValue(valueHeader);
        DefaultTableColumnModel columnModel =  new DefaultTableColumnModel();
        columnModel.addColumn(nameColumn);
        columnModel.addColumn(valueColumn);
        ChoiceTableModel tableModel = new ChoiceTableModel();
        tableModel.setItems(buildItems());
        table = new ColumnTable();
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        // Only the later call takes effect, so the final mode is AUTO_RESIZE_OFF and the preferred
        // widths of 220 and 180 are kept. Their 400-pixel total fits inside the 450-pixel dialog.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setColumnSelectionAllowed(false);
        // A zero horizontal gap with a one-pixel vertical gap, together with the hidden grid
        // lines, spaces the rows without drawing any separators.
        table.setIntercellSpacing(new Dimension(0, 1));
        // Single selection means getSelectedRow in captureSelection refers to the only selected
        // row.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setModel(tableModel);
        // Must follow setModel, so that this column model is the one the table finally uses.
        table.setColumnModel(columnModel);
        // The listener receives this dialog so it can call onRowActivated with it.
        table.addMouseListener(new ChoiceMouseListener(this));
        JScrollPane sp = new JScrollPane(table);
        // A single GridBag cell with fill BOTH and weights of 1.0 makes the scroll pane take all
        // extra space when the resizable dialog grows.
        JPanel      panel =  new JPanel(new GridBagLayout());
        GridBagConstraints ct = new GridBagConstraints();
        ct.gridx = 0;
        ct.gridy = 0;
        ct.fill = GridBagConstraints.BOTH;
        ct.weightx = 1.0;
        ct.weighty = 1.0;
        panel.add(sp, ct);
        return panel;
    }
    /**
     * Оформление строки для ячейки таблицы.
     *
     * @param s - строка для преобразования
     * @return строку для создания ячейки таблицы
     */
    @Override public String decorate(String s) {
        // This hook is applied to every label in buildItems before it is wrapped in a ChoiceItem.
        return "" + s + "";
    }

    /**
     * Построение списка элементов для таблицы.
     *
     * @return вектор элементов выбора
     */
    private Vector<ChoiceItem> buildItems() {
        // Row order follows the keys from CHOICE_KEY_01 to CHOICE_KEY_48, while the labels come
        // from a permuted set of lookupStrings indices. For example, row 0 shows lookupStrings[35]
        // with CHOICE_KEY_01, and row 36 shows lookupStrings[0] with CHOICE_KEY_37.
        Vector<ChoiceItem> list = new Vector<>();
        list.add(new ChoiceItem(this, decorate(lookupStrings[35]),CHOICE_KEY_01));
        list.add(new ChoiceItem(this, decorate(lookupStrings[40]),CHOICE_KEY_02));
        list.add(new ChoiceItem(this, decorate(lookupStrings[20]),CHOICE_KEY_03));
        list.add(new ChoiceItem(this, decorate(lookupStrings[43]),CHOICE_KEY_04));
        list.add(new ChoiceItem(this, decorate(lookupStrings[29]),CHOICE_KEY_05));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 4]),CHOICE_KEY_06));
        list.add(new ChoiceItem(this, decorate(lookupStrings[47]),CHOICE_KEY_07));
        list.add(new ChoiceItem(this, decorate(lookupStrings[45]),CHOICE_KEY_08));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 1]),CHOICE_KEY_09));
        list.add(new ChoiceItem(this, decorate(lookupStrings[38]),CHOICE_KEY_10));
        list.add(new ChoiceItem(this, decorate(lookupStrings[18]),CHOICE_KEY_11));
        list.add(new ChoiceItem(this, decorate(lookupStrings[36]),CHOICE_KEY_12));
        list.add(new ChoiceItem(this, decorate(lookupStrings[16]),CHOICE_KEY_13));
        list.add(new ChoiceItem(this, decorate(lookupStrings[41]),CHOICE_KEY_14));
        list.add(new ChoiceItem(this, decorate(lookupStrings[12]),CHOICE_KEY_15));
        list.add(new ChoiceItem(this, decorate(lookupStrings[13]),CHOICE_KEY_16));
        list.add(new ChoiceItem(this, decorate(lookupStrings[21]),CHOICE_KEY_17));
        list.add(new ChoiceItem(this, decorate(lookupStrings[10]),CHOICE_KEY_18));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 6]),CHOICE_KEY_19));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 9]),CHOICE_KEY_20));
        list.add(new ChoiceItem(this, decorate(lookupStrings[37]),CHOICE_KEY_21));
        list.add(new ChoiceItem(this, decorate(lookupStrings[14]),CHOICE_KEY_22));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 7]),CHOICE_KEY_23));
        list.add(new ChoiceItem(this, decorate(lookupStrings[28]),CHOICE_KEY_24));
        list.add(new ChoiceItem(this, decorate(lookupStrings[23]),CHOICE_KEY_25));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 5]),CHOICE_KEY_26));
        list.add(new ChoiceItem(this, decorate(lookupStrings[26]),CHOICE_KEY_27));
        list.add(new ChoiceItem(this, decorate(lookupStrings[46]),CHOICE_KEY_28));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 8]),CHOICE_KEY_29));
        list.add(new ChoiceItem(this, decorate(lookupStrings[24]),CHOICE_KEY_30));
        list.add(new ChoiceItem(this, decorate(lookupStrings[44]),CHOICE_KEY_31));
        list.add(new ChoiceItem(this, decorate(lookupStrings[25]),CHOICE_KEY_32));
        list.add(new ChoiceItem(this, decorate(lookupStrings[15]),CHOICE_KEY_33));
        list.add(new ChoiceItem(this, decorate(lookupStrings[39]),CHOICE_KEY_34));
        list.add(new ChoiceItem(this, decorate(lookupStrings[32]),CHOICE_KEY_35));
        list.add(new ChoiceItem(this, decorate(lookupStrings[19]),CHOICE_KEY_36));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 0]),CHOICE_KEY_37));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 3]),CHOICE_KEY_38));
        list.add(new ChoiceItem(this, decorate(lookupStrings[ 2]),CHOICE_KEY_39));
        list.add(new ChoiceItem(this, decorate(lookupStrings[30]),CHOICE_KEY_40));
        list.add(new ChoiceItem(this, decorate(lookupStrings[22]),CHOICE_KEY_41));
        list.add(new ChoiceItem(this, decorate(lookupStrings[11]),CHOICE_KEY_42));
        list.add(new ChoiceItem(this, decorate(lookupStrings[17]),CHOICE_KEY_43));
        list.add(new ChoiceItem(this, decorate(lookupStrings[42]),CHOICE_KEY_44));
        list.add(new ChoiceItem(this, decorate(lookupStrings[27]),CHOICE_KEY_45));
        list.add(new ChoiceItem(this, decorate(lookupStrings[34]),CHOICE_KEY_46));
        list.add(new ChoiceItem(this, decorate(lookupStrings[31]),CHOICE_KEY_47));
        list.add(new ChoiceItem(this, decorate(lookupStrings[33]),CHOICE_KEY_48));
        return list;
    }

    /**
     * Захват выделенной строки и закрытие диалога.
     */
    private void captureSelection() {
        // This is a view row index and is used directly as the model index. getSelectedRow returns
        // -1 when no row is selected.
        int selectedRow = table.getSelectedRow();
        selectedItem = ((ChoiceTableModel)table.getModel()).getItem(selectedRow);
        // Hiding here means both the confirm path and the mouse path close the dialog as soon as a
        // row is taken.
        setVisible(false);
    }
    /**
     * Взятие ключа выбранного элемента.
     *
     * @return ключ выбранного элемента или пустая строка
     */
    public String getSelectedKey() {
        // Returns an empty string when nothing was accepted or the selection was cleared, so
        // callers never receive null from this method.
        return (selectedItem == null) ? "" : selectedItem.getKey();
    }
    // called by the mouse listener to accept the clicked row
    static void onRowActivated(ChoiceDialog cd) {
        // Unlike the confirm button, this path does not go through actionPerformed, so the
        // Property.abort check does not apply and the captured item is kept.
        cd.captureSelection();
    }
    static  {
        // The array size must match the 48 indices used in buildItems. Each entry is created by
        // running a string through toXorChars and then fromXorChars.
        String[] LS = new String[48];
        LS[0] = fromXorChars(toXorChars(""));
        LS[1] = fromXorChars(toXorChars(""));
        LS[2] = fromXorChars(toXorChars(""));
        LS[3] = fromXorChars(toXorChars(""));
        LS[4] = fromXorChars(toXorChars(""));
        LS[5] = fromXorChars(toXorChars(""));
        LS[6] = fromXorChars(toXorChars(""));
        LS[7] = fromXorChars(toXorChars(""));
        LS[8] = fromXorChars(toXorChars(""));
        LS[9] = fromXorChars(toXorChars(""));
        LS[10] = fromXorChars(toXorChars(""));
        LS[11] = fromXorChars(toXorChars(""));
        LS[12] = fromXorChars(toXorChars(""));
        LS[13] = fromXorChars(toXorChars(""));
        LS[14] = fromXorChars(toXorChars(""));
        LS[15] = fromXorChars(toXorChars(""));
        LS[16] = fromXorChars(toXorChars(""));
        LS[17] = fromXorChars(toXorChars(""));
        LS[18] = fromXorChars(toXorChars(""));
        LS[19] = fromXorChars(toXorChars(""));
        LS[20] = fromXorChars(toXorChars(""));
        LS[21] = fromXorChars(toXorChars(""));
        LS[22] = fromXorChars(toXorChars(""));
        LS[23] = fromXorChars(toXorChars(""));
        LS[24] = fromXorChars(toXorChars(""));
        LS[25] = fromXorChars(toXorChars(""));
        LS[26] = fromXorChars(toXorChars(""));
        LS[27] = fromXorChars(toXorChars(""));
        LS[28] = fromXorChars(toXorChars(""));
        LS[29] = fromXorChars(toXorChars(""));
        LS[30] = fromXorChars(toXorChars(""));
        LS[31] = fromXorChars(toXorChars(""));
        LS[32] = fromXorChars(toXorChars(""));
        LS[33] = fromXorChars(toXorChars(""));
        LS[34] = fromXorChars(toXorChars(""));
        LS[35] = fromXorChars(toXorChars(""));
        LS[36] = fromXorChars(toXorChars(""));
        LS[37] = fromXorChars(toXorChars(""));
        LS[38] = fromXorChars(toXorChars(""));
        LS[39] = fromXorChars(toXorChars(""));
        LS[40] = fromXorChars(toXorChars(""));
        LS[41] = fromXorChars(toXorChars(""));
        LS[42] = fromXorChars(toXorChars(""));
        LS[43] = fromXorChars(toXorChars(""));
        LS[44] = fromXorChars(toXorChars(""));
        LS[45] = fromXorChars(toXorChars(""));
        LS[46] = fromXorChars(toXorChars(""));
        LS[47] = fromXorChars(toXorChars(""));
        lookupStrings = LS;
        // The title and both headers are looked up in the shared QResourceManager instance, so
        // they are fixed when the class is first initialized.
        title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        nameHeader = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        valueHeader = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
        dialogSize = new Dimension(450, 330);
    }
    /**
     * toCharArray gives a fresh array that fromXorChars can change in place. Only a one-character
     * array is changed here, with its single char XORed with 30.
     */
    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();
        if (r.length == 1) r[0] ^= 30;
        return r;
    }
    /**
     * Each char is XORed with one of five values chosen by its index modulo 5. For example, index
     * 7 gives 7 % 5 = 2 and is XORed with 106, while index 5 gives 0 and is XORed with 104. The
     * array passed in is modified.
     */
    private static String fromXorChars(char[] r) {
        for (int i = 0, ln = r.length; i < ln; ++i) {
            r[i] ^= (i % 5 == 0) ? 104 :
                    ((i % 5 == 1) ? 82 :
                            ((i % 5 == 2) ? 106 :
                                    ((i % 5 == 3) ? 119 : 30)));
        }
        // Interning makes equal results share one String instance.
        return new String(r).intern();
    }
}
