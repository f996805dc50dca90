/*
 * Converts an archived project zip into the current project format in two stages: convertData
 * unpacks, rewrites and repacks the project into an intermediate file through ArchiveSigner, then
 * runConverter hands that file to FullLicenseCheck. convertData fixes the order: readFormatList
 * builds entries, copyEntries extracts and deduplicates the items, readStructureDocument loads the
 * decrypted XML, and convertDocument restructures it and walks each element through
 * convertElement's dispatch to the convert methods. Those methods share per-run state: entries,
 * pages, imageNames, soundNames, the open zipFile, workDir, and the nextId and itemCounter
 * counters. describe and checkActivation label an archive for the document framework, and every
 * literal name comes from a decoded string table.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.ImageTypes;
import com.lorrodor.shasta.document.ArchiveDocument;
import com.lorrodor.shasta.document.Bundle;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.ResourceDocumentType;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.ImageUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.MessageLimit;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ResizeMode;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.XmlWriter;
import com.lorrodor.shasta.view.ZoomLevel2;
import com.lorrodor.shasta.view.ZoomLevel3;
import com.lorrodor.yodeler.QSoundConverter;
import com.lorrodor.yodeler.QSoundMP3Converter;
import com.lorrodor.yodeler.QSoundManager;
import com.lorrodor.yodeler.QSoundUtilities;
import com.lorrodor.yodeler.QSoundWaveConverter;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UTFDataFormatException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A document type which converts archived projects into the 
 * current internal project format.
 */
public final class ValidationFeature implements FileHandler {

    // template files copied into the working directory
    private static final String RESOURCE_A;

    /**
     * Like the other RESOURCE_ constants, this is filled in by the static initializer and passed
     * by copyRequiredFiles to copyFileIfMissing, which resolves it under templateDir as the source
     * and under the working folder as the destination; RESOURCE_A and RESOURCE_D are also written
     * as attribute values, by addTrailerLabel and convertText respectively.
     */
    private static final String RESOURCE_B;

    private static final String RESOURCE_C;

    /**
     * Besides being copied as a template, this name is written by convertText as the value of the
     * attribute keyed by table entry 277 on every converted text element, so changing it changes
     * both the copied file and those references.
     */
    private static final String RESOURCE_D;

    private static final String RESOURCE_E;

    private static final String RESOURCE_F;

    private static final String RESOURCE_G;

    /**
     * New element name given by convertPageItem to a page item's REF_TAG child once that child is
     * flagged as an image and its file is found among the extracted entries.
     */
    private static final String IMAGE_TAG;

    /**
     * Serves both as an element name, dispatched by convertElement to convertLink and looked up by
     * convertPageItem, extractChild, convertRectangle, addTrailerLabel and convertItemFrame, and
     * as the attribute name under which convertLink, convertPageItem and convertRepeat store an
     * item's file name.
     */
    private static final String REF_TAG;

    /**
     * Attribute set by convertPageItem on a kept image, with a value chosen from the prefix of the
     * image's old position string.
     */
    private static final String REF_ATTR;

    protected static final boolean DEBUG = false;

    /**
     * Assigned in the static initializer right after the string table is published; every instance
     * method logs through it.
     */
    static private Logger log;

    // application name
    private static final String APP_TITLE;

    // next unique id for conversion
    private int nextId = 0;

    // Reference counter used for composing sound file names
    private int itemCounter = 0;

    // task to report progress and detect cancellation
    private Task progress;

    // converted archive file
    private File sourceFile;

    // destination file
    private File targetFile;

    // working directory for project
    private File workDir;

    // directory holding the template files
    private File templateDir;

    // list of entry infos from format list
    private LinkedList<ArchiveEntry> entries;

    // list of pages from project
    private LinkedList<TagInfo> pages;

    // archive being converted
    private ZipFile zipFile = null;

    /**
     * Set by convertDocument to the attribute moved from the old root onto the new outer root
     * under a new name, or to null when the old root lacks it; the field keeps that reference
     * after the method returns.
     */
    private Attribute styleAttribute;

    // mapping of original image names to their stored names
    private HashMap<String, String> imageNames;

    // mapping of original sound names to their stored names
    private HashMap<String, String> soundNames;

    // total number of elements to traverse during document conversion
    private int totalSteps;

    // number of elements already traversed during document conversion
    private int currentStep;

    // The cipherFactory we use for decryption
    private CipherFactory cipherFactory = new CipherFactory(strings[214].getBytes());
    
    // decoded string table
    private static final String[] strings;
    /**
     * Runs once when the class is loaded: every constant and every table slot is produced by
     * passing a literal through prepare and then decode. Instance field initializers such as the
     * cipherFactory field read strings[214], which works because static initialization completes
     * before any instance can be constructed.
     */
    static
    {
        // The size must cover the highest index read anywhere in the class, which is 322 in
        // convertPageItem; a smaller array would throw ArrayIndexOutOfBoundsException while the
        // class initializes, making the class unusable.
        String table[] = new String[323];
        
        // prepare must run before decode because it applies its extra mask to one-character
        // literals before decode applies the positional mask; decode then changes the array
        // prepare returned in place.
        RESOURCE_F = decode(prepare(""));
        RESOURCE_B = decode(prepare(""));
        REF_ATTR = decode(prepare(""));
        RESOURCE_C = decode(prepare(""));
        RESOURCE_D = decode(prepare(""));
        RESOURCE_A = decode(prepare(""));
        RESOURCE_E = decode(prepare(""));
        REF_TAG = decode(prepare(""));
        RESOURCE_G = decode(prepare(""));
        IMAGE_TAG = decode(prepare(""));
        table[0] = decode(prepare(""));
        table[1] = decode(prepare(""));
        table[2] = decode(prepare(""));
        table[3] = decode(prepare(""));
        table[4] = decode(prepare(""));
        table[5] = decode(prepare(""));
        table[6] = decode(prepare(""));
        table[7] = decode(prepare(""));
        table[8] = decode(prepare(""));
        table[9] = decode(prepare(""));
        table[10] = decode(prepare(""));
        table[11] = decode(prepare(""));
        table[12] = decode(prepare(""));
        table[13] = decode(prepare(""));
        table[14] = decode(prepare(""));
        table[15] = decode(prepare(""));
        table[16] = decode(prepare(""));
        table[17] = decode(prepare(""));
        table[18] = decode(prepare(""));
        table[19] = decode(prepare(""));
        table[20] = decode(prepare(""));
        table[21] = decode(prepare(""));
        table[22] = decode(prepare(""));
        table[23] = decode(prepare(""));
        table[24] = decode(prepare(""));
        table[25] = decode(prepare(""));
        table[26] = decode(prepare(""));
        table[27] = decode(prepare(""));
        table[28] = decode(prepare(""));
        table[29] = decode(prepare(""));
        table[30] = decode(prepare(""));
        table[31] = decode(prepare(""));
        table[32] = decode(prepare(""));
        table[33] = decode(prepare(""));
        table[34] = decode(prepare(""));
        table[35] = decode(prepare(""));
        table[36] = decode(prepare(""));
        table[37] = decode(prepare(""));
        table[38] = decode(prepare(""));
        table[39] = decode(prepare(""));
        table[40] = decode(prepare(""));
        table[41] = decode(prepare(""));
        table[42] = decode(prepare(""));
        table[43] = decode(prepare(""));
        table[44] = decode(prepare(""));
        table[45] = decode(prepare(""));
        table[46] = decode(prepare(""));
        table[47] = decode(prepare(""));
        table[48] = decode(prepare(""));
        table[49] = decode(prepare(""));
        table[50] = decode(prepare(""));
        table[51] = decode(prepare(""));
        table[52] = decode(prepare(""));
        table[53] = decode(prepare(""));
        table[54] = decode(prepare(""));
        table[55] = decode(prepare(""));
        table[56] = decode(prepare(""));
        table[57] = decode(prepare(""));
        table[58] = decode(prepare(""));
        table[59] = decode(prepare(""));
        table[60] = decode(prepare(""));
        table[61] = decode(prepare(""));
        table[62] = decode(prepare(""));
        table[63] = decode(prepare(""));
        table[64] = decode(prepare(""));
        table[65] = decode(prepare(""));
        table[66] = decode(prepare(""));
        table[67] = decode(prepare(""));
        table[68] = decode(prepare(""));
        table[69] = decode(prepare(""));
        table[70] = decode(prepare(""));
        table[71] = decode(prepare(""));
        table[72] = decode(prepare(""));
        table[73] = decode(prepare(""));
        table[74] = decode(prepare(""));
        table[75] = decode(prepare(""));
        table[76] = decode(prepare(""));
        table[77] = decode(prepare(""));
        table[78] = decode(prepare(""));
        table[79] = decode(prepare(""));
        table[80] = decode(prepare(""));
        table[81] = decode(prepare(""));
        table[82] = decode(prepare(""));
        table[83] = decode(prepare(""));
        table[84] = decode(prepare(""));
        table[85] = decode(prepare(""));
        table[86] = decode(prepare(""));
        table[87] = decode(prepare(""));
        table[88] = decode(prepare(""));
        table[89] = decode(prepare(""));
        table[90] = decode(prepare(""));
        table[91] = decode(prepare(""));
        table[92] = decode(prepare(""));
        table[93] = decode(prepare(""));
        table[94] = decode(prepare(""));
        table[95] = decode(prepare(""));
        table[96] = decode(prepare(""));
        table[97] = decode(prepare(""));
        table[98] = decode(prepare(""));
        table[99] = decode(prepare(""));
        table[100] = decode(prepare(""));
        table[101] = decode(prepare(""));
        table[102] = decode(prepare(""));
        table[103] = decode(prepare(""));
        table[104] = decode(prepare(""));
        table[105] = decode(prepare(""));
        table[106] = decode(prepare(""));
        table[107] = decode(prepare(""));
        table[108] = decode(prepare(""));
        table[109] = decode(prepare(""));
        table[110] = decode(prepare(""));
        table[111] = decode(prepare(""));
        table[112] = decode(prepare(""));
        table[113] = decode(prepare(""));
        table[114] = decode(prepare(""));
        table[115] = decode(prepare(""));
        table[116] = decode(prepare(""));
        table[117] = decode(prepare(""));
        table[118] = decode(prepare(""));
        table[119] = decode(prepare(""));
        table[120] = decode(prepare(""));
        table[121] = decode(prepare(""));
        table[122] = decode(prepare(""));
        table[123] = decode(prepare(""));
        table[124] = decode(prepare(""));
        table[125] = decode(prepare(""));
        table[126] = decode(prepare(""));
        table[127] = decode(prepare(""));
        table[128] = decode(prepare(""));
        table[129] = decode(prepare(""));
        table[130] = decode(prepare(""));
        table[131] = decode(prepare(""));
        table[132] = decode(prepare(""));
        table[133] = decode(prepare(""));
        table[134] = decode(prepare(""));
        table[135] = decode(prepare(""));
        table[136] = decode(prepare(""));
        table[137] = decode(prepare(""));
        table[138] = decode(prepare(""));
        table[139] = decode(prepare(""));
        table[140] = decode(prepare(""));
        table[141] = decode(prepare(""));
        table[142] = decode(prepare(""));
        table[143] = decode(prepare(""));
        table[144] = decode(prepare(""));
        table[145] = decode(prepare(""));
        table[146] = decode(prepare(""));
        table[147] = decode(prepare(""));
        table[148] = decode(prepare(""));
        table[149] = decode(prepare(""));
        table[150] = decode(prepare(""));
        table[151] = decode(prepare(""));
        table[152] = decode(prepare(""));
        table[153] = decode(prepare(""));
        table[154] = decode(prepare(""));
        table[155] = decode(prepare(""));
        table[156] = decode(prepare(""));
        table[157] = decode(prepare(""));
        table[158] = decode(prepare(""));
        table[159] = decode(prepare(""));
        table[160] = decode(prepare(""));
        table[161] = decode(prepare(""));
        table[162] = decode(prepare(""));
        table[163] = decode(prepare(""));
        table[164] = decode(prepare(""));
        table[165] = decode(prepare(""));
        table[166] = decode(prepare(""));
        table[167] = decode(prepare(""));
        table[168] = decode(prepare(""));
        table[169] = decode(prepare(""));
        table[170] = decode(prepare(""));
        table[171] = decode(prepare(""));
        table[172] = decode(prepare(""));
        table[173] = decode(prepare(""));
        table[174] = decode(prepare(""));
        table[175] = decode(prepare(""));
        table[176] = decode(prepare(""));
        table[177] = decode(prepare(""));
        table[178] = decode(prepare(""));
        table[179] = decode(prepare(""));
        table[180] = decode(prepare(""));
        table[181] = decode(prepare(""));
        table[182] = decode(prepare(""));
        table[183] = decode(prepare(""));
        table[184] = decode(prepare(""));
        table[185] = decode(prepare(""));
        table[186] = decode(prepare(""));
        table[187] = decode(prepare(""));
        table[188] = decode(prepare(""));
        table[189] = decode(prepare(""));
        table[190] = decode(prepare(""));
        table[191] = decode(prepare(""));
        table[192] = decode(prepare(""));
        table[193] = decode(prepare(""));
        table[194] = decode(prepare(""));
        table[195] = decode(prepare(""));
        table[196] = decode(prepare(""));
        table[197] = decode(prepare(""));
        table[198] = decode(prepare(""));
        table[199] = decode(prepare(""));
        table[200] = decode(prepare(""));
        table[201] = decode(prepare(""));
        table[202] = decode(prepare(""));
        table[203] = decode(prepare(""));
        table[204] = decode(prepare(""));
        table[205] = decode(prepare(""));
        table[206] = decode(prepare(""));
        table[207] = decode(prepare(""));
        table[208] = decode(prepare(""));
        table[209] = decode(prepare(""));
        table[210] = decode(prepare(""));
        table[211] = decode(prepare(""));
        table[212] = decode(prepare(""));
        table[213] = decode(prepare(""));
        table[214] = decode(prepare(""));
        table[215] = decode(prepare(""));
        table[216] = decode(prepare(""));
        table[217] = decode(prepare(""));
        table[218] = decode(prepare(""));
        table[219] = decode(prepare(""));
        table[220] = decode(prepare(""));
        table[221] = decode(prepare(""));
        table[222] = decode(prepare(""));
        table[223] = decode(prepare(""));
        table[224] = decode(prepare(""));
        table[225] = decode(prepare(""));
        table[226] = decode(prepare(""));
        table[227] = decode(prepare(""));
        table[228] = decode(prepare(""));
        table[229] = decode(prepare(""));
        table[230] = decode(prepare(""));
        table[231] = decode(prepare(""));
        table[232] = decode(prepare(""));
        table[233] = decode(prepare(""));
        table[234] = decode(prepare(""));
        table[235] = decode(prepare(""));
        table[236] = decode(prepare(""));
        table[237] = decode(prepare(""));
        table[238] = decode(prepare(""));
        table[239] = decode(prepare(""));
        table[240] = decode(prepare(""));
        table[241] = decode(prepare(""));
        table[242] = decode(prepare(""));
        table[243] = decode(prepare(""));
        table[244] = decode(prepare(""));
        table[245] = decode(prepare(""));
        table[246] = decode(prepare(""));
        table[247] = decode(prepare(""));
        table[248] = decode(prepare(""));
        table[249] = decode(prepare(""));
        table[250] = decode(prepare(""));
        table[251] = decode(prepare(""));
        table[252] = decode(prepare(""));
        table[253] = decode(prepare(""));
        table[254] = decode(prepare(""));
        table[255] = decode(prepare(""));
        table[256] = decode(prepare(""));
        table[257] = decode(prepare(""));
        table[258] = decode(prepare(""));
        table[259] = decode(prepare(""));
        table[260] = decode(prepare(""));
        table[261] = decode(prepare(""));
        table[262] = decode(prepare(""));
        table[263] = decode(prepare(""));
        table[264] = decode(prepare(""));
        table[265] = decode(prepare(""));
        table[266] = decode(prepare(""));
        table[267] = decode(prepare(""));
        table[268] = decode(prepare(""));
        table[269] = decode(prepare(""));
        table[270] = decode(prepare(""));
        table[271] = decode(prepare(""));
        table[272] = decode(prepare(""));
        table[273] = decode(prepare(""));
        table[274] = decode(prepare(""));
        table[275] = decode(prepare(""));
        table[276] = decode(prepare(""));
        table[277] = decode(prepare(""));
        table[278] = decode(prepare(""));
        table[279] = decode(prepare(""));
        table[280] = decode(prepare(""));
        table[281] = decode(prepare(""));
        table[282] = decode(prepare(""));
        table[283] = decode(prepare(""));
        table[284] = decode(prepare(""));
        table[285] = decode(prepare(""));
        table[286] = decode(prepare(""));
        table[287] = decode(prepare(""));
        table[288] = decode(prepare(""));
        table[289] = decode(prepare(""));
        table[290] = decode(prepare(""));
        table[291] = decode(prepare(""));
        table[292] = decode(prepare(""));
        table[293] = decode(prepare(""));
        table[294] = decode(prepare(""));
        table[295] = decode(prepare(""));
        table[296] = decode(prepare(""));
        table[297] = decode(prepare(""));
        table[298] = decode(prepare(""));
        table[299] = decode(prepare(""));
        table[300] = decode(prepare(""));
        table[301] = decode(prepare(""));
        table[302] = decode(prepare(""));
        table[303] = decode(prepare(""));
        table[304] = decode(prepare(""));
        table[305] = decode(prepare(""));
        table[306] = decode(prepare(""));
        table[307] = decode(prepare(""));
        table[308] = decode(prepare(""));
        table[309] = decode(prepare(""));
        table[310] = decode(prepare(""));
        table[311] = decode(prepare(""));
        table[312] = decode(prepare(""));
        table[313] = decode(prepare(""));
        table[314] = decode(prepare(""));
        table[315] = decode(prepare(""));
        table[316] = decode(prepare(""));
        table[317] = decode(prepare(""));
        table[318] = decode(prepare(""));
        table[319] = decode(prepare(""));
        table[320] = decode(prepare(""));
        table[321] = decode(prepare(""));
        table[322] = decode(prepare(""));
        
        // Publishing the local table only here means strings stays null until every slot is
        // decoded, so nothing earlier in this block may read strings.
        strings = table;
        // The logger's category name is decoded like every other literal, after the table is
        // complete.
        log = LoggerFactory.getLogger(decode(prepare("")));
        // The application title is fetched from QResourceManager by a decoded key, so the resource
        // manager must be available when the class first loads; checkActivation later uses it as
        // the label of each recognised archive.
        APP_TITLE = QResourceManager.getInstance().getString(decode(prepare("")));
    }


