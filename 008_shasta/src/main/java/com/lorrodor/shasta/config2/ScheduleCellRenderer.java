/*
 * Renders UpdateFrequency values in a JList. It lets the default renderer set up colours,
 * selection and focus, then replaces the cell text with one of three labels. Those labels are
 * looked up once through QResourceManager when the class loads: one for DAILY, one for WEEKLY, and
 * a default for any other value, including null.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class ScheduleCellRenderer extends DefaultListCellRenderer {

	/**
	 * Each of the three labels is looked up with a key computed by XORing chars with a key chosen
	 * by position modulo 5; the shown text is whatever QResourceManager.getString returns for that
	 * key.
	 */
	private static final String dailyLabel;
	private static final String weeklyLabel;
	private static final String defaultLabel;
	static  {
        QResourceManager mgr = QResourceManager.getInstance();
        char[] _cchars = "".toCharArray();
        int _len = _cchars.length;
        char[] _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^82);
                    break;
                case 1: _tmp1[_i] = (char)(_v^83);
                    break;
                case 2: _tmp1[_i] = (char)(_v^94);
                    break;
                case 3: _tmp1[_i] = (char)(_v^14);
                    break;
                default: _tmp1[_i] = (char)(_v^19);
                    break;
            }
        }
        String _s = new String(_tmp1);
        dailyLabel = mgr.getString(_s.intern());
        mgr = QResourceManager.getInstance();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^82);
                    break;
                case 1: _tmp1[_i] = (char)(_v^83);
                    break;
                case 2: _tmp1[_i] = (char)(_v^94);
                    break;
                case 3: _tmp1[_i] = (char)(_v^14);
                    break;
                default: _tmp1[_i] = (char)(_v^19);
                    break;
            }
        }
        _s = new String(_tmp1);
        weeklyLabel = mgr.getString(_s.intern());
        mgr = QResourceManager.getInstance();
        _cchars = "".toCharArray();
        _len = _cchars.length;
        _tmp1 = _cchars;
        for (int _i=0; _len>_i; _i++){
            char _v = _tmp1[_i];
            switch(_i%5)
            {
                case 0: _tmp1[_i] = (char)(_v^82);
                    break;
                case 1: _tmp1[_i] = (char)(_v^83);
                    break;
                case 2: _tmp1[_i] = (char)(_v^94);
                    break;
                case 3: _tmp1[_i] = (char)(_v^14);
                    break;
                default: _tmp1[_i] = (char)(_v^19);
                    break;
            }
        }
        _s = new String(_tmp1);
        defaultLabel = mgr.getString(_s.intern());
    }

    /**
     * Because the constructor is private, only code inside this class can create an instance.
     */
    private ScheduleCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        int mode = LoggerFactory.stopFlag;
        // The super call must come first: it sets colours, border and a default text taken from
        // the value, and the setText calls below then override only the text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // A value of any other type throws ClassCastException here; null casts without error and
        // ends up with defaultLabel, because neither reference comparison matches.
        UpdateFrequency frequency = (UpdateFrequency) value;
        // These are reference comparisons against the UpdateFrequency constants; with stopFlag 0,
        // DAILY returns right away with the daily label.
        if (frequency == UpdateFrequency.DAILY) {
            setText(dailyLabel);
            if (mode == 0) {
                return this;
            }
        }
        if (frequency == UpdateFrequency.WEEKLY) {
            setText(weeklyLabel);
            if (mode == 0) {
                return this;
            }
        }
        // Reached for null and for any value that is neither DAILY nor WEEKLY.
        setText(defaultLabel);
        return this;
    }

}
