/*
 * Exports a project as a package directory: it copies bundled resource files into a target
 * directory and writes one namespaced XML manifest built with JDOM, and it also builds plain-text
 * descriptions from fixed lines. Every string constant is stored encoded and decoded during class
 * initialization by passing it through toXorChars and then decodeXorChars, and most text and
 * element names are then picked by index from TEXT_LINES. exportTo drives the export: it calls the
 * superclass, extracts resources, builds a detail, a project and a files element, attaches them
 * under a root element and serializes the result. The only per-instance state is metricsEnabled,
 * which readItem and writeItem persist as an attribute; together with a number taken from the
 * owner's style, it decides whether the project element gets an extension block.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.project.Project;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.Icon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;
import org.jdom.output.Format;

/**
 * A FileNode that gets all project data through getOwner(), so every builder method below reads
 * the owner afresh at call time rather than caching values in fields.
 */
public final class ProjectManifestNode extends FileNode {

    /**
     * Returned by getTypeId, so it is the identifier this node type is known by.
     */
    public static final String NAME = decodeXorChars(toXorChars(""));

    /**
     * Looked up once through the resource manager singleton, using a decoded key, when the class
     * is initialized.
     */
    public static final String DESCRIPTION = QResourceManager.getInstance().
            getString(decodeXorChars(toXorChars("")));

    /**
     * Shared by every instance and returned unchanged from getIcon.
     */
    private static final Icon ICON = QResourceManager.getInstance().
            getImage(decodeXorChars(toXorChars("")));

    /**
     * Attribute name under which writeItem stores metricsEnabled and readItem reads it back, so
     * both sides must use this one constant.
     */
    private static final String ENABLED_ATTR = decodeXorChars(toXorChars(""));

    /**
     * Text placed in the description element of the detail block built by createDetailElement.
     */
    private static final String LICENSE_TEXT = decodeXorChars(toXorChars(""));

    /**
     * Extracted into the target directory by exportTo and also listed as a path entry in the files
     * element, so the manifest names a file that is actually written.
     */
    private static final String README_FILE = decodeXorChars(toXorChars(""));

    /**
     * Handled like README_FILE: extracted in exportTo and listed in the files element right after
     * it.
     */
    private static final String CHANGELOG_FILE = decodeXorChars(toXorChars(""));

    /**
     * Name of the manifest file that exportTo creates inside the target directory.
     */
    private static final String PROJECT_FILE_NAME = decodeXorChars(toXorChars(""));

    /**
     * Extracted by writeSupportFiles, like the two constants that follow.
     */
    private static final String DOC_FILE = decodeXorChars(toXorChars(""));

    private static final String HELP_FILE = decodeXorChars(toXorChars(""));

    private static final String STYLE_FILE = decodeXorChars(toXorChars(""));

    /**
     * Element name of the project element, which applyNamespaces then moves into MAIN_NS.
     */
    private static final String PROJECT_ELEMENT = decodeXorChars(toXorChars(""));

    private static final String EMPTY_TEXT = "";

    /**
     * Prefix and URI pair; it is declared on every element that passes through applyNamespaces or
     * applyDetailNamespace and carries the schema-location attributes.
     */
    private static final Namespace XSI_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")));

    /**
     * Declared by applyNamespaces and used for one attribute on the launcher element in
     * createFilesElement.
     */
    private static final Namespace XMLNS_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")));

    /**
     * Built from a single argument, so it has no prefix and acts as the default namespace of the
     * elements it is set on.
     */
    private static final Namespace MAIN_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")));

    /**
     * Carries the attribute that createDetailElement sets on each name element.
     */
    private static final Namespace XML_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")));

