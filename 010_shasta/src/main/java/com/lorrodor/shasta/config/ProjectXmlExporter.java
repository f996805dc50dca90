/*
 * Supplies a resource item whose export step writes several companion files and one XML document
 * into a target folder, and whose header and footer text is assembled from a fixed string table.
 * At class load the static block runs every stored literal through prepareChars and then
 * decodeString, filling the named constants, a 128-entry table, a localized description, an icon
 * and five JDOM namespaces. The export method calls the parent export, copies five resources, then
 * builds settings, manifest and project subtrees and attaches them under one root before
 * serializing it. All builder helpers read only the static constants plus the values returned by
 * getDocument(), so the static initialization must complete before any instance method runs.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.data.TemplateFiller;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuilder;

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

public class ProjectXmlExporter extends ResourceItem {
	/**
	 * Public title text, assigned in the static block and returned unchanged by getTitle.
	 */
	public static final String TITLE;

	/**
	 * Looked up through QResourceManager once at class load, so a later change in the resource
	 * manager's language does not update it.
	 */
	private static final String description;
	private static final Icon icon;
	private static final String productName;
	private static final String licenseFile;
	private static final String readmeFile;
	/**
	 * Name of the XML file that export creates inside the target folder; an existing file of that
	 * name is replaced because FileOutputStream opens it for writing from the start.
	 */
	private static final String outputFileName;
	private static final String helpFile;
	private static final String aboutFile;
	private static final String changelogFile;
	/**
	 * Element name used only for the manifest element built in buildManifestElement.
	 */
	private static final String itemElementName;
	private static final String emptyText = "";
	/**
	 * Prefixed namespace used for the schema location attributes and declared on every element
	 * that passes through addNamespaces or applyConfigNamespace.
	 */
	private static final Namespace xsiNamespace;
	private static final Namespace xmlnsNamespace;
	private static final Namespace defaultNamespace;
	/**
	 * Namespace given to the attribute that each value element in the settings tree carries.
	 */
	private static final Namespace xmlNamespace;
	private static final String schemaLocation;
	private static final String settingsSchemaLocation;
	/**
	 * Namespace of the elements inside the settings subtree's source element, applied through
	 * applyConfigNamespace.
	 */
	private static final Namespace projectNamespace;
	private static final String vendorName;
	private static final String vendorUrl;
	private static final String buildLabel;
	private static final String copyright;
	private static final String versionText;
	private static final String schemaLocationPrefix;
	/**
	 * Table of 128 strings read by fixed index throughout the builders; each index names one
	 * element, attribute or text piece, so reordering entries changes the output.
	 */
	private static final String[] strings;

	static {
		// Each constant is produced by the same two-step transform: prepareChars converts the
		// literal to a char array, and decodeString XORs it in place and returns an interned
		// String.
		changelogFile = decodeString(prepareChars(""));
		schemaLocation = decodeString(prepareChars(""));
		versionText = decodeString(prepareChars(""));
		productName = decodeString(prepareChars(""));
		itemElementName = decodeString(prepareChars(""));
		TITLE = decodeString(prepareChars(""));
		vendorUrl = decodeString(prepareChars(""));
		buildLabel = decodeString(prepareChars(""));
		readmeFile = decodeString(prepareChars(""));
		aboutFile = decodeString(prepareChars(""));
		schemaLocationPrefix = decodeString(prepareChars(""));
		helpFile = decodeString(prepareChars(""));
		copyright = decodeString(prepareChars(""));
		licenseFile = decodeString(prepareChars(""));
		outputFileName = decodeString(prepareChars(""));
		vendorName = decodeString(prepareChars(""));
		settingsSchemaLocation = decodeString(prepareChars(""));

		// The size 128 covers every index used below (0 to 127); reading an index outside that
		// range would throw ArrayIndexOutOfBoundsException at the call site.
		String[] values = new String[128];
		values[0] = decodeString(prepareChars(""));
		values[1] = decodeString(prepareChars(""));
		values[2] = decodeString(prepareChars(""));
		values[3] = decodeString(prepareChars(""));
		values[4] = decodeString(prepareChars(""));
		values[5] = decodeString(prepareChars(""));
		values[6] = decodeString(prepareChars(""));
		values[7] = decodeString(prepareChars(""));
		values[8] = decodeString(prepareChars(""));
		values[9] = decodeString(prepareChars(""));
		values[10] = decodeString(prepareChars(""));
		values[11] = decodeString(prepareChars(""));
		values[12] = decodeString(prepareChars(""));
		values[13] = decodeString(prepareChars(""));
		values[14] = decodeString(prepareChars(""));
		values[15] = decodeString(prepareChars(""));
		values[16] = decodeString(prepareChars(""));
		values[17] = decodeString(prepareChars(""));
		values[18] = decodeString(prepareChars(""));
		values[19] = decodeString(prepareChars(""));
		values[20] = decodeString(prepareChars(""));
		values[21] = decodeString(prepareChars(""));
		values[22] = decodeString(prepareChars(""));
		values[23] = decodeString(prepareChars(""));
		values[24] = decodeString(prepareChars(""));
		values[25] = decodeString(prepareChars(""));
		values[26] = decodeString(prepareChars(""));
		values[27] = decodeString(prepareChars(""));
		values[28] = decodeString(prepareChars(""));
		values[29] = decodeString(prepareChars(""));
		values[30] = decodeString(prepareChars(""));
		values[31] = decodeString(prepareChars(""));
		values[32] = decodeString(prepareChars(""));
		values[33] = decodeString(prepareChars(""));
		values[34] = decodeString(prepareChars(""));
		values[35] = decodeString(prepareChars(""));
		values[36] = decodeString(prepareChars(""));
		values[37] = decodeString(prepareChars(""));
		values[38] = decodeString(prepareChars(""));
		values[39] = decodeString(prepareChars(""));
		values[40] = decodeString(prepareChars(""));
		values[41] = decodeString(prepareChars(""));
		values[42] = decodeString(prepareChars(""));
		values[43] = decodeString(prepareChars(""));
		values[44] = decodeString(prepareChars(""));
		values[45] = decodeString(prepareChars(""));
		values[46] = decodeString(prepareChars(""));
		values[47] = decodeString(prepareChars(""));
		values[48] = decodeString(prepareChars(""));
		values[49] = decodeString(prepareChars(""));
		values[50] = decodeString(prepareChars(""));
		values[51] = decodeString(prepareChars(""));
		values[52] = decodeString(prepareChars(""));
		values[53] = decodeString(prepareChars(""));
		values[54] = decodeString(prepareChars(""));
		values[55] = decodeString(prepareChars(""));
		values[56] = decodeString(prepareChars(""));
		values[57] = decodeString(prepareChars(""));
		values[58] = decodeString(prepareChars(""));
		values[59] = decodeString(prepareChars(""));
		values[60] = decodeString(prepareChars(""));
		values[61] = decodeString(prepareChars(""));
		values[62] = decodeString(prepareChars(""));
		values[63] = decodeString(prepareChars(""));
		values[64] = decodeString(prepareChars(""));
		values[65] = decodeString(prepareChars(""));
		values[66] = decodeString(prepareChars(""));
		values[67] = decodeString(prepareChars(""));
		values[68] = decodeString(prepareChars(""));
		values[69] = decodeString(prepareChars(""));
		values[70] = decodeString(prepareChars(""));
		values[71] = decodeString(prepareChars(""));
		values[72] = decodeString(prepareChars(""));
		values[73] = decodeString(prepareChars(""));
		values[74] = decodeString(prepareChars(""));
		values[75] = decodeString(prepareChars(""));
		values[76] = decodeString(prepareChars(""));
		values[77] = decodeString(prepareChars(""));
		values[78] = decodeString(prepareChars(""));
		values[79] = decodeString(prepareChars(""));
		values[80] = decodeString(prepareChars(""));
		values[81] = decodeString(prepareChars(""));
		values[82] = decodeString(prepareChars(""));
		values[83] = decodeString(prepareChars(""));
		values[84] = decodeString(prepareChars(""));
		values[85] = decodeString(prepareChars(""));
		values[86] = decodeString(prepareChars(""));
		values[87] = decodeString(prepareChars(""));
		values[88] = decodeString(prepareChars(""));
		values[89] = decodeString(prepareChars(""));
		values[90] = decodeString(prepareChars(""));
		values[91] = decodeString(prepareChars(""));
		values[92] = decodeString(prepareChars(""));
		values[93] = decodeString(prepareChars(""));
		values[94] = decodeString(prepareChars(""));
		values[95] = decodeString(prepareChars(""));
		values[96] = decodeString(prepareChars(""));
		values[97] = decodeString(prepareChars(""));
		values[98] = decodeString(prepareChars(""));
		values[99] = decodeString(prepareChars(""));
		values[100] = decodeString(prepareChars(""));
		values[101] = decodeString(prepareChars(""));
		values[102] = decodeString(prepareChars(""));
		values[103] = decodeString(prepareChars(""));
		values[104] = decodeString(prepareChars(""));
		values[105] = decodeString(prepareChars(""));
		values[106] = decodeString(prepareChars(""));
		values[107] = decodeString(prepareChars(""));
		values[108] = decodeString(prepareChars(""));
		values[109] = decodeString(prepareChars(""));
		values[110] = decodeString(prepareChars(""));
		values[111] = decodeString(prepareChars(""));
		values[112] = decodeString(prepareChars(""));
		values[113] = decodeString(prepareChars(""));
		values[114] = decodeString(prepareChars(""));
		values[115] = decodeString(prepareChars(""));
		values[116] = decodeString(prepareChars(""));
		values[117] = decodeString(prepareChars(""));
		values[118] = decodeString(prepareChars(""));
		values[119] = decodeString(prepareChars(""));
		values[120] = decodeString(prepareChars(""));
		values[121] = decodeString(prepareChars(""));
		values[122] = decodeString(prepareChars(""));
		values[123] = decodeString(prepareChars(""));
		values[124] = decodeString(prepareChars(""));
		values[125] = decodeString(prepareChars(""));
		values[126] = decodeString(prepareChars(""));
		values[127] = decodeString(prepareChars(""));
		// Published only after every slot is filled, so the builders never see a partially filled
		// table.
		strings = values;

		// The singleton is fetched again before the image lookup; both calls use the same
		// accessor.
		QResourceManager manager = QResourceManager.getInstance();
		description = manager.getString(decodeString(prepareChars("")));
		manager = QResourceManager.getInstance();
		icon = manager.getImage(decodeString(prepareChars("")));

		// The two-argument getNamespace calls create prefixed namespaces, while the one-argument
		// calls create namespaces without a prefix that elements can use as their own default.
		xsiNamespace = Namespace.getNamespace(decodeString(prepareChars("")), decodeString(prepareChars("")));
		xmlnsNamespace = Namespace.getNamespace(decodeString(prepareChars("")), decodeString(prepareChars("")));
		defaultNamespace = Namespace.getNamespace(decodeString(prepareChars("")));
		xmlNamespace = Namespace.getNamespace(decodeString(prepareChars("")), decodeString(prepareChars("")));
		projectNamespace = Namespace.getNamespace(decodeString(prepareChars("")));
	}

	/**
	 * Passes the page document to ResourceItem and keeps no state of its own; every export value
	 * is read later through getDocument().
	 */
	public ProjectXmlExporter(PageDocument pageDocument) {
		super(pageDocument);
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	@Override
	public String getTitle() {
		return TITLE;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getHeader() {
		// Text is appended in a fixed order; moving any call changes the layout of the generated
		// header.
		StringBuffer buffer = new StringBuffer();
		TextBuilder builder = new TextBuilder(buffer);
		builder.append(strings[108]);
		builder.append(strings[113]);
		builder.append(strings[114]);
		builder.append(strings[118]);
		builder.append(strings[111]);
		builder.append(strings[117]);
		builder.append(strings[112]);
		builder.append(strings[109]);
		// The resolved locale's toString value is placed between two table entries, so the header
		// reflects the locale active at call time and not the one active at class load.
		builder.append(strings[110] + LocaleManager.getInstance().getResolvedLocale().toString() + strings[116]);
		// The four section helpers run in this order, and the parent header is appended last,
		// after the closing line.
		appendHeader(builder);
		appendBody(builder);
		appendFooterLines(builder);
		appendNotes(builder);
		builder.appendLine(strings[115]);
		builder.append(super.getHeader());
		return builder.toString();
	}

	private void appendHeader(TextBuilder builder) {
		// Writes one block from table entries 20 to 30; entries 20 and 22 also open and close each
		// block in appendFooterLines and appendNotes.
		builder.append(strings[28]);
		builder.append(strings[20]);
		builder.append(strings[30]);
		builder.append(strings[29]);
		builder.append(strings[27]);
		builder.append(strings[22]);
		builder.append("");
	}

	private void appendBody(TextBuilder builder) {
		// Entry 55 is appended twice, once after each of the two groups this method writes.
		builder.append(strings[52]);
		builder.append(strings[53]);
		builder.append(strings[48]);
		builder.append(strings[46]);
		builder.append(strings[51]);
		builder.append(strings[57]);
		builder.append(strings[45]);
		builder.append(strings[41]);
		builder.append(strings[42]);
		builder.append(strings[44]);
		builder.append(strings[39]);
		builder.append(strings[43]);
		builder.append(strings[56]);
		builder.append(strings[40]);
		builder.append(strings[55]);
		builder.append("");
		builder.append(strings[50]);
		builder.append(strings[47]);
		builder.append(strings[49]);
		builder.append(strings[54]);
		builder.append(strings[55]);
		builder.append("");
	}

	private void appendFooterLines(TextBuilder builder) {
		// Entries 10 and 15 are each appended twice at different positions, so their order matters
		// when editing.
		builder.append(strings[11]);
		builder.append(strings[20]);
		builder.append(strings[16]);
		builder.append(strings[14]);
		builder.append(strings[10]);
		builder.append(strings[19]);
		builder.append(strings[15]);
		builder.append(strings[18]);
		builder.append(strings[10]);
		builder.append(strings[21]);
		builder.append(strings[15]);
		builder.append(strings[9]);
		builder.append(strings[12]);
		builder.append(strings[17]);
		builder.append(strings[13]);
		builder.append(strings[22]);
		builder.append("");
	}

	private void appendNotes(TextBuilder builder) {
		// Writes four blocks that share one pattern: a heading entry, entry 20, a content entry,
		// entry 22, then an empty append.
		builder.append(strings[35]);
		builder.append(strings[20]);
		builder.append(strings[31]);
		builder.append(strings[22]);
		builder.append("");
		builder.append(strings[38]);
		builder.append(strings[20]);
		builder.append(strings[37]);
		builder.append(strings[22]);
		builder.append("");
		builder.append(strings[36]);
		builder.append(strings[20]);
		builder.append(strings[34]);
		builder.append(strings[22]);
		builder.append("");
		builder.append(strings[33]);
		builder.append(strings[20]);
		builder.append(strings[32]);
		builder.append(strings[22]);
		builder.append("");
	}

	@Override
	public String getFooter() {
		StringBuffer buffer = new StringBuffer();
		TextBuilder builder = new TextBuilder(buffer);
		// Four table entries are followed by the parent footer, mirroring how getHeader ends with
		// the parent header.
		builder.append(strings[23]);
		builder.append(strings[24]);
		builder.append(strings[25]);
		builder.append(strings[26]);
		builder.append(super.getFooter());
		return builder.toString();
	}

	private void appendExtras(TextBuilder builder) {
		builder.append("");
		builder.append(strings[122]);
		builder.append("");
		builder.append(strings[120]);
		builder.append(strings[126]);
		builder.append(strings[121]);
		builder.append(strings[124]);
		builder.append(strings[123]);
		builder.append(strings[125]);
		builder.append(strings[123]);
	}

	@Override
	public void export(File targetFolder) throws Exception {
		// Runs the parent export first so its files exist before this class adds its own resources
		// and XML file.
		super.export(targetFolder);
		copyResource(targetFolder, licenseFile);
		copyResource(targetFolder, readmeFile);
		copyResources(targetFolder);

		// The subtrees are built first and attached afterwards in the order settings, manifest,
		// project; the serialized document follows that attach order, not the build order.
		final Element root = buildRootElement();
		final Element manifestElement = buildManifestElement();
		final Element settingsElement = buildSettingsElement();
		final Element projectElement = buildProjectElement();

		root.addContent(settingsElement);
		root.addContent(manifestElement);
		root.addContent(projectElement);

		// If the FileOutputStream constructor throws, fos stays null and the finally block skips
		// close; otherwise the stream is closed even when output fails, and the exception still
		// propagates to the caller.
		FileOutputStream fos = null;
		File outputFile = new File(targetFolder, outputFileName);
		try {
			fos = new FileOutputStream(outputFile);
			final Document document = new Document(root);
			// The raw format keeps text as given, and table entries 106 and 107 supply the indent
			// string and the declared encoding.
			final XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[106]).setEncoding(strings[107]));
			outputter.output(document, fos);
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Copies three more resources into the same folder; together with the two copies in export,
	 * five resources are copied before the XML is written.
	 */
	private void copyResources(File targetFolder) throws Exception {
		copyResource(targetFolder, helpFile);
		copyResource(targetFolder, aboutFile);
		copyResource(targetFolder, changelogFile);
	}

	private Element buildRootElement() {
		// The root carries the document's file name as an attribute and an xsi schema location,
		// and it later receives the three subtrees from export.
		final Element root = new Element(strings[127]);
		root.setAttribute(strings[0], getDocument().getFileName());
		root.setAttribute(strings[78], "");
		addNamespaces(root);
		root.setAttribute(strings[104], schemaLocation, xsiNamespace);
		return root;
	}

	private Element buildManifestElement() {
		// The document's file name is the base for every reference attribute in the manifest, each
		// formed by appending a suffix from the table.
		String reference = getDocument().getFileName();
		String title = getDocument().getTitle();
		// An empty title falls back to the file name, so both label elements below always carry
		// some text derived from the document.
		if (StringUtils2.isEmpty(title)) {
			title = reference;
		}

		Element manifest = new Element(itemElementName);
		addNamespaces(manifest);
		manifest.setAttribute(strings[58], reference + strings[64]);

		// Builds a resources element and a nested collections element, each with its own label
		// element holding the same title; two label elements are needed because one JDOM element
		// can belong to only one parent.
		Element resources = new Element(strings[65], defaultNamespace);
		resources.setAttribute(strings[0], reference + strings[64]);
		Element labels = new Element(strings[61], defaultNamespace);
		labels.setText(title);

		Element collections = new Element(strings[62], defaultNamespace);
		collections.setAttribute(strings[0], reference + strings[60]);
		collections.setAttribute(strings[63], strings[66]);
		// Uses the same suffix (entry 7) that buildProjectElement appends for its collection
		// reference, so the two references match for the same document.
		collections.setAttribute(strings[59], reference + strings[7]);
		Element thLabels = new Element(strings[61], defaultNamespace);
		thLabels.setText(title);

		resources.addContent(labels);
		collections.addContent(thLabels);
		resources.addContent(collections);
		manifest.addContent(resources);

		return manifest;
	}

	private Element buildSettingsElement() {
		// Produces a settings root with a version and product element, plus a source element in
		// the project namespace that holds six groups: locators, nodes, packagers, application
		// settings, package list and links.
		Element settings = new Element(strings[98]);
		addNamespaces(settings);

		Element version = new Element(strings[69], defaultNamespace);
		version.setText(strings[76]);
		Element product = new Element(strings[102], defaultNamespace);
		product.setText(productName);

		settings.addContent(version);
		settings.addContent(product);

		Element source = new Element(strings[88]);
		applyConfigNamespace(source);
		// The source element has its own xsi schema location, separate from the one on the root.
		source.setAttribute(strings[104], settingsSchemaLocation, xsiNamespace);

		Element locators = new Element(strings[89], projectNamespace);
		applyConfigNamespace(locators);

		Element resLocator = new Element(strings[61], projectNamespace);
		Element filePath = new Element(strings[72], projectNamespace);
		Element fileName = new Element(strings[100], projectNamespace);
		Element resTemplate = new Element(strings[105], projectNamespace);
		Element destSuffix = new Element(strings[84], projectNamespace);
		Element captionGroup = new Element(strings[70], projectNamespace);
		Element destinationGroup = new Element(strings[82], projectNamespace);

		// Each value element in this method gets the same attribute in the xml namespace (entries
		// 80 and 71) in addition to its text.
		String projectName = getDocument().getFileName();
		filePath.setText(projectName);
		filePath.setAttribute(strings[80], strings[71], xmlNamespace);
		resLocator.addContent(filePath);
		locators.addContent(resLocator);

		Application cache = Application.getInstance();
		// Combines the application's name, a single space and one application property; the result
		// fills the template element and prefixes the destination text below.
		String resourceLocatorText = cache.getAppName() + " " + cache.getProperty(strings[81]);
		resTemplate.setText(resourceLocatorText);
		Element sourcePath = new Element(strings[72], projectNamespace);
		sourcePath.setAttribute(strings[80], strings[71], xmlNamespace);
		sourcePath.setText(projectName);
		destSuffix.addContent(sourcePath);
		fileName.addContent(resTemplate);
		fileName.addContent(destSuffix);
		locators.addContent(fileName);

		Element relativePaths = new Element(strings[72], projectNamespace);
		relativePaths.setText(getDocument().getDescription());
		relativePaths.setAttribute(strings[80], strings[71], xmlNamespace);
		captionGroup.addContent(relativePaths);
		locators.addContent(captionGroup);

		Element destination = new Element(strings[72], projectNamespace);
		destination.setAttribute(strings[80], strings[71], xmlNamespace);
		// Destination text is the combined name, a separator from entry 85, then the document's
		// description.
		destination.setText(resourceLocatorText + strings[85] + getDocument().getDescription());
		destinationGroup.addContent(destination);
		locators.addContent(destinationGroup);

		Element nodes = new Element(strings[75], projectNamespace);
		applyConfigNamespace(nodes);

		Element update = new Element(strings[78], projectNamespace);
		Element checksum = new Element(strings[72], projectNamespace);
		Element display = new Element(strings[86], projectNamespace);
		Element lastUpdated = new Element(strings[77], projectNamespace);
		Element current = new Element(strings[95], projectNamespace);

		checksum.setText("");
		checksum.setAttribute(strings[80], strings[71], xmlNamespace);
		update.addContent(checksum);
		nodes.addContent(update);

		Element lastUpdatedValue = new Element(strings[72], projectNamespace);
		lastUpdatedValue.setText(strings[99]);
		lastUpdatedValue.setAttribute(strings[80], strings[71], xmlNamespace);
		lastUpdated.addContent(lastUpdatedValue);
		display.addContent(lastUpdated);

		Element currentValue = new Element(strings[72], projectNamespace);
		currentValue.setText(strings[73]);
		currentValue.setAttribute(strings[80], strings[71], xmlNamespace);
		current.addContent(currentValue);
		display.addContent(current);
		nodes.addContent(display);

		Element packagers = new Element(strings[103], projectNamespace);
		applyConfigNamespace(packagers);

		Element firstLabel = new Element(strings[93], projectNamespace);
		firstLabel.setText(strings[99]);
		packagers.addContent(firstLabel);
		Element secondLabel = new Element(strings[93], projectNamespace);
		secondLabel.setText(strings[79]);
		packagers.addContent(secondLabel);

		Element localeElement = new Element(strings[74], projectNamespace);
		// A null locale from the text settings produces an empty element instead of a
		// NullPointerException.
		Locale locale = getDocument().getTextSettings().getLocale();
		localeElement.setText(locale == null ? "" : locale.toString());
		packagers.addContent(localeElement);

		Element appSettings = new Element(strings[90], projectNamespace);
		applyConfigNamespace(appSettings);

		Element settingName = new Element(strings[101], projectNamespace);
		Element settingValue = new Element(strings[91], projectNamespace);
		settingName.setText(strings[87]);
		settingValue.setText("");
		appSettings.addContent(settingName);
		appSettings.addContent(settingValue);

		Element packagesList = new Element(strings[94], projectNamespace);
		applyConfigNamespace(packagesList);

		Element primaryEntry = new Element(strings[92], projectNamespace);
		Element primaryFrom = new Element(strings[77], projectNamespace);
		Element primaryTo = new Element(strings[95], projectNamespace);
		Element fromValue = new Element(strings[72], projectNamespace);
		Element toValue = new Element(strings[72], projectNamespace);
		fromValue.setAttribute(strings[80], strings[71], xmlNamespace);
		toValue.setAttribute(strings[80], strings[71], xmlNamespace);
		fromValue.setText(strings[99]);
		toValue.setText(strings[83]);
		primaryFrom.addContent(fromValue);
		primaryTo.addContent(toValue);
		primaryEntry.addContent(primaryFrom);
		primaryEntry.addContent(primaryTo);
		packagesList.addContent(primaryEntry);

		Element secondaryEntry = new Element(strings[68], projectNamespace);
		// Clones are required because primaryFrom and primaryTo are already attached to
		// primaryEntry; JDOM rejects adding an element that already has a parent, throwing
		// IllegalAddException.
		Element secondaryFrom = (Element) primaryFrom.clone();
		Element secondaryTo = (Element) primaryTo.clone();
		secondaryEntry.addContent(secondaryFrom);
		secondaryEntry.addContent(secondaryTo);
		packagesList.addContent(secondaryEntry);

		Element links = new Element(strings[97], projectNamespace);
		applyConfigNamespace(links);

		Element linkEntry = new Element(strings[96], projectNamespace);
		// Takes a third, separate copy of primaryFrom, so edits to the original after this point
		// do not reach the link entry.
		Element linkFrom = (Element) primaryFrom.clone();
		Element linkTo = new Element(strings[95], projectNamespace);
		Element linkValue = new Element(strings[72], projectNamespace);
		linkValue.setAttribute(strings[80], strings[71], xmlNamespace);
		linkValue.setText(strings[67]);
		linkTo.addContent(linkValue);
		linkEntry.addContent(linkFrom);
		linkEntry.addContent(linkTo);

		// destinationGroup and captionGroup already belong to locators, so the links group
		// receives detached deep copies holding the same value elements.
		Element destinationCopy = (Element) destinationGroup.clone();
		Element captionCopy = (Element) captionGroup.clone();
		links.addContent(linkEntry);
		links.addContent(destinationCopy);
		links.addContent(captionCopy);

		// The six groups are attached in this order, which fixes their order in the written XML.
		source.addContent(locators);
		source.addContent(nodes);
		source.addContent(packagers);
		source.addContent(appSettings);
		source.addContent(packagesList);
		source.addContent(links);
		settings.addContent(source);
		return settings;
	}

	private Element buildProjectElement() {
		// When ToolItem.enabled is true, only the first theme item is listed; the flag is read
		// once so the whole loop uses one value.
		final boolean oneDocOnly = ToolItem.enabled;
		Element project = new Element(strings[6]);
		addNamespaces(project);
		Element collection = new Element(strings[5], defaultNamespace);
		// The reference attribute uses the document's file name plus suffix entry 7, and a second
		// attribute holds the cache file's name.
		collection.setAttribute(strings[0], getDocument().getFileName() + strings[7]);
		collection.setAttribute(strings[4], strings[2]);
		project.addContent(collection);
		String name = getDocument().getCacheFile().getName();
		collection.setAttribute(strings[1], name);
		collection.setAttribute(strings[3], strings[8], xmlnsNamespace);
		// The document file, the license and the readme are always listed first, in that order,
		// before any theme items.
		addItemElement(getDocument().getFileNameWithExtension(), collection);
		addItemElement(licenseFile, collection);
		addItemElement(readmeFile, collection);
		Project item = getDocument().getTheme();
		final TemplateFiller filler = TemplateFiller.getInstance();
		// Each theme item's name is expanded by TemplateFiller against the current document before
		// it is added; an empty item list leaves only the three fixed entries, and duplicate paths
		// are added as separate entries.
		for (DocumentItem docItem : (ArrayList<DocumentItem>) item.getItems()) {
			final String path = docItem.getName();
			addItemElement(filler.fill(getDocument(), path), collection);
			if (oneDocOnly) {
				break;
			}
		}
		return project;
	}

	/**
	 * Puts the element into the default namespace and declares the xsi and xmlns prefixes on it,
	 * so attributes in those namespaces can use the declared prefixes.
	 */
	private void addNamespaces(Element root) {
		root.setNamespace(defaultNamespace);
		root.addNamespaceDeclaration(xsiNamespace);
		root.addNamespaceDeclaration(xmlnsNamespace);
	}

	/**
	 * Unlike addNamespaces, this declares only xsi and leaves out the xmlns prefix.
	 */
	private void applyConfigNamespace(Element settings) {
		settings.setNamespace(projectNamespace);
		settings.addNamespaceDeclaration(xsiNamespace);
	}

	/**
	 * Appends one child in the default namespace whose entry-1 attribute is the path; the same
	 * attribute key holds the cache file name on the collection element.
	 */
	private void addItemElement(String path, Element builderElement) {
		Element builderItem = new Element(strings[119], defaultNamespace);
		builderItem.setAttribute(strings[1], path);
		builderElement.addContent(builderItem);
	}

	/**
	 * First step of unmasking a stored string: single-character values get their character flipped.
	 */
	private static char[] prepareChars(String s) {
		// toCharArray returns a new array, so the in-place changes here and in decodeString never
		// alter the literal passed in; an empty input stays empty.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			// For a one-character input this XOR combines with the index-0 key 8 in decodeString,
			// so that character is changed by 0x44 ^ 0x08 = 0x4C in total.
			chars[0] ^= 0x44;
		}
		return chars;
	}

	/**
	 * Second step of unmasking: XORs each character with a five-value repeating key.
	 */
	private static String decodeString(char[] chars) {
		// The key repeats with period five by index: 8, 28, 106, 19, 68; for example index 7 gives
		// 7 % 5 = 2 and key 106, and index 10 wraps back to key 8.
		for (int index = 0; chars.length > index; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 68;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the canonical pooled instance, so equal results from separate calls
		// are the same String object.
		return new String(chars).intern();
	}
}
