/*
 * Exports a project as one XML file and supplies the label, icon, description, tooltip and hint
 * shown for this resource item. Every text constant, element name and namespace URI lives in
 * static fields that the static initializer fills by passing encoded text through splitChars and
 * then xorDecode, so the first use of the class decodes all of them. load is the entry point: it
 * attaches the model, calls extractResource for five named resources, builds the body, styles and
 * items subtrees under one root element, and writes the document. getTooltip and getHint build
 * plain text line by line from the same decoded string table.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.notebook.Notebook;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.view.Document2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A ResourceItem whose overrides return the static icon, label and description, and whose tooltip
 * and hint put their own lines before the superclass text.
 */
public class ProjectXmlExporter extends ResourceItem {

	/**
	 * Returned by getLabel; it is public, and like every constant here it is assigned exactly once
	 * in the static block.
	 */
	public static final String title;
	private static final String description;
	private static final String author;

	private static final String configFileName;
	private static final String styleFileName;
	private static final String outputFileName;
	private static final String dataFileName;
	private static final String scriptFileName;
	private static final String stylesheetFileName;
	private static final String projectElementName;
	private static final String empty = "";
	/**
	 * applyNamespaces declares xmlnsNamespace and schemaNamespace, projectNamespace and
	 * htmlNamespace become element namespaces, and xsiNamespace qualifies the attribute that
	 * buildBodyElement puts on its leaf text elements.
	 */
	private static final Namespace xmlnsNamespace;
	private static final Namespace schemaNamespace;
	private static final Namespace projectNamespace;
	private static final Namespace xsiNamespace;
	private static final String schemaLocation;
	private static final String docSchemaLocation;
	private static final Namespace htmlNamespace;
	private static final String charsetName;
	private static final String fileExtension;
	private static final String pageTitle;
	private static final String footerText;
	private static final String menuName;

	/**
	 * The decoded string table, indexed directly throughout the class; the highest index used is
	 * 127, so the table must keep at least 128 entries.
	 */
	private static final String[] strings;
	private static final String schemaVersion;

