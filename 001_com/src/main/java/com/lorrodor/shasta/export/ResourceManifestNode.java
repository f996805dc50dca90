/*
 * Defines an export node that writes a resource manifest as XML and describes that export as text.
 * Four per-instance flags (compact, summary, omit-empty, counts) are saved to and restored from
 * the node's own XML element. They steer which lines describe() emits and whether a count element
 * is added on export. All other text, element and attribute names come from static strings and the
 * indexed labels table, filled once when the class loads. exportTo runs the inherited export,
 * extracts two resources into the output directory, builds three child trees under one root and
 * writes them to a single file.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.export.TemplateFiller;
import com.lorrodor.shasta.project.Project;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.TextBuilder;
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
import org.jdom.output.XMLOutputter;
import org.jdom.output.Format;

/**
 * Instances hold only the four option flags; every other field is static, so all nodes of this
 * type share the same labels, namespaces and icon.
 */
public final class ResourceManifestNode extends FileNode {
    /**
     * Returned by getTypeId and fixed once the class is initialised.
     */
    public static final String name    = unscramble(scramble(""));
    /**
     * Looked up through QResourceManager during class initialisation, so a later change in the
     * resource manager does not reach this value.
     */
    public static final String displayName = QResourceManager.getInstance()
            .getString(unscramble(scramble("")));
    /**
     * One icon shared by every instance and returned by getIcon.
     */
    private static final Icon icon = QResourceManager.getInstance()
             .getImage(unscramble(scramble("")));

    /**
     * Becomes the text of the second child of the info element in buildInfoElement.
     */
    private static final String detailText = unscramble(scramble(""));

    //--- Options

    private static final String compactAttr =
            unscramble(scramble(""));
    /**
     * The four option attribute names are used by both writeItem and readItem, so changing one
     * changes what older saved files are read as.
     */
    private static final String summaryAttr =
            unscramble(scramble(""));
    private static final String omitEmptyAttr =
            unscramble(scramble(""));
    private static final String countsAttr = unscramble(scramble(""));

    /**
     * Takes effect only in writeOptionSection, and only when omitEmpty is false.
     */
    private boolean compact     = false;
    /**
     * Read by describe, writeOptionSection and writeMainSection to add or swap lines.
     */
    private boolean withSummary = false;
    /**
     * Used only in buildDocumentElement, together with a positive style opacity, to add a count
     * element.
     */
    private boolean withCounts  = false;
    /**
     * Picks one of the two line sets in writeOptionSection and forces the compact label into it.
     */
    private boolean omitEmpty   = false;

    /**
     * Extracted into the output directory by exportTo and listed as a resource by
     * buildResourceListElement.
     */
    public static final String primaryResource = unscramble(scramble(""));
    /**
     * Goes through the same two steps as primaryResource, always right after it.
     */
    private static final String secondaryResource = unscramble(scramble(""));

    /**
     * Name of the manifest file that exportTo creates inside the output directory; an existing
     * file of that name is truncated by FileOutputStream.
     */
    private static final String outputFileName =
            unscramble(scramble(""));

    /**
     * Created without a namespace; applyNamespaces then moves it into rootNamespace.
     */
    private static final String documentElementName =
            unscramble(scramble(""));

    private static final String spareLabel = unscramble(scramble(""));
    private static final String spareName = unscramble(scramble(""));
    private static final String spareText = unscramble(scramble(""));
    private static final String spareValue = unscramble(scramble(""));
    private static final String spareKey = unscramble(scramble(""));

    /**
     * Written as the locale value when the drawings report no locale.
     */
    private static final String emptyText = "";

    /**
     * Prefixed namespace declared by both applyNamespaces and applyDefaultNamespace; it also
     * qualifies the labels[41] attribute on the root and on the body.
     */
    private static final Namespace commonNamespace =
            Namespace.getNamespace(unscramble(scramble("")),
                    unscramble(scramble("")));
    /**
     * Declared by applyNamespaces; used for the count element and for the labels[114] attribute on
     * the resource entry.
     */
    private static final Namespace extraNamespace =
            Namespace.getNamespace(unscramble(scramble("")),
                    unscramble(scramble("")));
    /**
     * Built with a URI only, so JDOM gives it no prefix; elements in it are written unprefixed.
     */
    private static final Namespace rootNamespace =
            Namespace.getNamespace(unscramble(scramble("")));

    /**
     * Value of the commonNamespace-qualified attribute on the root element.
     */
    private static final String rootAttrValue =
            unscramble(scramble(""));
    /**
     * Value of the same qualified attribute name, set on the body element of the info tree.
     */
    private static final String bodyAttrValue =
            unscramble(scramble(""));

