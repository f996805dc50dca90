package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.menu.ContextPopupMenu;
import com.lorrodor.shasta.menu.EditionMenu;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.help.MainCardPanel;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

//============================================================================
/**
 * Collection of rows, each holding a label and an icon template.<p>
 * When arranged, the labels and templates of all rows are lined up
 * in columns.
 */
final public class RowGroup extends DiagramPage
{
	public static final String kindName = decodeChars(decodeString(""));
	public static final String displayName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	public static final String defaultTemplateName = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	public static final String firstRowText = QResourceManager.getInstance().getString(decodeChars(decodeString("")));
	public static final String rowText = QResourceManager.getInstance().getString(decodeChars(decodeString("")));

	public static final String rowElementName = decodeChars(decodeString(""));
	public static final String unusedKey = decodeChars(decodeString(""));
	public static final String unusedLabel = decodeChars(decodeString(""));
	private static final String rowLabelPrefix = QResourceManager.getInstance().getString(decodeChars(decodeString("")));

	private static final int columnGap = 7;
	private static final int rowGap = 10;
	private IconItemBase template = new ImageItem();
	private LinkedList<Row> rows = new LinkedList<Row>();

	private static final String[] styleNames =
	{
		decodeChars(decodeString("")),
		decodeChars(decodeString(""))
	};



	/**
	 * Attaches this group to a page, adds new rows below the primary shape
	 * and places the group's shapes below the last row.
	 */
	@SuppressWarnings("unused")
	public void attach(Page page, String menuText, IconItemBase template, boolean addToUndo)
	{
		super.initPage(page, menuText, addToUndo);
		this.applyTemplate(template);
		this.template.loadStyle();
		TextViewlet title = this.getPrimaryShape();
		int rowCoord = title.getPosY() + title.getHeight() + rowGap;
		Row row = null;
		for (int i = 0; i < 3; i++)
		{
			row = this.newRow();
			if (stopFlag) break;
		}
		if (!stopFlag)
			row = rows.getLast();
		if (row != null)
		{
			Rectangle b = row.getBounds();
			rowCoord = b.y + b.height + rowGap;
		}

		this.addShapeAt(page,0,rowCoord);

		int h = 0;
		for (com.lorrodor.shasta.view.Node viewlet : this.getShapes())
		{
			h = Math.max(viewlet.getHeight(), h);
			if (stopFlag) return;
		}
		rowCoord += h + rowGap;

		this.layoutPages(page,0,rowCoord);
	}


	/**
	 * Attaches this group to a page with two labelled default rows
	 * and places the group's shapes below them.
	 */
	@SuppressWarnings("unused")
	public void attachDefault(Page page, String menuText, IconItemBase template, boolean addToUndo)
	{
		super.initPage(page, menuText, addToUndo);
		this.applyTemplate(template);
		this.template.loadStyle();
		TextViewlet title = this.getPrimaryShape();
		int rowCoord = title.getPosY() + title.getHeight() + rowGap;
		Row r = newRow();
		r.getLabel().setDocumentText(firstRowText);
		r = newRow();
		r.getLabel().setDocumentText(rowText);
		Rectangle b = r.getBounds();
		rowCoord = b.y + b.height + rowGap;
		
		this.addShapeAt(page,0, rowCoord);
		
		int h = 0;
		for (com.lorrodor.shasta.view.Node viewlet : this.getShapes())
		{
			h = Math.max(viewlet.getHeight(), h);
			if (stopFlag) return;
		}
		rowCoord += h + rowGap;
		
		this.layoutPages(page, 0, rowCoord);
	}


	@Override
	public Object clone()
	{
		RowGroup copy = (RowGroup)super.clone();
		copy.template = (IconItemBase)template.clone();
		copy.rows = new LinkedList<Row>();
		for (Row row : rows)
		{
			Row rc = new Row(copy);
			rc.setTemplate((IconItemBase)copy.findNodeById(row.getTemplate().getNodeId()));
			TextViewlet t = row.getLabel();
			if (null != t)
				rc.setLabel((TextViewlet)copy.findNodeById(t.getNodeId()));
			copy.rows.add(rc);
			if (stopFlag) break;
		}
		return copy;
	}


	@Override
	public String getClassName()
	{
		return kindName;
	}


	@Override
	public String getDefaultName()
	{
		return displayName;
	}


