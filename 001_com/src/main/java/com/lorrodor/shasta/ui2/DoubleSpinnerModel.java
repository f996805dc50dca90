/*
 * Spinner model for double values that clamps a step down to the minimum instead of refusing it;
 * the other overrides delegate to SpinnerNumberModel.
 */
package com.lorrodor.shasta.ui2;

import javax.swing.SpinnerNumberModel;

public final class DoubleSpinnerModel extends SpinnerNumberModel {

    public DoubleSpinnerModel(double value, double minimum, double maximum, double stepSize) {
        // The primitive arguments are boxed to Double, so value, bounds and step are Double
        // objects, which the casts in getMaximum and getNextValue rely on.
        super(value, minimum, maximum, stepSize);
    }

    public Object getPreviousValue() {
        // The superclass returns null when one step down would fall below the minimum. Example:
        // value 0.3, minimum 0, step 0.5 gives -0.2, so null; since 0.3 is above 0, the minimum
        // 0.0 is returned instead. At the minimum itself null stays and the spinner does not move.
        Object result = super.getPreviousValue();
        if (result == null) {
            Comparable current = (Comparable) getValue();
            Comparable minimum = getMinimum();
            if (current.compareTo(minimum) > 0)
                result = minimum;
        }
        return result;
    }

    public Comparable<?> getMaximum() {
        return (Double) super.getMaximum();
    }

    public Object getNextValue() {
        return (Double) super.getNextValue();
    }

    public void setValue(Object value) {
        super.setValue(value);
    }

    public Comparable<?> getMinimum() {
        return super.getMinimum();
    }

    public Number getNumber() {
        return super.getNumber();
    }

    public Number getStepSize() {
        return super.getStepSize();
    }

    public Object getValue() {
        return super.getValue();
    }

    public void setMaximum(Comparable maximum) {
        super.setMaximum(maximum);
    }

    public void setMinimum(Comparable minimum) {
        super.setMinimum(minimum);
    }

    public void setStepSize(Number stepSize) {
        super.setStepSize(stepSize);
    }

}
