/*
 * Deletes the current selection from the active page or the active item list, and removes
 * references to each deleted node from the branches of the surrounding tree. removeSelected
 * branches on the kind of active view. On a page, it removes the selected nodes inside a
 * beginEdit/endEdit pair. On an item list, it asks for confirmation, removes the selected pages
 * and hands the change to a RemoveEdit. collectMatches walks the tree recursively, strips matching
 * references and records page links as LinkMatch entries for that edit.
 */
package com.lorrodor.shasta.kb.action;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.db.Component2;
import com.lorrodor.shasta.db.ItemRef;
import com.lorrodor.shasta.db.Reference;
import com.lorrodor.shasta.db.SheetRef;
import com.lorrodor.shasta.diagram.Branch;
import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.DocumentLookup;

public class DeleteAction extends BaseAction {

    /**
     * The constructor fixes the order: index 3 is the name, 2 the second constructor argument, 1
     * the small icon path and 0 the disabled icon path.
     */
    private static String[] strings = new String[]{
    		decodeString(toXorChars("")),
        	decodeString(toXorChars("")),
        	decodeString(toXorChars("")),
        	decodeString(toXorChars("")),
    };

    private static final String title
            = ResourceManager.getInstance().getString(
				decodeString(toXorChars("")));

    private static final String message
            = ResourceManager.getInstance().getString(
				decodeString(toXorChars("")));
    
    /**
     * Declared after strings, title and message, so those static fields are already set when this
     * constructor runs during class initialisation.
     */
    public static DeleteAction instance = new DeleteAction();
    
