package com.lorrodor.shasta.preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// === ACTION LISTENER ( <editor-fold 'fmt:off' /> =========================

class CheckBoxListener implements ActionListener
{
    CheckBoxListener ( Record record )
    {
        this.record = record;
    }

    @Override
    public void actionPerformed( ActionEvent evt )
    {
        Record.setSpinnerEnabled( record, Record.getLimitCheckBox( record ).isSelected() );
    }

    final Record record;
}
