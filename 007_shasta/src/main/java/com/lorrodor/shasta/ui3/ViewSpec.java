/*
 * Holds a view's DataKind, name and enabled flag, and turns them into a DiagramPage tree with
 * createView. The setters must be called before createView, since it reads the three fields at
 * that moment. A freshly constructed spec has a null type, a null name and enabled set to false,
 * and createView on it returns null.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.IconPage;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.DataKind;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.Page;

/**
 * Specification for creating a view
 */
public class ViewSpec
{
	private DataKind	type;

	private String		name;

	private boolean		enabled;

	public ViewSpec()
	{
	}

	public DataKind getType()
	{
		return type;
	}

	public void setType(DataKind type)
	{
		this.type = type;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Picks a container and child widget by type. SECTION kinds lay one widget into a
	 * SingleChildPanel, KEY_VALUE kinds attach one to a RowGroup, and DOCUMENT_IMAGE inits a
	 * TableDiagram. The two GROUP kinds create an empty DiagramPage or IconPage. Any other type,
	 * including null, yields null and leaves owner untouched.
	 */
	public DiagramPage createView(Page owner)
	{
		DiagramPage root = null;
		if (type == DataKind.SECTION_LIST)
		{
			SingleChildPanel _root = new SingleChildPanel();
			_root.layout(owner, getName(), new TextListWidget(), isEnabled());
			root=_root;
		} else
			if (type == DataKind.SECTION_TEXT_STRIP)
			{
				SingleChildPanel _root = new SingleChildPanel();
				_root.layout(owner, getName(), new IconTextCell(), isEnabled());
				root=_root;
			} else if (type == DataKind.SECTION_GRID)
			{
				SingleChildPanel _root = new SingleChildPanel();
				_root.layout(owner, getName(), new IconRow(), isEnabled());
				root=_root;
			} else if (type == DataKind.SECTION_HIDDEN_LIST)
			{
				// The hidden-list variant is the only branch that configures its widget, making it
				// a 250 by 75 auto-scrolling TextListWidget.
				SingleChildPanel _root = new SingleChildPanel();
				TextListWidget _tmp = new TextListWidget();
				_tmp.setWidth(250);
				_tmp.setHeight(75);
				_tmp.setAutoScroll(true);
				_root.layout(owner, getName(), _tmp, isEnabled());
				root=_root;
			} else if (type == DataKind.KEY_VALUE_IMAGE)
			{
				RowGroup _root = new RowGroup();
				_root.attach(owner, getName(), new IconNode(), isEnabled());
				root=_root;
			} else if (type == DataKind.KEY_VALUE_BOOLEAN)
			{
				RowGroup _root = new RowGroup();
				_root.attach(owner, getName(), new ImageItem(), isEnabled());
				root=_root;

			} else if (type == DataKind.KEY_VALUE_LIST)
			{
				RowGroup _root = new RowGroup();
				_root.attach(owner, getName(), new TextListWidget(), isEnabled());
				root=_root;
			} else if (type == DataKind.KEY_VALUE_TEXT_STRIP)
			{
				RowGroup _root = new RowGroup();
				_root.attach(owner, getName(), new IconTextCell(), isEnabled());
				root=_root;
			} else if (type == DataKind.KEY_VALUE_GRID)
			{
				RowGroup _root = new RowGroup();
				_root.attach(owner, getName(), new IconRow(), isEnabled());
				root=_root;
			} else if (type == DataKind.KEY_VALUE_IMAGE_REBUILD)
			{
				// Same as KEY_VALUE_IMAGE except that attachDefault is called instead of attach.
				RowGroup _root = new RowGroup();
				_root.attachDefault(owner, getName(), new IconNode(),
						isEnabled());
				root=_root;
			} else if (type == DataKind.DOCUMENT_IMAGE)
			{
				TableDiagram _root = new TableDiagram();
				_root.init(owner, getName(), new IconNode(), isEnabled());
				root=_root;
			} else if (type == DataKind.NODE_GROUP)
			{
				root=new DiagramPage();				
			} else if (type == DataKind.PAGE_GROUP)
			{
				root=new IconPage();				
			}
		// Any created root, including the empty group pages, is centred first. Its span is then
		// copied to owner before owner.layoutTree runs.
		if (root!=null)
		{
			root.centerInParent();
			owner.setSpan(root.getSpan());
			owner.layoutTree();
		}
		return root;
	}
}