    /**
     * Unprefixed namespace of every element inside the info body.
     */
    private static final Namespace defaultNamespace =
            Namespace.getNamespace(unscramble(scramble("")));
    /**
     * Qualifies the labels[47] attribute that each text leaf of the info body carries.
     */
    private static final Namespace attributeNamespace =
            Namespace.getNamespace(unscramble(scramble("")),
                    unscramble(scramble("")));

    /**
     * Every text line, element name and attribute name used below is picked from this table by
     * index, so the index is the only link between a call site and its string. Indices 0–50 and
     * 108–116, 151 and 152 feed the XML builders, 51–107 and 117–146 feed describe, and 147–150
     * feed getDetails.
     */
    private static final String[] labels;
    static {
        // The array is filled locally and stored in labels only once complete, so no code sees a
        // partly filled table.
        String[] array = new String[153];
        array[ 0] = unscramble(scramble(""));
        array[ 1] = unscramble(scramble(""));
        array[ 2] = unscramble(scramble(""));
        array[ 3] = unscramble(scramble(""));
        array[ 4] = unscramble(scramble(""));
        array[ 5] = unscramble(scramble(""));
        array[ 6] = unscramble(scramble(""));
        array[ 7] = unscramble(scramble(""));
        array[ 8] = unscramble(scramble(""));
        array[ 9] = unscramble(scramble(""));
        array[10] = unscramble(scramble(""));
        array[11] = unscramble(scramble(""));
        array[12] = unscramble(scramble(""));
        array[13] = unscramble(scramble(""));
        array[14] = unscramble(scramble(""));
        array[15] = unscramble(scramble(""));
        array[16] = unscramble(scramble(""));
        array[17] = unscramble(scramble(""));
        array[18] = unscramble(scramble(""));
        array[19] = unscramble(scramble(""));
        array[20] = unscramble(scramble(""));
        array[21] = unscramble(scramble(""));
        array[22] = unscramble(scramble(""));
        array[23] = unscramble(scramble(""));
        array[24] = unscramble(scramble(""));
        array[25] = unscramble(scramble(""));
        array[26] = unscramble(scramble(""));
        array[27] = unscramble(scramble(""));
        array[28] = unscramble(scramble(""));
        array[29] = unscramble(scramble(""));
        array[30] = unscramble(scramble(""));
        array[31] = unscramble(scramble(""));
        array[32] = unscramble(scramble(""));
        array[33] = unscramble(scramble(""));
        array[34] = unscramble(scramble(""));
        array[35] = unscramble(scramble(""));
        array[36] = unscramble(scramble(""));
        array[37] = unscramble(scramble(""));
        array[38] = unscramble(scramble(""));
        array[39] = unscramble(scramble(""));
        array[40] = unscramble(scramble(""));
        array[41] = unscramble(scramble(""));
        array[42] = unscramble(scramble(""));
        array[43] = unscramble(scramble(""));
        array[44] = unscramble(scramble(""));
        array[45] = unscramble(scramble(""));
        array[46] = unscramble(scramble(""));
        array[47] = unscramble(scramble(""));
        array[48] = unscramble(scramble(""));
        array[49] = unscramble(scramble(""));
        array[50] = unscramble(scramble(""));
        array[51] = unscramble(scramble(""));
        array[52] = unscramble(scramble(""));
        array[53] = unscramble(scramble(""));
        array[54] = unscramble(scramble(""));
        array[55] = unscramble(scramble(""));
        array[56] = unscramble(scramble(""));
        array[57] = unscramble(scramble(""));
        array[58] = unscramble(scramble(""));
        array[59] = unscramble(scramble(""));
        array[60] = unscramble(scramble(""));
        array[61] = unscramble(scramble(""));
        array[62] = unscramble(scramble(""));
        array[63] = unscramble(scramble(""));
        array[64] = unscramble(scramble(""));
        array[65] = unscramble(scramble(""));
        array[66] = unscramble(scramble(""));
        array[67] = unscramble(scramble(""));
        array[68] = unscramble(scramble(""));
        array[69] = unscramble(scramble(""));
        array[70] = unscramble(scramble(""));
        array[71] = unscramble(scramble(""));
        array[72] = unscramble(scramble(""));
        array[73] = unscramble(scramble(""));
        array[74] = unscramble(scramble(""));
        array[75] = unscramble(scramble(""));
        array[76] = unscramble(scramble(""));
        array[77] = unscramble(scramble(""));
        array[78] = unscramble(scramble(""));
        array[79] = unscramble(scramble(""));
        array[80] = unscramble(scramble(""));
        array[81] = unscramble(scramble(""));
        array[82] = unscramble(scramble(""));
        array[83] = unscramble(scramble(""));
        array[84] = unscramble(scramble(""));
        array[85] = unscramble(scramble(""));
        array[86] = unscramble(scramble(""));
        array[87] = unscramble(scramble(""));
        array[88] = unscramble(scramble(""));
        array[89] = unscramble(scramble(""));
        array[90] = unscramble(scramble(""));
        array[91] = unscramble(scramble(""));
        array[92] = unscramble(scramble(""));
        array[93] = unscramble(scramble(""));
        array[94] = unscramble(scramble(""));
        array[95] = unscramble(scramble(""));
        array[96] = unscramble(scramble(""));
        array[97] = unscramble(scramble(""));
        array[98] = unscramble(scramble(""));
        array[99] = unscramble(scramble(""));
        array[100] = unscramble(scramble(""));
        array[101] = unscramble(scramble(""));
        array[102] = unscramble(scramble(""));
        array[103] = unscramble(scramble(""));
        array[104] = unscramble(scramble(""));
        array[105] = unscramble(scramble(""));
        array[106] = unscramble(scramble(""));
        array[107] = unscramble(scramble(""));
        array[108] = unscramble(scramble(""));
        array[109] = unscramble(scramble(""));
        array[110] = unscramble(scramble(""));
        array[111] = unscramble(scramble(""));
        array[112] = unscramble(scramble(""));
        array[113] = unscramble(scramble(""));
        array[114] = unscramble(scramble(""));
        array[115] = unscramble(scramble(""));
        array[116] = unscramble(scramble(""));
        array[117] = unscramble(scramble(""));
        array[118] = unscramble(scramble(""));
        array[119] = unscramble(scramble(""));
        array[120] = unscramble(scramble(""));
        array[121] = unscramble(scramble(""));
        array[122] = unscramble(scramble(""));
        array[123] = unscramble(scramble(""));
        array[124] = unscramble(scramble(""));
        array[125] = unscramble(scramble(""));
        array[126] = unscramble(scramble(""));
        array[127] = unscramble(scramble(""));
        array[128] = unscramble(scramble(""));
        array[129] = unscramble(scramble(""));
        array[130] = unscramble(scramble(""));
        array[131] = unscramble(scramble(""));
        array[132] = unscramble(scramble(""));
        array[133] = unscramble(scramble(""));
        array[134] = unscramble(scramble(""));
        array[135] = unscramble(scramble(""));
        array[136] = unscramble(scramble(""));
        array[137] = unscramble(scramble(""));
        array[138] = unscramble(scramble(""));
        array[139] = unscramble(scramble(""));
        array[140] = unscramble(scramble(""));
        array[141] = unscramble(scramble(""));
        array[142] = unscramble(scramble(""));
        array[143] = unscramble(scramble(""));
        array[144] = unscramble(scramble(""));
        array[145] = unscramble(scramble(""));
        array[146] = unscramble(scramble(""));
        array[147] = unscramble(scramble(""));
        array[148] = unscramble(scramble(""));
        array[149] = unscramble(scramble(""));
        array[150] = unscramble(scramble(""));
        array[151] = unscramble(scramble(""));
        array[152] = unscramble(scramble(""));
        labels = array;
    }

