/*
 * Builds the vertical toolbar that FullMenuBar returns from its toolbar hook. It adds thirteen
 * toggle buttons from static insert-action instances in the constructor, in the same order as the
 * last four groups of FullMenuBar's menu. Its button list is identical to CompactToolbar's, so a
 * change meant for both variants has to be made in both classes.
 */
package com.lorrodor.shasta.main;

import com.lorrodor.shasta.action.insert.ColorSettings;
import com.lorrodor.shasta.action.insert.NewPageAction;
import com.lorrodor.shasta.action.insert.PicturePlaceholderAction;
import com.lorrodor.shasta.action.insert.ShapePlaceholderAction;
import com.lorrodor.shasta.action.insert.ValueSetC;
import com.lorrodor.shasta.action.insert.ValueSetD;
import com.lorrodor.shasta.action.insert.ValueSetE;
import com.lorrodor.shasta.action.insert.ValueSetF;
import com.lorrodor.shasta.action.insert.ValueSetG;
import com.lorrodor.shasta.action.insert.ValueSetH;
import com.lorrodor.shasta.action.insert.ValueSetI;
import com.lorrodor.shasta.action.insert.ValueSetJ;
import com.lorrodor.shasta.action.insert.ValueSetK;
import com.lorrodor.shasta.toolbar.BaseToolBar;

import javax.swing.SwingConstants;

public final class FullToolbar extends BaseToolBar {

	private static final long serialVersionUID = -1766706234625195460L;

	public FullToolbar() {
		// The orientation goes to the superclass constructor, which Java runs before the addButton
		// calls below.
		super(SwingConstants.VERTICAL);
		addButton(ValueSetD.instance.createToggleItem());
		addButton(NewPageAction.instance.createToggleItem());
		addButton(ValueSetC.instance.createToggleItem());
		addButton(ValueSetE.instance.createToggleItem());
		addButton(ColorSettings.instance.createToggleItem());
		addButton(ValueSetG.instance.createToggleItem());
		addButton(ValueSetF.instance.createToggleItem());
		addButton(ValueSetK.instance.createToggleItem());
		addButton(ValueSetI.instance.createToggleItem());
		addButton(PicturePlaceholderAction.instance.createToggleItem());
		addButton(ValueSetH.instance.createToggleItem());
		addButton(ShapePlaceholderAction.instance.createToggleItem());
		// ValueSetJ closes the bar, just as it closes the menu in FullMenuBar.
		addButton(ValueSetJ.instance.createToggleItem());
	}

}
