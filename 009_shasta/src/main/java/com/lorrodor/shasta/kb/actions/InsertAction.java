/*
 * Singleton action that edits the link of the rich text element returned by getOwner through a
 * settings dialog. An element without a link gets a new DualPortItem indexed by the active
 * document's version and owned by the element; the link is attached only when the dialog is
 * confirmed, so cancelling leaves a link-less element unchanged. The action shows only when the
 * element has a non-blank text selection or already has a link.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DualPortItem;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.ui2.SettingsDialog;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.event.ActionEvent;

public class InsertAction extends ItemActionBase
{
	public static InsertAction INSTANCE;

	private static String[] strings;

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
				case 0: key = 43; break;
				case 1: key = 103; break;
				case 2: key = 85; break;
				case 3: key = 13; break;
				default: key = 89; break;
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
				case 0: key = 43; break;
				case 1: key = 103; break;
				case 2: key = 85; break;
				case 3: key = 13; break;
				default: key = 89; break;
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
				case 0: key = 43; break;
				case 1: key = 103; break;
				case 2: key = 85; break;
				case 3: key = 13; break;
				default: key = 89; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		decoded[2] = new String(chars).intern();

		strings = decoded;

		INSTANCE = new InsertAction();
	}

	private InsertAction()
	{
		super(strings[0], null);

		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		RichTextElement element = getOwner();
		if (element == null) return;

		// The active document is cast to PageDocument; its version is read only when a new link
		// has to be made.
		PageDocument source = (PageDocument) getActiveDocument();

		SettingsDialog dialog = new SettingsDialog(Application.getInstance().getFrame());

		DualPortItem link = element.getLink();
		if (link == null)
		{
			link = new DualPortItem();
			link.setIndex(source.getVersion());
			link.setOwner(element);
		}

		dialog.load(link);

		if (dialog.showModal())
		{
			dialog.save(link);
			element.setLink(link);
		}

		// Unlike DialogAction, a fresh dialog is made on every call, so it is disposed here
		// whether or not it was confirmed.
		dialog.dispose();
	}

	@Override
	public boolean isVisible()
	{
		RichTextElement element = getOwner();
		if (element != null)
		{
			String selection = element.getEditorPane().getSelectedText();
			if (!StringUtils.isBlank(selection)) return true;

			DualPortItem link = element.getLink();
			if (link != null) return true;
		}

		return false;
	}
}