    /**
     * All four flags start false; readItem overwrites them when a saved element is loaded.
     */
    public ResourceManifestNode(Document2 document) {
        super(document);
        withCounts = false;
    }

    @Override
    public Icon getIcon() {
        // Returns the shared static icon, so every instance shows the same one.
        return icon;
    }

    @Override
    public String getTypeId() {
        return name;
    }

    @Override
    public String getDescription() {
        // Returns the display name resolved at class load, not a per-instance description.
        return displayName;
    }

    public boolean getCompact() {
        return compact;
    }

    /**
     * Setters only store the value; the effect appears at the next describe, getDetails, writeItem
     * or exportTo call.
     */
    public void setCompact(boolean value) {
        compact = value;
    }

    public boolean getWithSummary() {
        return withSummary;
    }

    public void setWithSummary(boolean value) {
        withSummary = value;
    }

    public boolean getOmitEmpty() {
        return omitEmpty;
    }

    public void setOmitEmpty(boolean value) {
        omitEmpty = value;
    }

    public boolean getWithCounts() {
        return withCounts;
    }

    public void setWithCounts(boolean value) {
        withCounts = value;
    }

    //--- Persistence related

    @Override
    public void writeItem(DocumentItem context, Element element) {
        // The base attributes are written first; the four flags are then added as the text of
        // Boolean.toString, that is "true" or "false".
        super.writeItem(context, element);

        element.setAttribute(compactAttr, Boolean.toString(compact));
        element.setAttribute(summaryAttr, Boolean.toString(withSummary));
        element.setAttribute(omitEmptyAttr,
                Boolean.toString(omitEmpty));
        element.setAttribute(countsAttr,
                Boolean.toString(withCounts));
    }

