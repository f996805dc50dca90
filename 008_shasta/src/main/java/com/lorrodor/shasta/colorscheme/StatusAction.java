/*
 * A style-editing action for a ListPage. It reads and writes TextStyleSettings through the owner's
 * modelOf and setModelOf, passing the owner itself. After each change or update it fires a
 * property change with a summary string. The summary is the font, a space and the size, then a
 * ListPage suffix, then space-separated markers for underline, bold and italic, in that order.
 * Every action first asks ScriptManager whether unsaved work allows it to proceed.
 */
package com.lorrodor.shasta.colorscheme;

import com.lorrodor.shasta.decor.action.StyleEditAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

class StatusAction extends StyleEditAction {

	public StatusAction(ListPage listPage) {
		owner = listPage;
	}

	/**
	 * The base style-editing flow runs only when checkUnsaved returns true.
	 */
	public void actionPerformed(ActionEvent ae) {
		if (!ScriptManager.getInstance().checkUnsaved())
			return;
		else
			super.actionPerformed(ae);
	}

	public TextStyleSettings getModel() {
		return owner.modelOf(owner);
	}

	/**
	 * The model is stored before the summary is rebuilt, so the summary reflects the new style.
	 * The document is then marked dirty.
	 */
	protected void setModel(TextStyleSettings textStyle) {
		owner.setModelOf(owner, textStyle);
		fireSummaryChange();
		owner.getOwner().getOwner().setDirty(true);
	}

	public void update() {
		super.update();
		fireSummaryChange();
	}

	/**
	 * Each modelOf call fetches the model again. For example, font Serif, size 12 and bold only
	 * give "Serif 12", then the title key, then a space and the hint key.
	 */
	private void fireSummaryChange() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(owner.modelOf(owner).getFont());
		stringbuffer.append(" ");
		stringbuffer.append(owner.modelOf(owner).getSize());
		stringbuffer.append(ListPage.getTitleKey());
		if (owner.modelOf(owner).isUnderline()) {
			stringbuffer.append(" ");
			stringbuffer.append(ListPage.getLabelKey());
		}
		if (owner.modelOf(owner).isBold()) {
			stringbuffer.append(" ");
			stringbuffer.append(ListPage.getHintKey());
		}
		if (owner.modelOf(owner).isItalic()) {
			stringbuffer.append(" ");
			stringbuffer.append(ListPage.getTooltipKey());
		}
		firePropertyChange(PROPERTY, null, stringbuffer.toString());
	}

	/**
	 * Both undo hooks are empty, so style changes made here record no undo.
	 */
	protected void createUndoEdit() {
	}

	protected void discardUndoEdit() {
	}

	final ListPage owner;
    private static final String PROPERTY = key1().intern();
    /**
     * XORs each char of a literal with one of five values cycled by position modulo 5. The result
     * becomes PROPERTY, the name of the summary property.
     */
    private static strictfp String key1() {
    	char ac[] = "".toCharArray();
    	for (int i = 0, j = (ac = ac).length; i < j; i++) {
    	char c = ac[i];
    	switch (i % 5) {
    		case 0: // '\0'
    			c ^= 0x32;
    			break;
    		case 1: // '\001'
    			c ^= 0x46;
    			break;
    		case 2: // '\002'
    			c ^= 0x14;
    			break;
    		case 3: // '\003'
    			c ^= 0x48;
    			break;
    		default:
    			c ^= 0x21;
    			break;
	    }
    	ac[i] = c;
    	}
    	
    	return new String(ac);
    }

}
