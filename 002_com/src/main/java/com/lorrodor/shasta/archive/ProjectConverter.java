/*
 * Converts a zipped project archive into a target archive. The source is unpacked to a temporary
 * working folder, one attribute in a manifest XML entry is rewritten, a second XML entry is
 * restructured in place, and the folder is zipped to the target and then deleted. The
 * restructuring runs as a fixed sequence of DOM passes: slide attributes are filled in, old group
 * references become paired link elements, image groups are rebuilt and merged, legacy type values
 * are renamed, and slides are chained by index. Element and attribute names come from a static
 * constant table that the static initializer fills before any method can run. readVersion and
 * readInfo read single entries straight from an archive without unpacking it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.document.FileFormat;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.SlideViewlet;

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
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Implements old project conversion
 */
public abstract class ProjectConverter implements FileFormat
   {
      /**
       * Assigned only at the end of the static initializer, after the constant table has been
       * built, because the logger name is itself produced by the same decoding routine.
       */
      private static Logger log;
      /**
       * Holds the task given to the most recent convert call. Each call overwrites it, so two
       * conversions running at once on one instance would share it.
       */
      private Task progress;


      /**
       * Performs the whole conversion: prepare the working folder, extract, edit two XML entries,
       * then compress. Any exception from these steps propagates to the caller, and the target is
       * written only after every edit has succeeded. The caller's task gets a 0..100 range here,
       * but extraction and compression each report to their own child Task rather than to it.
       */
      @Override
      public void convert(final File source, final File target, final Task progress)
         throws
            Exception
         {
            // The log line joins the converter name and the source and target file names with
            // separator constants from the table.
            log.info(strings[44] + getName() + strings[47] +source.getName() + strings[51] + target.getName());
            // Stays null until the folder path is built, so the finally block skips deletion if a
            // failure happens before that point.
            File workingDir = null;
            try
               {
                  // Stored in the field so the later compress step reads the same task that was
                  // passed in.
                  this.progress = progress;
                  if (this.progress != null)
                     this.progress.setRange(0, 100);
                  // create working directory
                  workingDir = new File(FileUtils.getTempDirectory(), getName() + strings[46] + FileUtils.getBaseName(target));
                  // A folder left over from an earlier run is emptied before reuse, so stale
                  // entries cannot leak into the new archive.
                  if (workingDir.exists())
                     {
                        FileUtils.deleteContents(workingDir);
                        if (keepDirs)
                           workingDir.mkdirs();
                     }
                  else
                     workingDir.mkdirs();
                  // Records the chosen folder at debug level, which helps trace leftovers if
                  // deletion fails.
                  log.debug(strings[43] + workingDir);
                  // extract source to the temp
                  ZipExtractor zipExtractor = new ZipExtractor();
                  // Extraction gets its own Task with a fixed label and the caller's current
                  // message. When the caller passed no task, null is handed to the extractor.
                  Task progressExtract = null;
                  if (progress != null)
                     {
                        progressExtract = new Task(strings[50]);
                        progressExtract.setMessage(progress.getMessage());
                     }
                  // Extraction must finish first, because both XML edits below read and rewrite
                  // files inside the working folder rather than the archive.
                  zipExtractor.extract(source, workingDir, progressExtract);
                  // work with manifest file
                  updateManifest(new File(workingDir, strings[49]));
                  // work with activation
                  normalizeFile(new File(workingDir, strings[48]));
                  // create target
                  Task progressCompress = null;
                  // This checks the field instead of the parameter, but both hold the same
                  // reference at this point.
                  if (this.progress != null)
                     {
                        progressCompress = new Task(strings[45]);
                        progressCompress.setMessage(this.progress.getMessage());
                     }
                  // The target is built from the edited working folder, so it contains the
                  // rewritten manifest and the restructured entry alongside all other extracted
                  // files.
                  new ZipCompressor().compress(target, workingDir, progressCompress);
               }
            finally
               {
                  // Runs whether conversion succeeded or threw, so the temporary copy of the
                  // project never outlives the call.
                  if (workingDir != null)
                     FileUtils.deleteRecursively(workingDir);
               }
         }


      /**
       * Parses the manifest without validation and sets attribute strings[61] on root child
       * strings[62] to the fixed value strings[63], then rewrites the file in place. If that child
       * is absent, JDOM's getChild returns null and the setAttribute call throws.
       */
      protected void updateManifest(final File file)
         throws
            Exception
         {
            SAXBuilder builder = new SAXBuilder(false);
            // External general and parameter entities are switched off, so the parser does not
            // fetch outside content that the entry refers to.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(file);
            Element elemContent = doc.getRootElement().getChild(strings[62]);
            elemContent.setAttribute(strings[61], strings[63]);
            // Overwrites the same file it just parsed. The archive built later picks up the new
            // content.
            writeXml(file, doc);
         }


      /**
       * Parses the entry, checks its root name, runs the restructuring passes in order and writes
       * the result back. A root with any other name aborts with an Exception carrying message
       * strings[4], and then nothing is written.
       */
      protected void normalizeFile(final File file)
         throws
            Exception
         {
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(file);
            Element elemStream = doc.getRootElement();
            if (!elemStream.getName().equals(strings[5]))
               throw new Exception(strings[4]);
            // process items ...
            fixAttributes(doc);
            // Must run before renameLegacyTags, which turns the item type strings[17] set here
            // into strings[76].
            relinkElements(doc);
            // Also precedes renameLegacyTags, because groups created here get type strings[40],
            // which the rename pass maps to strings[39].
            rebuildGroups(doc);
            renameLegacyTags(elemStream);
            // Runs last, so the sequence links are added to the final structure and are not moved
            // by group rebuilding.
            linkSequence(doc);
            // write the resulting file
            writeXml(file, doc);
         }


      /**
       * Visits each strings[32] element under the root's strings[27] container and fills in
       * missing values. It fails with a NullPointerException if the container is absent. For each
       * slide it also tags a strings[42] image child with type strings[41] and normalizes the
       * first strings[6] group found anywhere in the slide's subtree.
       */
      private void fixAttributes(final Document doc)
         {
            for (Element elemSlide : toList(doc.getRootElement().getChild(strings[27]).getChildren(strings[32])))
               {
                  if (elemSlide.getAttribute("") == null)
                     elemSlide.setAttribute("", "");
                  if (elemSlide.getAttribute("") == null)
                     elemSlide.setAttribute("", "");
                  // A slide's parent is the container and the container's parent is the root, so
                  // missing values are copied from the root. For example, if the root carries "x"
                  // for strings[31], a slide lacking it receives "x".
                  if (elemSlide.getAttribute(strings[31]) == null)
                     elemSlide.setAttribute(strings[31], elemSlide.getParentElement().getParentElement().getAttributeValue(strings[31]));
                  if (elemSlide.getAttribute(strings[33]) == null)
                     elemSlide.setAttribute(strings[33], elemSlide.getParentElement().getParentElement().getAttributeValue(strings[33]));
                  // Only the first child with this name is tagged; further image children keep
                  // their current type.
                  Element elemImage = elemSlide.getChild(strings[42]);
                  if (elemImage != null)
                     elemImage.setAttribute(strings[29], strings[41]);
                  // findGroup searches depth first and includes the slide itself, so the nearest
                  // group in document order is the one normalized.
                  Element elemGroup = findGroup(elemSlide);
                  if (elemGroup != null)
                     normalizeGroup(elemGroup);
                  if (keepDirs)
                     return;
               }
         }


      /**
       * Converts the old group references of each item into
       * links between the item and the referenced item.
       */
      protected void relinkElements(final Document doc)
         throws
            Exception
         {
            // For each slide, looks in its strings[40] child for strings[35] items. Inside each
            // item it reads the strings[54] entries under strings[29] and then strings[17]. A
            // slide without a strings[40] child is skipped.
            for (Element elemSlide : toList(doc.getRootElement().getChild(strings[27]).getChildren(strings[32])))
               {
                  Element elemItems = elemSlide.getChild(strings[40]);
                  if (elemItems == null)
                     {
                        if (keepDirs)
                           return;
                        else
                           continue;
                     }
                  Element elemItem;
                  for (Element node : toList(elemItems.getChildren(strings[35])))
                     {
                        elemItem = node;
                        Element elemGroups = elemItem.getChild(strings[29]);
                        if (elemGroups != null)
                           {
                              Element elemGroup = elemGroups.getChild(strings[17]);
                              if (elemGroup != null)
                                 for (Element elemChild : toList(elemGroup.getChildren(strings[54])))
                                    {
                                       // A reference with no index reads as -1. findByIndex reads
                                       // missing ids with the same default, so such a reference
                                       // can match an element that also has no id.
                                       int nIndex = XmlValueConverter.getAttributeInt(elemChild, strings[1], -1);
                                       String sTypeOld = XmlValueConverter.getAttributeString(elemChild, strings[52], "");
                                       //check the type of the connection
                                       String sCurrentType1 = null, sCurrentType2 = null;
                                       // Maps the old connection type to a pair of link tags, one
                                       // for each direction. strings[59] gives strings[56] on both
                                       // ends, strings[58] gives item strings[55] and referenced
                                       // strings[53], and strings[57] gives strings[60] on both
                                       // ends. Any other value, including a missing one read as
                                       // "", gives the reverse of the strings[58] pair.
                                       boolean bContentToStyle = sTypeOld.equals(strings[59]);
                                       if (!bContentToStyle)
                                          {
                                             if (sTypeOld.equals(strings[58]))
                                                {
                                                   sCurrentType1 = strings[55];
                                                   sCurrentType2 = strings[53];
                                                }
                                             else if (sTypeOld.equals(strings[57]))
                                                {
                                                   sCurrentType1 = strings[60];
                                                   sCurrentType2 = strings[60];
                                                }
                                             else
                                                {
                                                   sCurrentType1 = strings[53];
                                                   sCurrentType2 = strings[55];
                                                }
                                          }
                                       else
                                          sCurrentType1 = sCurrentType2 = strings[56];
                                       //find another item this connection is referencing
                                       Element elemReferenced = findByIndex(elemSlide, nIndex);
                                       if (elemReferenced != null)
                                          {
                                             //create new connections
                                             linkChild(elemItem, elemReferenced, sCurrentType1);
                                             linkChild(elemReferenced, elemItem, sCurrentType2);
                                             // The loop still holds the detached element's child
                                             // list, so later references in the same old group are
                                             // processed too. A repeated removeContent on the
                                             // already detached element changes nothing.
                                             elemItem.removeContent(elemGroups);
                                             // The item's type becomes strings[17], which
                                             // renameLegacyTags later rewrites to strings[76].
                                             elemItem.setAttribute(strings[29], strings[17]);
                                          }
                                       if (keepDirs)
                                          break;
                                    }
                           }
                        if (keepDirs)
                           break;
                     }
                  if (keepDirs)
                     break;
               }
         }


      /**
       * Turns each slide's title into a strings[40] element and builds or renames the slide's
       * group as strings[39]. Any old strings[18] image group is then merged into it as its first
       * item, with positions and order values rebased onto the group.
       */
      protected void rebuildGroups(final Document doc)
         throws
            Exception
         {
            Element elemItems = doc.getRootElement().getChild(strings[27]);
            // New ids start one above the largest found in the container subtree. With ids 3, 7
            // and 5 the first new group gets 8. With no ids at all, maxIndex returns -1 and
            // numbering starts at 0.
            int nIndex = maxIndex(elemItems, -1) + 1;
            slides:
            for (Element node : toList(elemItems.getChildren(strings[32])))
               {
                  Element elemSlide = node;
                  // The title is renamed to strings[40] before the group lookup below, so that
                  // lookup may find the renamed title.
                  Element elemTitle = elemSlide.getChild(strings[38]);
                  if (elemTitle != null)
                     {
                        elemTitle.setName(strings[40]);
                        List lstChildren = elemTitle.getChildren();
                        if (lstChildren != null)
                           for (Element childNode : toList(lstChildren) )
                              {
                                 Element elemTextShape = childNode;
                                 // Each child of the title is marked with strings[15] set to
                                 // strings[19].
                                 elemTextShape.setAttribute(strings[15], strings[19]);
                                 if (keepDirs)
                                    continue slides;
                              }
                     }
                  Element elemOldImageGroup = elemSlide.getChild(strings[18]);
                  // JDOM's getChild returns the first child with that name. This can be a
                  // pre-existing strings[40] element or the title renamed just above, and
                  // whichever is found becomes the slide's group.
                  Element elemImageGroup = elemSlide.getChild(strings[40]);
                  //groups are not present, nothing to do
                  if (elemOldImageGroup == null && elemImageGroup == null)
                     {
                        if (keepDirs)
                           break;
                        else
                           continue;
                     }
                  // With no group to reuse, a new one is built with a fresh id and attributes
                  // copied from the slide, then placed in front of the slide's other children.
                  if (elemImageGroup == null)
                     {
                        elemImageGroup = new Element(strings[39]);
                        // Post-increment hands out consecutive ids, so two slides that both need a
                        // group receive n and n+1.
                        elemImageGroup.setAttribute(strings[0], Integer.toString(nIndex++));
                        elemImageGroup.setAttribute(strings[22], SlideGroup.className);
                        elemImageGroup.setAttribute(strings[26], strings[19]);
                        elemImageGroup.setAttribute(strings[30], strings[36]);
                        elemImageGroup.setAttribute(strings[28], "");
                        elemImageGroup.setAttribute(strings[25], elemSlide.getAttributeValue(strings[25]));
                        elemImageGroup.setAttribute("", elemSlide.getAttributeValue(""));
                        elemImageGroup.setAttribute("", elemSlide.getAttributeValue(""));
                        elemImageGroup.setAttribute(strings[31], elemSlide.getAttributeValue(strings[31]));
                        elemImageGroup.setAttribute(strings[33], elemSlide.getAttributeValue(strings[33]));
                        elemImageGroup.setAttribute(strings[34], "");
                        elemImageGroup.setAttribute(strings[29], strings[40]);
                        elemImageGroup.setAttribute(strings[37], strings[36]);
                        elemImageGroup.setAttribute(strings[23], strings[16]);
                        //place the group as the first item in slide
                        elemSlide.getChildren().add(0, elemImageGroup);
                        if (keepDirs)
                           {
                              elemImageGroup.setName(strings[39]);
                              elemImageGroup.setAttribute(strings[22], SlideGroup.className);
                              elemImageGroup.setAttribute(strings[30], strings[36]);
                           }
                     }
                  else
                     {
                        // An existing strings[40] element is reused: it is renamed and given the
                        // same class and flag attributes a new group would get.
                        elemImageGroup.setName(strings[39]);
                        elemImageGroup.setAttribute(strings[22], SlideGroup.className);
                        elemImageGroup.setAttribute(strings[30], strings[36]);
                     }
                  //merge the old image group into the group
                  if (elemOldImageGroup != null)
                     {
                        // JDOM lets an Attribute belong to only one element, so the attribute is
                        // detached from the old group before it is attached to the new one.
                        // Without an attribute to move, the default strings[16] is set instead.
                        Attribute imgLayerNameAttr = elemOldImageGroup.getAttribute(strings[23]);
                        if (imgLayerNameAttr != null)
                           {
                              elemOldImageGroup.removeAttribute(imgLayerNameAttr);
                              elemImageGroup.setAttribute(imgLayerNameAttr);
                              if (keepDirs)
                                 elemImageGroup.setAttribute(strings[23], strings[16]);
                           }
                        else
                           elemImageGroup.setAttribute(strings[23], strings[16]);
                        //copy old position so it can be positioned relative to the group
                        int nLeftGroupOld = XmlValueConverter.getAttributeInt(elemOldImageGroup, "", 0);
                        int nTopGroupOld = XmlValueConverter.getAttributeInt(elemOldImageGroup, "", 0);
                        int nLeftGroup = XmlValueConverter.getAttributeInt(elemImageGroup, "", 0);
                        int nTopGroup = XmlValueConverter.getAttributeInt(elemImageGroup, "", 0);
                        // This is read before the same attribute is blanked a few steps later, so
                        // the original value survives for rebasing the children and for the old
                        // group's strings[25].
                        int nIndexGroup = XmlValueConverter.getAttributeInt(elemImageGroup, strings[28], 0);
                        elemImageGroup.setAttribute("", Integer.toString(nLeftGroupOld));
                        elemImageGroup.setAttribute("", Integer.toString(nTopGroupOld));
                        elemImageGroup.setAttribute(strings[28], "");
                        elemImageGroup.setAttribute(strings[25], elemSlide.getAttributeValue(strings[25]));
                        //relocate children relative to the group
                        List childGroups = elemImageGroup.getChildren();
                        moveOldGroup:
                           {
                              if (childGroups != null)
                                 {
                                    for (Element childNode : toList(childGroups))
                                       {
                                          Element elemChild = childNode;
                                          int nLeftChild = XmlValueConverter.getAttributeInt(elemChild, "", 0);
                                          int nTopChild = XmlValueConverter.getAttributeInt(elemChild, "", 0);
                                          elemChild.setAttribute("", Integer.toString(nLeftChild + (nLeftGroup - nLeftGroupOld)));
                                          elemChild.setAttribute("", Integer.toString(nTopChild + (nTopGroup - nTopGroupOld)));
                                          int nIndexChild = XmlValueConverter.getAttributeInt(elemChild, strings[28], 0);
                                          elemChild.setAttribute(strings[28], Integer.toString(nIndexChild + nIndexGroup));
                                          elemChild.setAttribute(strings[22], SlideViewlet.toolTip);
                                          if (keepDirs)
                                             break moveOldGroup;
                                       }
                                 }
                              //move the old group into the group as its first item
                              elemSlide.removeContent(elemOldImageGroup);
                              elemImageGroup.getChildren().add(0, elemOldImageGroup);
                              elemOldImageGroup.setName(strings[35]);
                              elemOldImageGroup.setAttribute(strings[24], strings[19]);
                              elemOldImageGroup.setAttribute(strings[21], strings[20]);
                              elemOldImageGroup.setAttribute(strings[29], strings[17]);
                              elemOldImageGroup.setAttribute("", "");
                              elemOldImageGroup.setAttribute("", "");
                              elemOldImageGroup.setAttribute(strings[28], "");
                           }
                        // Sits outside the labeled block, so it still runs when the loop breaks
                        // out early and the move is skipped.
                        elemOldImageGroup.setAttribute(strings[25], Integer.toString(nIndexGroup));
                     }
                  if (keepDirs)
                     break;
               }
         }


      /**
       * Recursively updates the type attributes of groups and items
       * to their new values.
       */
      protected void renameLegacyTags(final Element elem)
         throws
            Exception
         {
            // The labeled block lets the group branch skip the item check. Any element matches at
            // most one of the two names.
            tags:
               {
                  // Only groups whose type is exactly strings[40] change. A missing type yields
                  // null, which the null check leaves untouched.
                  if (elem.getName().equals(strings[39]))
                     {
                        String type = elem.getAttributeValue(strings[29]);
                        if (type != null && type.equals(strings[40]))
                           elem.setAttribute(strings[29], strings[39]);
                        if (!keepDirs)
                           break tags;
                     }
                  // Items typed strings[17], as set by relinkElements and rebuildGroups, become
                  // strings[76].
                  if (elem.getName().equals(strings[35]))
                     {
                        String type = elem.getAttributeValue(strings[29]);
                        if (type != null && type.equals(strings[17]))
                           elem.setAttribute(strings[29], strings[76]);
                     }
               }
            // Recurses depth first through every child, so the whole tree is rewritten. Recursion
            // depth equals the element nesting depth.
            List children = elem.getChildren();
            if (children != null)
               for (Element child : toList(children))
                  {
                     renameLegacyTags(child);
                     if (keepDirs)
                        break;
                  }
         }


      /**
       * Chains elements by position. The start index comes from strings[69] on the root's
       * strings[65] child, defaulting to 0. For each slide it repeatedly finds the direct child
       * named strings[67] with type strings[64] whose strings[28] equals the expected index, and
       * links it to the one found before.
       */
      protected void linkSequence(final Document doc)
         throws
            Exception
         {
            Element elemStream = doc.getRootElement();
            int nStartIndex = 0;
            Element elemSequenceInfo = elemStream.getChild(strings[65]);
            if (elemSequenceInfo != null)
               nStartIndex = XmlValueConverter.getAttributeInt(elemSequenceInfo, strings[69], 0);
            for (Element node : toList(elemStream.getChild(strings[27]).getChildren(strings[32])))
               {
                  Element elemCurSlide = node;
                  Element elemPrevSlide = null;
                  // Each slide restarts from the same start index; chains never cross slides.
                  int nNextIndex = nStartIndex;
                  for (;;)
                     {
                        // findMatching checks only direct children of the slide, so matches nested
                        // deeper are not found.
                        Element elemSlide = findMatching(elemCurSlide, strings[67], nNextIndex, strings[64]);
                        if (elemSlide == null && !keepDirs)
                           {
                              // A slide where nothing matches the start index gets no links and no
                              // parallel lookup.
                              if (elemPrevSlide == null)
                                 break;
                              //now determine whether we have parallel sequencing for the last element
                              boolean bParallelExists = false;
                              // When the chain ends, the next expected index may belong to a
                              // parallel element. The first candidate is the strings[70] child of
                              // the slide's strings[68] child.
                              Element elemMediaRef = findChild(elemCurSlide, strings[68]);
                              if (elemMediaRef != null)
                                 {
                                    Element elemRef = elemMediaRef.getChild(strings[70]);
                                    if (elemRef != null && XmlValueConverter.getAttributeInt(elemRef, strings[28], 0) == nNextIndex)
                                       {
                                          //setup the link
                                          linkChild(elemPrevSlide, elemRef, strings[55]);
                                          linkChild(elemRef, elemPrevSlide, strings[53]);
                                          bParallelExists = true;
                                       }
                                 }
                              //now check whether we have sub-slides
                              if (!bParallelExists)
                                 {
                                    // If no media reference matched, the second child of the
                                    // slide's strings[39] group is tried. It must carry class
                                    // strings[66] and sit at the expected index.
                                    Element elemCurGroup = elemCurSlide.getChild(strings[39]);
                                    if (elemCurGroup != null)
                                       {
                                          List lstItems = elemCurGroup.getChildren();
                                          if (lstItems != null && lstItems.size() > 1)
                                             {
                                                //2nd item must be the referenced slide
                                                Element elemCurParallel = (Element)lstItems.get(1);
                                                if (elemCurParallel != null)
                                                   {
                                                      int nIndexCur = XmlValueConverter.getAttributeInt(elemCurParallel, strings[28], 0);
                                                      String sClass = XmlValueConverter.getAttributeString(elemCurParallel, strings[21], "");
                                                      if (nIndexCur == nNextIndex && sClass.equals(strings[66]))
                                                         {
                                                            //setup the link
                                                            linkChild(elemPrevSlide, elemCurParallel, strings[55]);
                                                            linkChild(elemCurParallel, elemPrevSlide, strings[53]);
                                                         }
                                                   }
                                             }
                                       }
                                 }
                              // The chain for this slide ends here, whether or not a parallel link
                              // was made.
                              break;
                           }
                        //setup relation to previous element
                        if (elemPrevSlide != null)
                           {
                              // Each consecutive pair gets a strings[55] link forward and a
                              // strings[53] link back, the same pair used for parallel links.
                              linkChild(elemPrevSlide, elemSlide, strings[55]);
                              linkChild(elemSlide, elemPrevSlide, strings[53]);
                           }
                        //prepare next iteration
                        nNextIndex = XmlValueConverter.getAttributeInt(elemSlide, strings[28], 0) + XmlValueConverter.getAttributeInt(elemSlide, strings[25], 0);
                        elemPrevSlide = elemSlide;
                        if (keepDirs)
                           break;
                     }
                  if (keepDirs)
                     break;
               }
         }


      /**
       * Depth-first pre-order search that returns the first element named strings[6], including
       * elem itself, or null when the subtree has none.
       */
      private Element findGroup(final Element elem)
         {
            if (elem.getName().equals(strings[6]))
               return elem;
            //not the desired element, let's find its children
            List lstChildren = elem.getChildren();
            if (lstChildren != null)
               {
                  for (Element child : toList(lstChildren))
                     {
                        Element elemFound = findGroup(child);
                        if (elemFound != null)
                           return elemFound;
                        if (keepDirs)
                           return null;
                     }
               }
            return null;
         }


      /**
       * Wraps a group's children into renderer elements. If every child is already a strings[10]
       * renderer, or the group has no children, nothing changes. Otherwise all children move into
       * a new renderer, and a strings[11] placeholder sibling supplies a second renderer.
       */
      private void normalizeGroup(final Element elemGroup)
         {
            // Guards against null and against elements with any other name, so callers can pass
            // findGroup's result directly.
            if (elemGroup == null || !elemGroup.getName().equals(strings[6]))
               return;
            //check whether any child is not wrapped into a renderer yet
            boolean bNeedsFormatting = false;
            List lstChildren = elemGroup.getChildren();
            if (lstChildren != null)
               {
                  // One non-renderer child is enough to trigger formatting. Existing renderers are
                  // then moved too and end up nested inside the new one.
                  for (Element elemChild : toList(lstChildren))
                     {
                        boolean bIsRenderer = elemChild.getName().equals(strings[10]);
                        if (keepDirs)
                           {
                              bNeedsFormatting = bIsRenderer;
                              break;
                           }
                        if (!bIsRenderer)
                           bNeedsFormatting = true;
                     }
               }
            if (!bNeedsFormatting)
               return;
            //go to rebuild rendering group
            Element elemSlide = elemGroup.getParentElement();
            //create rendering group
            Element elemRenderer = new Element(strings[10]);
            Element elemContents = new Element(strings[8]);
            elemRenderer.addContent(elemContents);
            // The main renderer is marked with strings[12]; the second renderer below uses
            // strings[7].
            elemRenderer.setAttribute(strings[9], strings[12]);
            //move children to contents of the renderer
            boolean bHasRenderer = false;
            Element elemPlaceholder = null;
            // Children are taken from the head of JDOM's live list one at a time. A for-each over
            // the same list would throw ConcurrentModificationException when removeContent changes
            // it.
            while (elemGroup.getChildren().size() > 0)
               {
                  bHasRenderer = true;
                  Element elemChild = (Element)elemGroup.getChildren().iterator().next();
                  elemGroup.removeContent(elemChild);
                  elemContents.addContent(elemChild);
                  if (keepDirs)
                     {
                        elemPlaceholder = elemChild;
                        break;
                     }
               }
            if (elemPlaceholder == null)
               elemPlaceholder = elemSlide.getChild(strings[11]);
            //create and fill a flash renderer
            if (elemPlaceholder != null)
               {
                  Element elemFlashRenderer = new Element(strings[10]);
                  Element elemFlashContents = new Element(strings[8]);
                  elemFlashRenderer.addContent(elemFlashContents);
                  elemFlashRenderer.setAttribute(strings[9], strings[7]);
                  //move children of designer contents to the renderer
                  boolean bHasFlashRenderer = false;
                  // Same head-removal loop as above, emptying the placeholder into the second
                  // renderer's contents element.
                  while (elemPlaceholder.getChildren().size() > 0)
                     {
                        bHasFlashRenderer = true;
                        Element elemChild = (Element)elemPlaceholder.getChildren().iterator().next();
                        elemPlaceholder.removeContent(elemChild);
                        elemFlashContents.addContent(elemChild);
                        if (keepDirs)
                           break;
                     }
                  // The second renderer is added only if the placeholder had children, and it
                  // lands before the main renderer, which is added afterwards.
                  if (bHasFlashRenderer && !keepDirs)
                     elemGroup.addContent(elemFlashRenderer);
                  //remove the flash placeholder
                  elemSlide.removeContent(elemPlaceholder);
               }
            //now add new renderers to the group
            if (bHasRenderer)
               elemGroup.addContent(elemRenderer);
         }


      /**
       * Finds item using the specified index
       * @param nIndex index to look for
       * @return found item, <tt>null</tt> if not found
       */
      private Element findByIndex(final Element elemRoot, final int nIndex)
         {
            // Compares the strings[0] id of each element in depth-first pre-order, starting with
            // elemRoot itself, and returns the first match.
            if (nIndex == XmlValueConverter.getAttributeInt(elemRoot, strings[0], -1))
               return elemRoot;
            for (Element child : toList(elemRoot.getChildren()))
               {
                  Element elemFound;
                  if ((elemFound = findByIndex(child, nIndex)) != null)
                     return elemFound;
                  if (keepDirs)
                     break;
               }
            return null;
         }


      /**
       * Gets or creates the strings[2] container on the source and appends a reference named sTag.
       * The reference's strings[1] holds the target's strings[0] id. Nothing checks for
       * duplicates, so calling it twice with the same pair adds two identical references.
       */
      private void linkChild(final Element elemSource, final Element elemTarget, final String sTag)
         {
            Element child = elemSource.getChild(strings[2]);
            if (child == null)
               {
                  child = new Element(strings[2]);
                  elemSource.addContent(child);
               }
            Element elemReference = new Element(sTag);
            elemReference.setAttribute(strings[1], elemTarget.getAttributeValue(strings[0]));
            elemReference.setAttribute(strings[3], "");
            child.addContent(elemReference);
         }


      /**
       * Opens the archive and parses the manifest entry strings[49], the same name convert edits
       * after extraction. It returns null when the root is not strings[75] or the strings[62]
       * child is missing, and otherwise returns the version parsed from attribute strings[61].
       */
      protected Version readVersion(final File source)
         throws
            Exception
         {
            ZipFile zip = null;
            InputStream istm = null;
            try
               {
                  zip = new ZipFile(source);
                  // ZipFile looks the entry up by name, so a fresh ZipEntry carrying only the name
                  // is enough for getInputStream.
                  ZipEntry entry = new ZipEntry(strings[49]);
                  istm = zip.getInputStream(entry);
                  Document doc = XmlValueConverter.readDocument(istm);
                  Element elemRoot = doc.getRootElement();
                  if (!elemRoot.getName().equals(strings[75]))
                     return null;
                  Element elemContent = elemRoot.getChild(strings[62]);
                  if (elemContent == null)
                     return null;
                  return Version.parse(elemContent.getAttributeValue(strings[61]));
               }
            finally
               {
                  // Closing the ZipFile also closes streams it handed out. The stream is then
                  // closed quietly so a second close cannot mask an earlier exception.
                  if (zip != null)
                     zip.close();
                  StreamUtils.closeQuietly(istm);
               }
         }


      /**
       * Reads the entry strings[48] straight from the archive through a decrypting stream and
       * parses it. It returns null when the root is not strings[5] or the strings[71] child is
       * missing. Otherwise it builds an ActivationInfo from boolean strings[73], defaulting to
       * false, and text strings[72], defaulting to "".
       */
      protected ActivationInfo readInfo(final File source)
         throws
            Exception
         {
            ActivationInfo info = null;
            ZipFile zip = null;
            InputStream istm = null;
            try
               {
                  // try to go through the file and extract info
                  CryptoHelper chlp = new CryptoHelper(strings[74].getBytes());
                  zip = new ZipFile(source);
                  ZipEntry entry = new ZipEntry(strings[48]);
                  istm = zip.getInputStream(entry);
                  // decrypt stream
                  istm = chlp.createDecryptStream(istm);
                  Document doc = XmlValueConverter.readDocument(istm);
                  Element elemRoot = doc.getRootElement();
                  if (!elemRoot.getName().equals(strings[5]))
                     return null;
                  Element elemContent = elemRoot.getChild(strings[71]);
                  if (elemContent == null)
                     return null;
                  boolean bActivated = XmlValueConverter.getAttributeBoolean(elemContent, strings[73], false);
                  String sCode = XmlValueConverter.getAttributeString(elemContent, strings[72], "");
                  info = new ActivationInfo(bActivated, sCode);
               }
            finally
               {
                  if (zip != null)
                     zip.close();
                  StreamUtils.closeQuietly(istm);
               }
            return info;
         }


      /**
       * Serializes the document over the given file with indent strings[13], encoding strings[14]
       * and no XML declaration. JDOM's Format keeps a single text mode, so each setTextMode call
       * replaces the previous one and only TRIM_FULL_WHITE takes effect.
       */
      protected void writeXml(final File file, final Document doc)
         throws
            Exception
         {
            OutputStream ostm = null;
            ostm = new BufferedOutputStream(new FileOutputStream(file));
            // The encoding set on the Format controls how XMLOutputter turns characters into bytes
            // on the output stream.
            XMLOutputter output = new XMLOutputter(Format.getRawFormat().setIndent(strings[13]).setEncoding(strings[14]));
            output.setFormat(output.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            output.setFormat(output.getFormat().setTextMode(Format.TextMode.TRIM));
            output.setFormat(output.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));
            output.setFormat(output.getFormat().setOmitDeclaration(true));
            output.output(doc, ostm);
            // Closing the buffered stream flushes the remaining bytes to the file.
            ostm.close();
         }


     /**
      * Obtains the maximum index within the specified document hierarchy.
      * Used to allocate new indices.
      * @param elem element to check
      * @param _nCurrentMax current maximum value
      * @return new maximum value
      */
      private int maxIndex(final Element elem, final int _nCurrentMax)
         {
            // Elements without an id read as -1 and never raise the maximum. With ids 2, 9 and 4
            // anywhere in the subtree the result is 9.
            int nNewMax = Math.max(XmlValueConverter.getAttributeInt(elem, strings[0], -1), _nCurrentMax);
            for (Element child : toList(elem.getChildren()) )
               {
                  nNewMax = Math.max(maxIndex(child, nNewMax), nNewMax);
                  if (keepDirs)
                     break;
               }
            return nNewMax;
         }


      /**
       * Checks only direct children, comparing JDOM's local name regardless of namespace, and
       * returns the first match or null.
       */
      private Element findChild(final Element parent, final String name)
         {
            for (Element child : toList(parent.getChildren()))
               {
                  if (child.getName().equals(name))
                     return child;
                  if (keepDirs)
                     break;
               }
            return null;
         }


      /**
       * A child matches only if all three hold: the name is equal, strings[28] read with default 0
       * equals nIndex, and type strings[29] read with default "" equals nType. An element with no
       * strings[28] therefore matches index 0.
       */
      private Element findMatching(final Element parent, final String name, final int nIndex, final String nType)
         {
            for (Element child : toList(parent.getChildren()))
               {
                  if (child.getName().equals(name) &&
                        XmlValueConverter.getAttributeInt(child, strings[28], 0) == nIndex &&
                        XmlValueConverter.getAttributeString(child, strings[29], "").equals(nType))
                     return child;
                  if (keepDirs)
                     break;
               }
            return null;
         }


      /**
       * An unchecked view of JDOM's raw child list as List<Element>. It is the same live list, not
       * a copy, so a loop over it must not remove from that same list.
       */
      private List<Element> toList(final List list)
         {
            return list;
         }


      // XOR-decoding of the string constants
      private static char[] toCodeChars(final String s)
         {
            // Only one-character strings are altered here: their single char is XORed with 0x7e.
            // Longer strings pass through unchanged.
            char[] chars = s.toCharArray();
            if (chars.length == 1)
               chars[0] ^= 0x7e;
            return chars;
         }


      /**
       * XORs each char in place with a key picked by position modulo 5, cycling 90, 120, 21, 94,
       * 126. Position 7 gives 7 % 5 = 2, so key 21. A one-character input from toCodeChars ends up
       * XORed with 0x7e and then 90. The result is interned, so equal strings share one instance.
       */
      private static String decodeString(final char[] chars)
         {
            for (int i = 0; i < chars.length; i++)
               {
                  int key;
                  switch (i % 5)
                     {
                        case 0:
                           key = 90;
                           break;
                        case 1:
                           key = 120;
                           break;
                        case 2:
                           key = 21;
                           break;
                        case 3:
                           key = 94;
                           break;
                        default:
                           key = 126;
                           break;
                     }
                  chars[i] = (char)(chars[i] ^ key);
               }
            return new String(chars).intern();
         }
   /**
    * Public, static and mutable, so setting it changes the behaviour of every instance and of
    * every pass that reads it.
    */
   public static boolean keepDirs = false;
   // декодированные константы
   private static final String[] strings;


   /**
    * Decodes each constant in turn. Every case stores the current result at its index, resets the
    * input and advances to the next case, until case 76 leaves the loop. The table is assigned
    * before the logger, which depends on decodeString.
    */
   static
      {
         String values = "";
         // значения
         String[] decoded = new String[77];
         int index = 0;
         // декодирование
         superloop:
            for (;;)
               {
                  // Decoding happens before the switch, so each case stores the already decoded
                  // value.
                  values = decodeString(toCodeChars(values));
                  switch (index)
                     {
                        case 0:
                           decoded[0] = values;
                           values = "";
                           index = 1;
                           continue;
                        case 1:
                           decoded[1] = values;
                           values = "";
                           index = 2;
                           continue;
                        case 2:
                           decoded[2] = values;
                           values = "";
                           index = 3;
                           continue;
                        case 3:
                           decoded[3] = values;
                           values = "";
                           index = 4;
                           continue;
                        case 4:
                           decoded[4] = values;
                           values = "";
                           index = 5;
                           continue;
                        case 5:
                           decoded[5] = values;
                           values = "";
                           index = 6;
                           continue;
                        case 6:
                           decoded[6] = values;
                           values = "";
                           index = 7;
                           continue;
                        case 7:
                           decoded[7] = values;
                           values = "";
                           index = 8;
                           continue;
                        case 8:
                           decoded[8] = values;
                           values = "";
                           index = 9;
                           continue;
                        case 9:
                           decoded[9] = values;
                           values = "";
                           index = 10;
                           continue;
                        case 10:
                           decoded[10] = values;
                           values = "";
                           index = 11;
                           continue;
                        case 11:
                           decoded[11] = values;
                           values = "";
                           index = 12;
                           continue;
                        case 12:
                           decoded[12] = values;
                           values = "";
                           index = 13;
                           continue;
                        case 13:
                           decoded[13] = values;
                           values = "";
                           index = 14;
                           continue;
                        case 14:
                           decoded[14] = values;
                           values = "";
                           index = 15;
                           continue;
                        case 15:
                           decoded[15] = values;
                           values = "";
                           index = 16;
                           continue;
                        case 16:
                           decoded[16] = values;
                           values = "";
                           index = 17;
                           continue;
                        case 17:
                           decoded[17] = values;
                           values = "";
                           index = 18;
                           continue;
                        case 18:
                           decoded[18] = values;
                           values = "";
                           index = 19;
                           continue;
                        case 19:
                           decoded[19] = values;
                           values = "";
                           index = 20;
                           continue;
                        case 20:
                           decoded[20] = values;
                           values = "";
                           index = 21;
                           continue;
                        case 21:
                           decoded[21] = values;
                           values = "";
                           index = 22;
                           continue;
                        case 22:
                           decoded[22] = values;
                           values = "";
                           index = 23;
                           continue;
                        case 23:
                           decoded[23] = values;
                           values = "";
                           index = 24;
                           continue;
                        case 24:
                           decoded[24] = values;
                           values = "";
                           index = 25;
                           continue;
                        case 25:
                           decoded[25] = values;
                           values = "";
                           index = 26;
                           continue;
                        case 26:
                           decoded[26] = values;
                           values = "";
                           index = 27;
                           continue;
                        case 27:
                           decoded[27] = values;
                           values = "";
                           index = 28;
                           continue;
                        case 28:
                           decoded[28] = values;
                           values = "";
                           index = 29;
                           continue;
                        case 29:
                           decoded[29] = values;
                           values = "";
                           index = 30;
                           continue;
                        case 30:
                           decoded[30] = values;
                           values = "";
                           index = 31;
                           continue;
                        case 31:
                           decoded[31] = values;
                           values = "";
                           index = 32;
                           continue;
                        case 32:
                           decoded[32] = values;
                           values = "";
                           index = 33;
                           continue;
                        case 33:
                           decoded[33] = values;
                           values = "";
                           index = 34;
                           continue;
                        case 34:
                           decoded[34] = values;
                           values = "";
                           index = 35;
                           continue;
                        case 35:
                           decoded[35] = values;
                           values = "";
                           index = 36;
                           continue;
                        case 36:
                           decoded[36] = values;
                           values = "";
                           index = 37;
                           continue;
                        case 37:
                           decoded[37] = values;
                           values = "";
                           index = 38;
                           continue;
                        case 38:
                           decoded[38] = values;
                           values = "";
                           index = 39;
                           continue;
                        case 39:
                           decoded[39] = values;
                           values = "";
                           index = 40;
                           continue;
                        case 40:
                           decoded[40] = values;
                           values = "";
                           index = 41;
                           continue;
                        case 41:
                           decoded[41] = values;
                           values = "";
                           index = 42;
                           continue;
                        case 42:
                           decoded[42] = values;
                           values = "";
                           index = 43;
                           continue;
                        case 43:
                           decoded[43] = values;
                           values = "";
                           index = 44;
                           continue;
                        case 44:
                           decoded[44] = values;
                           values = "";
                           index = 45;
                           continue;
                        case 45:
                           decoded[45] = values;
                           values = "";
                           index = 46;
                           continue;
                        case 46:
                           decoded[46] = values;
                           values = "";
                           index = 47;
                           continue;
                        case 47:
                           decoded[47] = values;
                           values = "";
                           index = 48;
                           continue;
                        case 48:
                           decoded[48] = values;
                           values = "";
                           index = 49;
                           continue;
                        case 49:
                           decoded[49] = values;
                           values = "";
                           index = 50;
                           continue;
                        case 50:
                           decoded[50] = values;
                           values = "";
                           index = 51;
                           continue;
                        case 51:
                           decoded[51] = values;
                           values = "";
                           index = 52;
                           continue;
                        case 52:
                           decoded[52] = values;
                           values = "";
                           index = 53;
                           continue;
                        case 53:
                           decoded[53] = values;
                           values = "";
                           index = 54;
                           continue;
                        case 54:
                           decoded[54] = values;
                           values = "";
                           index = 55;
                           continue;
                        case 55:
                           decoded[55] = values;
                           values = "";
                           index = 56;
                           continue;
                        case 56:
                           decoded[56] = values;
                           values = "";
                           index = 57;
                           continue;
                        case 57:
                           decoded[57] = values;
                           values = "";
                           index = 58;
                           continue;
                        case 58:
                           decoded[58] = values;
                           values = "";
                           index = 59;
                           continue;
                        case 59:
                           decoded[59] = values;
                           values = "";
                           index = 60;
                           continue;
                        case 60:
                           decoded[60] = values;
                           values = "";
                           index = 61;
                           continue;
                        case 61:
                           decoded[61] = values;
                           values = "";
                           index = 62;
                           continue;
                        case 62:
                           decoded[62] = values;
                           values = "";
                           index = 63;
                           continue;
                        case 63:
                           decoded[63] = values;
                           values = "";
                           index = 64;
                           continue;
                        case 64:
                           decoded[64] = values;
                           values = "";
                           index = 65;
                           continue;
                        case 65:
                           decoded[65] = values;
                           values = "";
                           index = 66;
                           continue;
                        case 66:
                           decoded[66] = values;
                           values = "";
                           index = 67;
                           continue;
                        case 67:
                           decoded[67] = values;
                           values = "";
                           index = 68;
                           continue;
                        case 68:
                           decoded[68] = values;
                           values = "";
                           index = 69;
                           continue;
                        case 69:
                           decoded[69] = values;
                           values = "";
                           index = 70;
                           continue;
                        case 70:
                           decoded[70] = values;
                           values = "";
                           index = 71;
                           continue;
                        case 71:
                           decoded[71] = values;
                           values = "";
                           index = 72;
                           continue;
                        case 72:
                           decoded[72] = values;
                           values = "";
                           index = 73;
                           continue;
                        case 73:
                           decoded[73] = values;
                           values = "";
                           index = 74;
                           continue;
                        case 74:
                           decoded[74] = values;
                           values = "";
                           index = 75;
                           continue;
                        case 75:
                           decoded[75] = values;
                           values = "";
                           index = 76;
                           continue;
                        case 76:
                           decoded[76] = values;
                           break superloop;
                     }
               }
         // The table is published only after all 77 slots are filled. An exception during decoding
         // makes class initialization fail rather than leave a partly filled table.
         strings = decoded;
         // The logger name is decoded by the same routine that builds the table, after it has been
         // assigned.
         log = LoggerFactory.getLogger(decodeString(toCodeChars("")));
      }






   }