    @Override
    public void readItem(DocumentItem context, Element element) throws Exception {
        // The base state is restored first, then each flag is read with false as the third
        // argument, matching the field initialisers.
        super.readItem(context, element);

        compact = XmlValueConverter.getAttributeBoolean(element,
                compactAttr, false);
        withSummary = XmlValueConverter.getAttributeBoolean(element,
                summaryAttr, false);
        omitEmpty = XmlValueConverter.getAttributeBoolean(element,
                omitEmptyAttr, false);
        withCounts = XmlValueConverter.getAttributeBoolean(element,
                countsAttr, false);
    }

    @Override
    public String describe() {
        // The text is assembled in call order, so the sequence of appendLine calls below is the
        // sequence of lines in the result.
        TextBuilder b = new TextBuilder(new StringBuffer());
        b.appendLine(labels[59]);
        b.appendLine(labels[52]);
        b.appendLine(labels[61]);
        b.appendLine(labels[62]);
        b.appendLine(labels[58]);
        b.appendLine(labels[55]);
        b.appendLine(labels[60]);

        // When withSummary is set, one extra header line is added between labels[60] and
        // labels[53].
        if (withSummary) {
            b.appendLine(labels[54]);
        }

        b.appendLine(labels[53]);
        // The resolved locale's toString, for example "en_US" for Locale.US, is placed between
        // labels[57] and labels[51] on one line.
        b.appendLine(labels[57] + LocaleManager.getInstance().getResolvedLocale().toString()
                + labels[51]);

        // The call order fixes the section order in the output: named, fixed, option, main, then
        // the three trailing blocks.
        writeNamedSection(b);
        writeFixedSection(b);
        writeOptionSection(b);

        writeMainSection(b);
        writeTrailingSections(b);

        // Added with append and not appendLine, so the text of super.describe() continues on the
        // same line.
        b.append(labels[56]);

        b.appendLine(super.describe());
        return b.toString();
    }

    /**
     * Writes the owner's safe file name between labels[105] and labels[51]. Like the fixed and
     * trailing sections, this block ends with labels[65] and a blank line.
     */
    private void writeNamedSection(TextBuilder b) {
        String safeFileName = getOwner().getSafeFileName();
        b.appendLine(labels[107]);
        b.appendLine(labels[105] + safeFileName + labels[51]);
        b.appendLine(labels[106]);
        b.appendLine(labels[104]);
        b.appendLine(labels[65]);
        b.appendLine("");
    }

    /**
     * Output is fixed and does not depend on any flag.
     */
    private void writeFixedSection(TextBuilder b) {
        b.appendLine(labels[145]);
        b.appendLine(labels[88]);
        b.appendLine(labels[144]);
        b.appendLine(labels[146]);
        b.appendLine(labels[143]);
        b.appendLine(labels[65]);
        b.appendLine("");
    }

    private void writeOptionSection(TextBuilder b) {
        b.appendLine(labels[132]);
        b.appendLine(labels[139]);
        // This append and the appends below build one line. omitEmpty false, compact false gives
        // 137+136+120. compact true gives 137+134+136+120. omitEmpty true always gives
        // 137+134+136+120, whatever compact is.
        b.append(labels[137]);

        // The branches differ in their second and third lines: 119 and 142 when empty items are
        // kept, 118 and 131 when they are omitted.
        if (!omitEmpty) {
            if (compact) {
                b.append(labels[134]);
            }
            b.append(labels[136]);
            b.appendLine(labels[120]);
            b.appendLine(labels[119]);
            b.appendLine(labels[142]);
            b.appendLine(labels[122]);
            b.appendLine(labels[126]);
        }
        else {
            b.append(labels[134]);
            b.append(labels[136]);
            b.appendLine(labels[120]);
            b.appendLine(labels[118]);
            b.appendLine(labels[131]);
            b.appendLine(labels[122]);
            b.appendLine(labels[126]);
        }
        // Two extra lines are added only with the summary option on.
        if (withSummary) {
            b.appendLine(labels[125]);
            b.appendLine(labels[128]);
        }

        // The three blocks from here end with labels[74] instead of labels[65], followed by a
        // blank line.
        b.appendLine(labels[138]);
        b.appendLine(labels[117]);
        b.appendLine(labels[74]);
        b.appendLine("");

        b.appendLine(labels[141]);
        b.appendLine(labels[130]);
        b.appendLine(labels[124]);
        b.appendLine(labels[127]);
        b.appendLine(labels[74]);
        b.appendLine("");

        b.appendLine(labels[129]);
        b.appendLine(labels[133]);
        b.appendLine(labels[140]);
        b.appendLine(labels[123]);
        b.appendLine(labels[121]);
        b.appendLine(labels[135]);
        b.appendLine(labels[74]);
        b.appendLine("");
    }

