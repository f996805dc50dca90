/*
 * Serializes a BaseDocument to XML through JDOM. writeXml builds one root element carrying
 * project-wide attributes: id, locale, metadata, dimensions, page count, viewport size, spacing,
 * thumbnail name and full name. It then appends any extra element set beforehand and one child per
 * enabled page that holds a PageLayout2. buildNodeElement turns each layout into an element and,
 * by runtime type, nests a value element, table rows, diagram labels and groups, or a reference to
 * an inner layout. buildChildElement does the same for panels inside rows and groups. The finished
 * tree goes to the stream through XMLOutputter without an XML declaration.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.view.AbstractPanel;
import com.lorrodor.shasta.view.ImageItem;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.IconAnnotation;
import com.lorrodor.shasta.view.TiledIconElement;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout2;
import com.lorrodor.shasta.view.NoteElement;
import com.lorrodor.shasta.view.BoxElement;
import com.lorrodor.shasta.view.ContainerBlock;
import com.lorrodor.shasta.view.PageItem;
import com.lorrodor.shasta.view.Setting;
import com.lorrodor.shasta.view.ComponentGroup;
import com.lorrodor.shasta.view.DiagramCanvas;
import com.lorrodor.shasta.view.TableNode;
import com.lorrodor.shasta.view.TableRow;
import com.lorrodor.shasta.view.Widget;
import com.lorrodor.shasta.view.GroupNode;
import com.lorrodor.shasta.view.InputBox;
import com.lorrodor.shasta.view.KeyComboViewlet;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.BaseDocument;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ProjectXmlWriter {
	/**
	 * Written as the value of the blank attribute on the root element.
	 */
	private static final String emptyValue = "";
	private static final String rootTag;
	private static final String stringTag;
	private static final String blankAttr;
	private static final String idAttr;
	private static final String langAttr;
	private static final String labelAttr;
	private static final String nameAttr;
	private static final String valueAttr;
	private static final String countAttr;
	private static final String sizeAttr;
	private static final String fontAttr;
	private static final String titleAttr;
	private static final String groupTag;
	private static final String itemTag;
	private static final String xAttr;
	private static final String yAttr;
	/**
	 * Source of every value written; set once in the constructor.
	 */
	private BaseDocument project;
	/**
	 * Optional element appended to the root ahead of the page elements; null means nothing extra
	 * is written.
	 */
	private Element extraContent;
	private static final String[] strings;

	public ProjectXmlWriter(BaseDocument project) {
		this.project = project;
	}

	/**
	 * Must be called before writeXml to take effect. The element is attached to the output tree as
	 * is, and JDOM rejects an element that already has a parent.
	 */
	public void setExtraContent(Element data) {
		this.extraContent = data;
	}

	public void writeXml(OutputStream out)
			throws IOException {
		// Snapshot of the shared flag for this run; the field is only written back after output.
		boolean s = ExportFormat.loopBreakFlag;
		project.getRenderer();
		Element e = new Element(rootTag);
		e.setAttribute(blankAttr, emptyValue);

		ViewletData eSnap = project.getExportSettings();
		// When the project has no export settings, a fixed id from the name table stands in for
		// the viewlet id.
		if (eSnap == null) {
			e.setAttribute(idAttr, strings[14]);
			if (s) {
				e.setAttribute(idAttr, Integer.toString(eSnap.getViewletId()));
			}
		} else {
			e.setAttribute(idAttr, Integer.toString(eSnap.getViewletId()));
		}
		// The locale is read at write time and written in Locale.toString form, for example en_US.
		e.setAttribute(langAttr, LocaleManager.getInstance().getLocale().toString());
		e.setAttribute(strings[3], project.getName());
		e.setAttribute(strings[13], project.getDescription());
		e.setAttribute(strings[9], project.getAuthor());
		e.setAttribute(strings[11], project.getCopyright());
		e.setAttribute(nameAttr, AppConfig.getInstance().getName3());
		e.setAttribute(valueAttr, AppConfig.getInstance().getTitleSuffix());
		Dimension d = project.getDimension();
		// Width and height go out as separate decimal attributes; for example, an 800 by 600
		// dimension gives 800 and 600.
		e.setAttribute(strings[8], Integer.toString(d.width));
		e.setAttribute(strings[12], Integer.toString(d.height));
		// This counts every page, including disabled ones that the loop below leaves out.
		e.setAttribute(countAttr, Integer.toString(project.getPages().getItemCount()));
		e.setAttribute(sizeAttr, Integer.toString(project.getViewport().getSize()));
		e.setAttribute(xAttr, Integer.toString(project.getSpacing().getX()));
		e.setAttribute(yAttr, Integer.toString(project.getSpacing().getY()));
		e.setAttribute(fontAttr, project.getThumbnailFile().getName());
		e.setAttribute(titleAttr, project.getFullName());
		// Extra content is added before any page element, so it comes first under the root.
		if (extraContent != null) {
			e.addContent(extraContent);
		}

		GroupItem pageList = project.getPages();
		int i = 0;
		// Pages are visited in list order. A disabled page is skipped. An enabled page contributes
		// its PageLayout2 found by find, and an enabled page without one adds nothing.
		while (i < pageList.getItemCount()) {
			// The cast assumes the group holds only Page objects; anything else throws
			// ClassCastException.
			Page page = (Page) pageList.getItem(i);
			if (!page.isEnabled()) {
				// The index is advanced before continue so that a disabled page cannot stall the
				// loop.
				i++;
				if (s) {
					break;
				}
				continue;
			}
			PageLayout2 layout = (PageLayout2) page.find(PageLayout2.class);
			if (layout != null) {
				e.addContent(buildNodeElement(layout));
			}
			i++;
			if (s) {
				break;
			}
		}

		Document document = new Document(e);
		// Indent string, newlines enabled, and the third argument from the name table.
		// setOmitDeclaration makes the stream start directly at the root tag.
		XMLOutputter outputter = new XMLOutputter(strings[10], true, strings[15]);
		outputter.setOmitDeclaration(true);
		// An IOException from the stream propagates to the caller.
		outputter.output(document, out);
		int n = Widget.count;
		if (n != 0) {
			s = !s;
			ExportFormat.loopBreakFlag = s;
		}
	}

	/**
	 * Tag and common attributes are set first: id, page name, x, y, layer and fit-to-page. The
	 * instanceof checks follow. With the flag false, each matched block returns once its content
	 * is added, so only the first matching type among GroupNode, TableNode, DiagramCanvas,
	 * NoteElement and BoxElement contributes.
	 */
	private Element buildNodeElement(PageLayout2 layout) {
		boolean s = ExportFormat.loopBreakFlag;
		Element e = new Element(layout.getTagName());
		e.setAttribute(idAttr, Integer.toString(layout.getId()));
		// The cast assumes the layout's page is a Page.
		Page page = (Page) layout.getPage();
		e.setAttribute(strings[3], page.getName());
		e.setAttribute(strings[5], Integer.toString(layout.getX()));
		e.setAttribute(yAttr, Integer.toString(layout.getY()));
		e.setAttribute(strings[6], Integer.toString(layout.getLayer()));
		e.setAttribute(strings[4], Boolean.toString(layout.isFitToPage()));

		// ContainerBlock only adds its text as an attribute and does not return, so a container
		// can still pick up content from the checks below.
		if (layout instanceof ContainerBlock) {
			String text = ((ContainerBlock) layout).getText();
			e.setAttribute(strings[2], text);
		}

		if (layout instanceof GroupNode) {
			GroupNode node = (GroupNode) layout;
			// The header's key text becomes the id of a single nested value element.
			Element valueElement = buildValueElement(layout, node.getHeader2());
			e.addContent(valueElement);

			if (!s) {
				return e;
			}
		}

		if (layout instanceof TableNode) {
			TableNode node = (TableNode) layout;
			LinkedList list = node.getRows3();
			int i = 0;
			// Each row's value panel becomes a child element, added in list order.
			while (i < list.size()) {
				TableRow row = (TableRow) list.get(i);
				// The row element is attached before its label is set; a JDOM element stays live
				// in the tree, so the later attribute still appears in the output.
				Element rowElement = buildChildElement(layout, row.getValue());
				e.addContent(rowElement);
				TextViewlet viewlet = row.getKey();

				if (s) {
					return e;
				}
				// A keyless row is labelled with a name-table prefix plus its 1-based position;
				// for example, the third row gets the prefix followed by 3. A row with a key uses
				// the key's plain text.
				if (viewlet == null) {
					rowElement.setAttribute(labelAttr, strings[1] + (i + 1));
					if (s) {
						rowElement.setAttribute(labelAttr, viewlet.getPlainText());
					}
				} else {
					rowElement.setAttribute(labelAttr, viewlet.getPlainText());
				}

				i++;
				if (s) {
					break;
				}
			}
			if (!s) {
				return e;
			}
		}

		if (layout instanceof DiagramCanvas) {
			int i;
			DiagramCanvas materials = (DiagramCanvas) layout;
			// Labels are written first as numbered item elements, then groups as numbered group
			// elements. Both numberings start at 1 and restart for each list.
			LinkedList ends = materials.getLabels();
			for (i = 0; i < ends.size(); i++) {
				PageItem end = (PageItem) ends.get(i);
				Element endElement = new Element(itemTag);
				e.addContent(endElement);
				endElement.setAttribute(idAttr, Integer.toString(i + 1));
				TextViewlet text = end.getBlock();
				if (s) {
					return e;
				}

				if (text == null) {
					// A label without text gets a name-table prefix plus its 1-based index, such
					// as the prefix followed by 2 for the second label.
					endElement.setAttribute(labelAttr, strings[0] + (i + 1));
					if (s) {
						endElement.setAttribute(labelAttr, text.getPlainText());
					}
				} else {
					endElement.setAttribute(labelAttr, text.getPlainText());
				}

				if (s) {
					break;
				}
			}
			LinkedList rows = materials.getRows2();
			for (i = 0; i < rows.size(); i++) {
				ComponentGroup row = (ComponentGroup) rows.get(i);
				Element rowElement = new Element(groupTag);
				e.addContent(rowElement);
				rowElement.setAttribute(idAttr, Integer.toString(i + 1));
				TextViewlet label = row.getLabel();
				if (s) {
					return e;
				}

				if (label == null) {
					// An unlabelled group is named the same way, with its own prefix and its
					// 1-based index.
					rowElement.setAttribute(labelAttr, strings[7] + (i + 1));
					if (s) {
						rowElement.setAttribute(labelAttr, label.getPlainText());
					}
				} else {
					rowElement.setAttribute(labelAttr, label.getPlainText());
				}
				LinkedList items = row.getChildren();
				int j = 0;
				while (j < items.size()) {
					// The cast assumes group children are AbstractPanel. The item attribute holds
					// the panel's 1-based position within its own group, so the second panel gets
					// 2.
					Element item = buildChildElement(layout, (AbstractPanel) items.get(j));
					item.setAttribute(itemTag, "" + (j + 1));
					rowElement.addContent(item);
					j++;
					if (s) {
						break;
					}
				}
				if (s) {
					break;
				}
			}
			if (!s) {
				return e;
			}
		}

		// Note, box and input layouts each add one reference element naming the inner layout by
		// tag and id, not a copy of its content.
		if (layout instanceof NoteElement) {
			NoteElement noteElement = (NoteElement) layout;
			Element refElement = buildRefElement(layout, noteElement.getContent());
			e.addContent(refElement);

			if (!s) {
				return e;
			}
		}

		if (layout instanceof BoxElement) {
			BoxElement boxElement = (BoxElement) layout;
			Element refElement = buildRefElement(layout, boxElement.getContent());
			e.addContent(refElement);

			if (!s) {
				return e;
			}
		}

		if (layout instanceof InputBox) {
			InputBox inputBox = (InputBox) layout;
			Element refElement = buildRefElement(layout, inputBox.getInnerBox());
			e.addContent(refElement);
		}

		return e;
	}

	/**
	 * Each panel gets its tag and id. Selection, highlight and check state are only written when
	 * the owning layout is not fit-to-page. IconTextRow labels and the TiledIconElement repeat
	 * count are written either way.
	 */
	private Element buildChildElement(PageLayout2 layout, AbstractPanel panel) {
		boolean s = ExportFormat.loopBreakFlag;
		Element e = new Element(panel.getTagName());
		e.setAttribute(idAttr, Integer.toString(panel.getId()));

		if (panel instanceof ImageItem) {
			ImageItem image = (ImageItem) panel;
			if (!layout.isFitToPage()) {
				// The same attribute name carries image selection, annotation highlight, icon row
				// check state and the tiled highlight count.
				e.setAttribute(strings[16], Boolean.toString(image.isSelected()));
			}
			if (!s) {
				return e;
			}
		}

		if (panel instanceof IconAnnotation) {
			IconAnnotation annotation = (IconAnnotation) panel;
			if (!layout.isFitToPage()) {
				e.setAttribute(strings[16], Boolean.toString(annotation.isHighlighted()));
			}
			if (!s) {
				return e;
			}
		}

		if (panel instanceof TextCell) {
			TextCell textCell = (TextCell) panel;
			if (!layout.isFitToPage()) {
				e.setAttribute(strings[18], Boolean.toString(textCell.isMultiline()));
				// Each string becomes its own string element with the text in its label attribute,
				// in list order.
				LinkedList textItems = textCell.getItems();
				for (int i = 0; i < textItems.size(); i++) {
					String text = (String) textItems.get(i);
					Element textElement = new Element(stringTag);
					e.addContent(textElement);
					textElement.setAttribute(labelAttr, text);
					if (s) {
						return e;
					}
				}
			}
			if (!s) {
				return e;
			}
		}

		if (panel instanceof IconTextRow) {
			IconTextRow iconRow = (IconTextRow) panel;
			LinkedList iconMeasures = iconRow.getItems();
			int i = 0;
			while (i < iconMeasures.size()) {
				// The cast assumes the row's items are Setting objects.
				Setting iconMeasure = (Setting) iconMeasures.get(i);
				Element stringElement = new Element(stringTag);
				e.addContent(stringElement);
				// Entry ids are 1-based positions within the row.
				stringElement.setAttribute(idAttr, Integer.toString(i + 1));
				stringElement.setAttribute(labelAttr, iconMeasure.getLabel());
				if (s) {
					return e;
				}
				if (!layout.isFitToPage()) {
					stringElement.setAttribute(strings[16], Boolean.toString(iconMeasure.isChecked()));
				}
				i++;
				if (s) {
					break;
				}
			}
			if (!s) {
				return e;
			}
		}

		if (panel instanceof TiledIconElement) {
			TiledIconElement tim = (TiledIconElement) panel;
			// The repeat count is written even in fit-to-page layouts; only the highlight count
			// depends on the layout.
			e.setAttribute(strings[17], Integer.toString(tim.getRepeatCount()));
			if (!layout.isFitToPage()) {
				e.setAttribute(strings[16], Integer.toString(tim.getHighlightCount()));
			}
		}

		return e;
	}

	private Element buildRefElement(PageLayout2 layout, PageLayout box) {
		Element el = new Element(box.getTagName());
		// Only the inner layout's tag and id are written.
		el.setAttribute(idAttr, Integer.toString(box.getId()));
		return el;
	}

	private Element buildValueElement(PageLayout2 layout, KeyComboViewlet item) {
		Element el = new Element(item.getTagName());
		// The item's key text, not a numeric id, fills the id attribute.
		el.setAttribute(idAttr, item.getKeyText());
		return el;
	}

	// Reverses the XOR obfuscation applied to the string constants.
	private static String decode(String encoded) {
		// Same scheme as the decoder in ExportFormat, with its own five keys; interning lets equal
		// names share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 3;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 112;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads, so every tag and attribute name and the name table are
		// ready before writeXml can run.
		titleAttr = decode("");
		sizeAttr = decode("");
		nameAttr = decode("");
		valueAttr = decode("");
		itemTag = decode("");
		yAttr = decode("");
		langAttr = decode("");
		groupTag = decode("");
		fontAttr = decode("");
		idAttr = decode("");
		labelAttr = decode("");
		countAttr = decode("");
		blankAttr = decode("");
		xAttr = decode("");
		stringTag = decode("");
		rootTag = decode("");
		strings = new String[]{
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
		};
	}
}