    /**
     * Used for the optional extension elements that createProjectElement adds only when metrics
     * are on.
     */
    private static final Namespace EXT_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")),
            decodeXorChars(toXorChars("")));

    /**
     * Schema-location value set on the root element in XSI_NS.
     */
    private static final String SCHEMA_URI = decodeXorChars(toXorChars(""));

    /**
     * Schema-location value set on the inner detail element in XSI_NS.
     */
    private static final String DETAIL_SCHEMA_URI = decodeXorChars(toXorChars(""));

    /**
     * Namespace of every element inside the inner detail block built by createDetailElement.
     */
    private static final Namespace DETAIL_NS = Namespace.getNamespace(
            decodeXorChars(toXorChars("")));

    private static final String BUILD_VERSION = decodeXorChars(toXorChars(""));

    private static final String AUTHOR_TAG = decodeXorChars(toXorChars(""));

    private static final String DATE_TAG = decodeXorChars(toXorChars(""));

    private static final String VERSION_TAG = decodeXorChars(toXorChars(""));

    private static final String LANGUAGE_TAG = decodeXorChars(toXorChars(""));

    private static final String PLATFORM_TAG = decodeXorChars(toXorChars(""));

    private static final String TITLE_TAG = decodeXorChars(toXorChars(""));

    /**
     * Fixed text and XML names addressed only by numeric index throughout this class, so
     * inserting, removing or reordering an entry shifts every later index and silently changes
     * both the descriptions and the XML output.
     */
    private static final String[] TEXT_LINES = {
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars(""))
    };

    /**
     * Off by default; readItem also falls back to false when the stored attribute gives nothing
     * else.
     */
    private boolean metricsEnabled = false;

    /**
     * Only hands the document to FileNode; all other state starts at its field defaults.
     */
    public ProjectManifestNode(Document2 document) {
        super(document);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String getTypeId() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Read by createProjectElement, so changing it affects the next exportTo call.
     */
    public boolean isMetricsEnabled() {
        return metricsEnabled;
    }

    public void setMetricsEnabled(final boolean metricsEnabled) {
        this.metricsEnabled = metricsEnabled;
    }

    @Override
    public void writeItem(final DocumentItem parentContext, final Element ctxElement) {
        super.writeItem(parentContext, ctxElement);
        // The superclass writes its own attributes first; the flag is then stored as the text of
        // Boolean.toString, which readItem parses back.
        ctxElement.setAttribute(ENABLED_ATTR, Boolean.toString(metricsEnabled));
    }

    @Override
    public void readItem(final DocumentItem parentContext, final Element ctxElement) throws Exception {
        super.readItem(parentContext, ctxElement);
        // The third argument, false, is the value passed for the case where the attribute yields
        // no boolean.
        metricsEnabled = XmlValueConverter.getAttributeBoolean(ctxElement, ENABLED_ATTR, false);
    }

    @Override
    public String describe() {
        // Builds the text from fixed lines in a set order: a header, a line embedding the resolved
        // locale, five sections and finally the superclass description.
        TextBuilder tb = new TextBuilder(new StringBuffer());
        tb.appendLine(TEXT_LINES[5]);
        tb.appendLine(TEXT_LINES[7]);
        tb.appendLine(TEXT_LINES[3]);
        tb.appendLine(TEXT_LINES[2]);
        tb.appendLine(TEXT_LINES[9]);
        tb.appendLine(TEXT_LINES[10]);
        tb.appendLine(TEXT_LINES[6]);
        tb.appendLine(TEXT_LINES[0]);
        tb.appendLine(TEXT_LINES[4] + LocaleManager.getInstance().getResolvedLocale().toString() + TEXT_LINES[1]);
        appendProjectSection(tb);
        appendBuildSection(tb);
        appendSourceSection(tb);
        appendLibrarySection(tb);
        appendLicenseSection(tb);
        // Uses append rather than appendLine, so the superclass description continues on the same
        // line as this text.
        tb.append(TEXT_LINES[8]);
        tb.appendLine(super.describe());
        return tb.toString();
    }

    private void appendProjectSection(final TextBuilder tb) {
        // Uses the owner's safe file name here, while createDetailElement uses getUniqueFileName
        // for its name elements.
        final String safeName = getOwner().getSafeFileName();
        tb.appendLine(TEXT_LINES[13]);
        tb.appendLine(TEXT_LINES[14] + safeName + TEXT_LINES[1]);
        tb.appendLine(TEXT_LINES[12]);
        tb.appendLine(TEXT_LINES[15]);
        // TEXT_LINES[11] closes this section, and the build, library and license blocks close the
        // same way, each followed by an empty line as a separator.
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);
    }

    private void appendBuildSection(final TextBuilder tb) {
        tb.appendLine(TEXT_LINES[75]);
        tb.appendLine(TEXT_LINES[78]);
        tb.appendLine(TEXT_LINES[74]);
        tb.appendLine(TEXT_LINES[76]);
        tb.appendLine(TEXT_LINES[77]);
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);
    }

    private void appendSourceSection(final TextBuilder tb) {
        // Three groups of fixed lines, each ending with TEXT_LINES[116] and an empty line, unlike
        // the other sections, which close with TEXT_LINES[11].
        tb.appendLine(TEXT_LINES[99]);
        tb.appendLine(TEXT_LINES[119]);
        tb.appendLine(TEXT_LINES[109]);
        tb.appendLine(TEXT_LINES[118]);
        tb.appendLine(TEXT_LINES[115]);
        tb.appendLine(TEXT_LINES[113]);
        tb.appendLine(TEXT_LINES[108]);
        tb.appendLine(TEXT_LINES[122]);
        tb.appendLine(TEXT_LINES[114]);
        tb.appendLine(TEXT_LINES[100]);
        tb.appendLine(TEXT_LINES[98]);
        tb.appendLine(TEXT_LINES[112]);
        tb.appendLine(TEXT_LINES[105]);
        tb.appendLine(TEXT_LINES[107]);
        tb.appendLine(TEXT_LINES[117]);
        tb.appendLine(TEXT_LINES[116]);
        tb.appendLine(EMPTY_TEXT);
        tb.appendLine(TEXT_LINES[110]);
        tb.appendLine(TEXT_LINES[106]);
        tb.appendLine(TEXT_LINES[111]);
        tb.appendLine(TEXT_LINES[103]);
        tb.appendLine(TEXT_LINES[116]);
        tb.appendLine(EMPTY_TEXT);
        tb.appendLine(TEXT_LINES[102]);
        tb.appendLine(TEXT_LINES[120]);
        tb.appendLine(TEXT_LINES[104]);
        tb.appendLine(TEXT_LINES[101]);
        tb.appendLine(TEXT_LINES[123]);
        tb.appendLine(TEXT_LINES[121]);
        tb.appendLine(TEXT_LINES[116]);
        tb.appendLine(EMPTY_TEXT);
    }

    private void appendLibrarySection(final TextBuilder tb) {
        tb.appendLine(TEXT_LINES[140]);
        tb.appendLine(TEXT_LINES[78]);
        tb.appendLine(TEXT_LINES[136]);
        tb.appendLine(TEXT_LINES[142]);
        tb.appendLine(TEXT_LINES[145]);
        tb.appendLine(TEXT_LINES[143]);
        tb.appendLine(TEXT_LINES[132]);
        tb.appendLine(TEXT_LINES[135]);
        tb.appendLine(TEXT_LINES[145]);
        tb.appendLine(TEXT_LINES[138]);
        tb.appendLine(TEXT_LINES[132]);
        tb.appendLine(TEXT_LINES[144]);
        tb.appendLine(TEXT_LINES[139]);
        tb.appendLine(TEXT_LINES[141]);
        tb.appendLine(TEXT_LINES[137]);
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);
    }

    private void appendLicenseSection(final TextBuilder tb) {
        tb.appendLine(TEXT_LINES[126]);
        tb.appendLine(TEXT_LINES[78]);
        tb.appendLine(TEXT_LINES[133]);
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);

        tb.appendLine(TEXT_LINES[131]);
        tb.appendLine(TEXT_LINES[78]);
        tb.appendLine(TEXT_LINES[124]);
        tb.appendLine(TEXT_LINES[128]);
        tb.appendLine(TEXT_LINES[132]);
        tb.appendLine(TEXT_LINES[125]);
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);

        tb.appendLine(TEXT_LINES[134]);
        tb.appendLine(TEXT_LINES[78]);
        tb.appendLine(TEXT_LINES[130]);
        tb.appendLine(TEXT_LINES[129]);
        tb.appendLine(TEXT_LINES[132]);
        tb.appendLine(TEXT_LINES[127]);
        tb.appendLine(TEXT_LINES[11]);
        tb.appendLine(EMPTY_TEXT);

    }

    @Override
    public String getDetails() {
        // Four fixed lines come before the superclass details, which are appended as the last
        // line.
        TextBuilder tb = new TextBuilder(new StringBuffer());
        tb.appendLine(TEXT_LINES[94]);
        tb.appendLine(TEXT_LINES[96]);
        tb.appendLine(TEXT_LINES[95]);
        tb.appendLine(TEXT_LINES[93]);
        tb.appendLine(super.getDetails());
        return tb.toString();
    }

    private void appendFooter(final TextBuilder tb) {
        tb.appendLine(EMPTY_TEXT);
        tb.appendLine(TEXT_LINES[92]);
        tb.appendLine(EMPTY_TEXT);
        tb.appendLine(TEXT_LINES[89]);
        tb.appendLine(TEXT_LINES[88]);
        tb.appendLine(TEXT_LINES[90]);
        tb.appendLine(TEXT_LINES[86]);
        tb.appendLine(TEXT_LINES[87]);
        tb.appendLine(TEXT_LINES[91]);
        tb.appendLine(TEXT_LINES[87]);
    }

    @Override
    public void exportTo(final File targetDir, final int mode) throws Exception {
        // The superclass export runs first, and the resource extraction follows it in the same
        // target directory.
        super.exportTo(targetDir, mode);
        extractResource(targetDir, README_FILE);
        extractResource(targetDir, CHANGELOG_FILE);
        writeSupportFiles(targetDir);
        // The three child elements are built before any of them is attached, and the root receives
        // them in the order detail, project, files, which is their order in the written document.
        Element rootEl = createRootElement();
        Element projectEl = createProjectElement();
        Element detailEl = createDetailElement();
        Element srcEl = createFilesElement();
        rootEl.addContent(detailEl);
        rootEl.addContent(projectEl);
        rootEl.addContent(srcEl);
        // An existing manifest file is overwritten, because FileOutputStream opens the file
        // without appending.
        File targetFile = new File(targetDir, PROJECT_FILE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(targetFile);
            Document doc = new Document(rootEl);
            // Raw format keeps the text exactly as given; the indent string and the output
            // encoding come from TEXT_LINES entries 73 and 72.
            XMLOutputter xmlOutput = new XMLOutputter(Format.getRawFormat().setIndent(TEXT_LINES[73]).setEncoding(TEXT_LINES[72]));
            xmlOutput.output(doc, out);
        } finally {
            // Closing in finally releases the file handle even when output throws; the exception
            // still propagates to the caller.
            if (out != null) {
                out.close();
            }
        }
    }

    private void writeSupportFiles(final File targetDir) throws Exception {
        // Extracts three more resources into the same directory; it is called after the README and
        // CHANGELOG extraction and before the XML is built.
        extractResource(targetDir, DOC_FILE);
        extractResource(targetDir, HELP_FILE);
        extractResource(targetDir, STYLE_FILE);
    }

    private Element createRootElement() {
        // The root element is created without a namespace; applyNamespaces then moves it into
        // MAIN_NS.
        Element root = new Element(TEXT_LINES[71]);
        root.setAttribute(TEXT_LINES[23], getOwner().getSafeFileName());
        // This attribute is always set to an empty value rather than being omitted.
        root.setAttribute(TEXT_LINES[33], EMPTY_TEXT);
        applyNamespaces(root);
        // Set after applyNamespaces, so XSI_NS is already declared on this element when the
        // prefixed schema-location attribute is added.
        root.setAttribute(TEXT_LINES[37], SCHEMA_URI, XSI_NS);
        return root;
    }

    private Element createProjectElement() {
        final String safeName = getOwner().getSafeFileName();
        final String projectTitle = getOwner().getTitle();
        // Falls back to the safe file name when StringUtils2.isEmpty reports the title empty, so
        // the name elements never depend on a title being set.
        final String displayTitle = StringUtils2.isEmpty(projectTitle) ? safeName : projectTitle;
        // This integer counts as present only when it is greater than zero, and it is scaled down
        // by 100 for the extension value below.
        final int contentLines = getOwner().getStyle().getOpacity();
        final boolean hasDocumentation = contentLines > 0;
        Element project = new Element(PROJECT_ELEMENT);
        applyNamespaces(project);
        // Several attributes are formed by joining the safe name with a suffix line, for example
        // safe name plus TEXT_LINES[17] here and on the build item.
        project.setAttribute(TEXT_LINES[31], safeName + TEXT_LINES[17]);
        Element buildItem = new Element(TEXT_LINES[30], MAIN_NS);
        buildItem.setAttribute(TEXT_LINES[23], safeName + TEXT_LINES[17]);
        Element nameAttrHolder = new Element(TEXT_LINES[29], MAIN_NS);
        nameAttrHolder.setText(displayTitle);
        Element docItem = new Element(TEXT_LINES[28], MAIN_NS);
        docItem.setAttribute(TEXT_LINES[23], safeName + TEXT_LINES[24]);
        docItem.setAttribute(TEXT_LINES[18], TEXT_LINES[27]);
        docItem.setAttribute(TEXT_LINES[21], safeName + TEXT_LINES[20]);
        // A second name element is needed because a JDOM element can have only one parent, so
        // nameAttrHolder cannot also be placed under docItem.
        Element docNameHolder = new Element(TEXT_LINES[29], MAIN_NS);
        docNameHolder.setText(displayTitle);
        buildItem.addContent(nameAttrHolder);
        docItem.addContent(docNameHolder);
        buildItem.addContent(docItem);
        project.addContent(buildItem);
        // Both conditions must hold: with metricsEnabled on but a value of zero or less, no
        // extension block is written at all.
        if (metricsEnabled && hasDocumentation) {
            Element sizesItem = new Element(TEXT_LINES[25], EXT_NS);
            Element sizeItem = new Element(TEXT_LINES[19], EXT_NS);
            Element complexity = new Element(TEXT_LINES[22], EXT_NS);
            complexity.setAttribute(TEXT_LINES[16], TEXT_LINES[27]);
            Element complexityValue = new Element(TEXT_LINES[26], EXT_NS);
            // The integer is divided as a double, so a value of 250 becomes 2.5 and a value of 7
            // becomes 0.07 before XmlValueConverter turns it into text.
            complexityValue.addContent(XmlValueConverter.doubleToString(contentLines / 100.0));
            sizesItem.addContent(sizeItem);
            sizeItem.addContent(complexity);
            complexity.addContent(complexityValue);
            // The extension block hangs under docItem, inside the build item, not directly under
            // the project element.
            docItem.addContent(sizesItem);
        }

        return project;
    }

    private Element createDetailElement() {
        // The outer element is moved into MAIN_NS, while everything under genElem lives in
        // DETAIL_NS.
        Element details = new Element(TEXT_LINES[42]);
        applyNamespaces(details);

        Element title = new Element(TEXT_LINES[64], MAIN_NS);
        title.setText(TEXT_LINES[65]);

        Element description = new Element(TEXT_LINES[57], MAIN_NS);
        description.setText(LICENSE_TEXT);

        details.addContent(title);
        details.addContent(description);

        // genElem is created without a namespace and moved into DETAIL_NS by applyDetailNamespace,
        // and it gets its own schema location.
        Element genElem = new Element(TEXT_LINES[39]);
        applyDetailNamespace(genElem);
        genElem.setAttribute(TEXT_LINES[37], DETAIL_SCHEMA_URI, XSI_NS);

        Element identElem = new Element(TEXT_LINES[32], DETAIL_NS);
        applyDetailNamespace(identElem);
        Element projElem = new Element(TEXT_LINES[29], DETAIL_NS);
        Element nameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        Element versionElem = new Element(TEXT_LINES[59], DETAIL_NS);
        Element langVElem = new Element(TEXT_LINES[63], DETAIL_NS);
        Element verNameElem = new Element(TEXT_LINES[53], DETAIL_NS);
        Element authorElem = new Element(TEXT_LINES[58], DETAIL_NS);
        Element dateElem = new Element(TEXT_LINES[61], DETAIL_NS);

        // The unique file name, not the safe one, is what this block uses for the project name.
        String safeName = getOwner().getUniqueFileName();
        nameElem.setText(safeName);
        nameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        projElem.addContent(nameElem);
        identElem.addContent(projElem);

        BaseApplication app = BaseApplication.getInstance();
        // The application's name and one of its properties joined by a single space; the same
        // string is reused in the builder name below.
        final String langV = app.getName() + " " + app.getProperty(TEXT_LINES[41]);
        langVElem.setText(langV);
        Element lNameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        lNameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        lNameElem.setText(safeName);
        verNameElem.addContent(lNameElem);
        versionElem.addContent(langVElem);
        versionElem.addContent(verNameElem);
        identElem.addContent(versionElem);

        Element authorNameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        String author = getOwner().getAuthor2();
        authorNameElem.setText(author);
        authorNameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        authorElem.addContent(authorNameElem);
        identElem.addContent(authorElem);

        Element builderNameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        builderNameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        // The builder line is the version string, TEXT_LINES[62] and the owner's author joined
        // together.
        builderNameElem.setText(langV + TEXT_LINES[62] + getOwner().getAuthor2());
        dateElem.addContent(builderNameElem);
        identElem.addContent(dateElem);

        Element descElem = new Element(TEXT_LINES[68], DETAIL_NS);
        applyDetailNamespace(descElem);
        Element subElem = new Element(TEXT_LINES[33], DETAIL_NS);
        Element subNameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        Element dshortElem = new Element(TEXT_LINES[66], DETAIL_NS);
        Element dlangElem = new Element(TEXT_LINES[46], DETAIL_NS);
        Element desVElem = new Element(TEXT_LINES[70], DETAIL_NS);
        // The subtitle name is written as empty text, so the element is present but carries no
        // value.
        subNameElem.setText(EMPTY_TEXT);
        subNameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        subElem.addContent(subNameElem);
        descElem.addContent(subElem);

        Element engNameElem = new Element(TEXT_LINES[48], DETAIL_NS);
        engNameElem.setText(TEXT_LINES[50]);
        engNameElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);

        dlangElem.addContent(engNameElem);
        dshortElem.addContent(dlangElem);

        Element shNElem = new Element(TEXT_LINES[48], DETAIL_NS);
        shNElem.setText(TEXT_LINES[38]);
        shNElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);

        desVElem.addContent(shNElem);
        dshortElem.addContent(desVElem);
        descElem.addContent(dshortElem);

        Element platElem = new Element(TEXT_LINES[56], DETAIL_NS);
        applyDetailNamespace(platElem);
        Element os = new Element(TEXT_LINES[47], DETAIL_NS);
        os.setText(TEXT_LINES[50]);
        platElem.addContent(os);
        Element mod = new Element(TEXT_LINES[47], DETAIL_NS);
        mod.setText(TEXT_LINES[45]);
        platElem.addContent(mod);
        Element loc = new Element(TEXT_LINES[43], DETAIL_NS);
        // A null locale from the drawings is written as empty text instead of failing on toString.
        Locale locale = getOwner().getDrawings().getLocale();
        loc.setText(locale == null ? EMPTY_TEXT : locale.toString());
        platElem.addContent(loc);

        Element licElem = new Element(TEXT_LINES[40], DETAIL_NS);
        applyDetailNamespace(licElem);
        Element licTypeElem = new Element(TEXT_LINES[49], DETAIL_NS);
        Element licTextElem = new Element(TEXT_LINES[67], DETAIL_NS);
        licTypeElem.setText(TEXT_LINES[36]);
        // The license text element is present but empty.
        licTextElem.setText(EMPTY_TEXT);
        licElem.addContent(licTypeElem);
        licElem.addContent(licTextElem);

        Element netElem = new Element(TEXT_LINES[34], DETAIL_NS);
        applyDetailNamespace(netElem);
        Element homeElem = new Element(TEXT_LINES[54], DETAIL_NS);
        Element siteValElem = new Element(TEXT_LINES[46], DETAIL_NS);
        Element siteNameElem = new Element(TEXT_LINES[70], DETAIL_NS);
        Element siteDescrElem = new Element(TEXT_LINES[48], DETAIL_NS);
        Element siteLinkElem = new Element(TEXT_LINES[48], DETAIL_NS);
        siteDescrElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        siteLinkElem.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        siteDescrElem.setText(TEXT_LINES[50]);
        siteLinkElem.setText(TEXT_LINES[35]);
        siteValElem.addContent(siteDescrElem);
        siteNameElem.addContent(siteLinkElem);
        homeElem.addContent(siteValElem);
        homeElem.addContent(siteNameElem);
        netElem.addContent(homeElem);

        Element commElem = new Element(TEXT_LINES[60], DETAIL_NS);
        // Clones are taken because siteValElem and siteNameElem are already attached to homeElem,
        // and JDOM allows an element only one parent.
        Element siteValElem1 = (Element) siteValElem.clone();
        Element siteNameElem1 = (Element) siteNameElem.clone();
        commElem.addContent(siteValElem1);
        commElem.addContent(siteNameElem1);
        netElem.addContent(commElem);

        Element infoElem = new Element(TEXT_LINES[52], DETAIL_NS);
        applyDetailNamespace(infoElem);
        Element helpElem = new Element(TEXT_LINES[51], DETAIL_NS);
        Element siteValElem2 = (Element) siteValElem.clone();
        // The help entry reuses the value element by cloning it but builds its own name element
        // with different link text.
        Element siteNameElem2 = new Element(TEXT_LINES[70], DETAIL_NS);
        Element siteLinkElem2 = new Element(TEXT_LINES[48], DETAIL_NS);
        siteLinkElem2.setAttribute(TEXT_LINES[55], TEXT_LINES[69], XML_NS);
        siteLinkElem2.setText(TEXT_LINES[44]);
        siteNameElem2.addContent(siteLinkElem2);

        helpElem.addContent(siteValElem2);
        helpElem.addContent(siteNameElem2);

        // dateElem and authorElem already belong to identElem, so the info block gets deep copies
        // of them; changing the originals after this point does not alter the copies.
        Element updateElem = (Element) dateElem.clone();
        Element infoAuthorElem = (Element) authorElem.clone();

        infoElem.addContent(helpElem);
        infoElem.addContent(updateElem);
        infoElem.addContent(infoAuthorElem);

        // The order of these calls fixes the order of the six blocks inside the detail element.
        genElem.addContent(identElem);
        genElem.addContent(descElem);
        genElem.addContent(platElem);
        genElem.addContent(licElem);
        genElem.addContent(netElem);
        genElem.addContent(infoElem);

        details.addContent(genElem);

        return details;
    }

    private Element createFilesElement() {
        // The static flag is read once before the loop, so a change during the loop has no effect
        // on this call.
        int yield = LoggerFactory.stopFlag;
        Element srcEl = new Element(TEXT_LINES[80]);
        applyNamespaces(srcEl);
        Element lunchJrElem = new Element(TEXT_LINES[82], MAIN_NS);
        lunchJrElem.setAttribute(TEXT_LINES[23], getOwner().getSafeFileName() + TEXT_LINES[20]);
        lunchJrElem.setAttribute(TEXT_LINES[85], TEXT_LINES[83]);
        srcEl.addContent(lunchJrElem);
        String icoFile = getOwner().getMediaFile().getName();
        // The media file's own name, without its directory, goes into this attribute.
        lunchJrElem.setAttribute(TEXT_LINES[84], icoFile);
        lunchJrElem.setAttribute(TEXT_LINES[79], TEXT_LINES[81], XMLNS_NS);

        // Entries are added in a fixed order: the data file, README_FILE, CHANGELOG_FILE, then one
        // entry per project item.
        addPathElement(getOwner().getDataFileName(), lunchJrElem);
        addPathElement(README_FILE, lunchJrElem);
        addPathElement(CHANGELOG_FILE, lunchJrElem);

        // one path element per project item, with its template filled in
        Project project = getOwner().getProject();
        TemplateFiller filler = TemplateFiller.getInstance();
        for (DocumentItem file : (ArrayList<DocumentItem>) project.getItems()) {
            String path = file.getName();
            // Each item name goes through the shared TemplateFiller with the owner before it
            // becomes a path entry, so the entry holds the filled result rather than the raw name.
            addPathElement(filler.fillTemplate(getOwner(), path), lunchJrElem);
            if (yield != 0) {
                break;
            }
        }

        return srcEl;
    }

    /**
     * Sets MAIN_NS on the element and declares XSI_NS, XMLNS_NS and EXT_NS there, so prefixed
     * attributes and children can use them without further declarations.
     */
    private void applyNamespaces(final Element elem) {
        elem.setNamespace(MAIN_NS);
        elem.addNamespaceDeclaration(XSI_NS);
        elem.addNamespaceDeclaration(XMLNS_NS);
        elem.addNamespaceDeclaration(EXT_NS);
    }

    private void applyDetailNamespace(final Element elem) {
        // Only XSI_NS is declared besides DETAIL_NS, which is enough for the schema-location
        // attribute set on genElem.
        elem.setNamespace(DETAIL_NS);
        elem.addNamespaceDeclaration(XSI_NS);
    }

    private void addPathElement(final String path, final Element parent) {
        // Each path becomes its own element in MAIN_NS holding the path as an attribute, appended
        // after the parent's existing content, so call order is document order.
        Element file = new Element(TEXT_LINES[97], MAIN_NS);
        file.setAttribute(TEXT_LINES[84], path);
        parent.addContent(file);
    }

    // first step of decoding an encoded string constant
    private static char[] toXorChars(final String str) {
        // toCharArray returns a new array, so decodeXorChars can change it in place without
        // touching the original string.
        char[] chars = str.toCharArray();
        int length = chars.length;
        // Only a one-character string is altered here, by XOR with 0x53; any other length is
        // passed through unchanged.
        if (length == 1) {
            chars[0] = (char) (((int) chars[0]) ^ 0x53);
        }
        return chars;
    }

    // XORs each char with a five-value repeating key and interns the result
    private static String decodeXorChars(final char[] chars) {
        // The key depends on the position modulo 5: positions 0 to 3 use 0x60, 0x6C, 0x0B and
        // 0x7D, and position 4 keeps the default 0x53; for example, index 7 gives 7 % 5 = 2 and
        // uses 0x0B.
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor = 0x53;
            switch (i % 5) {
                case 0:
                    xor = 0x60;
                    break;
                case 1:
                    xor = 0x6C;
                    break;
                case 2:
                    xor = 0x0B;
                    break;
                case 3:
                    xor = 0x7D;
                    break;
            }
            // A one-character input is XORed twice, once by toXorChars with 0x53 and then here
            // with 0x60.
            chars[i] = (char) ((int) ch ^ xor);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }

}
