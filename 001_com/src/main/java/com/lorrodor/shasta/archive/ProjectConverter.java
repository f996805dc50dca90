/*
 * Converts a packed project archive into this format. convert unpacks the source into a per-format
 * cache folder and rewrites the version attribute in the properties file. It then runs a fixed
 * series of JDOM passes over the project file and gives the folder to ArchiveSigner with the
 * destination; the folder is deleted afterwards whether or not this succeeds. The passes share the
 * tag and attribute names in the indexed strings table. They all check the static stopped flag,
 * which ends their loops early and leaves the document partly converted. readFormat and readHeader
 * read single entries straight from an archive without unpacking it.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.document.DocumentTypeListener;
import com.lorrodor.shasta.document.FormatOptions;
import com.lorrodor.shasta.task.Task;
import com.lorrodor.shasta.util.CipherFactory;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.XmlAttributes;
import com.lorrodor.shasta.view.Element2;
import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.view.StateWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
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
 * Subclasses must supply getFormatName, which this class calls but does not define. It names both
 * the log text and the working folder.
 */
public abstract class ProjectConverter implements DocumentTypeListener {

	/**
	 * The logger name goes through decode directly, not through strings, because strings is
	 * declared further down and is still unset while this field is being initialized.
	 */
	private static Logger logger = LogFactory.getLogger(decode(prepare("")));

	/**
	 * Set at the start of convert. It may be null, and it is only used to set a range and to pass
	 * its message on to the two subtasks.
	 */
	private Task progress;

	/**
	 * Static and public, so every instance shares it. Any nonzero value makes the tree walks and
	 * loops below stop at their next check, and writeXml reads it too.
	 */
	public static int stopped = 0;
	
	/**
	 * The order matters: the files must be unpacked before they are edited, and signing must come
	 * last so it sees the upgraded files. Any exception thrown along the way reaches the caller
	 * after the finally block has removed the working folder.
	 */
	public void convert(File source, File destination, Task progress) throws Exception {
		logger.info(strings[77] + getFormatName() + strings[76] +
				source.getName() + strings[73] + destination.getName());
		// It starts as null so the finally block skips cleanup when the failure happens before the
		// folder is chosen.
		File directory = null;
		try {
			this.progress = progress;
			if (this.progress != null) {
				this.progress.setRange(0, 100);
			}
			
			// set up directory
			directory = new File(FileUtils.getCacheDirectory(), 
					getFormatName() + 
					strings[72] + FileUtils.getNameWithoutExtension(destination));
			// The folder name is the format name plus the destination's base name, so converting
			// again to the same name reuses this folder. Its old contents are cleared first so
			// they don't mix with the newly unpacked files.
			if (directory.exists()) {
				FileUtils.deleteContents(directory);
				if (stopped != 0) {
					directory.mkdirs();
				}
			} else {
				directory.mkdirs();
			}
			logger.debug(strings[75] + directory);
			
			Unpacker unpacker = new Unpacker();
			// A subtask is only made when the caller passed a progress task, and it copies that
			// task's current message.
			Task subtask = null;
			if (progress != null) {
				subtask = new Task(strings[74]);
				subtask.setMessage(progress.getMessage());
			}
			unpacker.unpack(source, directory, subtask);
			
			// readFormat opens this same entry name inside an archive, so the version written here
			// is what it later reads.
			File properties = new File(directory, 
					strings[71]);
			updateVersion(properties);
	
			// This is the same entry name that readHeader opens and decrypts. upgrade, by
			// contrast, parses the unpacked copy as plain XML.
			File project = new File(directory, strings[42]);
			upgrade(project);
	
			ArchiveSigner signer = new ArchiveSigner();
			Task signerTask = null;
			if (this.progress != null) {
				signerTask = new Task(strings[70]);
				signerTask.setMessage(this.progress.getMessage());
			}
			signer.sign(destination, directory, signerTask);
		} finally {
			if (directory != null) {
				FileUtils.deleteRecursively(directory);
			}
		}
	}

