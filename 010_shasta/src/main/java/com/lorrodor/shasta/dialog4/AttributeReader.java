package com.lorrodor.shasta.dialog4;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps the first spinner of a PageRangeDialog2 at most the value of the second
 * (as 011 database.SpinnerBoundsListener).
 */
class AttributeReader implements ChangeListener {
    final PageRangeDialog2 owner;

    AttributeReader(PageRangeDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        Integer limit = (Integer) PageRangeDialog2.getSecondSpinner(owner).getValue();
        ((SpinnerNumberModel) PageRangeDialog2.getFirstSpinner(owner).getModel()).setMaximum(limit);
        if (((Integer) PageRangeDialog2.getFirstSpinner(owner).getValue()).intValue() > limit.intValue()) {
            PageRangeDialog2.getFirstSpinner(owner).setValue(limit);
        }
    }
}