    /**
     * Emits two blocks. The first has one line chosen by withSummary; the second has no options
     * and repeats labels[68] three times.
     */
    private void writeMainSection(TextBuilder b) {
        b.appendLine(labels[82]);
        b.appendLine(labels[88]);
        b.appendLine(labels[83]);
        b.appendLine(labels[73]);
        b.appendLine(labels[100]);
        b.appendLine(labels[72]);
        b.appendLine(labels[79]);
        b.appendLine(labels[85]);
        b.appendLine(labels[100]);

        // Exactly one of labels[94] or labels[92] is written, so both settings give the first
        // block the same line count.
        if (withSummary) {
            b.appendLine(labels[94]);
        }
        else {
            b.appendLine(labels[92]);
        }

        b.appendLine(labels[79]);
        b.appendLine(labels[103]);
        b.appendLine(labels[102]);
        b.appendLine(labels[76]);
        b.appendLine(labels[70]);
        b.appendLine(labels[65]);
        b.appendLine("");

        b.appendLine(labels[67]);
        b.appendLine(labels[84]);
        b.appendLine(labels[91]);
        b.appendLine(labels[71]);
        b.appendLine(labels[101]);
        b.appendLine(labels[81]);
        b.appendLine(labels[90]);
        b.appendLine(labels[99]);
        b.appendLine(labels[80]);
        b.appendLine(labels[93]);
        b.appendLine(labels[89]);
        b.appendLine(labels[68]);
        b.appendLine(labels[96]);
        b.appendLine(labels[98]);
        b.appendLine(labels[87]);
        b.appendLine(labels[68]);
        b.appendLine(labels[69]);
        b.appendLine(labels[97]);
        b.appendLine(labels[75]);
        b.appendLine(labels[68]);
        b.appendLine(labels[78]);
        b.appendLine(labels[86]);
        b.appendLine(labels[77]);
        b.appendLine(labels[95]);
        b.appendLine(labels[74]);
        b.appendLine("");
    }

    /**
     * Three blocks, each a single header line closed by labels[65] and a blank line.
     */
    private void writeTrailingSections(TextBuilder b) {
        b.appendLine(labels[63]);
        b.appendLine(labels[65]);
        b.appendLine("");

        b.appendLine(labels[64]);
        b.appendLine(labels[65]);
        b.appendLine("");

        b.appendLine(labels[66]);
        b.appendLine(labels[65]);
        b.appendLine("");
    }

    @Override
    public String getDetails() {
        // Four fixed lines come before the inherited details, which end the text.
        TextBuilder b = new TextBuilder(new StringBuffer());
        b.appendLine(labels[148]);
        b.appendLine(labels[150]);
        b.appendLine(labels[147]);
        b.appendLine(labels[149]);
        b.appendLine(super.getDetails());
        return b.toString();
    }

    private void writeEmptySection(TextBuilder b) {
    }