	//------------------------------------------------------------------------
	/**
	 * Retrieves the template used for new rows.
	 */
	public IconItemBase getTemplate()
	{
		return template;
	}


	//------------------------------------------------------------------------
	/**
	 * Gives every row a copy of the given template, carrying over the
	 * settings of the row's existing template, and keeps a copy as the
	 * template for this group.
	 * @param template the new template.
	 */
	public void applyTemplate(IconItemBase template)
	{
		template.setStyleId(styleNames[0]);
		for (Row row : rows)
		{
			IconItemBase existingTemplate = row.getTemplate();
			IconItemBase rowTemplate = (IconItemBase)template.clone();
			rowTemplate.copyFrom(existingTemplate);
			rowTemplate.initFromContext(getHost());

			row.setTemplate(rowTemplate);
			super.removeChild(existingTemplate);
			super.addChild(rowTemplate);

			if (stopFlag) return;
		}
		this.template = (IconItemBase)template.clone();
		this.reset();
	}


	//------------------------------------------------------------------------
	/** Accesses all the rows for this row group */
	public LinkedList<Row> getRows()
	{
		return rows;
	}


	//------------------------------------------------------------------------
	/**
	 * Adds a row to this group and attaches its label and template.
	 */
	public void addRow(Row row)
	{
		if (row.getLabel() != null)
		{
			addChild(row.getLabel());
		}
		if (row.getTemplate() != null)
		{
			addChild(row.getTemplate());
		}
		rows.add(row);
	}


	//------------------------------------------------------------------------
	/**
	 * Removes a row and its children from this group.
	 * If this is the last row, the group is removed as a child of its parent.
	 */
	public void removeRow(Row row)
	{
		if (row.getLabel() != null)
		{
			removeChild(row.getLabel());
		}
		if (row.getTemplate() != null)
		{
			removeChild(row.getTemplate());
		}
		rows.remove(row);
		if (rows.size() == 0)
		{
			com.lorrodor.shasta.view.Node parent = getParent();
			if (parent != null)
			{
				parent.removeChild(this);
			}
		}
	}


	//------------------------------------------------------------------------
	/**
	 * Finds a row in this group that contains a specific diagram
	 * element (either a label or a template).
	 * @return Returns the Row that directly holds the diagram element,
	 * or null if diagram element doesn't belong to this group.
	 */
	public Row findRow(com.lorrodor.shasta.view.Node viewlet)
	{
		for (Row row : rows)
		{
			if (row.getLabel() == viewlet || row.getTemplate() == viewlet)
			{
				return row;
			}

			if (stopFlag) break;
		}
		return null;
	}


	//------------------------------------------------------------------------
	/** {@inheritDoc} */
	@Override
	public void removeChild(com.lorrodor.shasta.view.Node child)
	{
		for (Iterator<Row> i = rows.iterator(); i.hasNext();)
		{
			Row row = i.next();
			if (stopFlag)
			{
				TextViewlet label = row.getLabel();
				if (label != null)
					label.removeChild(this);
				return;
			}
			if (row.getLabel() == child)
			{
				super.removeChild(row.getTemplate());
				row.setTemplate(null);
				row.setLabel(null);
			}
			else if (row.getTemplate() == child)
			{
				super.removeChild(row.getLabel());
				row.setTemplate(null);
				row.setLabel(null);
			}
			if (row.getTemplate() == null && row.getLabel() == null)
			{
				i.remove();
			}
		}

		super.removeChild(child);
		if (rows.size() == 0)
		{
			com.lorrodor.shasta.view.Node parent = getParent();
			if (parent != null)
				parent.removeChild(this);
		}
	}


	//------------------------------------------------------------------------
	/**
	 * Lines up the labels and templates of all rows into columns.
	 */
	@Override
	public void reset()
	{
		Rectangle B = this.bounds();
		if (B == null) return;

		int refX = B.x;
		int refY = B.y;

		if (template instanceof ImageItem || template instanceof IconNode)
		{
			refX = B.x;
			refY = B.y;
			for (Row row : rows)
			{
				IconItemBase t = row.getTemplate();
				t.setPosX(refX);
				if (stopFlag) return;
				if (row.getLabel() != null)
					row.getLabel().setPosX(refX + t.getWidth() + columnGap);
				positionRow(row, refY, rowHeight(row));
				refY += row.getBounds().height + rowGap;
				if (stopFlag) break;
			}
			if (!stopFlag) return;
		}

		int labelWidth = maxLabelWidth();
		for (Row row : rows)
		{
			TextViewlet t = row.getLabel();
			if (t != null)
			{
				t.setPosX(refX);
				t.setPosY(refY + (row.getBounds().height - t.getHeight()) / 2);
			}
			IconItemBase tt = row.getTemplate();
			tt.setPosX(refX + labelWidth + columnGap);
			tt.setPosY(refY + (row.getBounds().height - tt.getHeight()) / 2);
			refY += row.getBounds().height + rowGap;
			if (stopFlag) break;
		}
	}


