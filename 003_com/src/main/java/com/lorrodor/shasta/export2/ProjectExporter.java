/*
 * Exports a project into a target directory by calling copyResource for two file names and then
 * writing one XML document, built with JDOM, under a fixed output name. The XML root carries three
 * sections, each built by its own method: a body describing the application, settings, locale and
 * roles; an info section naming the document and its title; and a metadata section listing the
 * files that make up the export. The class also produces header and footer text, assembled line by
 * line from a table of constant strings, and one fragment of that text depends on the enabled
 * flag. Text constants and XML namespaces are computed once in the static initializer and only
 * read afterwards, so the enabled flag is the only per-instance state; writeItem and readItem
 * store and restore it.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.document.DocumentItem;

import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.TextUtils;
import com.lorrodor.shasta.util.XmlUtils;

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
 * Each override calls the FileFormat implementation first, or appends its result last, and adds
 * this format's own parts around it.
 */
public class ProjectExporter extends FileFormat {

	/**
	 * Methods pick entries by fixed position, so changing the order of this table changes the
	 * generated text and XML; it holds 133 entries, indexed 0 to 132.
	 */
	private static final String[]	strings;

	private static final Icon		icon;
	public static final String		name;
	private static final String		description;
	/**
	 * Attribute name under which writeItem stores the enabled flag and readItem looks it up again.
	 */
	public static final String		enabledAttribute;
	private static final String		targetName;
	/**
	 * Used both by save, which copies this resource, and by createMetadataElement, which lists it
	 * as a path entry, so both places always name the same file.
	 */
	public static final String		indexFileName;
	private static final String		manifestFileName;
	private static final String		outputFileName;

	private static final String		rootTagName;

	/**
	 * Used for blank separator lines in the text sections and for empty attribute and element
	 * values in the XML.
	 */
	private static final String		emptyString	= "";

	/**
	 * applyNamespaces and applyMainNamespace declare defaultNamespace on the elements they touch,
	 * and some attributes are placed in it.
	 */
	private static final Namespace	defaultNamespace;
	private static final Namespace	schemaNamespace;
	private static final Namespace	namespace;
	/**
	 * Every leaf element carrying the same strings[127] attribute gets it in this namespace.
	 */
	private static final Namespace	linkNamespace;
	private static final Namespace	mainNamespace;

	private static final String		projectId;
	private static final String		applicationId;
	private static final String		titleKey;
	private static final String		resourceId;
	private static final String		identifier;
	private static final String		versionString;
	private static final String		sourceKey;

	/**
	 * Starts false and is only changed by setEnabled or readItem; it affects getHeader's option
	 * line.
	 */
	private boolean					enabled		= false;

