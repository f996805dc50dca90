/*
 * Exports a page as a project: the page's file name, display name, comment, layout count, locale
 * and catalog nodes are written as an XML document into a fixed output file inside the export
 * folder, and report and footer text are built from a positional string table. Four instance
 * options (hasStatus, showDetails, compact, withCount) are kept through writeXml/readXml and, with
 * the shared static ExportState.flag, decide which text lines and XML elements appear. writeFile
 * runs the parent's export first, copies two resources, then builds the details, project and items
 * subtrees and attaches them under one root in that order. All string constants are computed by
 * decodeString while the class is initialized.
 */
package com.lorrodor.shasta.export2;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.catalog.Catalog;
import com.lorrodor.shasta.flash.ListRendererToken;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuilder;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.BasePage;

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
 * FileItem subclass whose report, footer and file output add project-specific content around what
 * the parent produces; the parent's writeXml, readXml, buildReport, buildFooter and writeFile are
 * always called from the overrides.
 */
public class ProjectExporter extends FileItem {
    public ProjectExporter(BasePage page) {
        super(page);
        // Field initializers run only after super(page) returns, and withCount has none, so it is
        // set here; the other three flags are cleared by their own initializers.
        withCount = false;
    }

    /**
     * Same class-level icon for every instance, loaded once from QResourceManager during class
     * initialization.
     */
    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Returns the static name constant, so every instance reports the same name.
     */
    @Override
    public String getName8() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Option that, when compact is false, adds textTable[99] to the first options line of the
     * report.
     */
    public boolean getHasStatus() {
        return hasStatus;
    }

    public void setHasStatus(boolean value) {
        hasStatus = value;
    }

    /**
     * Option that adds extra report lines in buildReport, appendOptions and appendDetails; it does
     * not affect the XML from writeFile.
     */
    public boolean getShowDetails() {
        return showDetails;
    }

    public void setShowDetails(boolean value) {
        showDetails = value;
    }

    /**
     * Option that chooses which of the two option blocks appendOptions emits.
     */
    public boolean getCompact() {
        return compact;
    }

    public void setCompact(boolean value) {
        compact = value;
    }

    /**
     * Option that lets createProjectElement add a count element, but only when the layout count is
     * above zero.
     */
    public boolean getWithCount() {
        return withCount;
    }

    public void setWithCount(boolean value) {
        withCount = value;
    }

    /**
     * Parent state is written first, then each flag as a Boolean.toString value ("true" or
     * "false") on the same element, so the attributes sit beside the parent's.
     */
    @Override
    public void writeXml(Node parentNode, Element parentElement) {
        super.writeXml(parentNode, parentElement);
        parentElement.setAttribute(hasStatusAttribute, Boolean.toString(hasStatus));
        parentElement.setAttribute(showDetailsAttribute, Boolean.toString(showDetails));
        parentElement.setAttribute(compactAttribute, Boolean.toString(compact));
        parentElement.setAttribute(withCountAttribute, Boolean.toString(withCount));
    }

    /**
     * Any flag attribute missing from the element reads back as false through the default
     * argument, so elements saved without these attributes load with all four options off,
     * including withCount.
     */
    @Override
    public void readXml(Node parentNode, Element parentElement) throws Exception {
        super.readXml(parentNode, parentElement);
        hasStatus = XmlUtils.getBooleanAttribute(parentElement, hasStatusAttribute, false);
        showDetails = XmlUtils.getBooleanAttribute(parentElement, showDetailsAttribute, false);
        compact = XmlUtils.getBooleanAttribute(parentElement, compactAttribute, false);
        withCount = XmlUtils.getBooleanAttribute(parentElement, withCountAttribute, false);
    }

