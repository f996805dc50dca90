/*
 * Builds a new project document whose size comes from a DocumentSource and adds one Page for each
 * ViewSpec the source lists. Each spec then fills its own page, and the finished document goes to
 * the listener. onEvent always writes an unlocked document.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.ui3.ViewSpec;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.Dimension;
import java.util.Vector;

public class DocumentWriter extends Callback
{
	private DocumentSource source;
	
	public DocumentWriter(DocumentSource source)
	{
		this.source = source;
	}
	
	@Override
	public void onEvent(ResultListener listener)
	{
		Dimension size = source.getSize();
		Vector items = source.getItems();
		writeDocument(listener, size, items, false);
	}
	
	/**
	 * Defaults are applied first so the size and lock flag set next override them. Each page is
	 * set up from the group's host panel and defaults, added to the group, and only then filled by
	 * createView. Every item must be a ViewSpec or the cast fails. An empty vector gives a
	 * document with no pages.
	 */
	protected void writeDocument(ResultListener listener, Dimension size, Vector items, boolean locked)
	{
		Document2 document = MainApplication.getApplication().getViewletProjectDocumentType().createDocument();
		document.initFromDefaults();
		document.setWidth(size.width);
		document.setHeight(size.height);
		document.setLocked(locked);
		
		ItemGroup mainGroup = document.getItems3();
		
		for (int i = 0; i < items.size(); i++)
		{
			ViewSpec item = (ViewSpec) items.elementAt(i);
			Page view = new Page();
			view.initFromContext((DocumentItem) mainGroup.getHostPanel());
			view.applyDefaults();
			
			mainGroup.addChild((com.lorrodor.shasta.view.Node) view);
			item.createView(view);
		}
		listener.onResult(document);
	}
}
