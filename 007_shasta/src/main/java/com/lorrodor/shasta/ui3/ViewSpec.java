package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.diagram.DefaultPage;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.IconPage;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.ui.ItemType;
import com.lorrodor.shasta.view.RowGroup;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.SingleChildPanel;
import com.lorrodor.shasta.view.TableDiagram;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ViewContainer;

/**
 * Specification for creating a view
 */
public class ViewSpec
{
	private ItemType	type;

	private String		name;

	private boolean		enabled;

	public ViewSpec()
	{
	}

	public ItemType getType()
	{
		return type;
	}

	public void setType(ItemType type)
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

	public DiagramPage createView(ViewContainer owner)
	{
		DiagramPage root = null;
		if (type == ItemType.SINGLE_TEXT)
		{
			SingleChildPanel _root = new SingleChildPanel();
			_root.layout(owner, getName(), new TextListWidget(), isEnabled());
			root=_root;
		} else
			if (type == ItemType.SINGLE_ICON_TEXT)
			{
				SingleChildPanel _root = new SingleChildPanel();
				_root.layout(owner, getName(), new IconTextCell(), isEnabled());
				root=_root;
			} else if (type == ItemType.SINGLE_SHAPE)
			{
				SingleChildPanel _root = new SingleChildPanel();
				_root.layout(owner, getName(), new IconRow(), isEnabled());
				root=_root;
			} else if (type == ItemType.SINGLE_TEXT_SIZED)
			{
				SingleChildPanel _root = new SingleChildPanel();
				TextListWidget _tmp = new TextListWidget();
				_tmp.setWidth(250);
				_tmp.setHeight(75);
				_tmp.setAutoScroll(true);
				_root.layout(owner, getName(), _tmp, isEnabled());
				root=_root;
			} else if (type == ItemType.ROW_BOX)
			{
				RowGroup _root = new RowGroup();
				_root.layout(owner, getName(), new IconNode(), isEnabled());
				root=_root;
			} else if (type == ItemType.ROW_IMAGE)
			{
				RowGroup _root = new RowGroup();
				_root.layout(owner, getName(), new ImageItem(), isEnabled());
				root=_root;

			} else if (type == ItemType.ROW_TEXT)
			{
				RowGroup _root = new RowGroup();
				_root.layout(owner, getName(), new TextListWidget(), isEnabled());
				root=_root;
			} else if (type == ItemType.ROW_ICON_TEXT)
			{
				RowGroup _root = new RowGroup();
				_root.layout(owner, getName(), new IconTextCell(), isEnabled());
				root=_root;
			} else if (type == ItemType.ROW_SHAPE)
			{
				RowGroup _root = new RowGroup();
				_root.layout(owner, getName(), new IconRow(), isEnabled());
				root=_root;
			} else if (type == ItemType.ROW_BOX_DEFAULT)
			{
				RowGroup _root = new RowGroup();
				_root.attachDefault(owner, getName(), new IconNode(),
						isEnabled());
				root=_root;
			} else if (type == ItemType.TABLE_BOX)
			{
				TableDiagram _root = new TableDiagram();
				_root.init(owner, getName(), new IconNode(), isEnabled());
				root=_root;
			} else if (type == ItemType.DEFAULT_PAGE)
			{
				root=new DefaultPage();				
			} else if (type == ItemType.ICON_PAGE)
			{
				root=new IconPage();				
			}
		if (root!=null)
		{
			root.centerInParent();
			owner.setTopMargin(root.getSpan());
			owner.relayout();
		}
		return root;
	}
}
