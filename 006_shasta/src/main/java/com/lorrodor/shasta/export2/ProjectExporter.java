/*
 * Exports a document as a set of files and as surrounding text. write runs the superclass export,
 * writes two named resources, then builds one XML file. The root of that file holds a settings
 * tree, a project tree and an item list, and JDOM's XMLOutputter writes it out. getPrefix and
 * getSuffix wrap the superclass text in fixed lines taken from a table of constants that the
 * static block fills through decode. The instance flag enabled4 is saved and restored through
 * writeNode and readNode, and it changes the settings part of the prefix; the static
 * Exporter.enabled limits how many templates the item list names.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.model.Document2;
import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringAppender;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

/**
 * Exporter that writes the project, settings and item descriptors as XML.
 */
public class ProjectExporter extends ResourceExporter {

    /**
     * Returned by getValue as the value this exporter presents; set once in the static block.
     */
    public static final String title;
    /**
     * Looked up in QResourceManager with a decoded key when the class loads, so it holds whatever
     * string the manager gives at that moment; getDescription returns it.
     */
    private static final String description;

    /**
     * Fetched from QResourceManager at class load with a decoded key and handed out unchanged by
     * getIcon.
     */
    private static final Icon icon;
    /**
     * Attribute name under which writeNode stores enabled4 and readNode reads it back; both sides
     * use this one constant, which keeps the flag across a save and load.
     */
    public static final String enabledAttribute;
    /**
     * Text of the configuration child that createSettingsElement places beside the version child.
     */
    private static final String configurationText;
    /**
     * Names a resource that write produces through writeResource and that createItemsElement lists
     * as an item; createProjectElement declares a local of the same name that hides this field.
     */
    public static final String projectName;
    /**
     * Second resource written by write and listed by createItemsElement right after projectName.
     */
    private static final String settingsName;
    /**
     * Name of the XML file that write creates inside the target directory; createItemsElement has
     * a local fileName that holds the data file name instead.
     */
    private static final String fileName;
    /**
     * Tag of the element returned by createProjectElement.
     */
    private static final String elementName;

    /**
     * Value of attribute 75 on the header root, and the blank line that ends appendHeader.
     */
    private static final String EMPTY_TEXT = "";

    /**
     * Prefixed namespace, built from a prefix and a URI. Both apply helpers declare it, and it
     * qualifies attribute 74 on the header root and on the settings root.
     */
    private static final Namespace defaultNamespace;
    /**
     * Declared on root-namespace elements by applyRootNamespace; it qualifies attribute 125 on the
     * item content element.
     */
    private static final Namespace xsiNamespace;
    /**
     * Built from a URI alone, which in JDOM gives a namespace with no prefix; every element of the
     * header, project and items trees is placed in it.
     */
    private static final Namespace rootNamespace;
    /**
     * Qualifies attribute 124 on each text leaf of the settings tree.
     */
    private static final Namespace localeNamespace;

    /**
     * Value of attribute 74 on the header root.
     */
    private static final String headerValue;
    /**
     * Value of attribute 74 on the settings root, so the two roots carry the same attribute with
     * different values.
     */
    private static final String settingsValue;

    /**
     * Unprefixed like rootNamespace; holds the settings root and every element beneath it.
     */
    private static final Namespace settingsNamespace;

    private static final String stringValueX;
    private static final String stringValueY;
    private static final String stringValueZ;
    private static final String stringValueA;
    private static final String stringValueB;

    /**
     * Per-instance flag, false until setEnabled or readNode changes it. writeNode saves it, and
     * appendSettings tests it when it builds the prefix.
     */
    private boolean enabled4 = false;

    /**
     * Table of 133 constants filled in order by the static block. Methods pick entries by index,
     * some more than once: entry 1 closes several text blocks and entry 111 tags each localized
     * leaf. Reordering the assignments therefore changes the output of every method here.
     */
    private static final String[] strings58;

