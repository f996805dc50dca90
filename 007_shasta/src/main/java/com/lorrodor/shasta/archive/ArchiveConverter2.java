/*
 * Converts an archive in an older layout by unzipping it into a cache work directory, editing two
 * XML entries in place with JDOM, and zipping the directory back into the target. convert drives
 * this flow, and its finally block deletes the work directory whether or not the steps succeed.
 * rewriteXml applies six tree edits in a fixed order, and later edits look up element names and
 * type values that earlier ones set. All element and attribute names come from the static strings
 * table, which is built at class load by decode(toChars(...)). The public static interruptFlag is
 * shared by every method; most traversals copy it into a local jumpFlag on entry and use it to end
 * loops early. readArchiveType and readArchiveInfo read single entries straight from a zip file
 * without unpacking it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.format.DirectoryZipper;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.archive2.Version;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamCipher;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.SlideViewlet;
import com.lorrodor.shasta.view.ProductInfo;
import com.lorrodor.shasta.format.ZipExtractor;
import com.lorrodor.shasta.util.FileIO;
import com.lorrodor.shasta.view.SlideGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 이전 형식의 아카이브를 새 파일 형식으로 변환한다.
 */
public abstract class ArchiveConverter2 implements FileHandler
{
    /**
     * Static initializers run in textual order, so this runs before the strings table exists; that
     * is fine because decode and toChars never read the table.
     */
    private static Logger log = LoggerFactory.getLogger(decode(toChars("")));
    /**
     * Set from the job argument at the start of each convert call; it only sets the range and
     * seeds the packing task's message.
     */
    private Task progress;
    /**
     * Shared by all instances. Most traversal methods copy it into jumpFlag when they start, so a
     * change takes effect only in methods entered afterwards. When it is true, loops stop after
     * their first pass or skip work, and the XML is only partly converted.
     */
    public static boolean interruptFlag;

    /**
     * 지정된 아카이브를 풀어 내용을 고친 뒤 새 아카이브로 다시 묶는다.
     *
     * @param source 원본 아카이브
     * @param target 결과
     * @param job    진행을 표시할 Task 객체. null 허용됨
     * @throws Exception
     */
    public void convert(File source, File target, Task job) throws Exception
    {
        log.info(strings[60] + getFormatName() + strings[61] + source.getName() + strings[63] + target.getName( ));

        // Declared outside the try so the finally block can delete it; it stays null if building
        // the path throws, and cleanup is then skipped.
        File workDir = null;

        try
        {
            this.progress = job;
            // job may be null, so every use of the progress task is guarded.
            if (progress != null)
                progress.setRange(0, 100);

            // 작업 디렉토리 생성
            workDir = new File(FileIO.getCacheDirectory( ), getFormatName( ) + strings[59] + FileUtils.getBaseName(target));
            if (workDir.exists( ))
            {
                // Stale contents from an earlier run are removed; mkdirs runs again only when
                // interruptFlag is set, and otherwise the emptied directory is reused as is.
                FileUtils.deleteContents(workDir);
                if (interruptFlag)
                {
                    workDir.mkdirs( );
                }
            }
            else
            {
                workDir.mkdirs( );
            }

            log.debug(strings[62] + workDir);

            // 변환 작업 진행
            ZipExtractor unpacker = new ZipExtractor( );
            Task unpackJob = null;
            // The unpacking step gets its own Task carrying the caller's message, not job itself,
            // and gets null when no job was passed.
            if (job != null)
            {
                unpackJob = new Task(strings[58]);
                unpackJob.setMessage(job.getMessage( ));
            }
            // Order matters: both XML entries must exist on disk before they can be edited. The
            // two names are the same entries that readArchiveType and readArchiveInfo open inside
            // the zip.
            unpacker.unzip(source, workDir, unpackJob);
            updateManifest(new File(workDir, strings[35]));
            rewriteXml(new File(workDir, strings[31]));

            Task packJob = null;
            if (progress != null)
            {
                packJob = new Task(strings[57]);
                packJob.setMessage(progress.getMessage( ));
            }
            DirectoryZipper packer = new DirectoryZipper( );
            // The whole work directory, including both rewritten XML files, is packed into target.
            packer.zip(target, workDir, packJob);
        }
        finally
        {
            if (workDir != null)
            {
                // Runs on success and on failure, so the unpacked files never outlive the call;
                // only target keeps the result.
                FileUtils.deleteRecursively(workDir);
            }
        }
    }

    /**
     * 매니페스트 파일에서 파일 핸들러 요소의 속성값을 바꾼다.
     *
     * @param manifestFile 매니페스트 파일
     * @throws Exception
     */
    protected void updateManifest(File manifestFile) throws Exception
    {
        // Parsed with the same non-validating builder as rewriteXml.
        Document doc = createBuilder( ).build(manifestFile);

        // If the root has no such child, getChild returns null and the next call throws
        // NullPointerException, which aborts convert before packing.
        Element fileHandler = doc.getRootElement( ).getChild(strings[34]);
        // This is the attribute that readArchiveType later parses with Version.parse, so it marks
        // the rewritten archive's format.
        fileHandler.setAttribute(strings[0], strings[33]);

        writeXml(manifestFile, doc);
    }