    /**
     * Text is emitted strictly in call order, so reordering the lines or the append helpers
     * reorders the report; the current locale's toString is placed between textTable[78] and
     * textTable[72] on one line.
     */
    @Override
    public String buildReport() {
        TextBuilder b2 = new TextBuilder(new StringBuffer());

        b2.appendLine(textTable[70]);
        b2.appendLine(textTable[74]);
        b2.appendLine(textTable[79]);
        b2.appendLine(textTable[69]);
        b2.appendLine(textTable[75]);
        b2.appendLine(textTable[73]);
        b2.appendLine(textTable[68]);
        // Only the showDetails option adds this line to the header.
        if (showDetails) {
            b2.appendLine(textTable[71]);
        }
        b2.appendLine(textTable[76]);
        b2.appendLine(textTable[78] + LocaleManager.getInstance().getLocale().toString() + textTable[72]);

        appendProjectInfo(b2);
        appendVersion(b2);
        appendOptions(b2);
        appendDetails(b2);
        appendFooter(b2);

        // append, not appendLine, so the parent's report text starts on the same line as
        // textTable[77].
        b2.append(textTable[77]);
        b2.appendLine(super.buildReport());

        return b2.toString();
    }

    /**
     * Writes the project section; the page's file name is wrapped between textTable[113] and
     * textTable[72] on one line, matching how buildReport wraps the locale.
     */
    private void appendProjectInfo(TextBuilder b2) {
        String fileName = getPage().getFileName();

        b2.appendLine(textTable[110]);
        b2.appendLine(textTable[113] + fileName + textTable[72]);
        b2.appendLine(textTable[112]);
        b2.appendLine(textTable[111]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);
    }

    /**
     * Fixed version section with no option-dependent lines; textTable[24] appears here and in the
     * other sections as the line that precedes the trailing emptyText line.
     */
    private void appendVersion(TextBuilder b2) {
        b2.appendLine(textTable[27]);
        b2.appendLine(textTable[28]);
        b2.appendLine(textTable[30]);
        b2.appendLine(textTable[29]);
        b2.appendLine(textTable[26]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);
    }

    /**
     * Builds the options section; append calls join into the line ended by the next appendLine, so
     * textTable[85], optional [99], [94] and [90] form a single line.
     */
    private void appendOptions(TextBuilder b2) {
        b2.appendLine(textTable[88]);
        b2.appendLine(textTable[83]);

        b2.append(textTable[85]);
        // First block, only when not compact; textTable[99] is prefixed here only if hasStatus is
        // set.
        if (!compact) {
            if (hasStatus) {
                b2.append(textTable[99]);
            }
            b2.append(textTable[94]);
            b2.appendLine(textTable[90]);
            b2.appendLine(textTable[104]);
            b2.appendLine(textTable[91]);
            b2.appendLine(textTable[86]);
            b2.appendLine(textTable[84]);
        }
        // Second block, for compact mode or when ExportState.flag is set, always with
        // textTable[99]; with compact=false and the flag set, both blocks are emitted, the first
        // without [99] if hasStatus is false, the second with it.
        if (compact || ExportState.flag) {
            b2.append(textTable[99]);
            b2.append(textTable[94]);
            b2.appendLine(textTable[90]);
            b2.appendLine(textTable[102]);
            b2.appendLine(textTable[89]);
            b2.appendLine(textTable[86]);
            b2.appendLine(textTable[84]);
        }
        // Two extra option lines, only when showDetails is set.
        if (showDetails) {
            b2.appendLine(textTable[92]);
            b2.appendLine(textTable[98]);
        }
        b2.appendLine(textTable[107]);
        b2.appendLine(textTable[97]);
        b2.appendLine(textTable[108]);
        b2.appendLine(emptyText);

        // Unconditional subsection; like the one before it, it ends with textTable[108] followed
        // by emptyText.
        b2.appendLine(textTable[103]);
        b2.appendLine(textTable[93]);
        b2.appendLine(textTable[105]);
        b2.appendLine(textTable[96]);
        b2.appendLine(textTable[108]);
        b2.appendLine(emptyText);

        b2.appendLine(textTable[101]);
        b2.appendLine(textTable[109]);
        b2.appendLine(textTable[100]);
        b2.appendLine(textTable[95]);
        b2.appendLine(textTable[87]);
        b2.appendLine(textTable[106]);
        b2.appendLine(textTable[108]);
        b2.appendLine(emptyText);
    }