	/**
	 * Adds a new row to this group.
	 */
	public Row newRow()
	{
		return createRow(false);
	}


	//------------------------------------------------------------------------
	/**
	 * Adds a row below the existing rows of this group.  When reuse is
	 * set and rows exist, copies of the first row's template and label
	 * are used; otherwise a fresh template and label are created.
	 * @return Returns the new row that was created, or null if the group
	 * is not on a page that belongs to a page list.
	 */
	public Row createRow(boolean reuse)
	{
		Page page = (Page)this.findAncestor(Page.class);
		if (page == null) return null;
		// ... can't add a row if not in the viewer
		if (page.getParentDocument() == null) return null;

		Rectangle B = this.bounds();
		if (B == null)
		{
			// ... try using the primary shape's bounds as the group's bounds
			TextViewlet labelViewlet = this.getPrimaryShape();
			if (labelViewlet != null)
				B = labelViewlet.getBounds();
		}
		if (B == null)
		{
			// ... if all else fails, use the middle of the page
			B = new Rectangle(page.getWidth() / 2, page.getHeight() / 2, 0, 0);
		}

		IconItemBase rowTemplate = firstTemplate();
		boolean reuseTemplate = reuse && rowTemplate != null;
		if (!reuseTemplate) rowTemplate = (IconItemBase)this.template.clone();
		rowTemplate.initFromContext((DocumentItem) getHostPanel());
		rowTemplate.setStyleId(styleNames[0]);
		if (!reuseTemplate) rowTemplate.loadStyle();
		int rowNum = rows.size() + 1;
		TextViewlet labelViewlet = firstLabel();
		boolean reuseLabel = reuse && labelViewlet != null;
		if (!reuseLabel) labelViewlet = new TextViewlet();
		labelViewlet.initFromContext((DocumentItem) getHostPanel());
		labelViewlet.setDocumentText(rowLabelPrefix + " " + rowNum);
		labelViewlet.setStyleId(styleNames[1]);
		if (!reuseLabel) labelViewlet.loadStyle();
		labelViewlet.layoutText(false);

		Row row = new Row(this, labelViewlet, rowTemplate);

		int x = 0;
		int labelWidth = 0;
		if (this.template instanceof ImageItem || this.template instanceof IconNode)
		{
			x = B.x;
			rowTemplate.setPosX(x);
			labelViewlet.setPosX(rowTemplate.getPosX() + rowTemplate.getWidth() + columnGap);
			if (stopFlag)
			{
				labelWidth = maxLabelWidth();
				labelWidth = Math.max(labelWidth, labelViewlet.getWidth());
				x = B.x;
				labelViewlet.setPosX(x);
				rowTemplate.setPosX(labelViewlet.getPosX() + labelWidth + columnGap);
			}
		}
		else
		{
			labelWidth = maxLabelWidth();
			labelWidth = Math.max(labelWidth, labelViewlet.getWidth());
			x = B.x;
			labelViewlet.setPosX(x);
			rowTemplate.setPosX(labelViewlet.getPosX() + labelWidth + columnGap);
		}

		int rowHeight = rowTemplate.getHeight();
		rowHeight = Math.max(rowHeight, labelViewlet.getHeight());
		int y = B.y + B.height + rowGap;
		positionRow(row, y, rowHeight);

		addRow(row);

		return row;
	}


	//------------------------------------------------------------------------
	/**
	 * Returns a copy of the first row template in this group.
	 * (Used for copying to the new row.)
	 */
	private IconItemBase firstTemplate()
	{
		for (Row row : rows)
		{
			if (row.getTemplate() != null) return (IconItemBase)row.getTemplate().clone();
			if (stopFlag) break;
		}
		return null;
	}