    /**
     * Builds a non-validating SAX parser with external general entities, external parameter
     * entities and external DTD loading turned off, so parsing never loads files that the XML
     * refers to.
     */
    private static SAXBuilder createBuilder()
    {
        SAXBuilder builder = new SAXBuilder(false);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    /**
     * 정보 XML 파일을 읽어 새 형식으로 고친 뒤 다시 쓴다.
     *
     * @param infoFile 변환할 XML 파일
     * @throws Exception 루트 요소가 맞지 않거나 읽고 쓰는 중 오류가 생긴 경우
     */
    protected void rewriteXml(File infoFile) throws Exception
    {
        // The info entry is parsed as plain XML here; readArchiveInfo reads the same entry name
        // through a stream cipher.
        Document infoDoc = createBuilder( ).build(infoFile);
        Element root = infoDoc.getRootElement( );

        // 루트 요소가 다르면 변환하지 않고 예외를 던진다.
        if (!root.getName( ).equals(strings[30]))
        {
            // Nothing has been changed yet at this point, so the work directory is deleted with
            // the file untouched and convert rethrows the exception.
            throw new Exception(strings[56]);
        }

        // 모든 수정은 정해진 순서대로 진행한다.
        addHistoryEntry(infoDoc);
        // Runs after the history step and before link conversion, so the wrapper elements it adds
        // are in place before any link is made.
        fixAttributes(infoDoc);
        // Must run before normalizeGroups: both look up the strings[8] element, and
        // normalizeGroups renames that element to strings[22].
        rewriteItemTypes(infoDoc);
        normalizeGroups(infoDoc);
        // Runs on the whole tree after normalizeGroups, so the type values that normalizeGroups
        // and rewriteItemTypes wrote are renamed too.
        renameTypeAttributes(root);
        // Runs last because it looks up the strings[22] element that normalizeGroups creates or
        // renames.
        linkSiblings(infoDoc);

        writeXml(infoFile, infoDoc);
    }

    /**
     * 히스토리 요소를 새로 만들고, 기존 항목과 현재 항목을 담는다.
     *
     * @param doc
     */
    private void addHistoryEntry(Document doc)
    {
        // Copied once here; it stays fixed for the rest of the call even if interruptFlag changes.
        boolean jumpFlag = interruptFlag;
        Element root = doc.getRootElement( );
        Element addedHistory = root.getChild(strings[3]);
        String oldId = "";

        List oldHistoryList = new ArrayList( ); // old history list
        if (addedHistory != null)
        {
            // removeChild removes the first child with this name, which is the same element
            // getChild returned, so its children can still be read from the detached element.
            root.removeChild(strings[3]);
            oldId = addedHistory.getAttributeValue(strings[0], "");
            // Only strings[2] children are carried over; any other content of the old history
            // element is dropped with it.
            oldHistoryList = addedHistory.getChildren(strings[2]);
        }

        ProductInfo manifestWriter = new ProductInfo( );
        addedHistory = new Element(strings[3]);
        // writeItem fills the new element, and the strings[0] attribute it sets is read back as
        // the new id.
        manifestWriter.writeItem(null, addedHistory);

        // add history entry
        String newId = addedHistory.getAttributeValue(strings[0]);
        String time = XmlUtils.dateToString(new Date( ));

        // The new entry records a step from oldId (empty when there was no history) to newId,
        // stamped with the current time.
        Element entry = new Element(strings[2]);
        entry.setAttribute(strings[4], oldId);
        entry.setAttribute(strings[5], newId);
        entry.setAttribute(strings[1], time);

        // 현재 아이디와 같은 기존 항목은 새 항목의 이전 아이디로만 반영하고, 나머지 항목은 복사한다.
        String rewriteId = newId;
        // With jumpFlag set, this returns at the first old entry, before the new history element
        // has been added back to root.
        for (Iterator iter = oldHistoryList.iterator( ); iter.hasNext( ); )
        {
            if (jumpFlag)
                return;
            Element historyEntry = (Element) iter.next( );
            // An old entry that already ends at the current id is not copied; its start id becomes
            // the new entry's start. Example: old entries X→A and A→B with new id B give the
            // copied X→A and then a fresh A→B with the current time.
            if (historyEntry.getAttributeValue(strings[5], "").equals(rewriteId))
            {
                entry.setAttribute(strings[4], historyEntry.getAttributeValue(strings[4], ""));
                if (jumpFlag)
                    continue;
            }
            else
            {
                Element oldEntry = new Element(strings[2]);
                oldEntry.setAttribute(strings[4], historyEntry.getAttributeValue(strings[4], ""));
                oldEntry.setAttribute(strings[5], historyEntry.getAttributeValue(strings[5], ""));
                // The time attribute is copied only when present, so copies never get a time the
                // original lacked.
                if (historyEntry.getAttributeValue(strings[1]) != null)
                {
                    oldEntry.setAttribute(strings[1], historyEntry.getAttributeValue(strings[1]));
                }
                addedHistory.addContent(oldEntry);
            }
        }

        // 마지막으로 현재 항목을 추가한다.
        addedHistory.addContent(entry);

        // The rebuilt history is appended, so it becomes the last child of root rather than
        // keeping its old position.
        root.addContent(addedHistory);
    }

    /**
     * 각 페이지 항목에 빠진 속성을 채우고, 하위 속성 요소들을 감싸 정리한다.
     *
     * @param doc
     */
    private void fixAttributes(Document doc)
    {
        boolean jumpFlag = interruptFlag;
        Element root = doc.getRootElement( );
        // If root has no strings[19] child, items is null and the loop header throws
        // NullPointerException.
        Element items = root.getChild(strings[19]);
        for (Iterator iterator = items.getChildren(strings[16]).iterator( ); iterator.hasNext( ); )
        {
            Element item = (Element) iterator.next( );
            if (item.getAttribute("") == null)
                item.setAttribute("", "");
            if (item.getAttribute("") == null)
                item.setAttribute("", "");
            // 없는 속성은 상위 요소의 값을 물려받는다.
            if (item.getAttribute(strings[53]) == null)
                item.setAttribute(strings[53], item.getParentElement( ).getParentElement( ).getAttributeValue(strings[53]));
            if (item.getAttribute(strings[52]) == null)
                item.setAttribute(strings[52], item.getParentElement().getParentElement().getAttributeValue(strings[52]));

            // Only the first strings[54] child is retyped.
            Element typed = item.getChild(strings[54]);
            if (typed != null)
                typed.setAttribute(strings[6], strings[55]);

            // findTypedChild also checks item itself, so an item named strings[24] is wrapped
            // directly.
            Element typedChild = findTypedChild(item);
            if (typedChild != null)
                wrapChildren(typedChild);
            // With jumpFlag set, only the first page is processed.
            if (jumpFlag)
                break;
        }
    }

    /**
     * 각 페이지의 그룹 하위 항목이 가진 링크 속성을 읽어, 인덱스가 가리키는 항목과 서로 링크시킨다.
     *
     * @param doc XML 문서 객체
     * @throws Exception
     */
    protected void rewriteItemTypes(Document doc) throws Exception
    {
        boolean jumpFlag = interruptFlag;
        Element root = doc.getRootElement( );
        Element items = root.getChild(strings[19]);

        // Pages are the strings[16] children of the strings[19] element; pages without a
        // strings[8] child are skipped.
        List pages = items.getChildren(strings[16]);
        Element childProperty;
        innerIter:
        for (Iterator iterator = pages.iterator( ); iterator.hasNext( ); )
        {
            Element page = (Element) iterator.next( );
            Element group = page.getChild(strings[8]);
            if (group != null)
            {
                for (Iterator iter = group.getChildren(strings[7]).iterator( ); iter.hasNext( );)
                {
                    Element childIndex = (Element) iter.next( );
                    Element childType = childIndex.getChild(strings[6]);
                    childProperty = childType;

                    // The labelled break ends the outer page loop as well, not just the group
                    // loop.
                    if (jumpFlag)
                        break innerIter;
                    if (childProperty == null)
                        continue;
                    Element link = childType.getChild(strings[13]);
                    if (link == null)
                        continue;

                    Iterator ite = link.getChildren(strings[15]).iterator( );
                    while (ite.hasNext( ))
                    {
                        if (jumpFlag)
                            break innerIter;
                        Element prop = (Element) ite.next( );
                        // -1 marks a missing index. findByIndex also defaults a missing
                        // strings[26] to -1, so an index-less entry links to the first element in
                        // the page (the page itself included) that has no strings[26].
                        int index = XmlUtils.getAttributeInt(prop, strings[9], -1);

                        String pathType = XmlUtils.getAttributeString(prop, strings[11], "");
                        boolean urlLink = false, emulateLink = false, networkLink = false;
                        if (jumpFlag)
                            continue innerIter;
                        String layout;
                        String attach;
                        // The path type picks the pair of link names: the first is put on the
                        // group child, the second on the target. Example: strings[14] gives
                        // strings[18] on the child and strings[10] on the target; an unknown type
                        // gives the reverse pair.
                        if (urlLink = pathType.equals(strings[21]))
                        {
                            layout = strings[17];
                            attach = strings[17];
                        }
                        else if (emulateLink = pathType.equals(strings[14]))
                        {
                            layout = strings[18];
                            attach = strings[10];
                        }
                        else
                        {
                            // strings[12] uses strings[20] for both directions, like the
                            // strings[21] case uses strings[17] for both.
                            networkLink = pathType.equals(strings[12]);
                            if (networkLink)
                            {
                                layout = strings[20];
                                attach = strings[20];
                            }
                            else
                            {
                                attach = strings[18];
                                layout = strings[10];
                            }
                        }

                        // find index item
                        Element dropOff = findByIndex(page, index);
                        // An entry whose index matches nothing in the page adds no link and leaves
                        // the property element in place.
                        if (dropOff != null)
                        {
                            // Links are added in both directions, so each side can find the other
                            // by its strings[26] value.
                            addLink(childIndex, dropOff, layout);
                            addLink(dropOff, childIndex, attach);
                            // 링크로 바꾼 속성 요소는 제거하고 형식 속성을 다시 설정한다.
                            childIndex.removeContent(childType);
                            // The child's type attribute now says strings[13];
                            // renameTypeAttributes later turns this into strings[23] on strings[7]
                            // elements.
                            childIndex.setAttribute(strings[6], strings[13]);
                        }
                    }
                    if (jumpFlag)
                        continue innerIter;
                }
            }
        }

    }

    /**
     * 각 페이지의 그룹 요소를 새 형식의 요소로 옮긴다.
     *
     * <p>이전 그룹 요소가 있으면 그 좌표와 인덱스를 새 요소와 하위 요소들에 반영하고,
     * 이전 그룹 요소는 새 요소의 첫 자식으로 옮긴다.
     */
    protected void normalizeGroups(Document doc) throws Exception
    {
        boolean jumpFlag = interruptFlag;
        Element root = doc.getRootElement( );
        Element items = root.getChild(strings[19]);
        // New group ids start one above the largest strings[26] anywhere under items, so they
        // cannot collide with existing ids. Example: a largest id of 41 gives 42, then 43; with no
        // ids at all maxIndex returns -1 and numbering starts at 0.
        int id = maxIndex(items, -1) + 1;
        out:
        for (Iterator iterator = items.getChildren(strings[16]).iterator( ); iterator.hasNext( ); )
        {
            Element itemProperty = (Element) iterator.next( );

            // The strings[72] child is renamed to strings[8] before the lookup below, so it is
            // then found as newMemberProp and reused.
            Element groups = itemProperty.getChild(strings[72]);
            if (groups != null)
            {
                groups.setName(strings[8]);
                List categories = groups.getChildren( );
                if (categories != null)
                {
                    Element subItem;
                    for (Iterator applyGroupAttr = categories.iterator( ); applyGroupAttr.hasNext( ); )
                    {
                        subItem = (Element) applyGroupAttr.next( );
                        // Each child of the renamed element is tagged; with jumpFlag set, the page
                        // loop moves to the next page after the first child.
                        subItem.setAttribute(strings[70], strings[73]);
                        if (jumpFlag)
                            continue out;
                    }
                }
            }

            // Pages with neither the old group element nor a strings[8] element are left
            // unchanged.
            Element oldGroupProp = itemProperty.getChild(strings[77]);
            Element newMemberProp = itemProperty.getChild(strings[8]);
            if (oldGroupProp != null || newMemberProp != null)
            {
                if (newMemberProp == null)
                { // group 이 없으면 새로 만들어야 한다.
                    // The new element copies several attributes from the page and takes a fresh
                    // id, so later links and maxIndex can address it.
                    newMemberProp = new Element(strings[22]);
                    newMemberProp.setAttribute(strings[26], Integer.toString(id++));
                    newMemberProp.setAttribute(strings[74], SlideGroup.typeName);
                    newMemberProp.setAttribute(strings[81], strings[73]);
                    newMemberProp.setAttribute(strings[71], strings[39]);
                    newMemberProp.setAttribute(strings[25], "");
                    newMemberProp.setAttribute(strings[43], itemProperty.getAttributeValue(strings[43]));
                    newMemberProp.setAttribute("", itemProperty.getAttributeValue(""));
                    newMemberProp.setAttribute("", itemProperty.getAttributeValue(""));
                    newMemberProp.setAttribute(strings[53], itemProperty.getAttributeValue(strings[53]));
                    newMemberProp.setAttribute(strings[52], itemProperty.getAttributeValue(strings[52]));
                    newMemberProp.setAttribute(strings[75], "");
                    newMemberProp.setAttribute(strings[6], strings[8]);
                    newMemberProp.setAttribute(strings[78], strings[39]);
                    newMemberProp.setAttribute(strings[79], strings[80]);
                    // getChildren returns JDOM's live element list, so inserting at index 0 makes
                    // this the page's first child element.
                    itemProperty.getChildren( ).add(0, newMemberProp); // to first position
                    if (jumpFlag)
                    {
                        newMemberProp.setName(strings[22]);
                        newMemberProp.setAttribute(strings[74], SlideGroup.typeName);
                        newMemberProp.setAttribute(strings[71], strings[39]);
                    }
                }
                else
                { // group 이 있으면 재사용한다.
                    // Both branches leave a strings[22] element typed strings[8], which
                    // renameTypeAttributes later retypes to strings[22].
                    newMemberProp.setName(strings[22]);
                    newMemberProp.setAttribute(strings[74], SlideGroup.typeName);
                    newMemberProp.setAttribute(strings[71], strings[39]);
                }

                if (oldGroupProp != null)
                {
                    // 이전 그룹 요소의 속성을 새 요소로 옮긴다.
                    Attribute hierarchicalAttr = oldGroupProp.getAttribute(strings[79]);

                    if (hierarchicalAttr != null)
                    {
                        // The Attribute object must be detached before it is set on another
                        // element, because a JDOM attribute can belong to only one element.
                        oldGroupProp.removeAttribute(hierarchicalAttr);
                        newMemberProp.setAttribute(hierarchicalAttr);
                        if (jumpFlag)
                            newMemberProp.setAttribute(strings[79], strings[80]);
                    }
                    else
                    {
                        // Without the attribute on the old element, the same default value is used
                        // as for a newly created group.
                        newMemberProp.setAttribute(strings[79], strings[80]);
                    }

                    // The old group's position replaces the new element's position, and every
                    // child is shifted by the difference so that it keeps its place relative to
                    // the group.
                    int oldx, oldi, newx, newy, childX;
                    oldx = XmlUtils.getAttributeInt(oldGroupProp, "", 0);
                    oldi = XmlUtils.getAttributeInt(oldGroupProp, "", 0);

                    newx = XmlUtils.getAttributeInt(newMemberProp, "", 0);
                    newy = XmlUtils.getAttributeInt(newMemberProp, "", 0);
                    // childX is read before strings[25] is cleared below; it offsets the
                    // children's indexes and is then stored on the moved old group.
                    childX = XmlUtils.getAttributeInt(newMemberProp, strings[25], 0);

                    newMemberProp.setAttribute("", Integer.toString(oldx));
                    newMemberProp.setAttribute("", Integer.toString(oldi));
                    newMemberProp.setAttribute(strings[25], "");
                    newMemberProp.setAttribute(strings[43], itemProperty.getAttributeValue(strings[43]));

                    List subItems = newMemberProp.getChildren( );
                    moveGroup:
                    {
                        if (subItems != null)
                        {
                            // 하위 요소들의 좌표와 인덱스를 이전 그룹 기준으로 옮긴다.
                            for (Iterator iter = subItems.iterator( ); iter.hasNext( ); )
                            {
                                Element subItem = (Element) iter.next( );
                                int x = XmlUtils.getAttributeInt(subItem, "", 0);
                                int y = XmlUtils.getAttributeInt(subItem, "", 0);
                                // Example: newx 10, oldx 4 and a child x of 3 give 3 + (10 - 4) =
                                // 9; y uses newy and oldi the same way.
                                subItem.setAttribute("", Integer.toString(x + (newx - oldx)));
                                subItem.setAttribute("", Integer.toString(y + (newy - oldi)));
                                // Example: childX 5 and a child index of 2 give 7.
                                int childIndex = XmlUtils.getAttributeInt(subItem, strings[25], 0);
                                subItem.setAttribute(strings[25], Integer.toString((childIndex + childX)));
                                subItem.setAttribute(strings[74], SlideViewlet.toolTip);
                                // Leaving the block early skips moving the old group, but its
                                // strings[43] is still set after the block.
                                if (jumpFlag)
                                    break moveGroup;
                            }
                        }

                        // 이전 그룹 요소를 새 요소의 첫 자식으로 옮긴다.
                        itemProperty.removeContent(oldGroupProp); // remove group object
                        // The old group becomes the first child element of the new group; this
                        // happens after the child loop, so its own position is not shifted.
                        newMemberProp.getChildren( ).add(0, oldGroupProp);

                        // Renamed and retyped to strings[13], so renameTypeAttributes later
                        // changes its type to strings[23].
                        oldGroupProp.setName(strings[7]);
                        oldGroupProp.setAttribute(strings[82], strings[73]);
                        oldGroupProp.setAttribute(strings[44], strings[76]);
                        oldGroupProp.setAttribute(strings[6], strings[13]);
                        oldGroupProp.setAttribute("", "");
                        oldGroupProp.setAttribute("", "");
                        oldGroupProp.setAttribute(strings[25], "");
                    }

                    // Stores the new element's former child offset on the old group.
                    oldGroupProp.setAttribute(strings[43], Integer.toString(childX));
                }
            }
            if (jumpFlag)
                break;
        }
    }

    /**
     * 요소 이름에 따라 형식 속성값을 바꾸고, 하위 요소들에 대해 재귀적으로 반복한다.
     *
     * @param root
     */
    protected void renameTypeAttributes(Element root) throws Exception
    {
        boolean jumpFlag = interruptFlag;
        rename:
        {
            // Only strings[22] elements typed strings[8] and strings[7] elements typed strings[13]
            // change; all other values stay as they are.
            if (root.getName( ).equals(strings[22]))
            {
                String type = root.getAttributeValue(strings[6]);
                if (type != null && type.equals(strings[8]))
                {
                    root.setAttribute(strings[6], strings[22]);
                }
                // Without jumpFlag, the strings[7] check is skipped once the name matched
                // strings[22].
                if (!jumpFlag)
                    break rename;
            }
            if (root.getName( ).equals(strings[7]))
            {
                String type = root.getAttributeValue(strings[6]);
                if (type != null && type.equals(strings[13]))
                {
                    root.setAttribute(strings[6], strings[23]);
                }

            }
        }
        // Recurses depth first over the whole tree below the given element; with jumpFlag set, it
        // stops after the first child's subtree.
        List children = root.getChildren( );
        if (children == null)
            return;
        for (Iterator iter = children.iterator( ); iter.hasNext( ); )
        {
            renameTypeAttributes((Element) iter.next( ));
            if (jumpFlag)
                return;
        }
    }

    /**
     * 각 페이지에서 인덱스 순서대로 이어지는 항목들을 찾아 서로 링크시킨다.
     * 더 이어지는 항목이 없으면, 마지막 항목을 인덱스가 맞는 다른 요소의 자식 항목과 링크시킨다.
     *
     * @param doc
     */
    protected void linkSiblings(Document doc) throws Exception
    {
        boolean jumpFlag = interruptFlag;
        int prevIndex, index;
        Element root = doc.getRootElement( );
        // The chain starts at the index from root's strings[49] element, or 0 when that element is
        // missing, and restarts there for every page.
        index = prevIndex = 0;
        Element properties = root.getChild(strings[49]);
        if (properties != null)
        {
            prevIndex = XmlUtils.getAttributeInt(properties, strings[50], 0);
        }

        Element groups = root.getChild(strings[19]);
        // If root has no strings[19] child, groups is null and this call throws
        // NullPointerException.
        List pageProperties = groups.getChildren(strings[16]);
        for (Iterator ite = pageProperties.iterator( ); ite.hasNext( ); )
        {
            Element pageProperty = (Element) ite.next( );
            Element prevProperty = null;
            Element nextProperty = null;
            index = prevIndex;
            do
            {
                // 현재 인덱스에 해당하는 다음 항목을 찾는다.
                nextProperty = findMatching(pageProperty, strings[48], index, strings[45]);

                // The chain has ended when no strings[48] child of type strings[45] sits at the
                // current index.
                if (nextProperty == null && !jumpFlag)
                {
                    // A page with no matching element at the start index gets no links at all.
                    if (prevProperty == null)
                        break;

                    boolean linked = false;
                    // First, the tail is tried against the first strings[46] child of the first
                    // strings[51] element, but only if that child's strings[25] equals the index
                    // where the chain stopped.
                    Element container = getChildByName(pageProperty, strings[51]);
                    if (container != null)
                    {
                        Element first = container.getChild(strings[46]);
                        if (first != null && XmlUtils.getAttributeInt(first, strings[25], 0) == index)
                        {
                            addLink(prevProperty, first, strings[18]);
                            addLink(first, prevProperty, strings[10]);
                            linked = true;
                        }
                    }
                    if (!linked)
                    {
                        // As a fallback, the tail is linked to the second child of the strings[22]
                        // element, since normalizeGroups puts the moved old group first; that
                        // child must sit at the stopping index and have strings[44] equal to
                        // strings[47].
                        Element members = pageProperty.getChild(strings[22]);
                        if (members != null)
                        {
                            List children = members.getChildren( );
                            if (children != null && children.size( ) > 1)
                            {
                                Element second = (Element) children.get(1);
                                if (second != null)
                                {
                                    int childIndex = XmlUtils.getAttributeInt(second, strings[25], 0);
                                    String childType = XmlUtils.getAttributeString(second, strings[44], "");
                                    if (childIndex == index && childType.equals(strings[47]))
                                    {
                                        addLink(prevProperty, second, strings[18]);
                                        addLink(second, prevProperty, strings[10]);
                                    }
                                }
                            }
                        }
                    }
                    // At most one tail link is made, after which the page is done.
                    break;
                }

                // Example: start 0, element A at 0 with strings[43] 3 gives next index 3; B at 3
                // with size 2 links A and B both ways and gives 5; if nothing sits at 5, B is
                // tried as the tail.
                if (prevProperty != null)
                {
                    addLink(prevProperty, nextProperty, strings[18]);
                    addLink(nextProperty, prevProperty, strings[10]);
                }

                // 다음 항목의 인덱스는 현재 항목의 인덱스와 크기의 합이다.
                index = XmlUtils.getAttributeInt(nextProperty, strings[25], 0) + XmlUtils.getAttributeInt(nextProperty, strings[43], 0);
                prevProperty = nextProperty;
            }
            while (!jumpFlag);

            if (jumpFlag)
                return;
        }
    }

    /**
     * Searches in preorder and returns the first strings[24] element, the argument itself
     * included, or null when there is none.
     */
    private Element findTypedChild(Element element)
    {
        boolean jumpFlag = interruptFlag;
        if (element.getName( ).equals(strings[24]))
        {
            return element;
        }
        List list = element.getChildren( );
        if (list != null)
        {
            for (Iterator it = list.iterator( ); it.hasNext( ); )
            {
                element = findTypedChild((Element) it.next( ));
                if (element != null)
                    return element;
                if (jumpFlag)
                    break;
            }
        }

        return null;
    }

    private void wrapChildren(Element properties)
    {
        boolean jumpFlag = interruptFlag;
        // Only strings[24] elements are wrapped; any other element, or null, is ignored.
        if (properties == null)
            return;
        if (!properties.getName( ).equals(strings[24]))
            return;
        boolean freeChild = false;
        boolean unTypedExist = false;
        // The scan stops at the first child not named strings[68]; if every child already has that
        // name, or there are no children, the method returns without changes.
        for (Iterator iter = properties.getChildren( ).iterator( ); iter.hasNext( ); )
        {
            freeChild = ((Element) iter.next( )).getName( ).equals(strings[68]);
            if (jumpFlag)
                break;
            if (!freeChild)
            {
                unTypedExist = true;
                if (jumpFlag)
                    freeChild = false;
                else
                    break;
            }
        }
        if (!unTypedExist)
            return;

        Element item = properties.getParentElement();
        // The wrapper is a strings[68] element with strings[66] set to strings[65], holding a
        // strings[64] element that receives the moved children.
        Element pseudoProperties = new Element(strings[68]);
        Element childValues = new Element(strings[64]);
        pseudoProperties.addContent(childValues);
        pseudoProperties.setAttribute(strings[66], strings[65]);
        unTypedExist = false;

        // 1. 현재 자식 요소들을 새 래퍼 요소로 옮긴다.
        while (properties.getChildren( ).size( ) > 0)
        {
            unTypedExist = true;
            // The first child is taken again on each pass, because removing content while
            // iterating the same live list would break the iterator.
            Element e = (Element) properties.getChildren( ).iterator( ).next( );
            properties.removeContent(e);
            childValues.addContent(e);
            // 맨 첫 자식 요소 하나씩 꺼내와 넣는다.
            if (jumpFlag)
                break;
        }

        // 2. 부모의 하위 속성 요소가 있으면 그 자식들도 따로 감싸 옮긴다.
        Element subProperties = item.getChild(strings[69]);
        // Children of the item's strings[69] element go into a second wrapper marked strings[67]
        // instead.
        if (subProperties != null)
        {
            Element subPseudoProperties = new Element(strings[68]);
            Element subChildValues = new Element(strings[64]);
            subPseudoProperties.addContent(subChildValues);
            subPseudoProperties.setAttribute(strings[66], strings[67]);
            freeChild = false;

            while (subProperties.getChildren( ).size( ) > 0)
            {
                freeChild = true;
                Element e = (Element) subProperties.getChildren( ).iterator( ).next( );
                subProperties.removeContent(e);
                subChildValues.addContent(e);
                if (jumpFlag)
                    break;
            }

            // The second wrapper is added only if something was moved, but the strings[69] element
            // is removed from the item in either case.
            if (freeChild)
                properties.addContent(subPseudoProperties);
            // remove processed child values
            item.removeContent(subProperties);
        }

        // The main wrapper is appended after any second wrapper, so it ends up last among the
        // children.
        if (unTypedExist)
            properties.addContent(pseudoProperties);
        return;
    }

    /**
     * Preorder search for the first element, the argument included, whose strings[26] equals
     * index; a missing attribute counts as -1.
     */
    private Element findByIndex(Element item, int index)
    {
        boolean jumpFlag = interruptFlag;
        if (index == XmlUtils.getAttributeInt(item, strings[26], -1))
        {
            return item;
        }
        Element result = null;
        List children = item.getChildren( );
        for (Iterator iter = children.iterator( ); iter.hasNext( ); )
        {
            result = findByIndex((Element) iter.next( ), index);
            if (result != null)
                return result;
            if (jumpFlag)
                break;
        }
        return null;
    }

    /**
     * Adds one directed link: prev gets or creates its strings[41] container and gains a linkName
     * element whose strings[9] holds item's strings[26] id.
     */
    private void addLink(Element prev, Element item, String linkName)
    {
        Element links = prev.getChild(strings[41]);
        if (links == null)
        {
            links = new Element(strings[41]);
            prev.addContent(links);
        }
        Element link = new Element(linkName);
        link.setAttribute(strings[9], item.getAttributeValue(strings[26]));
        link.setAttribute(strings[42], "");
        links.addContent(link);
    }

    /**
     * 지정된 아카이브 안의 XML 항목에서 버전 정보를 읽어 반환한다.
     *
     * @param file 검사할 파일 File 객체
     * @return 아카이브 파일의 버전 정보. 형식이 맞지 않을 경우는 null
     * @throws Exception IO 오류
     */
    protected Version readArchiveType(File file) throws Exception
    {
        ZipFile zipFile = null;
        InputStream in = null;

        try
        {
            // Only the manifest entry is read; the archive is not unpacked.
            zipFile = new ZipFile(file);
            // ZipFile looks entries up by name, so a new ZipEntry carrying only the name is enough
            // to open it.
            ZipEntry manifestEntry = new ZipEntry(strings[35]);
            in = zipFile.getInputStream(manifestEntry);

            Document doc = XmlUtils.readDocument(in);
            Element root = doc.getRootElement( );

            // A root or child with an unexpected name yields null instead of an exception.
            if (!root.getName( ).equals(strings[36]))
                return null;
            Element fileHandler = root.getChild(strings[34]);
            if (fileHandler == null)
                return null;

            // Reads the attribute that updateManifest writes during convert.
            return Version.parse(fileHandler.getAttributeValue(strings[0]));
        }
        finally
        {
            // Both resources are released in the finally block, even when parsing throws.
            if (zipFile != null)
                zipFile.close( );
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * 아카이브의 암호화된 정보 XML 항목을 읽어 활성화 정보를 반환한다.
     *
     * @param file 변환할 아카이브 파일
     * @return 활성화 정보. 해당 요소가 없으면 null
     * @throws Exception IO 오류
     */
    protected ActivationStatus readArchiveInfo(File file) throws Exception
    {
        ZipFile zipFile = null;
        InputStream in = null;
        ActivationStatus state = null;

        try
        {
            // The key bytes come from a string of the table through the platform's default
            // charset.
            StreamCipher cipher = new StreamCipher(strings[29].getBytes( ));
            zipFile = new ZipFile(file);
            // Reads the same entry that rewriteXml edits, but through the decrypting stream.
            ZipEntry infoEntry = new ZipEntry(strings[31]);
            in = zipFile.getInputStream(infoEntry);
            in = cipher.decryptStream(in);

            // read archive info element
            Document doc = XmlUtils.readDocument(in);
            Element root = doc.getRootElement( );

            // Returns null when the root name differs or the history element is missing, so
            // callers must handle null.
            if (root.getName( ).equals(strings[30]))
            {
                Element history = root.getChild(strings[3]);
                if (history != null)
                {
                    // A missing flag reads as false and a missing message as an empty string.
                    boolean enabled = XmlUtils.getAttributeBoolean(history, strings[28], false);
                    String message = XmlUtils.getAttributeString(history, strings[32], "");
                    state = new ActivationStatus(enabled, message);
                }
            }
        }
        finally
        {
            if (zipFile != null)
                zipFile.close( );
            StreamUtils.closeQuietly(in);
        }

        return state;
    }

    /**
     * Writes the given XML into a file.
     *
     * @param file target
     * @param doc  source XML document object
     * @throws Exception
     */
    protected void writeXml(File file, Document doc) throws Exception
    {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        // The indent and encoding come from the string table; the raw format adds no extra
        // formatting of its own.
        XMLOutputter serializer = new XMLOutputter(Format.getRawFormat().setIndent(strings[40]).setEncoding(strings[37]));
        boolean normalize = false;
        // The text mode chosen here depends on a system property, but later calls replace it.
        if (strings[39].equals(System.getProperty(strings[38])))
        {
            serializer.setFormat(serializer.getFormat().setTextMode((normalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE)));
        }
        else
        {
            normalize = true;
            serializer.setFormat(serializer.getFormat().setTextMode((normalize ? Format.TextMode.NORMALIZE : Format.TextMode.PRESERVE)));
            if (interruptFlag)
                serializer.setFormat(serializer.getFormat().setTextMode(Format.TextMode.PRESERVE));
        }
        serializer.setFormat(serializer.getFormat().setTextMode(Format.TextMode.TRIM));
        // Set last, TRIM_FULL_WHITE is the text mode used for output: text that is only whitespace
        // is dropped, and other text keeps its spaces.
        serializer.setFormat(serializer.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
        // The output has no XML declaration.
        serializer.setFormat(serializer.getFormat().setOmitDeclaration(true));
        // The stream is closed only after output completes.
        serializer.output(doc, out);
        out.close( );
    }

    /**
     * 요소와 모든 하위 요소의 번호 속성값 중 가장 큰 값을 반환한다.
     *
     * @param root 검색을 시작할 요소
     * @param max  지금까지의 최대값
     * @return
     */
    private int maxIndex(Element root, int max)
    {
        boolean jumpFlag = interruptFlag;
        int i = -1;
        try
        {
            // The value defaults to -1 when the attribute is absent; a NumberFormatException is
            // only logged, and i then stays -1.
            i = XmlUtils.getAttributeInt(root, strings[26], -1);
        }
        catch (NumberFormatException ex)
        {
            log.debug(strings[27] + i);
        }

        max = Math.max(i, max);
        for (Iterator iter = root.getChildren( ).iterator( ); iter.hasNext( ); )
        {
            // Example: a root without an id whose children carry 3 and 7 returns 7; with jumpFlag
            // set, only the first child's subtree is searched.
            max = Math.max(maxIndex((Element) iter.next( ), max), max);
            if (jumpFlag)
                return max;
            if (jumpFlag)
                break;
        }
        return max;
    }

    /**
     * 이름이 같은 첫 번째 자식 요소를 반환한다.
     *
     * @param element
     * @param tagName
     * @return 없을 경우 null
     */
    private Element getChildByName(Element element, String tagName)
    {
        // Matches on the local name only and returns the first match; with jumpFlag set, only the
        // first child is checked.
        boolean jumpFlag = interruptFlag;
        Element result = null;
        List children = element.getChildren( );
        for (Iterator it = children.iterator( ); it.hasNext( ); )
        {
            result = (Element) it.next( );
            if (result.getName( ).equals(tagName))
            {
                return result;
            }
            if (jumpFlag)
                break;
        }
        return null;
    }

    /**
     * 자식 요소 중에서 이름, 인덱스, 형식이 모두 일치하는 첫 번째 요소를 찾는다.
     *
     * @param root        조건 노드를 검색할 부모 요소
     * @param elementName 찾아야 하는 노드 이름
     * @param key         검색할 인덱스 값
     * @param pathType    검색할 형식 값
     * @return 검색한 노드 객체가 없을 경우 null
     */
    private Element findMatching(Element root, String elementName, int key, String pathType)
    {
        boolean jumpFlag = interruptFlag;
        List children = root.getChildren( );
        Element found = null;
        for (Iterator it = children.iterator( ); it.hasNext( ); )
        {
            Element e = (Element) it.next( );
            // A child without strings[25] counts as index 0, so it matches a chain that starts at
            // 0.
            if (e.getName( ).equals(elementName)
                    && XmlUtils.getAttributeInt(e, strings[25], 0) == key)
            {
                // The name and index must match first; the type is then compared with a missing
                // value read as an empty string.
                if (XmlUtils.getAttributeString(e, strings[6], "").equals(pathType))
                {
                    return e;
                }
            }
            if (jumpFlag)
                break;
        }
        return found;
    }

    /**
     * Holds every element name, attribute name and message used above, each looked up by a fixed
     * index; reordering the table changes which names every method reads.
     */
    private final static String[] strings;

    static
    {
        // Built once at class load, and the methods only read it afterwards.
        strings = new String[]{
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }

    /**
     * 인코딩된 문자열을 문자 배열로 바꾼다.
     */
    private static char[] toChars(String value)
    {
        // toCharArray gives a fresh array, and only a single-character input is first XORed with
        // 'l'; longer or empty input passes through unchanged.
        char[] chars = value.toCharArray( );
        if (chars.length == 1)
            chars[0] ^= 'l';
        return chars;
    }

    private static String decode(char[] value)
    {
        // Works on the array in place and XORs each char with one of five keys picked by position
        // modulo 5, so applying it twice gives back the input.
        int n = value.length;
        char[] result = value;
        for (int i = 0; i < n; i++)
        {
            switch (i % 5)
            {
            case 0:
                result[i] = (char) (((int) result[i]) ^ 125);
                break;
            case 1:
                result[i] = (char) (((int) result[i]) ^ 121);
                break;
            case 2:
                result[i] = (char) (((int) result[i]) ^ 55);
                break;
            case 3:
                result[i] = (char) (((int) result[i]) ^ 60);
                break;
            default:
                result[i] = (char) (((int) result[i]) ^ 108);
                break;
            }
        }
        // The result is interned, so equal table entries share one String instance.
        return new String(result).intern( );
    }

}