	// Decodes the encoded string constants, then loads the resources and namespaces.
	static {
		// Every static final field must be assigned exactly once in this block, and strings must
		// be filled before the resource and namespace lookups below run.
		targetName = charsToString(stringToChars(""));
		applicationId = charsToString(stringToChars(""));
		sourceKey = charsToString(stringToChars(""));
		projectId = charsToString(stringToChars(""));
		versionString = charsToString(stringToChars(""));
		name = charsToString(stringToChars(""));
		resourceId = charsToString(stringToChars(""));
		indexFileName = charsToString(stringToChars(""));
		identifier = charsToString(stringToChars(""));
		enabledAttribute = charsToString(stringToChars(""));
		titleKey = charsToString(stringToChars(""));
		outputFileName = charsToString(stringToChars(""));
		rootTagName = charsToString(stringToChars(""));
		manifestFileName = charsToString(stringToChars(""));

		// Each entry is produced by the same two helpers as the named constants, so changing
		// either helper changes every entry.
		strings = new String[] {
				charsToString(stringToChars("")), // 0
				charsToString(stringToChars("")), // 1
				charsToString(stringToChars("")), // 2
				charsToString(stringToChars("")), // 3
				charsToString(stringToChars("")), // 4
				charsToString(stringToChars("")), // 5
				charsToString(stringToChars("")), // 6
				charsToString(stringToChars("")), // 7
				charsToString(stringToChars("")), // 8
				charsToString(stringToChars("")), // 9
				charsToString(stringToChars("")), // 10
				charsToString(stringToChars("")), // 11
				charsToString(stringToChars("")), // 12
				charsToString(stringToChars("")), // 13
				charsToString(stringToChars("")), // 14
				charsToString(stringToChars("")), // 15
				charsToString(stringToChars("")), // 16
				charsToString(stringToChars("")), // 17
				charsToString(stringToChars("")), // 18
				charsToString(stringToChars("")), // 19
				charsToString(stringToChars("")), // 20
				charsToString(stringToChars("")), // 21
				charsToString(stringToChars("")), // 22
				charsToString(stringToChars("")), // 23
				charsToString(stringToChars("")), // 24
				charsToString(stringToChars("")), // 25
				charsToString(stringToChars("")), // 26
				charsToString(stringToChars("")), // 27
				charsToString(stringToChars("")), // 28
				charsToString(stringToChars("")), // 29
				charsToString(stringToChars("")), // 30
				charsToString(stringToChars("")), // 31
				charsToString(stringToChars("")), // 32
				charsToString(stringToChars("")), // 33
				charsToString(stringToChars("")), // 34
				charsToString(stringToChars("")), // 35
				charsToString(stringToChars("")), // 36
				charsToString(stringToChars("")), // 37
				charsToString(stringToChars("")), // 38
				charsToString(stringToChars("")), // 39
				charsToString(stringToChars("")), // 40
				charsToString(stringToChars("")), // 41
				charsToString(stringToChars("")), // 42
				charsToString(stringToChars("")), // 43
				charsToString(stringToChars("")), // 44
				charsToString(stringToChars("")), // 45
				charsToString(stringToChars("")), // 46
				charsToString(stringToChars("")), // 47
				charsToString(stringToChars("")), // 48
				charsToString(stringToChars("")), // 49
				charsToString(stringToChars("")), // 50
				charsToString(stringToChars("")), // 51
				charsToString(stringToChars("")), // 52
				charsToString(stringToChars("")), // 53
				charsToString(stringToChars("")), // 54
				charsToString(stringToChars("")), // 55
				charsToString(stringToChars("")), // 56
				charsToString(stringToChars("")), // 57
				charsToString(stringToChars("")), // 58
				charsToString(stringToChars("")), // 59
				charsToString(stringToChars("")), // 60
				charsToString(stringToChars("")), // 61
				charsToString(stringToChars("")), // 62
				charsToString(stringToChars("")), // 63
				charsToString(stringToChars("")), // 64
				charsToString(stringToChars("")), // 65
				charsToString(stringToChars("")), // 66
				charsToString(stringToChars("")), // 67
				charsToString(stringToChars("")), // 68
				charsToString(stringToChars("")), // 69
				charsToString(stringToChars("")), // 70
				charsToString(stringToChars("")), // 71
				charsToString(stringToChars("")), // 72
				charsToString(stringToChars("")), // 73
				charsToString(stringToChars("")), // 74
				charsToString(stringToChars("")), // 75
				charsToString(stringToChars("")), // 76
				charsToString(stringToChars("")), // 77
				charsToString(stringToChars("")), // 78
				charsToString(stringToChars("")), // 79
				charsToString(stringToChars("")), // 80
				charsToString(stringToChars("")), // 81
				charsToString(stringToChars("")), // 82
				charsToString(stringToChars("")), // 83
				charsToString(stringToChars("")), // 84
				charsToString(stringToChars("")), // 85
				charsToString(stringToChars("")), // 86
				charsToString(stringToChars("")), // 87
				charsToString(stringToChars("")), // 88
				charsToString(stringToChars("")), // 89
				charsToString(stringToChars("")), // 90
				charsToString(stringToChars("")), // 91
				charsToString(stringToChars("")), // 92
				charsToString(stringToChars("")), // 93
				charsToString(stringToChars("")), // 94
				charsToString(stringToChars("")), // 95
				charsToString(stringToChars("")), // 96
				charsToString(stringToChars("")), // 97
				charsToString(stringToChars("")), // 98
				charsToString(stringToChars("")), // 99
				charsToString(stringToChars("")), // 100
				charsToString(stringToChars("")), // 101
				charsToString(stringToChars("")), // 102
				charsToString(stringToChars("")), // 103
				charsToString(stringToChars("")), // 104
				charsToString(stringToChars("")), // 105
				charsToString(stringToChars("")), // 106
				charsToString(stringToChars("")), // 107
				charsToString(stringToChars("")), // 108
				charsToString(stringToChars("")), // 109
				charsToString(stringToChars("")), // 110
				charsToString(stringToChars("")), // 111
				charsToString(stringToChars("")), // 112
				charsToString(stringToChars("")), // 113
				charsToString(stringToChars("")), // 114
				charsToString(stringToChars("")), // 115
				charsToString(stringToChars("")), // 116
				charsToString(stringToChars("")), // 117
				charsToString(stringToChars("")), // 118
				charsToString(stringToChars("")), // 119
				charsToString(stringToChars("")), // 120
				charsToString(stringToChars("")), // 121
				charsToString(stringToChars("")), // 122
				charsToString(stringToChars("")), // 123
				charsToString(stringToChars("")), // 124
				charsToString(stringToChars("")), // 125
				charsToString(stringToChars("")), // 126
				charsToString(stringToChars("")), // 127
				charsToString(stringToChars("")), // 128
				charsToString(stringToChars("")), // 129
				charsToString(stringToChars("")), // 130
				charsToString(stringToChars("")), // 131
				charsToString(stringToChars("")) // 132
		};

		// Loading this class calls QResourceManager.getInstance, so the resource manager must be
		// usable before the class is first loaded.
		QResourceManager resourceManager = QResourceManager.getInstance();
		description = resourceManager.getString(charsToString(stringToChars("")));

		resourceManager = QResourceManager.getInstance();
		icon = resourceManager.getImage(charsToString(stringToChars("")));

		// The two-argument lookups give namespaces with a prefix; the one-argument JDOM lookup
		// gives a namespace without a prefix, used here for namespace and mainNamespace.
		defaultNamespace = Namespace.getNamespace(charsToString(stringToChars("")), charsToString(stringToChars("")));
		schemaNamespace = Namespace.getNamespace(charsToString(stringToChars("")), charsToString(stringToChars("")));
		namespace = Namespace.getNamespace(charsToString(stringToChars("")));
		linkNamespace = Namespace.getNamespace(charsToString(stringToChars("")), charsToString(stringToChars("")));
		mainNamespace = Namespace.getNamespace(charsToString(stringToChars("")));
	}