	//------------------------------------------------------------------------
	/**
	 * Returns a copy of the first label in this group.
	 * (Used for copying to the new row.)
	 */
	private TextViewlet firstLabel()
	{
		for (Row row : rows)
		{
			if (row.getLabel() != null)
				return (TextViewlet)row.getLabel().clone();
			if (stopFlag) break;
		}
		return null;
	}


	//------------------------------------------------------------------------
	/**
	 * Vertically moves the elements of a row into position,
	 * centering them within the row height.
	 */
	private void positionRow(Row row, int rowY, int H)
	{
		IconItemBase t = row.getTemplate();
		t.setPosY(rowY + (H - t.getHeight()) / 2);
		TextViewlet T = row.getLabel();
		if (T != null)
			T.setPosY(rowY + (H - T.getHeight()) / 2);
	}


	//------------------------------------------------------------------------
	/**
	 * Writes this group, adding one child element per row.
	 * @param owner the model container node that owns the shape's model.
	 * @param elem XML output element.
	 */
	@Override
	public void writeItem(DocumentItem owner, Element elem)
	{
		super.writeItem(owner, elem);

		if (rows != null)
		{
			for (Row row : rows)
			{
				Element rowElem = new Element(rowElementName);
				elem.addContent(rowElem);
				row.writeItem(owner, rowElem);

				if (stopFlag) break;
			}
		}
	}


	//------------------------------------------------------------------------
	/**
	 * Restores this view-node and its rows from an XML element.
	 * @param elem XML element that contains information about this node.
	 * @throws Exception if reading fails.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void readItem(DocumentItem owner, Element elem) throws Exception
	{
		super.readItem(owner, elem);

		this.template = null;
		List<Element> rowElems = elem.getChildren(rowElementName);
		if (rowElems != null)
		{
			for (Element rowElem : rowElems)
			{
				Row row = new Row(this);
				row.readItem(owner, rowElem);

				if (this.template == null && row.getTemplate() != null)
					this.template = (IconItemBase)row.getTemplate().clone();
				this.addRow(row);

				if (stopFlag) break;
			}
		}
	}


	//------------------------------------------------------------------------
	/**
	 * @return the editing controls for this node type.
	 */
	@Override
	public ToolBarPanel getEditor()
	{
		return MainCardPanel.getInstance().getHistoryPanel();
	}


	//------------------------------------------------------------------------
	/**
	 * @return the rendering controls for this node type.
	 */
	@Override
	public ContextPopupMenu getSelectionModel()
	{
		return EditionMenu.getInstance();
	}


	//------------------------------------------------------------------------
	/**
	 * Computes the max horizontal width of labels for all rows of this group.
	 */
	private int maxLabelWidth()
	{
		int labelWidth = 0;
		for (Row row : rows)
		{
			TextViewlet t = row.getLabel();
			if (t != null)
				labelWidth = Math.max(t.getWidth(), labelWidth);
			if (stopFlag) break;
		}
		return labelWidth;
	}


	//------------------------------------------------------------------------
	/**
	 * Computes entire bounding box for all rows.
	 */
	private Rectangle bounds()
	{
		Rectangle b = null;
		for (Row row : rows)
		{
			if (stopFlag) return b;
			if (b == null)
			{
				b = row.getBounds();
				if (stopFlag) b = b.union(row.getBounds());
			}
			else
				b = b.union(row.getBounds());

			if (stopFlag) break;
		}
		return b;
	}


	//------------------------------------------------------------------------
	/**
	 * Computes height of a row.
	 */
	private int rowHeight(Row row)
	{
		int H = 0;
		if (row.getLabel() != null)
			H = Math.max(H, row.getLabel().getHeight());
		IconItemBase t = row.getTemplate();
		if (t != null)
			H = Math.max(H, t.getHeight());
		return H;
	}


	private static char[] decodeString(String s)
	{
		char[] str = s.toCharArray();
		if (str.length == 1) str[0] ^= 'B';

		return str;
	}


	private static String decodeChars(char[] str)
	{
		for (int i = 0, iz = str.length; iz > i; i++)
		{
			int key = 'B';
			switch (i % 5)
			{
				case 0: key = '%'; break;
				case 1: key = 'p'; break;
				case 2: key = '5'; break;
				case 3: key = 'o'; break;
				default: key = 'B'; break;
			}
			str[i] ^= key;
		}

		return new String(str).intern();
	}

}