    @Override
    public void exportTo(File outputDir, int exportDomain) throws Exception {
        // The inherited export runs first, so a failure there stops the method before any resource
        // is extracted or the manifest is written.
        super.exportTo(outputDir, exportDomain);

        // The two resources are extracted before the manifest that lists them is written.
        extractResource(outputDir, primaryResource);
        extractResource(outputDir, secondaryResource);

        prepareOutput(outputDir);
        // Each subtree is built independently and shares no element, so the build order does not
        // matter. The addContent order below decides the output order: info, document, resource
        // list.
        Element root = buildRootElement();
        Element documentElement = buildDocumentElement();
        Element info = buildInfoElement();
        Element resourceList = buildResourceListElement();

        root.addContent(info);
        root.addContent(documentElement);
        root.addContent(resourceList);

        File outputFile = new File(outputDir, outputFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            Document outputDoc = new Document(root);
            // Raw format keeps whitespace as built; the indent string and encoding name come from
            // labels[109] and labels[108].
            XMLOutputter out = new XMLOutputter(
                    Format.getRawFormat().setIndent(labels[109]).setEncoding(labels[108]));
            out.output(outputDoc, fos);
        }
        finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private void prepareOutput(File outputDir) throws Exception {
    }

    private Element buildRootElement() {
        // The element starts without a namespace. Attributes are set first, then applyNamespaces
        // puts it in rootNamespace and declares the two prefixes used below it.
        Element root = new Element(labels[151]);

        root.setAttribute(labels[1],
                getOwner().getSafeFileName());
        // The labels[32] attribute is always present, with an empty value.
        root.setAttribute(labels[32], "");
        applyNamespaces(root);
        // This qualified attribute can be set only after commonNamespace is declared on the
        // element.
        root.setAttribute(labels[41], rootAttrValue,
                commonNamespace);

        return root;
    }

    @SuppressWarnings({ "deprecation" })
    private Element buildDocumentElement() {
        // The owner's title falls back to its safe file name when StringUtils2.isEmpty reports it
        // empty, so both title elements always get that text.
        String safeFileName = getOwner().getSafeFileName();
        String documentTitle = getOwner().getTitle();
        if (StringUtils2.isEmpty(documentTitle)) {
            documentTitle = safeFileName;
        }
        // The style opacity serves as the count; only a positive value can produce the count
        // element.
        int count = getOwner().getStyle().getOpacity();

        Element documentElement = new Element(documentElementName);
        applyNamespaces(documentElement);
        // Several ids below are the safe file name plus a suffix label: labels[4] for the document
        // and entry, labels[9] and labels[8] for the child entry.
        documentElement.setAttribute(labels[3], safeFileName
                + labels[4]);

        Element entry = new Element(labels[2], rootNamespace);
        entry.setAttribute(labels[1], safeFileName
                + labels[4]);
        Element entryTitle = new Element(labels[7], rootNamespace);
        entryTitle.setText(documentTitle);

        Element childEntry = new Element(labels[11], rootNamespace);
        childEntry.setAttribute(labels[1], safeFileName
                + labels[9]);
        childEntry.setAttribute(labels[0], labels[6]);
        childEntry.setAttribute(labels[10], safeFileName
                + labels[8]);
        Element childTitle = new Element(labels[7], rootNamespace);
        childTitle.setText(documentTitle);

        entry.addContent(entryTitle);
        childEntry.addContent(childTitle);
        entry.addContent(childEntry);
        documentElement.addContent(entry);

        // The count element needs both conditions. Opacity 0 with withCounts set adds nothing; a
        // positive opacity with withCounts cleared also adds nothing.
        boolean hasCount = count > 0;
        if (withCounts && hasCount) {
            Element countElement = new Element(labels[5], extraNamespace);
            countElement.addContent(XmlValueConverter.intToString(count));
            childEntry.addContent(countElement);
        }
        return documentElement;
    }

    @SuppressWarnings({ "deprecation" })
    private Element buildInfoElement() {
        // Builds the info tree: a label and detail in rootNamespace, then a body in
        // defaultNamespace holding six sections in a fixed order.
        Element info = new Element(labels[12]);
        applyNamespaces(info);

        Element infoLabel = new Element(labels[33], rootNamespace);
        infoLabel.setText(labels[44]);
        Element infoDetail = new Element(labels[35], rootNamespace);
        infoDetail.setText(detailText);

        info.addContent(infoLabel);
        info.addContent(infoDetail);

        Element body = new Element(labels[19]);
        applyDefaultNamespace(body);
        body.setAttribute(labels[41], bodyAttrValue,
                commonNamespace);

        Element nameSection = new Element(labels[29], defaultNamespace);
        applyDefaultNamespace(nameSection);

        Element nameGroup = new Element(labels[7], defaultNamespace);

        Element uniqueNameText = new Element(labels[38], defaultNamespace);

        Element appGroup = new Element(labels[16], defaultNamespace);

        Element appNameElement = new Element(labels[30], defaultNamespace);

        Element appFileGroup = new Element(labels[40], defaultNamespace);

        Element fileNameGroup = new Element(labels[37], defaultNamespace);

        Element combinedGroup = new Element(labels[21], defaultNamespace);

        // The owner's unique file name is used as text twice, in the name group and in the
        // application file group.
        String internalName = getOwner().getUniqueFileName();
        uniqueNameText.setText(internalName);
        // Every labels[38] text leaf in this method carries the same labels[47] = labels[17]
        // attribute in attributeNamespace.
        uniqueNameText.setAttribute(labels[47], labels[17],
                attributeNamespace);

        nameGroup.addContent(uniqueNameText);

        nameSection.addContent(nameGroup);

        BaseApplication application = BaseApplication.getInstance();
        // The application name and the labels[27] property are joined with one space; name "A" and
        // property "b" give "A b".
        String appName = application.getName()
                + " " + application.getProperty(labels[27]);

        appNameElement.setText(appName);

        Element appFileText = new Element(labels[38], defaultNamespace);
        appFileText.setAttribute(labels[47], labels[17],
                attributeNamespace);
        appFileText.setText(internalName);

        appFileGroup.addContent(appFileText);

        appGroup.addContent(appNameElement);
        appGroup.addContent(appFileGroup);

        nameSection.addContent(appGroup);

        Element fileNameText = new Element(labels[38], defaultNamespace);
        fileNameText.setText(getOwner().getDescription());
        fileNameText.setAttribute(labels[47], labels[17],
                attributeNamespace);

        fileNameGroup.addContent(fileNameText);
        nameSection.addContent(fileNameGroup);

        Element combinedText = new Element(labels[38], defaultNamespace);
        combinedText.setAttribute(labels[47], labels[17],
                attributeNamespace);
        // The combined text is the application name, labels[15], then the owner's description, all
        // in one string.
        combinedText.setText(appName + labels[15]
                + getOwner().getDescription());

        combinedGroup.addContent(combinedText);
        nameSection.addContent(combinedGroup);

        Element textSection = new Element(labels[36], defaultNamespace);
        applyDefaultNamespace(textSection);

        Element emptyGroup = new Element(labels[32], defaultNamespace);

        Element emptyValue = new Element(labels[38], defaultNamespace);

        Element valueGroup = new Element(labels[49], defaultNamespace);

        Element firstValueGroup = new Element(labels[34], defaultNamespace);

        Element secondValueGroup = new Element(labels[18], defaultNamespace);

        // This leaf's text is empty by construction and does not depend on any input.
        emptyValue.setText("");
        emptyValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        emptyGroup.addContent(emptyValue);
        textSection.addContent(emptyGroup);

        Element firstValue = new Element(labels[38], defaultNamespace);
        firstValue.setText(labels[48]);
        firstValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        firstValueGroup.addContent(firstValue);
        valueGroup.addContent(firstValueGroup);

        Element secondValue = new Element(labels[38], defaultNamespace);
        secondValue.setText(labels[24]);
        secondValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        secondValueGroup.addContent(secondValue);
        valueGroup.addContent(secondValueGroup);

        textSection.addContent(valueGroup);

        Element localeSection = new Element(labels[50], defaultNamespace);
        applyDefaultNamespace(localeSection);

        Element localeLabel = new Element(labels[20],
                defaultNamespace);

        Element localeValue = new Element(labels[25],
                defaultNamespace);

        localeLabel.setText(labels[39]);
        Locale documentLocale = getOwner().getDrawings().getLocale();
        // A null drawings locale becomes emptyText instead of calling toString on null.
        localeValue.setText((documentLocale == null)
                ? emptyText : documentLocale.toString());

        localeSection.addContent(localeLabel);
        localeSection.addContent(localeValue);

        Element fixedSection = new Element(labels[13], defaultNamespace);
        applyDefaultNamespace(fixedSection);

        Element fixedLabel = new Element(labels[43], defaultNamespace);
        Element fixedValue = new Element(labels[45], defaultNamespace);

        fixedLabel.setText(labels[42]);
        fixedValue.setText("");

        fixedSection.addContent(fixedLabel);
        fixedSection.addContent(fixedValue);

        Element pairSection = new Element(labels[28], defaultNamespace);
        applyDefaultNamespace(pairSection);

        Element pairGroup = new Element(labels[22], defaultNamespace);

        Element firstPart = new Element(labels[34], defaultNamespace);
        Element secondPart = new Element(labels[18], defaultNamespace);

        Element firstPartValue = new Element(labels[38], defaultNamespace);
        Element secondPartValue = new Element(labels[38], defaultNamespace);

        firstPartValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        secondPartValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        firstPartValue.setText(labels[48]);
        secondPartValue.setText(labels[23]);

        firstPart.addContent(firstPartValue);
        secondPart.addContent(secondPartValue);

        pairGroup.addContent(firstPart);
        pairGroup.addContent(secondPart);

        pairSection.addContent(pairGroup);

        Element copiedPairGroup = new Element(labels[31], defaultNamespace);
        // A JDOM element can have only one parent, and firstPart and secondPart are already inside
        // pairGroup. Adding them again would throw, so clones are added.
        Element firstPartCopy = (Element) firstPart.clone();
        Element secondPartCopy = (Element) secondPart.clone();
        copiedPairGroup.addContent(firstPartCopy);
        copiedPairGroup.addContent(secondPartCopy);

        pairSection.addContent(copiedPairGroup);

        Element lastSection = new Element(labels[26], defaultNamespace);
        applyDefaultNamespace(lastSection);

        Element lastGroup = new Element(labels[46], defaultNamespace);
        // firstPart is cloned again for the last section; the clone includes its text leaf and
        // attribute.
        Element partCopy = (Element) firstPart.clone();
        Element lastPart = new Element(labels[18],
                defaultNamespace);
        Element lastPartValue = new Element(labels[38],
                defaultNamespace);

        lastPartValue.setAttribute(labels[47], labels[17],
                attributeNamespace);
        lastPartValue.setText(labels[14]);

        lastPart.addContent(lastPartValue);

        lastGroup.addContent(partCopy);
        lastGroup.addContent(lastPart);

        // combinedGroup and fileNameGroup already sit in nameSection, so deep copies go into the
        // last section instead.
        Element combinedGroupCopy = (Element) combinedGroup.clone();
        Element fileNameGroupCopy = (Element) fileNameGroup.clone();

        lastSection.addContent(lastGroup);
        lastSection.addContent(combinedGroupCopy);
        lastSection.addContent(fileNameGroupCopy);

        // The body's children appear in this order in the output, whatever order they were built
        // in.
        body.addContent(nameSection);
        body.addContent(textSection);
        body.addContent(localeSection);
        body.addContent(fixedSection);
        body.addContent(pairSection);
        body.addContent(lastSection);

        info.addContent(body);

        return info;
    }

    private Element buildResourceListElement() {
        // The list holds a single entry; each resource becomes a child of that entry, not of the
        // list.
        Element list = new Element(labels[115]);
        applyNamespaces(list);

        Element entry = new Element(labels[112], rootNamespace);
        entry.setAttribute(labels[1],
                getOwner().getSafeFileName() + labels[8]);
        entry.setAttribute(labels[116], labels[110]);

        list.addContent(entry);

        String mediaFileName = getOwner().getMediaFile().getName();
        entry.setAttribute(labels[113], mediaFileName);
        // This attribute is qualified with extraNamespace, which applyNamespaces declared on the
        // list element above.
        entry.setAttribute(labels[114], labels[111],
                extraNamespace);

        String dataFilePath = getOwner().getDataFileName();
        // Order of resource children: data file, primary resource, secondary resource, then one
        // per project item.
        appendResourceElement(dataFilePath, entry);
        appendResourceElement(primaryResource, entry);
        appendResourceElement(secondaryResource, entry);

        Project project = getOwner().getProject();
        TemplateFiller filler = TemplateFiller.getInstance();

        // Walks the project's items in list order. Each item's name is passed with the owner to
        // the template filler, and the returned name is listed. An empty project adds no extra
        // children.
        for (DocumentItem template : (ArrayList<DocumentItem>) project.getItems()) {
            String resouceName = template.getName();
            String resourceFile = filler.fillTemplate(
                    getOwner(), resouceName);

            appendResourceElement(resourceFile, entry);
        }
        return list;
    }

    private void applyNamespaces(Element element) {
        // Declaring both prefixed namespaces here lets descendants and attributes in them be
        // written without declarations of their own.
        element.setNamespace(rootNamespace);
        element.addNamespaceDeclaration(commonNamespace);
        element.addNamespaceDeclaration(extraNamespace);
    }

    private void applyDefaultNamespace(Element element) {
        // Moves the element into the unprefixed defaultNamespace and declares only
        // commonNamespace, not extraNamespace.
        element.setNamespace(defaultNamespace);
        element.addNamespaceDeclaration(commonNamespace);
    }

    private void appendResourceElement(String resourceName, Element to) {
        // Appends a new child on every call without checking for duplicates, so a name passed
        // twice is listed twice.
        Element resourceElement = new Element(labels[152], rootNamespace);
        resourceElement.setAttribute(labels[113], resourceName);
        to.addContent(resourceElement);
    }

    private static char[] scramble(String str) {
        // toCharArray gives a fresh array, so the in-place XOR in unscramble never touches the
        // input string. Only a one-character array is changed here, by XOR with 69; other lengths
        // pass through unchanged.
        char[] arr = str.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 69;
        }
        return arr;
    }

    // XORs each character with a key that repeats every five positions.
    private static String unscramble(char[] arr) {
        // The key for position i is chosen by i % 5: positions 0 and 5 use 100, and position 4
        // uses 69. An empty array skips the loop.
        int size = arr.length;
        for (int i = 0; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 69;
            }
            arr[i] ^= key;
        }
        // Interning makes equal results share one String instance across all the static fields.
        return new String(arr).intern();
    }

}
