/*
 * Writes an XML description of a page document's export into a target folder. save first copies a
 * bundled settings resource into that folder, then builds a root element, fills it with a details
 * block, a settings block and a files block, and writes it with JDOM. All element names, attribute
 * names and fixed texts come from the static strings table, so every builder method depends on
 * that table being filled. The static initialiser fills it once, when the class loads, through
 * xorChars and decodeString. The details block nests several layers of elements in a computer-data
 * namespace and reuses some subtrees by cloning them. The accessor methods return fixed or
 * table-built values that describe the export format.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LineBuffer;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.output.FileNameResolver;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.project.Project;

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
 * Exports the project into XML information file.
 */
public class ProjectXmlExporter
	extends PageExportFormat
{
	/** Name of the exported XML information file. */
	private static final String documentFileName = decodeString(xorChars(""));
	/** The format name. */
	public static final String formatName = decodeString(xorChars(""));
	/**
	 * Element name for the block built by createSettingsElement. Unlike most names used by the
	 * builders, it is held in its own constant rather than in the strings table.
	 */
	private static final String settingsElementName = decodeString(xorChars(""));
	/** The main XML schema location. */
	private static final String mainSchemaLocation = decodeString(xorChars(""));
	/** The secondary XML schema location. */
	private static final String secondarySchemaLocation = decodeString(xorChars(""));
	/** Name of the settings file copied next to the exported document. */
	public static final String settingsFileName = decodeString(xorChars(""));
	/** The decoded strings. */
	private static String[] strings = new String[127];

	/**
	 * Fills all 127 slots of the table when the class is initialised. Static initialisers run in
	 * textual order, so this runs after the constants above and before description, icon and the
	 * namespaces below. Every instance method reads the table by fixed index, so an index outside
	 * 0 to 126 would throw ArrayIndexOutOfBoundsException.
	 */
	static
	{
		// Entries are used by index only, and several are shared across methods. For example,
		// index 5 is the attribute that receives the base name in the header, settings and files
		// elements, and index 62 names every link element in createDetailsElement.
		strings[0] = decodeString(xorChars(""));
		strings[1] = decodeString(xorChars(""));
		strings[2] = decodeString(xorChars(""));
		strings[3] = decodeString(xorChars(""));
		strings[4] = decodeString(xorChars(""));
		strings[5] = decodeString(xorChars(""));
		strings[6] = decodeString(xorChars(""));
		strings[7] = decodeString(xorChars(""));
		strings[8] = decodeString(xorChars(""));
		strings[9] = decodeString(xorChars(""));
		strings[10] = decodeString(xorChars(""));
		strings[11] = decodeString(xorChars(""));
		strings[12] = decodeString(xorChars(""));
		strings[13] = decodeString(xorChars(""));
		strings[14] = decodeString(xorChars(""));
		strings[15] = decodeString(xorChars(""));
		strings[16] = decodeString(xorChars(""));
		strings[17] = decodeString(xorChars(""));
		strings[18] = decodeString(xorChars(""));
		strings[19] = decodeString(xorChars(""));
		strings[20] = decodeString(xorChars(""));
		strings[21] = decodeString(xorChars(""));
		strings[22] = decodeString(xorChars(""));
		strings[23] = decodeString(xorChars(""));
		strings[24] = decodeString(xorChars(""));
		strings[25] = decodeString(xorChars(""));
		strings[26] = decodeString(xorChars(""));
		strings[27] = decodeString(xorChars(""));
		strings[28] = decodeString(xorChars(""));
		strings[29] = decodeString(xorChars(""));
		strings[30] = decodeString(xorChars(""));
		strings[31] = decodeString(xorChars(""));
		strings[32] = decodeString(xorChars(""));
		strings[33] = decodeString(xorChars(""));
		strings[34] = decodeString(xorChars(""));
		strings[35] = decodeString(xorChars(""));
		strings[36] = decodeString(xorChars(""));
		strings[37] = decodeString(xorChars(""));
		strings[38] = decodeString(xorChars(""));
		strings[39] = decodeString(xorChars(""));
		strings[40] = decodeString(xorChars(""));
		strings[41] = decodeString(xorChars(""));
		strings[42] = decodeString(xorChars(""));
		strings[43] = decodeString(xorChars(""));
		strings[44] = decodeString(xorChars(""));
		strings[45] = decodeString(xorChars(""));
		strings[46] = decodeString(xorChars(""));
		strings[47] = decodeString(xorChars(""));
		strings[48] = decodeString(xorChars(""));
		strings[49] = decodeString(xorChars(""));
		strings[50] = decodeString(xorChars(""));
		strings[51] = decodeString(xorChars(""));
		strings[52] = decodeString(xorChars(""));
		strings[53] = decodeString(xorChars(""));
		strings[54] = decodeString(xorChars(""));
		strings[55] = decodeString(xorChars(""));
		strings[56] = decodeString(xorChars(""));
		strings[57] = decodeString(xorChars(""));
		strings[58] = decodeString(xorChars(""));
		strings[59] = decodeString(xorChars(""));
		strings[60] = decodeString(xorChars(""));
		strings[61] = decodeString(xorChars(""));
		strings[62] = decodeString(xorChars(""));
		strings[63] = decodeString(xorChars(""));
		strings[64] = decodeString(xorChars(""));
		strings[65] = decodeString(xorChars(""));
		strings[66] = decodeString(xorChars(""));
		strings[67] = decodeString(xorChars(""));
		strings[68] = decodeString(xorChars(""));
		strings[69] = decodeString(xorChars(""));
		strings[70] = decodeString(xorChars(""));
		strings[71] = decodeString(xorChars(""));
		strings[72] = decodeString(xorChars(""));
		strings[73] = decodeString(xorChars(""));
		strings[74] = decodeString(xorChars(""));
		strings[75] = decodeString(xorChars(""));
		strings[76] = decodeString(xorChars(""));
		strings[77] = decodeString(xorChars(""));
		strings[78] = decodeString(xorChars(""));
		strings[79] = decodeString(xorChars(""));
		strings[80] = decodeString(xorChars(""));
		strings[81] = decodeString(xorChars(""));
		strings[82] = decodeString(xorChars(""));
		strings[83] = decodeString(xorChars(""));
		strings[84] = decodeString(xorChars(""));
		strings[85] = decodeString(xorChars(""));
		strings[86] = decodeString(xorChars(""));
		strings[87] = decodeString(xorChars(""));
		strings[88] = decodeString(xorChars(""));
		strings[89] = decodeString(xorChars(""));
		strings[90] = decodeString(xorChars(""));
		strings[91] = decodeString(xorChars(""));
		strings[92] = decodeString(xorChars(""));
		strings[93] = decodeString(xorChars(""));
		strings[94] = decodeString(xorChars(""));
		strings[95] = decodeString(xorChars(""));
		strings[96] = decodeString(xorChars(""));
		strings[97] = decodeString(xorChars(""));
		strings[98] = decodeString(xorChars(""));
		strings[99] = decodeString(xorChars(""));
		strings[100] = decodeString(xorChars(""));
		strings[101] = decodeString(xorChars(""));
		strings[102] = decodeString(xorChars(""));
		strings[103] = decodeString(xorChars(""));
		strings[104] = decodeString(xorChars(""));
		strings[105] = decodeString(xorChars(""));
		strings[106] = decodeString(xorChars(""));
		strings[107] = decodeString(xorChars(""));
		strings[108] = decodeString(xorChars(""));
		strings[109] = decodeString(xorChars(""));
		strings[110] = decodeString(xorChars(""));
		strings[111] = decodeString(xorChars(""));
		strings[112] = decodeString(xorChars(""));
		strings[113] = decodeString(xorChars(""));
		strings[114] = decodeString(xorChars(""));
		strings[115] = decodeString(xorChars(""));
		strings[116] = decodeString(xorChars(""));
		strings[117] = decodeString(xorChars(""));
		strings[118] = decodeString(xorChars(""));
		strings[119] = decodeString(xorChars(""));
		strings[120] = decodeString(xorChars(""));
		strings[121] = decodeString(xorChars(""));
		strings[122] = decodeString(xorChars(""));
		strings[123] = decodeString(xorChars(""));
		strings[124] = decodeString(xorChars(""));
		strings[125] = decodeString(xorChars(""));
		strings[126] = decodeString(xorChars(""));
	}

	/** The description. */
	private static final String description = ResourceManager.getInstance()
		.getString(decodeString(xorChars("")));
	/** The icon. */
	private static final Icon icon = ResourceManager.getInstance()
		.loadIcon(decodeString(xorChars("")));

	/** The XSI namespace for some elements. */
	private static final Namespace xsiNamespace =
		Namespace.getNamespace(decodeString(xorChars("")),
			decodeString(xorChars("")));
	/** The extension namespace. */
	private static final Namespace extensionNamespace =
		Namespace.getNamespace(decodeString(xorChars("")),
			decodeString(xorChars("")));
	/** The default namespace for the content. */
	private static final Namespace defaultNamespace =
		Namespace.getNamespace(decodeString(xorChars("")));
	/** The namespace for links. */
	private static final Namespace xlinkNamespace =
		Namespace.getNamespace(decodeString(xorChars("")),
			decodeString(xorChars("")));
	/** The namespace of the computer data elements. */
	private static final Namespace jdomNamespace =
		Namespace.getNamespace(decodeString(xorChars("")));
	/** The empty literal. */
	private static final String emptyValue = "";
	
	/**
	 * Constructs the exporter.
	 *
	 * @param document the document to use
	 */
	public ProjectXmlExporter(PageDocument document)
	{
		// The builders below read the document only through getDocument, taking from it the base
		// name, file names, description, margins and storage.
		super(document);
	}

	/**
	 * Creates a copy of this exporter.
	 *
	 * @return the copy
	 */
	@Override
	public Object clone()
	{
		// The class declares no instance fields, only static ones, so the superclass copy is
		// returned without further work.
		return super.clone();
	}

	/**
	 * Gets the icon of the exporter.
	 *
	 * @return the icon
	 */
	@Override
	public Icon getIcon()
	{
		// The icon is loaded once through ResourceManager at class initialisation, so every
		// instance returns the same object.
		return icon;
	}

	/**
	 * Gets the name of the exporter.
	 *
	 * @return the name of the exporter
	 */
	@Override
	public String getTitle()
	{
		return formatName;
	}

	/**
	 * Gets the description of the exporter.
	 *
	 * @return the description
	 */
	@Override
	public String getDescription()
	{
		// The description is read from ResourceManager once at class initialisation, so every call
		// and every instance returns that same value.
		return description;
	}

	/**
	 * Gets the text shown in the help area.
	 *
	 * @return the help text
	 */
	@Override
	public String getHeader()
	{
		int mode = LoggerFactory.stopFlag;
		// Builds the help text line by line from table entries taken in a fixed, non-sequential
		// order. Some entries recur, for example index 94 and index 112 each appear three times.
		// The emptyValue lines give blank separators between groups.
		LineBuffer buffer = new LineBuffer(new StringBuffer());
		buffer.appendLine(strings[93]);
		buffer.appendLine(strings[76]);
		buffer.appendLine(strings[73]);
		buffer.appendLine(strings[106]);
		buffer.appendLine(strings[111]);
		buffer.appendLine(strings[102]);
		buffer.appendLine(strings[84]);
		buffer.appendLine(strings[119]);
		buffer.appendLine(strings[88]);
		buffer.appendLine(strings[90]);
		buffer.appendLine(strings[115]);
		buffer.appendLine(strings[70]);
		buffer.appendLine(strings[105]);
		buffer.appendLine(strings[121]);
		buffer.appendLine(strings[86]);
		buffer.appendLine(strings[123]);
		buffer.appendLine(ProjectXmlExporter.emptyValue);
		buffer.appendLine(strings[120]);
		buffer.appendLine(strings[114]);
		buffer.appendLine(strings[87]);
		buffer.appendLine(strings[80]);
		buffer.appendLine(strings[74]);
		buffer.appendLine(ProjectXmlExporter.emptyValue);
		buffer.appendLine(strings[99]);
		buffer.appendLine(strings[117]);
		buffer.appendLine(strings[94]);
		buffer.appendLine(strings[109]);
		buffer.appendLine(strings[85]);
		buffer.appendLine(strings[69]);
		buffer.appendLine(strings[94]);
		buffer.appendLine(strings[110]);
		buffer.appendLine(strings[92]);
		buffer.appendLine(strings[124]);
		buffer.appendLine(strings[94]);
		buffer.appendLine(strings[116]);
		buffer.appendLine(strings[104]);
		buffer.appendLine(strings[68]);
		buffer.appendLine(strings[81]);
		buffer.appendLine(strings[105]);
		buffer.appendLine(strings[75]);
		buffer.appendLine(ProjectXmlExporter.emptyValue);
		buffer.appendLine(strings[103]);
		buffer.appendLine(strings[91]);
		buffer.appendLine(strings[96]);
		buffer.appendLine(strings[113]);
		buffer.appendLine(strings[77]);
		buffer.appendLine(strings[98]);
		buffer.appendLine(strings[72]);
		buffer.appendLine(strings[83]);
		buffer.appendLine(strings[125]);
		buffer.appendLine(strings[71]);
		buffer.appendLine(strings[78]);
		buffer.appendLine(strings[112]);
		buffer.appendLine(strings[108]);
		buffer.appendLine(strings[82]);
		buffer.appendLine(strings[107]);
		buffer.appendLine(strings[112]);
		buffer.appendLine(strings[101]);
		buffer.appendLine(strings[100]);
		buffer.appendLine(strings[122]);
		buffer.appendLine(strings[112]);
		buffer.appendLine(strings[97]);
		buffer.appendLine(strings[89]);
		buffer.appendLine(strings[79]);
		buffer.appendLine(strings[95]);
		buffer.appendLine(strings[123]);
		buffer.appendLine(ProjectXmlExporter.emptyValue);
		// The final entry is added with append rather than appendLine, unlike every entry before
		// it.
		buffer.append(strings[118]);
		String text = buffer.toString();
		if (mode != 0)
			LoggerFactory.stopFlag = LoggerFactory.stopFlag == 0 ? 1 : 0;
		return text; 
	}

	/**
	 * Gets the file extensions supported by this exporter.
	 *
	 * @return the file extensions. Each extension is on its own line.
	 */
	@Override
	public String getFooter()
	{
		// Appends four table entries through appendLine in the order 27, 28, 26, 29, and returns
		// the result as one string.
		LineBuffer buffer = new LineBuffer(new StringBuffer());
		buffer.appendLine(strings[27]);
		buffer.appendLine(strings[28]);
		buffer.appendLine(strings[26]);
		buffer.appendLine(strings[29]);
		return buffer.toString();
	}

	/**
	 * Gets the MIME type used by the export.
	 *
	 * @return the MIME type
	 */
	@Override
	public String getSubfolder()
	{
		// Returns one fixed table entry. Nothing here depends on the document.
		return strings[126];
	}
	
	/**
	 * Stores the document and its resources into a set of files.
	 *
	 * @param folderFile the folder file to store the exported document in
	 * @throws Exception if the export fails
	 */
	@Override
	public void save(File folderFile)
		throws Exception
	{
		// The settings copy and the XML file both go directly into folderFile. Nothing here
		// creates the folder, and FileOutputStream throws FileNotFoundException when the parent
		// folder does not exist.
		File settingsFile = new File(folderFile, settingsFileName);
		File documentFile;
		Element rootElement;
		Element settingsElement;
		Element detailsElement;
		Element filesElement;
		FileOutputStream outputStream;

		// Copy the settings file
		FileUtil.copyStreamToFile(ResourceManager.getInstance().openStream(strings[15]), settingsFile);

		// Create the document
		rootElement = createHeaderElement();
		// The settings block is built before the details block, but the document order is fixed by
		// the addContent calls below, not by the order of creation.
		settingsElement = createSettingsElement();
		detailsElement = createDetailsElement();
		filesElement = createFilesElement();
		// The root's children end up in the order details, settings, files.
		rootElement.addContent(detailsElement);
		rootElement.addContent(settingsElement);
		rootElement.addContent(filesElement);

		documentFile = new File(folderFile, documentFileName);
		// Starts as null so the finally block can tell whether the stream was opened. If the
		// FileOutputStream constructor throws, there is nothing to close.
		outputStream = null;
		try
		{
			// By this point the settings file has already been copied, so a failure from here on
			// leaves that copy in the folder without the XML file. Opening the stream truncates
			// any existing file of the same name.
			outputStream = new FileOutputStream(documentFile);
			// Create XML document
			Document document = new Document(rootElement);
		    // Write the document to the XML file
		    XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[14]).setEncoding(strings[13]));
		    // Starts from JDOM's raw format and sets the indent and the encoding from table
		    // entries 14 and 13. The encoding decides how the outputter turns characters into
		    // bytes on the stream.
		    outputter.output(document, outputStream);
		}
		finally
		{
			// Closes the stream whether output succeeded or threw.
			if (outputStream != null)
				outputStream.close();
		}
	}

	/**
	 * Creates the header element of the XML document.
	 *
	 * @return the element
	 */
	private Element createHeaderElement()
	{
		// The root carries the document base name and an attribute with an empty value. The
		// element is created without a namespace and is moved into the default one by
		// setDefaultNamespaces.
		Element element = new Element(strings[9]);
		element.setAttribute(strings[5], getDocument().getBaseName());
		element.setAttribute(strings[10], ProjectXmlExporter.emptyValue);
		setDefaultNamespaces(element);
		// The schema location attribute goes in the xsi namespace, which setDefaultNamespaces has
		// just declared on this element.
		element.setAttribute(strings[11], ProjectXmlExporter.mainSchemaLocation, xsiNamespace);
		return element;
	}
	
	/**
	 * Creates the setting element of the XML document.
	 *
	 * @return the element
	 */
	private Element createSettingsElement()
	{
		// The base name is read once here and reused for every derived attribute and text below.
		String baseName = getDocument().getBaseName();
		Element element = new Element(settingsElementName);
		setDefaultNamespaces(element);
		// The same value, base name plus entry 25, is also set on the starter element two steps
		// later. Changing one without the other makes the two differ.
		element.setAttribute(strings[24], baseName + strings[25]);

		Element starterElement = new Element(strings[20], defaultNamespace);
		starterElement.setAttribute(strings[5], baseName + strings[25]);
			// The start file text is the bare base name with no suffix.
			Element startFileElement = new Element(strings[19], defaultNamespace);
			startFileElement.setText(baseName);
		Element appletElement = new Element(strings[16], defaultNamespace);
		// The applet element gets three attributes. One is the base name plus entry 17, one is the
		// fixed entry 23, and one is the base name plus entry 7, the same suffix that
		// createFilesElement appends for the main file element.
		appletElement.setAttribute(strings[5], baseName + strings[17]);
		appletElement.setAttribute(strings[18], strings[23]);
		appletElement.setAttribute(strings[21], baseName + strings[7]);
			Element appletFileElement = new Element(strings[19], defaultNamespace);
			// The applet file text is the base name plus entry 22.
			appletFileElement.setText(baseName + strings[22]);
		
		// Resulting nesting: settings element, then starter, then the start file followed by the
		// applet, and the applet holds its own file element.
		starterElement.addContent(startFileElement);	
		appletElement.addContent(appletFileElement);	
		starterElement.addContent(appletElement);	

		element.addContent(starterElement);
		return element;
	}
	
	/**
	 * Creates the detail element of the XML document.
	 *
	 * @return the element
	 */
	private Element createDetailsElement()
	{
		// Holds a title and a comment with fixed texts, followed by one computer-data element that
		// gathers six sub-blocks.
		Element element = new Element(strings[35]);
		setDefaultNamespaces(element);
		Element titleElement = new Element(strings[49], defaultNamespace);
		titleElement.setText(strings[51]);
		Element commentElement = new Element(strings[34], defaultNamespace);
		commentElement.setText(strings[33]);
		element.addContent(titleElement);	
		element.addContent(commentElement);	
		
		// Created without a namespace and moved into jdomNamespace. It is the only element given
		// the secondary schema location.
		Element computerDataElement = new Element(strings[61]);
		setJdomNamespace(computerDataElement);
		computerDataElement.setAttribute(strings[11], ProjectXmlExporter.secondarySchemaLocation, xsiNamespace);
			// Most elements of the identifier sub-block are created here first and filled further
			// down.
			Element identifierElement = new Element(strings[43], jdomNamespace);
			setJdomNamespace(identifierElement);
				Element projectElement = new Element(strings[19], jdomNamespace);
					Element projectFileElement = new Element(strings[62], jdomNamespace);
			Element creatorElement = new Element(strings[42], jdomNamespace);
				Element nameElement = new Element(strings[38], jdomNamespace);
				Element emailElement = new Element(strings[65], jdomNamespace);
			Element licenseLinkElement = new Element(strings[57], jdomNamespace);
			Element originElement = new Element(strings[48], jdomNamespace);
		String baseName = getDocument().getBaseName();
					projectFileElement.setText(baseName);
					// Every link element (index 62) in this method gets this same xlink-namespace
					// attribute, named by entry 66 with the value of entry 39.
					projectFileElement.setAttribute(strings[66], strings[39], xlinkNamespace);
					projectElement.addContent(projectFileElement);
			identifierElement.addContent(projectElement);
		Application application = Application.getInstance();
		// Joins getAppName and a property looked up by entry 60 with one space. The result is the
		// creator name and the start of the origin text. If the lookup returns null, string
		// concatenation writes the word null.
		String applicationName = application.getAppName() + " " + application.getProperty(strings[60]);
				nameElement.setText(applicationName);
					Element emailLinkElement = new Element(strings[62], jdomNamespace);
					emailLinkElement.setAttribute(strings[66], strings[39], xlinkNamespace);
					// The email link text is the base name, the same text as the project file link
					// above.
					emailLinkElement.setText(baseName);
					emailElement.addContent(emailLinkElement);
				creatorElement.addContent(nameElement);
				creatorElement.addContent(emailElement);
			identifierElement.addContent(creatorElement);
				Element licenseLinkMainLinkElement = new Element(strings[62], jdomNamespace);
				// The license link text is the document description. The origin text below joins
				// the application name, entry 31 and the same description.
				licenseLinkMainLinkElement.setText(getDocument().getDescription());
				licenseLinkMainLinkElement.setAttribute(strings[66], strings[39], xlinkNamespace);
				licenseLinkElement.addContent(licenseLinkMainLinkElement);
			identifierElement.addContent(licenseLinkElement);
				Element originMainLinkElement = new Element(strings[62], jdomNamespace);
				originMainLinkElement.setAttribute(strings[66], strings[39], xlinkNamespace);
				originMainLinkElement.setText(applicationName + strings[31] + getDocument().getDescription());
				originElement.addContent(originMainLinkElement);
			identifierElement.addContent(originElement);

			Element applicationElement = new Element(strings[41], jdomNamespace);
			setJdomNamespace(applicationElement);
			// Index 10 also names the attribute with the empty value on the root element.
			Element createdByElement = new Element(strings[10], jdomNamespace);
				Element createdByLinkElement = new Element(strings[62], jdomNamespace);
					Element applicationCreatedByElement = new Element(strings[36], jdomNamespace);
					Element createdByApplicationElement = new Element(strings[44], jdomNamespace);
				// The version element is added to applicationCreatedByElement, not to
				// createdByElement. The application block therefore holds createdBy first, then an
				// element holding the application and version children.
				Element createdByApplicationVersionElement = new Element(strings[56], jdomNamespace);
				createdByLinkElement.setText(emptyValue);
				createdByLinkElement.setAttribute(strings[66], strings[39], xlinkNamespace);
			createdByElement.addContent(createdByLinkElement);
			applicationElement.addContent(createdByElement);
						Element createdByApplicationTextElement = new Element(strings[62], jdomNamespace);
				createdByApplicationTextElement.setText(strings[59]);
				createdByApplicationTextElement.setAttribute(strings[66], strings[39], xlinkNamespace);
				createdByApplicationElement.addContent(createdByApplicationTextElement);
			applicationCreatedByElement.addContent(createdByApplicationElement);
					Element createdByApplicationVersionTextElement = new Element(strings[62], jdomNamespace);
				createdByApplicationVersionTextElement.setText(strings[32]);
				createdByApplicationVersionTextElement.setAttribute(strings[66], strings[39], xlinkNamespace);
				createdByApplicationVersionElement.addContent(createdByApplicationVersionTextElement);
			applicationCreatedByElement.addContent(createdByApplicationVersionElement);

			applicationElement.addContent(applicationCreatedByElement);
		
		Element layoutElement = new Element(strings[40], jdomNamespace);
		setJdomNamespace(layoutElement);
			Element paperElement = new Element(strings[45], jdomNamespace);
				Element paperTypeElement = new Element(strings[54], jdomNamespace);
					// The paper element gets fixed text, while the paper type element gets the
					// locale.
					paperElement.setText(strings[50]);
					// The locale comes from the document margins. A null locale gives empty text
					// rather than a NullPointerException.
					Locale locale = getDocument().getMargins().getLocale();
					paperTypeElement.setText(locale != null ? locale.toString() : emptyValue);
				layoutElement.addContent(paperElement);
				layoutElement.addContent(paperTypeElement);

					// The region has a fixed position text and an empty size.
					Element regionElement = new Element(strings[53], jdomNamespace);
					setJdomNamespace(regionElement);
						Element positionElement = new Element(strings[58], jdomNamespace);
						Element sizeElement = new Element(strings[30], jdomNamespace);
						positionElement.setText(strings[52]);
						sizeElement.setText(emptyValue);
						regionElement.addContent(positionElement);
						regionElement.addContent(sizeElement);

				Element pictureGroupRegionElement = new Element(strings[46], jdomNamespace);
				setJdomNamespace(pictureGroupRegionElement);

					// The metrics unit holds two children: index 44 with the X link (entry 59) and
					// index 56 with the Y link (entry 63). Indices 44 and 56 also name the
					// created-by application and version elements in the application block.
					Element metricsUnitElement = new Element(strings[55], jdomNamespace);
					Element contentRegionUnitElement = new Element(strings[44], jdomNamespace);
					Element contentRegionPositionUnitElement = new Element(strings[56], jdomNamespace);
					Element contentRegionPositionUnitXElement = new Element(strings[62], jdomNamespace);
					Element contentRegionPositionUnitYElement = new Element(strings[62], jdomNamespace);
					contentRegionPositionUnitXElement.setAttribute(strings[66], strings[39], xlinkNamespace);
					contentRegionPositionUnitYElement.setAttribute(strings[66], strings[39], xlinkNamespace);
					contentRegionPositionUnitXElement.setText(strings[59]);
					contentRegionPositionUnitYElement.setText(strings[63]);
					contentRegionUnitElement.addContent(contentRegionPositionUnitXElement);
					contentRegionPositionUnitElement.addContent(contentRegionPositionUnitYElement);
					metricsUnitElement.addContent(contentRegionUnitElement);
					metricsUnitElement.addContent(contentRegionPositionUnitElement);
				pictureGroupRegionElement.addContent(metricsUnitElement);

					Element paperMetricsRegionElement = new Element(strings[47], jdomNamespace);
					// A JDOM element can have only one parent, so reusing a subtree needs a clone.
					// Element.clone copies deeply, so these copies carry the X and Y links added
					// above. They must come after those links are attached.
					Element contentRegionUnitCopyElement = (Element) contentRegionUnitElement.clone();
					Element contentRegionPositionUnitCopyElement = (Element) contentRegionPositionUnitElement.clone();
					paperMetricsRegionElement.addContent(contentRegionUnitCopyElement);
					paperMetricsRegionElement.addContent(contentRegionPositionUnitCopyElement);
				pictureGroupRegionElement.addContent(paperMetricsRegionElement);

				Element graphicsGroupRegionElement = new Element(strings[37], jdomNamespace);
				setJdomNamespace(graphicsGroupRegionElement);
					Element otherUnitElement = new Element(strings[67], jdomNamespace);
					// The other unit reuses only the first child, index 44 with the X link. It
					// builds a new index-56 element holding entry 64, instead of cloning the one
					// with the Y link.
					Element otherUnitContentRegionElement = (Element) contentRegionUnitElement.clone();
					Element otherUnitPositionUnitElement = new Element(strings[56], jdomNamespace);
						Element otherUnitPositionUnitTextElement = new Element(strings[62], jdomNamespace);
						otherUnitPositionUnitTextElement.setAttribute(strings[66], strings[39], xlinkNamespace);
						otherUnitPositionUnitTextElement.setText(strings[64]);
						otherUnitPositionUnitElement.addContent(otherUnitPositionUnitTextElement);
					otherUnitElement.addContent(otherUnitContentRegionElement);
					otherUnitElement.addContent(otherUnitPositionUnitElement);
					// The origin and license elements are already attached to the identifier
					// sub-block, so they are cloned here. Any later change to the originals would
					// not reach these copies.
					Element originCopyElement = (Element) originElement.clone();
					Element licenseLinkCopyElement = (Element) licenseLinkElement.clone();

					graphicsGroupRegionElement.addContent(otherUnitElement);
					graphicsGroupRegionElement.addContent(originCopyElement);
					graphicsGroupRegionElement.addContent(licenseLinkCopyElement);
			
		// The six sub-blocks are attached in this order: identifier, application, layout, region,
		// picture group, graphics group.
		computerDataElement.addContent(identifierElement);
		computerDataElement.addContent(applicationElement);
		computerDataElement.addContent(layoutElement);
		computerDataElement.addContent(regionElement);
		computerDataElement.addContent(pictureGroupRegionElement);
		computerDataElement.addContent(graphicsGroupRegionElement);

		element.addContent(computerDataElement);	

		return element;
	}
	
	/**
	 * Creates the files element of the XML document.
	 *
	 * @return the element
	 */
	private Element createFilesElement()
	{
		int mode = LoggerFactory.stopFlag;
		// Holds one main file element, which carries attributes and a list of path children.
		Element element = new Element(strings[1]);
		setDefaultNamespaces(element);

		Element mainFileElement = new Element(strings[6], defaultNamespace);
		// The attribute value is the base name plus entry 7, the same suffix used for an applet
		// attribute in createSettingsElement.
		mainFileElement.setAttribute(strings[5], getDocument().getBaseName() + strings[7]);
		mainFileElement.setAttribute(strings[8], strings[2]);
		element.addContent(mainFileElement);

		// getName keeps only the last path component, so an output file at a/b/c.ext gives c.ext.
		String path = getDocument().getOutputFile().getName();
		mainFileElement.setAttribute(strings[3], path);
		// Attribute in the extension namespace, which setDefaultNamespaces declared on the parent
		// files element.
		mainFileElement.setAttribute(strings[0], strings[4], extensionNamespace);
		// Path children follow in this order: the document file name, the settings file name, then
		// the resolved item file names.
		addPathElement(getDocument().getFileName(), mainFileElement);
		addPathElement(ProjectXmlExporter.settingsFileName, mainFileElement);

		// The cast needs getItems to return an ArrayList at run time. Otherwise a
		// ClassCastException is thrown here.
		Project document = getDocument().getStorage();
		FileNameResolver movieController = FileNameResolver.getInstance();

		for (DocumentItem child : (ArrayList<DocumentItem>) document.getItems())
		{
			String objectName = child.getName();
			// An item's name is resolved to a file name through the FileNameResolver singleton,
			// against the current document.
			addPathElement(movieController.resolveFileName(getDocument(), objectName), mainFileElement);
			if (mode != 0)
				break;
		}
		return element;
	}
	
	/**
	 * Sets default namespaces to the element.
	 *
	 * @param element the element
	 */
	private void setDefaultNamespaces(Element element)
	{
		// Moves the element into the default namespace and declares the xsi and extension prefixes
		// on it. The root and each top-level block call this, so each declares the prefixes
		// itself.
		element.setNamespace(defaultNamespace);
		element.addNamespaceDeclaration(xsiNamespace);
		element.addNamespaceDeclaration(extensionNamespace);
	}
	
	/**
	 * Sets the computer data namespace to the element and declares the XSI namespace.
	 *
	 * @param element the element
	 */
	private void setJdomNamespace(Element element)
	{
		// Unlike setDefaultNamespaces, this declares only the xsi namespace, not the extension
		// namespace.
		element.setNamespace(jdomNamespace);
		element.addNamespaceDeclaration(xsiNamespace);
	}
	
	/**
	 * Adds a new path element.
	 *
	 * @param path the path
	 * @param mainFileElement the main file element
	 */
	private void addPathElement(String path, Element mainFileElement)
	{
		// The path element is in the default namespace and has a single attribute. Entry 3 also
		// names the output file attribute on the main file element.
		Element pathElement = new Element(strings[12], defaultNamespace);
		pathElement.setAttribute(strings[3], path);
		mainFileElement.addContent(pathElement);
	}
	
	/**
	 * Converts the string to chars, xoring the first char when there are fewer than two chars.
	 *
	 * @param string the source value
	 * @return the processed char array
	 */
	private static char[] xorChars(String string)
	{
		// toCharArray returns a new array, so later in-place changes never touch the input string.
		// Only an array of length one is altered here, by XOR with 0x54. Empty or longer arrays
		// pass through unchanged.
		char[] chars = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x54;
		return chars;
	}

	/**
	 * Decodes the characters with a repeating five-value xor key. This is a simple obfuscation.
	 *
	 * @param chars the characters to decode
	 * @return the decoded string
	 */
	private static String decodeString(char[] chars)
	{
		// The key depends on the position modulo 5 and cycles through five fixed values. For
		// example, position 7 gives 7 % 5 = 2 and key 99, while position 9 gives 4, falls to the
		// default branch and takes key 84. The starting value is overwritten on the first pass for
		// any non-empty array.
		int cipher = 54;
		for (int i = 0, count = chars.length; i < count; ++i)
		{
			switch (i % 5)
			{
				case 0:
					cipher = 54;
					break;
				case 1:
					cipher = 59;
					break;
				case 2:
					cipher = 99;
					break;
				case 3:
					cipher = 35;
					break;
				default:
					cipher = 84;
					break;
			}
			// The XOR changes the caller's array in place.
			chars[i] ^= cipher;
		}
		// intern returns the canonical instance, so equal results share one String object.
		return new String(chars).intern();
	}

}
