/*
 * A singleton action that edits the normal, focus and active ShapeStyle of one ShapeElement
 * through a modal FieldsDialog. findTarget picks the element: the selection itself, or, when a
 * Page is selected, the only ShapeElement in that page's PageLayout. actionPerformed fills the
 * dialog from the three getters, keeps it on screen, and remembers where it was closed. On OK,
 * onDialogResult passes the dialog's three values to applyProperties, which sets them inside one
 * edit, notifies DocumentManager and reselects the element. The action is the dialog's listener
 * only while the dialog is shown.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog2.ActionTarget;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.model.ShapeElement;
import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.ui3.FieldsDialog;
import com.lorrodor.shasta.util.WindowUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.List;

@SuppressWarnings("unused")
public class PropertiesDialogAction2 extends BaseAction implements ActionTarget {

    public static PropertiesDialogAction2 instance;
    /**
     * Screen position of the last closed dialog, reused for the next one; null until the first
     * run, so the first dialog keeps its default placement.
     */
    private Point lastLocation;
    private static final String[] strings;

    static {
        // The table is filled before the instance is built, because the constructor reads entries
        // 0 to 2; entry 3 is read later in findTarget.
        strings = new String[] {decode(""), decode(""), decode(""), decode("")};
        instance = new PropertiesDialogAction2();
    }

    public PropertiesDialogAction2() {
        super(strings[1]);
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[2]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        FieldsDialog dialog = new FieldsDialog(QViewletBuilderApp.getInstance().getFrame());

        if (lastLocation != null) {
            dialog.setLocation(lastLocation);
        }

        // Each getter calls findTarget and dereferences it, so this path needs a ShapeElement
        // target; isApplicable is false without one.
        dialog.setFirstValue(getFirstProperty());
        dialog.setSecondValue(getSecondProperty());
        dialog.setThirdValue(getThirdProperty());
        dialog.setListener(this);

        // The bounds are passed to keepOnScreen and their location is read back afterwards, so any
        // change it makes to the rectangle becomes the dialog position.
        Rectangle bounds = dialog.getBounds();
        WindowUtils.keepOnScreen(bounds);
        dialog.setLocation(bounds.getLocation());

        boolean ok = dialog.showModal();

        // The location is saved whether the user confirmed or cancelled, so either way the next
        // dialog opens at the same spot.
        lastLocation = dialog.getLocation();

        // The listener is cleared before dispose, so the disposed dialog keeps no reference to
        // this shared action.
        dialog.setListener(null);
        dialog.dispose();

        if (!ok) {
            // On cancel no style is changed; updateState is the only follow-up.
            updateState();
            return;
        }

        onDialogResult(dialog);
    }

    protected void setFirstProperty(ShapeStyle property) {
        findTarget().setNormalStyle(property);
    }

    protected ShapeStyle getFirstProperty() {
        return findTarget().getNormalStyle();
    }

    protected void setSecondProperty(ShapeStyle property) {
        findTarget().setFocusStyle(property);
    }

    protected ShapeStyle getSecondProperty() {
        return findTarget().getFocusStyle();
    }

    protected void setThirdProperty(ShapeStyle property) {
        findTarget().setActiveStyle(property);
    }

    protected ShapeStyle getThirdProperty() {
        return findTarget().getActiveStyle();
    }

    @Override
    public boolean isApplicable() {
        return findTarget() != null;
    }

    public ShapeElement findTarget() {
        Object object = SelectionManager.getInstance().getSelection();

        if (object != null) {
            System.out.println(strings[3] + object.getClass());
        }

        if (object instanceof ShapeElement) {
            return (ShapeElement) object;
        }

        if (object instanceof Page) {
            Page controlFlags = (Page) object;

            // findChild's result is cast to PageLayout; null means the page has no layout, and
            // findTarget then returns null.
            PageLayout compositeShape = (PageLayout) controlFlags.findChild(PageLayout.class);

            if (compositeShape != null) {
                List shapeElements = compositeShape.findChildren(ShapeElement.class);

                // Zero or several elements give no target; for example, a layout holding two
                // ShapeElements returns null rather than picking one.
                if (shapeElements.size() == 1) {
                    return (ShapeElement) shapeElements.get(0);
                }
            }
        }

        return null;
    }

    protected void applyProperties(ShapeStyle property1, ShapeStyle property2, ShapeStyle property3) {
        ShapeElement target = findTarget();

        if (target == null) {
            return;
        }

        // The three setters, the notification and the reselection all fall inside one edit.
        beginEdit();

        target.setNormalStyle(property1);
        target.setFocusStyle(property2);
        target.setActiveStyle(property3);

        DocumentManager.getInstance().notifyUpdated(target);
        // Reselecting with this action as the source leaves the element itself selected, even when
        // it was reached through its Page.
        SelectionManager.getInstance().select(this, target);

        endEdit();
    }

    @Override
    public void onDialogResult(Object source) {
        // source must be a FieldsDialog; any other object throws ClassCastException.
        FieldsDialog dialog = (FieldsDialog) source;
        applyProperties(dialog.getFirstValue(), dialog.getSecondValue(), dialog.getThirdValue());
    }

    /** Reverses the XOR masking of the string table. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, and the
            // result is interned.
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
