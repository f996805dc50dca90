package com.lorrodor.shasta.action.menu;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.shape.ShapeDefaultsAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.ui2.UpdatingMenu;
import com.lorrodor.shasta.view.BaseNode;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * Stroke width presets of the selected shape (the shape menu's border submenu, beside
 * BorderSetting); the width menu of 010 action4.IntSettingAction on 001's BaseNode.
 */
public final class BorderOptionsAction extends BaseAction {
    public static final BorderOptionsAction instance = new BorderOptionsAction();

    private BorderOptionsAction() {
    }

    /** The width presets 1..10, the current width checked when the menu opens. */
    public UpdatingMenu createMenu() {
        UpdatingMenu menu = new UpdatingMenu(this) {
            @Override
            public void refreshActions() {
                int width = getTarget().getStrokeWidth();
                MenuElement[] items = ((JPopupMenu) getSubElements()[0]).getSubElements();
                for (int i = 0; i < items.length; i++) {
                    JCheckBoxMenuItem item = (JCheckBoxMenuItem) items[i];
                    item.setSelected(width == (Integer) item.getClientProperty(BorderOptionsAction.class));
                }
            }
        };
        for (int width = 1; width <= 10; width++) {
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(Integer.toString(width));
            item.putClientProperty(BorderOptionsAction.class, Integer.valueOf(width));
            item.addActionListener(this);
            menu.add(item);
        }
        return menu;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (!(e.getSource() instanceof JCheckBoxMenuItem)) {
            return;
        }
        int width = (Integer) ((JCheckBoxMenuItem) e.getSource()).getClientProperty(BorderOptionsAction.class);
        BaseNode target = getTarget();
        if (target.getStrokeWidth() == width) {
            return;
        }
        beginEdit();
        target.setStrokeWidth(width);
        endEdit();
        ShapeDefaultsAction.instance.getTemplate().setStrokeWidth(width);
        DocumentManager.getInstance().notifyUpdated(target);
    }

    private BaseNode getTarget() {
        Object selection = SelectionModel.getInstance().getSelection();
        if (selection instanceof BaseNode) {
            return (BaseNode) selection;
        }
        return ShapeDefaultsAction.instance.getTemplate();
    }
}
