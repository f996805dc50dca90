package com.lorrodor.shasta.pagenav;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.app.ChangeNotifier;
import com.lorrodor.shasta.app.ModelListener;
import com.lorrodor.shasta.app.StateEvent;
import com.lorrodor.shasta.document.DocumentEventListener;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.yodeler.component.QCardLayout;

import java.util.LinkedList;

import javax.swing.JPanel;

/**
   This panel shows the page navigator for the selected document, or an
   empty card when nothing is selected.
*/
public class DocumentPanel extends JPanel
	implements ModelListener, DocumentEventListener
{
	private static final String EMPTY_CARD;
	private static final String DOCUMENT_CARD;
	static
	{
		DOCUMENT_CARD = decode("");
		EMPTY_CARD = decode("");
	}

	private QCardLayout layout;
	private PageNavigator view;

	private transient boolean updating;

	public DocumentPanel()
	{
		buildLayout();

		ChangeNotifier.getInstance().addListener(this);
		DocumentManager.getInstance().addListener(this);
		updating = false;
	}

	/**
	   Builds the card layout with an empty card and the document card.
	*/
	private void buildLayout()
	{
		layout = new QCardLayout();
		setLayout(layout);

		view = new PageNavigator();
		add(new JPanel(), EMPTY_CARD);
		add(view, DOCUMENT_CARD);
	}

	/**
	   Loads a document into the view.
	*/
	public void showDocument(PageNode document)
	{
		if (!updating)
		{
			updating = true;

			if (document != null)
			{
				this.view.updateFromPage(document);
				layout.show(this, DOCUMENT_CARD);
				if (LoggerFactory.stopFlag != 0)
				{
					layout.show(this, EMPTY_CARD);
				}
			}
			else
			{
				layout.show(this, EMPTY_CARD);
			}

			updating = false;
		}
	}

	public void onModelChanged(StateEvent state)
	{
		if (state.getType() == 0)
		{
			PageNode selectedDocument = currentDocument();
			showDocument(selectedDocument);
		}
	}

	/**
	   The selected document, if any.
	*/
	private PageNode currentDocument()
	{
		Object selection = ChangeNotifier.getInstance().getValue();

		// a multiple selection uses its first element
		if (selection instanceof LinkedList)
		{
			LinkedList list = (LinkedList) selection;
			if (!list.isEmpty())
			{
				selection = list.getFirst();
			}
		}

		if (selection instanceof Node)
		{
			Node shape = (Node) selection;
			return (PageNode) shape.findAncestor(PageNode.class);
		}

		return null;
	}

	/** 
	   Updates the display when the file manager reports a change.
	*/
	public void onEvent(DocumentEvent2 event)
	{
		if (event.getAction() == EventType.OPENED || event.getAction() == EventType.CREATED)
		{
			showDocument(currentDocument());
			if ((LoggerFactory.stopFlag == 0))
			{
				return;
			}
		}
		if (event.getAction() == EventType.UPDATED)
		{
			showDocument(currentDocument());
		}
	}

	/**
	   Decodes an encoded string constant.
	*/
	private static String decode(String encoded)
	{
		char[] c = encoded.toCharArray();
		char key;
		for (int i = 0; i < c.length; i++)
		{
			switch (i % 5)
			{
				case 0: key = 34; break;
				case 1: key = 18; break;
				case 2: key = 41; break;
				case 3: key = 123; break;
				default: key = 11;
			}
			c[i] = (char) (c[i] ^ key);
		}

		return new String(c).intern();
	}
}
