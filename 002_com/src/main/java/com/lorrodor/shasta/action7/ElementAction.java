/*
 * Places one kind of window element on the current page, with subclasses supplying the element
 * class, its display name and a factory. When the page already holds a Window2, a ChoiceDialog
 * asks the user what to do with it: act on that element, put the new one on a fresh page inserted
 * after the current one, or run ToolAction first and use the page it leaves current. The element
 * is then created or reused, centred, and passed to configureElement, which resets clip behaviours
 * on text children and sets the page span. The document manager and EventDispatcher are told about
 * the change, which is made between beginEdit and endEdit.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action4.ToolAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.behavior.ClipDuration;
import com.lorrodor.shasta.behavior.OffsetClampTool;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Window2;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public abstract class ElementAction extends BaseAction {

    /**
     * Option codes compared with ChoiceDialog.getSelectedOption; CHOICE_NONE does not mean "no
     * choice" but makes actionPerformed act on the element already on the page.
     */
    public static final int CHOICE_NONE = 0;

    public static final int CHOICE_NEW = 1;

    public static final int CHOICE_ADD = 2;

    /**
     * Resolved through QResourceManager when the class loads and handed to package callers through
     * getHeaderText.
     */
    private static final String headerText;

    private static final String hintText;

    private static final String nameText;

    private static final String titleText;

    private static final String labelText;

    private static final String buttonText;

    private static final String errorText;

    private static final String confirmText;

    /**
     * actionPerformed and configureElement here, and ImportImagesAction.actionPerformed, copy this
     * into a local first, so a change made during a call does not affect that call.
     */
    public static boolean skipChecks;

    private static final String suffixText;

    static {
        suffixText = decode(unmask(""));
        titleText = decode(unmask(""));
        nameText = decode(unmask(""));
        buttonText = decode(unmask(""));
        labelText = decode(unmask(""));
        errorText = decode(unmask(""));
        confirmText = decode(unmask(""));
        headerText = QResourceManager.getInstance().getString(decode(unmask("")));
        hintText = QResourceManager.getInstance().getString(decode(unmask("")));
    }

    /**
     * getElementName is called from this constructor, before the subclass constructor body runs,
     * so overrides must not depend on instance fields; the shown subclasses return static
     * constants.
     */
    protected ElementAction(String text) {
        super(null, text);
        setName(getElementName());
        setShortDescription(describeTarget(null));
    }

    protected abstract Class getElementClass();

    protected abstract String getElementName();

    protected abstract Window2 createElement(Page page);

    @Override
    public void actionPerformed(ActionEvent event) {
        boolean skip = skipChecks;
        logExecution();
        Page page = getCurrentSettings();
        // With no current page there is nowhere to place an element, so nothing happens.
        if (page == null) {
            return;
        }
        boolean chooseElem = false;
        boolean chooseNew = false;
        boolean chooseAdd = false;
        // The user is asked only when the page already has a Window2; cancelling refreshes the
        // action state with updateState, and any option other than the three codes returns with no
        // change.
        Window2 elem = findSelectedElement();
        if (elem != null) {
            ChoiceDialog choiceDlg = new ChoiceDialog(this, Application.getInstance().getFrame(), elem);
            boolean approved = choiceDlg.showModal();
            choiceDlg.dispose();
            if (!approved) {
                updateState();
                return;
            }
            int option = choiceDlg.getSelectedOption();
            if (option == CHOICE_NONE) {
                chooseElem = true;
                if (skip)
                    return;
            } else if (option == CHOICE_NEW) {
                chooseNew = true;
                if (skip)
                    return;
            } else if (option == CHOICE_ADD) {
                chooseAdd = true;
                if (skip)
                    return;
            } else
                return;
        }
        // Because && binds tighter than ||, this reads (chooseElem && elem is of the element
        // class) || isCreateAllowed(); with the default isCreateAllowed it always passes.
        if (chooseElem && getElementClass().isInstance(elem) || isCreateAllowed()) {
            beginEdit();
            ItemGroup container = getActiveSession();
            // Insertion point just after the current page: a page at position 2 gives 3.
            int index = container.indexOfChild(page) + 1;
            if (chooseNew || chooseAdd) {
                if (chooseNew) {
                    // CHOICE_NEW builds a page from the host document, applies its style and
                    // inserts it after the current page, so the element lands on that new page.
                    page = new Page();
                    page.initFromContext((DocumentItem) container.getHostPanel());
                    page.loadStyle();
                    container.insertChild(page, index);
                    if (skip) {
                        ToolAction.instance.actionPerformed(event);
                        page = getCurrentSettings();
                        page.removeChild(page.findChild(Window2.class));
                    }
                } else {
                    // CHOICE_ADD lets ToolAction run first, then takes the page that is current
                    // afterwards and removes its first Window2 so the new element does not sit
                    // beside an old one.
                    ToolAction.instance.actionPerformed(event);
                    page = getCurrentSettings();
                    page.removeChild(page.findChild(Window2.class));
                }
            }
            if (chooseElem) {
                page.removeChild(elem);
            }
            // A new element is made unless the user chose to act on an existing element of the
            // target class; a null from createElement ends the action after updateState.
            if (!chooseElem || !getElementClass().isInstance(elem)) {
                elem = createElement(page);
                if (elem == null) {
                    updateState();
                    return;
                }
                elem.centerInParent();
            }
            configureElement(page, elem);
            // A new page changes the container's list of pages, so the container is notified;
            // otherwise only the page itself changed.
            if (chooseNew) {
                DocumentManager.getInstance().notifyUpdated(container);
                if (skip) {
                    DocumentManager.getInstance().notifyUpdated(page);
                }
            } else {
                DocumentManager.getInstance().notifyUpdated(page);
            }
            // Publishes the page as this action's result to listeners.
            EventDispatcher.getInstance().setValue(this, page);
            endEdit();
        } else {
            updateState();
        }
    }

    /**
     * Walks the page's children and, for each TextViewlet whose behaviour is a ClipDuration,
     * zeroes its start offset and swaps in an OffsetClampTool; the span is then set from
     * page.getBehaviorOffsetStart() and the tree laid out again. Breaking out of the labelled
     * block skips that offset read and uses 1 or 0 instead, depending on whether the first child
     * is a TextViewlet.
     */
    protected void configureElement(Page page, Window2 elem) {
        boolean skip = skipChecks;
        int width;
        scan:
        {
            for (Iterator iter = page.getChildren().iterator(); iter.hasNext(); ) {
                Node child = ((Node) iter.next());
                boolean isTextBox = child instanceof TextViewlet;
                if (skip) {
                    width = isTextBox ? 1 : 0;
                    break scan;
                }
                if (isTextBox && child.getBehavior() instanceof ClipDuration) {
                    child.setStartOffset(0);
                    child.setBehavior(new OffsetClampTool());
                }
            }
            width = page.getBehaviorOffsetStart();
        }
        page.setSpan(width);
        page.layoutTree();
    }

    /**
     * Hook that subclasses can override to refuse creating an element when no existing element of
     * the target class is being reused.
     */
    protected boolean isCreateAllowed() {
        return true;
    }

    @Override
    public boolean isApplicable() {
        return isEditingEnabled() && getCurrentSettings() != null;
    }

    /**
     * Formats the title with the element name and, when an accelerator is set, appends a separator
     * and the key stroke text.
     */
    protected String describeTarget(Window2 elem) {
        String titleStr = QResourceManager.getInstance().getFormattedString(titleText, getElementName());
        if (getAccelerator() != null) {
            return titleStr + suffixText + StringUtils2.describeKeyStroke(getAccelerator());
        }
        return titleStr;
    }

    /**
     * Returns the first Window2 child of the current page, or null when there is no page or no
     * such child.
     */
    protected Window2 findSelectedElement() {
        Page page = getCurrentSettings();
        if (page != null) {
            Window2 elem = (Window2) page.findChild(Window2.class);
            if (elem != null) {
                return elem;
            }
        }
        return null;
    }

    static String getHeaderText() {
        return headerText;
    }

    static String getHintText() {
        return hintText;
    }

    // Applies the extra mask used for constants shorter than two characters.
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
