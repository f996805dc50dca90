/*
 * Models one exportable project item that carries an enabled flag, stores that flag as an XML
 * attribute, builds tooltip and subtitle text, and writes an XML descriptor into an output
 * directory. Every tag, attribute name and fixed text comes from the strings19 table or from
 * static fields. The static initializer fills all of these once, and it also fetches the
 * description and icon from QResourceManager and builds five JDOM namespaces. loadFile drives the
 * export: the superclass and extractResource place files first, then root, summary, body and item
 * elements are built from getProject() and written out with XMLOutputter. The enabled flag is the
 * only per-instance state, and it affects both the tooltip and the written attribute.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.cache2.PageSet;

import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuffer;
import com.lorrodor.shasta.util.XmlValueConverter;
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
 * The export item type with an enabled flag. All instances share the static strings, namespaces,
 * icon and description, so only enabled2 differs between two objects of this class.
 */
public class ProjectDocument extends ResourceItem {
    
    /* base type */
    public static String name;
    /**
     * Resolved through QResourceManager.getString during class initialization, before the icon is
     * loaded, and returned unchanged by getDescription.
     */
    private static String description;
    /**
     * Loaded through QResourceManager.getImage in the static initializer, right after the
     * description and before any namespace is built.
     */
    private static Icon icon;
    
    /* item attributes */
    public static String enabledAttribute;
    
    /* export package strings */
    private static String author;
    /**
     * Serves twice: extractResource copies it into the output directory, and buildItemElement
     * records it as a property, so both refer to the same name.
     */
    public static String licenseFile;
    /**
     * Handled like licenseFile: it is extracted in loadFile and also listed as a property of the
     * extension element.
     */
    private static String manifestFile;
    /**
     * Name of the XML file that loadFile creates inside the output directory. An existing file
     * with that name is overwritten.
     */
    private static String fileName;
    /**
     * Tag name of the summary element. Unlike most other tags it is held in its own field rather
     * than taken from strings19.
     */
    private static String summaryElementName;
    
    /* xml namespaces */
    private static final String empty = "";
    /**
     * Built with a prefix and a URI. JDOM only accepts prefixed namespaces on attributes, which is
     * why the schema attributes on the root and options elements use this one.
     */
    private static Namespace schemaNamespace;
    /**
     * Prefixed namespace declared on every element that goes through applyNamespaces. It also
     * qualifies one attribute of the extension element in buildItemElement.
     */
    private static Namespace extraNamespace;
    /**
     * Built from a single string, so JDOM gives it no prefix. applyNamespaces makes it the default
     * namespace of root, summary and item elements and their children.
     */
    private static Namespace projectNamespace;
    /**
     * Prefixed namespace that qualifies the repeated strings19[107] attribute on every
     * strings19[111] element in the body options.
     */
    private static Namespace attributeNamespace;
    /**
     * Value of the schema-namespaced strings19[17] attribute on the root element.
     */
    private static String schemaAttribute;
    /**
     * Value of the same schema-namespaced strings19[17] attribute, set on the options element in
     * buildBodyElement instead of the root.
     */
    private static String schemaLocation;
    /**
     * Default namespace without a prefix, the last one the initializer builds. It holds every
     * element inside the body's options block.
     */
    private static Namespace optionNamespace;
    
    /* xml tags */
    private static String titleTag;
    private static String descriptorTag;
    private static String pluginTag;
    private static String versionTag;
    private static String nameTag;
    
    /**
     * Per-instance flag. It starts false, readItem and setEnabled change it, and writeItem and the
     * tooltip read it.
     */
    private boolean enabled2;
    
    /**
     * Passes the project to ResourceItem, whose getProject() the build methods later query, and
     * starts with the flag cleared so that an item never read from XML counts as disabled.
     */
    public ProjectDocument(final Document2 project) {

        super(project);
        
        this.enabled2 = false;
    }

    @Override
    public Icon getIcon() {
        return ProjectDocument.icon;
    }

    @Override
    public String getTypeName() {
        return ProjectDocument.name;
    }

    @Override
    public String getDescription() {
        return ProjectDocument.description;
    }
    
    /**
     * Returns the instance flag. writeItem goes through this getter while appendOptions reads the
     * field directly.
     */
    public boolean getEnabled() {
        return this.enabled2;
    }
    
    /**
     * Only stores the value. The changed state shows up in the next getTooltip call or writeItem
     * call, not in any element already built.
     */
    public void setEnabled(boolean e) {
        
        this.enabled2 = e;
        
    }

    /**
     * Lets the superclass write its own attributes first, then adds the flag as text produced by
     * Boolean.toString ("true" or "false") under the enabledAttribute name.
     */
    @Override
    public void writeItem(final com.lorrodor.shasta.document.DocumentItem node,
                           final Element element) {
        
        super.writeItem(node, element);
        
        element.setAttribute(ProjectDocument.enabledAttribute,
                      Boolean.toString(this.getEnabled()));
    }

    /**
     * Reverse of writeItem: the superclass reads its part, then the flag is taken from the
     * enabledAttribute attribute. The third argument is false, matching the constructor's initial
     * value. Any exception from the superclass propagates before the flag is touched.
     */
    @Override
    public void readItem(final com.lorrodor.shasta.document.DocumentItem node,
                          final Element element) throws Exception {
        
        super.readItem(node, element);
        
        this.enabled2 = XmlValueConverter.getAttributeBoolean(
                                             element,
                                             ProjectDocument.enabledAttribute,
                                             false);
    }

    /**
     * Builds the tooltip in a fixed order: an opening block, the four sections, then one more
     * piece followed by the superclass tooltip. Reordering the calls changes the text layout.
     */
    @Override
    public String getTooltip() {
        final TextBuffer buffer = new TextBuffer(new StringBuffer());
        
        // The opening lines are taken from strings19 in a fixed, non-sequential index order. The
        // order of these calls is the order of the output lines.
        buffer.appendLine(strings19[123]);
        buffer.appendLine(strings19[126]);
        buffer.appendLine(strings19[128]);
        buffer.appendLine(strings19[124]);
        buffer.appendLine(strings19[132]);
        buffer.appendLine(strings19[125]);
        buffer.appendLine(strings19[122]);
        buffer.appendLine(strings19[131]);
        // The only dynamic text in the opening block is the locale currently resolved by
        // LocaleManager, written between two fixed pieces, so the tooltip follows the application
        // locale at the time of the call.
        buffer.appendLine(strings19[130] + LocaleManager.getInstance().getResolvedLocale().toString() + strings19[127]);
        
        appendHeader(buffer);
        appendOptions(buffer);
        appendDetails(buffer);
        appendFooter(buffer);
        
        // append, not appendLine, so this piece runs straight into the superclass tooltip that
        // follows.
        buffer.append(strings19[129]);
        buffer.appendLine(super.getTooltip());
        
        return buffer.toString();
    }
    
