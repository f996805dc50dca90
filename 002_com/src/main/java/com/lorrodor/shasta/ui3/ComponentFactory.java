/*
 * Builds the panel for a page from the settings held in this object. createPanel picks a ToolGroup
 * implementation from the type: Section2 for typeA to typeD, ErrorDialogTask for typeE to typeJ,
 * GridTable for typeK, and EventTool or ToolItem for typeL and typeM. It lays that implementation
 * out with the page, the name, the flag and, except for the last two, a fresh content widget. When
 * a component was built, it installs that component's footer as the page's footer layer and lays
 * out the page tree again. Call the setters before createPanel, because they are read only at that
 * moment.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.EventTool;
import com.lorrodor.shasta.view.GridTable;
import com.lorrodor.shasta.view.IconNode;
import com.lorrodor.shasta.view.IconRow;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ErrorDialogTask;
import com.lorrodor.shasta.view.Section2;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.ToolGroup;
import com.lorrodor.shasta.view.ToolItem;
import com.lorrodor.shasta.view.ViewletKind;

/* creates a panel for a page depending on the type */
public class ComponentFactory {
	/**
	 * Chooses the branch in createPanel; a null or unlisted kind builds nothing and makes
	 * createPanel return null.
	 */
	private ViewletKind type;
	private String name;
	/**
	 * Passed unchanged as the last argument to every layout, init or initialize call in
	 * createPanel.
	 */
	private boolean flag;

	public ViewletKind getType() { return type; }
	public void setType(ViewletKind type) { this.type = type; }

	public boolean isFlag() { return flag; }
	public void setFlag(boolean flag) { this.flag = flag; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/**
	 * Returns null and leaves the page untouched when no branch matches; otherwise the returned
	 * component is already wired into the page.
	 */
	public ToolGroup createPanel(Page page) {
		ToolGroup com = null;
		if (type == ViewletKind.typeA) {
			final Section2 section = new Section2();
			section.layoutContent(page, getName(),
				new TextListWidget(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeB) {
			final Section2 section = new Section2();
			section.layoutContent(page, getName(),
					new IconTextCell(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeC) {
			final Section2 section = new Section2();
			section.layoutContent(page, getName(),
				new IconRow(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeD) {
			final Section2 section = new Section2();
			// typeD is the only case that configures its widget before layout: a 250 by 75
			// TextListWidget with auto scrolling, inside a Section2 like typeA.
			final TextListWidget t = new TextListWidget();
			t.setWidth(250);
			t.setHeight(75);
			t.setAutoScroll(true);
			section.layoutContent(page, getName(), t, isFlag());
			com = section;
		} else if (type == ViewletKind.typeE) {
			final ErrorDialogTask section = new ErrorDialogTask();
			section.layout(page, getName(),
				new IconNode(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeF) {
			final ErrorDialogTask section = new ErrorDialogTask();
			section.layout(page, getName(),
				new ImageItem(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeG) {
			final ErrorDialogTask section = new ErrorDialogTask();
			section.layout(page, getName(),
				new TextListWidget(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeH) {
			final ErrorDialogTask section = new ErrorDialogTask();
			section.layout(page, getName(),
				new IconTextCell(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeI) {
			final ErrorDialogTask section = new ErrorDialogTask();
			section.layout(page, getName(),
				new IconRow(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeJ) {
			final ErrorDialogTask section = new ErrorDialogTask();
			// typeJ uses the same widget as typeE but lays it out with layoutWithNewRow instead of
			// layout.
			section.layoutWithNewRow(page, getName(),
				new IconNode(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeK) {
			final GridTable section = new GridTable();
			section.init(page, getName(),
				new IconNode(), isFlag());
			com = section;
		} else if (type == ViewletKind.typeL) {
			// EventTool and ToolItem get no content widget and are initialized through the
			// ToolGroup reference.
			com = new EventTool();
			com.initialize(page, getName(), isFlag());
		} else if (type == ViewletKind.typeM) {
			com = new ToolItem();
			com.initialize(page, getName(), isFlag());
		}

		// The footer is taken from the new component after layout, so it reflects what the layout
		// call built.
		if (com != null) {
			page.setFooterLayer(com.getFooter());
			page.layoutTree();
		}
		return com;
	}
}
