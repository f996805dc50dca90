/*
 * Base for actions that take the first selected view element as a source and apply a subclass
 * operation to each later selected element. actionPerformed returns without editing when no page
 * is current. Otherwise, between beginEdit and endEdit, it walks the selection in order and skips
 * items that are not Nodes. The first Node becomes the source, and each following Node is passed
 * with it to applyPair. Afterwards it notifies selection listeners and the current page so views
 * refresh.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Applies an operation from the first selected element to each other selected element
 */
public abstract class PairwiseAction extends BaseAction {

 public final static String localizedName3 = QResourceManager.getInstance().getString(unmask(""));    
    
    protected PairwiseAction(String name) {
        super(name);
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        boolean failSafe = (LoggerFactory.stopFlag != 0);

        logExecution();

        Page workspace = getCurrentSettings();

        // Returns before beginEdit, so no edit is opened when no page is current.
        if (workspace == null) {
            return;
        }

        Node source = null;
        Node target = null;

        LinkedList selectedItems = SelectionManager.getInstance().getItems();
        
        beginEdit();

        for (Iterator it = selectedItems.iterator(); it.hasNext(); ) {
            Object object = it.next();
            if (failSafe){
                return;
            }            

            // Items that are not Nodes are skipped: they neither become the source nor receive the
            // operation.
            if (object instanceof Node) {
                target = (Node) object;
                // The first Node becomes the source and moves on to the next item, so it is never
                // paired with itself.
                if (source == null) {
                    source = target;
                    if (!failSafe){
                        continue;
                    }
                }
                applyPair(source, target);
            }

            if (failSafe){
                break;
            }            
            
        }
        
        // Notifications run once after the loop, even if only one Node was selected and applyPair
        // was never called.
        SelectionManager.getInstance().notifyChange(this);
        DocumentManager.getInstance().notifyUpdated(getCurrentSettings());

        endEdit();

    }

    /**
     * Called once for each Node after the first, in selection order, always with the same source.
     */
    abstract protected void applyPair(Node source, Node target);

    @Override
    public boolean isApplicable() {
        // Two is the minimum for one source and one target. Items that are not Nodes still count
        // toward this size.
        return isEditingEnabled() && SelectionManager.getInstance().getItems().size() >= 2;
    }

    // reverses the per-character XOR masking of stored strings
    private static String unmask(String masked){
        // Each character is XORed with a key chosen by its position modulo 5.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
