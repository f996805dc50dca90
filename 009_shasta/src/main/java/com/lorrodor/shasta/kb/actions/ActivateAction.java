/*
 * Singleton context action that, when the current page holds a shape table, adds a named column to
 * it inside an edit bracket, then publishes the page as the notifier's value and reports it
 * updated to the document manager. The static initializer builds the three texts used for the
 * action name and its two icon paths before creating the instance, because the private constructor
 * reads them.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.ShapeTable;

import java.awt.event.ActionEvent;

public class ActivateAction extends ContextAction
{
	public static ActivateAction INSTANCE;

	private static String[] strings;

	/**
	 * Each text is rebuilt character by character with a key picked by position modulo five, so
	 * the key sequence repeats every five characters; INSTANCE is created last since the
	 * constructor reads strings.
	 */
	static
	{
		// XOR-decode the stored texts
		String[] decoded = new String[3];

		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 20; break;
				case 1: key = 42; break;
				case 2: key = 25; break;
				case 3: key = 62; break;
				default: key = 7; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 20; break;
				case 1: key = 42; break;
				case 2: key = 25; break;
				case 3: key = 62; break;
				default: key = 7; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[1] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 20; break;
				case 1: key = 42; break;
				case 2: key = 25; break;
				case 3: key = 62; break;
				default: key = 7; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[2] = new String(chars).intern();

		strings = decoded;

		INSTANCE = new ActivateAction();
	}

	private ActivateAction()
	{
		super(strings[2]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[0]);
	}

	public void actionPerformed(ActionEvent ev)
	{
		PageNode page = getCurrentPage();
		if (page == null) return;

		ShapeTable table = getTable();
		if (table == null) return;

		beginEdit();

		table.addNamedColumn(true, null);

		ChangeNotifier.getInstance().setValue(this, page);
		DocumentManager.getInstance().notifyUpdated(page);

		endEdit();
	}

	/**
	 * Visibility uses the same test as isApplicable in ContextAction: the current page must have a
	 * shape table.
	 */
	@Override
	public boolean isVisible()
	{
		return getTable() != null;
	}
}