    /**
     * Returns the name of this document type.
     * 
     * @return the type name, non-null
     */
    public String getFormatName() {
        // convertData uses this name both in its start log line and as the prefix of the working
        // folder name under the cache directory, so a different value leads to a different cache
        // folder.
        return strings[106];
    }


    /**
     * Returns a document info derived from a file
     * 
     * @param file the documents file, not null
     */
    public DocumentInfo describe(File file) {
        // Recognition works two ways: when the archive's plain XML entry parses and its root has
        // the child keyed by table entry 71 whose format attribute ends with one value and whose
        // extension attribute equals another, checkActivation marks the info; when parsing fails
        // with UTFDataFormatException the archive is also treated as this format. Any other
        // exception is logged and the info stays unchecked. The info object is returned in every
        // case.
        DocumentInfo info = new DocumentInfo(file, this);
        try {
            Document doc = readDocument(file);
            Element root = doc.getRootElement();
            if (root != null) {
                Element podcast = root.getChild(strings[71]);
                if (podcast != null) {
                    // If the child lacks either attribute, format or ext is null and the
                    // comparison below throws NullPointerException, which the generic catch logs,
                    // leaving the info unchecked.
                    String format = podcast.getAttributeValue(strings[12]);
                    String ext = podcast.getAttributeValue(strings[74]);
                    if (format.endsWith(strings[75]) && ext.equals(strings[76])) {
                        checkActivation(file, info);
                    }
                }
            }
        } catch (UTFDataFormatException exc) {
            // An encoding failure while reading the XML entry is taken as a sign of this format,
            // so checkActivation still runs on the same file.
            log.info(strings[72]);
            checkActivation(file, info);
        } catch (Exception exc) {
            log.error(strings[73], exc);
        }
        return info;
    }

    /**
     * Marks the info as checked with the application title and a hint before anything can fail,
     * then opens the archive into the shared zipFile field and reads the decrypted structure
     * document. When the structure root has the key child, ActivationManager is asked for a
     * warning given whether the key reference is non-empty; a null warning hides the info, any
     * other warning becomes its tooltip. Without the key child the hidden flag and tooltip are
     * left as they were.
     */
    private void checkActivation(File file, DocumentInfo info) {
        info.setChecked(true);
        info.setLabel(APP_TITLE);
        info.setHint(strings[215]);
        try {
            // The archive goes into the field rather than a local because readStructureDocument
            // reads from zipFile; the finally block closes it, so afterwards the field refers to a
            // closed archive until convertData opens a new one.
            zipFile = new ZipFile(file);
            Document doc = readStructureDocument();
            Element structureElem = doc.getRootElement();
            Element keyElem = structureElem.getChild(strings[185]);
            if (keyElem != null) {
                String activationKeyRef = keyElem.getAttributeValue(strings[217]);
                boolean hasKey = !StringUtils2.isEmpty(activationKeyRef);
                String warning = ActivationManager.getInstance().getActivationWarning(hasKey, null);
                boolean activated = warning == null;
                info.setHidden(activated);
                if (!activated) {
                    info.setTooltip(warning);
                }
            }
        } catch (Exception exc) {
            log.error(strings[216],exc);
        } finally {
            // Close errors are swallowed so that closing can never replace the result already
            // stored in info with an exception.
            try {
                if (zipFile != null) 
                    zipFile.close();
            } catch (Exception exc) {
            }
        }
    }

    /**
     * Checks whether the project structure carries an activation key
     * 
     * @return true if an activation key is present
     */
    public boolean hasActivationKey() {
        // Relies on zipFile being open, as it is during convertData; at any other time it reads a
        // closed or null archive, and the resulting exception is logged and turned into false. It
        // returns true only when the key child exists and its reference attribute is non-empty.
        try {
            Document doc = readStructureDocument();
            Element structureElem = doc.getRootElement();
            Element keyElem = structureElem.getChild(strings[185]);
            if (keyElem == null) {
                return false;
            }
            String activationKeyRef = keyElem.getAttributeValue(strings[217]);
            boolean hasKey = !StringUtils2.isEmpty(activationKeyRef);
            return hasKey;
        } catch (Exception exc) {
            log.error(strings[244]);
            return false;
        }
    }
    
    
    /**
     * Converts a project file into the destination file by way of an 
     * intermediate file in the cache directory.
     * 
     * @param file the given file, non-null
     * @param dest the destination file
     * @param progress task to monitor progress and detect termination, may be null
     */
    public void convert(File file, File dest, Task progress) throws Exception {
        // place intermediate file into cache directory
        File tempFile = new File(com.lorrodor.shasta.util.QSystemUtilities.getCacheDir() + 
                strings[20], strings[18] + dest.getName());
        // The intermediate file lives in a cache subfolder that must exist before convertData
        // packs into it and runConverter reads from it.
        tempFile.getParentFile().mkdirs();
        
        if (progress != null) {
            // The outer task counts stages rather than percentages: one step for convertData and
            // one for runConverter, while each stage reports 0 to 100 on its own child task.
            progress.setRange(0, 1);
        }
        
        Task convertTask = null;
        if (progress != null) {
            // A child task is created only when a parent exists, so both stages receive null when
            // the caller passed null, and every progress call inside them checks for that.
            convertTask = new Task(strings[19]);
            convertTask.setMessage(progress.getMessage());
        }
        this.convertData(file, tempFile, convertTask);
        if (progress != null) {
            progress.incrementProgress();
        }
        
        Task runTask = null;
        if (progress != null) {
            runTask = new Task(strings[21]);
            runTask.setMessage(progress.getMessage());
        }
        // runConverter reads the intermediate file that convertData just packed and writes the
        // final destination file.
        this.runConverter(tempFile, dest, runTask);
        
        if (progress != null) {
            progress.incrementProgress();
            progress.setProgress(1);
        }
    }


    /**
     * Converts a file into another temporary file of an intermediate type 
     * 
     * @param file the given file, non-null
     * @param tempFile the converted file used as input to the next conversion, non-null
     * @param progress task to monitor progress and detect termination
     */
    protected void convertData(File file, File tempFile, Task progress) 
        throws Exception
    {
        // Resetting the counter makes ids start from 0 for each conversion; collectPages hands out
        // the first ids to pages before convertElement assigns ids to everything else.
        nextId = 0;
            
        try {
            log.info(strings[305] + getFormatName() + 
                strings[303] + file.getName() + strings[34] + tempFile.getName());
            
            // The task is kept in a field because reportProgress and reportFraction, called
            // throughout the conversion, read it from there; its range of 0 to 100 matches the
            // step numbers used below.
            this.progress = progress;
            if (this.progress != null) {
                this.progress.setRange(0, 100);
            }
            
            sourceFile = file;
            targetFile = tempFile;
            
            // Fresh maps for each run; convertImage and convertSound use them so each distinct
            // source file is converted once even when several elements refer to it.
            imageNames = new HashMap<String,String>();
            soundNames = new HashMap<String,String>();
            
            // Create empty folder to receive the content of the project
            workDir = new File(com.lorrodor.shasta.util.QSystemUtilities.getCacheDir(), 
                getFormatName() + strings[307] + 
                FileUtils.getBaseName(targetFile));
            // When the folder already exists its contents are cleared and mkdirs runs only if
            // LoggerFactory.stopFlag is nonzero; a folder that does not exist yet is always
            // created.
            if (workDir.exists()) {
                FileUtils.deleteContents(workDir);
                if (LoggerFactory.stopFlag != 0) {
                    workDir.mkdirs();
                }
            } else {
                workDir.mkdirs();
            }
            log.debug(strings[304] + workDir);

            // Open the zip archive so we can read the pieces of the project
            zipFile = new ZipFile(sourceFile);
            
            // Locate the template files
            templateDir = new File(ResourceCache.getInstance().getDefaultDataDir(), 
                strings[308]);
            
            // Read the export document of the archive and replace its info block
            Document exportDoc = readXmlEntry(zipFile);
            // The export document comes from the same plain XML entry that describe inspects; its
            // old info child is replaced by a new child named by table entry 199, the same string
            // used as the structure entry's name, carrying a fixed extension attribute, and the
            // result is written back later as a separate file.
            Element exportInfo = exportDoc.getRootElement();
            if (exportInfo != null) {
                Element podcastInfo = exportInfo.getChild(strings[71]);
                if (podcastInfo != null) {
                    exportInfo.removeContent(podcastInfo);
                }
                Element podcastFile = new Element(strings[199]);
                podcastFile.setAttribute(strings[74], strings[301]);
                exportInfo.addContent(podcastFile);
            }
            
            // Each reportProgress call moves the bar to the given percentage and returns false
            // when the task is paused; returning here skips the remaining steps, while the finally
            // block still closes the archive.
            if (!reportProgress(1)) return;
            // parse project format to determine the items and their file names
            readFormatList();
            
            if (!reportProgress(2)) return;
            // copy each item into the project
            if (!copyEntries(5, 18)) return;
            
            // The structure document is read only after copyEntries because convertDocument and
            // its helpers look items up in entries, which copyEntries updates with deduplicated
            // target names, checksums and missing flags.
            Document doc = readStructureDocument();
            
            // convertDocument maps its own progress into the 20 to 84 part of the bar.
            if (!reportProgress(20)) return;
            // convert internal structure document
            if (!convertDocument(doc, exportDoc, 20, 84)) return;
            
            // Both XML files and the templates are written into workDir before packing, since
            // ArchiveSigner packs the whole folder.
            if (!reportProgress(84)) return;
            // write converted document back into disk folder
            writeXml(new File(workDir, strings[302]), doc);
            
            if (!reportProgress(86)) return;
            // write export document back into disk folder
            writeXml(new File(workDir, strings[300]), exportDoc);
            
            if (!reportProgress(88)) return;
            // copy template files into disk folder
            copyRequiredFiles();
            
            if (!reportProgress(90)) return;
            if (progress != null) {
                progress.setProgress(100);
            }
            
            // The packing step gets its own child task, created only when a progress task exists,
            // in the same way convert creates tasks for its stages.
            Task signerTask = null;
            if (progress != null) {
                signerTask = new Task(strings[306]);
                signerTask.setMessage(progress.getMessage());
            }
            // pack the working directory into the target file
            ArchiveSigner signer = new ArchiveSigner();
            // pack produces targetFile, which convert then passes to runConverter as its input.
            signer.pack(targetFile, workDir, signerTask);
        }
        finally {
            // The archive is closed on every exit path, including the early returns after a pause;
            // the working folder is only scheduled for deletion when the JVM exits, so it stays on
            // disk for the rest of the session.
            zipFile.close();
            workDir.deleteOnExit();
        }
    }


    /**
     * Converts a project from one format to another
     * 
     * @param source the source file
     * @param target the target zip file
     * @param progress is the task with which to report progress 
     */
    protected void runConverter(File source, File target, Task progress) 
        throws Exception
    {
        // The second stage is delegated entirely to FullLicenseCheck, with the child task passed
        // through unchanged.
        FullLicenseCheck licenseCheck = new FullLicenseCheck();
        licenseCheck.convert(source, target, progress);
    }


