package com.lorrodor.shasta.ui.action;

import com.lorrodor.shasta.config.EventDispatcher;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;

public class SelectedDocumentAction extends SoundFileAction
{
	public static SelectedDocumentAction instance;

	protected SelectedDocumentAction()
	{
		super(strings[0], strings[2], strings[1]);
	}

	@Override
	protected DocumentNode getSoundTarget()
	{
		Page o = getCurrentSettings();

		if (o != null)
			return o.getCanvasLayer();

		return null;
	}

	@Override
	protected void applySound(DocumentNode f)
	{
		Page o = getCurrentSettings();

		if (o != null)
		{
			if (f == null)
			{
				o.detachLayer();

				if (ModelBaseAction.stateFlag == 0)
					return;
			}

			o.attachLayer(f);
		}
	}

	@Override
	protected boolean allowsSelfTarget()
	{
		return true;
	}

	@Override
	public boolean isApplicable()
	{
		return !EventDispatcher.getInstance().hasMultiple();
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
				chars[i] = (char) (chars[i] ^ "_w\u0001$\b".charAt(i % 5));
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
		SelectedDocumentAction.instance = new SelectedDocumentAction();
	}
}