	/**
	 * Constructor.
	 * 
	 * @param drawingDocument
	 */
	public ProjectExporter(PageDocument drawingDocument) {
		super(drawingDocument);
	}

	/**
	 * Returns icon.
	 */
	@Override
	public Icon getIcon() {
		return icon;
	}

	/**
	 * Returns format name.
	 */
	@Override
	public String getTitle() {
		return name;
	}

	/**
	 * Returns format description.
	 */
	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Is publisher enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets enabled parameter.
	 * 
	 * @param value
	 */
	public void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Writes properties to XML element.
	 * 
	 * @param element
	 */
	@Override
	public void writeItem(DocumentItem rootNode, Element element) {
		super.writeItem(rootNode, element);

		// Boolean.toString stores the flag as the text true or false.
		element.setAttribute(enabledAttribute, Boolean.toString(enabled));
	}

	/**
	 * Reads properties from XML element.
	 * 
	 * @param element
	 */
	@Override
	public void readItem(DocumentItem rootNode, Element element) throws Exception {
		// The superclass reads its own properties first; when the attribute is absent the flag
		// falls back to false rather than keeping its current value.
		super.readItem(rootNode, element);

		enabled = XmlUtils.getAttributeBoolean(element, enabledAttribute, false);
	}

	/**
	 * Returns the header text.
	 */
	@Override
	public String getHeader() {
		// Builds the text in a fixed order: nine opening lines, then the header, options, body and
		// footer sections, then a closing fragment and the superclass header.
		TextBuilder bbuilder4 = new TextBuilder(new StringBuffer());

		bbuilder4.appendLine(strings[87]);
		bbuilder4.appendLine(strings[85]);
		bbuilder4.appendLine(strings[95]);
		bbuilder4.appendLine(strings[91]);
		bbuilder4.appendLine(strings[90]);
		bbuilder4.appendLine(strings[86]);
		bbuilder4.appendLine(strings[88]);
		bbuilder4.appendLine(strings[93]);
		// The only line that depends on runtime state: the resolved locale from LocaleManager, for
		// example en_US, is placed between two constant fragments.
		bbuilder4.appendLine(strings[89] + LocaleManager.getInstance().getResolvedLocale().toString() + strings[92]);

		// The four helpers write into the same builder, so calling them in another order reorders
		// the sections in the output.
		appendHeader(bbuilder4);
		appendOptions(bbuilder4);
		appendBody(bbuilder4);
		appendFooter(bbuilder4);
		// Uses append, not appendLine, so the superclass header starts on the same line as this
		// fragment.
		bbuilder4.append(strings[94]);

		bbuilder4.appendLine(super.getHeader());
		return bbuilder4.toString();
	}