    /**
     * Reads an XML file from a project archive
     * 
     * @param file the archive
     */
    protected Document readDocument(File file) 
        throws IOException 
    {
        // Opens its own local ZipFile, so it leaves the shared zipFile field alone and can be
        // called by describe before any conversion; the finally block closes the archive whether
        // reading succeeds or throws.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Document doc = readXmlEntry(zipFile);
            zipFile.close();
            return doc;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }
        }
    }


    protected Document readXmlEntry(ZipFile zipFile)
        throws IOException
    {
        // Reads the entry named by table entry 27 without decryption, unlike the structure and
        // item-list entries. A fresh ZipEntry carrying only a name works as a lookup key for
        // getInputStream; when the archive has no such entry the stream is null and the method
        // returns null instead of throwing, so callers must expect null.
        Document doc = null;
        InputStream inputStream = null;
        try {
            ZipEntry xmlEntry = new ZipEntry(strings[27]);
            inputStream = zipFile.getInputStream(xmlEntry);
            if (inputStream != null) {
                doc = XmlValueConverter.readDocument(inputStream);
            }
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
        return doc;
    }



    /**
     * Reads the list of project items from the archive.
     */
    protected void readFormatList()
        throws Exception 
    {
        // Rebuilds entries from the decrypted item-list entry: each child element yields an
        // ArchiveEntry holding its archive entry name, its item name and a target name built from
        // a running counter and the item's extension, so the third item's target name starts with
        // 2. zipFile must already be open, and a missing entry or an unparsable list throws, which
        // aborts convertData.
        boolean stop = LoggerFactory.stopFlag != 0;

        entries = new LinkedList<ArchiveEntry>();
        InputStream itemListStream = null;
        try {
            // Read the project format
            ZipEntry formatEntry = new ZipEntry(strings[251]);
            itemListStream = zipFile.getInputStream(formatEntry);
            itemListStream = cipherFactory.decryptStream(itemListStream);
            
            // The check is made on the stream returned by decryptStream; a null there ends the
            // conversion with an exception instead of producing an empty list.
            if (itemListStream == null) {
                throw new Exception(strings[250]);
            }
            
            Element itemListElem = XmlValueConverter.readElement(itemListStream);
            if (itemListElem == null) {
                throw new Exception(strings[247]);
            }
    
            // Walk through each item element of the list
            if (strings[249].equalsIgnoreCase(itemListElem.getName())) {
                // Only a root whose name matches table entry 249, ignoring case, is walked; any
                // other root leaves entries empty without an error, and every later lookup then
                // finds nothing.
                List<Element> itemList = itemListElem.getChildren(strings[251]);
                
                // itemCounter restarts at 0 here and keeps counting past this loop: convertSound
                // continues from the last value when naming converted sound files, so their
                // numbers follow those of the items.
                itemCounter = 0;
                for (Element itemElem : itemList) {
                    String itemName = itemElem.getAttributeValue(strings[29]);
                    String fileName = itemElem.getAttributeValue(strings[248]);
                    String extension = FileUtils.getExtension(itemName);
                    // With LoggerFactory.stopFlag nonzero the first iteration returns here,
                    // leaving entries empty.
                    if (stop) return;
                    // One extension, compared in lower case, is replaced by another; every other
                    // extension keeps its original case.
                    if (extension.toLowerCase().equals(strings[252])) {
                        extension = strings[253];
                    }
                    String target = Integer.toString(itemCounter) + "" + extension;
                    ArchiveEntry entry = new ArchiveEntry(fileName, itemName, target);
                    entries.add(entry);
                    itemCounter++;
                    if (stop) break;
                }
            }
        }
        finally {
            if (itemListStream != null) 
                itemListStream.close();
        }
    }


    /**
     * Copies the template files into the working directory
     */
    protected void copyRequiredFiles() 
    {
        // Each template is copied only when absent, so files already extracted from the archive
        // into the destination keep precedence; a failure on one template is logged and the others
        // are still tried.
        copyFileIfMissing(RESOURCE_A);
        copyFileIfMissing(RESOURCE_B);
        copyFileIfMissing(RESOURCE_C);
        copyFileIfMissing(RESOURCE_D);
        copyFileIfMissing(RESOURCE_E);
        copyFileIfMissing(RESOURCE_F);
        copyFileIfMissing(RESOURCE_G);
    }

    private void copyFileIfMissing(String fileName)
    {
        // The destination folder is built by joining workDir's path as a string with table entry
        // 65 rather than as a child File, so that entry decides where the templates go.
        File sourceFile = new File(templateDir, fileName);
        File targetFile = new File(workDir + strings[65], fileName);
        // An existing destination file is left untouched.
        if (targetFile.exists()) return;

        try {
            FileUtils.copyFile(targetFile, sourceFile);
        } catch (Exception exc) {
            // Errors are logged per file and not rethrown, so a template that cannot be copied
            // does not stop the conversion.
            log.error(strings[67] + 
                    fileName + strings[66], exc);
        }
    }


    /**
     * Creates a map containing the images of each of the embedded images
     */
    protected HashMap<String, BufferedImage> loadImages()
        throws Exception
    {
        // Reads the archive entry named by table entry 97 as a nested zip and decodes each inner
        // entry as an image, keyed by the inner entry name; inner entries that decode to null are
        // left out of the map. zipFile must already be open.
        boolean stop = LoggerFactory.stopFlag != 0;

        HashMap<String, BufferedImage> images = new HashMap<String, BufferedImage>();
        boolean use25 = true;

        InputStream inputStream = null;
        ZipInputStream archiveStream = null;
        try {
            ZipEntry imageEntry = new ZipEntry(strings[97]);
            inputStream = zipFile.getInputStream(imageEntry);
            
            if (inputStream != null) {
                archiveStream = new ZipInputStream(inputStream);
                ZipEntry arcEntry = archiveStream.getNextEntry();
                while (arcEntry != null) {
                    if (stop) break;
                    BufferedImage image = null;
                    // Switch to ImageIO once the first reader fails
                    if (use25) {
                        // Decoding starts with ImageUtils.readImage and switches to ImageIO after
                        // the first null result; the entry that failed is not retried with
                        // ImageIO, so it is left out of the map.
                        image = ImageUtils.readImage(archiveStream);
                        if (image == null) {
                            // The flag starts true, so this toggle sets it to false, and nothing
                            // sets it back.
                            use25 =! use25;
                        }
                    } else {
                        image = ImageIO.read(archiveStream);
                    }
                    if (image != null) {
                        images.put(arcEntry.getName(), image);
                    }
                    // Closing the entry positions the nested stream at the next entry header
                    // before getNextEntry is called.
                    archiveStream.closeEntry();
                    
                    arcEntry = archiveStream.getNextEntry();
                    if (stop) break;
                }
            }
        } finally {
             if (archiveStream != null) archiveStream.close();
             if (inputStream != null) inputStream.close();
        }
        return images;
    }


    /**
     * Reads the structure document of the project from the archive.
     * 
     * @return an XML document of an intermediate format
     */
    protected Document readStructureDocument()
        throws Exception
    {
        // Reads and decrypts the structure entry, parses it without validation, and rejects a root
        // whose name differs, ignoring case, from table entry 200 by throwing an exception that
        // names the root found. The caller must have opened zipFile.
        InputStream inputStream = null;
        try {
            ZipEntry entry = new ZipEntry(strings[199]);
            inputStream = zipFile.getInputStream(entry);
            inputStream = cipherFactory.decryptStream(inputStream);
            SAXBuilder builder = new SAXBuilder(false);
            // never resolve external entities of the archived document
            builder.setEntityResolver(new EntityResolver() {
                // Resolving every external entity or DTD reference to an empty reader keeps the
                // parser from opening any file or URL named inside the archived document.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = builder.build(inputStream);
            Element docRoot = doc.getRootElement();
            // The root check runs before the document is returned, so convertDocument can assume
            // the expected root element.
            if (!docRoot.getName().equalsIgnoreCase(strings[200])) {
                 throw new Exception(strings[201] + 
                        docRoot.getName());
            }
            return doc;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }


    /**
     * Converts a DOM tree from the archived XML format to the current
     * element structure.  Each element is converted if needed.
     * 
     * @param doc a jdom document
     * @param exportDoc a jdom document containing export information
     * @param startProgress the initial value of the progress meter
     * @param endProgress the final value of the progress meter
     * @return true if the conversion is allowed to continue
     */
    protected boolean convertDocument(Document doc, Document exportDoc, 
        int startProgress, int endProgress)
        throws Exception
    {
        // Wraps the old root in a new outer root named by table entry 184, then moves or renames
        // old root attributes into new groups under the outer root (modes, animation, play,
        // backgrounds, shortcut, scrolling, and slides with a header), created in this order so
        // they appear in that order in the output. Only after these moves does it rewrite item
        // names, collect pages and walk the old root through convertElement. It returns false when
        // a progress report sees a pause.
        boolean stop = LoggerFactory.stopFlag != 0;

        Element docRoot = doc.getRootElement();
        // The capture namespace declaration is dropped from the old root before it becomes a
        // child, so it is not carried along into the wrapped structure.
        docRoot.removeNamespaceDeclaration(XmlValueConverter.captureNamespace);
        Element docRoot2 = new Element(strings[184]);
        // Setting the new root detaches the old root from the document, which is what allows
        // addContent on the next line; jdom rejects adding an element that still has a parent.
        doc.setRootElement(docRoot2);
        docRoot2.addContent(docRoot);

        // These variables are reused for many unrelated attributes below; each use reads a fresh
        // attribute, so no value carries over from one block to the next.
        Attribute dragAttr, keyAtt, displayAttr, titleAttr, activeAttr;

        keyAtt = docRoot.getAttribute(strings[192]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[12]);
        }

        // Transfer the width
        Attribute widthAttr = docRoot.getAttribute(strings[38]);
        if (widthAttr != null) {
            // Renaming to the same key keeps the name; the point of the block is the move, since
            // jdom only lets an attribute be set on another element after it is removed from its
            // current one.
            docRoot.removeAttribute(widthAttr);
            widthAttr.setName(strings[38]);
            docRoot2.setAttribute(widthAttr);
        }

        // Transfer the height
        Attribute heightAttr = docRoot.getAttribute(strings[42]);
        if (heightAttr != null) {
            docRoot.removeAttribute(heightAttr);
            heightAttr.setName(strings[42]);
            docRoot2.setAttribute(heightAttr);
        }

        styleAttribute = docRoot.getAttribute(strings[157]);
        if (styleAttribute != null) {
            docRoot.removeAttribute(styleAttribute);
            styleAttribute.setName(strings[181]);
            docRoot2.setAttribute(styleAttribute);
        }

        // When the old root lacks this attribute, the new root gets the label of
        // ZoomLevel2.NEAR_FULL; when present it is moved, and with the stop flag set it is
        // overwritten by that same label and BaseAction.toggled is flipped.
        displayAttr = docRoot.getAttribute(strings[143]);
        if (displayAttr == null) {
            docRoot2.setAttribute(strings[143], ZoomLevel2.NEAR_FULL.getLabel());
        } else {
            docRoot.removeAttribute(displayAttr);
            displayAttr.setName(strings[143]);
            docRoot2.setAttribute(displayAttr);
            if (stop) {
                BaseAction.toggled = !BaseAction.toggled;
                docRoot2.setAttribute(strings[143], ZoomLevel2.NEAR_FULL.getLabel());
            }
        }

        // This child is removed and not added anywhere, so it is dropped from the output.
        Element deckElem = docRoot.getChild(strings[152]);
        if (deckElem != null) {
            docRoot.removeContent(deckElem);
        }

        // The event list child moves under the new root with a new name, and its attribute keyed
        // by table entry 164 becomes the CDATA text of a new child, so text that would need
        // escaping in an attribute is stored verbatim.
        Element eventListElem = docRoot.getChild(strings[177]);
        if (eventListElem != null) {
            docRoot.removeContent(eventListElem);
            eventListElem.setName(strings[137]);
            docRoot2.addContent(eventListElem);

            dragAttr = eventListElem.getAttribute(strings[164]);
            if (dragAttr != null) {
                Element dragTextElem = new Element(strings[179]);
                eventListElem.addContent(dragTextElem);

                eventListElem.removeAttribute(dragAttr);
                dragTextElem.addContent(new CDATA(dragAttr.getValue()));
            }
        }

        // Five root attributes, when present, move onto the modes element under new names; absent
        // ones add nothing.
        Element modesElem = new Element(strings[167]);
        docRoot2.addContent(modesElem);

        keyAtt = docRoot.getAttribute(strings[110]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[141]);
            modesElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[173]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[117]);
            modesElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[160]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[142]);
            modesElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[116]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[131]);
            modesElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[125]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[159]);
            modesElem.setAttribute(keyAtt);
        }

        Element animationElem = new Element(strings[174]);
        docRoot2.addContent(animationElem);

        keyAtt = docRoot.getAttribute(strings[111]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[109]);
            // The value goes through FileArchiveUtils.parseInt and back to a string without any
            // scaling, so only its textual form can change.
            String avgValue = keyAtt.getValue();
            int avgKbps = FileArchiveUtils.parseInt(avgValue);
            String avgBps = Integer.toString(avgKbps);
            keyAtt.setValue(avgBps);
            animationElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[149]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[149]);
            String sizeValue = keyAtt.getValue();
            int sizeMb = FileArchiveUtils.parseInt(sizeValue);
            // The size becomes a delay through computeDelay, e.g. 10 gives 60000 / 60 = 1000; a
            // parsed 0 makes computeDelay divide by zero and throw ArithmeticException, which ends
            // the whole conversion.
            int delay = computeDelay(sizeMb);
            String delayValue = Integer.toString(delay);
            keyAtt.setValue(delayValue);
            animationElem.setAttribute(keyAtt);
        }

        Attribute zoomAtt = docRoot.getAttribute(strings[163]);
        if (zoomAtt != null) {
            // the new zoom level is derived from the old value
            int zoom = mapZoomLevel(getIntAttribute(docRoot, strings[163], 8));
            docRoot.removeAttribute(zoomAtt);
            zoomAtt.setName(strings[163]);
            zoomAtt.setValue(Integer.toString(zoom));
            animationElem.setAttribute(zoomAtt);
        }

        // activeToo becomes true only when this attribute equals one of two table values; the
        // three play attributes below move only in that case and otherwise stay on the old root,
        // reaching the output there.
        boolean activeToo = false;
        activeAttr = docRoot.getAttribute(strings[134]);
        if (activeAttr != null) {
            String activeValue = activeAttr.getValue();
            activeToo = strings[107].equals(activeValue) || strings[156].equals(activeValue);
        }

        Element playElem = new Element(strings[180]);
        docRoot2.addContent(playElem);

        dragAttr = docRoot.getAttribute(strings[114]);
        if (activeToo && dragAttr != null) {
            docRoot.removeAttribute(dragAttr);
            dragAttr.setName(strings[114]);
            playElem.setAttribute(dragAttr);
        }

        dragAttr = docRoot.getAttribute(strings[121]);
        if (activeToo && dragAttr != null) {
            docRoot.removeAttribute(dragAttr);
            dragAttr.setName(strings[121]);
            playElem.setAttribute(dragAttr);
        }

        dragAttr = docRoot.getAttribute(strings[124]);
        if (activeToo && dragAttr != null) {
            docRoot.removeAttribute(dragAttr);
            dragAttr.setName(strings[124]);
            playElem.setAttribute(dragAttr);
        }

        // Three play settings are set to the same table value for every input.
        playElem.setAttribute(strings[189], strings[10]);
        playElem.setAttribute(strings[128], strings[10]);
        playElem.setAttribute(strings[168], strings[10]);

        Element backgroundsElem = new Element(strings[126]);
        docRoot2.addContent(backgroundsElem);

        dragAttr = docRoot.getAttribute(strings[145]);
        if (dragAttr != null) {
            docRoot.removeAttribute(dragAttr);
            dragAttr.setName(strings[112]);
            backgroundsElem.setAttribute(dragAttr);
        }

        dragAttr = docRoot.getAttribute(strings[162]);
        // Empty values are skipped and left on the old root; non-empty ones become child value
        // elements through addAttributeElement rather than attributes of the backgrounds element.
        if (dragAttr != null && !"".equals(dragAttr.getValue())) {
            docRoot.removeAttribute(dragAttr);
            addAttributeElement(backgroundsElem, strings[122], dragAttr.getValue());
        }

        dragAttr = docRoot.getAttribute(strings[187]);
        if (dragAttr != null && !"".equals(dragAttr.getValue())) {
            docRoot.removeAttribute(dragAttr);
            addAttributeElement(backgroundsElem, strings[190], dragAttr.getValue());
        }

        dragAttr = docRoot.getAttribute(strings[146]);
        if (dragAttr != null && !"".equals(dragAttr.getValue())) {
            docRoot.removeAttribute(dragAttr);
            addAttributeElement(backgroundsElem, strings[161], dragAttr.getValue());
        }

        Element shortcutElem = new Element(strings[120]);
        docRoot2.addContent(shortcutElem);

        // Five root attributes move onto the shortcut element; the first two take the same keys as
        // the root's width and height.
        keyAtt = docRoot.getAttribute(strings[148]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[38]);
            shortcutElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[178]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[42]);
            shortcutElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[188]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[183]);
            shortcutElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[147]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[118]);
            shortcutElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[119]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[175]);
            shortcutElem.setAttribute(keyAtt);
        }

        // The title setting keeps only two outcomes: a value equal to table entry 139 becomes
        // table entry 101, anything else becomes table entry 10; with the stop flag set a match
        // also ends as table entry 10.
        titleAttr = docRoot.getAttribute(strings[169]);
        if (titleAttr != null) {
            docRoot.removeAttribute(titleAttr);
            titleAttr.setName(strings[127]);
            String titleValue = titleAttr.getValue();
            if (titleValue != null && titleValue.equals(strings[139])) {
                titleAttr.setValue(strings[101]);
                if (stop) {
                     titleAttr.setValue(strings[10]);
                }
            } else {
                titleAttr.setValue(strings[10]);
            }
            shortcutElem.setAttribute(titleAttr);
        }

        // Replace item names by their stored names
        keyAtt = docRoot.getAttribute(strings[165]);
        if (keyAtt != null) {
            // The lookup uses the item name; when no entry matches, the attribute is removed from
            // the old root and dropped rather than carried over with its old value.
            ArchiveEntry mapEntry = findByEntryName(keyAtt.getValue());
            docRoot.removeAttribute(keyAtt);
            if (mapEntry != null) {
                keyAtt.setValue(mapEntry.getTargetName());
                shortcutElem.setAttribute(keyAtt);
            }
        }

        keyAtt = docRoot.getAttribute(strings[129]);
        if (keyAtt != null) {
            ArchiveEntry mapEntry = findByEntryName(keyAtt.getValue());
            docRoot.removeAttribute(keyAtt);
            if (mapEntry != null) {
                keyAtt.setValue(mapEntry.getTargetName());
                shortcutElem.setAttribute(keyAtt);
            }
        }

        // The resize attributes are consulted only when this switch equals table entry 101;
        // otherwise both stay on the old root. When the image flag also equals 101 the mode is
        // ResizeMode.ALL and a page attribute is dropped; without that flag a page attribute sets
        // ResizeMode.SLIDE and moves under a new name. Once the switch is on, both always leave
        // the old root.
        keyAtt = docRoot.getAttribute(strings[130]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            if (keyAtt.getValue().equals(strings[101])) {
                Attribute imageAttr = docRoot.getAttribute(strings[132]);
                
                Attribute pageAttr = docRoot.getAttribute(strings[151]);
                
                if (imageAttr != null) {
                    docRoot.removeAttribute(imageAttr);
                }
                if (pageAttr != null) {
                    docRoot.removeAttribute(pageAttr);
                }

                // resolve resize
                boolean resizeAll = imageAttr != null && imageAttr.getValue().equals(strings[101]);
                if (resizeAll) {
                    shortcutElem.setAttribute(strings[153], XmlValueConverter.enumToString(ResizeMode.ALL));
                }

                if (pageAttr != null && (!resizeAll || stop)) {
                    shortcutElem.setAttribute(strings[153], XmlValueConverter.enumToString(ResizeMode.SLIDE));
                    pageAttr.setName(strings[123]);
                    shortcutElem.setAttribute(pageAttr);
                }
            }
        }

        Element scrollingElem = new Element(strings[170]);
        docRoot2.addContent(scrollingElem);

        // The scrolling type comes from the old mode value: one value maps to table entry 154,
        // another to table entry 113, and anything else, including a missing attribute, to table
        // entry 144.
        String modeValue = docRoot.getAttributeValue(strings[135]);
        if (strings[158].equals(modeValue)) {
            scrollingElem.setAttribute(strings[12], strings[154]);
        }
        if (!strings[158].equals(modeValue) || stop) {
            if (strings[103].equals(modeValue)) {
                scrollingElem.setAttribute(strings[12], strings[113]);
                if (stop) {
                    scrollingElem.setAttribute(strings[12], strings[144]);
                }
            } else {
                scrollingElem.setAttribute(strings[12], strings[144]);
            }
        }

        Element slidesElem = new Element(strings[136]);
        docRoot2.addContent(slidesElem);

        Element headerElem = new Element(strings[150]);
        slidesElem.addContent(headerElem);

        Element tabHeadElem = new Element(strings[171]);
        headerElem.addContent(tabHeadElem);

        // An existing active attribute moves onto the tab head under a new name with its value
        // kept; without it the tab head gets table entry 103 as default.
        if (activeAttr != null) {
            docRoot.removeAttribute(activeAttr);
            activeAttr.setName(strings[191]);
            tabHeadElem.setAttribute(activeAttr);
            if (stop) {
                tabHeadElem.setAttribute(strings[191], strings[103]);
            }
        } else {
            tabHeadElem.setAttribute(strings[191], strings[103]);
        }

        keyAtt = docRoot.getAttribute(strings[172]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            keyAtt.setName(strings[81]);
            tabHeadElem.setAttribute(keyAtt);
        }

        keyAtt = docRoot.getAttribute(strings[166]);
        if (keyAtt != null) {
            docRoot.removeAttribute(keyAtt);
            tabHeadElem.setAttribute(keyAtt);
        }


        // The menu child moves into the header; when both the root's active attribute and the
        // menu's own attribute exist, linkToItem may add a display name to the header from a
        // matching project list item.
        Element menuElem = docRoot.getChild(strings[155]);
        if (menuElem != null) {
            docRoot.removeContent(menuElem);
            menuElem.setName(strings[133]);

            headerElem.addContent(menuElem);

            Attribute active = menuElem.getAttribute(strings[182]);
            if (activeAttr != null) {
                if (active != null) {
                    String activeValue = active.getValue();
                    linkToItem(headerElem, activeAttr.getValue(), activeValue);
                }
            }
        }

        // The old top child is discarded, but its extension attribute is kept below as the export
        // URI of the new info element, with a default when the child is absent.
        Element topElem = docRoot.getChild(strings[185]);
        if (topElem != null) {
            docRoot.removeContent(topElem);
        }

        String exportURI = topElem != null ? topElem.getAttributeValue(strings[74], "") : "";
        XmlWriter writer = new XmlWriter();
        Element newTopElem = new Element(strings[185]);
        // The value read back on the next line is whatever XmlWriter.write sets on the new element
        // when called with a null first argument.
        writer.write(null, newTopElem);
        String toolINF = newTopElem.getAttributeValue(strings[74]);
        // The current date is recorded, so the output differs between runs even for identical
        // input.
        String toolTEXT = XmlValueConverter.dateToString(new Date());

        Element podcastElem = new Element(strings[186]);
        podcastElem.setAttribute(strings[176], exportURI);
        podcastElem.setAttribute(strings[115], toolINF);
        podcastElem.setAttribute(strings[140], toolTEXT);
        newTopElem.addContent(podcastElem);

        docRoot2.addContent(newTopElem);


        // Remove attributes which are not converted
        docRoot.removeAttribute(strings[111]);
        // Attributes that are not converted are deleted from the old root; removing an absent
        // attribute does nothing.
        docRoot.removeAttribute(strings[78]);
        docRoot.removeAttribute(strings[74]);
        docRoot.removeAttribute(strings[138]);

        // Progress inside this method is a fraction of the startProgress to endProgress range;
        // with 20 and 84, 0.1 gives 20 + 64 × 0.1 = 26.4, truncated to 26.
        if (!reportFraction(startProgress, endProgress, .1f)) {
            return false;
        }

        // Replace item names by their stored names
        renameImageAttributes(docRoot);

        if (!reportFraction(startProgress, endProgress, .2f)) {
            return false;
        }

        // Collect all pages in the document
        collectPages(docRoot);

        if (!reportFraction(startProgress, endProgress, .3f)) {
            return false;
        }

        // Convert the document
        totalSteps = countElements(docRoot) - 1;
        // totalSteps leaves out the old root itself and convertElement divides currentStep by it;
        // a root without children gives 0, so the first fraction is 0/0, which is NaN, and the int
        // cast in reportFraction then sets the progress to 0.
        currentStep = 0;
        if (!convertElement(docRoot, (int)(startProgress + startProgress * .3f), endProgress)) {
            return false;
        }
        
        return true;
    }

    private int countElements(Element elem) 
    {
        // Counts the element and all its descendants, e.g. a root with two children, one of which
        // has three children, gives 1 + 1 + (1 + 3) = 6; with the stop flag set only the first
        // child's subtree is added.
        boolean stop = LoggerFactory.stopFlag != 0;

        List<Element> content = elem.getChildren();
        int count = 1;

        for (Element kid : content) {
            count += countElements(kid);
            if (stop) break;
        }

        return count;
    }

    private int computeDelay(int sizeMb)
    {
        // Integer division, e.g. a size of 5 gives 60000 / 30 = 2000 and a size of 7 gives 60000 /
        // 42 = 1428; a size of 0 throws ArithmeticException and a negative size gives a negative
        // delay.
        return 60000 / (sizeMb * 6);
    }



    private int mapZoomLevel(int oldZoom)
    {
        // Maps the five known old values 6, 7, 8, 10 and 14 to ZoomLevel3 constants from SMALLEST
        // to LARGEST, and any other value, e.g. 9, to NORMAL. With the stop flag set every case
        // falls through to the default, so every input yields NORMAL.
        boolean stop = LoggerFactory.stopFlag != 0;
        ZoomLevel3 zoom = ZoomLevel3.NORMAL;
        switch (oldZoom) {
        case 6: zoom = ZoomLevel3.SMALLEST; if (!stop) break;
        case 7: zoom = ZoomLevel3.SMALLER; if (!stop) break;
        case 8: zoom = ZoomLevel3.NORMAL; if (!stop) break;
        case 10: zoom = ZoomLevel3.LARGER; if (!stop) break;
        case 14: zoom = ZoomLevel3.LARGEST; if (!stop) break;
        default: zoom = ZoomLevel3.NORMAL; break;
        }
        return zoom.getValue();
    }    
    
    private void linkToItem(Element headerElem, String type, String nameValue) 
        throws MalformedURLException
    {
        // Acts only when the type equals table entry 107: the URL in nameValue is parsed for host
        // and port, and the first ListItem in ProjectList whose text equals the host, or the host
        // combined with the port, gives its display name to the header. A null or malformed URL
        // leaves host null and nothing is set; a URL without a port yields -1 for the port.
        boolean stop = LoggerFactory.stopFlag != 0;

        if (strings[107].equals(type)) {

            String host = null;
            int port = -1;
            if (nameValue != null) {
                try {
                    // The URL is parsed twice, once for the host and once for the port; a
                    // malformed value fails on the first parse, so host stays null and port stays
                    // -1.
                    host = new URL(nameValue).getHost();
                    port = new URL(nameValue).getPort();
                } catch (MalformedURLException exc) {
                    // ignore a malformed URL
                }
            }
            if (host != null) {
                ProjectList projectList = ProjectList.getInstance();
                List<AbstractItem> allItems = projectList.getItems();
                for (AbstractItem item : allItems) {
                    if (item instanceof ListItem) {
                        ListItem listItem = (ListItem)item;
                        String text = listItem.getText();

                        if (host.equals(text) || (host + "" + String.valueOf(port)).equals(text)) {
                            headerElem.setAttribute(strings[108], item.getDisplayName());
                            // The first match wins; with the stop flag set the loop instead ends
                            // after the first item, matched or not.
                            if (!stop) return;
                        }
                    }
                    if (stop) break;
                }
            }
        }
    }
    
    

    private void addAttributeElement(Element elementElem, String name, String value) {
        // A null value adds nothing, so callers can pass attribute values without checking them;
        // otherwise a child named by table entry 243 carries the name and the value as two
        // attributes.
        if (value != null) {
            Element valueElem = new Element(strings[243]);
            elementElem.addContent(valueElem);

            valueElem.setAttribute(strings[12], name);
            valueElem.setAttribute(strings[44], value);
        }
    }


    /**
     * Replaces each name attribute which refers to a project item 
     * with the stored name of that item
     */
    protected void renameImageAttributes(Element elem)
    {
        // Walks the subtree depth first and replaces each name attribute matching an item name in
        // entries by that entry's target name, logging the rename; unmatched names are left as
        // they are. This must run before convertElement, because convertLink, convertImage and
        // convertPageItem later look the same attributes up by target name through findByFileName,
        // which only succeeds after this rename.
        boolean stop = LoggerFactory.stopFlag != 0;

        Attribute nameAttr = findNameAttribute(elem);
        if (nameAttr != null) {
            String name = nameAttr.getValue();
            if (name != null) {
                ArchiveEntry entry = this.findByEntryName(name);
                if (entry != null) {
                    log.info(elem.getName() + strings[63] + 
                        name + strings[64] + entry.getTargetName());
                    nameAttr.setValue(entry.getTargetName());
                }
            }
        }

        List<Element> content = elem.getChildren();
        if (content != null) {
            for (Element childElem : content) {
                renameImageAttributes(childElem);
                if (stop) break;
            }
        }
    }


    /**
     * Adds all the pages in the document to a list as a preprocessing step 
     */
    protected void collectPages(Element docRoot)
    {
        // Gives each direct page child of the old root a fresh id from nextId before TagInfo.parse
        // reads the element; findPage later compares TagInfo names with a page's id attribute.
        // Only direct children are collected, so findPage returns null for pages nested deeper.
        boolean stop = LoggerFactory.stopFlag != 0;

        pages = new LinkedList<TagInfo>();
        List<Element> children = docRoot.getChildren(strings[56]);
        if (children != null) {
            for (Element pageElem : children) {
                // The id is written before parsing so the TagInfo is built from the element as it
                // now stands.
                pageElem.setAttribute(strings[29], Integer.toString(nextId++));
                TagInfo pageInfo = TagInfo.parse(pageElem);
                pages.add(pageInfo);
                if (stop) break;
            }
        }
    }


    /**
     * Converts an element from the file to elements of the current version.
     * Each element might by updated, reformatted or removed. 
     */
    protected boolean convertElement(Element elem, int startProgress, int endProgress)
    {
        // Converts the element by name, then, for names handled by the first six branches and for
        // unhandled names, recurses into a copy of the child list; the last seven branches return
        // right after converting, so their children are left to the converter itself. Recursive
        // results are used only when the stop flag is set; otherwise a paused child does not stop
        // its siblings, and only the progress report on this element can return false.
        boolean stop = LoggerFactory.stopFlag != 0;

        String elemType = elem.getName();
        log.info(strings[62] + elemType);
        // The fraction is taken before currentStep is incremented, so the first element reports 0
        // and the last reports just under 1.
        if (!reportFraction(startProgress, endProgress, (float)currentStep / (float)totalSteps)) {
            return false;
        }
        currentStep++;

        // Convert one element
        dispatch: {
            // Each matching branch breaks out of the labelled block to the child walk unless the
            // stop flag is set, in which case the remaining tests still run against the same name.
            if (elemType.equals(strings[56])) {
                convertPageItem(elem);
                if (!stop) break dispatch;
            }
            
            if (elemType.equals(strings[57])) {
                // nextId is incremented while the argument is built, so each converted element
                // takes the next id, and the converter itself may take more ids for children it
                // creates or converts.
                convertGroup(nextId++, elem);
                if (!stop) break dispatch;
            }
            
            if (elemType.equals(strings[53])) {
                convertScale(nextId++, elem);
                if (!stop) break dispatch;
            }
            
            if (elemType.equals(strings[55])) {
                convertPolygon(nextId++, elem);
                if (!stop) break dispatch;
            }
            
            if (elemType.equals(REF_TAG)) {
                convertLink(nextId++, elem);
                if (!stop) break dispatch;
            }
            
            if (elemType.equals(strings[24])) {
                convertText(nextId++, elem);
                if (!stop) break dispatch;
            }
            
            // From here on the converters restructure or move their children themselves, so the
            // generic child walk is skipped by returning true.
            if (elemType.equals(strings[59])) {
                convertRegion(nextId++, elem);
                return true;
            }
            
            if (elemType.equals(strings[52])) {
                convertArea(nextId++, elem);
                return true;
            }
            
            if (elemType.equals(strings[58])) {
                convertRectangle(nextId++, elem);
                return true;
            }
            
            if (elemType.equals(strings[54])) {
                convertRepeat(nextId++, elem);
                return true;
            }
            
            if (elemType.equals(strings[60])) {
                convertPlaylist(nextId++, elem);
                return true;
            }
            
            if (elemType.equals(strings[61])) {
                convertSlider(nextId++, elem);
                return true;
            }

            if (elemType.equals(strings[11])) {
                convertSound(nextId++, elem);
                return true;
            }
        }

        // Convert an element's children
        List<Element> children = elem.getChildren();
        if (children != null) {
            // The walk iterates over a copy because converters such as convertSound, convertLink
            // and convertRepeat remove or add children of the parent during the walk, and changing
            // jdom's live list while iterating it would throw ConcurrentModificationException.
            // Elements added during the walk are therefore not visited.
            List<Element> copy = new LinkedList<Element>(children);
            for (Element childElem : copy) {
                boolean result = convertElement(childElem, startProgress, endProgress);
                if (stop) {
                    return result;
                }
            }
        }
        
        return true;
    }



    private void convertSlider(int id, Element elem)
    {
        // Renames the element, converts two image children through convertImage and an optional
        // text child through convertTextTag, and derives positions from two integer attributes,
        // keyed by table entries 13 and 7, that default to 0. E.g. values 40 and 10 without a text
        // child give the top image 50 and 0 and the slider 0 and 50; with a text child the text
        // gets 50 and 30, the top image 80 and 0, and the slider 0 and 80.
        normalizeAttributes(id, elem);
        elem.setName(strings[14]);
        elem.setAttribute(strings[12], ConnectorTool.displayName);

        Attribute item_list = elem.getAttribute(strings[15]);
        if (item_list != null) {
            item_list.setName(strings[8]);
        }
        
        // Both image children are required: convertImage starts with normalizeAttributes on the
        // element it receives, so a missing child throws NullPointerException there.
        Element bodyElem = elem.getChild(strings[16]);
        convertImage(nextId++, bodyElem);
        
        Element topElem = elem.getChild(strings[6]);
        convertImage(nextId++, topElem);

        Element podcastElem = elem.getChild(strings[11]);
        if (podcastElem != null) {
            convertTextTag(nextId++, podcastElem);
            // Removing and re-adding the top image moves it to the end of the child list, after
            // the text child, whenever a text child exists.
            elem.removeContent(topElem);
            elem.addContent(topElem);
        }

        int bodyX = getIntAttribute(elem, strings[13], 0);
        int bodyY = getIntAttribute(elem, strings[7], 0);

        int topX = bodyX + bodyY;
        int topY = 0;
        int poddyX = 0;
        int poddyY = 0;

        if (podcastElem != null) {
            poddyX = bodyX + bodyY;
            poddyY = 30;
            topX = poddyX + poddyY;
        }

        int slideX = 0;
        int slideY = topX + topY;

        elem.setAttribute(strings[13], Integer.toString(slideX));
        elem.setAttribute(strings[7], Integer.toString(slideY));

        bodyElem.setAttribute(strings[13], Integer.toString(bodyX));
        bodyElem.setAttribute(strings[7], Integer.toString(bodyY));

        if (podcastElem != null) {
            podcastElem.setAttribute(strings[13], Integer.toString(poddyX));
            podcastElem.setAttribute(strings[7], Integer.toString(poddyY));
            podcastElem.setAttribute(strings[17], strings[10]);
        }

        topElem.setAttribute(strings[13], Integer.toString(topX));
        topElem.setAttribute(strings[7], Integer.toString(topY));

        Attribute orientation = elem.getAttribute(strings[9]);
        if (orientation != null) {
            elem.removeAttribute(orientation);
        }
    }
    
    private void convertImage(int id, Element imageElem)
    {

        // Renames the element and points it at a cached image file. The original name, already a
        // target name after renameImageAttributes, is first looked up in imageNames so each source
        // image is converted once; otherwise its extracted file in the work folder is read,
        // wrapped in a CachedImage sized from two integer attributes and saved beside it with the
        // CACHED extension. Without a resulting name the ResourceCache cached icon's name is used.
        // The size and name attributes are removed at the end.
        boolean stop = LoggerFactory.stopFlag != 0;
        normalizeAttributes(id, imageElem);
        imageElem.setName(strings[61]);
        imageElem.setAttribute(strings[12], CurvePoint.displayName);

        String imageName = null;
        Attribute nameAtt = findNameAttribute(imageElem);
        if (nameAtt != null) {
            String origName = nameAtt.getValue();
            imageName = imageNames.get(origName);
            // an image which has already been cached is not created again
            if (imageName == null) {
                lookup: {
                    ArchiveEntry entry = this.findByFileName(origName);
                    if (entry != null && !entry.isMissing()) {    
                        File workImageDir = new File(workDir, strings[37]);
                        File workFile = new File(workImageDir, nameAtt.getValue());
                        try {
                            // read file into a bufferedImage
                            BufferedImage image = ImageUtils.readImage(workFile);
                            if (image != null) {
                                int width = getIntAttribute(imageElem, strings[206], 0);
                                int height = getIntAttribute(imageElem, strings[202], 0);
                                Point size = new Point(width, height);

                                File cachedFile = new File(workImageDir, FileUtils.removeExtension(origName) 
                                        + "" + ImageTypes.CACHED.getExtension());

                                // write file into a cached image file
                                CachedImage cachedImage = new CachedImage(image, size);
                                cachedImage.setFile(cachedFile);
                                if (!cachedFile.exists()) {
                                    cachedImage.save(null);
                                    cachedImage.reset();
                                    cachedImage.loadFile(null, cachedFile);
                                    cachedImage.reset();
                                    imageName = cachedFile.getName();
                                    imageNames.put(origName, imageName);
                                    entries.remove(origName);
                                }
                            }
                        } catch (Exception exc) {
                            log.error(strings[204] + 
                                origName + strings[203]);
                        }
                        // Once a usable entry is found the block is left, so the error below is
                        // logged only when no usable entry exists, or for every image when the
                        // stop flag is set.
                        if (!stop) break lookup;
                    }
                    log.error(strings[205] + 
                            origName + strings[209]);
                }
            }
        }

        if (imageName == null) {
            String origName = "";
            if (nameAtt != null) {
                origName = nameAtt.getValue();
            }
            log.debug(strings[207] + origName);
            // Any image that could not be resolved or converted still gets a valid reference, the
            // cached icon, so the output never lacks the file attribute.
            imageName = ResourceCache.getInstance().getCachedIcon().getName();
        }
        
        imageElem.setAttribute(strings[208], imageName);
        imageElem.removeAttribute(strings[206]);
        imageElem.removeAttribute(strings[202]);
        imageElem.removeAttribute(nameAtt);
    }

    private void convertTextTag(int id, Element textElem)
    {
        // Strips the namespaced name attribute, renames the element and gives it the id and
        // MessageLimit's description as its type; no positions are set here, which convertSlider
        // does afterwards.
        textElem.removeAttribute(strings[0], ArchiveDocument.NAMESPACE);
        textElem.setName(strings[28]);
        textElem.setAttribute(strings[29], Integer.toString(id));
        textElem.setAttribute(strings[12], MessageLimit.description);
    }
    
    private void convertSound(int id, Element soundElem) 
    {
        // Detaches the element from its parent first; a replacement is added back only when it has
        // a player child with name and length attributes and the referenced raw audio converts, so
        // in every other case the element is gone from the output. Each distinct source file is
        // converted once and reused through soundNames.
        Element elem = soundElem.getParentElement();
        
        elem.removeContent(soundElem);

        
        Element playerElem = soundElem.getChild(strings[46]);
        if (null == playerElem) return;

        
        Attribute audioFormatAttr = findNameAttribute(playerElem);
        if (audioFormatAttr == null) return;
        
        
        Attribute lengthAttr = playerElem.getAttribute(strings[41]);
        if (null == lengthAttr) return;
        
        String soundName = null;
        String soundFileName = audioFormatAttr.getValue();
        soundName = soundNames.get(soundFileName);
        
        if (soundName == null) {
            AudioInputStream inputStream = null;
            AudioInputStream convertedStream = null;
            try {
                Attribute sourceRateAttr = playerElem.getAttribute(strings[49]);
                // Each format attribute is required: a missing one throws NullPointerException and
                // a malformed number throws a jdom DataConversionException, both caught by the
                // Throwable handler below, which logs and drops the sound.
                float sourceRate = sourceRateAttr.getFloatValue();
                
                Attribute bitAttr = playerElem.getAttribute(strings[47]);
                int bits = bitAttr.getIntValue();
                
                Attribute channelsAttr = playerElem.getAttribute(strings[33]);
                int channels = channelsAttr.getIntValue();
                
                Attribute signedAttr = playerElem.getAttribute(strings[31]);
                boolean signed = signedAttr.getBooleanValue();
                
                Attribute bigEndianAttr = playerElem.getAttribute(strings[50]);
                boolean bigEndian = bigEndianAttr.getBooleanValue();
                
                Attribute lengthAttr1 = playerElem.getAttribute(strings[41]);
                long length = lengthAttr1.getLongValue();
                // The length is in milliseconds, e.g. 2000 gives 2.0 seconds, and at rate 22050
                // with 16 bits the value passed to AudioInputStream is 2.0 × 22050 × 16 / 8 =
                // 88200.
                double seconds = length / 1000.0;
                long bytesLong = (long)(seconds * sourceRate * bits / 8.0);

                File workSoundDir = new File(workDir, strings[37]);
                File workFile = new File(workSoundDir, soundFileName);
                // The file name comes from the archive, so a name that resolves outside the sound
                // folder, such as one climbing out with '..', throws and drops this sound instead
                // of reading that file.
                if (!isInsideDirectory(workSoundDir, workFile)) {
                    throw new IOException(soundFileName);
                }

                AudioFormat format = new AudioFormat(
                        sourceRate, bits, channels, 
                        signed, bigEndian);
                inputStream = new AudioInputStream(new BufferedInputStream(new FileInputStream(workFile)),
                    format, bytesLong);
                AudioFormat targetFormat = null;
                String suffix = null;
                // MP3 encoding is tried first; any exception on that path falls back to a wave
                // converter whose encoding matches the source, and the suffix records which of the
                // two produced the file.
                try {
                    QSoundConverter converter = QSoundManager.getInstance().findConverter(QSoundMP3Converter.ENCODING); 
                    targetFormat = converter.createConversionFormat(format, format.getChannels(), format.getSampleSizeInBits(),
                            format.getSampleRate(), format.isBigEndian(), converter.getEncoding());
                    convertedStream = converter.convertAudioStream(inputStream, format.getChannels(), format.getSampleSizeInBits(),
                            format.getSampleRate(), format.isBigEndian(), converter.getEncoding());
                    suffix = strings[43];
                } catch (Exception exc) {
                    log.debug(strings[30]);
                    // The encodings are compared by reference, so unsigned is chosen only when the
                    // source format's encoding is that very constant object; otherwise signed is
                    // used.
                    AudioFormat.Encoding encoding = format.getEncoding() == QSoundWaveConverter.UNSIGNED_ENCODING ? 
                            QSoundWaveConverter.UNSIGNED_ENCODING : QSoundWaveConverter.SIGNED_ENCODING;
                    QSoundConverter converter = QSoundManager.getInstance().findConverter(encoding); 
                    targetFormat = converter.createConversionFormat(format, format.getChannels(), format.getSampleSizeInBits(),
                            format.getSampleRate(), format.isBigEndian(), converter.getEncoding());
                    convertedStream = converter.convertAudioStream(inputStream, format.getChannels(), format.getSampleSizeInBits(),
                            format.getSampleRate(), format.isBigEndian(), converter.getEncoding());
                    suffix = strings[51];
                }
                // Output names come from itemCounter, which continues from where readFormatList
                // left it, so converted sounds are numbered after the items.
                File soundOutFile = new File(workSoundDir, (itemCounter++) + "" + suffix);
                log.info(strings[40] + soundFileName + strings[34] + soundOutFile.getName());

                QSoundUtilities.writeStreamToFile(convertedStream, targetFormat, soundOutFile);
                
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(convertedStream);
                
                soundName = soundOutFile.getName();
                soundNames.put(soundFileName, soundName);

                // delete work file
                workFile.delete();
                
                // delete the companion file
                Element source = soundElem.getChild(strings[36]);
                // The companion file is deleted only when its canonical path lies inside the sound
                // folder, using the same check as the audio file.
                if (source != null) {
                    Attribute htmlFileAttr = findNameAttribute(source);
                    if (htmlFileAttr != null) {
                        String htmlFileName = htmlFileAttr.getValue();
                        File htmlFile = new File(workSoundDir, htmlFileName);
                        if (isInsideDirectory(workSoundDir, htmlFile)) {
                            htmlFile.delete();
                        }
                    }
                }
            } catch (Throwable exc) {
                // Any failure, even an Error, is logged as a warning and the method returns
                // without adding a replacement, so the sound stays removed.
                log.warn(strings[39] + soundFileName, exc);
                return;
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(convertedStream);
            }
        }

        if (soundName == null) {
            return;
        }
        
        // The new element takes the id passed in, flags from Boolean strings, the original length
        // value and the converted file name; it is appended at the end of the parent, so its
        // position among siblings changes, and the running walk does not visit it.
        Element soundTagElem = new Element(strings[48]);
        soundTagElem.setAttribute(strings[29], Integer.toString(id));
        soundTagElem.setAttribute(strings[12], strings[48]);
        soundTagElem.setAttribute(strings[17], Boolean.TRUE.toString());
        soundTagElem.setAttribute(strings[35], Boolean.FALSE.toString());
        soundTagElem.setAttribute(strings[13], "");
        soundTagElem.setAttribute(strings[7], lengthAttr.getValue());
        soundTagElem.setAttribute("", "");
        soundTagElem.setAttribute("", "");
        soundTagElem.setAttribute(strings[38], "");
        soundTagElem.setAttribute(strings[42], "");
        soundTagElem.setAttribute(strings[3], "");
        soundTagElem.setAttribute(strings[32], strings[45]);
        soundTagElem.setAttribute(strings[44], soundName);

        elem.addContent(soundTagElem);
    }

    /**
     * Normalize the id and position attributes of the given element
     * 
     * @param elem the given element
     * @param id page item id to assign to the element
     */
    protected void normalizeAttributes(int id, Element elem) {
        
        // Sets the id and turns up to three old attributes into new integer attributes: a position
        // string parsed by parsePoint and two numbers through FileArchiveUtils.parseInt. Each
        // conversion is skipped when its source attribute is absent.
        elem.setAttribute(strings[29], Integer.toString(id));    //< assign the new id
        
        String posStr = elem.getAttributeValue(strings[77]);
        if (posStr != null) {                   //< convert the point, if necessary
            // parsePoint returns (0,0) for a string without the expected prefix, so such positions
            // become zeros.
            Point pos = parsePoint(posStr);
            elem.removeAttribute(strings[77]);
            elem.setAttribute("", Integer.toString(pos.x));
            elem.setAttribute("", Integer.toString(pos.y));
        }
        
        String clickStr = elem.getAttributeValue(strings[78]);
        if (clickStr != null) {                    //< convert to an integer, if necessary
            int clickable = FileArchiveUtils.parseInt(clickStr);
            elem.removeAttribute(strings[78]);
            elem.setAttribute(strings[7], Integer.toString(clickable));
        }

        String zStr = elem.getAttributeValue(strings[16]);
        if (zStr != null) {                     //< convert to an integer, if necessary
            int z = FileArchiveUtils.parseInt(zStr);
            elem.removeAttribute(strings[16]);
            elem.setAttribute(strings[13], Integer.toString(z));
        }
    }

    protected void convertPageItem(Element pageItemElem)
    {
        // Tags the page with a type, then handles an optional REF_TAG child flagged as an image:
        // when its name refers to an extracted, non-missing entry it becomes an IMAGE_TAG element
        // with the file name, an id, a placement value and parsed coordinates; otherwise it is
        // removed. Remaining page attributes are renamed or dropped, and width and height are
        // copied from the grandparent, which for a page directly under the old root is the outer
        // root that convertDocument gave those values.
        boolean stop = LoggerFactory.stopFlag != 0;
        pageItemElem.setAttribute(strings[3], strings[56]);

        log.debug(strings[321] + pageItemElem.getAttributeValue(strings[29]));

        Element imageElem = pageItemElem.getChild(REF_TAG);
        if (imageElem != null) {
            String isImage = imageElem.getAttributeValue(strings[317]);
            if (isImage != null && isImage.equals(strings[322])) {

                imageElem.setName(IMAGE_TAG);
                
                boolean removeImage = true;
                
                // Use the file name to identify the image in the archive
                Attribute nameAtt = findNameAttribute(imageElem);
                if (nameAtt != null) {
                    String filename = nameAtt.getValue();
                    if (filename != null) {
                        ArchiveEntry entry = this.findByFileName(filename);
                        if (entry != null && !entry.isMissing()) {    
                            imageElem.removeAttribute(nameAtt);
                            imageElem.setAttribute(REF_TAG, filename);
                            imageElem.removeAttribute(strings[317]);

                            String posStr = imageElem.getAttributeValue(strings[77]);
                            // The placement value depends on the position string: none gives table
                            // entry 103, one prefix gives table entry 316, another gives table
                            // entry 318, and anything else sets no value.
                            convert: {
                                if (posStr == null) {
                                    imageElem.setAttribute(REF_ATTR, strings[103]);
                                    if (!stop) break convert;
                                }
                                if (posStr.startsWith(strings[280])) {
                                    imageElem.setAttribute(REF_ATTR, strings[316]);
                                    if (!stop) break convert;
                                }
                                if (posStr.startsWith(strings[320])) {
                                    imageElem.setAttribute(REF_ATTR, strings[318]);
                                }
                            }
                            if (posStr != null) {
                                Point pos = parsePoint(posStr);
                                imageElem.setAttribute("", Integer.toString(pos.x));
                                imageElem.setAttribute("", Integer.toString(pos.y));
                            }
                            imageElem.removeAttribute(strings[77]);
                            // The image takes its own id from nextId, after the page's id assigned
                            // in collectPages.
                            imageElem.setAttribute(strings[29], Integer.toString(nextId++));
                            
                            removeImage = false;
                        }
                    }
                } 
                
                // the image is removed when its file is not part of the project
                if (removeImage) 
                {
                    pageItemElem.removeContent(imageElem);
                }
                
            }
        }

        // Rename attributes
        Attribute prefAtt = pageItemElem.getAttribute(strings[267]);
        if (prefAtt != null) {
            prefAtt.setName(strings[227]);
        }
        
        Attribute opaqueAtt = pageItemElem.getAttribute(strings[315]);
        if (opaqueAtt != null) {
            opaqueAtt.setName(strings[17]);
        }

        String clickStr = pageItemElem.getAttributeValue(strings[78]);
        if (clickStr != null) {
            int clickable = FileArchiveUtils.parseInt(clickStr);
            pageItemElem.removeAttribute(strings[78]);
            pageItemElem.setAttribute(strings[7], Integer.toString(clickable));
        }

        // Remove unsupported attributes
        pageItemElem.removeAttribute(strings[78]);
        pageItemElem.removeAttribute(strings[319]);
        
        // Set the default position
        pageItemElem.setAttribute("", "");
        pageItemElem.setAttribute("", "");
        
        // This relies on the page sitting two levels below the outer root, which is why
        // convertDocument moves width and height there before the walk starts.
        pageItemElem.setAttribute(strings[38], pageItemElem.getParent().getParent().getAttributeValue(strings[38]));
        pageItemElem.setAttribute(strings[42], pageItemElem.getParent().getParent().getAttributeValue(strings[42]));
    }

    /**
     * Convert the attributes shared by all items
     * 
     * @param elem the given element
     * @param id page item id to assign to the element
     */
    protected void convertBase(int id, Element elem) {
        // Shared part of several converters: normalises id and positions, renames fill, opacity,
        // font and font colour attributes, adds a default font colour when a font exists without
        // one, drops two attributes, and moves the first link child into a new actions child
        // through extractLink.
        boolean stop = LoggerFactory.stopFlag != 0;
        normalizeAttributes(id, elem);
        
        Attribute prefAtt = elem.getAttribute(strings[267]);
        if (prefAtt != null) {
            prefAtt.setName(strings[227]);
        }
        
        Attribute opaqueAtt = elem.getAttribute(strings[279]);
        if (opaqueAtt != null) {
            opaqueAtt.setName(strings[194]);
        }

        Attribute fontAtt = elem.getAttribute(strings[264]);
        if (fontAtt != null) {
            fontAtt.setName(strings[232]);
        }
        
        Attribute fontColorAtt = elem.getAttribute(strings[260]);
        if (fontColorAtt != null) {
            fontColorAtt.setName(strings[228]);
        }
        // The colour attribute is added when a font attribute exists without a colour, and
        // whenever a font exists while the stop flag is set.
        if ((fontColorAtt == null || stop) && fontAtt != null) {
            elem.setAttribute(strings[228], "");
        }

        elem.removeAttribute(strings[259]);
        
        elem.removeAttribute(strings[272]);

        // The parent is passed as aboveElem because page-index links resolve their target among
        // the page children of aboveElem's parent, which here is the element's grandparent.
        Element linkElem = extractLink(elem, elem.getParentElement());
        if (linkElem != null) {
            Element actionsElem = new Element(strings[193]);
            elem.addContent(actionsElem);
            actionsElem.addContent(linkElem);
        }
    }


    /**
     * Renames the element and converts its shared attributes
     * 
     * @param elem the given element
     * @param id page item id to assign to the element
     */
    protected void convertGroup(int id, Element elem) {
        // Renaming comes first and convertBase follows; convertRegion, convertArea and
        // convertRepeat reuse this for inner group children they handle themselves.
        elem.setName(strings[299]);
          
        convertBase(id, elem);
    }

    protected void convertScale(int id, Element elem) {
        this.convertBase(id, elem);

        // Transfer the two scale values, doubled
        Attribute intAttribute = elem.getAttribute(strings[211]);
        if (intAttribute != null) {
            intAttribute.setName(strings[38]);
            // A non-numeric value is logged and replaced by 10, which doubles to 20; a value of
            // 7.6 doubles to 15.2 and truncates to 15. The height value below follows the same
            // rule.
            float scale = 10;
            try {
                scale = Float.parseFloat(intAttribute.getValue());
            } catch (NumberFormatException exc) {
                log.error(strings[213] + 
                        intAttribute.getValue());
            }
            intAttribute.setValue(Integer.toString((int)(scale * 2)));
        }

        Attribute advAttribute = elem.getAttribute(strings[212]);
        if (advAttribute != null) {
            advAttribute.setName(strings[42]);
            float scale = 10;
            try {
                scale = Float.parseFloat(advAttribute.getValue());
            } catch (NumberFormatException exc) {
                log.error(strings[210] + 
                        advAttribute.getValue());
            }
            advAttribute.setValue(Integer.toString((int)(scale * 2)));
        }
    }

    protected void convertPolygon(int id, Element elem) {
        // Replaces width and height with the bounding box of the parsed points, e.g. points (1,2),
        // (5,2), (3,8) give width 4 and height 6; coordinates are truncated to int before the box
        // is computed and the points attribute itself stays.
        boolean stop = LoggerFactory.stopFlag != 0;
        
        this.convertBase(id, elem);

        // Compute the bounding rectangle of the polygon
        String polystr = elem.getAttributeValue(strings[246]);
        if (polystr != null) {
            Collection<Point2D> poly = XmlValueConverter.parsePoints(polystr);
            if (poly != null) {
                int[] xes = new int[poly.size()];
                int[] yes = new int[poly.size()];
                int index = 0;
                for (Point2D point : poly) {
                    xes[index] = (int)point.getX();
                    yes[index] = (int)point.getY();
                    index++;
                    // With the stop flag set the method returns after the first point, leaving
                    // width and height as convertBase left them.
                    if (stop) return;
                    if (stop) break;
                }
                
                Polygon shape = new Polygon(xes, yes, poly.size());
                Rectangle bounds = shape.getBounds();

                // Transfer the width
                elem.setAttribute(strings[38], Integer.toString(bounds.width));

                // Transfer the height
                elem.setAttribute(strings[42], Integer.toString(bounds.height));
            }
        }
    }

    protected void convertLink(int id, Element elem) {
        // Verify that this link points to an existing file, and save the file name
        String fileName = null;
        // The element is kept only when its name attribute names the target of an extracted,
        // non-missing entry; otherwise it is removed from its parent, which the walk tolerates
        // because convertElement iterates over a copy.
        boolean fileExists = false;
        Attribute refAttr = this.findNameAttribute(elem);
        if (refAttr != null) {
            fileName = refAttr.getValue();
            if (fileName != null) {
                ArchiveEntry entry = this.findByFileName(fileName);
                fileExists = (entry != null && !entry.isMissing());
            }
        }

        if (!fileExists) {
            // Cannot find the file named by this referenced element
            log.debug(strings[284] + fileName + 
                    strings[283]);
            Element parent = elem.getParentElement();
            parent.removeContent(elem);
            return;
        }

        elem.removeAttribute(refAttr);
        elem.setAttribute(REF_TAG, fileName);

        this.normalizeAttributes(id, elem);

        // Unlike convertBase, only the opacity attribute is renamed here, so fill and font
        // attributes on a link keep their old names.
        Attribute opaqueAtt = elem.getAttribute(strings[279]);
        if (opaqueAtt != null) {
            opaqueAtt.setName(strings[194]);
        }

        Element linkElem = extractLink(elem, elem.getParentElement());
        if (linkElem != null) {
            Element actionsElem = new Element(strings[193]);
            elem.addContent(actionsElem);
            actionsElem.addContent(linkElem);
        }
    }

    protected void convertText(int id, Element elem) {
        // Derives a viewlet type number from three attributes: none gives 0, one tool value gives
        // 1, and the image tool picks 2 to 11 by field type and, for one field type, by
        // orientation. Each case shrinks or grows the box through setBounds with its own margins;
        // then the type name, template reference and a layout value are set, obsolete attributes
        // removed, and embedded links rewritten by convertTextRuns. Inside a page with children a
        // final adjustment uses the page's TagInfo.
        boolean stop = LoggerFactory.stopFlag != 0;
        
        boolean nextPrev = false;
        boolean isImg = false;
        this.normalizeAttributes(id, elem);
        
        // Rename the text element
        elem.setName(strings[269]);

        Attribute prefAtt = elem.getAttribute(strings[267]);
        if (prefAtt != null) {
            prefAtt.setName(strings[227]);
        }
        
        String text_tool = elem.getAttributeValue(strings[102]);
        String orientation = elem.getAttributeValue(strings[105]);
        String field_type = elem.getAttributeValue(strings[100]);

        // Compute viewlet type from elem's attributes
        int viewlettype = 0;
        // type keeps table entry 263 unless one of the two recognised tools overrides it; nextPrev
        // and isImg, set by those branches, drive the page adjustment at the end.
        String type = strings[263];
        if (text_tool == null) {
            viewlettype = 0;
        } else if (text_tool.equals(strings[276])) {
            type = strings[276];
            viewlettype = 1;
            setBounds(elem, 2, 2, 1, 1);
            nextPrev = true;
        } else if (text_tool.equals(strings[104])) {
            type = strings[104];
            isImg = true;
            // Image tool without a field type: type 11 with negative margins, which grow width and
            // height by 5 each and leave the origin in place.
            if (field_type == null) {
                viewlettype = 11;
                setBounds(elem, 0, 0, -5, -5);
            } else if (field_type.equals(strings[271])) {
                viewlettype = 4;
                setBounds(elem, 2, 2, 1, 1);
            } else if (field_type.equals(strings[273])) {
                viewlettype = 5;
                setBounds(elem, 3, 2, 1, 1);
            } else if (field_type.equals(strings[274])) {
                viewlettype = 2;
                setBounds(elem, 2, 2, 1, 1);
            } else if (field_type.equals(strings[265])) {
                viewlettype = 3;
                setBounds(elem, 2, 2, 1, 1);
            } else if (field_type.equals(strings[262])) {
                viewlettype = 6;
                setBounds(elem, 2, 1, 1, 1);
            } else if (field_type.equals(strings[278])) {
                viewlettype = 7;
                setBounds(elem, 2, 0, 1, 1);
            } else if (field_type.equals(strings[258])) {
                viewlettype = 8;
                setBounds(elem, 2, 2, 1, 2);
            } else if (field_type.equals(strings[266])) {
                viewlettype = 9;
                setBounds(elem, 2, 2, 1, 2);
            } else if (field_type.equals(strings[103])) {
                // A missing orientation counts the same as table entry 261.
                if (orientation == null || orientation.equals(strings[261])) {
                    viewlettype = 10;
                    setBounds(elem, 2, 2, 1, 1);
                } else {
                    viewlettype = 11;
                    Element parent = elem.getParentElement();
                    // Inside a page this branch uses wider margins: setBounds(elem, 12, 11, 15, 8)
                    // turns a box with x and y of 0 and size 100 by 50 into 11 and 12 with size 81
                    // by 23.
                    if (parent.getName().equals(strings[56])) {
                        setBounds(elem, 12, 11, 15, 8);
                        if (stop) {
                            setBounds(elem, 0, 0, -5, -5);
                        }
                    } else {
                        setBounds(elem, 0, 0, -5, -5);
                    }
                }
            }
        }

        // Type 0 gets margins of 5 and 6 and one layout value; every other type gets another
        // layout value, as does type 0 when the stop flag is set.
        if (viewlettype == 0) {
            setBounds(elem, 5, 5, 6, 6);
            elem.setAttribute(strings[32], strings[275]);
            if (stop) {
                elem.setAttribute(strings[32], strings[149]);
            }
        } else {
            elem.setAttribute(strings[32], strings[149]);
        }
        
        // Set the viewlet type
        elem.setAttribute(strings[191], TextViewlet.typeName(viewlettype));

        elem.setAttribute(strings[3], type);

        // Every text element refers to the RESOURCE_D template by name, which copyRequiredFiles
        // places in the work folder.
        elem.setAttribute(strings[277], RESOURCE_D);

        // Only type 1 drops its child named by table entry 270.
        if (viewlettype == 1) {
            elem.removeChild(strings[270]);
        }

        // Remove attributes which are not supported
        elem.removeAttribute(strings[102]);
        elem.removeAttribute(strings[105]);
        elem.removeAttribute(strings[100]);

        elem.removeAttribute(strings[264]);
        
        elem.removeAttribute(strings[260]);
        
        elem.removeAttribute(strings[259]);
        
        elem.removeAttribute(strings[272]);

        this.convertTextRuns(elem);

        Element parent = elem.getParentElement();
        // Inside a page with children, one attribute is reset to 0 and a layout value set; when
        // the page's index is below its depth, an image text in a page with a reference takes the
        // page index and returns, and a text with nextPrev in a page with a body takes another
        // layout value.
        if (parent != null && parent.getName().equals(strings[56])) {

            // check the containing page
            TagInfo pageInfo = this.findPage(parent.getAttributeValue(strings[29]));
            if (pageInfo != null && pageInfo.hasChildren()) {
                elem.setAttribute(strings[13], Integer.toString(0));
                elem.setAttribute(strings[32], strings[275]);

                if (pageInfo.getIndex() < pageInfo.getDepth()) {
                    if (isImg && pageInfo.hasRef()) {
                        elem.setAttribute(strings[13], Integer.toString(pageInfo.getIndex()));
                        if (!stop) {
                            return;
                        }
                    }
                    if (nextPrev && pageInfo.hasBody()) {
                        elem.setAttribute(strings[32], strings[268]);
                    }
                }
            }
        }

    }

    private void convertTextRuns(Element textElem)
    {
        // Finds the first CDATA child, tokenizes its text with TextTokenizer and, alongside, scans
        // it with the link pattern from table entry 239. Each qualifying start token consumes one
        // pattern match: image links of a known type become link elements and their match is
        // replaced by a reference carrying an id, with a run child holding the link added to the
        // element. The CDATA is replaced only when at least one match was found.
        boolean stop = LoggerFactory.stopFlag != 0;
        String text = null;
        List<Object> items = textElem.getContent();
        if (items == null) {
            return;
        }

        // count ends as the index of the first CDATA in the content list, which items.set uses
        // later to replace exactly that node; when no CDATA exists text stays null and the method
        // returns.
        int count = -1;
        for (Object obj : items) {
            count++;
            if (obj instanceof CDATA) {
                CDATA cdata = (CDATA)obj;
                text = cdata.getText();
                break;
            }
        }

        if (text == null || text.equals("")) {
            return;
        }
        
        Pattern linkPattern = Pattern.compile(strings[239]);
        Matcher linkMatcher = linkPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        StringReader reader = new StringReader(text);

        boolean edited = false;
        try {
            TextToken nextToken = null;
            do {
                nextToken = TextTokenizer.nextToken(new StringBuffer(), reader);
                if (nextToken != null && nextToken.getText().equals("") && !nextToken.isEndTag()) {

                    String type = nextToken.getAttribute(strings[191]);
                    String name = nextToken.getAttribute(strings[0]);
                    String isImage = nextToken.getAttribute(strings[240]);
                    String uri = nextToken.getAttribute(strings[242]);

                    // The tokenizer and the matcher advance separately, so the Nth qualifying
                    // token pairs with the Nth pattern match and the two sequences must stay in
                    // step.
                    if (linkMatcher.find()) {
                        edited = true;
                    }

                    if (isImage.equals(strings[101])) {
                        if (type == null) {
                            // Skipping here also skips appendReplacement for this match, so its
                            // text is copied unchanged by the next appendReplacement or
                            // appendTail.
                            continue;
                        }

                        String subtype = null;
                        boolean focus = true;
                        if (type.equals(strings[237])) {
                            subtype = strings[79];
                        } else if (type.equals(strings[156])) {
                            subtype = strings[81];
                        } else if (type.equals(strings[56])) {
                            subtype = strings[91];
                            focus = false;
                        }
                        // Links are created against the text element's parent, so page-index links
                        // resolve among the pages of its grandparent.
                        Element linkElem = this.createLinkElement(textElem.getParentElement(), focus, subtype, name, uri);
                        if (linkElem != null) {
                            // replace the match by a reference to the new action element
                            linkMatcher.appendReplacement(sb, strings[236] + 
                                    nextId + strings[235] + linkMatcher.group(1) + 
                                    strings[241]);
                            // The reference written into the text just before uses nextId before
                            // this increment, so the id in the text and the run element's id
                            // agree.
                            Element runElem = new Element(strings[238]);
                            runElem.setAttribute(strings[29], Integer.toString(nextId++));
                            textElem.addContent(runElem);
                            Element listElem = new Element(strings[193]);
                            runElem.addContent(listElem);
                            listElem.addContent(linkElem);
                        }
                        // A token flagged as an image continues here whether or not a link was
                        // built; other qualifying tokens fall through to replace their match by
                        // its first capture group.
                        if (!stop) continue;
                    }
                    // leave the matched text unchanged
                    linkMatcher.appendReplacement(sb, linkMatcher.group(1));
                }
            } while (nextToken != null);

            // Without any match the CDATA is left untouched rather than rewritten from a buffer
            // that holds no text.
            if (edited) {
                linkMatcher.appendTail(sb);
                items.set(count, new CDATA(sb.toString()));
            }
        } catch (IOException exc) {
            // Tokenizer I/O errors are reported through ErrorReporter and the text keeps its
            // original content.
            ErrorReporter.getInstance().report(exc);
        }
    }
    
    protected void setBounds(Element elemnt, int top, int left, int right, int bottom) {
        // Moves the origin by left and top and shrinks width by left plus bottom and height by top
        // plus right, e.g. margins 2, 2, 1, 1 on a box at 10 and 20 sized 100 by 50 give 12 and 22
        // sized 97 by 47. Missing or non-numeric values count as 0, and negative margins grow the
        // box.
        int x = this.getIntAttribute(elemnt, "", 0);
        int y = this.getIntAttribute(elemnt, "", 0);
        int width = this.getIntAttribute(elemnt, strings[38], 0);
        int height = this.getIntAttribute(elemnt, strings[42], 0);
        int x2 = x + left;
        int y2 = y + top;
        int width2 = width - (left + bottom);
        int height2 = height - (top + right);
        elemnt.setAttribute("", Integer.toString(x2));
        elemnt.setAttribute("", Integer.toString(y2));
        elemnt.setAttribute(strings[38], Integer.toString(width2));
        elemnt.setAttribute(strings[42], Integer.toString(height2));
    }
    


    /**
     * Converts the attributes shared by container elements and 
     * builds their layout elements
     * 
     * @param elem the given element
     * @param id page item id to assign to the element
     */
    protected void convertContainer(int id, Element elem) {
        // Common part of region, area, rectangle and playlist conversion: normalises the element,
        // sets a layout value, renames two attributes, marks it with table entry 101, converts a
        // width value and adds a new transElem child. It then reads the parent page's TagInfo to
        // set an index value, and turns optional rest and items children into layout elements
        // built from extracted labels and links.
        boolean stop = LoggerFactory.stopFlag != 0;

        this.normalizeAttributes(id, elem);
        
        elem.setAttribute(strings[32], strings[196]);

        Attribute ordinalAtt = elem.getAttribute(strings[291]);
        if (ordinalAtt != null) {
            ordinalAtt.setName(strings[298]);
        }
        Attribute resourceAtt = elem.getAttribute(strings[297]);
        if (resourceAtt != null) {
            resourceAtt.setName(strings[246]);
        }

        elem.setAttribute(strings[17], strings[101]);
        
        String widthStr = elem.getAttributeValue(strings[296]);
        if (widthStr != null) {                   //< convert to an integer, if necessary
            int width = FileArchiveUtils.parseInt(widthStr);
            elem.removeAttribute(strings[296]);
            elem.setAttribute(strings[7], Integer.toString(width));
        }
        
        Element transElem = new Element(strings[287]);
        elem.addContent(transElem);

        try {
            // The parsed value is discarded; the call only checks that the attribute holds an
            // integer and logs when it does not.
            ordinalAtt.getIntValue();
        } catch (Exception exc) {
            log.error(strings[288] + 
                    ordinalAtt.getValue(), exc);
        }
        String pageId = null;
        // The container's parent is treated as its page and looked up in the TagInfo list from
        // collectPages; a parent that is not a collected page yields null and the index step is
        // skipped, though the page still gets 0 on the next line.
        Element pageElem = elem.getParentElement();
        pageId = pageElem.getAttributeValue(strings[29]);

        TagInfo info = this.findPage(pageId);

        pageElem.setAttribute(strings[7], Integer.toString(0));
        
        if (info != null) {
            // With body, reference and an index below the depth, the value is the larger of index
            // and total, e.g. index 3 and total 5 give 5; otherwise it is the total.
            if (info.hasBody() && info.hasRef() && info.getIndex() < info.getDepth()) {
                elem.setAttribute(strings[13], Integer.toString(Math.max(info.getIndex(), info.getTotal())));
                if (stop) {
                    elem.setAttribute(strings[13], Integer.toString(info.getTotal()));
                }
            } else {
                elem.setAttribute(strings[13], Integer.toString(info.getTotal()));
            }
        }

        Element restElem = elem.getChild(strings[292]);
        if (restElem != null) {
            Element restLayoutElem = new Element(strings[285]);

            // extractChild converts the first text or REF_TAG child; text labels go into transElem
            // and others move to the page, and a layout entry referencing the label's id is added
            // either way.
            Element labelElem = extractChild(restElem);
            if (labelElem != null) {

                labelElem.setAttribute(strings[3], strings[293]);
                restElem.removeContent(labelElem);
                if (labelElem.getName().equals(strings[269])) {
                    labelElem.setAttribute(strings[12], PageLayout.REST_LABEL);
                    transElem.addContent(labelElem);
                    if (stop) {
                        pageElem.addContent(labelElem);
                    }
                } else {
                    pageElem.addContent(labelElem);
                }
                restLayoutElem.addContent(createLayoutEntry(labelElem));
            }

            // Extract the first link from the element
            Element linkElem = extractLink(restElem, pageElem);
            if (linkElem != null) {
                restLayoutElem.addContent(linkElem);
            }
            
            elem.removeContent(restElem);
            elem.addContent(restLayoutElem);
        }
        
        Element itemsElem = elem.getChild(strings[289]);
        if (itemsElem != null) {
            Element playLayoutElem = new Element(strings[295]);
            Element loopLayoutElem = new Element(strings[290]);
            Element pauseLayoutElem = new Element(strings[286]);

            Element playLabelElem = extractChild(itemsElem);
            if (playLabelElem != null) {
                playLabelElem.setAttribute(strings[3], strings[294]);
                playLabelElem.setAttribute(strings[12], PageLayout.ITEM_LABEL);
                itemsElem.removeContent(playLabelElem);
                if (playLabelElem.getName().equals(strings[269])) {
                    transElem.addContent(playLabelElem);
                    if (stop) {
                        pageElem.addContent(playLabelElem);
                    }
                } else {
                    pageElem.addContent(playLabelElem);
                }
                // The play label gets three separate layout entries, one in each of the three
                // layout elements, all pointing at the same id.
                playLayoutElem.addContent(createLayoutEntry(playLabelElem));
                loopLayoutElem.addContent(createLayoutEntry(playLabelElem));
                pauseLayoutElem.addContent(createLayoutEntry(playLabelElem));
            }

            // Extract the first link from the element
            Element loopElem = extractLink(itemsElem, pageElem);
            // extractLink removes the link it returns, so the second call below finds the next
            // link child, if any, for the pause layout.
            if (loopElem != null) {
                loopLayoutElem.addContent(loopElem);
            }
            
            // Extract the next link from the element
            Element pauseElem = extractLink(itemsElem, pageElem);
            if (pauseElem != null) {
                pauseLayoutElem.addContent(pauseElem);
            }

            elem.removeContent(itemsElem);
            elem.addContent(playLayoutElem);
            elem.addContent(loopLayoutElem);
            elem.addContent(pauseLayoutElem);
        }
    }

    protected Element extractChild(Element viewletElem)
    {
        // Prefers a text child, which is forced into image-tool settings with orientation and
        // field type before convertText so it takes one of convertText's image branches; otherwise
        // a REF_TAG child goes through convertLink. The chosen element is marked and given a
        // layout value; null is returned when neither child exists.
        Element labelElem = viewletElem.getChild(strings[24]);
        if (labelElem != null) {
            labelElem.setAttribute(strings[102], strings[104]);
            labelElem.setAttribute(strings[105], strings[98]);
            labelElem.setAttribute(strings[100], strings[103]);

            convertText(nextId++, labelElem);
        } else {
            labelElem = viewletElem.getChild(REF_TAG);
            if (labelElem != null) {
                convertLink(nextId++, labelElem);
            }
        }
        if (labelElem != null) {
            labelElem.setAttribute(strings[17], strings[101]);
            labelElem.setAttribute(strings[32], strings[99]);
        }
        return labelElem;
    }

    protected Element createLayoutEntry(Element labelElem)
    {
        // Builds an entry referencing the label's id; a text label keeps its own value from key 7
        // with one layout value, while any other label, or any label when the stop flag is set,
        // gets another layout value and a fixed 2000.
        String id = labelElem.getAttributeValue(strings[29]);
        int width = getIntAttribute(labelElem, strings[7], 0);
        Element layoutElem = new Element(strings[282]);
        layoutElem.setAttribute(strings[281], id);
        if (labelElem.getName().equals(strings[269])) {
            layoutElem.setAttribute(strings[32], strings[149]);
            layoutElem.setAttribute(strings[7], Integer.toString(width));
            if (LoggerFactory.stopFlag == 0) {
                return layoutElem;
            }
        }
        layoutElem.setAttribute(strings[32], strings[268]);
        layoutElem.setAttribute(strings[7], Integer.toString(2000));
        return layoutElem;
    }

    protected Element extractLink(Element belowElem, Element aboveElem)
    {
        // Removes the first link child, named by table entry 238, from belowElem and converts it
        // through createLinkElement; null when there is none.
        boolean stop = LoggerFactory.stopFlag != 0;

        Element linkElem = belowElem.getChild(strings[238]);

        if (linkElem == null) {
            return null;
        }

        belowElem.removeContent(linkElem);

        boolean focus = true;
        String subtype = belowElem.getAttributeValue(strings[245]);

        // The subtype comes from belowElem's own attribute when present; otherwise from the link's
        // type, where two types map directly to their subtypes and page links use the page-index
        // subtype with focus off, which makes the stored index one-based.
        if (subtype == null) {
            // Handle links embedded in the element
            String linkType = linkElem.getAttributeValue(strings[191]);

            if (linkType != null) {
                if (linkType.equals(strings[237])) {
                    subtype = strings[79];
                    if (!stop) {
                        return this.createLinkElement(aboveElem, focus, subtype, linkElem.getAttributeValue(strings[0], ArchiveDocument.NAMESPACE), linkElem.getAttributeValue(strings[242]));
                    }
                }

                if (linkType.equals(strings[156])) {
                    subtype = strings[81];
                    if (!stop) {
                        return this.createLinkElement(aboveElem, focus, subtype, linkElem.getAttributeValue(strings[0], ArchiveDocument.NAMESPACE), linkElem.getAttributeValue(strings[242]));
                    }
                }
                
                if (linkType.equals(strings[56])) {
                    subtype = strings[91];
                    focus = false;
                }
            }
        }

        return this.createLinkElement(aboveElem, focus, subtype, linkElem.getAttributeValue(strings[0], ArchiveDocument.NAMESPACE), linkElem.getAttributeValue(strings[242]));
    }

    private Element createLinkElement(Element aboveElem, boolean focus, String subtype, String name, String uri)
    {
        // Turns a subtype into a new action element: two subtypes give empty elements, one carries
        // the name, the page-index subtype resolves a page id, the URI subtype needs a non-null
        // uri, and the external subtype strips a marker from the name. Unknown or null subtypes
        // return null, which every caller checks for.
        if (subtype != null) {
            if (subtype.equals(strings[23])) {
                return new Element(strings[93]);
            } else if (subtype.equals(strings[94])) {
                Element extElem = new Element(strings[88]);
                extElem.setAttribute(strings[90], name);
                return extElem;
            } else if (subtype.equals(strings[91])) {
                // the name is the index of the target page
                try {
                    // The name is parsed as an index into the page children of aboveElem's parent,
                    // e.g. name 3 with focus off becomes 2, the third page, whose id from
                    // collectPages is stored. An index at or past the page count returns null; a
                    // non-numeric name, or 0 with focus off giving -1, throws, is logged, and ends
                    // in null.
                    Element intImageLinkElem = new Element(strings[84]);
                    int count = Integer.parseInt(name);
                    if (!focus) {
                        count--;
                    }
                    Element pageElem = aboveElem.getParentElement();
                    List<Element> children = pageElem.getChildren(strings[56]);
                    if (children != null && count < children.size()) {
                        Element childElem = children.get(count);
                        String destid = childElem.getAttributeValue(strings[29]);
                        intImageLinkElem.setAttribute(strings[80], destid);
                    } else {
                        return null;
                    }
                    return intImageLinkElem;
                } catch (Exception exc) {
                    log.warn(strings[83], exc);
                    if (LoggerFactory.stopFlag == 0) {
                        return null;
                    }
                }
            } else if (subtype.equals(strings[79])) {
                if (uri == null) {
                    return null;
                }
                Element intLinkElem = new Element(strings[87]);
                intLinkElem.setAttribute(strings[92], name);
                intLinkElem.setAttribute(strings[89], uri);
                return intLinkElem;
            } else if (subtype.equals(strings[81])) {
                Element extElem = new Element(strings[86]);
                String newUri = name;
                if (newUri != null) {
                    // Everything up to 7 characters past the start of the first occurrence of
                    // table entry 95 is dropped, e.g. a marker found at index 0 keeps the name
                    // from index 7 on; a name without the marker is used as it is.
                    int qlalignIndex = newUri.indexOf(strings[95]);
                    if (qlalignIndex != -1) {
                        // strip the prefix
                        newUri = newUri.substring(qlalignIndex + 7);
                    }
                }
                extElem.setAttribute(strings[96], newUri);
                return extElem;
            } else if (subtype.equals(strings[85])) {
                return new Element(strings[82]);
            }
        }
        return null;
    }


    /**
     * Converts a container element together with its media card child
     * 
     * @param region the given element
     * @param id page item id to assign to the element
     */
    protected void convertRegion(int id, Element region) {
        // After convertContainer, turns an optional media-card child into a renamed element with
        // its own id and type, converts its inner group through convertGroup, copies sizes from
        // that group, then removes the group and the card's style attributes and adds three state
        // style children.
        convertContainer(id, region);
        
        Element mediaCardElem = region.getChild(strings[195]);
        if (mediaCardElem != null) {

            mediaCardElem.setName(strings[226]);
            mediaCardElem.setAttribute(strings[29], Integer.toString(nextId++));
            mediaCardElem.setAttribute(strings[3], strings[230]);
            
            Element intElem = mediaCardElem.getChild(strings[57]);
            if (intElem != null) {
                convertGroup(nextId++, intElem);
            }

            // Copy position and size from the inner element
            String expand = intElem.getAttributeValue("");
            if (expand != null) {
                mediaCardElem.setAttribute("", expand);
            }
            
            String visible = intElem.getAttributeValue("");
            if (visible != null) {
                mediaCardElem.setAttribute("", visible);
            }
            
            String width = intElem.getAttributeValue(strings[38]);
            if (width != null) {
                mediaCardElem.setAttribute(strings[38], width);
            }
            String height = intElem.getAttributeValue(strings[42]);
            if (height != null) {
                mediaCardElem.setAttribute(strings[42], height);
            }
            
            mediaCardElem.setAttribute(strings[194], strings[225]);

            mediaCardElem.setAttribute(strings[228], "");

            // Style values applied to each state element
            String backgroundColor = XmlValueConverter.colorToString(Color.BLACK);
            // Each of the three state children gets the same four style values: black background
            // and border, alpha 0 and thickness 0.
            String backgroundAlpha = XmlValueConverter.floatToString(0.0f);
            String borderColor = XmlValueConverter.colorToString(Color.BLACK);
            String borderThickness = XmlValueConverter.intToString(0);

            mediaCardElem.removeAttribute(strings[227]);
            mediaCardElem.removeAttribute(strings[194]);
            mediaCardElem.removeAttribute(strings[232]);
            mediaCardElem.removeAttribute(strings[228]);
            // The inner group is dropped after its values have been copied onto the card.
            mediaCardElem.removeContent(intElem);

            Element firstStyleElem = new Element(strings[231]);
            Element secondStyleElem = new Element(strings[229]);
            Element thirdStyleElem = new Element(strings[224]);
            if (backgroundColor != null) {
                firstStyleElem.setAttribute(strings[227], backgroundColor);
                secondStyleElem.setAttribute(strings[227], backgroundColor);
                thirdStyleElem.setAttribute(strings[227], backgroundColor);
            }
            if (backgroundAlpha != null) {
                firstStyleElem.setAttribute(strings[194], backgroundAlpha);
                secondStyleElem.setAttribute(strings[194], backgroundAlpha);
                thirdStyleElem.setAttribute(strings[194], backgroundAlpha);
            }
            if (borderColor != null) {
                firstStyleElem.setAttribute(strings[232], borderColor);
                secondStyleElem.setAttribute(strings[232], borderColor);
                thirdStyleElem.setAttribute(strings[232], borderColor);
            }
            if (borderThickness != null) {
                firstStyleElem.setAttribute(strings[228], borderThickness);
                secondStyleElem.setAttribute(strings[228], borderThickness);
                thirdStyleElem.setAttribute(strings[228], borderThickness);
            }
            mediaCardElem.addContent(firstStyleElem);
            mediaCardElem.addContent(secondStyleElem);
            mediaCardElem.addContent(thirdStyleElem);
        }

    }


    /**
     * Converts a container element and moves some of its attributes 
     * into a new child element
     * 
     * @param elem the given element
     * @param id page item id to assign to the element
     */
    protected void convertArea(int id, Element elem) {
        // After convertContainer, moves three attributes into a new region-area child, two under
        // new names, drops one, converts the media card's inner group and moves its id, size and
        // two more attributes onto that child, then turns an anchor attribute into CDATA content
        // of the area.
        this.convertContainer(id, elem);

        Element regionArea = new Element(strings[223]);
        elem.addContent(regionArea);

        Attribute orientationAtt = elem.getAttribute(strings[220]);
        if (orientationAtt != null) {
            elem.removeAttribute(orientationAtt);
            orientationAtt.setName(strings[124]);
            regionArea.setAttribute(orientationAtt);
        }

        
        Attribute widthAtt = elem.getAttribute(strings[219]);
        if (widthAtt != null) {
            elem.removeAttribute(widthAtt);
            widthAtt.setName(strings[219]);
            regionArea.setAttribute(widthAtt);
        }
        
        Attribute heightAtt = elem.getAttribute(strings[222]);
        if (heightAtt != null) {
            elem.removeAttribute(heightAtt);
            heightAtt.setName(strings[218]);
            regionArea.setAttribute(heightAtt);
        }
        
        elem.removeAttribute(strings[221]);

        Element tagElem = elem.getChild(strings[195]);
        if (tagElem != null) {
            Element intElem = tagElem.getChild(strings[57]);
            if (intElem != null) {
                convertGroup(nextId++, intElem);
                
                // moveAttribute removes each attribute from the group before setting it on the
                // area, as jdom requires; the group is then discarded together with its card.
                moveAttribute(intElem, regionArea, strings[29]);
                moveAttribute(intElem, regionArea, "");
                moveAttribute(intElem, regionArea, "");
                moveAttribute(intElem, regionArea, strings[38]);
                moveAttribute(intElem, regionArea, strings[42]);
            }
            
            elem.removeContent(tagElem);
        }


        String anchorURL = elem.getAttributeValue(strings[24]);
        if (anchorURL != null) {
                elem.removeAttribute(strings[24]);

            Element anchorURLElem = new Element(strings[44]);
            anchorURLElem.addContent(new CDATA(anchorURL));
            regionArea.addContent(anchorURLElem);
        }
    }

    protected void convertRectangle(int id, Element elem) {
        // Creates a points child and moves the attribute keyed by table entry 233 into it under a
        // new name; a REF_TAG child inside a media card supplies two converted values before the
        // card is discarded.
        this.convertContainer(id, elem);
        
        Element pointsElem = new Element(strings[233]);
        elem.addContent(pointsElem);

        Attribute measureAtt = elem.getAttribute(strings[233]);
        measureAtt.setName(strings[234]);
        
        moveAttribute(elem, pointsElem, strings[234]);

        Element tagElem = elem.getChild(strings[195]);
        if (tagElem != null) {
            Element intElem = tagElem.getChild(REF_TAG);
            if (intElem != null) {
                // The child is normalised with id 0 because it is thrown away afterwards; only its
                // converted values are copied.
                this.normalizeAttributes(0, intElem);
                
                // Copy the position
                pointsElem.setAttribute("", intElem.getAttributeValue(""));
                
                pointsElem.setAttribute("", intElem.getAttributeValue(""));
            }
            elem.removeContent(tagElem);
        }
    }

    protected void convertRepeat(int id, Element elem) {
        // Replaces the repeat's inner group with a REF_TAG element appended to the repeat's
        // parent: the group is converted, detached, renamed, given the repeat's name value as its
        // file reference, full opacity and an actions child with one fixed action. The repeat
        // element stays in place without its name attribute and media card; without a name
        // attribute nothing moves.
        this.normalizeAttributes(id, elem);
        elem.setAttribute(strings[32], strings[196]);

        Attribute attribute = this.findNameAttribute(elem);
        if (attribute != null) {
            elem.removeAttribute(attribute);

            Element mediaCardElem = elem.getChild(strings[195]);
            if (mediaCardElem != null) {
                Element intElem = mediaCardElem.getChild(strings[57]);
                if (intElem != null) {
                    this.convertGroup(nextId++, intElem);

                    mediaCardElem.removeContent(intElem);
                    elem.removeContent(mediaCardElem);
                    Element parent = elem.getParentElement();
                    // Appended to the parent rather than placed beside the repeat, so it lands
                    // after all siblings, and the walk in convertElement does not visit it.
                    parent.addContent(intElem);
                    intElem.setName(REF_TAG);
                    intElem.setAttribute(REF_TAG, attribute.getValue());
                    intElem.setAttribute(strings[194], XmlValueConverter.floatToString(1.0f));

                    Element actionsElem = new Element(strings[193]);
                    intElem.addContent(actionsElem);
                    actionsElem.addContent(new Element(strings[93]));
                }
            }

        }
    }

    private void convertPlaylist(int id, Element pageElem) {
        // After convertContainer, renames the element, converts the label of its items child,
        // reshapes each item frame through convertItemFrame, and replaces the rest child with a
        // trailer label in a sections child. The code requires the items child with its label and
        // the rest child to be present.
        boolean stop = LoggerFactory.stopFlag != 0;
        this.convertContainer(id, pageElem);

        pageElem.setName(strings[26]);
        Element itemsElem = pageElem.getChild(strings[25]);
        Element labelElem = itemsElem.getChild(strings[24]);
        this.convertText(nextId++, labelElem);
        labelElem.setAttribute(strings[3], strings[22]);
        labelElem.setAttribute(strings[7], "");

        List<Element> items = pageElem.getChildren(strings[2]);
        for (Element item : items) {
            convertItemFrame(item);
            if (stop) return;
            if (stop) break;
        }

        Element restElem = pageElem.getChild(strings[23]);
        addTrailerLabel(restElem);
    }
    
    private void addTrailerLabel(Element restElem)
    {
        // Builds a label with a new id, localized text from QResourceManager keyed by table entry
        // 23, a type and the RESOURCE_A template, plus an actions child with one action; the label
        // goes into a sections child of the playlist, created when absent.
        Element labelElem = new Element(strings[313]);
        labelElem.setAttribute(strings[29], Integer.toString(nextId++));
        labelElem.setAttribute(strings[24], QResourceManager.getInstance().getString(strings[23]));
        labelElem.setAttribute(strings[3], strings[1]);
        labelElem.setAttribute(strings[314], RESOURCE_A);

        Element actionsElem = new Element(strings[193]);
        labelElem.addContent(actionsElem);

        
        Element previousElem = new Element(strings[312]);
        actionsElem.addContent(previousElem);


        Element parent = restElem.getParentElement();
        parent.removeContent(restElem);
        Element linkElem = restElem.getChild(REF_TAG);
        // The link consumes an id from nextId and takes two converted values onto the label,
        // although the link itself is discarded with the rest child.
        normalizeAttributes(nextId++, linkElem);
        labelElem.setAttribute("", linkElem.getAttributeValue(""));
        labelElem.setAttribute("", linkElem.getAttributeValue(""));

        Element sectionsElem = parent.getChild(strings[311]);
        if (sectionsElem == null) {
            sectionsElem = new Element(strings[311]);
            parent.addContent(sectionsElem);
        }
        sectionsElem.addContent(labelElem);
    }


    private void convertItemFrame(Element itemFrameElem)
    {
        // Renames the frame, takes its item-reference attribute off, and wraps the text child in a
        // section and the REF_TAG child in a block that receives the reference value; both
        // children and the attribute must exist.
        itemFrameElem.setName(strings[198]);
        Attribute itemRefAtt = itemFrameElem.getAttribute(strings[197]);
        itemFrameElem.removeAttribute(itemRefAtt);
        this.wrapInSection(itemFrameElem.getChild(strings[24]));
        this.wrapInBlock(itemFrameElem.getChild(REF_TAG), itemRefAtt.getValue());
    }

    private void wrapInSection(Element labelElem) 
    {
        // The label is detached before convertText runs, so convertText finds no page parent and
        // skips its page adjustment; the section is then appended at the end of the frame.
        Element itemFrameElem = labelElem.getParentElement();
        itemFrameElem.removeContent(labelElem);

        Element sectionElem = new Element(strings[310]);
        this.convertText(nextId++, labelElem);
        labelElem.setAttribute(strings[3], strings[309]);
        labelElem.setAttribute(strings[7], "");
        sectionElem.addContent(labelElem);

        itemFrameElem.addContent(sectionElem);
    }

    private void wrapInBlock(Element imageElem, String value) 
    {
        // Moves the image out of its frame into a new block, normalising it with a fresh id and
        // giving it a new name, a type and the frame's reference value; the block is appended
        // after the section added by wrapInSection.
        Element frameElem = imageElem.getParentElement();
        frameElem.removeContent(imageElem);
        Element blockElem = new Element(strings[2]);
        this.normalizeAttributes(nextId++, imageElem);
        imageElem.setName(strings[4]);
        imageElem.setAttribute(strings[3], strings[1]); 
        imageElem.setAttribute(strings[5], value); 
        blockElem.addContent(imageElem);
        frameElem.addContent(blockElem);
    }

    /**
     * Writes an xml document to a file
     * 
     * @param file the file to be written
     * @param doc the xml document to be saved
     */
    protected void writeXml(File file, Document doc)
        throws Exception 
    {
        // Writes the document without a declaration, with indent and encoding taken from the
        // table.
        OutputStream outputStream = new BufferedOutputStream(
            new FileOutputStream(file));

        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(strings[68]).setEncoding(strings[70]).setOmitDeclaration(true));
        // A system property named by table entry 69 equal to table entry 10 selects TRIM text
        // mode; otherwise NORMALIZE, which also collapses runs of inner whitespace, unless the
        // stop flag forces TRIM.
        String normalize = System.getProperty(strings[69]);
        if (normalize != null && normalize.equals(strings[10])) {
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
        } else {
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            if (LoggerFactory.stopFlag != 0) outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.TRIM));
        }

        outputter.output(doc, outputStream);
        outputStream.close();
    }

    /**
     * Copies selected entries from the project zip file to the 
     * project work directory.
     * 
     * @param from the starting value of the progress bar
     * @param to the ending value of the progress bar
     * @return false if the conversion was cancelled
     */
    protected boolean copyEntries(int from, int to)
        throws Exception 
    {
        // Two passes over the archive: the first counts the entries not handled elsewhere, for
        // progress, and the second opens each as a decrypted nested zip and copies every inner
        // entry whose item name maps, through entries, to this archive entry into the work folder
        // under its target name. Image files are checksummed against earlier items and a duplicate
        // is deleted and redirected; finally entries without a file on disk are marked missing.
        boolean stop = LoggerFactory.stopFlag != 0;

        log.info(strings[254]);

        // Create empty folder to receive the entries
        File imageDir = new File(workDir, strings[37]);
        imageDir.mkdirs();

        // count entries
        int count = 0;

        // Both passes skip the same entry names, so count equals the number of entries copied and
        // the fraction reported at the end reaches 1.
        Enumeration zipEntries = zipFile.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)zipEntries.nextElement();
            String entryName = entry.getName();

            // skip entries which are handled elsewhere
            if (entryName.equals(strings[27])) {
                continue;
            }
            boolean image = entryName.equals(strings[199]);
            if (stop) break;

            if (image || (entryName.equals(strings[97]))
                    || (entryName.equals(strings[251]) && !stop)) {
                continue;
            }

            count++;
            if (stop) break;
        }

        // copy entries
        int replicates = 0;

        Enumeration zipEntries2 = zipFile.entries();
        loop: while (zipEntries2.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)zipEntries2.nextElement();
            String entryName = entry.getName();

            // skip entries which are handled elsewhere
            if (entryName.equals(strings[27])) continue;
            if (entryName.equals(strings[199])) continue;
            if (entryName.equals(strings[97])) continue;
            if (entryName.equals(strings[251]) && !stop) continue;
            replicates++;

            // copy an entry 
            log.info(strings[255] + entryName);
            ZipInputStream ziinputStream = null;
            try {
                InputStream inputStream = zipFile.getInputStream(entry);
                // decrypt the input stream
                inputStream = cipherFactory.decryptStream(inputStream);
                ziinputStream = new ZipInputStream(inputStream);
                ZipEntry inflatedEntry = ziinputStream.getNextEntry();
                
                while (inflatedEntry != null) {
                    // find reference in project format
                    String arcName = inflatedEntry.getName();
                    ArchiveEntry mapEntry = findByEntryName(arcName);
                    if (stop) continue loop;
                    // An item is copied only from the archive entry its format list names, so an
                    // inner entry with the same item name inside another archive entry is ignored.
                    if (mapEntry != null && mapEntry.getArchiveName().equals(entryName)) {
                        log.info(strings[257] + arcName + 
                            strings[34] + mapEntry.getTargetName());
                        // extract the entry into the work directory
                        File fileWritten1 = null;
                        try {
                            fileWritten1 = new File(imageDir, mapEntry.getTargetName());
                            
                            if (mapEntry != null) {
                                FileUtils.copyStreamToFile(ziinputStream, fileWritten1);
                            }
                            
                            // Only files accepted by ResourceDocumentType are checksummed; a
                            // matching checksum alone does not count, the earlier image is also
                            // read back and compared with ImageUtils.imagesEqual before the new
                            // file is deleted.
                            if (ResourceDocumentType.INSTANCE.acceptsFile(fileWritten1)) {
                                BufferedImage imageRead = ImageUtils.readImage(fileWritten1);
                                long checksum = ImageUtils.checksum(imageRead);
                                for (ArchiveEntry entry1 : entries) {
                                    Long checksum1 = entry1.getChecksum();
                                    if (stop) continue loop;
                                    if (checksum1 != null && checksum == entry1.getChecksum().longValue()
                                            && ImageUtils.imagesEqual(imageRead, ImageUtils.readImage(new File(imageDir, entry1.getTargetName())))) {
                                        // found a replicate image
                                        fileWritten1.delete();
                                        // The replicate's target name becomes the earlier file's,
                                        // and its own checksum is still saved afterwards so later
                                        // images can match it too.
                                        mapEntry.setTargetName(entry1.getTargetName());
                                        if (!stop) break;
                                    }
                                    if (stop) break;
                                }
                                // save checksum to identify a replicate image
                                mapEntry.setChecksum(Long.valueOf(checksum));
                            }
                        } catch (Exception exc) {
                            // prevent error from ending the copy operation
                            mapEntry.setMissing(true);
                            // A failure on one inner entry marks that item missing and deletes the
                            // partial file, so later lookups through findByFileName treat it as
                            // absent instead of the copy being aborted.
                            log.error(strings[256] + arcName + 
                                strings[34] + mapEntry.getTargetName(), exc);
                            fileWritten1.delete();
                        }
                    }
                    inflatedEntry = ziinputStream.getNextEntry();
                    if (stop) break;
                }
            }
            finally {
                StreamUtils.closeQuietly(ziinputStream);
            }

            // Progress is the share of archive entries processed, e.g. 3 of 6 between 5 and 18
            // gives 5 + 13 × 0.5 = 11.5, reported as 11.
            if (!reportFraction(from, to, (float)replicates / (float)count)) {
                return false;
            }
            if (stop) break;
        }
        
        // Mark entries which were not found
        Iterator mapEntries = entries.iterator();
        // Marks entries whose file never appeared; a replicate points at the earlier file, which
        // exists, so replicates are not marked.
        while (mapEntries.hasNext()) {
            ArchiveEntry mapEntry = (ArchiveEntry)mapEntries.next();
            File fileWritten = new File(imageDir, mapEntry.getTargetName());
            boolean exists = fileWritten.exists();
            if (stop) return exists;
            if (!exists) {
                mapEntry.setMissing(true);
            }
            if (stop) break;
        }
        
        return true;
    }


    /**
     * Does nothing.
     * 
     * @throws Exception never thrown here
     */
    protected void finish() throws Exception {
    }


    /**
     * Reports progress so far to a monitor and checks for termination
     * 
     * @param nextStep the progress value to be reported
     * @return true if the conversion should continue
     */
    protected boolean reportProgress(int nextStep) {
        // The value is set before the pause check, so the bar moves even on the call that stops
        // the conversion; a null task always continues.
        if (progress != null) {
            progress.setProgress(nextStep);
            if (progress.isPaused()) {
                return false;
            }
        }
        return true;
    }


    protected boolean reportFraction(int from, int to, float fraction) {
        if (progress != null) {
            // Linear interpolation truncated toward zero, e.g. from 20 to 84 at 0.5 gives 52.
            progress.setProgress((int)(from + (to - from) * fraction));
            if (progress.isPaused()) {
                return false;
            }
        }
        return true;
    }



    protected static int getIntAttribute(Element elem, String name,
            int defaultVal) {
        // Returns the default both for a missing attribute and for any parse failure, e.g. 12
        // gives 12 while 12.5 or an absent attribute gives the default.
        String original = elem.getAttributeValue(name);
        if (original == null) {
            return defaultVal;
        }
        try {
            return Integer.parseInt(original);
        } catch (Exception exc) {
            return defaultVal;
        }
    }

    /**
     * Converts a point written as "(x, y)" after a prefix into a point
     * 
     * @param string the string representation of a point
     * @return the point represented by the string
     */
    protected Point parsePoint(String string) {
        // Returns (0,0) unless the string starts with table entry 280; then x is read from after
        // the first '(' up to the first comma, or the first space when there is no comma, and y
        // from there up to ')'. E.g. the prefix followed by (12.7, 30.2) gives 12 and 30, since
        // Double.parseDouble ignores the leading space. With no separator the point stays (0,0); a
        // missing ')' or a bad number throws.
        Point pos = new Point(0,0);
        if (string != null ) {
            if (string.startsWith(strings[280])) {
                int startNum = string.indexOf('(') + 1;
                int finishNum = string.indexOf(',', startNum);
                if (finishNum == -1) {
                    finishNum = string.indexOf(' ', startNum);
                }
                if (finishNum != -1) {
                    double xpos = Double.parseDouble(string.substring(startNum, finishNum));
                    startNum = finishNum + 1;
                    finishNum = string.indexOf(')', startNum);
                    double ypos = Double.parseDouble(string.substring(startNum, finishNum));
                    pos.x = (int)xpos;
                    pos.y = (int)ypos;
                }
            }
        }
        return pos;
    }

    
    
    // Convenience methods
    
    private Attribute findNameAttribute(Element elem)
    {
        // Looks for the name attribute first in ArchiveDocument.NAMESPACE, then without a
        // namespace, then in NAMESPACE_ALT; the first one found wins and null means none.
        Attribute attn = elem.getAttribute(strings[0], ArchiveDocument.NAMESPACE);
        if (attn == null) {
            attn = elem.getAttribute(strings[0]);
        }
        if (attn == null) {
            attn = elem.getAttribute(strings[0], ArchiveDocument.NAMESPACE_ALT);
        }
        return attn;
    }
    
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        // Compares canonical paths with a trailing separator on the directory, so '..' segments
        // and symbolic links are resolved first and a sibling folder whose name merely starts with
        // the directory's name does not count as inside; the directory itself does not count
        // either.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    protected void moveAttribute(Element from, Element to, String attrName) {
        // Removal must come before setAttribute because jdom rejects an attribute that still
        // belongs to another element; an absent attribute leaves both elements unchanged.
        Attribute attr1 = from.getAttribute(attrName);
        if (attr1 != null) {
            from.removeAttribute(attr1);
            to.setAttribute(attr1);
        }
    }

    private ArchiveEntry findByEntryName(String name) {
        // Linear search by item name; the first match wins, so duplicate item names resolve to the
        // earliest entry, and with the stop flag set only the first entry is examined.
        boolean stop = LoggerFactory.stopFlag != 0;
        for (ArchiveEntry entry : entries) {
            if (entry.getItemName().equals(name)) {
                return entry;
            }
            if (stop) break;
        }
        return null;
    }

    private ArchiveEntry findByFileName(String name) {
        // Searches by target name; after copyEntries redirects replicates several entries can
        // share one target name and the earliest of them is returned, whose missing flag decides
        // the callers' checks.
        boolean stop = LoggerFactory.stopFlag != 0;
        for (ArchiveEntry entry : entries) {
            if (entry.getTargetName().equals(name)) {
                return entry;
            }
            if (stop) break;
        }
        return null;
    }

    private TagInfo findPage(String pageId1) {
        // Compares TagInfo names with the given id by calling equals on the name, so a null id
        // never matches and null is returned.
        boolean stop = LoggerFactory.stopFlag != 0;
        for (TagInfo entry : pages) {
            if (entry.getName().equals(pageId1)) {
                return entry;
            }
            if (stop) break;
        }
        return null;
    }



    // Prepares a scrambled literal for decoding
    private static char[] prepare(String original)
    {
        // Returns the literal's characters, XOR-ing the only character with '$' when the literal
        // is exactly one character long; longer and empty literals reach decode unchanged.
        char[] result = original.toCharArray();
        
        if (result.length == 1) {
            result[0] ^= '$';
        }
        
        return result;
    }

    // Removes the XOR mask from a scrambled string
    private static String decode(char[] chars)
    {
        // XORs each character in place with a mask that cycles through 126, 3, 80, 15 and 36 by
        // position modulo 5, e.g. the character at index 7 uses 7 % 5 = 2 and so mask 80; the
        // result is interned, so equal decoded strings share one instance.
        for (int count = 0; count < chars.length; count++) {
            int mask;
            switch (count % 5) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[count] = (char)(chars[count] ^ mask);
        }
        return new String(chars).intern();
    }

}
