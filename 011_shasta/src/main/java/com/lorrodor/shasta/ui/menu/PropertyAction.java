package com.lorrodor.shasta.ui.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * An action that edits a float property (such as the opacity) of the selected
 * element: subclasses say how the value is read and written and which element is
 * the target (the 011 counterpart of 003 action4.OpacityAction; the spinner and menu
 * of {@link ViewSettingsPanel} apply values through {@link #applyValue}).
 */
public abstract class PropertyAction extends BaseAction {

    /** The client property of a menu item that holds the value it applies. */
    public static final String VALUE_PROPERTY = PropertyAction.class.getName() + ".value";

    protected PropertyAction() {
        super();
    }

    /** The value of the property on the given element. */
    public abstract float getValue(Element2 element);

    /** Sets the value of the property on the given element. */
    public abstract void setValue(Element2 element, float value);

    /** The element the action edits. */
    public Element2 getTarget() {
        return currentTarget();
    }

    /** The selected element, if the selected value is one. */
    protected Element2 currentTarget() {
        Object value = ValueStore.getInstance().getValue();
        return value instanceof Element2 ? (Element2) value : null;
    }

    @Override
    public void updateState() {
        super.updateState();
        Element2 target = getTarget();
        if (target != null) {
            float value = getValue(target);
            fireValueChanged(this, value, value);
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) event.getSource();
            applyValue(item, (Number) item.getClientProperty(VALUE_PROPERTY));
        }
    }

    /** Sets the value on the target as one undoable edit and tells the listeners. */
    public void applyValue(Object source, Number value) {
        Element2 target = getTarget();
        if (target == null || value == null) {
            return;
        }
        float oldValue = getValue(target);
        float newValue = value.floatValue();
        if (oldValue != newValue) {
            beginEdit();
            setValue(target, newValue);
        }
        fireValueChanged(source, oldValue, newValue);
        if (oldValue != newValue) {
            DocumentManager.getInstance().notifyUpdated(target);
            endEdit();
        }
    }

    private void fireValueChanged(Object source, float oldValue, float newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(source, VALUE_PROPERTY,
            Float.valueOf(oldValue), Float.valueOf(newValue));
        PropertyChangeListener[] listeners = getPropertyChangeListeners();
        for (int i = 0; i < listeners.length; i++) {
            if (listeners[i] != source) {
                listeners[i].propertyChange(event);
            }
        }
    }
}
