/*
 * Singleton action that undoes the latest edit in the shared UndoHistory. It registers itself as a
 * listener in its constructor, so each new undoable edit refreshes its state and retitles it with
 * the history's current undo presentation name. After an undo it refreshes both itself and
 * RedoAction, since the undone edit changes what each of them can do.
 */
package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.undo.UndoHistory;

import java.awt.event.ActionEvent;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
* Undo action. The title of the actions changes when the undo manager changes state.
*/
public class UndoAction extends BaseAction implements UndoableEditListener {

    private static final String[] strings = new String[] {
    		decode(""),
    		decode(""),
    		decode(""),
    		decode("")
    };
	
	/**
	 * Created after strings, because static fields are initialized in source order and the
	 * constructor reads that array for its names and icon paths.
	 */
	public static UndoAction instance = new UndoAction();
	
	private UndoAction() {
		super(strings[1], strings[0]);
		setSmallIconFromPath(strings[3]);
		setDisabledIconFromPath(strings[2]);
		
        UndoHistory.getInstance().addListener(this);
	}

    @Override
    public void actionPerformed(ActionEvent e) {
        if (UndoHistory.getInstance().canUndo()) {
            UndoHistory.getInstance().undo();
        }
    	updateState();
    	RedoAction.instance.updateState();
	}

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
    	updateState();
    }

    @Override
    public void updateState() {
    	super.updateState();
    	setName(UndoHistory.getInstance().getUndoPresentationName());
    }

    @Override
    public boolean isApplicable() {
    	return UndoHistory.getInstance().canUndo();
    }

	// XOR-decodes an encoded string constant
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 80;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