    /**
     * Builds the details section; only the line textTable[122] and whether textTable[152] appears
     * depend on the options.
     */
    private void appendDetails(TextBuilder b2) {
        b2.appendLine(textTable[134]);
        b2.appendLine(textTable[28]);
        b2.appendLine(textTable[118]);
        b2.appendLine(textTable[137]);
        b2.appendLine(textTable[140]);
        b2.appendLine(textTable[141]);
        b2.appendLine(textTable[124]);
        b2.appendLine(textTable[126]);
        b2.appendLine(textTable[140]);
        // Trace: showDetails=false gives [152] only; showDetails=true with flag set gives [122]
        // then [152]; showDetails=true with flag clear gives [122] and no [152], the only case
        // without it.
        if (showDetails) {
            b2.appendLine(textTable[122]);
            if (ExportState.flag) {
                b2.appendLine(textTable[152]);
            }
        } else {
            b2.appendLine(textTable[152]);
        }
        b2.appendLine(textTable[124]);
        b2.appendLine(textTable[123]);
        b2.appendLine(textTable[128]);
        b2.appendLine(textTable[119]);
        b2.appendLine(textTable[138]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);

        // Fixed subsection; entries such as [144] recur inside it, so each index is written as
        // many times as it is listed.
        b2.appendLine(textTable[120]);
        b2.appendLine(textTable[129]);
        b2.appendLine(textTable[151]);
        b2.appendLine(textTable[142]);
        b2.appendLine(textTable[130]);
        b2.appendLine(textTable[139]);
        b2.appendLine(textTable[125]);
        b2.appendLine(textTable[131]);
        b2.appendLine(textTable[121]);
        b2.appendLine(textTable[150]);
        b2.appendLine(textTable[146]);
        b2.appendLine(textTable[144]);
        b2.appendLine(textTable[133]);
        b2.appendLine(textTable[136]);
        b2.appendLine(textTable[135]);
        b2.appendLine(textTable[144]);
        b2.appendLine(textTable[127]);
        b2.appendLine(textTable[143]);
        b2.appendLine(textTable[149]);
        b2.appendLine(textTable[144]);
        b2.appendLine(textTable[132]);
        b2.appendLine(textTable[147]);
        b2.appendLine(textTable[148]);
        b2.appendLine(textTable[145]);
        b2.appendLine(textTable[108]);
        b2.appendLine(emptyText);
    }

    /**
     * Three fixed sections, each its own line followed by textTable[24] and emptyText.
     */
    private void appendFooter(TextBuilder b2) {
        b2.appendLine(textTable[25]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);
        b2.appendLine(textTable[22]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);
        b2.appendLine(textTable[23]);
        b2.appendLine(textTable[24]);
        b2.appendLine(emptyText);
    }

    /**
     * Four fixed lines come first, then the parent's footer text as the last line.
     */
    @Override
    public String buildFooter() {
        TextBuilder b2 = new TextBuilder(new StringBuffer());

        b2.appendLine(textTable[115]);
        b2.appendLine(textTable[114]);
        b2.appendLine(textTable[117]);
        b2.appendLine(textTable[116]);
        b2.appendLine(super.buildFooter());

        return b2.toString();
    }

    private void appendPlaceholder(TextBuilder b2) {
    }