	/**
	 * Fetched once from QResourceManager at class load and returned by getIcon.
	 */
	private static final Icon icon;
	static {
		// all constants are stored encoded and decoded once when the class loads
		pageTitle = xorDecode(splitChars(""));
		outputFileName = xorDecode(splitChars(""));
		dataFileName = xorDecode(splitChars(""));
		footerText = xorDecode(splitChars(""));
		stylesheetFileName = xorDecode(splitChars(""));
		projectElementName = xorDecode(splitChars(""));
		styleFileName = xorDecode(splitChars(""));
		menuName = xorDecode(splitChars(""));
		scriptFileName = xorDecode(splitChars(""));
		title = xorDecode(splitChars(""));
		docSchemaLocation = xorDecode(splitChars(""));
		author = xorDecode(splitChars(""));
		fileExtension = xorDecode(splitChars(""));
		schemaLocation = xorDecode(splitChars(""));
		schemaVersion = xorDecode(splitChars(""));
		configFileName = xorDecode(splitChars(""));
		charsetName = xorDecode(splitChars(""));

		// The loop below reads decoded.length (128) entries from this array, so it needs at least
		// 128 elements; fewer would make class loading fail with ExceptionInInitializerError.
		String[] encoded = {
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		String[] decoded = new String[128];
		for (int index = 0; index < decoded.length; index++) {
			decoded[index] = xorDecode(splitChars(encoded[index]));
		}
		strings = decoded;

		// description and icon are looked up once through the QResourceManager singleton; being
		// static final, they keep those values for the life of the class.
		QResourceManager rManager = QResourceManager.getInstance();
		description = rManager.getString(xorDecode(splitChars("")));
		rManager = QResourceManager.getInstance();
		icon = rManager.getImage(xorDecode(splitChars("")));

		// The two-argument getNamespace gives a prefixed namespace, while the one-argument calls
		// for projectNamespace and htmlNamespace give JDOM namespaces without a prefix, which
		// serve as the default namespace of the elements that take them.
		xmlnsNamespace = Namespace.getNamespace(xorDecode(splitChars("")), xorDecode(splitChars("")));
		schemaNamespace = Namespace.getNamespace(xorDecode(splitChars("")), xorDecode(splitChars("")));
		projectNamespace = Namespace.getNamespace(xorDecode(splitChars("")));
		xsiNamespace = Namespace.getNamespace(xorDecode(splitChars("")), xorDecode(splitChars("")));
		htmlNamespace = Namespace.getNamespace(xorDecode(splitChars("")));
	}

	public ProjectXmlExporter(Document2 project) {
		super(project);
	}

	@Override
	public Icon getIcon() {
		return ProjectXmlExporter.icon;
	}

	@Override
	public String getLabel() {
		return ProjectXmlExporter.title;
	}

	@Override
	public String getDescription() {
		return ProjectXmlExporter.description;
	}

	/**
	 * Order is fixed: eight table lines, then a line with the LocaleManager's current locale
	 * between strings[124] and strings[123], then the four section helpers, then strings[127]
	 * appended without a line break, so the superclass tooltip continues that same line.
	 */
	@Override
	public String getTooltip() {
		TextBuffer buffer = new TextBuffer(new StringBuffer());
		buffer.appendLine(strings[125]);
		buffer.appendLine(strings[120]);
		buffer.appendLine(strings[121]);
		buffer.appendLine(strings[119]);
		buffer.appendLine(strings[118]);
		buffer.appendLine(strings[126]);

		buffer.appendLine(strings[122]);
		buffer.appendLine(strings[117]);
		buffer.appendLine(strings[124] + LocaleManager.getInstance().getCurrentLocale().toString() + strings[123]);

		appendHeader(buffer);
		appendLabels(buffer);
		appendSection(buffer);
		appendFooter(buffer);

		buffer.append(strings[127]);
		buffer.appendLine(super.getTooltip());
		return buffer.toString();
	}

	/**
	 * Like appendSection and each block of appendFooter, this emits a lead line, then its content
	 * between strings[8] and strings[12], then an empty line that keeps blocks apart.
	 */
	private void appendHeader(TextBuffer buffer) {
		buffer.appendLine(strings[68]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[69]);
		buffer.appendLine(strings[70]);
		buffer.appendLine(strings[71]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
	}

	/**
	 * Two groups, each closed by strings[40] and an empty line; both groups share strings[40] as
	 * their closing line, so editing that entry changes both.
	 */
	private void appendLabels(TextBuffer buffer) {
		buffer.appendLine(strings[51]);
		buffer.appendLine(strings[54]);
		buffer.appendLine(strings[42]);
		buffer.appendLine(strings[48]);
		buffer.appendLine(strings[37]);
		buffer.appendLine(strings[53]);
		buffer.appendLine(strings[52]);
		buffer.appendLine(strings[44]);
		buffer.appendLine(strings[50]);
		buffer.appendLine(strings[45]);
		buffer.appendLine(strings[46]);
		buffer.appendLine(strings[41]);
		buffer.appendLine(strings[36]);
		buffer.appendLine(strings[39]);
		buffer.appendLine(strings[40]);
		buffer.appendLine("");
		buffer.appendLine(strings[47]);
		buffer.appendLine(strings[38]);
		buffer.appendLine(strings[49]);
		buffer.appendLine(strings[43]);
		buffer.appendLine(strings[40]);
		buffer.appendLine("");
	}

	/**
	 * strings[0] and strings[6] each appear twice in this block, so a change to either entry shows
	 * up in both places.
	 */
	private void appendSection(TextBuffer buffer) {
		buffer.appendLine(strings[9]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[3]);
		buffer.appendLine(strings[11]);
		buffer.appendLine(strings[0]);
		buffer.appendLine(strings[1]);
		buffer.appendLine(strings[6]);
		buffer.appendLine(strings[4]);
		buffer.appendLine(strings[0]);
		buffer.appendLine(strings[10]);
		buffer.appendLine(strings[6]);
		buffer.appendLine(strings[5]);
		buffer.appendLine(strings[13]);
		buffer.appendLine(strings[2]);
		buffer.appendLine(strings[7]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
	}

	/**
	 * Four blocks in the order 116, 110, 114, 111, each being a lead line and one body line
	 * wrapped in strings[8] and strings[12], followed by an empty line.
	 */
	private void appendFooter(TextBuffer buffer) {
		buffer.appendLine(strings[116]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[113]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
		buffer.appendLine(strings[110]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[109]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
		buffer.appendLine(strings[114]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[115]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
		buffer.appendLine(strings[111]);
		buffer.appendLine(strings[8]);
		buffer.appendLine(strings[112]);
		buffer.appendLine(strings[12]);
		buffer.appendLine("");
	}

	/**
	 * Four table lines come first, then the superclass hint on the following line.
	 */
	@Override
	public String getHint() {
		TextBuffer textBuffer = new TextBuffer(new StringBuffer());
		textBuffer.appendLine(strings[22]);
		textBuffer.appendLine(strings[24]);
		textBuffer.appendLine(strings[21]);
		textBuffer.appendLine(strings[23]);
		textBuffer.appendLine(super.getHint());
		return textBuffer.toString();
	}

	/**
	 * Opens with an empty line before strings[17], then a second empty line; strings[15] is
	 * emitted twice, once in the middle and once as the last line.
	 */
	private void appendNotes(TextBuffer buffer) {
		buffer.appendLine("");
		buffer.appendLine(strings[17]);
		buffer.appendLine("");
		buffer.appendLine(strings[20]);
		buffer.appendLine(strings[14]);
		buffer.appendLine(strings[18]);
		buffer.appendLine(strings[19]);
		buffer.appendLine(strings[15]);
		buffer.appendLine(strings[16]);
		buffer.appendLine(strings[15]);
	}

	/**
	 * attachModel runs first, and all five extractResource calls complete before any XML is built,
	 * so a failing extraction throws out of load before the output file is created.
	 */
	@Override
	public void load(File directory) throws Exception {
		super.attachModel(directory);
		extractResource(directory, configFileName);
		extractResource(directory, styleFileName);
		writeResources(directory);
		Element project = buildRootElement();
		Element head = buildStylesElement();
		Element body = buildBodyElement();
		Element items = buildItemsElement();
		// Children are added as body, styles, items, so that is their order in the written file,
		// whatever order they were built in.
		project.addContent(body);
		project.addContent(head);
		project.addContent(items);
		// FileOutputStream truncates an existing file with this name, so a previous export is
		// replaced.
		File xmlFile = new File(directory, outputFileName);
		FileOutputStream xmlOutputStream = null;
		try {
			xmlOutputStream = new FileOutputStream(xmlFile);
			Document doc = new Document(project);
			// The raw format keeps text whitespace as given; strings[66] is the indent and
			// strings[67] the encoding, used both in the XML declaration and for the bytes
			// written.
			XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[66]).setEncoding(strings[67]));
			xmlOutputter.output(doc, xmlOutputStream);
		} finally {
			if (xmlOutputStream != null) {
				xmlOutputStream.close();
			}
		}
	}

	/**
	 * Together with the two calls in load, this makes five extractResource calls into the same
	 * directory.
	 */
	private void writeResources(File folder) throws Exception {
		extractResource(folder, dataFileName);
		extractResource(folder, scriptFileName);
		extractResource(folder, stylesheetFileName);
	}

	/**
	 * Attribute strings[27] carries the project's unique file name and strings[56] gets the empty
	 * field; the schema location attribute is placed in xmlnsNamespace, which applyNamespaces has
	 * just declared on this element.
	 */
	private Element buildRootElement() {
		Element project = new Element(strings[55]);
		project.setAttribute(strings[27], getProject().getUniqueFileName());
		project.setAttribute(strings[56], empty);
		applyNamespaces(project);
		project.setAttribute(strings[57], schemaLocation, xmlnsNamespace);
		return project;
	}

	private Element buildStylesElement() {
		String cachedName = getProject().getUniqueFileName();
		String projectTitle = getProject().getTitle();
		// Falls back to the unique file name when StringUtils2.isEmpty reports the project title
		// empty, so both title elements below always receive one of the two.
		String title = StringUtils2.isEmpty(projectTitle) ? cachedName : projectTitle;
		Element head = new Element(projectElementName);
		applyNamespaces(head);
		// The same unique file name is reused with different suffixes: strings[28] here and on
		// title1, strings[26] and strings[29] on the stylesheet element.
		head.setAttribute(strings[33], cachedName + strings[28]);
		Element title1 = new Element(strings[30], projectNamespace);
		title1.setAttribute(strings[27], cachedName + strings[28]);
		Element query = new Element(strings[32], projectNamespace);
		query.setText(title);
		Element stylesheet = new Element(strings[31], projectNamespace);
		stylesheet.setAttribute(strings[27], cachedName + strings[26]);
		stylesheet.setAttribute(strings[35], strings[25]);
		stylesheet.setAttribute(strings[34], cachedName + strings[29]);
		// query and title2 carry the same text as separate elements because a JDOM element can
		// have only one parent; adding one instance in both places would throw
		// IllegalAddException.
		Element title2 = new Element(strings[32], projectNamespace);
		title2.setText(title);
		title1.addContent(query);
		stylesheet.addContent(title2);
		title1.addContent(stylesheet);
		head.addContent(title1);
		return head;
	}

	/**
	 * Builds two metadata children in projectNamespace, then an html element in htmlNamespace
	 * whose six sections (content, nav, aside, form, div, footer) are attached in that order at
	 * the very end.
	 */
	private Element buildBodyElement() {
		Element body = new Element(strings[98]);
		applyNamespaces(body);
		Element name = new Element(strings[81], projectNamespace);
		name.setText(strings[104]);
		Element author = new Element(strings[77], projectNamespace);
		author.setText(ProjectXmlExporter.author);
		body.addContent(name);
		body.addContent(author);
		Element html = new Element(strings[72]);
		applyHtmlNamespace(html);
		html.setAttribute(strings[57], docSchemaLocation, xmlnsNamespace);
		Element content = new Element(strings[89], htmlNamespace);
		applyHtmlNamespace(content);
		Element header = new Element(strings[32], htmlNamespace);
		Element projectTile = new Element(strings[88], htmlNamespace);
		Element row2 = new Element(strings[102], htmlNamespace);
		Element versionCell = new Element(strings[105], htmlNamespace);
		Element instanceCell2 = new Element(strings[107], htmlNamespace);
		Element row3 = new Element(strings[96], htmlNamespace);
		Element row4 = new Element(strings[80], htmlNamespace);

		String cachedName = getProject().getUniqueFileName();
		projectTile.setText(cachedName);
		// Every leaf created from strings[88] gets this same xsi-qualified attribute strings[75]
		// set to strings[108]; new leaves of that kind follow the same pattern.
		projectTile.setAttribute(strings[75], strings[108], xsiNamespace);
		header.addContent(projectTile);
		content.addContent(header);

		AppConfig config = AppConfig.getInstance();
		// The product name and the configured property are joined with one space, for example "A"
		// and "B" give "A B"; the result is reused in cell3 below.
		String version = config.getProductName() + " " + config.getProperty(strings[103]);
		versionCell.setText(version);
		Element projectHeadCell = new Element(strings[88], htmlNamespace);
		projectHeadCell.setAttribute(strings[75], strings[108], xsiNamespace);
		projectHeadCell.setText(cachedName);
		instanceCell2.addContent(projectHeadCell);

		row2.addContent(versionCell);
		row2.addContent(instanceCell2);
		content.addContent(row2);
		Element instanceCell = new Element(strings[88], htmlNamespace);
		instanceCell.setText(getProject().getDescription());
		instanceCell.setAttribute(strings[75], strings[108], xsiNamespace);
		row3.addContent(instanceCell);
		content.addContent(row3);
		Element cell3 = new Element(strings[88], htmlNamespace);
		cell3.setAttribute(strings[75], strings[108], xsiNamespace);
		// The text is the version, then strings[92], then the project description, joined without
		// extra spacing.
		cell3.setText(version + strings[92] + getProject().getDescription());
		row4.addContent(cell3);
		content.addContent(row4);

		Element nav = new Element(strings[87], htmlNamespace);
		applyHtmlNamespace(nav);
		Element navUl = new Element(strings[56], htmlNamespace);
		Element navUlLi = new Element(strings[88], htmlNamespace);
		Element navUlLiA = new Element(strings[90], htmlNamespace);
		Element navFirstCell = new Element(strings[76], htmlNamespace);
		Element navSecondCell = new Element(strings[97], htmlNamespace);
		navUlLi.setText(empty);
		navUlLi.setAttribute(strings[75], strings[108], xsiNamespace);
		navUl.addContent(navUlLi);
		nav.addContent(navUl);
		Element node = new Element(strings[88], htmlNamespace);
		node.setText(strings[95]);
		node.setAttribute(strings[75], strings[108], xsiNamespace);
		navFirstCell.addContent(node);
		navUlLiA.addContent(navFirstCell);
		Element node2 = new Element(strings[88], htmlNamespace);
		node2.setText(strings[91]);
		node2.setAttribute(strings[75], strings[108], xsiNamespace);
		navSecondCell.addContent(node2);
		navUlLiA.addContent(navSecondCell);
		nav.addContent(navUlLiA);
		Element aside = new Element(strings[79], htmlNamespace);
		applyHtmlNamespace(aside);
		Element h5 = new Element(strings[93], htmlNamespace);
		h5.setText(strings[95]);
		aside.addContent(h5);
		Element ul = new Element(strings[93], htmlNamespace);
		ul.setText(strings[73]);
		aside.addContent(ul);
		Element li = new Element(strings[82], htmlNamespace);
		Locale locale = getProject().getDrawings().getLocale();
		// A project without a locale yields the empty field as text instead of passing null to
		// setText.
		li.setText(locale == null ? empty : locale.toString());
		aside.addContent(li);
		Element form = new Element(strings[106], htmlNamespace);
		applyHtmlNamespace(form);
		Element searchTitle = new Element(strings[84], htmlNamespace);
		Element searchField = new Element(strings[74], htmlNamespace);
		searchTitle.setText(strings[86]);
		searchField.setText(empty);
		form.addContent(searchTitle);
		form.addContent(searchField);
		Element div = new Element(strings[100], htmlNamespace);
		applyHtmlNamespace(div);
		Element divRow = new Element(strings[99], htmlNamespace);
		Element firstCell = new Element(strings[76], htmlNamespace);
		Element secondCell = new Element(strings[97], htmlNamespace);
		Element h2 = new Element(strings[88], htmlNamespace);
		Element field2 = new Element(strings[88], htmlNamespace);
		h2.setAttribute(strings[75], strings[108], xsiNamespace);
		field2.setAttribute(strings[75], strings[108], xsiNamespace);
		h2.setText(strings[95]);
		field2.setText(strings[78]);
		firstCell.addContent(h2);
		secondCell.addContent(field2);
		divRow.addContent(firstCell);
		divRow.addContent(secondCell);
		div.addContent(divRow);
		Element row5 = new Element(strings[94], htmlNamespace);
		// firstCell and secondCell are already attached to divRow, so row5 and the footer take
		// deep clones, each carrying its own copy of attributes and text.
		Element h22 = (Element) firstCell.clone();
		Element field22 = (Element) secondCell.clone();
		row5.addContent(h22);
		row5.addContent(field22);
		div.addContent(row5);
		Element footer = new Element(strings[83], htmlNamespace);
		applyHtmlNamespace(footer);
		Element footerRow = new Element(strings[85], htmlNamespace);
		Element footerCell = (Element) firstCell.clone();
		Element footerCell2 = new Element(strings[97], htmlNamespace);
		Element footerValue = new Element(strings[88], htmlNamespace);
		footerValue.setAttribute(strings[75], strings[108], xsiNamespace);
		footerValue.setText(strings[101]);
		footerCell2.addContent(footerValue);
		footerRow.addContent(footerCell);
		footerRow.addContent(footerCell2);
		// row3 and row4 already belong to content, so the footer gets clones; changes made later
		// to the originals do not reach these copies.
		Element row4Clone = (Element) row4.clone();
		Element row3Clone = (Element) row3.clone();
		footer.addContent(footerRow);
		footer.addContent(row4Clone);
		footer.addContent(row3Clone);
		html.addContent(content);
		html.addContent(nav);
		html.addContent(aside);
		html.addContent(form);
		html.addContent(div);
		html.addContent(footer);
		body.addContent(html);
		return body;
	}

	/**
	 * feed lists file names as strings[59] children: the project's data file, configFileName,
	 * styleFileName, then one name per notebook item produced by TemplateFiller.fillTemplate from
	 * that item's name.
	 */
	private Element buildItemsElement() {
		boolean removeSpacesFlag = ExportFormat.loopBreakFlag;
		Element items = new Element(strings[64]);
		applyNamespaces(items);
		Element feed = new Element(strings[61], projectNamespace);
		feed.setAttribute(strings[27], getProject().getUniqueFileName() + strings[29]);
		feed.setAttribute(strings[60], strings[62]);
		items.addContent(feed);
		String name = getProject().getMediaFile().getName();
		feed.setAttribute(strings[58], name);
		feed.setAttribute(strings[65], strings[63], schemaNamespace);
		addNameElement(getProject().getDataFileName(), feed);
		addNameElement(configFileName, feed);
		addNameElement(styleFileName, feed);
		Notebook template = getProject().getProject();
		TemplateFiller generator = TemplateFiller.getInstance();
		for (DocumentItem node : (ArrayList<DocumentItem>) template.getItems()) {
			String name2 = node.getName();
			String generatedName = generator.fillTemplate(getProject(), name2);
			addNameElement(generatedName, feed);
			// While ExportFormat.loopBreakFlag, read once before the loop, is set, only the first
			// item's name is added; an empty item list adds none in either case.
			if (removeSpacesFlag) {
				break;
			}
		}
		return items;
	}

	/**
	 * The element itself moves into projectNamespace, and the declarations make the xmlns and
	 * schema prefixes available to the attributes that buildRootElement and buildItemsElement set
	 * in those namespaces.
	 */
	private void applyNamespaces(Element element) {
		element.setNamespace(projectNamespace);
		element.addNamespaceDeclaration(xmlnsNamespace);
		element.addNamespaceDeclaration(schemaNamespace);
	}

	/**
	 * Unlike applyNamespaces, only the xmlns namespace is declared here, not the schema namespace.
	 */
	private void applyHtmlNamespace(Element element) {
		element.setNamespace(htmlNamespace);
		element.addNamespaceDeclaration(xmlnsNamespace);
	}

	/**
	 * Each call adds a new child, so passing the same value twice yields two identical entries.
	 */
	private void addNameElement(String value, Element parent) {
		Element nameElement = new Element(strings[59], projectNamespace);
		nameElement.setAttribute(strings[58], value);
		parent.addContent(nameElement);
	}

	/**
	 * toCharArray returns a fresh array, which xorDecode then changes in place; only a
	 * one-character input is first XORed with 0x11, so that single character ends up XORed with
	 * both 0x11 and xorDecode's index-0 key 39, while other lengths pass through unchanged.
	 */
	private static char[] splitChars(String encoded) {
		char[] encodedChars = encoded.toCharArray();
		if (encodedChars.length == 1) {
			encodedChars[0] ^= 0x11;
		}
		return encodedChars;
	}

	/**
	 * The key cycles with the index modulo 5 through 39, 50, 106, 66 and 17; for example index 7
	 * gives 7 % 5 = 2 and key 106. XOR is its own inverse, so applying the same keys again
	 * restores the input, and interning makes equal results share one String instance.
	 */
	private static String xorDecode(char[] encodedChars) {
		for (int i = 0, n = encodedChars.length; i < n; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 39;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 66;
				break;
			default:
				key = 17;
			}
			encodedChars[i] = (char) (encodedChars[i] ^ key);
		}
		return new String(encodedChars).intern();
	}
}