    // Constants are stored obfuscated and decoded once when the class is loaded.
    static {
        // Each constant is produced the same way: its literal becomes a char array, decode
        // transforms it, and the result is assigned. No assignment reads another, so their order
        // here has no effect.
        headerValue = decode(stringToChars(""));
        stringValueA = decode(stringToChars(""));
        stringValueX = decode(stringToChars(""));
        configurationText = decode(stringToChars(""));
        projectName = decode(stringToChars(""));
        settingsValue = decode(stringToChars(""));
        stringValueZ = decode(stringToChars(""));
        stringValueB = decode(stringToChars(""));
        enabledAttribute = decode(stringToChars(""));
        elementName = decode(stringToChars(""));
        title = decode(stringToChars(""));
        fileName = decode(stringToChars(""));
        settingsName = decode(stringToChars(""));
        stringValueY = decode(stringToChars(""));

        // Exactly 133 slots. The post-incremented counter fills indices 0 through 132 with the 133
        // assignments below, and one extra assignment would throw ArrayIndexOutOfBoundsException.
        final String[] strings = new String[133];
        int i = 0;
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        strings[i++] = decode(stringToChars(""));
        // The index positions fixed above are what every strings58[n] reference in the methods
        // relies on.
        strings58 = strings;

        // Description and icon are resolved through the resource manager during class
        // initialisation, so the manager must be usable before this class is first touched.
        QResourceManager resourceManager = QResourceManager.getInstance();
        description = resourceManager.getString(decode(stringToChars("")));
        resourceManager = QResourceManager.getInstance();
        icon = resourceManager.getImage(decode(stringToChars("")));

        // Two-argument getNamespace gives a prefixed namespace. The one-argument form used for
        // rootNamespace and settingsNamespace gives a namespace with no prefix, which becomes the
        // default namespace of the elements placed in it.
        defaultNamespace = Namespace.getNamespace(decode(stringToChars("")), decode(stringToChars("")));
        xsiNamespace = Namespace.getNamespace(decode(stringToChars("")), decode(stringToChars("")));
        rootNamespace = Namespace.getNamespace(decode(stringToChars("")));
        localeNamespace = Namespace.getNamespace(decode(stringToChars("")), decode(stringToChars("")));
        settingsNamespace = Namespace.getNamespace(decode(stringToChars("")));
    }

    public ProjectExporter(Document2 document) {
        super(document);
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public String getValue() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled4;
    }

    public void setEnabled(boolean enabled) {
        this.enabled4 = enabled;
    }

    @Override
    public void writeNode(Node sourceNode, Element targetElement) {
        // The superclass writes its own state first; the flag is then added to the same element as
        // the text true or false produced by Boolean.toString.
        super.writeNode(sourceNode, targetElement);

        targetElement.setAttribute(enabledAttribute, Boolean.toString(enabled4));
    }

    @Override
    public void readNode(Node sourceNode, Element targetElement) throws Exception {
        // Reads the superclass state before the flag, in the same order writeNode uses. It
        // restores enabled4 from the attribute that writeNode sets, and passes false as the
        // helper's third argument.
        super.readNode(sourceNode, targetElement);

        enabled4 = XmlHelper.getAttributeBoolean(targetElement, enabledAttribute, false);
    }

