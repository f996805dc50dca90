/*
 * Sets the pages that own the selected elements to the on/off state chosen by the subclass, and
 * lets that change be undone. actionPerformed walks the ValueStore values and finds the Page
 * ancestor of each Element2. For each page it takes a PageState snapshot, applies getTargetState()
 * through setEnabled, takes a second snapshot and notifies DocumentManager. It then refreshes the
 * Forward and Back actions and posts both snapshot lists as one PageStateEdit. isSelectedByDefault
 * uses the same page lookup to report whether the check-box and selectable UI items should show as
 * already selected.
 */
package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui2.ToolbarButton;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * Sets the mark state of the pages holding the selected elements.
 * 
 */
public abstract class AbstractMarkAction extends BaseAction {

    /**
     * Passes the name and description unchanged to BaseAction.
     */
    protected AbstractMarkAction(String name, String descripion) {
        super(name, descripion);
    }

    /**
     * Gets the state to which the marked pages will be forced.
     * @return boolean
     */
    protected abstract boolean getTargetState();

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
		// The flag is read once per call. When it is nonzero, the loop leaves at the first value
		// without changing any page and without reaching the Forward and Back updates, but an edit
		// with empty lists is still posted.
		boolean flag = (LoggerFactory.stopFlag != 0);
        if( ! isApplicable()){
            return;
        }
        // items1 holds the states before the change and items2 the states after it, added in the
        // same order so that entries match by position. A page reached through two selected
        // elements gets two entries in each list.
        LinkedList<PageState> items1 = new LinkedList<PageState>();
        LinkedList<PageState> items2 = new LinkedList<PageState>();
        Iterator iterator = ValueStore.getInstance().getValues().iterator();
        while (true) {
            if (iterator.hasNext()) {
                Object object = iterator.next();
                if( flag){
                    break;
                }
                // Values that are not elements are skipped, and so are elements with no Page
                // ancestor.
                if( (object != null) && (object instanceof com.lorrodor.shasta.document2.Element2)){
                    Page page = (Page)((com.lorrodor.shasta.document2.Element2) object).findAncestor(Page.class);
                    if( page != null){
                        items1.add(new PageState(page));
                        page.setEnabled(getTargetState());
                        items2.add(new PageState(page));
                        DocumentManager.getInstance().notifyUpdated(page);
                    }
                }
                continue;
            }
            // This is reached only once the iterator is exhausted, so the navigation actions see
            // the final page states.
            ForwardAction.INSTANCE.updateState();
            BackAction.INSTANCE.updateState();
            break;
        }
        // The edit is posted even when no page was found, in which case both lists are empty.
        new PageStateEdit(this, items1, items2).postEdit();
    }

    /**
     * Tells whether every page holding a selected element already has the target state.
     * @return boolean
     */
    @Override
    public boolean isSelectedByDefault() {
		// With a nonzero flag the result depends only on whether the first value is an element.
		boolean flag = (LoggerFactory.stopFlag != 0);
        Iterator iterator = ValueStore.getInstance().getValues().iterator();
        while ( iterator.hasNext()) {
            Object object = iterator.next();
            boolean isElement = object instanceof com.lorrodor.shasta.document2.Element2;
            if( flag){
                return isElement;
            }
            if ( isElement && (object != null) && (object instanceof com.lorrodor.shasta.document2.Element2)) {
                Page page = (Page)((com.lorrodor.shasta.document2.Element2)object).findAncestor(Page.class);
                // One mismatched page makes the answer false. Values that are not elements and
                // pages that cannot be found are ignored, so an empty selection yields true.
                if ((page != null) && (page.isEnabled() != this.getTargetState())) {
                    return false;
                }
            }
            if( flag){
                break;
            }
        }
        return true;
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isApplicable() {
        return (getCurrentPage() != null) ? true : false;
    }

    /**
     * @inheritDoc
     */
    @Override
    public JMenuItem createMenuItem() {
        return createCheckBoxMenuItem();
    }

    /**
     * @inheritDoc
     */
    @Override
    public ToolbarButton createToolItem() {
        return createSelectableItem();
    }

}