    /**
     * Header section. strings19[0] closes it, and strings19[3] is shared with appendDetails, so
     * changing either table entry changes both sections.
     */
    private void appendHeader(final TextBuffer buffer) {
        
        buffer.appendLine(strings19[1]);
        buffer.appendLine(strings19[3]);
        buffer.appendLine(strings19[2]);
        buffer.appendLine(strings19[5]);
        buffer.appendLine(strings19[4]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
    }
    
    /**
     * Options section. One line is put together from several append calls, and only its middle
     * piece depends on the enabled flag.
     */
    private void appendOptions(final TextBuffer buffer) {
        
        buffer.appendLine(strings19[31]);
        buffer.appendLine(strings19[32]);
        // strings19[29] opens the composite line. Because append is used here, strings19[36] when
        // enabled, then strings19[39], then strings19[27] join it into one run of text.
        buffer.append(strings19[29]);
        
        // Reads the field directly. A disabled item leaves out strings19[36] and gets the rest of
        // the line unchanged.
        if (this.enabled2) {
            buffer.append(strings19[36]);
        }
        
        buffer.append(strings19[39]);
        buffer.appendLine(strings19[27]);
        buffer.appendLine(strings19[33]);
        buffer.appendLine(strings19[28]);
        buffer.appendLine(strings19[35]);
        buffer.appendLine(strings19[38]);
        buffer.appendLine(strings19[34]);
        buffer.appendLine(strings19[37]);
        // strings19[30] also closes appendDetails, so the two sections end with the same text.
        buffer.appendLine(strings19[30]);
        buffer.appendLine(ProjectDocument.empty);
    }
    
    /**
     * Details section, written in a fixed index order. Several entries repeat: [3] and [0] come
     * from the header set, [58] and [69] appear twice each, and [51] appears three times.
     */
    private void appendDetails(final TextBuffer buffer) {
        
        buffer.appendLine(strings19[60]);
        buffer.appendLine(strings19[3]);
        buffer.appendLine(strings19[72]);
        buffer.appendLine(strings19[65]);
        buffer.appendLine(strings19[69]);
        buffer.appendLine(strings19[48]);
        buffer.appendLine(strings19[58]);
        buffer.appendLine(strings19[62]);
        buffer.appendLine(strings19[69]);
        buffer.appendLine(strings19[45]);
        buffer.appendLine(strings19[58]);
        buffer.appendLine(strings19[44]);
        buffer.appendLine(strings19[43]);
        buffer.appendLine(strings19[67]);
        buffer.appendLine(strings19[76]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
        // A second block starts after the blank line, still inside the same details section, and
        // is closed by strings19[30] like the options section.
        buffer.appendLine(strings19[52]);
        buffer.appendLine(strings19[56]);
        buffer.appendLine(strings19[71]);
        buffer.appendLine(strings19[70]);
        buffer.appendLine(strings19[46]);
        buffer.appendLine(strings19[53]);
        buffer.appendLine(strings19[59]);
        buffer.appendLine(strings19[49]);
        buffer.appendLine(strings19[64]);
        buffer.appendLine(strings19[63]);
        buffer.appendLine(strings19[47]);
        buffer.appendLine(strings19[51]);
        buffer.appendLine(strings19[57]);
        buffer.appendLine(strings19[55]);
        buffer.appendLine(strings19[74]);
        buffer.appendLine(strings19[51]);
        buffer.appendLine(strings19[73]);
        buffer.appendLine(strings19[54]);
        buffer.appendLine(strings19[61]);
        buffer.appendLine(strings19[51]);
        buffer.appendLine(strings19[66]);
        buffer.appendLine(strings19[68]);
        buffer.appendLine(strings19[50]);
        buffer.appendLine(strings19[75]);
        buffer.appendLine(strings19[30]);
        buffer.appendLine(ProjectDocument.empty);
    }
    
    /**
     * Footer made of four blocks. Each one is a single line followed by the shared strings19[0]
     * closer and a blank line.
     */
    private void appendFooter(final TextBuffer buffer) {
        
        buffer.appendLine(strings19[82]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
        buffer.appendLine(strings19[81]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
        buffer.appendLine(strings19[84]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
        buffer.appendLine(strings19[83]);
        buffer.appendLine(strings19[0]);
        buffer.appendLine(ProjectDocument.empty);
    }
    
    private void appendNotes(final TextBuffer buffer) {
        
    }

    /**
     * Four fixed lines in a non-sequential index order, followed by the superclass subtitle on its
     * own line.
     */
    @Override
    public String getSubtitle() {
        final TextBuffer buffer = new TextBuffer(new StringBuffer());
        
        buffer.appendLine(strings19[79]);
        buffer.appendLine(strings19[77]);
        buffer.appendLine(strings19[80]);
        buffer.appendLine(strings19[78]);
        buffer.appendLine(super.getSubtitle());
        
        return buffer.toString();
    }

    /**
     * Export entry point. The superclass first, then the two extracted resources, then the XML
     * document. Any exception from a step stops the steps after it, so no descriptor is written if
     * extraction fails.
     */
    @Override
    public void loadFile(final File outputDir) throws Exception {
        
        super.loadFile(outputDir);
        
        // Both resource names are extracted and also listed as properties by buildItemElement, so
        // the descriptor names files that this method has just placed.
        extractResource(outputDir, ProjectDocument.licenseFile);
        extractResource(outputDir, ProjectDocument.manifestFile);
        
        saveExtras(outputDir);
        
        /* create the root element */
        final Element rootElement = buildRootElement();
        /* create the summary element */
        final Element summaryElement = buildSummaryElement();
        /* create the body element */
        final Element bodyElement = buildBodyElement();
        /* create the items element */
        final Element itemElement = buildItemElement();
        
        // Children are attached in the order body, summary, item, which is not the order in which
        // they are built. The order of these calls decides the element order in the written file.
        rootElement.addContent(bodyElement);
        rootElement.addContent(summaryElement);
        rootElement.addContent(itemElement);
        
        // The file lives directly in outputDir under the static fileName, so each export replaces
        // the previous descriptor.
        final File exportFile = new File(outputDir,
                                         ProjectDocument.fileName);
        
        // Declared outside the try so that the finally block can close it. It stays null if the
        // FileOutputStream constructor throws, and then there is nothing to close.
        FileOutputStream out = null;
        
        try {
        
            out = new FileOutputStream(exportFile);
        
            // The root must not already have a parent, because JDOM rejects such an element as a
            // document root. The root is built fresh on every call, so this holds.
            final Document doc = new Document(rootElement);
        
            // Raw format with an indent string and an encoding taken from strings19[42] and
            // strings19[41]. The encoding set here is the one the outputter declares and uses when
            // writing bytes.
            final XMLOutputter xmlOutputter = new XMLOutputter(Format.getRawFormat().setIndent(strings19[42]).setEncoding(strings19[41]));
            
            xmlOutputter.output(doc, out);
            
        } finally {
            
            // Closes the stream whether output succeeded or threw. An exception from output still
            // propagates after the close.
            if (out != null) {
                
                out.close();
            }
        }
    }
    
    private void saveExtras(final File outputDir) throws Exception {
        
        
    }
    
    /**
     * Root element in the project default namespace, with the schema and extra namespaces
     * declared. Its schema attribute can only be set after the schema namespace has a prefix,
     * which schemaNamespace has.
     */
    private Element buildRootElement() {
        
        final Element rootElement = new Element(strings19[18]);
        // The project's unique file name identifies the root. The same value reappears, with
        // suffixes, in the summary and item elements.
        rootElement.setAttribute(strings19[15], this.getProject().getUniqueFileName());
        // strings19[19] is an attribute name here, but buildBodyElement also uses it as an element
        // name, so changing that entry affects both.
        rootElement.setAttribute(strings19[19], empty);
        applyNamespaces(rootElement);
        // Prefixed attribute in schemaNamespace. A namespace without a prefix would make JDOM
        // throw at this call.
        rootElement.setAttribute(strings19[17],
                                 ProjectDocument.schemaAttribute,
                                 ProjectDocument.schemaNamespace);
        
        return rootElement;
    }
    
    /**
     * Builds summary > title > (value, desc > value). The display name falls back to the unique
     * file name when the project name is empty.
     */
    private Element buildSummaryElement() {
        
        final String cachedName = this.getProject().getUniqueFileName();
        String name = this.getProject().getName2();
        
        // For example, if getName2() returns an empty name and the unique file name is "alpha",
        // both value elements receive "alpha".
        if (StringUtils2.isEmpty(name)) {
            
            name = cachedName;
        }
        
        final Element summaryElement = new Element(ProjectDocument.summaryElementName);
        applyNamespaces(summaryElement);
        
        // Each attribute value below is the unique file name plus a fixed suffix: [16] here and on
        // the title, [8] and [7] on the desc element. [7] is the same suffix the extension element
        // uses in buildItemElement.
        summaryElement.setAttribute(strings19[11], cachedName + strings19[16]);
        
        final Element titleElement =
            new Element(strings19[12], ProjectDocument.projectNamespace);
        
        titleElement.setAttribute(strings19[15],
                                   cachedName + strings19[16]);
        
        final Element valueElement1 =
            new Element(strings19[6], ProjectDocument.projectNamespace);
        
        valueElement1.setText(name);
        
        final Element descElement1 =
            new Element(strings19[14], ProjectDocument.projectNamespace);
        
        descElement1.setAttribute(strings19[15],
                                   cachedName + strings19[8]);
        
        descElement1.setAttribute(strings19[13], strings19[9]);
        descElement1.setAttribute(strings19[10],
                                   cachedName + strings19[7]);
        
        // A second, separate value element is needed because a JDOM element can have only one
        // parent. valueElement1 already belongs to the title element.
        final Element valueElement2 =
            new Element(strings19[6], ProjectDocument.projectNamespace);
        
        valueElement2.setText(name);
        
        titleElement.addContent(valueElement1);
        descElement1.addContent(valueElement2);
        // desc goes into the title after value1, so the title holds value first and desc second.
        titleElement.addContent(descElement1);
        
        summaryElement.addContent(titleElement);
        
        return summaryElement;
    }
    
    /**
     * Builds body > title, author, options. The options element holds six groups: general,
     * packages, locale, performance, product and extension. Elements repeated between groups are
     * copied with clone(), because a JDOM element can belong to only one parent.
     */
    private Element buildBodyElement() {
        
        final Element bodyElement = new Element(strings19[89]);
        applyNamespaces(bodyElement);
        
        final Element titleElement = new Element(strings19[102], ProjectDocument.projectNamespace);
        titleElement.setText(strings19[94]);
        
        final Element authorElement = new Element(strings19[92], ProjectDocument.projectNamespace);
        authorElement.setText(ProjectDocument.author);
        
        bodyElement.addContent(titleElement);
        bodyElement.addContent(authorElement);
        
        // Created without a namespace. applyDefaultNamespace then moves it into optionNamespace
        // and declares schemaNamespace, which the schema-location attribute below requires.
        final Element optionsElement = new Element(strings19[85]);
        applyDefaultNamespace(optionsElement);
        optionsElement.setAttribute(strings19[17],
                                    ProjectDocument.schemaLocation,
                                    ProjectDocument.schemaNamespace);
        
        final Element generalOptionsElement =
            new Element(strings19[117], ProjectDocument.optionNamespace);
        // The element was already created in optionNamespace. This call adds the schemaNamespace
        // declaration, and setting the namespace again changes nothing.
        applyDefaultNamespace(generalOptionsElement);
        
        final Element generalItemElement =
            new Element(strings19[6], ProjectDocument.optionNamespace);
        
        final Element headerElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        final Element rowAElement =
            new Element(strings19[101], ProjectDocument.optionNamespace);
        
        final Element cellAAElement =
            new Element(strings19[116], ProjectDocument.optionNamespace);
        
        final Element cellABElement =
            new Element(strings19[104], ProjectDocument.optionNamespace);
        
        final Element rowBElement =
            new Element(strings19[106], ProjectDocument.optionNamespace);
        
        final Element rowCElement =
            new Element(strings19[97], ProjectDocument.optionNamespace);
        
        // The same unique file name as the root and summary, used here as header text and as the
        // text of row A's second cell.
        final String cachedName = this.getProject().getUniqueFileName();
        
        headerElement.setText(cachedName);
        
        // Every strings19[111] element in this method receives the same strings19[107] attribute
        // with value strings19[95], qualified by the prefixed attributeNamespace.
        headerElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        generalItemElement.addContent(headerElement);
        
        generalOptionsElement.addContent(generalItemElement);
        
        final Application application = Application.getInstance();
        // Joins the application name and the application property named by strings19[115] with one
        // space. For example, name "App" and property "2" give "App 2". This text fills cell AA
        // and starts row C.
        final String appName = application.getAppName() + " " +
                               application.getProperty(strings19[115]);
        
        cellAAElement.setText(appName);
        
        final Element cellABItemElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        cellABItemElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        cellABItemElement.setText(cachedName);
        cellABElement.addContent(cellABItemElement);
        
        rowAElement.addContent(cellAAElement);
        rowAElement.addContent(cellABElement);
        
        generalOptionsElement.addContent(rowAElement);
        
        final Element cellBItemElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        // Row B carries the project description, and row C repeats it after appName and the
        // strings19[119] separator. Both rows are copied again into the extension group.
        cellBItemElement.setText(this.getProject().getDescription());
        
        cellBItemElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        rowBElement.addContent(cellBItemElement);
        
        generalOptionsElement.addContent(rowBElement);
        
        final Element cellCItemElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        cellCItemElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        cellCItemElement.setText(appName + strings19[119] +
                                 this.getProject().getDescription());
        
        rowCElement.addContent(cellCItemElement);
        
        generalOptionsElement.addContent(rowCElement);
        
        final Element packagesOptionsElement =
        new Element(strings19[86], ProjectDocument.optionNamespace);
        applyDefaultNamespace(packagesOptionsElement);
        
        final Element packagesEntryElement =
            new Element(strings19[19], ProjectDocument.optionNamespace);
        
        final Element packagesHeaderElement =
        new Element(strings19[111], ProjectDocument.optionNamespace);
        
        final Element packagesRowsElement =
            new Element(strings19[91], ProjectDocument.optionNamespace);
        
        final Element packagesRowAElement =
            new Element(strings19[99], ProjectDocument.optionNamespace);
        
        final Element packagesRowBElement =
            new Element(strings19[93], ProjectDocument.optionNamespace);
        
        // The package header has empty text but still carries the shared attribute.
        packagesHeaderElement.setText(ProjectDocument.empty);
        
        packagesHeaderElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        
        packagesEntryElement.addContent(packagesHeaderElement);
        
        packagesOptionsElement.addContent(packagesEntryElement);
        
        final Element packagesCellAElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        // strings19[120] is also the text of the product group's first item, so the two groups
        // share this value.
        packagesCellAElement.setText(strings19[120]);
        
        packagesCellAElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        packagesRowAElement.addContent(packagesCellAElement);
        
        packagesRowsElement.addContent(packagesRowAElement);
        
        final Element packagesCellBElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        packagesCellBElement.setText(strings19[105]);
        
        packagesCellBElement.setAttribute(strings19[107],
                        strings19[95],
                        ProjectDocument.attributeNamespace);
        
        packagesRowBElement.addContent(packagesCellBElement);
        
        packagesRowsElement.addContent(packagesRowBElement);
        
        packagesOptionsElement.addContent(packagesRowsElement);
        
        final Element localeOptionsElement =
            new Element(strings19[100], ProjectDocument.optionNamespace);
        applyDefaultNamespace(localeOptionsElement);
        
        final Element optionANameElement =
            new Element(strings19[112], ProjectDocument.optionNamespace);
        
        final Element optionAValueElement =
            new Element(strings19[113], ProjectDocument.optionNamespace);
        
        optionANameElement.setText(strings19[121]);
        
        // The locale comes from the project's drawings. A null locale is written as empty text, so
        // the value element is present in either case.
        final Locale locale = this.getProject().getDrawings().getLocale();
        
        if (locale == null) {
            
            optionAValueElement.setText(ProjectDocument.empty);
        
        } else {
            
            // Locale.toString gives forms such as "en_US", so the written value follows the
            // language_COUNTRY pattern of that method.
            optionAValueElement.setText(locale.toString());
        
        }
        
        localeOptionsElement.addContent(optionANameElement);
        localeOptionsElement.addContent(optionAValueElement);
        
        final Element performanceOptionsElement =
            new Element(strings19[108], ProjectDocument.optionNamespace);
        applyDefaultNamespace(performanceOptionsElement);
        
        final Element optionBNameElement =
            new Element(strings19[98], ProjectDocument.optionNamespace);
        
        final Element optionBValueElement =
            new Element(strings19[118], ProjectDocument.optionNamespace);
        
        optionBNameElement.setText(strings19[88]);
        // The performance option is always written with an empty value. Only its name comes from
        // strings19[88].
        optionBValueElement.setText(ProjectDocument.empty);
        
        performanceOptionsElement.addContent(optionBNameElement);
        performanceOptionsElement.addContent(optionBValueElement);
        
        final Element productOptionsElement =
            new Element(strings19[109], ProjectDocument.optionNamespace);
        applyDefaultNamespace(productOptionsElement);
        
        final Element productEntryElement =
            new Element(strings19[87], ProjectDocument.optionNamespace);
        
        final Element productCellAElement =
            new Element(strings19[99], ProjectDocument.optionNamespace);
        
        final Element productCellBElement =
            new Element(strings19[93], ProjectDocument.optionNamespace);
        
        final Element productItemAElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        final Element productItemBElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        productItemAElement.setAttribute(strings19[107], strings19[95],
                                         ProjectDocument.attributeNamespace);
        
        productItemBElement.setAttribute(strings19[107], strings19[95],
                                         ProjectDocument.attributeNamespace);
        
        productItemAElement.setText(strings19[120]);
        productItemBElement.setText(strings19[96]);
        
        productCellAElement.addContent(productItemAElement);
        productCellBElement.addContent(productItemBElement);
        
        productEntryElement.addContent(productCellAElement);
        productEntryElement.addContent(productCellBElement);
        
        productOptionsElement.addContent(productEntryElement);
        
        // The product group lists the same two cells twice, first inside the entry and then inside
        // the rows element. The second pair must be clones, because productCellAElement and
        // productCellBElement already belong to productEntryElement.
        final Element productRowsElement =
            new Element(strings19[90], ProjectDocument.optionNamespace);
        
        // JDOM clone() copies the element deeply and returns it with no parent. The copy therefore
        // includes the item child and its attribute, and it can be added elsewhere.
        final Element productRowAElement =
            (Element) productCellAElement.clone();
        
        final Element productRowBElement =
            (Element) productCellBElement.clone();
        
        productRowsElement.addContent(productRowAElement);
        productRowsElement.addContent(productRowBElement);
        
        productOptionsElement.addContent(productRowsElement);
        
        final Element extensionOptionsElement =
            new Element(strings19[114], ProjectDocument.optionNamespace);
        applyDefaultNamespace(extensionOptionsElement);
        
        final Element rowsElement =
            new Element(strings19[110], ProjectDocument.optionNamespace);
        // A third copy of product cell A. Only the second cell of this row is new, and its item
        // text is strings19[103].
        final Element rowsCellAElement =
            (Element) productCellAElement.clone();
        
        final Element rowsCellBElement =
            new Element(strings19[93], ProjectDocument.optionNamespace);
        
        final Element rowsItemElement =
            new Element(strings19[111], ProjectDocument.optionNamespace);
        
        rowsItemElement.setAttribute(strings19[107],
                                     strings19[95],
                                     ProjectDocument.attributeNamespace);
        
        rowsItemElement.setText(strings19[103]);
        
        rowsCellBElement.addContent(rowsItemElement);
        
        rowsElement.addContent(rowsCellAElement);
        rowsElement.addContent(rowsCellBElement);
        
        // These copies are taken after rows B and C were filled and attached to the general group.
        // They repeat the description text, and the originals stay where they are.
        final Element updateRowsElement = (Element) rowCElement.clone();
        final Element commentRowsElement = (Element) rowBElement.clone();
        
        extensionOptionsElement.addContent(rowsElement);
        extensionOptionsElement.addContent(updateRowsElement);
        extensionOptionsElement.addContent(commentRowsElement);
        
        // The groups are attached at the end, in this order. This order, not the order of
        // building, decides their sequence in the output.
        optionsElement.addContent(generalOptionsElement);
        optionsElement.addContent(packagesOptionsElement);
        optionsElement.addContent(localeOptionsElement);
        optionsElement.addContent(performanceOptionsElement);
        optionsElement.addContent(productOptionsElement);
        optionsElement.addContent(extensionOptionsElement);
        
        bodyElement.addContent(optionsElement);
        
        return bodyElement;
    }
    
    /**
     * Builds item > extension with attributes and one property child per file: the data file, the
     * license, the manifest, and then one per project item, unless Setting.debugFlag cuts the list
     * short.
     */
    private Element buildItemElement() {
        // The flag is read once, so a change while the loop runs has no effect on this call.
        final boolean e = Setting.debugFlag;
        
        final Element itemElement = new Element(strings19[24]);
        applyNamespaces(itemElement);
        
        final Element extensionElement =
            new Element(strings19[20], ProjectDocument.projectNamespace);
        
        // Same pattern as the summary's desc element: the unique file name plus the strings19[7]
        // suffix.
        extensionElement.setAttribute(strings19[15],
                                      this.getProject().getUniqueFileName() +
                                      strings19[7]);
        
        extensionElement.setAttribute(strings19[21],
                                      strings19[26]);
        
        // Attached before its remaining attributes and children are added. JDOM elements stay
        // live, so the later additions still appear in the output.
        itemElement.addContent(extensionElement);
        
        final String thumbName = getProject().getMediaFile().getName();
        // strings19[25] is also the attribute name addProperty uses, so the extension element and
        // each property carry a value under the same name.
        extensionElement.setAttribute(strings19[25], thumbName);
        
        // The only attribute in extraNamespace. It needs that namespace's prefix, which the
        // two-argument getNamespace gave it.
        extensionElement.setAttribute(strings19[22],
                                      strings19[23],
                                      ProjectDocument.extraNamespace);
        
        // These three properties always come first and in this order. The per-item properties
        // follow them.
        addProperty(this.getProject().getDataFileName(), extensionElement);
        addProperty(ProjectDocument.licenseFile, extensionElement);
        addProperty(ProjectDocument.manifestFile, extensionElement);
        
        /* add a property element for each page of the set */
        
        final com.lorrodor.shasta.project.Project fontSet = this.getProject().getProject();
        final TemplateFiller resourceLoader = TemplateFiller.getInstance();
        
        // Each entry of the project's getItems() list is cast to DocumentItem. Its name goes
        // through TemplateFiller.fillTemplate together with the owning project, and the result
        // becomes one property, so items are listed in list order.
        for (final com.lorrodor.shasta.document.DocumentItem document : (ArrayList<com.lorrodor.shasta.document.DocumentItem>) fontSet.getItems()) {
            
            final String resourceName = document.getName();
            
            final String relativePath = resourceLoader.fillTemplate(
                                                    getProject(), resourceName);
            addProperty(relativePath, extensionElement);
            // When the flag is set, the loop stops after the first item has been added. An empty
            // list adds nothing in either case.
            if (e) break;
        }
        
        return itemElement;
    }
    
    /**
     * Puts the element into the unprefixed project namespace and declares the two prefixed
     * namespaces on it. Descendants created in projectNamespace then need no declaration of their
     * own.
     */
    private void applyNamespaces(final Element element) {
        
        /* the project namespace of this element is the default */
        element.setNamespace(ProjectDocument.projectNamespace);
        
        element.addNamespaceDeclaration(ProjectDocument.schemaNamespace);
        element.addNamespaceDeclaration(ProjectDocument.extraNamespace);
    }
    
    /**
     * Same idea for the options block: the unprefixed option namespace becomes the default, and
     * schemaNamespace is declared for the schema attribute and for any descendant that uses it.
     */
    private void applyDefaultNamespace(final Element element) {
        
        /* set the nested options namespace */
        element.setNamespace(ProjectDocument.optionNamespace);
        
        element.addNamespaceDeclaration(ProjectDocument.schemaNamespace);
    }
    
    /**
     * Adds one strings19[40] child in projectNamespace to the given parent, holding the value as
     * its strings19[25] attribute. Children keep the order of the calls.
     */
    private void addProperty(final String value,
                             final Element parentElement) {
        
        final Element propertyElement =
            new Element(strings19[40], ProjectDocument.projectNamespace);
        
        propertyElement.setAttribute(strings19[25], value);
        
        parentElement.addContent(propertyElement);
    }
    
    /**
     * Converts the text to a char array. For one-character input only, that character is first
     * XORed with 28, so xorDecode later applies 88 XOR 28 = 68 to it overall. Longer inputs are
     * passed through unchanged.
     */
    private static char[] stringToChars(final String in) {
        
        final char[] chars = in.toCharArray();
        
        if (chars.length == 1) chars[0] ^= 28;
        
        return chars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result. Strings with the same content therefore share one instance.
     */
    private static String xorDecode(final char[] chars) {
        
        final int l = chars.length;
        
        for (int i = 0; i < l; i ++) {
                
            // Modifies the array that stringToChars returned. This is a fresh array for each call,
            // so the input String is never changed.
            chars [i] ^= xorKey(i);
        }
        
        return new String(chars).intern();
    }

    /**
     * Key schedule for xorDecode. Position i uses i % 5, so positions 0 and 5 use 88, 1 and 6 use
     * 104, and position 4 uses the default of 28.
     */
    private static char xorKey(final int i) {

        switch (i % 5) {

            case 0:
                
                return (char) 88;

            case 1:
                
                return (char) 104;

            case 2:
                
                return (char) 123;
                
            case 3:
                
                return (char) 27;

            default:

                return (char) 28;
        }
    }
    
    /**
     * Fixed text table that every build and append method indexes, from 0 up to 132. It is
     * assigned only after all 133 entries are stored, so no method sees a partly filled table.
     */
    private static String[] strings19;
    static {
        // The table holds 133 entries, which covers index 132, the highest one getTooltip reads.
        // target always refers to this same array.
        final String[] array = new String[133];
        String[] target = array;
        int index = 0;
        String encoded = "";
        // The state machine starts at 132. Steps 132 to 145 fill named static fields, step -1
        // stores entry 0, and steps 0 to 131 store entries 1 to 132, after which the resource and
        // namespace lookups run.
        int step = 132;
    // The label lets the innermost namespace loop leave all the nested loops at once, which is the
    // only way this initializer ends.
    decoding:
        while (true) {
            // Each pass first decodes the current literal. The switch then stores that result for
            // the current step and sets up the literal and step for the next pass.
            final String decoded = xorDecode(stringToChars(encoded));
            switch (step) {
                // Cases 0 to 130 share one pattern. Case k stores entry k+1 and moves on to step
                // k+1, so for example case 0 writes array[1] and sets index to 2 for case 1.
                case 0: {
                    target[index] = decoded;
                    target = array;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    target[index] = decoded;
                    target = array;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    target[index] = decoded;
                    target = array;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    target[index] = decoded;
                    target = array;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    target[index] = decoded;
                    target = array;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    target[index] = decoded;
                    target = array;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                }
                case 6: {
                    target[index] = decoded;
                    target = array;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                }
                case 7: {
                    target[index] = decoded;
                    target = array;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                }
                case 8: {
                    target[index] = decoded;
                    target = array;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                }
                case 9: {
                    target[index] = decoded;
                    target = array;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                }
                case 10: {
                    target[index] = decoded;
                    target = array;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                }
                case 11: {
                    target[index] = decoded;
                    target = array;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                }
                case 12: {
                    target[index] = decoded;
                    target = array;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                }
                case 13: {
                    target[index] = decoded;
                    target = array;
                    index = 15;
                    encoded = "";
                    step = 14;
                    continue;
                }
                case 14: {
                    target[index] = decoded;
                    target = array;
                    index = 16;
                    encoded = "";
                    step = 15;
                    continue;
                }
                case 15: {
                    target[index] = decoded;
                    target = array;
                    index = 17;
                    encoded = "";
                    step = 16;
                    continue;
                }
                case 16: {
                    target[index] = decoded;
                    target = array;
                    index = 18;
                    encoded = "";
                    step = 17;
                    continue;
                }
                case 17: {
                    target[index] = decoded;
                    target = array;
                    index = 19;
                    encoded = "";
                    step = 18;
                    continue;
                }
                case 18: {
                    target[index] = decoded;
                    target = array;
                    index = 20;
                    encoded = "";
                    step = 19;
                    continue;
                }
                case 19: {
                    target[index] = decoded;
                    target = array;
                    index = 21;
                    encoded = "";
                    step = 20;
                    continue;
                }
                case 20: {
                    target[index] = decoded;
                    target = array;
                    index = 22;
                    encoded = "";
                    step = 21;
                    continue;
                }
                case 21: {
                    target[index] = decoded;
                    target = array;
                    index = 23;
                    encoded = "";
                    step = 22;
                    continue;
                }
                case 22: {
                    target[index] = decoded;
                    target = array;
                    index = 24;
                    encoded = "";
                    step = 23;
                    continue;
                }
                case 23: {
                    target[index] = decoded;
                    target = array;
                    index = 25;
                    encoded = "";
                    step = 24;
                    continue;
                }
                case 24: {
                    target[index] = decoded;
                    target = array;
                    index = 26;
                    encoded = "";
                    step = 25;
                    continue;
                }
                case 25: {
                    target[index] = decoded;
                    target = array;
                    index = 27;
                    encoded = "";
                    step = 26;
                    continue;
                }
                case 26: {
                    target[index] = decoded;
                    target = array;
                    index = 28;
                    encoded = "";
                    step = 27;
                    continue;
                }
                case 27: {
                    target[index] = decoded;
                    target = array;
                    index = 29;
                    encoded = "";
                    step = 28;
                    continue;
                }
                case 28: {
                    target[index] = decoded;
                    target = array;
                    index = 30;
                    encoded = "";
                    step = 29;
                    continue;
                }
                case 29: {
                    target[index] = decoded;
                    target = array;
                    index = 31;
                    encoded = "";
                    step = 30;
                    continue;
                }
                case 30: {
                    target[index] = decoded;
                    target = array;
                    index = 32;
                    encoded = "";
                    step = 31;
                    continue;
                }
                case 31: {
                    target[index] = decoded;
                    target = array;
                    index = 33;
                    encoded = "";
                    step = 32;
                    continue;
                }
                case 32: {
                    target[index] = decoded;
                    target = array;
                    index = 34;
                    encoded = "";
                    step = 33;
                    continue;
                }
                case 33: {
                    target[index] = decoded;
                    target = array;
                    index = 35;
                    encoded = "";
                    step = 34;
                    continue;
                }
                case 34: {
                    target[index] = decoded;
                    target = array;
                    index = 36;
                    encoded = "";
                    step = 35;
                    continue;
                }
                case 35: {
                    target[index] = decoded;
                    target = array;
                    index = 37;
                    encoded = "";
                    step = 36;
                    continue;
                }
                case 36: {
                    target[index] = decoded;
                    target = array;
                    index = 38;
                    encoded = "";
                    step = 37;
                    continue;
                }
                case 37: {
                    target[index] = decoded;
                    target = array;
                    index = 39;
                    encoded = "";
                    step = 38;
                    continue;
                }
                case 38: {
                    target[index] = decoded;
                    target = array;
                    index = 40;
                    encoded = "";
                    step = 39;
                    continue;
                }
                case 39: {
                    target[index] = decoded;
                    target = array;
                    index = 41;
                    encoded = "";
                    step = 40;
                    continue;
                }
                case 40: {
                    target[index] = decoded;
                    target = array;
                    index = 42;
                    encoded = "";
                    step = 41;
                    continue;
                }
                case 41: {
                    target[index] = decoded;
                    target = array;
                    index = 43;
                    encoded = "";
                    step = 42;
                    continue;
                }
                case 42: {
                    target[index] = decoded;
                    target = array;
                    index = 44;
                    encoded = "";
                    step = 43;
                    continue;
                }
                case 43: {
                    target[index] = decoded;
                    target = array;
                    index = 45;
                    encoded = "";
                    step = 44;
                    continue;
                }
                case 44: {
                    target[index] = decoded;
                    target = array;
                    index = 46;
                    encoded = "";
                    step = 45;
                    continue;
                }
                case 45: {
                    target[index] = decoded;
                    target = array;
                    index = 47;
                    encoded = "";
                    step = 46;
                    continue;
                }
                case 46: {
                    target[index] = decoded;
                    target = array;
                    index = 48;
                    encoded = "";
                    step = 47;
                    continue;
                }
                case 47: {
                    target[index] = decoded;
                    target = array;
                    index = 49;
                    encoded = "";
                    step = 48;
                    continue;
                }
                case 48: {
                    target[index] = decoded;
                    target = array;
                    index = 50;
                    encoded = "";
                    step = 49;
                    continue;
                }
                case 49: {
                    target[index] = decoded;
                    target = array;
                    index = 51;
                    encoded = "";
                    step = 50;
                    continue;
                }
                case 50: {
                    target[index] = decoded;
                    target = array;
                    index = 52;
                    encoded = "";
                    step = 51;
                    continue;
                }
                case 51: {
                    target[index] = decoded;
                    target = array;
                    index = 53;
                    encoded = "";
                    step = 52;
                    continue;
                }
                case 52: {
                    target[index] = decoded;
                    target = array;
                    index = 54;
                    encoded = "";
                    step = 53;
                    continue;
                }
                case 53: {
                    target[index] = decoded;
                    target = array;
                    index = 55;
                    encoded = "";
                    step = 54;
                    continue;
                }
                case 54: {
                    target[index] = decoded;
                    target = array;
                    index = 56;
                    encoded = "";
                    step = 55;
                    continue;
                }
                case 55: {
                    target[index] = decoded;
                    target = array;
                    index = 57;
                    encoded = "";
                    step = 56;
                    continue;
                }
                case 56: {
                    target[index] = decoded;
                    target = array;
                    index = 58;
                    encoded = "";
                    step = 57;
                    continue;
                }
                case 57: {
                    target[index] = decoded;
                    target = array;
                    index = 59;
                    encoded = "";
                    step = 58;
                    continue;
                }
                case 58: {
                    target[index] = decoded;
                    target = array;
                    index = 60;
                    encoded = "";
                    step = 59;
                    continue;
                }
                case 59: {
                    target[index] = decoded;
                    target = array;
                    index = 61;
                    encoded = "";
                    step = 60;
                    continue;
                }
                case 60: {
                    target[index] = decoded;
                    target = array;
                    index = 62;
                    encoded = "";
                    step = 61;
                    continue;
                }
                case 61: {
                    target[index] = decoded;
                    target = array;
                    index = 63;
                    encoded = "";
                    step = 62;
                    continue;
                }
                case 62: {
                    target[index] = decoded;
                    target = array;
                    index = 64;
                    encoded = "";
                    step = 63;
                    continue;
                }
                case 63: {
                    target[index] = decoded;
                    target = array;
                    index = 65;
                    encoded = "";
                    step = 64;
                    continue;
                }
                case 64: {
                    target[index] = decoded;
                    target = array;
                    index = 66;
                    encoded = "";
                    step = 65;
                    continue;
                }
                case 65: {
                    target[index] = decoded;
                    target = array;
                    index = 67;
                    encoded = "";
                    step = 66;
                    continue;
                }
                case 66: {
                    target[index] = decoded;
                    target = array;
                    index = 68;
                    encoded = "";
                    step = 67;
                    continue;
                }
                case 67: {
                    target[index] = decoded;
                    target = array;
                    index = 69;
                    encoded = "";
                    step = 68;
                    continue;
                }
                case 68: {
                    target[index] = decoded;
                    target = array;
                    index = 70;
                    encoded = "";
                    step = 69;
                    continue;
                }
                case 69: {
                    target[index] = decoded;
                    target = array;
                    index = 71;
                    encoded = "";
                    step = 70;
                    continue;
                }
                case 70: {
                    target[index] = decoded;
                    target = array;
                    index = 72;
                    encoded = "";
                    step = 71;
                    continue;
                }
                case 71: {
                    target[index] = decoded;
                    target = array;
                    index = 73;
                    encoded = "";
                    step = 72;
                    continue;
                }
                case 72: {
                    target[index] = decoded;
                    target = array;
                    index = 74;
                    encoded = "";
                    step = 73;
                    continue;
                }
                case 73: {
                    target[index] = decoded;
                    target = array;
                    index = 75;
                    encoded = "";
                    step = 74;
                    continue;
                }
                case 74: {
                    target[index] = decoded;
                    target = array;
                    index = 76;
                    encoded = "";
                    step = 75;
                    continue;
                }
                case 75: {
                    target[index] = decoded;
                    target = array;
                    index = 77;
                    encoded = "";
                    step = 76;
                    continue;
                }
                case 76: {
                    target[index] = decoded;
                    target = array;
                    index = 78;
                    encoded = "";
                    step = 77;
                    continue;
                }
                case 77: {
                    target[index] = decoded;
                    target = array;
                    index = 79;
                    encoded = "";
                    step = 78;
                    continue;
                }
                case 78: {
                    target[index] = decoded;
                    target = array;
                    index = 80;
                    encoded = "";
                    step = 79;
                    continue;
                }
                case 79: {
                    target[index] = decoded;
                    target = array;
                    index = 81;
                    encoded = "";
                    step = 80;
                    continue;
                }
                case 80: {
                    target[index] = decoded;
                    target = array;
                    index = 82;
                    encoded = "";
                    step = 81;
                    continue;
                }
                case 81: {
                    target[index] = decoded;
                    target = array;
                    index = 83;
                    encoded = "";
                    step = 82;
                    continue;
                }
                case 82: {
                    target[index] = decoded;
                    target = array;
                    index = 84;
                    encoded = "";
                    step = 83;
                    continue;
                }
                case 83: {
                    target[index] = decoded;
                    target = array;
                    index = 85;
                    encoded = "";
                    step = 84;
                    continue;
                }
                case 84: {
                    target[index] = decoded;
                    target = array;
                    index = 86;
                    encoded = "";
                    step = 85;
                    continue;
                }
                case 85: {
                    target[index] = decoded;
                    target = array;
                    index = 87;
                    encoded = "";
                    step = 86;
                    continue;
                }
                case 86: {
                    target[index] = decoded;
                    target = array;
                    index = 88;
                    encoded = "";
                    step = 87;
                    continue;
                }
                case 87: {
                    target[index] = decoded;
                    target = array;
                    index = 89;
                    encoded = "";
                    step = 88;
                    continue;
                }
                case 88: {
                    target[index] = decoded;
                    target = array;
                    index = 90;
                    encoded = "";
                    step = 89;
                    continue;
                }
                case 89: {
                    target[index] = decoded;
                    target = array;
                    index = 91;
                    encoded = "";
                    step = 90;
                    continue;
                }
                case 90: {
                    target[index] = decoded;
                    target = array;
                    index = 92;
                    encoded = "";
                    step = 91;
                    continue;
                }
                case 91: {
                    target[index] = decoded;
                    target = array;
                    index = 93;
                    encoded = "";
                    step = 92;
                    continue;
                }
                case 92: {
                    target[index] = decoded;
                    target = array;
                    index = 94;
                    encoded = "";
                    step = 93;
                    continue;
                }
                case 93: {
                    target[index] = decoded;
                    target = array;
                    index = 95;
                    encoded = "";
                    step = 94;
                    continue;
                }
                case 94: {
                    target[index] = decoded;
                    target = array;
                    index = 96;
                    encoded = "";
                    step = 95;
                    continue;
                }
                case 95: {
                    target[index] = decoded;
                    target = array;
                    index = 97;
                    encoded = "";
                    step = 96;
                    continue;
                }
                case 96: {
                    target[index] = decoded;
                    target = array;
                    index = 98;
                    encoded = "";
                    step = 97;
                    continue;
                }
                case 97: {
                    target[index] = decoded;
                    target = array;
                    index = 99;
                    encoded = "";
                    step = 98;
                    continue;
                }
                case 98: {
                    target[index] = decoded;
                    target = array;
                    index = 100;
                    encoded = "";
                    step = 99;
                    continue;
                }
                case 99: {
                    target[index] = decoded;
                    target = array;
                    index = 101;
                    encoded = "";
                    step = 100;
                    continue;
                }
                case 100: {
                    target[index] = decoded;
                    target = array;
                    index = 102;
                    encoded = "";
                    step = 101;
                    continue;
                }
                case 101: {
                    target[index] = decoded;
                    target = array;
                    index = 103;
                    encoded = "";
                    step = 102;
                    continue;
                }
                case 102: {
                    target[index] = decoded;
                    target = array;
                    index = 104;
                    encoded = "";
                    step = 103;
                    continue;
                }
                case 103: {
                    target[index] = decoded;
                    target = array;
                    index = 105;
                    encoded = "";
                    step = 104;
                    continue;
                }
                case 104: {
                    target[index] = decoded;
                    target = array;
                    index = 106;
                    encoded = "";
                    step = 105;
                    continue;
                }
                case 105: {
                    target[index] = decoded;
                    target = array;
                    index = 107;
                    encoded = "";
                    step = 106;
                    continue;
                }
                case 106: {
                    target[index] = decoded;
                    target = array;
                    index = 108;
                    encoded = "";
                    step = 107;
                    continue;
                }
                case 107: {
                    target[index] = decoded;
                    target = array;
                    index = 109;
                    encoded = "";
                    step = 108;
                    continue;
                }
                case 108: {
                    target[index] = decoded;
                    target = array;
                    index = 110;
                    encoded = "";
                    step = 109;
                    continue;
                }
                case 109: {
                    target[index] = decoded;
                    target = array;
                    index = 111;
                    encoded = "";
                    step = 110;
                    continue;
                }
                case 110: {
                    target[index] = decoded;
                    target = array;
                    index = 112;
                    encoded = "";
                    step = 111;
                    continue;
                }
                case 111: {
                    target[index] = decoded;
                    target = array;
                    index = 113;
                    encoded = "";
                    step = 112;
                    continue;
                }
                case 112: {
                    target[index] = decoded;
                    target = array;
                    index = 114;
                    encoded = "";
                    step = 113;
                    continue;
                }
                case 113: {
                    target[index] = decoded;
                    target = array;
                    index = 115;
                    encoded = "";
                    step = 114;
                    continue;
                }
                case 114: {
                    target[index] = decoded;
                    target = array;
                    index = 116;
                    encoded = "";
                    step = 115;
                    continue;
                }
                case 115: {
                    target[index] = decoded;
                    target = array;
                    index = 117;
                    encoded = "";
                    step = 116;
                    continue;
                }
                case 116: {
                    target[index] = decoded;
                    target = array;
                    index = 118;
                    encoded = "";
                    step = 117;
                    continue;
                }
                case 117: {
                    target[index] = decoded;
                    target = array;
                    index = 119;
                    encoded = "";
                    step = 118;
                    continue;
                }
                case 118: {
                    target[index] = decoded;
                    target = array;
                    index = 120;
                    encoded = "";
                    step = 119;
                    continue;
                }
                case 119: {
                    target[index] = decoded;
                    target = array;
                    index = 121;
                    encoded = "";
                    step = 120;
                    continue;
                }
                case 120: {
                    target[index] = decoded;
                    target = array;
                    index = 122;
                    encoded = "";
                    step = 121;
                    continue;
                }
                case 121: {
                    target[index] = decoded;
                    target = array;
                    index = 123;
                    encoded = "";
                    step = 122;
                    continue;
                }
                case 122: {
                    target[index] = decoded;
                    target = array;
                    index = 124;
                    encoded = "";
                    step = 123;
                    continue;
                }
                case 123: {
                    target[index] = decoded;
                    target = array;
                    index = 125;
                    encoded = "";
                    step = 124;
                    continue;
                }
                case 124: {
                    target[index] = decoded;
                    target = array;
                    index = 126;
                    encoded = "";
                    step = 125;
                    continue;
                }
                case 125: {
                    target[index] = decoded;
                    target = array;
                    index = 127;
                    encoded = "";
                    step = 126;
                    continue;
                }
                case 126: {
                    target[index] = decoded;
                    target = array;
                    index = 128;
                    encoded = "";
                    step = 127;
                    continue;
                }
                case 127: {
                    target[index] = decoded;
                    target = array;
                    index = 129;
                    encoded = "";
                    step = 128;
                    continue;
                }
                case 128: {
                    target[index] = decoded;
                    target = array;
                    index = 130;
                    encoded = "";
                    step = 129;
                    continue;
                }
                case 129: {
                    target[index] = decoded;
                    target = array;
                    index = 131;
                    encoded = "";
                    step = 130;
                    continue;
                }
                case 130: {
                    target[index] = decoded;
                    target = array;
                    index = 132;
                    encoded = "";
                    step = 131;
                    continue;
                }
                // Stores the final entry, array[132], publishes the table, and then starts the
                // lookups that depend on QResourceManager. An exception from that manager fails
                // class initialization, and the class cannot be used afterwards.
                case 131: {
                    target[index] = decoded;
                    strings19 = array;
                    QResourceManager instance = QResourceManager.getInstance();
                    String resourceKey = "";
                    // The inner machine starts at -1, so the default case runs first and loads the
                    // description. The icon comes next, in case 0.
                    int resourceStep = -1;
                    // A plain continue here restarts this inner loop, not the outer one, because
                    // it is the innermost loop around each switch.
                    while (true) {
                        final String resourceName = xorDecode(stringToChars(resourceKey));
                        switch (resourceStep) {
                            case 0: {
                                // After the icon, the namespace machine runs in this order:
                                // schema, extra, project, attribute, option. The nested loop never
                                // finishes normally, so case 0 cannot fall through into default.
                                icon = instance.getImage(resourceName);
                                /* resolve the namespaces */
                                String namespaceKey = "";
                                int namespaceStep = -1;
                                while (true) {
                                    // Decodes the first text of a namespace. For the prefixed ones
                                    // a second text, the URI, is decoded after this switch.
                                    final String namespaceText = xorDecode(stringToChars(namespaceKey));
                                    String uriKey;
                                    int uriStep;
                                    // The cases that end with break only leave this switch. They
                                    // choose which uriStep branch below builds a two-part
                                    // namespace, while cases 1 and 3 build single-part namespaces
                                    // directly.
                                    switch (namespaceStep) {
                                        case 0: {
                                            uriKey = "";
                                            uriStep = 0;
                                            break;
                                        }
                                        case 1: {
                                            // The one-argument getNamespace treats its text as the
                                            // URI with no prefix. That is what lets
                                            // applyNamespaces use this namespace as the default.
                                            projectNamespace = Namespace.getNamespace(namespaceText);
                                            namespaceKey = "";
                                            namespaceStep = 2;
                                            continue;
                                        }
                                        case 2: {
                                            uriKey = "";
                                            uriStep = 1;
                                            break;
                                        }
                                        case 3: {
                                            optionNamespace = Namespace.getNamespace(namespaceText);
                                            // The option namespace is the last value set. Leaving
                                            // through the label ends the whole initializer with
                                            // every static field assigned.
                                            break decoding;
                                        }
                                        default: {
                                            uriKey = "";
                                            uriStep = -1;
                                            break;
                                        }
                                    }
                                    // Reached only from cases 0 and 2 and from default. uriStep
                                    // then decides which of the three prefixed namespaces the
                                    // prefix and URI pair becomes.
                                    final String uriText = xorDecode(stringToChars(uriKey));
                                    switch (uriStep) {
                                        case 0: {
                                            // Two-argument form: namespaceText becomes the prefix
                                            // and uriText the URI. The next step, 1, builds the
                                            // project namespace.
                                            extraNamespace = Namespace.getNamespace(namespaceText, uriText);
                                            namespaceKey = "";
                                            namespaceStep = 1;
                                            continue;
                                        }
                                        case 1: {
                                            // The attribute namespace needs a prefix because it
                                            // qualifies attributes. The step then jumps to 3, the
                                            // option namespace.
                                            attributeNamespace = Namespace.getNamespace(namespaceText, uriText);
                                            namespaceKey = "";
                                            namespaceStep = 3;
                                            continue;
                                        }
                                        default: {
                                            // The first namespace built, reached from
                                            // namespaceStep -1 through the default cases of both
                                            // switches. It then moves to step 0 for the extra
                                            // namespace.
                                            schemaNamespace = Namespace.getNamespace(namespaceText, uriText);
                                            namespaceKey = "";
                                            namespaceStep = 0;
                                            continue;
                                        }
                                    }
                                }
                            }
                            // Runs first, at resourceStep -1: it loads the description, fetches
                            // the manager instance again, and moves on to step 0 for the icon.
                            default: {
                                description = instance.getString(resourceName);
                                instance = QResourceManager.getInstance();
                                resourceKey = "";
                                resourceStep = 0;
                                continue;
                            }
                        }
                    }
                }
                // Steps 132 to 145 run before any table entry is stored and fill the named fields,
                // one per step, starting with schemaAttribute.
                case 132: {
                    schemaAttribute = decoded;
                    encoded = "";
                    step = 133;
                    continue;
                }
                case 133: {
                    nameTag = decoded;
                    encoded = "";
                    step = 134;
                    continue;
                }
                case 134: {
                    author = decoded;
                    encoded = "";
                    step = 135;
                    continue;
                }
                case 135: {
                    enabledAttribute = decoded;
                    encoded = "";
                    step = 136;
                    continue;
                }
                case 136: {
                    name = decoded;
                    encoded = "";
                    step = 137;
                    continue;
                }
                case 137: {
                    versionTag = decoded;
                    encoded = "";
                    step = 138;
                    continue;
                }
                case 138: {
                    manifestFile = decoded;
                    encoded = "";
                    step = 139;
                    continue;
                }
                case 139: {
                    summaryElementName = decoded;
                    encoded = "";
                    step = 140;
                    continue;
                }
                case 140: {
                    schemaLocation = decoded;
                    encoded = "";
                    step = 141;
                    continue;
                }
                case 141: {
                    pluginTag = decoded;
                    encoded = "";
                    step = 142;
                    continue;
                }
                case 142: {
                    descriptorTag = decoded;
                    encoded = "";
                    step = 143;
                    continue;
                }
                case 143: {
                    licenseFile = decoded;
                    encoded = "";
                    step = 144;
                    continue;
                }
                case 144: {
                    fileName = decoded;
                    encoded = "";
                    step = 145;
                    continue;
                }
                case 145: {
                    titleTag = decoded;
                    encoded = "";
                    // titleTag is the last named field. Step -1 switches to filling the table,
                    // beginning with entry 0 through the default case.
                    step = -1;
                    continue;
                }
                // Reached only at step -1, with index still 0 from its initial value. It stores
                // array[0] and hands over to case 0 with index 1.
                default: {
                    target[index] = decoded;
                    target = array;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
                }
            }
        }
    }
}