    @Override
    public String getPrefix() {
        // Text is emitted in call order: lead-in lines, a line carrying the locale, the header,
        // settings, items and footer sections, entry 7, and finally the superclass prefix, so the
        // superclass text comes last.
        final StringAppender buffer = new StringAppender(new StringBuffer());

        buffer.appendLine(strings58[8]);
        buffer.appendLine(strings58[10]);
        buffer.appendLine(strings58[9]);
        buffer.appendLine(strings58[13]);
        buffer.appendLine(strings58[11]);
        buffer.appendLine(strings58[5]);
        buffer.appendLine(strings58[12]);
        buffer.appendLine(strings58[14]);
        // The only line that depends on the environment. The resolved locale is inserted through
        // toString between entries 15 and 6; for example, a resolved Locale.GERMANY gives de_DE.
        buffer.appendLine(strings58[15] + LocaleManager.getInstance().getResolvedLocale().toString() + strings58[6]);

        appendHeader(buffer);
        appendSettings(buffer);
        appendItems(buffer);
        appendFooter(buffer);

        // Added with append rather than appendLine, so it sits directly before the superclass
        // prefix text.
        buffer.append(strings58[7]);

        buffer.appendLine(super.getPrefix());

        return buffer.toString();
    }

    /**
     * Six fixed lines and then a blank line. Entry 33 also appears in appendItems, and entry 1
     * also closes blocks in appendItems and appendFooter.
     */
    private void appendHeader(StringAppender buffer) {
        buffer.appendLine(strings58[37]);
        buffer.appendLine(strings58[33]);
        buffer.appendLine(strings58[36]);
        buffer.appendLine(strings58[34]);
        buffer.appendLine(strings58[35]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine(EMPTY_TEXT);
    }

    /**
     * The only prefix section whose text depends on instance state.
     */
    private void appendSettings(StringAppender buffer) {
        buffer.appendLine(strings58[79]);
        buffer.appendLine(strings58[82]);
        // Entries 86, 80 (optional) and 83 are joined with plain append, so enabled4 decides
        // whether entry 80 appears between them. False gives 86 then 83; true gives 86, 80, 83.
        // Entry 85 then follows through appendLine.
        buffer.append(strings58[86]);

        if (enabled4) {
            buffer.append(strings58[80]);
        }

        buffer.append(strings58[83]);

        buffer.appendLine(strings58[85]);
        buffer.appendLine(strings58[84]);
        buffer.appendLine(strings58[87]);
        buffer.appendLine(strings58[76]);
        buffer.appendLine(strings58[81]);
        buffer.appendLine(strings58[78]);
        buffer.appendLine(strings58[77]);
        buffer.appendLine(strings58[52]);
        buffer.appendLine("");
    }

    /**
     * Fixed text only, emitted in exactly this order. Several entries repeat: 41 and 63 twice each
     * and 61 three times. A blank line splits the section into two runs, and entry 52 closes both
     * this section and the settings section.
     */
    private void appendItems(StringAppender buffer) {
        buffer.appendLine(strings58[59]);
        buffer.appendLine(strings58[33]);
        buffer.appendLine(strings58[48]);
        buffer.appendLine(strings58[62]);
        buffer.appendLine(strings58[41]);
        buffer.appendLine(strings58[69]);
        buffer.appendLine(strings58[63]);
        buffer.appendLine(strings58[71]);
        buffer.appendLine(strings58[41]);
        buffer.appendLine(strings58[44]);
        buffer.appendLine(strings58[63]);
        buffer.appendLine(strings58[65]);
        buffer.appendLine(strings58[45]);
        buffer.appendLine(strings58[58]);
        buffer.appendLine(strings58[67]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine("");
        buffer.appendLine(strings58[51]);
        buffer.appendLine(strings58[64]);
        buffer.appendLine(strings58[72]);
        buffer.appendLine(strings58[60]);
        buffer.appendLine(strings58[54]);
        buffer.appendLine(strings58[55]);
        buffer.appendLine(strings58[43]);
        buffer.appendLine(strings58[66]);
        buffer.appendLine(strings58[68]);
        buffer.appendLine(strings58[53]);
        buffer.appendLine(strings58[57]);
        buffer.appendLine(strings58[61]);
        buffer.appendLine(strings58[39]);
        buffer.appendLine(strings58[70]);
        buffer.appendLine(strings58[46]);
        buffer.appendLine(strings58[61]);
        buffer.appendLine(strings58[42]);
        buffer.appendLine(strings58[50]);
        buffer.appendLine(strings58[38]);
        buffer.appendLine(strings58[61]);
        buffer.appendLine(strings58[47]);
        buffer.appendLine(strings58[40]);
        buffer.appendLine(strings58[49]);
        buffer.appendLine(strings58[56]);
        buffer.appendLine(strings58[52]);
        buffer.appendLine("");
    }

    /**
     * Four blocks, entries 2, 0, 3 and 4 in that order, each followed by entry 1 and a blank line.
     */
    private void appendFooter(StringAppender buffer) {
        buffer.appendLine(strings58[2]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine("");
        buffer.appendLine(strings58[0]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine("");
        buffer.appendLine(strings58[3]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine("");
        buffer.appendLine(strings58[4]);
        buffer.appendLine(strings58[1]);
        buffer.appendLine("");
    }

    @Override
    public String getSuffix() {
        // Four fixed lines come before the superclass suffix, while getPrefix places the
        // superclass prefix after its own text.
        final StringAppender buffer = new StringAppender(new StringBuffer());

        buffer.appendLine(strings58[19]);
        buffer.appendLine(strings58[21]);
        buffer.appendLine(strings58[18]);
        buffer.appendLine(strings58[20]);

        buffer.appendLine(super.getSuffix());

        return buffer.toString();
    }

    @SuppressWarnings("UnusedParameters")
    private void appendExtra(StringAppender buffer) {
    }

    /**
     * The superclass writes first, then the two named resources, then the XML file. The file's
     * root is the header element, and the settings, project and items children are attached in
     * that order, whatever order they are built in.
     */
    @Override
    public void write(File targetDir) throws Exception {
        super.write(targetDir);

        // These two names are also listed as items by createItemsElement, so the file refers to
        // resources written just before it.
        writeResource(targetDir, projectName);
        writeResource(targetDir, settingsName);

        prepareDirectory(targetDir);

        final Element headerElement = createHeaderElement();

        final Element projectElement = createProjectElement();

        final Element settingsElement = createSettingsElement();

        final Element itemsElement = createItemsElement();

        // A JDOM element can have only one parent, so each of the three trees is built fresh and
        // attached exactly once here.
        headerElement.addContent(settingsElement);
        headerElement.addContent(projectElement);
        headerElement.addContent(itemsElement);

        // fileName here is the static field; FileOutputStream creates the file in targetDir or
        // truncates an existing one.
        final File file = new File(targetDir, fileName);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            final Document document = new Document(headerElement);

            // Uses JDOM's XMLOutputter(indent, newlines, encoding) constructor: entry 16 is the
            // indent string, true turns on line breaks, and entry 17 names the encoding of the
            // byte stream.
            final XMLOutputter outputter = new XMLOutputter(strings58[16], true, strings58[17]);

            outputter.output(document, outputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }

    }

    @SuppressWarnings("UnusedParameters")
    private void prepareDirectory(File targetDir) throws Exception {

    }

    /**
     * Builds the root of the output document. Attribute 30 holds the base name and attribute 75
     * holds EMPTY_TEXT; attribute 74, in defaultNamespace, holds headerValue.
     */
    private Element createHeaderElement() {
        final Element element = new Element(strings58[73]);

        element.setAttribute(strings58[30], document().getBaseName());
        element.setAttribute(strings58[75], EMPTY_TEXT);

        // In JDOM, unqualified attributes stay outside any namespace whatever the element's
        // namespace is, so applying it after the plain attributes leaves them unchanged.
        applyRootNamespace(element);

        element.setAttribute(strings58[74], headerValue, defaultNamespace);

        return element;
    }

    /**
     * Builds an element that holds one configuration child; that child holds a title and a nested
     * project child with its own title.
     */
    private Element createProjectElement() {
        final String baseName = document().getBaseName();
        final String fullName = document().getTitle();
        // This local hides the static projectName field for the rest of the method. It takes the
        // document title and falls back to the base name when StringUtils2.isEmpty reports the
        // title empty: base name report with an empty title gives report, while a title of Annual
        // Report gives Annual Report.
        final String projectName = StringUtils2.isEmpty(fullName) ? baseName : fullName;

        final Element element = new Element(elementName);
        applyRootNamespace(element);

        // Attribute 22 here and attribute 30 on the configuration child share one value, base name
        // plus entry 32. The nested project uses base name plus entry 25 and base name plus entry
        // 23, and entry 23 is the suffix that createItemsElement also appends to the base name.
        element.setAttribute(strings58[22], baseName + strings58[32]);

        final Element configurationElement = new Element(strings58[27], rootNamespace);
        configurationElement.setAttribute(strings58[30], baseName + strings58[32]);

        final Element titleElement = new Element(strings58[24], rootNamespace);
        titleElement.setText(projectName);

        final Element projectElement = new Element(strings58[31], rootNamespace);

        projectElement.setAttribute(strings58[30], baseName + strings58[25]);
        projectElement.setAttribute(strings58[29], strings58[28]);
        projectElement.setAttribute(strings58[26], baseName + strings58[23]);

        // A second title element with the same text is needed because a JDOM element accepts only
        // one parent; adding titleElement here as well would throw IllegalAddException.
        final Element projectTitleElement = new Element(strings58[24], rootNamespace);
        projectTitleElement.setText(projectName);

        configurationElement.addContent(titleElement);

        projectElement.addContent(projectTitleElement);

        configurationElement.addContent(projectElement);

        element.addContent(configurationElement);

        return element;
    }

    /**
     * Returns a wrapper in rootNamespace holding a version child, a configuration child and a
     * settings root in settingsNamespace. That root gets six sections, general, options, locale,
     * property, range and summary, attached at the end in that order.
     */
    private Element createSettingsElement() {
        final Element element = new Element(strings58[95]);
        applyRootNamespace(element);

        final Element versionElement = new Element(strings58[93], rootNamespace);
        versionElement.setText(strings58[91]);

        final Element configurationElement = new Element(strings58[105], rootNamespace);
        configurationElement.setText(configurationText);

        element.addContent(versionElement);
        element.addContent(configurationElement);

        // Root of the settings tree. Like the header root, it carries attribute 74 in
        // defaultNamespace, but with settingsValue.
        final Element rootElement = new Element(strings58[88]);
        applySettingsNamespace(rootElement);
        rootElement.setAttribute(strings58[74], settingsValue, defaultNamespace);

        final Element generalElement = new Element(strings58[123], settingsNamespace);
        applySettingsNamespace(generalElement);

        // Each text leaf in this tree is an entry-111 element that carries attribute 124, set to
        // entry 114, in localeNamespace; nameElement below is the first one.
        final Element titleElement = new Element(strings58[24], settingsNamespace);

        final Element nameElement = new Element(strings58[111], settingsNamespace);
        final Element productElement = new Element(strings58[97], settingsNamespace);
        final Element productNameElement = new Element(strings58[108], settingsNamespace);
        final Element productTitleElement = new Element(strings58[92], settingsNamespace);
        final Element copyrightElement = new Element(strings58[104], settingsNamespace);
        final Element vendorElement = new Element(strings58[94], settingsNamespace);

        // The base name appears twice, under the title and under the product title, each time in
        // its own leaf element.
        final String baseName = document().getBaseName();
        nameElement.setText(baseName);
        nameElement.setAttribute(strings58[124], strings58[114], localeNamespace);

        titleElement.addContent(nameElement);

        generalElement.addContent(titleElement);

        final Application application = Application.getInstance();
        // The product name is the application name, a space, and the application property keyed by
        // entry 103. If that property is null, Java string concatenation inserts the text null.
        // The value feeds both the product name element and the vendor text.
        final String productName = application.getAppName() + " " + application.getProperty(strings58[103]);

        productNameElement.setText(productName);

        final Element productTitleText = new Element(strings58[111], settingsNamespace);
        productTitleText.setAttribute(strings58[124], strings58[114], localeNamespace);
        productTitleText.setText(baseName);

        productTitleElement.addContent(productTitleText);

        productElement.addContent(productNameElement);
        productElement.addContent(productTitleElement);

        generalElement.addContent(productElement);

        final Element copyrightName = new Element(strings58[111], settingsNamespace);
        copyrightName.setText(document().getCopyright());
        copyrightName.setAttribute(strings58[124], strings58[114], localeNamespace);

        copyrightElement.addContent(copyrightName);

        generalElement.addContent(copyrightElement);

        final Element vendorName = new Element(strings58[111], settingsNamespace);
        vendorName.setAttribute(strings58[124], strings58[114], localeNamespace);
        vendorName.setText(productName + strings58[109] + document().getCopyright());

        vendorElement.addContent(vendorName);

        generalElement.addContent(vendorElement);

        // Options section: a label leaf with no text, and a values element holding two entries,
        // 117 with text 102 and 119 with text 99.
        final Element optionsElement = new Element(strings58[96], settingsNamespace);
        applySettingsNamespace(optionsElement);

        final Element optionsLabelElement = new Element(strings58[75], settingsNamespace);
        final Element optionsLabelText = new Element(strings58[111], settingsNamespace);
        final Element optionsValuesElement = new Element(strings58[118], settingsNamespace);
        final Element firstOptionElement = new Element(strings58[117], settingsNamespace);
        final Element secondOptionElement = new Element(strings58[119], settingsNamespace);

        optionsLabelText.setText("");
        optionsLabelText.setAttribute(strings58[124], strings58[114], localeNamespace);

        optionsLabelElement.addContent(optionsLabelText);

        optionsElement.addContent(optionsLabelElement);

        final Element firstOptionText = new Element(strings58[111], settingsNamespace);
        firstOptionText.setText(strings58[102]);
        firstOptionText.setAttribute(strings58[124], strings58[114], localeNamespace);

        firstOptionElement.addContent(firstOptionText);

        optionsValuesElement.addContent(firstOptionElement);

        final Element secondOptionText = new Element(strings58[111], settingsNamespace);
        secondOptionText.setText(strings58[99]);
        secondOptionText.setAttribute(strings58[124], strings58[114], localeNamespace);

        secondOptionElement.addContent(secondOptionText);

        optionsValuesElement.addContent(secondOptionElement);

        optionsElement.addContent(optionsValuesElement);

        // Pairs key entry 110 with the locale from the document's locale settings, written through
        // Locale.toString. When no locale is set the value is left empty, so the element is
        // present in both cases.
        final Element localeElement = new Element(strings58[101], settingsNamespace);
        applySettingsNamespace(localeElement);

        final Element localeKeyElement = new Element(strings58[115], settingsNamespace);
        final Element localeValueElement = new Element(strings58[106], settingsNamespace);

        localeKeyElement.setText(strings58[110]);
        final Locale locale = document().getLocaleSettings().getLocale();
        localeValueElement.setText(locale == null ? "" : locale.toString());

        localeElement.addContent(localeKeyElement);
        localeElement.addContent(localeValueElement);

        // Property section: key entry 100 paired with a value element whose text is left empty.
        final Element propertyElement = new Element(strings58[90], settingsNamespace);
        applySettingsNamespace(propertyElement);

        final Element propertyKeyElement = new Element(strings58[113], settingsNamespace);
        final Element propertyValueElement = new Element(strings58[112], settingsNamespace);

        propertyKeyElement.setText(strings58[100]);
        propertyValueElement.setText("");

        propertyElement.addContent(propertyKeyElement);
        propertyElement.addContent(propertyValueElement);

        // The range section has a primary pair, 117 with text 102 and 119 with text 89, and a
        // secondary pair cloned from it.
        final Element rangeElement = new Element(strings58[120], settingsNamespace);
        applySettingsNamespace(rangeElement);

        final Element primaryRangeElement = new Element(strings58[116], settingsNamespace);
        final Element rangeFirstElement = new Element(strings58[117], settingsNamespace);
        final Element rangeSecondElement = new Element(strings58[119], settingsNamespace);
        final Element rangeFirstText = new Element(strings58[111], settingsNamespace);
        final Element rangeSecondText = new Element(strings58[111], settingsNamespace);
        rangeFirstText.setAttribute(strings58[124], strings58[114], localeNamespace);
        rangeSecondText.setAttribute(strings58[124], strings58[114], localeNamespace);

        rangeFirstText.setText(strings58[102]);
        rangeSecondText.setText(strings58[89]);

        rangeFirstElement.addContent(rangeFirstText);
        rangeSecondElement.addContent(rangeSecondText);

        primaryRangeElement.addContent(rangeFirstElement);
        primaryRangeElement.addContent(rangeSecondElement);

        rangeElement.addContent(primaryRangeElement);

        final Element secondaryRangeElement = new Element(strings58[122], settingsNamespace);
        // JDOM's clone gives a deep copy with no parent. That is required because the two range
        // entries already belong to primaryRangeElement. The copies are taken after the text
        // leaves were added, so they carry those leaves.
        final Element secondaryFirstElement = (Element) rangeFirstElement.clone();
        final Element secondarySecondElement = (Element) rangeSecondElement.clone();

        secondaryRangeElement.addContent(secondaryFirstElement);
        secondaryRangeElement.addContent(secondarySecondElement);

        rangeElement.addContent(secondaryRangeElement);

        final Element summaryElement = new Element(strings58[107], settingsNamespace);
        applySettingsNamespace(summaryElement);

        // The summary reuses the first range entry by clone but replaces the second with a new
        // entry-119 element whose text is entry 98.
        final Element summaryRangeElement = new Element(strings58[121], settingsNamespace);
        final Element summaryFirstElement = (Element) rangeFirstElement.clone();
        final Element summarySecondElement = new Element(strings58[119], settingsNamespace);
        final Element summarySecondText = new Element(strings58[111], settingsNamespace);
        summarySecondText.setAttribute(strings58[124], strings58[114], localeNamespace);
        summarySecondText.setText(strings58[98]);

        summarySecondElement.addContent(summarySecondText);

        summaryRangeElement.addContent(summaryFirstElement);
        summaryRangeElement.addContent(summarySecondElement);

        final Element summaryVendorElement = (Element) vendorElement.clone();
        final Element summaryCopyrightElement = (Element) copyrightElement.clone();

        summaryElement.addContent(summaryRangeElement);
        summaryElement.addContent(summaryVendorElement);
        summaryElement.addContent(summaryCopyrightElement);

        // This order fixes the order of the sections in the written file.
        rootElement.addContent(generalElement);
        rootElement.addContent(optionsElement);
        rootElement.addContent(localeElement);
        rootElement.addContent(propertyElement);
        rootElement.addContent(rangeElement);
        rootElement.addContent(summaryElement);

        element.addContent(rootElement);

        return element;
    }

    /**
     * Builds the item list: a content element that describes the data file, holding one item per
     * written resource and one per project template.
     */
    @SuppressWarnings("unchecked")
    private Element createItemsElement() {
        // Exporter.enabled is read once here and limits the template loop below: when it is true,
        // only the first template is listed.
        final boolean empty = Exporter.enabled;
        final Element element = new Element(strings58[131]);
        applyRootNamespace(element);

        final Element contentElement = new Element(strings58[130], rootNamespace);
        // Base name plus entry 23 is the same value that createProjectElement writes in attribute
        // 26 of its nested project element.
        contentElement.setAttribute(strings58[30], document().getBaseName() + strings58[23]);
        contentElement.setAttribute(strings58[129], strings58[126]);

        element.addContent(contentElement);

        // This local hides the static fileName and holds the name of the document's data file. It
        // goes in attribute 128, the same attribute that addItemElement sets on each item.
        final String fileName = document().getDataFile().getName();
        contentElement.setAttribute(strings58[128], fileName);
        contentElement.setAttribute(strings58[125], strings58[127], xsiNamespace);

        // Three fixed items come first: the document's file name and the two resources that write
        // produced. projectName here is the static field.
        addItemElement(document().getFileName(), contentElement);
        addItemElement(projectName, contentElement);
        addItemElement(settingsName, contentElement);

        final Project project = document().getTheme();
        final TemplateFiller filler = TemplateFiller.getInstance();

        // The unchecked cast requires getItems3 to return an ArrayList; any other list type makes
        // the cast throw ClassCastException.
        final ArrayList<Node> elements = (ArrayList<Node>) project.getItems3();
        // Each template name is filled through TemplateFiller against the current document. With
        // three templates and the flag false, the list holds 3 fixed + 3 = 6 items; with the flag
        // true it holds 3 + 1 = 4; with no templates, only the 3 fixed ones.
        for (Node template : elements) {
            final String name = template.getName();
            addItemElement(filler.fillTemplate(document(), name), contentElement);
            if (empty) {
                break;
            }
        }

        return element;
    }

    /**
     * Puts the element in the unprefixed rootNamespace and declares the default and xsi prefixes
     * on it, so those prefixes are in scope for its descendants.
     */
    private void applyRootNamespace(Element element) {
        element.setNamespace(rootNamespace);
        element.addNamespaceDeclaration(defaultNamespace);
        element.addNamespaceDeclaration(xsiNamespace);
    }

    /**
     * Does for the settings tree what applyRootNamespace does for the others, but declares only
     * defaultNamespace, not xsi.
     */
    private void applySettingsNamespace(Element element) {
        element.setNamespace(settingsNamespace);
        element.addNamespaceDeclaration(defaultNamespace);
    }

    /**
     * Appends one entry-132 element in rootNamespace, with the given text in attribute 128.
     * Repeated texts are not filtered, so passing the same name twice yields two elements.
     */
    private void addItemElement(String text, Element parentElement) {
        final Element typeElement = new Element(strings58[132], rootNamespace);
        typeElement.setAttribute(strings58[128], text);
        parentElement.addContent(typeElement);
    }

    /**
     * toCharArray returns a new array holding the key's characters. Only a one-character key is
     * altered, by XOR with 25. decode then XORs position 0 with 73, and 25 XOR 73 is 80, so the
     * net effect on that character is XOR with 80.
     */
    private static char[] stringToChars(final String key) {
        final char[] chars = key.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 25;
        }

        return chars;
    }

    /**
     * XORs each character in place with a mask chosen by its position modulo 5: 73, 5, 11, 24, 25,
     * repeating. Position 7 therefore uses 11 and position 9 uses 25. XOR is its own inverse, so
     * applying the same masks again restores the input.
     */
    private static String decode(final char[] c) {
        final int length = c.length;
        for (int i = 0; length > i; i++) {
            final char[] chars = c;
            final char c2 = chars[i];
            int maskValue;
            switch (i % 5) {
                case 0:
                    maskValue = 73;
                    break;

                case 1:
                    maskValue = 5;
                    break;

                case 2:
                    maskValue = 11;
                    break;

                case 3:
                    maskValue = 24;
                    break;

                default:
                    maskValue = 25;
                    break;
            }
            chars[i] = (char) (c2 ^ maskValue);
        }
        // The array passed in holds the transformed characters after the call. The returned String
        // is interned, so equal constants share one instance.
        return new String(c).intern();
    }
}
