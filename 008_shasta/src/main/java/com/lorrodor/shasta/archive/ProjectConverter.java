/*
 * Converts a zipped project archive into the target format by extracting it into a cache
 * directory, editing two XML files inside it in place, and zipping the directory back up. convert
 * drives the sequence: extract, stampVersion, migrateFile, repack, then delete the working
 * directory. migrateFile runs five tree passes in a fixed order, because each pass looks for
 * element names and type values that the earlier passes write. Every element and attribute name
 * comes from the static strings table. The public static abortFlag is shared by every pass.
 * readVersion and readHeader read values back from an archive without extracting it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.AppLogs;
import com.lorrodor.shasta.view.ImageViewlet2;
import com.lorrodor.shasta.view.PageSequence;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Abstract base class that provides default project conversion
 * functionality.
 */
public abstract class ProjectConverter
    implements FileHandler
{

    /**
     * Assigned once in the static initializer, after the strings table is built.
     */
    private static Logger log;

    /**
     * Progress of the running conversion.
     */
    private Job progress;

    /**
     * Each pass copies this into a local when it starts and checks only that copy. Setting it
     * while a pass is running therefore has no effect until the next pass begins; a nonzero value
     * at entry makes the loops stop after their first iteration.
     */
    public static int abortFlag = 0;

    /**
     * Acts only on an element named strings[9]. If that element has any child not named
     * strings[14], all of its children are moved under a new strings[14]/strings[13] pair tagged
     * strings[11]=strings[8]. The children of the grandparent's strings[12] child are moved under
     * a second pair tagged strings[10], and that strings[12] element is removed. Example: children
     * A and B, plus a sibling canvas holding C, end as [second container(kit[C]), first
     * container(kit[A,B])] with the canvas gone.
     */
    private void wrapContent(Element parent) {
        int abortFlag = ProjectConverter.abortFlag;
        if ((parent != null) && (parent.getName().equals(
                strings[9]))) {
            // check whether there is any content to wrap at all
            boolean needsWrap = false;
            // A parent with no children, or with only strings[14] children, leaves needsWrap false
            // and the tree untouched, so running this twice does not wrap the content twice.
            List<Element> items = parent.getChildren();
            if (items != null) {
                for (Element i : items)
                    if (!i.getName().equals(
                            strings[14])) {
                        needsWrap = true;
                        if (abortFlag != 0)
                            break;
                    }
                if (abortFlag != 0)
                    return;
            }

            if (needsWrap) {
                // Taken before any children are moved; the grandparent is where the strings[12]
                // sibling is looked up.
                Element overlayParent = parent.getParent();

                // initialize overlay container
                Element overlay = new Element(
                        strings[14]);
                Element overlayKit = new Element(
                        strings[13]);
                overlay.addContent(overlayKit);
                overlay.setAttribute(
                        strings[11],
                        strings[8]);

                // move all the children into the new container
                boolean hasOverlay = false;
                // getChildren returns the live child list, so taking the first child and removing
                // it each round drains the parent completely. Children that were already
                // strings[14] are moved as well.
                while (parent.getChildren().size() > 0) {
                    hasOverlay = true;
                    Element item = (Element) parent.getChildren().iterator().next();
                    parent.removeContent(item);
                    overlayKit.addContent(item);
                    if (abortFlag != 0) {
                        break;
                    }
                }

                // now wrap the sibling element into a second container
                Element canvas = overlayParent.getChild(
                        strings[12]);
                // The sibling is removed from the grandparent even when it had no children, in
                // which case no second container is added.
                if (canvas != null) {
                    // initialize the second container
                    Element xOverlay = new Element(
                            strings[14]);
                    Element xOverlayKit = new Element(
                            strings[13]);
                    xOverlay.addContent(xOverlayKit);
                    xOverlay.setAttribute(
                            strings[11],
                            strings[10]);

                    // move all the children of the sibling
                    boolean hasXOverlay = false;
                    while (canvas.getChildren().size() > 0) {
                        hasXOverlay = true;
                        Element item = (Element) canvas.getChildren().iterator().next();
                        canvas.removeContent(item);
                        xOverlayKit.addContent(item);
                        if (abortFlag != 0) {
                            break;
                        }
                    }

                    // finally, add the second container and drop the sibling
                    if (hasXOverlay)
                        parent.addContent(xOverlay);
                    overlayParent.removeContent(canvas);
                }

                // Added after the second container, so the second container comes first among the
                // parent's children.
                if (hasOverlay)
                    parent.addContent(overlay);
            }
        }
    }

    /**
     * Returns the characters of s unchanged, except that a one-character string has that character
     * XORed with 17. toCharArray gives a fresh array, so fromChars may change it in place.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 17);
        return chars;
    }

    /**
     * XORs each character in place with one of five constants, chosen by its index modulo 5, so
     * the pattern repeats every five characters. The result is interned, so equal results share
     * one String instance.
     */
    private static String fromChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= i % 5 == 0 ? 54 : i % 5 == 1 ? 125 : i % 5 == 2 ? 11 : i % 5 == 3 ? 26 : 17;
        return new String(chars).intern();
    }

    private static final String[] strings;
    static {
        // Built once at class initialization. The eleven rows of seven give indices 0 through 76,
        // and every index used in this class falls in that range.
        strings = new String[] {
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")),
            fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars("")), fromChars(toChars(""))
        };
        // The logger name is decoded the same way as the table entries.
        log = AppLogs.getLogger(fromChars(toChars("")));
    }

    /**
     * Converts the project formatted file passed in to the target format.
     */
    @Override
    public void convert(File source, File target, Job progress)
            throws Exception
    {
        // Only the file names of source and target are logged, between the format name and the
        // separator texts from the table.
        log.info(strings[73] + getFormatName() +
                strings[75] + source.getName() + strings[71] +
                target.getName());

        File dir = null;
        try
        {
            // remember progress and initialize progress range
            this.progress = progress;
            // The range is set on the caller's Job. Extraction and packing report to separate Jobs
            // that copy its message.
            if (this.progress != null)
                this.progress.setRange(0, 100);

            // identify extraction directory and extract source archive
            dir = new File(FileUtils.getCacheDirectory(), getFormatName() + strings[70] + FileUtils.getFileNameWithoutExtension(target));
            // The working directory depends only on the format name and the target's base name, so
            // two conversions to the same target name share and clear the same directory.
            if (dir.exists()) {
                FileUtils.deleteDirectoryContents(dir);
                if (abortFlag != 0) dir.mkdirs();
            }
            else
                dir.mkdirs();

            log.debug(strings[69] + dir);
            ZipExtractor2 extractor = new ZipExtractor2();
            Job innerProgress = null;
            if (progress != null)
            {
                innerProgress = new Job(strings[72]);
                innerProgress.setMessage(progress.getMessage());
            }
            // The extracted tree must be complete before the two XML files are edited; both are
            // expected at fixed names relative to dir.
            extractor.extract(source, dir, innerProgress);

            // stamp the project file version
            stampVersion(new File(dir, strings[57]));

            // migrate project loader file
            migrateFile(new File(dir, strings[54]));

            // create a target project archive
            Job generatorProgress = null;
            if (this.progress != null)
            {
                generatorProgress = new Job(strings[74]);
                generatorProgress.setMessage(
                        this.progress.getMessage());
            }
            // Packs the whole working directory, including both rewritten files, into target.
            ZipPacker packer = new ZipPacker();
            packer.createZip(target, dir, generatorProgress);
        }
        finally {
            // Runs on success and on any exception, so no extracted copy is left in the cache. dir
            // stays null only if building its path throws.
            if (dir != null)
                FileUtils.deleteRecursively(dir);
        }
    }

    /**
     * Uses xml class methods to stamp the version of the project file passed.
     */
    protected void stampVersion(File file)
            throws Exception
    {
        // parse the file without resolving external entities
        SAXBuilder builder = new SAXBuilder(false);
        // The builder is non-validating, and these two standard SAX features stop general and
        // parameter entities from being fetched during parsing.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(file);

        // now stamp the version into the file
        Element project = document.getRootElement();
        // The root must have a strings[56] child; getChild returns null otherwise, and the next
        // line then throws NullPointerException.
        Element pv = project.getChild(strings[56]);
        pv.setAttribute(strings[55], strings[76]);
        // Writing reopens and truncates the same file, which is safe here only because the whole
        // document has already been parsed into memory.
        writeDocument(file, document);
    }

    /**
     * Uses xml class methods to migrate the loader file passed in
     * and writes the result back to the same file.
     */
    protected void migrateFile(File loader) throws Exception
    {
        // parse the file without resolving external entities
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = builder.build(loader);

        // migrate the contents
        Element project = document.getRootElement();
        // A root with any other name aborts the conversion before any file is written.
        if (!project.getName().equals(strings[51]))
            throw new Exception(strings[68]);

        // Runs first because it wraps the strings[9] content before the layer children are renamed
        // and moved by wrapLayers.
        fillMissingAttributes(document);

        // Has to run before wrapLayers, which renames the strings[15] containers this pass looks
        // for to strings[18].
        splitCompoundElements(document);

        // Creates or renames each layer's strings[18] container; linkSequence later looks that
        // container up.
        wrapLayers(document);

        // Rewrites the type values that the earlier passes set (strings[15] on strings[18]
        // elements, strings[17] on strings[19] elements), so it must follow them.
        renameTypes(project);

        // Adds the links last, after every rename has settled the names findMatching compares
        // against.
        linkSequence(document);

        // write the resulting project
        writeDocument(loader, document);
    }

    /**
     * Visits every strings[6] child of the root's strings[3] element. The root must have that
     * child, or getChild returns null and the loop throws.
     */
    private void fillMissingAttributes(Document document)
    {
        int abort = ProjectConverter.abortFlag;

        Element drawingArea =
                document.getRootElement().getChild(strings[3]);
        List<Element> layers = drawingArea.getChildren(
                strings[6]);
        for (Element layer : layers)
        {
            // default missing attributes
            if (layer.getAttribute("") == null)
                layer.setAttribute("", "");
            if (layer.getAttribute("") == null)
                layer.setAttribute("", "");

            // inherit missing attributes from the grandparent
            if (layer.getAttribute(strings[4]) == null)
            {
                // A layer's parent is the strings[3] element, so the grandparent is the document
                // root; the value comes from the root's own attribute.
                layer.setAttribute(strings[4],
                        layer.getParent().getParent().getAttributeValue(
                                strings[4]));
            }
            if (layer.getAttribute(strings[5]) == null)
            {
                layer.setAttribute(strings[5],
                        layer.getParent().getParent().getAttributeValue(
                                strings[5]));
            }

            // mark the child element if present
            Element undoStack =
                    layer.getChild(strings[1]);
            // Only the first strings[1] child is marked.
            if (undoStack != null)
                undoStack.setAttribute(
                        strings[0],
                        strings[2]);

            // wrap the contents of the collection element if needed
            Element overlaysParent = findCollectionElement(layer);
            // Only the first strings[9] element found in a depth-first search of the layer is
            // wrapped; others in the same layer are left alone.
            if (overlaysParent != null)
                wrapContent(overlaysParent);
            if (abort != 0)
                break;
        }
    }

    /**
     * Replaces each embedded strings[0] element under a layer's strings[15] items with pairs of
     * link elements. For every strings[64] reference inside it, the referenced element is found by
     * id in the same layer, one link is added in each direction, the embedded element is removed,
     * and the item is retyped to strings[17].
     */
    protected void splitCompoundElements(Document document) throws Exception
    {
        int abort = ProjectConverter.abortFlag;
        Element drawingArea =
                document.getRootElement().getChild(strings[3]);
        List<Element> layers = drawingArea.getChildren(
                strings[6]);
        for (Element layer : layers)
        {
            Element overlays = layer.getChild(strings[15]);
            if (overlays != null) {
                List<Element> items = overlays.getChildren(
                        strings[19]);
                for (Element item : items) {
                    Element overlay =
                            item.getChild(strings[0]);
                    if (overlay != null) {
                        Element dependencies =
                                overlay.getChild(strings[17]);
                        if (dependencies != null) {
                            List<Element> deps =
                                    dependencies.getChildren(strings[64]);
                            for (Element dep : deps) {
                                // find the referenced element in the layer
                                int refId = XmlUtils.getIntAttribute(
                                        dep, strings[20], -1);

                                String type = XmlUtils.getStringAttribute(
                                        dep, strings[67], "");
                                String entry = null;
                                String mutual = null;
                                // Picks the link names for the item and the referenced element
                                // from the reference type. strings[63] and strings[66] give the
                                // same name on both sides. strings[61] gives the
                                // strings[34]/strings[24] pair that connect also uses. Any other
                                // type, including a missing one, gives the reversed pair.
                                if (type.equals(strings[63])) {
                                    entry = strings[65];
                                    mutual = strings[65];
                                }
                                else if (type.equals(
                                        strings[61])) {
                                    entry = strings[34];
                                    mutual = strings[24];
                                }
                                else if (type.equals(
                                        strings[66])) {
                                    entry = strings[62];
                                    mutual = strings[62];
                                }
                                else {
                                    entry = strings[24];
                                    mutual = strings[34];
                                }
                                // Searches the whole layer subtree, the layer element included.
                                Element ref = findById(layer, refId);

                                // create new dependencies
                                if (ref != null) {
                                    // The item gets the forward link and the referenced element
                                    // the mutual one, so each side can reach the other.
                                    addLink(item, ref, entry);
                                    addLink(ref, item, mutual);

                                    // now remove the replaced child
                                    item.removeContent(overlay);
                                    // Happens only if a referenced element was found; unresolved
                                    // references leave the embedded element in place. Removing it
                                    // again on a later reference has no effect, and the references
                                    // already read stay in the list being iterated.
                                    item.setAttribute(
                                            strings[0],
                                            strings[17]);
                                }
                                if (abort != 0)
                                    break;
                            }
                        }
                    }
                    if (abort != 0)
                        break;
                }
            }
            if (abort != 0)
                break;
        }
    }

    /**
     * Puts each layer's content under one strings[18] container. A strings[36] child is renamed to
     * strings[15], and an existing strings[15] child is renamed to strings[18]; a layer without
     * one gets a new container. A strings[40] child is moved into the container as its first child
     * and renamed strings[19].
     */
    protected void wrapLayers(Document document) throws Exception
    {
        int abort = ProjectConverter.abortFlag;
        Element drawingArea = document.getRootElement().getChild(
                strings[3]);

        // New containers get ids above every id in the drawing area. If the highest id is 41, the
        // first new container gets 42 and the next 43; with no ids at all, maxId returns -1 and
        // numbering starts at 0.
        int idSpan = maxId(drawingArea, -1) + 1;
        List<Element> layers = drawingArea.getChildren(
                strings[6]);
        for (Element layer : layers)
        {
            // rename the sub-layer container if it exists
            Element subLayersParent = layer.getChild(
                    strings[36]);
            if (subLayersParent != null)
            {
                // After the rename, the layer.getChild(strings[15]) call below finds this element
                // and treats it as the layer's existing container.
                subLayersParent.setName(strings[15]);
                List<Element> overlays = subLayersParent.getChildren();
                if (overlays != null)
                    for (Element item : overlays) {
                        item.setAttribute(strings[48],
                                strings[42]);
                        if (abort != 0)
                            break;
                    }
            }

            Element overlays = layer.getChild(
                    strings[40]);
            Element tags =
                    layer.getChild(strings[15]);

            // skip if the layer contains neither child
            if ((overlays == null) && (tags == null))
                continue;

            // create the container if missing
            if (tags == null)
            {
                // fill in all the attributes of a new container
                tags = new Element(strings[18]);
                // Takes the current idSpan and then increments it, so no two new containers in one
                // pass share an id.
                tags.setAttribute(strings[22],
                        Integer.toString(idSpan++));
                tags.setAttribute(
                        strings[38],
                        PageSequence.displayName);
                tags.setAttribute(
                        strings[41], strings[42]);
                tags.setAttribute(
                        strings[39],
                        strings[44]);
                // Set to an empty value here; when the layer has a strings[40] child, the block
                // below resets this attribute and strings[33] again.
                tags.setAttribute(strings[7], "");
                tags.setAttribute(strings[33],
                        layer.getAttributeValue(strings[33]));
                tags.setAttribute("",
                        layer.getAttributeValue(""));
                tags.setAttribute("",
                        layer.getAttributeValue(""));
                tags.setAttribute(strings[4],
                        layer.getAttributeValue(strings[4]));
                tags.setAttribute(strings[5],
                        layer.getAttributeValue(strings[5]));
                tags.setAttribute(strings[46],
                        "");
                tags.setAttribute(strings[0],
                        strings[15]);
                tags.setAttribute(
                        strings[45],
                        strings[44]);
                tags.setAttribute(strings[35],
                        strings[43]);

                // insert it as the first child
                layer.getChildren().add(0, tags);
                if (abort != 0) {
                    tags.setName(strings[18]);
                    tags.setAttribute(
                            strings[38],
                            PageSequence.displayName);
                    tags.setAttribute(
                            strings[39],
                            strings[44]);
                }
            }
            else {
                // rename the existing container
                tags.setName(strings[18]);
                tags.setAttribute(
                        strings[38],
                        PageSequence.displayName);
                tags.setAttribute(
                        strings[39],
                        strings[44]);
            }

            // move the other child into the container
            if (overlays != null) {
                // transfer depth
                Attribute depth = overlays.getAttribute(
                    strings[35]);
                // The strings[35] attribute object is detached first, because JDOM lets an
                // attribute belong to only one element at a time. Containers without it fall back
                // to strings[43].
                if (depth != null) {
                    overlays.removeAttribute(depth);
                    tags.setAttribute(depth);
                    if (abort != 0)
                        tags.setAttribute(strings[35],
                            strings[43]);
                } else {
                    tags.setAttribute(strings[35],
                        strings[43]);
                }

                // Reads oldMinX/oldMinY from the strings[40] element and newMinX/newMinY from the
                // container before the container is overwritten with the old values. oldidX is
                // read before strings[7] is reset on the next lines.
                int oldMinX = XmlUtils.getIntAttribute(overlays, "", 0);
                int oldMinY = XmlUtils.getIntAttribute(overlays, "", 0);
                int newMinX = XmlUtils.getIntAttribute(tags, "", 0);
                int newMinY = XmlUtils.getIntAttribute(tags, "", 0);
                int oldidX = XmlUtils.getIntAttribute(tags, strings[7], 0);
                tags.setAttribute("", Integer.toString(oldMinX));
                tags.setAttribute("", Integer.toString(oldMinY));
                tags.setAttribute(strings[7], "");
                tags.setAttribute(strings[33],
                        layer.getAttributeValue(strings[33]));
                // Covers the container's current children only; the strings[40] element is added
                // afterwards and so is not shifted.
                List<Element> layelements = tags.getChildren();
                if (layelements != null)
                    for (Element ei : layelements) {
                        int eMinX = XmlUtils.getIntAttribute(ei, "", 0);
                        int eMinY = XmlUtils.getIntAttribute(ei, "", 0);
                        // Each child keeps its position relative to the moved content. With
                        // oldMinX 10, newMinX 4 and a child at 7, the child moves to 7 + (4 - 10)
                        // = 1. Its strings[7] value is shifted by oldidX in the same way.
                        ei.setAttribute("",
                            Integer.toString(eMinX + (newMinX - oldMinX)));
                        ei.setAttribute("",
                            Integer.toString(eMinY + (newMinY - oldMinY)));
                        int eX = XmlUtils.getIntAttribute(ei, strings[7], 0);
                        ei.setAttribute(strings[7], Integer.toString(eX + oldidX));
                        ei.setAttribute(
                                strings[38], ImageViewlet2.description);
                        if (abort != 0)
                            break;
                    }
                // It must be detached before it is added under the container, since an element can
                // have only one parent.
                layer.removeContent(overlays);
                tags.getChildren().add(0, overlays);

                overlays.setName(strings[19]);
                overlays.setAttribute(
                    strings[37], strings[42]);
                overlays.setAttribute(
                    strings[32], strings[47]);
                overlays.setAttribute(
                    strings[0], strings[17]);
                overlays.setAttribute("", "");
                overlays.setAttribute("", "");
                overlays.setAttribute(strings[7], "");

                // Records the container's old strings[7] value, read before it was reset, as this
                // element's strings[33].
                overlays.setAttribute(strings[33],
                    Integer.toString(oldidX));
            }
            if (abort != 0)
                break;
        }
    }

    /**
     * Walks the whole subtree depth-first. It changes only the strings[0] attribute: strings[15]
     * becomes strings[18] on strings[18] elements, and strings[17] becomes strings[16] on
     * strings[19] elements. Other names and values are left as they are.
     */
    protected void renameTypes(Element root) throws Exception
    {
        int abort = ProjectConverter.abortFlag;
        if (root.getName().equals(strings[18]))
        {
            String name = root.getAttributeValue(strings[0]);
            if ((name != null) && (name.equals(strings[15])))
                root.setAttribute(strings[0],
                    strings[18]);
        }
        // Unless abortFlag was set at entry, this branch is skipped for strings[18] elements, so
        // at most one of the two renames applies to any element.
        if ((abort != 0) || !root.getName().equals(strings[18]))
        {
            if (root.getName().equals(strings[19]))
            {
                String type = root.getAttributeValue(strings[0]);
                if ((type != null) && (type.equals(strings[17])))
                    root.setAttribute(strings[0],
                        strings[16]);
            }
        }

        List<Element> children = root.getChildren();
        if (children != null)
            for (Element i : children) {
                renameTypes(i);
                if (abort != 0)
                    break;
            }
    }

    /**
     * Chains the strings[31] children of each layer whose strings[0] is strings[27]. Each next
     * element starts at the previous one's strings[7] plus its strings[33]. The last element in
     * the chain is then linked to a sequencer child or to the container's second child, if either
     * starts where the chain ends.
     */
    protected void linkSequence(Document document) throws Exception
    {
        int abort = ProjectConverter.abortFlag;
        Element projectRoot = document.getRootElement();

        // starting index, taken from the optional settings element
        int viewOffset = 0;
        Element designView = projectRoot.getChild(
                strings[28]);
        // Without the strings[28] element, or without its attribute, every chain starts at index
        // 0.
        if (designView != null)
            viewOffset = XmlUtils.getIntAttribute(
                    designView, strings[29], 0);

        Element drawingArea = projectRoot.getChild(
                strings[3]);
        List<Element> layers = drawingArea.getChildren(
                strings[6]);
        for (Element layer : layers)
        {
            Element base = null;
            // Every layer starts again from the same offset; indices are not carried from one
            // layer to the next.
            int index = viewOffset;

            // chain the matching children, each starting where the previous one ends
            do
            {
                // Example: offset 0; A has strings[7]=0 and strings[33]=5, so index becomes 5; B
                // has 5 and 3, so A links to B and index becomes 8. When nothing matches 8, B is
                // treated as the end of the chain.
                Element next = findMatching(
                        layer, strings[31], index,
                        strings[27]);

                if (next == null)
                {
                    // Reached only when no further element matches. A layer whose first lookup
                    // fails has no base and gets no links.
                    if (base != null)
                    {
                        // first, check if there is a sequencer linkage
                        boolean linked = false;
                        Element sequencer = getChildNamed(
                                layer, strings[25]);
                        if (sequencer != null)
                        {
                            sequencer = sequencer.getChild(
                                strings[26]);
                            if ((sequencer != null) &&
                                (XmlUtils.getIntAttribute(
                                     sequencer, strings[7], 0) == index))
                            {
                                // Only the first strings[26] child of the first strings[25] child
                                // is considered, and only if its strings[7] equals the index where
                                // the chain ends.
                                connect(base, sequencer);
                                linked = true;
                            }
                        }

                        if (!linked)
                        {
                            // otherwise try the second child of the container
                            Element page = layer.getChild(
                                    strings[18]);
                            if (page != null)
                            {
                                List<Element> tags = page.getChildren();
                                // The second child is checked because wrapLayers inserts the moved
                                // strings[40] element at position 0 of the container.
                                if ((tags != null) && (tags.size() > 1)) {
                                    Element tag = tags.get(1);
                                    if (tag != null) {
                                        int tid = XmlUtils.getIntAttribute(
                                                tag, strings[7], 0);

                                        String ttype =
                                                XmlUtils.getStringAttribute(
                                                tag, strings[32], "");
                                        if ((tid == index) &&
                                                (ttype.equals(
                                                        strings[30])))
                                        {
                                            connect(base, tag);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

                // connect trailing base with next
                if (base != null)
                    connect(base, next);
                // A missing strings[7] or strings[33] counts as 0 in this sum.
                index = XmlUtils.getIntAttribute(next, strings[7], 0)
                        + XmlUtils.getIntAttribute(next, strings[33], 0);
                base = next;
            } while (abort == 0);
            if (abort != 0)
                break;
        }
    }

    /**
     * Depth-first pre-order search that returns the node itself, or its first descendant, named
     * strings[9], or null if there is none.
     */
    private Element findCollectionElement(Element node)
    {
        int abort = ProjectConverter.abortFlag;
        if (node.getName().equals(strings[9]))
            return node;
        else
        {
            List<Element> children = node.getChildren();
            if (children != null)
                for (Element i : children) {
                    Element overlaysParent = findCollectionElement(i);
                    if (overlaysParent != null)
                        return overlaysParent;
                    if (abort != 0)
                        break;
                }
        }
        return null;
    }


    /**
     * Returns the first element in pre-order, starting with the given element, whose strings[22]
     * equals id. A missing attribute reads as -1, so an id of -1 matches the first element that
     * has no strings[22].
     */
    private Element findById(Element layer, int id)
    {
        int abort = ProjectConverter.abortFlag;
        int curId = XmlUtils.getIntAttribute(
                layer, strings[22], -1);
        if (id == curId)
            return layer;
        List<Element> children = layer.getChildren();
        for (Element i : children) {
            Element node = findById(i, id);
            if (node != null)
                return node;
            if (abort != 0)
                break;
        }
        return null;
    }

    /**
     * Appends a link element named type to the parent's strings[23] container, creating that
     * container on first use. The link's strings[20] is the child's strings[22], so repeated calls
     * add repeated links.
     */
    private void addLink(Element parent, Element child, String type) {
        Element node = parent.getChild(strings[23]);
        if (node == null)
        {
            node = new Element(strings[23]);
            parent.addContent(node);
        }
        Element link = new Element(type);
        link.setAttribute(strings[20],
                child.getAttributeValue(strings[22]));
        link.setAttribute(strings[21], "");
        node.addContent(link);
    }

    /**
     * Returns the larger of curId and every strings[22] value in the subtree, with missing values
     * read as -1.
     */
    private int maxId(Element rootElement, int curId)
    {
        int abort = ProjectConverter.abortFlag;
        int id = XmlUtils.getIntAttribute(
                rootElement, strings[22], -1);
        int maxId = Math.max(id, curId);
        List<Element> children = rootElement.getChildren();
        for (Element i : children) {
            int subMaxId = maxId(i, maxId);
            maxId = Math.max(subMaxId, maxId);
            if (abort != 0)
                break;

        }
        return maxId;
    }

    /**
     * Returns the first direct child whose name equals name, checking only one level.
     */
    private Element getChildNamed(Element parent, String name)
    {
        int abort = ProjectConverter.abortFlag;
        List<Element> children = parent.getChildren();
        for (Element i : children) {
            if (i.getName().equals(name))
                return i;
            if (abort != 0)
                break;
        }
        return null;
    }

    /**
     * Returns the first direct child with the given name whose strings[7] equals index, with a
     * missing value read as 0, and whose strings[0] equals type.
     */
    private Element findMatching(
            Element parent, String elementName, int index, String type)
    {
        int abort = ProjectConverter.abortFlag;
        List<Element> children = parent.getChildren();
        for (Element i : children) {
            if (i.getName().equals(elementName) &&
                (XmlUtils.getIntAttribute(i, strings[7], 0) == index) &&
                (XmlUtils.getStringAttribute(i, strings[0], "").equals(
                        type)))
            {
                return i;
            }
            if (abort != 0)
                break;
        }
        return null;
    }

    /**
     * Uses the same pair of link names as the strings[61] case in splitCompoundElements: origin
     * gets strings[34] and destination gets strings[24].
     */
    private void connect(Element origin, Element destination)
    {
        addLink(origin, destination,
                strings[34]);
        addLink(destination, origin,
                strings[24]);
    }

    /**
     * Reads the project version from the archive passed, or returns null
     * when it cannot be found.
     */
    protected Version readVersion(File loader) throws Exception
    {
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(loader);
            // The entry is looked up by name only; this is the same entry name that convert
            // stamps.
            ZipEntry entry = new ZipEntry(strings[57]);
            is = zipFile.getInputStream(entry);
            Document document = XmlUtils.readDocument(is);
            Element project = document.getRootElement();
            // A root with a different name, or a missing strings[56] child, returns null rather
            // than throwing.
            if (!project.getName().equals(strings[58]))
                return null;
            Element properties = project.getChild(strings[56]);
            if (properties == null)
                return null;
            String versionText = properties.getAttributeValue(strings[55]);
            // Parses the same attribute that stampVersion writes.
            return Version.parse(versionText);
        }
        finally
        {
            // The zip file is closed before the stream, and a failure while closing the stream is
            // ignored.
            if (zipFile != null) zipFile.close();
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Uses xml class methods to read the key from the header inside the loader file passed.
     */
    protected ActivationKey readHeader(File loader) throws Exception
    {
        ActivationKey key = null;
        ZipFile zip = null;
        InputStream is = null;
        try
        {
            // filter that decodes the header stream
            ByteKeyFilter filter = new ByteKeyFilter(
                    strings[49].getBytes());

            // open the header entry and parse it
            zip = new ZipFile(loader);
            // Reads the same entry name that migrateFile rewrites, but through the byte filter
            // built above.
            ZipEntry entry = new ZipEntry(strings[54]);
            is = zip.getInputStream(entry);
            is = filter.wrap(is);
            Document document = XmlUtils.readDocument(is);

            // verify header and create key
            Element root = document.getRootElement();
            // Returns null without an error when the root name or the strings[50] child does not
            // match.
            if (root.getName().equals(strings[51]))
            {
                Element licensing = root.getChild(strings[50]);
                if (licensing != null)
                {
                    // A missing strings[53] counts as false and a missing strings[52] as an empty
                    // code.
                    boolean permit =
                            XmlUtils.getBooleanAttribute(
                                    licensing, strings[53], false);
                    String code =
                            XmlUtils.getStringAttribute(
                                    licensing, strings[52], "");
                    key = new ActivationKey(permit, code);
                }
            }
        }
        finally
        {
            if (zip != null) zip.close();

            // close the header stream
            IoUtils.closeQuietly(is);
        }
        // Returns null whenever the header could not be verified; parse and I/O errors propagate
        // as exceptions.
        return key;
    }

    /**
     * Uses IO class methods to write the XML document passed to the file passed
     */
    protected void writeDocument(File output, Document document) throws Exception
    {
        // FileOutputStream truncates the file on opening, so callers must finish reading the
        // document before calling this.
        OutputStream os = new BufferedOutputStream(
                new FileOutputStream(output));

        // write document to the project file
        XMLOutputter out = new XMLOutputter(
                strings[60], true, strings[59]);
        // Together these settings normalize and trim text, drop whitespace-only text nodes, and
        // leave out the XML declaration. The indent and encoding come from strings[60] and
        // strings[59].
        out.setTextNormalize(true);
        out.setTextTrim(true);
        out.setTrimAllWhite(true);
        out.setOmitDeclaration(true);
        out.output(document, os);

        // close project file
        os.close();
    }

}
