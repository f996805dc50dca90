/*
 * Lets the user pick a ButtonTheme for the selected LabelButton from a copy of the cached resource
 * bundles. actionPerformed shows a modal SelectionDialog and remembers where it was last placed.
 * On confirmation, handle applies the chosen theme inside one edit step, notifies the document and
 * republishes the shape as the current value.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.util.WindowUtils;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.bb.dialog.Callback;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.cache.ButtonTheme;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.ui2.SelectionDialog;
import com.lorrodor.shasta.view.LabelButton;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.LinkedList;

public class ItemListAction extends BaseAction implements Callback
{
	public static ItemListAction instance;
	private Point location;

	public ItemListAction()
	{
		super(strings[0]);

		setSmallIconFromPath(strings[1]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		logExecution();

		LabelButton o = getDocument();

		if (o == null)
			return;

		LinkedList list = new LinkedList(ResourceCache.getInstance().getBundles());

		SelectionDialog d = new SelectionDialog(AppConfig.getInstance().getFrame(), LabelButton.DEFAULT_TEXT, list);

		// Reopens the dialog where the user last left it; on the first run location is null and
		// the dialog keeps its own placement.
		if (location != null)
			d.setLocation(location);

		Rectangle r = d.getBounds();

		WindowUtils.keepOnScreen(r);

		d.setLocation(r.getLocation());

		boolean b;

		d.setListener(this);

		{
			b = d.showModal();

			// Saved before the cancel check, so the position is kept even when the dialog is
			// dismissed.
			location = d.getLocation();

			d.dispose();

			d.setListener((Callback) null);

			if (!b)
				return;

			handle(d);
		}
	}

	@Override
	public void handle(Object o)
	{
		SelectionDialog d = (SelectionDialog) o;

		// Assumes the selected item is a ButtonTheme and the current value is a LabelButton, since
		// neither is checked here.
		ButtonTheme s = (ButtonTheme) d.getSelectedItem();

		LabelButton shape = getDocument();

		beginEdit();

		shape.setStyle(s);

		DocumentManager.getInstance().notifyUpdated(shape);

		EventDispatcher.getInstance().setValue(this, shape);

		endEdit();
	}

	public LabelButton getDocument()
	{
		Object o = EventDispatcher.getInstance().getValue();
		if (o instanceof LabelButton)
			return (LabelButton) o;

		return null;
	}

	private static final String[] strings;

	static
	{
		String[] out = new String[3];
		int index = 0;
		String encoded = "";
		int next = -1;
		while (true)
		{
			final int state = next;
			final char[] chars = encoded.toCharArray();
			int i = 0;
			while (chars.length > i)
			{
				chars[i] = (char) (chars[i] ^ "c\f\f\u00141".charAt(i % 5));
				i++;
			}
			final String decoded = new String(chars).intern();
			switch (state)
			{
				case 0:
					out[index] = decoded;
					index = 2;
					encoded = "";
					next = 1;
					continue;
				default:
					out[index] = decoded;
					index = 1;
					encoded = "";
					next = 0;
					continue;
				case 1:
					out[index] = decoded;
					break;
			}
			break;
		}
		strings = out;
		// Created only after strings is assigned, because the constructor reads its entries; the
		// loop above fills slots 0, 1 and 2 in that order.
		ItemListAction.instance = new ItemListAction();
	}
}
