/*
 * Two-column table model for editing one LanguageBundle. Each row is one key from the shared
 * LanguageBundle.getKeys list; column 0 shows the bundle's name for that key and column 1 its
 * editable value. The bundle is set directly or looked up by locale through the LocaleManager
 * singleton, and either way the model fires a structure change.
 */
package com.lorrodor.shasta.capture;

import java.util.Locale;

import javax.swing.table.AbstractTableModel;

class LocalizedTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -128260276076271418L;
    /**
     * Null until setBundle or setLocale is called; reading a cell before then throws a
     * NullPointerException.
     */
    private LanguageBundle bundle;
    
    public LocalizedTableModel() {}
    
    public void setBundle(LanguageBundle value) {
        bundle = value;
        
        fireTableStructureChanged();
    }
    
    public void setLocale(Locale locale) {
        bundle = LocaleManager.getInstance().forLocale(locale);
        fireTableStructureChanged();
    }
    
    public LanguageBundle getBundle() {
        return bundle;
    }

    public int getColumnCount() {
        return 2;
    }

    public int getRowCount() {
        // The row count comes from the static key list, not from the bundle, so every bundle shows
        // the same rows in the same order.
        return LanguageBundle.getKeys().size();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (getRowCount() <= rowIndex) {
            return null;
        }
        
        Object result = null;
        String key = (String) LanguageBundle.getKeys().get(rowIndex);
        
        // Column indices other than 0 and 1 yield null.
        if (columnIndex == 0) {
            result = bundle.getName(key);
        } else if (columnIndex == 1) {
            result = bundle.getValue(key);
        }
        
        return result;
    }
    
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only the value column of an existing row can change; other writes are silently dropped,
        // matching isCellEditable.
        if (columnIndex != 1 || rowIndex >= getRowCount()) {
            return;
        }
        
        String key = (String) LanguageBundle.getKeys().get(rowIndex);
        
        // A null key in the list is skipped, and no update is fired for it.
        if (key != null) {
        	bundle.setValue(key, (String) aValue);
        	fireTableCellUpdated(rowIndex, columnIndex);
        }
    }    
    
    @Override
    public Class<String> getColumnClass(int columnIndex) {
    	return String.class;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 1) {
            return true;
        } else {
            return false;
        }
    }
    
}
