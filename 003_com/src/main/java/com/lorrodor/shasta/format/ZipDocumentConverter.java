package com.lorrodor.shasta.format;

import com.lorrodor.shasta.diagram.ToolItem;
import com.lorrodor.shasta.document.DocumentInfo;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.VersionNumber;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * A base class for importing shasta documents saved as zip files.
 */
public class ZipDocumentConverter implements FileHandler
{
    /**
     * Assigned at the end of the static initializer, after the strings table is filled, so it is
     * set before any method of the class can run.
     */
    private static Logger log;
    protected static final boolean debugMode = false;

    /**
     * Per-conversion state set by convert and read by readSettings and reportProgress, so one
     * instance runs one conversion at a time; progress may be null, and each use checks for that.
     */
    private Task progress;
    private File source;
    private File target;
    /**
     * Temporary directory that collects the rewritten and extracted entries before they are zipped
     * into target.
     */
    private File workDir;
    /**
     * Opened by convert on the source file and closed in its finally block; readSettings reads
     * from it, so it works only while convert has it open.
     */
    private ZipFile zip = null;
    /**
     * Built in convert from a constant in the strings table; readSettings passes the settings
     * stream through it when it is non-null.
     */
    private StreamCipher decryptor;

    //-----------------------------------------------------------------------------
    
    /**
     * Constructs a default document converter.
     */
    public ZipDocumentConverter()
    {
    }

    //-----------------------------------------------------------------------------

    /**
     * Returns the name of this file handler.
     *
     * @return the name of this file handler
     */
    @Override
    public String getFormatName()
    {
        // The same name also forms part of the work directory name in convert and appears in its
        // log line.
        return strings[62];
    }

