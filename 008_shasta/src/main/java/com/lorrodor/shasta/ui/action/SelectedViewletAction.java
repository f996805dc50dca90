/*
 * Points the SoundFileAction logic at the decoration of the selected PortedShape: getSoundTarget
 * reads it and applySound replaces or removes it, and both do nothing without such a selection.
 * The action is offered only while editing is enabled and a PortedShape is selected.
 */
package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.PortedShape;

public class SelectedViewletAction extends SoundFileAction
{
	public static SelectedViewletAction instance;

	protected SelectedViewletAction()
	{
		// Passes the strings entries in the order 2, 0, 1.
		super(strings[2], strings[0], strings[1]);
	}

	@Override
	protected DocumentNode getSoundTarget()
	{
		PortedShape o = getCurrentViewlet();

		if (o != null)
			return o.getDecoration();

		return null;
	}

	@Override
	protected void applySound(DocumentNode f)
	{
		PortedShape o = getCurrentViewlet();

		if (o != null)
		{
			// A null file removes the decoration; with a nonzero stateFlag, setDecoration is then
			// called with null as well.
			if (f == null)
			{
				o.removeDecoration();

				if (ModelBaseAction.stateFlag == 0)
					return;
			}

			o.setDecoration(f);
		}
	}

	protected PortedShape getCurrentViewlet()
	{
		Object o = EventDispatcher.getInstance().getValue();
		if (o != null && o instanceof PortedShape)
			return (PortedShape) o;

		return null;
	}

	@Override
	public boolean isApplicable()
	{
		return isEditingEnabled() && getCurrentViewlet() != null;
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
				chars[i] = (char) (chars[i] ^ "X\u0013<2?".charAt(i % 5));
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
		// Built only after strings is assigned, because the constructor reads its entries; the
		// loop above fills slots 0, 1 and 2 in that order.
		SelectedViewletAction.instance = new SelectedViewletAction();
	}
}
