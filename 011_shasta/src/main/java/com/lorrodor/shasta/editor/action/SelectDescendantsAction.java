/*
 * Replaces the selection with every selectable element below the active page. actionPerformed
 * first classifies the active or common view. If it is a Page, the action proceeds to collect. If
 * it is a PageContainer while the current value is a PageNavigator, the container's children
 * become the selection instead. Any other PageContainer case also proceeds. To proceed,
 * collectSelected walks the active view's tree depth-first, and the result replaces the selection
 * only when it is non-empty.
 */
package com.lorrodor.shasta.editor.action;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ValueStore;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.pagenav.PageNavigator;
import com.lorrodor.shasta.util.ActiveViews;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Selects the selectable descendants of the active page.
 * 
 */
public class SelectDescendantsAction extends BaseAction {
    /** Encoded label strings. */
    private static String[] strings = {
        decodeString(""), decodeString(""), decodeString(""), decodeString("")
    };

    /** The instance. */
    public static SelectDescendantsAction instance = new SelectDescendantsAction();
    
    private Object target; 

    /**
     * strings is declared before instance, so it is already decoded when this constructor runs
     * from the static initialiser.
     */
    private SelectDescendantsAction() {
        super(strings[1], strings[0]);
        setSmallIconFromPath(strings[3]);
        setDisabledIconFromPath(strings[2]);
    }

    /**
     * @inheritDoc
     */
    public void actionPerformed(ActionEvent e) {
		boolean flag = (LoggerFactory.stopFlag != 0);
        com.lorrodor.shasta.document2.Element2 activeElement = ActiveViews.getActiveOrCommonView();

        boolean b0 = false;
        // The labelled block lets a Page skip the container test. When the flag is nonzero, a Page
        // is also tested as a container.
        checks: {
            if( activeElement instanceof Page){
                b0 = true;
                if( ! flag){
                    break checks;
                }
            }
            if( activeElement instanceof PageContainer){
                Object defaultValue = ValueStore.getInstance().getCurrent();
                if( defaultValue instanceof PageNavigator){
                    // select the container's children, then restore the current value
                    PageContainer container = (PageContainer)activeElement;
                    // In this branch b0 stays false unless the flag is set, so the child pages
                    // remain the selection and no descendants are collected.
                    ValueStore.getInstance().replaceAllValues(this, container.getChildren());
                    ValueStore.getInstance().setCurrent(defaultValue);
                    if( flag ){
                        b0 = true;
                    }
                }
                else {
                    b0 = true;
                }
            }
        }
        if( b0){
            // Collection starts from the active view rather than from activeElement, so in the
            // container case the descendants come from the active page.
            Page view = ActiveViews.getActiveView();
            LinkedList<com.lorrodor.shasta.document2.Element2> set = new LinkedList<com.lorrodor.shasta.document2.Element2>();
            collectSelected( view, set);
            // An empty result leaves the current selection unchanged.
            if( set.size() > 0){
                ValueStore.getInstance().replaceAllValues(this, set);
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean isApplicable() {
        return isEditingEnabled();
    }

    /**
     * Collects all descendants of the given parent that are selectable.
     * @param m_parent The parent
     * @param result Receives the selectable descendants.
     */
    protected void collectSelected(com.lorrodor.shasta.document2.Element2 m_parent, LinkedList<com.lorrodor.shasta.document2.Element2> result) {
        // The walk is pre-order depth-first and recurses into every child, including unselectable
        // ones. For example, an unselectable group holding two selectable shapes adds both shapes
        // but not the group. A nonzero flag stops the walk after the first child's subtree.
        boolean flag = (LoggerFactory.stopFlag != 0);
        for (com.lorrodor.shasta.document2.Element2 element : (java.util.List<com.lorrodor.shasta.document2.Element2>) m_parent.getChildren()) {
            if( element.isSelectable()){
                result.add( element);
            }
            collectSelected(element, result);
            if( flag){
                break;
            }
        }
    }

    /**
     * Decodes an encoded string.
     * @param text The encoded text
     * @return String
     */
    private static String decodeString( String text){
        // Uses the same position-modulo-5 XOR scheme as the other actions, with its own five keys,
        // and returns the interned result.
        char[] chars = text.toCharArray();
        for( int i=0, len = chars.length; i<len; i++){
            int key;
            switch( i % 5){
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String( chars).intern();
    }

}