    /**
     * Parent export runs first, so its output is already in baseFolder before the two resources
     * are copied and the project XML is written.
     */
    @Override
    public void writeFile(File baseFolder, int viewState) throws Exception {
        super.writeFile(baseFolder, viewState);

        copyResource(baseFolder, dataFileName);
        copyResource(baseFolder, listingFileName);

        prepareFolder(baseFolder);

        // Each subtree is built by its own method from the current page and option state; they are
        // created before being attached, so creating them in another order changes nothing, but
        // the addContent order below fixes the child order in the file.
        Element rootElement = createRootElement();
        Element projectElement = createProjectElement();
        Element detailsElement = createDetailsElement();
        Element itemsElement = createItemsElement();

        // Children order in the output is details, project, items.
        rootElement.addContent(detailsElement);
        rootElement.addContent(projectElement);
        rootElement.addContent(itemsElement);

        // Output name is the fixed outputFileName, so repeated exports to the same baseFolder
        // write to the same file.
        File outputFile = new File(baseFolder, outputFileName);

        FileOutputStream stream = null;
        // The stream is closed in finally, so it is released whether output succeeds or throws;
        // any exception still propagates to the caller.
        try {
            stream = new FileOutputStream(outputFile);

            Document document = new Document(rootElement);

            // Uses JDOM's older three-argument XMLOutputter constructor: indent string, newline
            // flag true, and encoding, with the indent and encoding taken from textTable[81] and
            // textTable[82].
            XMLOutputter outputter = new XMLOutputter(textTable[81], true, textTable[82]);

            outputter.output(document, stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    private void prepareFolder(File baseFolder) throws Exception {
    }

    /**
     * Root element: textTable[2] carries the page's file name and textTable[0] an empty value,
     * then the namespaces from applyNamespaces.
     */
    private Element createRootElement() {
        Element element = new Element(textTable[3]);

        element.setAttribute(textTable[2], getPage().getFileName());
        element.setAttribute(textTable[0], emptyText);

        // Namespaces are applied before the namespaced attribute below, so the element already
        // carries the declarationNamespace declaration that the attribute refers to.
        applyNamespaces(element);

        element.setAttribute(textTable[1], namespaceAttribute, declarationNamespace);

        return element;
    }

    /**
     * Builds the project subtree: project element > name element (title, file element (title,
     * optional count)).
     */
    private Element createProjectElement() {
        String fileName = getPage().getFileName();
        String name = getPage().getDisplayName();
        // Falls back to the file name when StringUtils2.isEmpty reports the display name empty, so
        // both title elements below always get the same text.
        name = StringUtils2.isEmpty(name) ? fileName : name;

        int count = getPage().getLayout().getCount();

        Element mainElement = new Element(projectElementName);

        applyNamespaces(mainElement);

        // The same file name plus textTable[13] suffix is used for this attribute and for the name
        // element's textTable[2] attribute.
        mainElement.setAttribute(textTable[15], fileName + textTable[13]);

        Element nameElement = new Element(textTable[19], mainNamespace);

        nameElement.setAttribute(textTable[2], fileName + textTable[13]);

        Element titleElement = new Element(textTable[20], mainNamespace);

        titleElement.setText(name);

        Element fileElement = new Element(textTable[21], mainNamespace);

        // The file element pairs the file name with suffix textTable[16] and, under textTable[12],
        // with suffix textTable[9]; createItemsElement builds its box attribute from that same [9]
        // suffix.
        fileElement.setAttribute(textTable[2], fileName + textTable[16]);
        fileElement.setAttribute(textTable[18], textTable[17]);
        fileElement.setAttribute(textTable[12], fileName + textTable[9]);

        Element fileTitleElement = new Element(textTable[20], mainNamespace);

        fileTitleElement.setText(name);

        // Titles are attached to their parents before fileElement itself is placed under
        // nameElement; JDOM trees are live, so the count added to fileElement later still ends up
        // in the output.
        nameElement.addContent(titleElement);
        fileElement.addContent(fileTitleElement);
        nameElement.addContent(fileElement);
        mainElement.addContent(nameElement);

        // Example: withCount set and count 3 adds a count element with XmlUtils.intToString(3);
        // count 0 or a negative count, or withCount cleared, adds nothing.
        boolean hasCount = count > 0;

        if (withCount && hasCount) {
            Element countElement = new Element(textTable[14], countNamespace);

            countElement.addContent(XmlUtils.intToString(count));

            fileElement.addContent(countElement);
        }

        return mainElement;
    }

    /**
     * Builds the details subtree: application and version text elements plus one header element
     * holding report, options, locale, separator, files and names groups, all in bodyNamespace.
     */
    private Element createDetailsElement() {
        Element detailsElement = new Element(textTable[31]);

        applyNamespaces(detailsElement);

        Element applicationElement = new Element(textTable[35], mainNamespace);

        applicationElement.setText(textTable[43]);

        Element versionElement = new Element(textTable[66], mainNamespace);

        versionElement.setText(versionText);

        detailsElement.addContent(applicationElement);
        detailsElement.addContent(versionElement);

        // Created without a namespace; applyDefaultNamespace then puts it in bodyNamespace and
        // adds the declaration used by the attribute set on it next.
        Element headerElement = new Element(textTable[36]);

        applyDefaultNamespace(headerElement);

        headerElement.setAttribute(textTable[1], valueAttribute, declarationNamespace);

        Element reportElement = new Element(textTable[47], bodyNamespace);

        applyDefaultNamespace(reportElement);

        Element reportPropertiesElement = new Element(textTable[20], bodyNamespace);

        Element reportPropertyElement = new Element(textTable[45], bodyNamespace);

        Element nameLabelElement = new Element(textTable[46], bodyNamespace);

        Element nameLabelPropertyElement = new Element(textTable[50], bodyNamespace);

        Element nameValueLabelElement = new Element(textTable[48], bodyNamespace);

        Element versionLabelElement = new Element(textTable[33], bodyNamespace);

        Element copyrightLabelElement = new Element(textTable[57], bodyNamespace);

        // Each text element of this subtree gets the same textTable[32] attribute in
        // spaceNamespace, set to textTable[34].
        String fileName = getPage().getFileName();
        reportPropertyElement.setText(fileName);
        reportPropertyElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        reportPropertiesElement.addContent(reportPropertyElement);
        reportElement.addContent(reportPropertiesElement);

        BaseApplication app = BaseApplication.getInstance();
        String name = app.getAppId() + " " + app.getProperty(textTable[38]);

        nameLabelPropertyElement.setText(name);

        Element nameValueLabelPropertyElement = new Element(textTable[45], bodyNamespace);

        nameValueLabelPropertyElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        nameValueLabelPropertyElement.setText(fileName);

        nameValueLabelElement.addContent(nameValueLabelPropertyElement);

        nameLabelElement.addContent(nameLabelPropertyElement);
        nameLabelElement.addContent(nameValueLabelElement);
        reportElement.addContent(nameLabelElement);

        Element versionLabelPropertyElement = new Element(textTable[45], bodyNamespace);

        versionLabelPropertyElement.setText(getPage().getComment());
        versionLabelPropertyElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        versionLabelElement.addContent(versionLabelPropertyElement);
        reportElement.addContent(versionLabelElement);

        Element copyrightLabelPropertyElement = new Element(textTable[45], bodyNamespace);

        copyrightLabelPropertyElement.setAttribute(textTable[32], textTable[34], spaceNamespace);
        copyrightLabelPropertyElement.setText(name + textTable[67] + getPage().getComment());

        copyrightLabelElement.addContent(copyrightLabelPropertyElement);
        reportElement.addContent(copyrightLabelElement);

        // Options group: an empty-text property element, then a textTable[58] element whose two
        // children hold the captions textTable[61] and textTable[44].
        Element optionsElement = new Element(textTable[41], bodyNamespace);

        applyDefaultNamespace(optionsElement);

        Element optionPropertiesElement = new Element(textTable[0], bodyNamespace);

        Element option1NameElement = new Element(textTable[45], bodyNamespace);

        Element optionNameElement = new Element(textTable[58], bodyNamespace);

        Element optionElement = new Element(textTable[51], bodyNamespace);

        Element option2NameElement = new Element(textTable[59], bodyNamespace);

        option1NameElement.setText(emptyText);
        option1NameElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        optionPropertiesElement.addContent(option1NameElement);

        optionsElement.addContent(optionPropertiesElement);

        Element option1CaptionElement = new Element(textTable[45], bodyNamespace);

        option1CaptionElement.setText(textTable[61]);
        option1CaptionElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        optionElement.addContent(option1CaptionElement);

        optionNameElement.addContent(optionElement);

        Element option2CaptionElement = new Element(textTable[45], bodyNamespace);

        option2CaptionElement.setText(textTable[44]);
        option2CaptionElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        option2NameElement.addContent(option2CaptionElement);

        optionNameElement.addContent(option2NameElement);

        optionsElement.addContent(optionNameElement);

        // Locale group: a fixed language text and the locale from the page's layout spacing.
        Element localeElement = new Element(textTable[65], bodyNamespace);

        applyDefaultNamespace(localeElement);

        Element languageElement = new Element(textTable[60], bodyNamespace);

        languageElement.setText(textTable[63]);

        Element languageNameElement = new Element(textTable[40], bodyNamespace);

        Locale locale = getPage().getLayoutSpacing().getLocale();

        // A null locale is written as emptyText rather than failing on toString.
        languageNameElement.setText(locale != null ? locale.toString() : emptyText);

        localeElement.addContent(languageElement);
        localeElement.addContent(languageNameElement);

        // Separator group: fixed character text textTable[62] and an empty value element.
        Element separatorElement = new Element(textTable[52], bodyNamespace);

        applyDefaultNamespace(separatorElement);

        Element separatorCharacterElement = new Element(textTable[49], bodyNamespace);

        Element separatorValueElement = new Element(textTable[37], bodyNamespace);

        separatorCharacterElement.setText(textTable[62]);

        separatorValueElement.setText(emptyText);

        separatorElement.addContent(separatorCharacterElement);
        separatorElement.addContent(separatorValueElement);

        // Files group: two entries with the same caption and name structure, built once and copied
        // for the second entry.
        Element filesElement = new Element(textTable[55], bodyNamespace);

        applyDefaultNamespace(filesElement);

        Element file1Element = new Element(textTable[54], bodyNamespace);

        Element file2CaptionElement = new Element(textTable[51], bodyNamespace);

        Element file2NameElement = new Element(textTable[59], bodyNamespace);

        Element file1CaptionElement = new Element(textTable[45], bodyNamespace);

        Element file1NameElement = new Element(textTable[45], bodyNamespace);

        file1CaptionElement.setAttribute(textTable[32], textTable[34], spaceNamespace);
        file1NameElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        file1CaptionElement.setText(textTable[61]);
        file1NameElement.setText(textTable[39]);

        // Captions and names are filled before any clone below, because a clone copies the
        // children present at that moment; cloning earlier would give empty copies.
        file2CaptionElement.addContent(file1CaptionElement);
        file2NameElement.addContent(file1NameElement);

        file1Element.addContent(file2CaptionElement);
        file1Element.addContent(file2NameElement);

        filesElement.addContent(file1Element);

        Element files2Element = new Element(textTable[56], bodyNamespace);

        // JDOM lets an element have only one parent, so the second files entry uses clones; adding
        // the same element again would throw.
        Element files2CaptionElement = (Element) file2CaptionElement.clone();
        Element files2NameElement = (Element) file2NameElement.clone();

        files2Element.addContent(files2CaptionElement);
        files2Element.addContent(files2NameElement);

        filesElement.addContent(files2Element);

        Element namesElement = new Element(textTable[53], bodyNamespace);

        applyDefaultNamespace(namesElement);

        Element names2Element = new Element(textTable[64], bodyNamespace);

        // A third copy of the filled caption element, for the names group.
        Element names1Element = (Element) file2CaptionElement.clone();

        Element names2NameElement = new Element(textTable[59], bodyNamespace);

        Element namesNameElement = new Element(textTable[45], bodyNamespace);

        namesNameElement.setAttribute(textTable[32], textTable[34], spaceNamespace);

        namesNameElement.setText(textTable[42]);

        names2NameElement.addContent(namesNameElement);

        names2Element.addContent(names1Element);
        names2Element.addContent(names2NameElement);

        {
            Element copyright1Element = (Element) copyrightLabelElement.clone();
            Element version1Element = (Element) versionLabelElement.clone();

            namesElement.addContent(names2Element);
            namesElement.addContent(copyright1Element);
            namesElement.addContent(version1Element);
        }

        // Header child order here is the order they appear in the file.
        headerElement.addContent(reportElement);
        headerElement.addContent(optionsElement);
        headerElement.addContent(localeElement);
        headerElement.addContent(separatorElement);
        headerElement.addContent(filesElement);
        headerElement.addContent(namesElement);

        detailsElement.addContent(headerElement);

        return detailsElement;
    }

    /**
     * Builds the items subtree: one box element holding one value element per file name that
     * belongs to the export.
     */
    private Element createItemsElement() {
        // The flag is read once into a local, so a change to ExportState.flag during the loop does
        // not affect this export.
        boolean flag = ExportState.flag;

        Element mainElement = new Element(textTable[10]);

        applyNamespaces(mainElement);

        Element boxElement = new Element(textTable[8], mainNamespace);

        boxElement.setAttribute(textTable[2], getPage().getFileName() + textTable[9]);
        boxElement.setAttribute(textTable[5], textTable[4]);
        mainElement.addContent(boxElement);

        // Base name is the last path part of the page's output file, as returned by File.getName.
        String baseName = getPage().getOutputFile().getName();

        boxElement.setAttribute(textTable[6], baseName);
        boxElement.setAttribute(textTable[7], textTable[11], countNamespace);

        // Three fixed entries always come first: the page's full file name, then the two resource
        // names copied in writeFile.
        appendValue(getPage().getFullFileName(), boxElement);
        appendValue(dataFileName, boxElement);
        appendValue(listingFileName, boxElement);

        Catalog catalog = getPage().getTemplate();

        ListRendererToken listRendererToken = ListRendererToken.getInstance();

        // One entry per catalog node, named by ListRendererToken from the page and the node key;
        // with the flag set the loop stops after the first node, and an empty catalog adds no
        // entries beyond the three above.
        for (Node node : (ArrayList<Node>) catalog.getNodes()) {
            String keyStringValue = node.getKey();

            appendValue(listRendererToken.getFileName(getPage(), keyStringValue), boxElement);

            if (flag) {
                break;
            }
        }
        return mainElement;
    }

    /**
     * Used for root, project and items elements: sets mainNamespace and declares
     * declarationNamespace and countNamespace, so later namespaced attributes and count elements
     * in those subtrees can use them.
     */
    private void applyNamespaces(Element element) {
        element.setNamespace(mainNamespace);
        element.addNamespaceDeclaration(declarationNamespace);
        element.addNamespaceDeclaration(countNamespace);
    }

    /**
     * Used for the body groups: sets bodyNamespace and declares only declarationNamespace.
     */
    private void applyDefaultNamespace(Element element) {
        element.setNamespace(bodyNamespace);
        element.addNamespaceDeclaration(declarationNamespace);
    }

    /**
     * Adds one value element whose textTable[6] attribute holds the given name; the box element
     * uses the same attribute key for the base name.
     */
    private void appendValue(String name, Element boxElement) {
        Element valueElement = new Element(textTable[80], mainNamespace);

        valueElement.setAttribute(textTable[6], name);

        boxElement.addContent(valueElement);
    }

    /**
     * Public, so other code can read the exporter's name without an instance; getName8 returns it.
     */
    public static final String name = decodeString(encodeChars(""));

    /**
     * Description and icon are looked up through QResourceManager once, at class initialization;
     * any exception there surfaces as a failure to initialize the class.
     */
    private static final String description = QResourceManager.getInstance().getString(decodeString(encodeChars("")));

    private static final Icon icon = QResourceManager.getInstance().getImage(decodeString(encodeChars("")));

    /**
     * Attribute keys for the four option flags; writeXml and readXml must use the same key per
     * flag for saved values to round-trip.
     */
    private static final String hasStatusAttribute = decodeString(encodeChars(""));
    private static final String showDetailsAttribute = decodeString(encodeChars(""));
    private static final String compactAttribute = decodeString(encodeChars(""));
    private static final String withCountAttribute = decodeString(encodeChars(""));

    private static final String versionText = decodeString(encodeChars(""));

    /**
     * Public and also used in createItemsElement, so the copied resource and its listed entry
     * always share one name.
     */
    public static final String dataFileName = decodeString(encodeChars(""));
    private static final String listingFileName = decodeString(encodeChars(""));
    private static final String outputFileName = decodeString(encodeChars(""));

    private static final String projectElementName = decodeString(encodeChars(""));

    /**
     * Used as an empty text value in the XML and with appendLine in the report builders.
     */
    private static final String emptyText = "";

    /**
     * Prefixed namespaces declared by applyNamespaces and applyDefaultNamespace;
     * declarationNamespace also qualifies the root and header attributes.
     */
    private static final Namespace declarationNamespace = Namespace.getNamespace(decodeString(encodeChars("")), decodeString(encodeChars("")));
    private static final Namespace countNamespace = Namespace.getNamespace(decodeString(encodeChars("")), decodeString(encodeChars("")));

    /**
     * Unprefixed namespaces: mainNamespace for the root, project and items elements, bodyNamespace
     * for the header groups.
     */
    private static final Namespace mainNamespace = Namespace.getNamespace(decodeString(encodeChars("")));
    private static final Namespace spaceNamespace = Namespace.getNamespace(decodeString(encodeChars("")), decodeString(encodeChars("")));
    private static final Namespace bodyNamespace = Namespace.getNamespace(decodeString(encodeChars("")));

    private static final String namespaceAttribute = decodeString(encodeChars(""));
    private static final String valueAttribute = decodeString(encodeChars(""));

    private static final String reservedTextC = decodeString(encodeChars(""));
    private static final String reservedTextD = decodeString(encodeChars(""));
    private static final String reservedTextE = decodeString(encodeChars(""));
    private static final String reservedTextF = decodeString(encodeChars(""));
    private static final String reservedTextG = decodeString(encodeChars(""));

    /**
     * Option flags read by the builders on each call, so a change through a setter affects the
     * next report or export.
     */
    private boolean hasStatus = false;
    private boolean showDetails = false;
    private boolean compact = false;
    private boolean withCount;

    /**
     * Entries are looked up only by position, so inserting or removing one shifts every later
     * index used above; the highest index used is 152, so the table must keep at least 153
     * entries.
     */
    private static final String[] textTable = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    /**
     * toCharArray returns a new array, so this XOR changes only the copy and not the passed
     * string.
     */
    private static char[] encodeChars(String text) {
        char[] charArray = text.toCharArray();

        // Single-character strings get an extra XOR step
        if (1 == charArray.length) {
            // A one-character array is XORed here with 0x18 and again in decodeString with the
            // position-0 key 0x6c, so its character ends up XORed with 0x18 ^ 0x6c = 0x74.
            charArray[0] ^= 0x18;
        }

        return charArray;
    }

    /**
     * Changes the given array in place and builds the result from it; the key depends only on
     * position, repeating every five characters, so index 7 uses the index-2 key 0x10.
     */
    private static String decodeString(char[] charArray) {
        // XOR every character with a repeating five-value key
        char decodeKey = ' ';
        int charArrayCount = charArray.length;
        for (int i = 0; charArrayCount > i; ++i) {
            switch (i % 5) {
                case 0:
                    decodeKey = 0x6c;
                    break;
                case 1:
                    decodeKey = 0x7b;
                    break;
                case 2:
                    decodeKey = 0x10;
                    break;
                case 3:
                    decodeKey = 0x66;
                    break;
                default:
                    decodeKey = 0x18;
                    break;
            }

            charArray[i] ^= decodeKey;
        }

        // Interned, so equal results share one String instance.
        return new String(charArray).intern();
    }
}