	/**
	 * strings[8] closes this section; appendBody and every block in appendFooter close with the
	 * same line.
	 */
	private void appendHeader(TextBuilder bbuilder) {
		bbuilder.appendLine(strings[30]);
		bbuilder.appendLine(strings[27]);
		bbuilder.appendLine(strings[26]);
		bbuilder.appendLine(strings[28]);
		bbuilder.appendLine(strings[29]);
		bbuilder.appendLine(strings[8]);
		bbuilder.appendLine(emptyString);
	}

	private void appendOptions(TextBuilder bbuilder) {
		bbuilder.appendLine(strings[14]);
		bbuilder.appendLine(strings[18]);
		// strings[11], the optional strings[20], strings[17] and strings[23] make up a single
		// line, because only the last of the four uses appendLine.
		bbuilder.append(strings[11]);

		// With enabled true, strings[20] sits between strings[11] and strings[17]; with false
		// those two fragments are joined directly.
		if (enabled) {
			bbuilder.append(strings[20]);
		}

		bbuilder.append(strings[17]);
		bbuilder.appendLine(strings[23]);
		bbuilder.appendLine(strings[22]);
		bbuilder.appendLine(strings[13]);
		bbuilder.appendLine(strings[12]);
		bbuilder.appendLine(strings[16]);
		bbuilder.appendLine(strings[15]);
		bbuilder.appendLine(strings[19]);
		bbuilder.appendLine(strings[21]);
		bbuilder.appendLine(emptyString);
	}

	/**
	 * Writes two blocks separated by a blank line; some entries such as strings[36], strings[38]
	 * and strings[61] repeat, so their count in the output matters.
	 */
	private void appendBody(TextBuilder bbuilder) {
		bbuilder.appendLine(strings[44]);
		bbuilder.appendLine(strings[27]);
		bbuilder.appendLine(strings[41]);
		bbuilder.appendLine(strings[35]);
		bbuilder.appendLine(strings[38]);
		bbuilder.appendLine(strings[56]);
		bbuilder.appendLine(strings[36]);
		bbuilder.appendLine(strings[47]);
		bbuilder.appendLine(strings[38]);
		bbuilder.appendLine(strings[45]);
		bbuilder.appendLine(strings[36]);
		bbuilder.appendLine(strings[62]);
		bbuilder.appendLine(strings[54]);
		bbuilder.appendLine(strings[59]);
		bbuilder.appendLine(strings[60]);
		bbuilder.appendLine(strings[8]);

		bbuilder.appendLine(emptyString);

		bbuilder.appendLine(strings[53]);
		bbuilder.appendLine(strings[42]);
		bbuilder.appendLine(strings[49]);
		bbuilder.appendLine(strings[37]);
		bbuilder.appendLine(strings[63]);
		bbuilder.appendLine(strings[58]);
		bbuilder.appendLine(strings[43]);
		bbuilder.appendLine(strings[32]);
		bbuilder.appendLine(strings[64]);
		bbuilder.appendLine(strings[39]);
		bbuilder.appendLine(strings[51]);
		bbuilder.appendLine(strings[61]);
		bbuilder.appendLine(strings[55]);
		bbuilder.appendLine(strings[31]);
		bbuilder.appendLine(strings[33]);
		bbuilder.appendLine(strings[61]);
		bbuilder.appendLine(strings[40]);
		bbuilder.appendLine(strings[50]);
		bbuilder.appendLine(strings[57]);
		bbuilder.appendLine(strings[61]);
		bbuilder.appendLine(strings[48]);
		bbuilder.appendLine(strings[46]);
		bbuilder.appendLine(strings[52]);
		bbuilder.appendLine(strings[34]);
		// strings[21] also ends the options section, so both sections close with the same line.
		bbuilder.appendLine(strings[21]);
		bbuilder.appendLine(emptyString);
	}

	/**
	 * Writes four blocks, each one constant line followed by strings[8] and a blank line.
	 */
	private void appendFooter(TextBuilder bbuilder) {
		bbuilder.appendLine(strings[6]);
		bbuilder.appendLine(strings[8]);
		bbuilder.appendLine(emptyString);

		bbuilder.appendLine(strings[7]);
		bbuilder.appendLine(strings[8]);
		bbuilder.appendLine(emptyString);

		bbuilder.appendLine(strings[5]);
		bbuilder.appendLine(strings[8]);
		bbuilder.appendLine(emptyString);

		bbuilder.appendLine(strings[4]);
		bbuilder.appendLine(strings[8]);
		bbuilder.appendLine(emptyString);
	}