    /**
     * Creates the action.
     */
    protected DeleteAction() {
        super(strings[3], strings[2]);
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }
    
    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent ae) {
        removeSelected();
    }

    /**
     * @see com.lorrodor.shasta.kb.CounterHolder#removeSelected()
     */
    public void removeSelected() {
int mode=LoggerFactory.stopFlag;
        if (!isApplicable()) {
            return;
        }

        Node view = DocumentLookup.getActiveView();
                
        if (view == null) {
            return;
        }

        // Page view: each selected node is removed from its own parent, and then its references
        // are removed from the page's branches.
        if (view instanceof PageNode) {                    
                
            beginEdit();

                PageNode page = (PageNode) view;
                
                // remove references
                
                LinkedList matches = new LinkedList();
                            
                Iterator iterator = ChangeNotifier.getInstance().getValues().iterator();

                boolean interrupted = false;

                while (iterator.hasNext()) {                
                    Node parent = (Node) iterator.next();
                    parent.getParent().removeChild(parent);
                    collectMatches(parent, page, matches);
                    if (mode != 0) {
                        interrupted = true;
                        break;
                    }
                }                                
                
                if (!interrupted) {
                    // The selection is cleared and replaced by the page itself, so no removed node
                    // stays selected.
                    ChangeNotifier.getInstance().clearValues(this);
                    DocumentManager.getInstance().notifyUpdated(page);
                    ChangeNotifier.getInstance().setValue(this, page);
                    
                    endEdit();
                }
                
                if (mode == 0) {
                    return;
                }
        }
                        
        if (view instanceof ItemList) {
            
            String msg = (message);
            // Deleting from an item list needs a Yes in the confirmation dialog; any other answer,
            // including closing the dialog, returns without changes.
            if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                msg, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            
            ItemList list = (ItemList) view;

            LinkedList pending = ChangeNotifier.getInstance().getValues();
            
            // The edit is built from the selection before anything is removed.
            RemoveEdit edit = new RemoveEdit(this, list, pending);
            
            Node current = null;
            
            LinkedList matches = new LinkedList();
            
            Iterator iterator = pending.iterator();
            
            boolean interrupted = false;
            
            while (iterator.hasNext()) {
                PageNode page = (PageNode) iterator.next();
                // A page not found in the list returns index -1 and is skipped.
                int index = list.indexOfChild(page);
                
                if (mode != 0) {
                    interrupted = true;
                    break;
                }
                
                if (index != -1) {
                    list.removeChild(page);

                    collectMatches(page, list, matches);
                    
                    // Chooses what to select next. An empty list selects nothing, a removed last
                    // page selects the new last child, and otherwise the child that moved into the
                    // freed index is chosen. In [A, B, C], removing C at index 2 selects B, and
                    // removing A at index 0 also selects B.
                    if (list.getChildCount() == 0) {
                        current = null;
                    } else if (index > list.getChildCount() - 1) {
                        current = list.getChild(list.getChildCount() - 1);
                        if (mode != 0) current = list.getChild(index);
                    } else {
                        current = list.getChild(index);
                    }
                }
                                                
                if (mode != 0) {
                    break;
                }
                
            }                
            
            if (!interrupted) {
                ChangeNotifier.getInstance().clearValues(this);
                DocumentManager.getInstance().notifyUpdated(list);
            }

            // When the list has become empty, current stays null and the selection stays cleared.
            if (current != null) {
                ChangeNotifier.getInstance().setValue(this, current);
            }
            
            DocumentManager.getInstance().notifyUpdated(list);
            
            // Matches are attached after the loop so the edit carries every LinkMatch gathered for
            // all removed pages, and then it is committed.
            edit.setMatches(matches);
            
            edit.commit();            
        }
    }
    
    private void collectMatches(Node target, Node parent, LinkedList matches) {
int mode=LoggerFactory.stopFlag;
        // Recursive walk: the branches of parent are scanned, then each child subtree. Which
        // references match depends on the target: a PageNode matches ItemRef, a MovieItem matches
        // Reference, and any other node matches SheetRef, always by comparing the target id with
        // the reference index.
        Collection branches = parent.getElementNodes();
        if (branches != null) {
            Iterator iterator = branches.iterator();        
            while (iterator.hasNext()) {
                // Matches for this branch are gathered first and removed after the inner loop,
                // because removing from the LinkedList while its iterator is open would make the
                // next call to next() throw ConcurrentModificationException.
                LinkedList pending = new LinkedList();

                Branch branch = (Branch) iterator.next();
                LinkedList references = branch.getChildren();

                Iterator reference_iterator = references.iterator();
                while (reference_iterator.hasNext()) {
                    Component2 reference = (Component2) reference_iterator.next();

                    if (mode != 0) {
                        break;
                    }

                    if (target instanceof PageNode) {

                        if (reference instanceof ItemRef) {
                            if (target.getId() == ((ItemRef) reference).getIndex()) {
                                // Only page matches are recorded, pairing the branch with the
                                // reference so that the RemoveEdit receives them.
                                matches.add(new LinkMatch(branch, reference));
                                pending.add(reference);
                            }
                        }

                    } else if (target instanceof MovieItem) {
                        if (reference instanceof Reference) {
                            if (target.getId() == ((Reference) reference).getIndex()) {
                                pending.add(reference);
                            }
                        }
                    } else if (reference instanceof SheetRef) {
                        if (target.getId() == ((SheetRef) reference).getIndex()) {
                            pending.add(reference);
                        }
                    }

                }
                
                Iterator pending_iterator = pending.iterator();
                while (pending_iterator.hasNext()) {
                    references.remove(pending_iterator.next());
                    if (mode != 0) break;
                }
                                
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            collectMatches(target, parent.getChild(i), matches);
            if (mode != 0) {
                break;
            }
        }
    }
    
    /**
     * @see com.lorrodor.shasta.kb.CounterHolder#canEnable()
     */
    @Override
    public boolean isApplicable() {
        // Enabled when editing is allowed and at least one value is selected.
        return isEditingEnabled() && !ChangeNotifier.getInstance().isEmpty();
    }

    // Flips the first character of strings shorter than two characters.
    private static char[] toXorChars(String s){
		// Returns a fresh array from toCharArray, which decodeString then rewrites in place.
		char[] cs = s.toCharArray();
		if (cs.length== 1){
			cs[0] ^= 95;
		}
		return cs;
	}

    // Decodes an XOR-obfuscated string.
	private static String decodeString(char[] cs){
		// Rewrites the given array in place, XORing each character with one of five values chosen
		// by its position modulo 5, then interns the result.
		int len = cs.length;
		for (int i=0; i<len; i++){
			cs[i] = (char)(cs[i]^(i%5 == 0? 49:
				(i%5 == 1? 3:
					(i%5 == 2? 64:
						(i%5 == 3? 81: 95))))); 
		}
		return new String(cs).intern();
	}
}
