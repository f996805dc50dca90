/*
 * Applies a subclass's two-node operation between the first selected node and every later selected
 * node, all as one edit. actionPerformed walks the selection and keeps the first Node as the fixed
 * partner. It calls applyPair for each further Node, then notifies listeners and the page and
 * closes the edit.
 */
package com.lorrodor.shasta.kb.action;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;

public abstract class PairAction extends BaseAction {
    
    /**
     * Looked up through ResourceManager once, when the class is initialised.
     */
    public static final String label
            = ResourceManager.getInstance().getString(
					decodeString("")
            );

    /**
     * Creates the action.
     */
    protected PairAction(String name) {
        super(name);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
int mode=LoggerFactory.stopFlag;
        // Only the presence of a page is checked here; the two-item minimum is enforced in
        // isApplicable.
        if (getCurrentPage() == null) {
            return;
        }
        
        LinkedList values = ChangeNotifier.getInstance().getValues();
        
        beginEdit();

        Node previous = null;

        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
                        
            if (mode != 0) {
                return;
            }

            Object item = iterator.next();
            if (item instanceof Node) {
                Node shape = (Node) item;
                // previous is set once and never advanced, so every pair is anchored on the first
                // node. A selection [A, x, B, C], where x is not a Node, gives applyPair(A, B) and
                // applyPair(A, C).
                if (previous == null) {
                    previous = shape;
                    if (mode != 0) {
                        applyPair(previous, shape);
                    }
                } else {
                    applyPair(previous, shape);
                }
            }
            if (mode != 0) {
                break;
            }
        }
        
        ChangeNotifier.getInstance().fireUpdate(this);
        DocumentManager.getInstance().notifyUpdated(getCurrentPage());
        endEdit();
    }

    protected abstract void applyPair(Node previous, Node shape);
    
    /**
     * @see com.lorrodor.shasta.kb.CounterHolder#canEnable()
     */
    @Override
    public boolean isApplicable() {
        // At least two selected values are needed for a single pair to exist.
        return isEditingEnabled() && ChangeNotifier.getInstance().getValues().size() >= 2;
    }

    // Decodes an XOR-obfuscated string.
	private static String decodeString(String s){
		char[] cs = s.toCharArray();
		int len = cs.length;
		for (int i=0; i<len; i++){
			cs[i] = (char)(cs[i]^(i%5 == 0? 99:
				(i%5 == 1? 78:
					(i%5 == 2? 106:
						(i%5 == 3? 37: 39))))); 
		}
		return new String(cs).intern();
	}
}