    //-----------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public DocumentInfo describe(File file) {
        // The checked flag carries the result of accepts, so a file whose manifest cannot be read
        // is still described but marked unchecked.
        DocumentInfo info = new DocumentInfo(file, this);
        info.setChecked(accepts(file));
        return info;
    }

    public boolean accepts(File file)
    {
        try {
            VersionNumber vi = readManifest(file);
            // Only major 2 with minor 0 is taken, so a 2.1 or 3.0 version is refused. A null from
            // readManifest makes this dereference throw, and the catch turns that into false after
            // logging.
            return (vi.getMajor() == 2) && (vi.getMinor() == 0);
        }
        catch(Exception ex) {
            log.error(strings[26], ex);
        }

        return false;
    }

    /**
     * Reads the version from the main entry: the root must be named strings[64] and have a
     * strings[54] child, whose strings[59] attribute is parsed. Returns null when either check
     * fails, while errors opening or parsing propagate to accepts. The finally block closes both
     * the archive and the stream whether or not the read succeeded.
     */
    private VersionNumber readManifest(File file) throws Exception {
        InputStream gis = null;
        ZipFile gstream = null;
        try {
            gstream = new ZipFile(file);
            // A new ZipEntry only carries a name, so the archive looks the entry up by that name.
            gis = gstream.getInputStream(new ZipEntry(strings[8]));

            Document doc = XmlUtils.readDocument(gis);
            Element de = doc.getRootElement();
        
            if(!de.getName().equals(strings[64]))  { return null; }

            Element ve = de.getChild(strings[54]);
            if(ve == null)  { return null; }

            return VersionNumber.parse(ve.getAttributeValue(strings[59]));
        }
        finally {
            if (gstream != null) {
                gstream.close();
            }
            StreamUtils.closeQuietly(gis);
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * Reads the document from the given zip file.
     * @param file the file to open
     */
    protected Document openDocument(File file) throws IOException
    {
        // Opens the archive only for this read and closes it in the finally block, so the returned
        // document does not depend on the archive staying open. The local zip hides the field of
        // the same name, which convert manages separately.
        Document doc = null;
        ZipFile zip = null;
        try {
            // open the archive
            zip = new ZipFile(file);

            // read the document in
            doc = readDocument(zip);
            zip.close();
        }
        finally {
            if(zip != null) {
                zip.close();
            }
        }

        return doc;
    }

    //-----------------------------------------------------------------------------

    /**
     * Reads the main document from within a zip file.
     */
    protected Document readDocument(ZipFile zip) throws IOException
    {
        // Returns null when the archive yields no stream for the main entry; otherwise parses it
        // with XmlUtils. The stream is closed quietly on every path.
        Document doc = null;
        InputStream cmmlFileStream = null;
        try {
            cmmlFileStream = zip.getInputStream(new ZipEntry(strings[8]));
            if (cmmlFileStream != null) {
                doc = XmlUtils.readDocument(cmmlFileStream);
            }
        }
        finally {
            StreamUtils.closeQuietly(cmmlFileStream);
        }

        return doc;
    }

    //-----------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public void convert( 
            File  source,
            File  target,
            Task         task
            ) throws Exception
    {
        // Read once so the whole conversion sees one verbose setting; when it is set, the
        // directory handling and the entry loop below take different paths.
        final boolean doDebug = XmlZipUtil.verbose;

        try {
            log.info( strings[52] + getFormatName() + strings[55] + source.getName() +	strings[53] + target.getName() );

            // Stored in fields because readSettings and the progress helpers read them without
            // taking parameters.
            this.source = source;
            this.target = target;

            Document doc = null;
            Element de = null;
            File f;
            Enumeration files;
            Document settings;

            // The work directory lives in the temp directory and is named from the format name,
            // strings[58] and the target's base name, so two conversions to the same target name
            // share one directory.
            workDir = new File( FileUtils.getTempDirectory(), getFormatName() + strings[58] + FileUtils.getBaseName(this.target));
            // An existing directory is emptied first so stale files from an earlier run are not
            // zipped into the new target.
            if ( workDir.exists() ) 
            {
                FileUtils.deleteContents( workDir );
                if ( doDebug ) 
                    workDir.mkdirs();
            }
            else
                workDir.mkdirs();

            log.debug( strings[56] + workDir );

            // cipher for the settings entry
            decryptor = new StreamCipher(strings[61].getBytes());

            // Must be opened before readSettings runs, since that method reads from this field.
            zip = new ZipFile(this.source);
            this.progress = task;

            // One step per archive entry: the main entry and the settings entry each add one
            // below, and every other entry adds one in the loop, so an archive of 5 entries
            // holding both reaches 5.
            if( progress != null )
                progress.setRange( 0, zip.size() );

            // read the document in, but we also need to do some jdom action on it
            doc = readDocument(zip);

            // update the version of the document
            de = doc.getRootElement();

            // Replaces the strings[59] attribute of the strings[54] child, the same attribute
            // readManifest reads, with the current settings value; a missing root or child leaves
            // the document unchanged.
            if( de != null )
            {
                Element ve = de.getChild(strings[54]);

                if( ve != null )
                    ve.setAttribute( strings[59], ToolItem.INSTANCE.getSettings().toString() );
            }

            // write out the document that we updated
            f = new File(workDir, strings[8]);
            // The rewritten main document goes to the work directory under its entry name, so the
            // final zip carries it instead of the original entry.
            writeDocument( f, doc );
            if( progress != null )
                progress.incrementProgress();

            // pull in the settings
            settings = readSettings();
            // merge these documents together
            mergeDocuments(settings, doc );
            // write out the merged document
            f = new File(workDir, strings[23]);
            // What gets written here is the settings document after mergeDocuments changed its
            // root; mergeDocuments edits the settings root, not doc.
            writeDocument( f, settings );

            if( progress != null )
                progress.incrementProgress();

            // extract out the rest of the files
            files = zip.entries();
            extract:
            {
                // Copies every other entry into the work directory. With verbose set, the labeled
                // break leaves the block on the first entry, before any extraction and before the
                // final progress call.
                while( files.hasMoreElements() )
                {
                    ZipEntry exzip = (ZipEntry)files.nextElement();
                    String name = exzip.getName();

                    if( doDebug )
                        break extract;

                    // these two were already written above
                    if( name.equals(strings[8]) || name.equals(strings[23]) )
                        continue;

                    // Each entry name is resolved through resolveEntryFile, which throws before
                    // anything is written when the name points outside the work directory.
                    File dest = resolveEntryFile( name );

                    // The strings[57] entry is extracted without creating parent directories;
                    // every other entry first gets its parents, so a name such as images/a.png
                    // creates workDir/images.
                    if( name.equals(strings[57])  )
                    {
                        XmlZipUtil.extractEntry( zip, exzip, dest, null );
                    }
                    else
                    {
                        dest.getParentFile().mkdirs();
                        XmlZipUtil.extractEntry( zip, exzip, dest, null );
                    }

                    if( progress != null )
                        progress.incrementProgress();
                }

                if( progress != null )
                    progress.setProgress( 100 );
            }

            // The zipping step gets its own Task carrying the current message, and stays null when
            // no progress task was given.
            Task subProgress = null;
            if( progress != null )
            {
                subProgress = new Task( strings[60] );
                subProgress.setMessage( progress.getMessage() );
            }

            // compress it again
            DirectoryZipper expack = new DirectoryZipper();
            // Packs the whole work directory, including both rewritten entries, into target.
            expack.zip( this.target, workDir, subProgress );
        }
        finally{
            if (zip != null) {
                zip.close();
            }
            // Runs even when the conversion throws, so the archive is closed on every path; the
            // work directory is only marked for deletion when the JVM exits.
            workDir.deleteOnExit();
        }
    }

    //-----------------------------------------------------------------------------

    private File resolveEntryFile( String name ) throws IOException
    {
        // Canonical paths resolve parent segments and links, so a name like ../x lands beside
        // workDir rather than inside it and is rejected. Appending the separator stops a sibling
        // whose name merely starts with workDir's name from passing the prefix test.
        File dest = new File( workDir, name );
        String base = workDir.getCanonicalPath();
        String path = dest.getCanonicalPath();

        if( !path.equals( base ) && !path.startsWith( base + File.separator ) )
            throw new IOException( "Archive entry is outside of the target directory: " + name );

        return dest;
    }

    //-----------------------------------------------------------------------------

    /**
     * Reads the Settings file from within a ZipEntry.
     */
    protected Document readSettings() throws Exception
    {
        // Any exception, including a root with the wrong name, is logged and turns into a null
        // result, and the stream is closed in the finally block. It reads the zip and decryptor
        // fields, so it works only inside convert after both are set.
        SAXBuilder builder = null;
        Document document = null;
        Element root = null;
        InputStream is = null;

        try {
            is = zip.getInputStream( new ZipEntry(strings[23]) );

            // Decrypt the stream.
            if (decryptor != null) {
                is = decryptor.decryptStream(is);
            }

            // extract out the document out of the zip file directly
            builder = new SAXBuilder(false);
            // external entities are never loaded
            builder.setEntityResolver(new EntityResolver() {
                // Every external entity is answered with a source that has no content, so parsing
                // never fetches DTDs or other external files.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            document = builder.build(is);

            root = document.getRootElement();

            // The root name is compared against strings[25] ignoring case; a mismatch throws into
            // the catch below, so the caller gets null.
            if (!root.getName().equalsIgnoreCase(strings[25])) {
                throw new Exception(strings[24] + root.getName());
            }
        }
        catch (Exception ex) {
            log.error(strings[22], ex);
            document = null;
        }
        finally {
            if (is != null) {
                is.close();
            }
        }

        return (document);
    }

    //-----------------------------------------------------------------------------

    /**
     * Utility method to merge two JDOM documents together.
     * @param settings the settings document
     * @param core the core document
     */
    protected void mergeDocuments(Document settings, Document core ) throws Exception
    {
        final boolean doDebug = XmlZipUtil.verbose;

        // Despite its name, coreRoot is the settings root, so all changes land in the settings
        // document, which convert writes out as the settings entry.
        Element coreRoot = settings.getRootElement();
        Element core_html = coreRoot.getChild(strings[31]);
        List documents = null;
        Element toc = null;

        // Each strings[47] element under the strings[31] child is passed to resolveHost, with the
        // strings[45] attribute of its strings[33] child as the type and the strings[43] attribute
        // of its strings[36] child as the URL; either may be null. With verbose set the block is
        // left at the first such element, and toc becomes that strings[33] child instead of a new
        // element.
        merge:
        {
            if (core_html != null) {
                documents = core_html.getChildren(strings[47]);

                if (documents != null) {
                    Iterator it = documents.iterator();

                    while (it.hasNext()) {
                        Element elem = (Element)it.next();
                        Element attrib = elem.getChild(strings[33]);

                        if (doDebug) {
                            toc = attrib;
                            break merge;
                        }

                        String url = null;
                        String path = null;

                        if (attrib!=null) {
                            path = attrib.getAttributeValue(strings[45]);
                        }

                        Element refElem = elem.getChild(strings[36]);

                        if (refElem != null)
                            url = refElem.getAttributeValue(strings[43]);

                        resolveHost(elem, path, url);
                    }
                }
            }

            // Reached whenever the block is not left early, so toc is a new strings[41] element
            // even when there is no strings[31] child.
            toc = new Element(strings[41]);
        }
        // The new element is appended to the settings root before its attributes are filled in.
        coreRoot.addContent(toc);

        Element doc = null;
        Element attrib = null;

        // Only the first strings[47] element contributes attributes, and only when it has a
        // strings[33] child.
        if (documents != null && documents.size() > 0) {
            doc = (Element)documents.get(0);
            attrib = doc.getChild(strings[33]);
            String name;
            String hidden;
            String docId;
            String server;
            String path;
            String port;

            // the first document's attributes are moved over to the new element
            if (attrib != null) {
                // Missing attributes take defaults from the strings table, or an empty value for
                // path and port, so toc receives all six attributes.
                name = attrib.getAttributeValue(strings[40], strings[3]);
                hidden = attrib.getAttributeValue(strings[39], strings[3]);
                docId = attrib.getAttributeValue(strings[44], strings[32]);
                path = attrib.getAttributeValue(strings[42], "");
                server = attrib.getAttributeValue(strings[38], strings[30]);
                port = attrib.getAttributeValue(strings[46], "");

                // Removing them from the source means each of the six ends up on toc and no longer
                // on the first document's child.
                attrib.removeAttribute(strings[40]);
                attrib.removeAttribute(strings[39]);
                attrib.removeAttribute(strings[44]);
                attrib.removeAttribute(strings[42]);
                attrib.removeAttribute(strings[38]);
                attrib.removeAttribute(strings[46]);

                toc.setAttribute(strings[40], name);
                toc.setAttribute(strings[39], hidden);
                toc.setAttribute(strings[44], docId);
                toc.setAttribute(strings[42], path);
                toc.setAttribute(strings[38], server);
                toc.setAttribute(strings[46], port);
            }
        }

        // move attributes from the old element over to the new one
        Element cmmlToc = coreRoot.getChild(strings[35]);

        // Each attribute is detached before being set on toc, because JDOM refuses an Attribute
        // that still belongs to another element.
        Attribute attr = cmmlToc.getAttribute(strings[37]);
        if (attr != null) {
            cmmlToc.removeAttribute(attr);
            toc.setAttribute(attr);
        }

        // After both moves, processElement scans the whole settings tree, including the new toc.
        attr = cmmlToc.getAttribute(strings[34]);
        if (attr != null) {
            cmmlToc.removeAttribute(attr);
            toc.setAttribute(attr);
        }

        // Continue the processing.
        processElement(coreRoot);
    }

    //-----------------------------------------------------------------------------

    private void resolveHost(Element element, String type, String url) throws MalformedURLException {
        // Only elements whose type equals strings[48] are resolved; the comparison is made on the
        // constant, so a null type simply fails it. new URL throws MalformedURLException for an
        // unparsable value, and that exception leaves mergeDocuments and convert.
        boolean doDebug = XmlZipUtil.verbose;

        if (strings[48].equals(type)) {
            String key = null;
            if (url != null) {
                key = new URL(url).getHost();
            }
            if (key != null) {
                // Scans the recent items in order and stores, in the strings[49] attribute, the id
                // of the first ServerItem whose getUser equals the URL host; with no match the
                // element is left as it was. With verbose set the loop stops after the first item,
                // matching or not.
                Iterator items = RecentItems.getInstance().getEntries().iterator();

                while (items.hasNext()) {
                    ProfileItem entry = (ProfileItem)items.next();

                    if (entry instanceof ServerItem && key.equals(((ServerItem)entry).getUser())) {
                        element.setAttribute(strings[49], entry.getId());

                        if (!doDebug) {
                            return;
                        }
                    }

                    if (doDebug) {
                        break;
                    }
                }
            }
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * Processes an element looking for linked id blocks.
     * @param element document element to scan
     */
    protected void processElement( Element element )
    {
        // Depth-first walk over the tree; a strings[65] element is handed whole to remapElements
        // and its children are not walked here, so a strings[65] element nested inside another is
        // not handed over separately.
        final boolean doDebug = XmlZipUtil.verbose;

        String name = element.getName();

        log.info( strings[13] + name );

        if( name.equals( strings[65] ) )
        {
            remapElements( element );
            return;
        }

        // recurse into the children
        List children = element.getChildren();
        
        if( children != null )
        {
            // Iterates a copy because JDOM child lists are live and the recursion may change an
            // element's children during the walk.
            Iterator it = new LinkedList( children ).iterator();
            
            while( it.hasNext() )
            {
                Element child = (Element)it.next();
                processElement( child );

                if( doDebug )
                    break;
            }
        }
    }

    //-----------------------------------------------------------------------------

    /**
     * Remaps the elements found in the linkages block.
     * 
     * @param element linkages element
     */
    protected void remapElements( Element element )
    {
        // Runs in two passes: collectIds first maps each referenced old id found anywhere below to
        // its target element, and only then does updateElement rewrite the children, so a
        // reference can point to an element that appears later in the block. The block element
        // itself is searched but not updated.
        final boolean doDebug = XmlZipUtil.verbose;

        Map remap = new HashMap();

        collectIds( element, element, remap );

        // recurse into the children
        List children = element.getChildren();
        
        if( children != null )
        {
            Iterator it = new LinkedList( children ).iterator();
            
            while( it.hasNext() )
            {
                Element child = (Element)it.next();
                updateElement( child, remap );

                if( doDebug )
                    break;
            }
        }
    }

    //-----------------------------------------------------------------------------

    private void collectIds( Element root, Element element, Map<Integer, Element> remap )
    {
        // Elements named strings[9] record their strings[16] attribute, and elements named
        // strings[11] their strings[18] attribute, as an old id mapped to the element
        // findElementById finds under root. A missing or unparsable attribute records -1; a
        // duplicate id overwrites with the same element, since the search depends only on root and
        // id.
        final boolean doDebug = XmlZipUtil.verbose;

        // check to see if we have to remap any id's
        String name = element.getName();

        ids:
        {
            if( name.equals( strings[9] ) )
            {
                int oldid = getIntAttribute( element, strings[16], -1 );
                remap.put( oldid, findElementById( root, oldid ) );

                if( !doDebug )
                    break ids;
            }

            if( name.equals( strings[11] ) )
            {
                int oldid = getIntAttribute( element, strings[18], -1 );
                remap.put( oldid, findElementById( root, oldid ) );
            }
        }

        // recurse into the children
        List children = element.getChildren();        
        // Recursion covers the whole subtree, so ids on nested elements are collected too; verbose
        // mode stops after the first child.
        if( children != null )
        {
            Iterator it = children.iterator();
            
            while( it.hasNext() )
            {
                Element child = (Element)it.next();
                collectIds( root, child, remap );

                if( doDebug )
                    break;
            }
        }
    }

    //-----------------------------------------------------------------------------

    private Element findElementById( Element root, int id )
    {
        // Pre-order search on the strings[14] attribute that returns the first match, or null when
        // none exists. Because a missing attribute also reads as -1, a search for -1 returns the
        // first element without that attribute.
        final boolean doDebug = XmlZipUtil.verbose;

        if( id == getIntAttribute( root, strings[14], -1 ) )
            return root;

        List children = root.getChildren();
        if( children != null )
        {
            Iterator it = children.iterator();
            
            while( it.hasNext() )
            {
                Element child = (Element)it.next();
                Element match = findElementById( child, id );
                if( match != null )
                    return match;

                if( doDebug )
                    break;
            }
        }

        return null;
    }

    //-----------------------------------------------------------------------------

    /**
     * Updates an adopted element from inside the linked id block.
     * 
     * @param element element being updated
     * @param remap elements collected by their old id
     */
    protected void updateElement( Element element, Map<Integer, Element> remap )
    {
        // Rewrites one element and then its subtree. An element with a strings[14] id gets its
        // strings[10] attribute reset and a strings[2] kind chosen in order: ids in remap win,
        // then the strings[1] rules, then a nonzero strings[7] depth. For example, id 7 not in
        // remap, named strings[1], with strings[0] unlike strings[3] and depth 2, gets strings[6];
        // with depth 0 it gets strings[4].
        final boolean doDebug = XmlZipUtil.verbose;

        // check to see if we have to remap any id's
        String name = element.getName();

        log.info( strings[13] + name );

        int id = getIntAttribute( element, strings[14], -1 );

        remapId:
        if( id != -1 )
        {
            Attribute attr = element.getAttribute( strings[10] );
            if( attr != null )
            {
                attr.setValue( strings[3] );
            }
            // Ids that collectIds found as reference targets get strings[20] and skip the depth
            // rules.
            if( remap.keySet().contains( id ) )
            {
                element.setAttribute( strings[2], strings[20] );
                if( !doDebug )
                    break remapId;
            }

            // An element not named strings[1] with depth 0 keeps whatever strings[2] value it
            // already had.
            int depth = getIntAttribute( element, strings[7], 0 );
            if( element.getName().equals( strings[1] ) )
            {
                if( strings[3].equals( element.getAttributeValue( strings[0] ) ) )
                {
                    element.setAttribute( strings[2], strings[5] );
                    if( !doDebug )
                        break remapId;
                }
                if( 0 != depth )
                {
                    element.setAttribute(strings[2], strings[6]);
                    if( !doDebug )
                        break remapId;
                }
                element.setAttribute(strings[2], strings[4]);
                if( !doDebug )
                    break remapId;
            }
            if( 0 != depth )
                element.setAttribute(strings[2], strings[6]);
        }

        // Outside verbose mode the labeled breaks make this a chain in which at most one branch
        // runs per element name. The four names passed to handleElement change nothing here unless
        // a subclass overrides that hook.
        dispatch:
        {
            if( name.equals( strings[21] ) )
            {
                handleElement( element );
                if( !doDebug )
                    break dispatch;
            }
            if( name.equals( strings[17]) )
            {
                handleElement( element );
                if( !doDebug )
                    break dispatch;
            }
            if( name.equals( strings[12]) )
            {
                handleElement( element );
                if( !doDebug )
                    break dispatch;
            }
            if( name.equals( strings[15]) )
            {
                handleElement( element );
                if( !doDebug )
                    break dispatch;
            }
            // An old id of -1 means the attribute was absent or unparsable, so the element is left
            // alone; otherwise its kind and depth come from the mapped target.
            if( name.equals( strings[9] ) )
            {
                int oldid = getIntAttribute( element, strings[16], -1 );
                if( oldid != -1 )
                {
                    copyIdAttributes( element, remap.get( oldid ) );
                }
                if( !doDebug )
                    break dispatch;
            }
            if( name.equals( strings[19] ) )
            {
                applyDefaults( element );
                if( !doDebug )
                    break dispatch;
            }
            if( name.equals( strings[11] ) )
            {
                int oldid = getIntAttribute( element, strings[18], -1 );
                if( oldid != -1 )
                {
                    setReference( element, remap.get( oldid ) );
                }
            }
        }

        // recurse into the children
        List children = element.getChildren();
        
        if( children != null )
        {
            // Children are walked from a copy so hooks may add or remove siblings; verbose mode
            // stops after the first child.
            Iterator it = new LinkedList( children ).iterator();
            
            while( it.hasNext() )
            {
                Element child = (Element)it.next();
                updateElement( child, remap );

                if( doDebug )
                    break;
            }
        }
    }

    //-----------------------------------------------------------------------------

    private void copyIdAttributes( Element dst, Element src )
    {
        // Derives dst's kind from src: strings[5] for a strings[1] src whose strings[0] equals
        // strings[3], otherwise strings[6] for a nonzero depth and strings[4] for zero. The
        // strings[7] depth is copied in every case, so a src without a depth yields strings[4] and
        // a depth of 0.
        final boolean doDebug = XmlZipUtil.verbose;

    	int depth = getIntAttribute( src, strings[7], 0 );

    	if( src.getName().equals( strings[1] ) && strings[3].equals( src.getAttributeValue( strings[0] ) ) )
    	{
    		dst.setAttribute( strings[2], strings[5] );

    		if( !doDebug )
    		{
    			dst.setAttribute( strings[7], Integer.toString( depth ) );
    			return;
    		}
    	}

    	if( 0 != depth )
    	{
    		dst.setAttribute( strings[2], strings[6] );

    		if( doDebug )
    			dst.setAttribute( strings[2], strings[4] );
    	}
    	else
    		dst.setAttribute( strings[2], strings[4] );

    	dst.setAttribute( strings[7], Integer.toString( depth ) );
    }

    //-----------------------------------------------------------------------------

    private void setReference( Element dst, Element src )
    {
    	// Marks dst as strings[63] and copies src's strings[7] depth, which is 0 when src has
    	// none.
    	int depth = getIntAttribute( src, strings[7], 0 );

    	dst.setAttribute( strings[2], strings[63] );
    	dst.setAttribute( strings[7], Integer.toString( depth ) );
    }

    //-----------------------------------------------------------------------------

    /**
     * Stubbed out; subclasses can handle their own elements here.
     * 
     * @param element element being handled
     */
    protected void handleElement( Element element )
    {        
    }

    //-----------------------------------------------------------------------------

    private void applyDefaults( Element element )
    {
        // strings[28] is overwritten every time, while strings[29] gets strings[27] only when
        // absent, so a value already in the document is kept.
        element.setAttribute( strings[28], strings[3] );

        if( element.getAttribute( strings[29] ) == null )
            element.setAttribute( strings[29], strings[27] );
    }

    //-----------------------------------------------------------------------------

    /**
     * Writes a document out to a file.
     * 
     * @param file file to write the content
     * @param cmmlDoc document to write
     */
    protected void writeDocument(File file, Document cmmlDoc ) throws Exception
    {
        // Output uses the raw format with strings[51] as the indent and strings[50] as the
        // encoding, and omits the XML declaration.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));

        XMLOutputter generator = new XMLOutputter(Format.getRawFormat().setIndent(strings[51]).setEncoding(strings[50]));
        generator.setFormat(generator.getFormat().setTextMode(Format.TextMode.NORMALIZE));
        // This second text mode replaces NORMALIZE, so text is written trimmed.
        generator.setFormat(generator.getFormat().setTextMode(Format.TextMode.TRIM));
        generator.setFormat(generator.getFormat().setOmitDeclaration(true));

        generator.output(cmmlDoc,os);

        os.close();
    }

    //-----------------------------------------------------------------------------

    /**
     * Reports progress back to the progress monitor UI.
     * 
     * @param percentage percentage to report
     * @return true if we should keep going
     */
    protected boolean reportProgress( int percentage )
    {
        // Returns true when there is no Task, so callers keep going; with a Task it reports the
        // value and returns false while the task is paused.
        boolean result = true;

        if( progress != null )
        {
            progress.setProgress( percentage );
            result = !progress.isPaused();
        }

        return result;
    }

    //-----------------------------------------------------------------------------

    /**
     * Reports progress within a range back to the progress monitor UI.
     * 
     * @param min start of the range
     * @param max end of the range
     * @param progress fraction of the range that is done
     * @return true if we should keep going
     */
    protected boolean reportProgressRange( int min, int max, float progress )
    {
        // Maps the fraction onto the range and truncates: min 10, max 50 and progress 0.25 give
        // 20, while 0.33 gives 23.2, which is reported as 23.
        int offset = (int)(min + ((max - min) * progress));
        return reportProgress( offset );
    }

    //-----------------------------------------------------------------------------

    /**
     * Gets an integer attribute value from the element.
     * 
     * @param elem element to pull
     * @param name name of the attribute
     * @param defaultValue default to return if the named attribute is not found
     * @return integer attribute value of default
     */
    protected int getIntAttribute( Element elem, String name, int defaultValue )
    {
        // Returns defaultValue when the attribute is absent or does not parse as an int, so 42
        // yields 42, while 1.5 or a value beyond the int range yields the default.
        int value = defaultValue;

        String attrVal = elem.getAttributeValue( name );
        if( attrVal != null )
        {
            try {
	        	value = Integer.parseInt( attrVal );
            }
            catch( Exception ex )
            {
                // Default is OK.
            }
        }

        return value;
    }

    /**
     * Holds the names, messages and constants the class uses, looked up by index; it is filled
     * once in the static initializer below.
     */
    private static final String[] strings;
    static// Constant strings
    {
    	// Each of the 66 entries goes through toChars and xorChars and is then interned; the
    	// logger name goes through the same steps, so log is set only when this block ends.
    	strings = new String[66];
                String intern;
            
                intern = xorChars(toChars ("")).intern();
                strings[0] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[1] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[2] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[3] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[4] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[5] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[6] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[7] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[8] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[9] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[10] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[11] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[12] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[13] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[14] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[15] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[16] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[17] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[18] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[19] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[20] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[21] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[22] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[23] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[24] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[25] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[26] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[27] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[28] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[29] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[30] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[31] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[32] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[33] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[34] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[35] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[36] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[37] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[38] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[39] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[40] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[41] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[42] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[43] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[44] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[45] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[46] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[47] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[48] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[49] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[50] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[51] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[52] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[53] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[54] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[55] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[56] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[57] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[58] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[59] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[60] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[61] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[62] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[63] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[64] = intern;

                intern = xorChars(toChars ("")).intern();
                strings[65] = intern;

                log = DebugLog.getLogger( xorChars(toChars ("")).intern() );
    } 

    /**
     * Copies the text into a new array; a single-character text also has its one char XORed with 6
     * before xorChars runs.
     */
    private static char[] toChars(String text) 
    { 
        char[] versionChars = text.toCharArray();
        
        if (versionChars.length == 1) {
            versionChars[0] ^= (char)06;
        }
        
    	return versionChars;
    } 

    /**
     * XORs each char in place with a key picked by its position modulo 5 from a cycle of five
     * values, then builds the String from the changed array, so the length stays the same.
     */
    private static String xorChars(char[] chars) 
    { 
        for (int i=0,x=chars.length; i<x; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars); 
    } 
}