	@Override
	public String getFooter() {

		// Four constant lines come first and the superclass footer follows as the last line.
		TextBuilder bbuilder = new TextBuilder(new StringBuffer());

		bbuilder.appendLine(strings[76]);
		bbuilder.appendLine(strings[77]);
		bbuilder.appendLine(strings[78]);
		bbuilder.appendLine(strings[75]);
		bbuilder.appendLine(super.getFooter());

		return bbuilder.toString();
	}

	private void appendEmpty(TextBuilder bbuilder) {
	}

	/**
	 * Saves the project files into the specified directory.
	 * 
	 * @param file
	 */
	@Override
	public void save(File file) throws Exception {

		// The superclass save runs before anything else, so whatever it writes is in place before
		// the resources are copied and the XML file is created.
		super.save(file);

		copyResource(file, indexFileName);
		copyResource(file, manifestFileName);

		prepareFile(file);

		// The sections are built in one order but added in another: the body becomes the first
		// child of the root, then the info and metadata sections.
		Element headerElement = createHeaderElement();
		Element infoElement = createInfoElement();
		Element bodyElement = createDocumentBody();
		Element metadataElement = createMetadataElement();

		headerElement.addContent(bodyElement);
		headerElement.addContent(infoElement);
		headerElement.addContent(metadataElement);

		// file is used as the parent directory, so the XML goes to outputFileName inside it, next
		// to the copied resources.
		File outputFile = new File(file, outputFileName);

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(outputFile);

			Document document = new Document(headerElement);

			// Raw format keeps text exactly as given; only the indent string and the declared
			// encoding come from the table.
			XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[10]).setEncoding(strings[9]));
			outputter.output(document, output);
		}

		finally {
			// If the FileOutputStream constructor throws, output is still null and there is no
			// stream to close; otherwise the stream is closed even when building or writing the
			// document fails.
			if (output != null) {
				output.close();
			}
		}
	}

	private void prepareFile(File file2) throws Exception {
	}

	/**
	 * Returns the root of the saved document; save attaches the other three sections to it.
	 */
	private Element createHeaderElement() {

		Element headerElement = new Element(strings[2]);
		// The document's file name is stored here; createInfoElement, createDocumentBody and
		// createMetadataElement read the same value from getDocument.
		headerElement.setAttribute(strings[0], getDocument().getFileName());
		headerElement.setAttribute(strings[1], emptyString);

		applyNamespaces(headerElement);

		// Set after applyNamespaces so that defaultNamespace is already declared on this element
		// when the prefixed attribute is added.
		headerElement.setAttribute(strings[3], projectId, defaultNamespace);

		return headerElement;
	}

	/**
	 * Builds a context element holding a title and an application element, each of which carries
	 * its own copy of the same title text.
	 */
	private Element createInfoElement() {
		String uniqueName = getDocument().getFileName();
		String title = getDocument().getDescription3();
		// When TextUtils.isEmpty reports the description empty, the file name serves as the title;
		// for example, an empty description with file name report gives the title report.
		title = TextUtils.isEmpty(title) ? uniqueName : title;

		Element infoElement = new Element(rootTagName);

		applyNamespaces(infoElement);

		// The root attribute and the context element's attribute get the same value, the file name
		// followed by strings[68].
		infoElement.setAttribute(strings[73], uniqueName + strings[68]);

		Element roleContext = new Element(strings[72], namespace);
		roleContext.setAttribute(strings[0], uniqueName + strings[68]);

		Element roleTitle = new Element(strings[65], namespace);
		roleTitle.setText(title);

		// Its three attributes pair the file name with two different suffixes, strings[66] and
		// strings[71], and a fixed value.
		Element roleApplication = new Element(strings[74], namespace);
		roleApplication.setAttribute(strings[0], uniqueName + strings[66]);
		roleApplication.setAttribute(strings[69], strings[70]);
		roleApplication.setAttribute(strings[67], uniqueName + strings[71]);

		// A second title element is needed because a JDOM element can have only one parent;
		// roleTitle is already attached to roleContext.
		Element roleApplicationTitle = new Element(strings[65], namespace);
		roleApplicationTitle.setText(title);

		roleContext.addContent(roleTitle);
		roleApplication.addContent(roleApplicationTitle);

		roleContext.addContent(roleApplication);
		infoElement.addContent(roleContext);

		return infoElement;
	}

	/**
	 * The returned root holds a status and a type element followed by one body element, whose six
	 * child sections are filled here and attached at the end.
	 */
	private Element createDocumentBody() {

		Element rootElement = new Element(strings[125]);
		applyNamespaces(rootElement);

		Element statusElement = new Element(strings[105], namespace);
		statusElement.setText(strings[102]);

		Element typeElement = new Element(strings[108], namespace);
		// targetName, computed once in the static block, is the text of the type element.
		typeElement.setText(targetName);

		rootElement.addContent(statusElement);
		rootElement.addContent(typeElement);

		Element bodyElement = new Element(strings[119]);
		applyMainNamespace(bodyElement);
		// Same attribute key as the header element's, but with applicationId as the value.
		bodyElement.setAttribute(strings[3], applicationId, defaultNamespace);

		Element infoElement = new Element(strings[100], mainNamespace);
		applyMainNamespace(infoElement);

		Element nameElement = new Element(strings[65], mainNamespace);

		Element titleElement = new Element(strings[118], mainNamespace);
		Element createdElement = new Element(strings[112], mainNamespace);
		Element modifiedElement = new Element(strings[123], mainNamespace);
		Element schemaElement = new Element(strings[111], mainNamespace);
		Element revisedElement = new Element(strings[129], mainNamespace);
		Element urlElement = new Element(strings[113], mainNamespace);

		// Title text of the first info entry and of the schema entry.
		String uniqueName = getDocument().getFileName();

		titleElement.setText(uniqueName);
		titleElement.setAttribute(strings[127], strings[101], linkNamespace);
		nameElement.addContent(titleElement);
		infoElement.addContent(nameElement);

		Application application = Application.getInstance();
		// The application name and the strings[124] property, joined by a single space; for
		// example, App and 2 give App 2.
		String applicationTitle = application.getAppName() + " " + application.getProperty(strings[124]);

		modifiedElement.setText(applicationTitle);

		// Separate from titleElement although it has the same tag, attribute and text, because
		// each element can be attached in only one place.
		Element applicationElement = new Element(strings[118], mainNamespace);
		applicationElement.setAttribute(strings[127], strings[101], linkNamespace);
		applicationElement.setText(uniqueName);

		schemaElement.addContent(applicationElement);
		createdElement.addContent(modifiedElement);
		createdElement.addContent(schemaElement);
		infoElement.addContent(createdElement);

		// Text is the document's application version; this revised element is cloned later into
		// the role section.
		Element creatorElement = new Element(strings[118], mainNamespace);
		creatorElement.setText(getDocument().getAppVersion());
		creatorElement.setAttribute(strings[127], strings[101], linkNamespace);
		revisedElement.addContent(creatorElement);
		infoElement.addContent(revisedElement);

		Element interactionElement = new Element(strings[118], mainNamespace);
		interactionElement.setAttribute(strings[127], strings[101], linkNamespace);
		// Joins the application title, a separator from the table and the document's application
		// version.
		interactionElement.setText(applicationTitle + strings[131] + getDocument().getAppVersion());
		urlElement.addContent(interactionElement);
		infoElement.addContent(urlElement);

		// The first settings child holds an element whose text is empty; the second holds the
		// current-user and current-settings entries, each with a constant text.
		Element settingsElement = new Element(strings[103], mainNamespace);
		applyMainNamespace(settingsElement);

		Element settingsInfoElement = new Element(strings[1], mainNamespace);
		Element settingsOwnerElement = new Element(strings[118], mainNamespace);
		Element ownerContextElement = new Element(strings[120], mainNamespace);
		Element currentUserElement = new Element(strings[109], mainNamespace);
		Element currentSettingsElement = new Element(strings[117], mainNamespace);

		settingsOwnerElement.setText(emptyString);
		settingsOwnerElement.setAttribute(strings[127], strings[101], linkNamespace);
		settingsInfoElement.addContent(settingsOwnerElement);
		settingsElement.addContent(settingsInfoElement);

		Element settingsContextElement = new Element(strings[118], mainNamespace);
		settingsContextElement.setText(strings[132]);
		settingsContextElement.setAttribute(strings[127], strings[101], linkNamespace);
		currentUserElement.addContent(settingsContextElement);
		ownerContextElement.addContent(currentUserElement);

		Element settingsLabelElement = new Element(strings[118], mainNamespace);
		settingsLabelElement.setText(strings[126]);
		settingsLabelElement.setAttribute(strings[127], strings[101], linkNamespace);
		currentSettingsElement.addContent(settingsLabelElement);
		ownerContextElement.addContent(currentSettingsElement);
		settingsElement.addContent(ownerContextElement);

		// Holds a constant view value and the locale from the document's text settings.
		Element applicationSettingsElement = new Element(strings[130], mainNamespace);
		applyMainNamespace(applicationSettingsElement);

		Element viewElement = new Element(strings[99], mainNamespace);
		Element documentContextElement = new Element(strings[116], mainNamespace);

		viewElement.setText(strings[128]);
		Locale locale = getDocument().getTextSettings().getLocale();
		// A missing locale becomes empty text instead of an exception; for example, Locale.GERMANY
		// gives de_DE.
		documentContextElement.setText(locale == null ? emptyString : locale.toString());
		applicationSettingsElement.addContent(viewElement);

		applicationSettingsElement.addContent(documentContextElement);

		// Holds a constant locale value and an empty view context.
		Element configurationElement = new Element(strings[107], mainNamespace);
		applyMainNamespace(configurationElement);

		Element localeElement = new Element(strings[110], mainNamespace);
		Element viewContextElement = new Element(strings[115], mainNamespace);
		localeElement.setText(strings[121]);
		viewContextElement.setText(emptyString);

		configurationElement.addContent(localeElement);
		configurationElement.addContent(viewContextElement);

		// Holds a target entry and an initial entry with matching children; the initial entry
		// reuses the target's children by cloning them.
		Element selectedElement = new Element(strings[96], mainNamespace);
		applyMainNamespace(selectedElement);

		Element applicationTargetElement = new Element(strings[122], mainNamespace);
		Element applicationSourceElement = new Element(strings[109], mainNamespace);
		Element applicationRoleElement = new Element(strings[117], mainNamespace);
		Element applicationRoleOwnerElement = new Element(strings[118], mainNamespace);
		Element applicationRoleContextElement = new Element(strings[118], mainNamespace);

		applicationRoleOwnerElement.setAttribute(strings[127], strings[101], linkNamespace);
		applicationRoleContextElement.setAttribute(strings[127], strings[101], linkNamespace);

		applicationRoleOwnerElement.setText(strings[132]);
		applicationRoleContextElement.setText(strings[106]);

		applicationSourceElement.addContent(applicationRoleOwnerElement);
		applicationRoleElement.addContent(applicationRoleContextElement);
		applicationTargetElement.addContent(applicationSourceElement);
		applicationTargetElement.addContent(applicationRoleElement);

		selectedElement.addContent(applicationTargetElement);

		Element initialElement = new Element(strings[98], mainNamespace);

		// JDOM's clone is a deep copy, taken after the originals were filled, so each clone keeps
		// the owner and context children; the originals stay in applicationTargetElement.
		Element initialRoleElement = (Element) applicationSourceElement.clone();
		Element initialRolesElement = (Element) applicationRoleElement.clone();

		initialElement.addContent(initialRoleElement);
		initialElement.addContent(initialRolesElement);

		selectedElement.addContent(initialElement);

		Element roleElement = new Element(strings[114], mainNamespace);
		applyMainNamespace(roleElement);

		Element roleInfoElement = new Element(strings[97], mainNamespace);
		// Reuses the filled source element again, while the roles part is rebuilt with a different
		// constant text, strings[104].
		Element roleElementRole = (Element) applicationSourceElement.clone();
		Element roleElementRoles = new Element(strings[117], mainNamespace);
		Element roleElementRoleOwner = new Element(strings[118], mainNamespace);

		roleElementRoleOwner.setAttribute(strings[127], strings[101], linkNamespace);
		roleElementRoleOwner.setText(strings[104]);
		roleElementRoles.addContent(roleElementRoleOwner);
		roleInfoElement.addContent(roleElementRole);
		roleInfoElement.addContent(roleElementRoles);

		// Cloned only after urlElement and revisedElement were filled and attached to infoElement,
		// so the role section gets full copies while the originals remain in the info section.
		Element applicationInfoElement = (Element) urlElement.clone();
		Element applicationSystemElement = (Element) revisedElement.clone();

		roleElement.addContent(roleInfoElement);
		roleElement.addContent(applicationInfoElement);
		roleElement.addContent(applicationSystemElement);

		// These six sections appear in the body in exactly this order.
		bodyElement.addContent(infoElement);
		bodyElement.addContent(settingsElement);
		bodyElement.addContent(applicationSettingsElement);
		bodyElement.addContent(configurationElement);
		bodyElement.addContent(selectedElement);
		bodyElement.addContent(roleElement);

		rootElement.addContent(bodyElement);

		return rootElement;
	}

	private Element createMetadataElement() {
		// When ExportFormat.enabled is true, the loop below stops after the first project item.
		boolean isManifestEnabled = ExportFormat.enabled;

		Element rootElement = new Element(strings[81]);
		applyNamespaces(rootElement);

		Element contentElement = new Element(strings[80], namespace);
		contentElement.setAttribute(strings[0], getDocument().getFileName() + strings[71]);
		// The content element's first attribute uses the same suffix, strings[71], as the
		// application element in createInfoElement.
		contentElement.setAttribute(strings[82], strings[84]);
		rootElement.addContent(contentElement);

		// The cache file's name goes into the same attribute key that addPathElement uses for each
		// path entry.
		String fileName = getDocument().getCacheFile().getName();
		contentElement.setAttribute(strings[25], fileName);

		contentElement.setAttribute(strings[79], strings[83], schemaNamespace);

		// Path entries appear in this order: the document file with its extension, the index file,
		// the manifest file, and then one entry per project item.
		addPathElement(getDocument().getFileNameWithExtension(), contentElement);

		addPathElement(indexFileName, contentElement);
		addPathElement(manifestFileName, contentElement);

		Project profile = getDocument().getTheme();
		TemplateFiller replacer = TemplateFiller.getInstance();

		// Each item name is passed through TemplateFiller with the document, so the listed path is
		// the filled-in result, not the raw name; an empty item list leaves only the first three
		// entries.
		for (DocumentItem childNode : (ArrayList<DocumentItem>) profile.getItems()) {
			String name = childNode.getName();
			addPathElement(replacer.fill(getDocument(), name), contentElement);

			if (isManifestEnabled) {
				break;
			}
		}

		return rootElement;
	}

	/**
	 * Puts the element itself in namespace and declares defaultNamespace and schemaNamespace on
	 * it.
	 */
	private void applyNamespaces(Element rootElement) {
		rootElement.setNamespace(namespace);
		rootElement.addNamespaceDeclaration(defaultNamespace);
		rootElement.addNamespaceDeclaration(schemaNamespace);
	}

	/**
	 * Puts the element in mainNamespace and declares only defaultNamespace, which the attributes
	 * set on the body element use.
	 */
	private void applyMainNamespace(Element element) {
		element.setNamespace(mainNamespace);
		element.addNamespaceDeclaration(defaultNamespace);
	}

	/**
	 * Appends one child per call, so calling it twice with the same text adds two entries.
	 */
	private void addPathElement(String text, Element contentElement) {
		Element pathElement = new Element(strings[24], namespace);
		pathElement.setAttribute(strings[25], text);
		contentElement.addContent(pathElement);
	}

	/**
	 * Returns the string's characters in a new array; only a one-character string is changed here,
	 * by XOR with 0x11.
	 */
	private static char[] stringToChars(String string) {
		char[] crv = string.toCharArray();
		// Combined with charsToString, a single character is XORed with 0x11 (17) and then with
		// 61, which is the same as one XOR with 44.
		if (crv.length == 1) {
			crv[0] = (char) (crv[0] ^ 0x11);
		}
		return crv;
	}

	// XORs each character with a five-value repeating key.
	private static String charsToString(char[] crv) {
		// The key depends only on the position: for index 7, 7 % 5 is 2, so the character is XORed
		// with 55; indexes 0 and 5 both use 61.
		for (int i = 0, len = crv.length; i < len; i++) {
			int ln1;
			switch (i % 5) {
			case 0:
				ln1 = 61;
				break;
			case 1:
				ln1 = 120;
				break;
			case 2:
				ln1 = 55;
				break;
			case 3:
				ln1 = 3;
				break;
			default:
				ln1 = 17;
				break;
			}
			// Changes the array in place; because XOR with the same value undoes itself, applying
			// the same key twice gives back the input.
			crv[i] = (char) (crv[i] ^ ln1);
		}
		String res = new String(crv);
		// Interning returns the JVM's shared instance for equal text.
		return res.intern();
	}
}
