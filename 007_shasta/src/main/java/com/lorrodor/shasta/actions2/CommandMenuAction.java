/*
 * Puts the selected TextViewlet into centered mode through one shared instance and then notifies
 * AppController listeners. The checkbox menu item and the selectable toolbar button both report as
 * selected while that viewlet is already centered. The resource strings are filled in a static
 * block before the instance is created, because the constructor reads them.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class CommandMenuAction extends ResourceAction {
	public static CommandMenuAction instance;

	protected CommandMenuAction() {
		super(strings[0], null);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();

		execute();
	}

	/**
	 * Returns the selected viewlet's centered state, or false when no viewlet is selected;
	 * isSelectedByDefault uses this value for the check mark.
	 */
	protected boolean canExecute() {
		TextViewlet target = getSelectedViewlet();
		if (target == null)
			return false;

		return target.isCentered();
	}

	protected void execute() {
		TextViewlet target = getSelectedViewlet();
		if (target == null)
			return;

		target.setCentered();

		AppController.getInstance().notifyListeners(target);
	}

	@Override
	public boolean isSelectedByDefault() {
		return canExecute();
	}

	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public ToolbarButton createToggleItem() {
		return createSelectableItem();
	}

	private static final String[] strings;
	// Resource keys are stored XOR-encoded.
	static {
		String[] strings0 = new String[3];
		int[] key = { 83, 107, 23, 106, 2 };
		String s = "".intern();
		int i = s.length(), j = -1;
		char[] chars = s.toCharArray();
		// j starts at -1 and is pre-incremented, so indexes run from 0 to length-1, while the key
		// repeats every five chars; for example, index 7 uses key[2].
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[0] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[1] = new String(chars).intern();
		s = "".intern();
		i = s.length();
		j = -1;
		chars = s.toCharArray();
		for (; i > ++j; i = chars.length)
			chars[j] = (char) (chars[j] ^ key[j % 5]);
		strings0[2] = new String(chars).intern();
		strings = strings0;
	}

	static {
		// Static blocks run in textual order, so this one runs after strings is assigned, which
		// the constructor needs.
		instance = new CommandMenuAction();
	}
}