	/**
	 * Sets one fixed value on the version child of the root and writes the file back in place. If
	 * the root has no such child, getChild returns null and the setAttribute call throws, which
	 * aborts convert.
	 */
	protected void updateVersion(File file) throws Exception {
		Document document = createBuilder().build(file);
		Element versionElement = document.getRootElement().getChild(
				strings[12]);
		versionElement.setAttribute(strings[14], 
				strings[13]);
		writeXml(file, document);
	}
	
	/**
	 * A wrong root name aborts the conversion before anything is written. The passes depend on
	 * each other. convertStates only sees state elements that are already named, before
	 * restructure renames the start states. restructure creates the names that renameRecursively
	 * matches. relinkPages looks up the state under the name that restructure gives it.
	 */
	protected void upgrade(File file) throws Exception {
		Document document = createBuilder().build(file);
		Element root = document.getRootElement();
		if (!root.getName().equals(strings[10])) { 
			throw new Exception(strings[9]);
		}

		updateRevisions(document);
		
		normalizeElements(document);
		
		convertStates(document);
		restructure(document);
		renameRecursively(root);
		relinkPages(document);
		
		writeXml(file, document);
	}
	
	/**
	 * The builder is non-validating, with external general and parameter entities and external DTD
	 * loading switched off. Parsing the unpacked files therefore never fetches or expands content
	 * from outside the file.
	 */
	private static SAXBuilder createBuilder() {
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	/**
	 * Replaces the header element with a fresh one built by StateWriter. Each old revision is
	 * copied into it, and a new revision goes last, holding the old cutoff value, the fresh id and
	 * the current date. If there was no header, the cutoff is empty and the new header holds only
	 * the new revision. If stopped is set inside the loop, the method returns after the old header
	 * was removed and before the new one is attached.
	 */
	private void updateRevisions(Document document) {
		Element rootElement = document.getRootElement();
		Element original = rootElement.getChild(strings[44]);
		String cutoffDateValue = "";
		List<Element> revisionList = new ArrayList<Element>(); 
		if (original != null) {
			rootElement.removeChild(strings[44]);
			cutoffDateValue = 
				original.getAttributeValue(strings[14], "");
			revisionList = original.getChildren(strings[81]);
		}
		StateWriter writer = new StateWriter();
		Element state = new Element(strings[44]);
		writer.write(null, state);
		
		// The id comes from whatever StateWriter.write put on the fresh element. Old revisions are
		// compared against this id.
		String id = 
			state.getAttributeValue(strings[14]);
		String date = XmlAttributes.formatDate(new Date());
		Element revision = new Element(strings[81]);
		revision.setAttribute(strings[79], cutoffDateValue);
		revision.setAttribute(strings[80], id);
		revision.setAttribute(strings[78], date);
		
		for (Element element : revisionList) {
			if (stopped != 0) return;
			// When several old revisions carry this id, each one overwrites the value, so the last
			// match wins. For example, with old ids A, B, B, the output is a copy of A followed by
			// the new entry holding the second B's value.
			if (element.getAttributeValue(strings[80], "").equals(id)) {
				// matching id: copy the value into the new entry instead of adding a duplicate
				revision.setAttribute(strings[79], 
					element.getAttributeValue(strings[79], ""));
			} else {
				Element revisionElement = new Element(strings[81]);
				revisionElement.setAttribute(strings[79], 
					element.getAttributeValue(strings[79], ""));
				revisionElement.setAttribute(strings[80], 
					element.getAttributeValue(strings[80], ""));
				// The date is copied only when the old entry has one, so entries without a date
				// stay without one.
				if (element.getAttributeValue(strings[78]) != null) {
					revisionElement.setAttribute(strings[78], 
						element.getAttributeValue(strings[78]));
				}
				state.addContent(revisionElement);
			}
		}
		
		state.addContent(revision);
		rootElement.addContent(state);
	}
	
	/**
	 * Runs over each journal entry. The journal container must exist, or getChildren is called on
	 * null.
	 */
	private void normalizeElements(Document document) {
		Element rootElement = document.getRootElement();
		Element journal = rootElement.getChild(strings[5]);
		List<Element> journalElementList = journal.getChildren(
				strings[4]);
		for (Element journalElement : journalElementList) {
			if (journalElement.getAttribute("") == null) {
				journalElement.setAttribute("", "");
			}
			if (journalElement.getAttribute("") == null) {
				journalElement.setAttribute("", "");
			}
			// getParent() is the journal container and its parent is the root, so missing values
			// are filled in from the root element's attributes.
			if (journalElement.getAttribute(strings[3]) == null) {
				journalElement.setAttribute(strings[3], 
					journalElement.getParent().getParent().getAttributeValue(strings[3]));
			}
			if (journalElement.getAttribute(strings[6]) == null) {
				journalElement.setAttribute(strings[6], 
					journalElement.getParent().getParent().getAttributeValue(strings[6]));
			}
			Element endState = journalElement.getChild(
					strings[2]);
			if ((endState != null)) {
				endState.setAttribute(strings[0], strings[7]);
			}
			// findTarget also checks the entry itself. Only the first match found depth-first is
			// rearranged.
			Element target = findTarget(journalElement);
			if ((target != null)) {
				moveTrailingContent(target);
			}
			if (stopped != 0) break;
		}
	}
	
	protected void convertStates(Document document) throws Exception {
		// link each element to the targets referenced by its labels
		Element rootElement = document.getRootElement();
		Element journal = rootElement.getChild(strings[5]);
		List<Element> journalElementList = journal.getChildren(
				strings[4]);
		// The name of each link label depends on the label's type. A source type gets the same
		// name in both directions. Type 56 gets the pair 57 outgoing and 53 incoming, type 55 gets
		// 54 both ways, and any other type gets the pair reversed, 53 outgoing and 57 incoming.
		for (Element journalElement : journalElementList) {
			Element state = journalElement.getChild(
					strings[25]);
			if (state != null) {
				List<Element> connectLinkShapeList = 
					state.getChildren(strings[20]);
				for (Element connectLinkShape : connectLinkShapeList) {
					Element linkShape = connectLinkShape.getChild(
							strings[0]);
					if (stopped != 0) break;
					if ((linkShape != null)) {
						Element labelList = linkShape.getChild(
								strings[30]);
						if ((labelList != null)) {
							List<Element> labelElementList = 
								labelList.getChildren(strings[51]);
							for (Element labelElement : labelElementList) {
								// A missing index reads as -1. findByIndex can match that too,
								// because elements without an index also read as -1.
								int index = XmlAttributes.getIntAttribute(
										labelElement, 
										strings[52], -1);
								String type = XmlAttributes.getStringAttribute(
										labelElement, 
										strings[50], "");
								boolean source = 
									type.equals(strings[58]);
								String outgoing = null;
								String incoming = null;
								if (source) {
									outgoing = strings[49];
									incoming = strings[49];
								} else {
									if (type.equals(strings[56])) {
										outgoing = strings[57];
										incoming = strings[53];
									} else if (type.equals(strings[55])) {
										outgoing = strings[54];
										incoming = strings[54];
									} else {
										outgoing = strings[53];
										incoming = strings[57];
									}
								}
								
								// The search covers only this journal entry's subtree, so labels
								// never link across entries.
								Element target = findByIndex(journalElement, index);
								if ((target != null)) {
									linkElements(connectLinkShape, target, outgoing);
									linkElements(target, connectLinkShape, incoming);
									// The link shape is dropped after the first label that
									// resolves, but the loop keeps its own list, so later labels
									// still add their links. If no label resolves, the shape stays
									// in place and the mark is not set.
									connectLinkShape.removeContent(linkShape);
									connectLinkShape.setAttribute(strings[0], 
											strings[30]);
								}
								if (stopped != 0) break;
							}
						}
					}
					if (stopped != 0) break;
				}
			}
			if (stopped != 0) break;
		}
	}

	protected void restructure(Document document) throws Exception {
		Element rootElement = document.getRootElement();
		Element journal = rootElement.getChild(strings[5]);
		// New elements get indexes above every existing one in the journal. For example, a largest
		// index of 41 gives 42, then 43. With no indexes at all, maxIndex returns -1 and numbering
		// starts at 0.
		int maxShapeIndex = maxIndex(journal, -1);
		int counter = maxShapeIndex + 1;
		List<Element> journalElementList = journal.getChildren(
				strings[4]);
		journalLoop:
		for (Element journalElement : journalElementList) {
			Element startState = journalElement.getChild(strings[29]);
			if (startState != null) {
				// After the rename, the getChild call below finds this start state as the entry's
				// state. When stopped is set, the rest of this entry is skipped and the loop moves
				// on to the next one.
				startState.setName(strings[25]);
				List<Element> states = startState.getChildren();
				if (states != null) {
					for (Element state : states) {
						state.setAttribute(strings[32], 
								strings[23]);
						if (stopped != 0) continue journalLoop;
					}
				}
			}
			
			Element linkShape = journalElement.getChild(
					strings[15]);
			Element state = journalElement.getChild(strings[25]);
			if ((linkShape != null) || (state != null)) {
				if (state == null) {
					// create a new element with a fresh index and insert it as the first child
					state = new Element(strings[28]);
					state.setAttribute(strings[8], 
						Integer.toString(counter++));
					state.setAttribute(strings[18], Element2.typeValue);
					state.setAttribute(strings[33], 
						strings[23]);
					state.setAttribute(strings[31], 
						strings[16]);
					state.setAttribute(strings[1], "");
					state.setAttribute(strings[21], 
							journalElement.getAttributeValue(strings[21]));
					state.setAttribute(
							"", 
							journalElement.getAttributeValue(""));
					state.setAttribute(
							"", 
							journalElement.getAttributeValue(""));
					state.setAttribute(strings[3], 
						journalElement.getAttributeValue(strings[3]));
					state.setAttribute(strings[6], 
						journalElement.getAttributeValue(strings[6]));
					state.setAttribute(strings[24], "");
					state.setAttribute(strings[0], 
							strings[25]);
					state.setAttribute(strings[22], strings[16]);
					state.setAttribute(strings[26], 
							strings[34]);
					
					journalElement.getChildren().add(0, state);
					
					if (stopped != 0) {
						state.setName(strings[28]);
						state.setAttribute(strings[18], Element2.typeValue);
						state.setAttribute(strings[31], 
								strings[16]);
					}
				} else {
					// An existing state is kept and just renamed and retyped, so its children and
					// coordinates stay as they were.
					state.setName(strings[28]);
					state.setAttribute(strings[18], Element2.typeValue);
					state.setAttribute(strings[31], 
							strings[16]);
				}
				
				if ((linkShape != null)) {
					Attribute depth = linkShape.getAttribute(strings[26]);
					if ((depth != null)) {
						// JDOM will not attach an attribute that still belongs to another element,
						// so it is detached from the link shape before being moved.
						linkShape.removeAttribute(depth);
						state.setAttribute(depth);
						if (stopped != 0) {
							state.setAttribute(
									strings[26], 
									strings[34]);
						}
					} else {
						state.setAttribute(
								strings[26], 
								strings[34]);
					}
					
					// The coordinates and zoom are read before anything is rewritten, so every
					// child is shifted by the same offset.
					int oldShapeX = XmlAttributes.getIntAttribute(linkShape, "", 0);
					int oldShapeY = XmlAttributes.getIntAttribute(linkShape, "", 0);
					int stateX = XmlAttributes.getIntAttribute(state, "", 0);
					int stateY = XmlAttributes.getIntAttribute(state, "", 0);
					int zoom = XmlAttributes.getIntAttribute(state, strings[1], 0);
					
					state.setAttribute("", Integer.toString(oldShapeX));
					state.setAttribute("", Integer.toString(oldShapeY));
					state.setAttribute(strings[1], "");
					state.setAttribute(strings[21], journalElement.getAttributeValue(strings[21]));
					// shift the children by the offset between the two elements
					List<Element> shapes = state.getChildren();
					move: {
						if (shapes != null) {
							for (Element shape : shapes) {
								int shapeX = XmlAttributes.getIntAttribute(shape, "", 0);
								int shapeY = XmlAttributes.getIntAttribute(shape, "", 0);
								
								// Each child keeps its absolute position. For example, with the
								// state at 100, the link shape at 40 and a child at 10, the state
								// moves to 40 and the child becomes 10 + (100 - 40) = 70, and 40 +
								// 70 = 110 = 100 + 10. The state's zoom is added to each child's
								// zoom, and the state's own zoom is then cleared.
								shape.setAttribute("", Integer.toString(shapeX + (stateX- oldShapeX)));
								shape.setAttribute("", Integer.toString(shapeY + (stateY - oldShapeY)));
								
								int shapeZoom = XmlAttributes.getIntAttribute(shape, strings[1], 0);
								shape.setAttribute(strings[1], Integer.toString(shapeZoom + zoom));
								
								shape.setAttribute(strings[18], ImageElement.displayName);
								// Leaving the block early also skips moving the link shape, but
								// its zoom attribute below is still set.
								if (stopped != 0) break move;
							}
						}
						// move the shape into the new parent
						journalElement.removeContent(linkShape);
						// The link shape is inserted only after the loop, so it is neither shifted
						// nor retagged as an image. At position 0 it also puts the state's first
						// original child at position 1, which is what relinkPages reads.
						state.getChildren().add(0, linkShape);

						// This renames it to the connect-shape name that convertStates and
						// renameRecursively look for.
						linkShape.setName(strings[20]);
						linkShape.setAttribute(strings[19], strings[23]);
						linkShape.setAttribute(strings[17], 
								strings[27]);
						linkShape.setAttribute(strings[0], 
								strings[30]);
						linkShape.setAttribute("", "");
						linkShape.setAttribute("", "");
						linkShape.setAttribute(strings[1], "");
					}
					
					// The link shape stores the state's zoom as it was before the state's zoom was
					// cleared.
					linkShape.setAttribute(strings[21], Integer.toString(zoom));
				}
			}
			if (stopped != 0) break;
		}
	}
	
	/**
	 * Walks the whole tree in preorder. It relabels the state marks written by restructure and the
	 * link marks written by convertStates and restructure.
	 */
	protected void renameRecursively(Element element) throws Exception {
		if (element.getName().equals(strings[28])) {
			String state = element.getAttributeValue(
					strings[0]);
			if (state != null) {
				if (state.equals(strings[25])) {
					element.setAttribute(strings[0], 
							strings[28]);
				}
			}
		} else if (element.getName().equals(strings[20])) {
			String state = element.getAttributeValue(
					strings[0]);
			if (state != null) {
				if (state.equals(strings[30])) {
					element.setAttribute(strings[0], 
							strings[60]);
				}
			}
		}

		List<Element> children = element.getChildren();
		if (children != null) {
			for (Element child : children) {
				renameRecursively(child);
				if (stopped != 0) return;
			}
		}
	}
	
	/**
	 * For each journal entry, follows a chain of page children starting at the front page's index.
	 * Each page found is linked both ways to the one before it. After the last page, the chain
	 * tries to close onto a back link, or onto the state's second child, if that sits at the next
	 * index.
	 */
	protected void relinkPages(Document document) throws Exception {
		Element rootElement = document.getRootElement();

		int frontPageIndex = 0;
		Element frontPageElement = rootElement.getChild(
				strings[63]);
		if (frontPageElement != null) {
			frontPageIndex = XmlAttributes.getIntAttribute(
					frontPageElement, 
					strings[68], 0);
		}

		Element journal = rootElement.getChild(strings[5]);
		List<Element> journalElementList = journal.getChildren(
				strings[4]);
		for (Element journalElement : journalElementList) {
			Element presentElement = null;
			
			// No front page element, or one without the index attribute, starts the chain at 0.
			int zoom = frontPageIndex;
			// follow the chain of matching children, linking each to the previous one
			do {
				Element element = findChildMatching(journalElement, 
						strings[67], zoom,
						strings[65]);
				if (element == null) {
					if ((presentElement != null)) {
						boolean done = false;
						Element pageLinkAttachment =
							findChild(journalElement, strings[69]);
						if ((pageLinkAttachment != null)) {
							Element backPageLink =
								pageLinkAttachment.getChild(
										strings[64]);
							if (backPageLink != null) {
								int index = XmlAttributes.getIntAttribute(
										backPageLink, 
										strings[1], 0);
								// The closing link is made only when the back link sits exactly at
								// the index the chain would look up next.
								if (index == zoom) {
									linkElements(presentElement, backPageLink, strings[57]);
									linkElements(backPageLink, presentElement, strings[53]);
									done = true;
								}
							}
						}
						if (!done) {
							Element pageLinkState =
								journalElement.getChild(strings[28]);
							if (pageLinkState != null) {
								List<Element> elementList = pageLinkState.getChildren();
								if ((elementList != null)) {
									// Position 1 is used because restructure puts the moved link
									// shape at position 0.
									if (elementList.size() > 1) {
										Element group =
											elementList.get(1);
										if (group != null) {
											int index = XmlAttributes.getIntAttribute(
													group, strings[1], 0);
											String state = XmlAttributes.getStringAttribute(group, 
													strings[17], "");
											if ((index == zoom)
													&&
													(state.equals(
															strings[66]))) {
												linkElements(presentElement, group, strings[57]);
												linkElements(group, presentElement, strings[53]);
											}
										}
									}
								}
							}
						}
					}
					break;
				}
				if ((presentElement != null)) {
					linkElements(presentElement, element, strings[57]);
					linkElements(element, presentElement, strings[53]);
				}
				// The next page is looked up at this page's index plus its step. For example, a
				// page at 0 with step 3 leads to index 3, a page there with step 2 leads to 5, and
				// if nothing sits at 5 the chain ends.
				zoom = XmlAttributes.getIntAttribute(
						element, 
						strings[1], 0)
						+ XmlAttributes.getIntAttribute(
						element, strings[21], 0);
				presentElement = element;
			} while (stopped == 0);
			if (stopped != 0) break;
		}
	}

	/**
	 * Depth-first preorder search. It returns the argument itself when its name matches, or null
	 * when nothing in the subtree does.
	 */
	private Element findTarget(Element element) {
		if (element.getName().equals(
				strings[11])) {
			return element;
		}
		List<Element> children = element.getChildren();
		if (children != null) {
			for (Element child : children) {
				Element candidate = findTarget(child);
				if ((candidate != null)) {
					return candidate;
				}
				if (stopped != 0) break;
			}
		}
		return null;
	}

	/**
	 * Wraps all of a target's children into one new pass and group, unless every child is already
	 * a pass. A target with no children is also left alone.
	 */
	private void moveTrailingContent(Element target) {
		if ((target == null)) return;
		if (!target.getName().equals(
				strings[11])) return;
		// only targets with children of another kind are rearranged
		boolean shouldMove = false;
		List<Element> children = target.getChildren();
		if (children != null) {
			for (Element child : children) {
				boolean isState = child.getName().equals(
						strings[36]);
				if ((isState == false)) {
					shouldMove = true;
					break;
				}
				if (stopped != 0) break;
			}
		}
		if ((!shouldMove)) return;
		
		// Here "journal" is simply the target's parent, which is the journal entry only when the
		// target is its direct child.
		Element journalElement = target.getParent();
		boolean didMove = false;
		Element pass = new Element(strings[36]);
		Element statesGroup = new Element(strings[35]);
		pass.addContent(statesGroup);
		pass.setAttribute(strings[37], 
				strings[38]);
		while ((target.getChildren().size() > 0)) {
			didMove = true;
			// The first child is removed again and again until none are left. Moving children
			// while iterating JDOM's live child list would break the iteration, and an element
			// must be detached before it can be added elsewhere.
			Element child = (Element) target.getChildren().iterator().next();
			target.removeContent(child);
			statesGroup.addContent(child);
			if (stopped != 0) break;
		}
		Element finalAction = journalElement.getChild(
				strings[39]);
		if ((finalAction != null)) {
			Element pass2 = new Element(strings[36]);
			Element statesGroup2 = new Element(strings[35]);
			pass2.addContent(statesGroup2);
			pass2.setAttribute(strings[37], 
					strings[40]);
			boolean didMove2 = false;
			while ((finalAction.getChildren().size() > 0)) {
				didMove2 = true;
				Element child = (Element) finalAction.getChildren().iterator().next();
				finalAction.removeContent(child);
				statesGroup2.addContent(child);
				if (stopped != 0) break;
			}
			if ((didMove2)) {
				// The final-action pass is added before the main pass, so it comes first in
				// document order.
				target.addContent(pass2);
			}
			// The final-action element is removed even when it had no children to move.
			journalElement.removeContent(finalAction);
		}
		if ((didMove)) {
			target.addContent(pass);
		}
	}

	/**
	 * Preorder search that includes the starting element. A missing index reads as -1 on both
	 * sides, so a label without an index matches the first element that also lacks one, starting
	 * with the journal entry itself.
	 */
	private Element findByIndex(Element journalElement, 
			int index) {
		if (index == XmlAttributes.getIntAttribute(journalElement, 
				strings[8], -1)) {
			return journalElement;
		}
		for (Element element : 
			(List<Element>) journalElement.getChildren()) {
			Element candidate = findByIndex(element, index);
			if (candidate != null) {
				return candidate;
			}
			if (stopped != 0) break;
		}
		return null;
	}

	/**
	 * The label container is created on first use. Each call appends a new label and does not
	 * check for an existing one, so callers make a two-way link with two calls that swap the
	 * arguments.
	 */
	private void linkElements(Element outgoingJE, Element incomingJE, String outgoingType) {
		Element labels = outgoingJE.getChild(strings[62]);
		if ((labels == null)) {
			labels = new Element(strings[62]);
			outgoingJE.addContent(labels);
		}
		Element label = new Element(outgoingType);
		label.setAttribute(strings[52], 
				incomingJE.getAttributeValue(strings[8]));
		label.setAttribute(strings[61], "");
		labels.addContent(label);
	}

	/**
	 * Reads the version that updateVersion writes, straight from the archive. It returns null when
	 * the root name differs or the version child is missing.
	 */
	protected FormatOptions readFormat(File projectFile) throws Exception {
		ZipFile zipFile = null;
		InputStream propertyStream = null;
		try {
			zipFile = new ZipFile(projectFile);
			// A ZipEntry made from just a name is enough here, because ZipFile looks entries up by
			// their name.
			ZipEntry propertyEntry =
				new ZipEntry(strings[71]);
			propertyStream = zipFile.getInputStream(propertyEntry);
			Document propertyDocument = 
				XmlAttributes.parse(propertyStream);
			Element propertyElement = propertyDocument.getRootElement();
			if (!propertyElement.getName().equals(strings[82])) {
				return null;
			} 
			Element formatElement = propertyElement.getChild(
					strings[12]);
			if ((formatElement == null)) {
				return null;
			}
			String description = formatElement.getAttributeValue(
				strings[14]);
			FormatOptions format = FormatOptions.parse(description);
			return format;
		} finally {
			if (zipFile != null) zipFile.close();
			StreamUtils.closeQuietly(propertyStream);
		}
	}

	/**
	 * Unlike upgrade, this reads the project entry from the archive and decrypts it. It returns
	 * null when the root name differs or there is no header. Missing header attributes default to
	 * false and to empty.
	 */
	protected LicenseData readHeader(File projectFile) throws Exception {
		LicenseData licenseDatum = null;
		ZipFile zipFile = null;
		InputStream projectStream = null;
		try {
			// getBytes() uses the platform's default charset to turn the table entry into key
			// bytes.
			CipherFactory factory = new CipherFactory(
					strings[45].getBytes());

			zipFile = new ZipFile(projectFile);
	    	ZipEntry projectEntry = 
	    		new ZipEntry(strings[42]);
	    	projectStream = zipFile.getInputStream(projectEntry);
	    	projectStream = factory.decryptStream(projectStream);
			
			Document projectDocument = XmlAttributes.parse(projectStream);
			Element projectElement = projectDocument.getRootElement();
			if (projectElement.getName().equals(
					strings[10])) {
				Element headerElement = projectElement.getChild(
						strings[44]);
				if ((headerElement != null)) {
					boolean anon = XmlAttributes.getBooleanAttribute(
							headerElement, 
							strings[41], false);
					String email = XmlAttributes.getStringAttribute(headerElement, 
							strings[43], "");
					licenseDatum = new LicenseData(anon, email);
				}
			}
		} finally {
			if (zipFile != null) zipFile.close();
			StreamUtils.closeQuietly(projectStream);
		}
		return licenseDatum;
	}
	
	/**
	 * Overwrites the file in place, with no XML declaration and with whitespace-only text dropped
	 * and text trimmed.
	 */
	protected void writeXml(File file, Document document) throws Exception {
		OutputStream outputStream = 
			new BufferedOutputStream(new FileOutputStream(file));
		XMLOutputter outputter = new XMLOutputter(
				strings[48], true, 
				strings[46]);
		String property = System.getProperty(
				strings[47]);
		// Text is normalized unless the system property equals entry 16. A nonzero stopped value
		// switches normalization back off.
		if (property == null || 
				!property.equals(
						strings[16])) {
			outputter.setTextNormalize(true);
			if (stopped != 0) {
				outputter.setTextNormalize(false);
			}
		} else {
			outputter.setTextNormalize(false);
		}
		outputter.setTextTrim(true);
		outputter.setTrimAllWhite(true);
		outputter.setOmitDeclaration(true);
		outputter.output(document, outputStream);
		outputStream.close();
	}

	/**
	 * Returns the largest index in the subtree, and never less than max. For example, indexes 3,
	 * an unreadable one, and 7 give 7. If reading throws NumberFormatException, current stays at
	 * -1 and only the debug line is logged.
	 */
	private int maxIndex(Element element, int max) {
		int current = -1;
		try {
			current = XmlAttributes.getIntAttribute(element, 
					strings[8], -1);
		} catch (NumberFormatException e) {
			logger.debug(strings[59] + current);
		}
		current = Math.max(current, max);
		List<Element> children = element.getChildren();
		for (Element child : children) {
			int result = maxIndex(child, current);
			current = Math.max(result, current);
			if (stopped != 0) break;
		}
		return current;
	}

	/**
	 * Looks only at direct children, not the whole subtree.
	 */
	private Element findChild(Element journalElement, 
			String name) {
		for (Element element : 
			(List<Element>) journalElement.getChildren()) {
			if (element.getName().equals(name)) {
				return element;
			}
			if (stopped != 0) break;
		}
		return null;
	}

	/**
	 * Returns the first direct child whose name, zoom and state all match. A missing zoom reads as
	 * 0, which is why the chain in relinkPages can start at index 0.
	 */
	private Element findChildMatching(Element journalElement, 
			String name, int zoom, String state) {
		for (Element element : 
			(List<Element>) journalElement.getChildren()) {
			if (element.getName().equals(name)) {
				int elementZoom = 
					XmlAttributes.getIntAttribute(element, 
							strings[1], 0);
				if (elementZoom == zoom) {
					String elementState = XmlAttributes.getStringAttribute(
							element, 
							strings[0], "");
					if (elementState.equals(
							state)) {
						return element;
					}
				}
			}
			if (stopped != 0) break;
		}
		return null;
	}
	
    /**
     * A string of exactly one character has that character XORed with 6 before decode runs.
     * Strings of any other length pass through unchanged.
     */
    private static char[] prepare(String s) {
    	char[] encrypted = s.toCharArray();
    	if (encrypted.length == 1) {
    		encrypted[0] ^= 6;
    	}
    	return encrypted;
    }
    
    /**
     * XORs each character with one of five keys, chosen by its position modulo 5, then interns the
     * result. It changes the array it is given.
     */
    private static String decode(char[] encrypted) {
    	for (int i = 0, len = encrypted.length; i < len; i++) {
    		switch (i % 5) {
    		case 0: encrypted[i] = (char)(encrypted[i] ^ 101); break;
    		case 1: encrypted[i] = (char)(encrypted[i] ^ 77); break;
    		case 2: encrypted[i] = (char)(encrypted[i] ^ 100); break;
    		case 3: encrypted[i] = (char)(encrypted[i] ^ 94); break;
    		default: encrypted[i] = (char)(encrypted[i] ^ 6); break;
    		}
    	}
    	return new String(encrypted).intern();
    }
    
	/**
	 * Every name the passes use is looked up here by position, so the entries must keep their
	 * order. The table is filled once, when the class loads.
	 */
	private static final String[] strings = new String[] {
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare(""))
	};
}
