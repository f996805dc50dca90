/*
 * Keeps one shared registry that binds persisted type names to node classes and back, holds a list
 * of captured Items, and lazily loads a working document from the user data directory. The
 * constructor binds the names and adds listeners to AppConfig, DocumentManager and
 * ActivationManager. Repair routines walk the document tree: they give nodes with duplicate ids
 * fresh ids, detach orphaned elements, remove items restricted by edition, and reset or remove
 * items whose ResetPositionAction behavior is not referenced by any option. Each routine describes
 * what it found in a TextDialog or returned text. The static run* helpers give code in this
 * package access to the private routines.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.view.ContainerNode;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.view.EntryPanel;

import com.lorrodor.shasta.activation.ActivationInfo;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.capture2.Item;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.icons.AssetManager;
import com.lorrodor.shasta.icons.CachedImage;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.main.QViewletQuizApp;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.option.Option;
import com.lorrodor.shasta.ui6.OptionGroup;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TextDialog;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Registry
 {
	/**
	 * Resource keys that the report builders below pass to getFormattedString, each decoded when
	 * the class is initialised.
	 */
	private static final String CHECK_MESSAGE_KEY = decode(toChars(""));
	private static final String ORPHAN_ITEM_KEY = decode(toChars(""));
	private static final String ITEM_KEY = decode(toChars(""));
	private static final String PAGE_REF_KEY = decode(toChars(""));
	private static final String CHECK_TITLE_KEY = decode(toChars(""));
	private static final String PAGE_KEY = decode(toChars(""));
	private static final String ORPHAN_PAGE_KEY = decode(toChars(""));
	private static final String PLAYBACK_KEY = decode(toChars(""));
	private static final String CONFIRM_KEY = decode(toChars(""));

	/**
	 * Shared text for log messages, report wrapping, the saved file name and the alias separator
	 * (indices 0 to 16), plus the persisted type names (indices 17 to 47, each bound once in the
	 * constructor). This array must stay above INSTANCE, because the constructor reads it while
	 * the class is being initialised.
	 */
	private static final String[] DECODED_STRINGS =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

 	/**
 	 * Created during class initialisation, before LOG and the resource titles below are assigned,
 	 * so the constructor must not use any of them.
 	 */
 	private static final Registry INSTANCE = new Registry();

 	private static final Logger LOG = LogHelper.getLogger(decode(toChars("")));

	/**
	 * Localized titles and intro texts, looked up once through QResourceManager when the class
	 * loads.
	 */
	private static final String CONFIRM_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String REPORT_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String PLAYBACK_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String CHECK_INTRO = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String ORPHAN_INTRO = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String PLAYBACK_INTRO = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String ERROR_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String CHECK_FOOTER = QResourceManager.getInstance().getString(decode(toChars("")));
	private static final String ORPHAN_ERROR = QResourceManager.getInstance().getString(decode(toChars("")));

    //Decodes the string constants of this class.
    private static char[] toChars(String str)
    {
        // A one-character string has its single char XORed with 0x21 before decode runs; longer
        // strings pass through unchanged.
        char[] chars = str.toCharArray();
        if (chars.length == 1) { chars[0] ^= 0x21; }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each char is XORed with a mask chosen by its position modulo 5. For example, index 7
        // gives 7 % 5 = 2, which selects mask 32. Because XOR undoes itself, running the same
        // masks again restores the input.
        for(int i=0, n=chars.length; i<n; i++)
        {
            char ch = chars[i];
            int mask;
            switch(i % 5)
            {
                case 0: mask = 20 << 0; break;
                case 1: mask = 94 << 0; break;
                case 2: mask = 32 << 0; break;
                case 3: mask = 54 << 0; break;
                default: mask = 33 << 0; break;
            }

            chars[i] = (char) (ch ^ mask);
        }
        // Interning makes equal decoded constants share one String instance.
        return new String(chars).intern();
    }


 	public static Registry getInstance()
 	{
 		return INSTANCE;
 	}

 	/**
 	 * The live list handed out by getItems; callers see and can change it directly.
 	 */
 	private LinkedList<Item> items = new LinkedList<Item>();

 	/**
 	 * Two-way lookup filled only by register. A repeated name or class overwrites the earlier
 	 * entry in the matching map.
 	 */
 	private HashMap classesByName = new HashMap();
 	private HashMap namesByClass = new HashMap();

 	/**
 	 * Loaded or created on the first getDocument call, then reused.
 	 */
 	private Document2 document;

 	private Registry()
 	{
 		// Each type name is bound to exactly one node class, so classForName and nameForClass can
 		// translate in both directions.
 		register(DECODED_STRINGS[32], PageSequence.class);

 		register(DECODED_STRINGS[29], EntryPanel.class);

 		register(DECODED_STRINGS[33], IconLabel.class);

 		register(DECODED_STRINGS[20], ImageItem.class);

 		register(DECODED_STRINGS[26], PageLayout.class);

 		register(DECODED_STRINGS[37], SelectableBlock.class);

 		register(DECODED_STRINGS[45], TextNode.class);

 		register(DECODED_STRINGS[40], MessageLimit.class);

 		register(DECODED_STRINGS[17], CurvePoint.class);

 		register(DECODED_STRINGS[47], FileView.class);

 		register(DECODED_STRINGS[44], ConnectorTool.class);

 		register(DECODED_STRINGS[38], TextViewlet.class);

 		register(DECODED_STRINGS[19], RectangleShape.class);

 		register(DECODED_STRINGS[46], SwfItem.class);

 		register(DECODED_STRINGS[41], Feature2.class);

 		register(DECODED_STRINGS[31], ShapeNode.class);

 		register(DECODED_STRINGS[34], GridTable.class);

 		register(DECODED_STRINGS[23], EllipseAnnotation.class);

 		register(DECODED_STRINGS[42], TextCell.class);

 		register(DECODED_STRINGS[27], ErrorDialogTask.class);

 		register(DECODED_STRINGS[25], ImageViewlet.class);

 		register(DECODED_STRINGS[21], PolygonShape.class);

 		register(DECODED_STRINGS[36], TiledIconElement.class);

 		register(DECODED_STRINGS[22], ToolItem.class);

 		register(DECODED_STRINGS[30], TextElement.class);

 		register(DECODED_STRINGS[35], ItemGroup.class);

 		register(DECODED_STRINGS[28], GroupNode.class);

 		register(DECODED_STRINGS[39], Page.class);

 		register(DECODED_STRINGS[24], LineShape.class);

 		register(DECODED_STRINGS[43], ButtonItem.class);

 		register(DECODED_STRINGS[18], InputBox.class);

 		// The listeners receive this instance while construction is still running.
 		AppConfig.getInstance().addListener(new EventRefresher(this));

 		// The listener is inserted at index 0 of DocumentManager's listener list instead of being
 		// appended.
 		DocumentManager.getInstance().addListenerAt(0, new ModelListener(this));

 		ActivationManager.getInstance().addListener(new ActivationAdapter(this));
 	}

 	public void addItem(Item item)
 	{
 		items.add( item );
 	}

 	public void removeItem(Item item)
 	{
 		items.remove( item );
 	}

 	/**
 	 * Returns the internal list itself, not a copy.
 	 */
 	public List<Item> getItems()
 	{
 		return items;
 	}

 	/**
 	 * Only the first call resolves the document; every later call returns the cached node, even if
 	 * the load failed.
 	 */
 	public Document2 getDocument()
 	{
 		if (document == null)
 		{
 			// The node comes from the application's project document handler, and that handler
 			// also supplies the file extension.
 			AbstractNodeHandler handler = MainApplication.getApplication().getViewletProjectDocumentType();
 			document = handler.getNode();

 			//First look for a saved document.
 			File file = new File(QSystemUtilities.getUserDataDir(), DECODED_STRINGS[9] + handler.getExtension() );
 			// If the file exists, the node is filled from it; if not, the empty node is only bound
 			// to the file path so a later save writes there.
 			if ( file.exists())
 			 {
				try
				 {
					// On success, this returns before setFile, so a loaded document keeps whatever
					// file the load set.
					document.load(null, file);
					return document;
 				}
 				catch ( Exception ex )
 				 {
					// A failed load is logged but not thrown. When stopFlag is 0, the partially
					// loaded node is returned without a file; otherwise the code falls through to
					// setFile.
					LOG.warn(DECODED_STRINGS[10] + file, ex);
 					if (!(LoggerFactory.stopFlag != 0)) {
 						return document;
 					}
 				}
 			}

 			document.setFile(file);
 		}
 		return document;
 	}



 	/**
 	 * Does nothing until getDocument has created the document. Save failures are logged with the
 	 * file's absolute path and never propagate.
 	 */
 	public void saveDocument()
 	{
 		// Saving happens only when isReadOnly reports true.
 		if (document != null && document.isReadOnly())
 		{
 			try
 			 {
				document.save((Task) null);
 			}
 			catch ( Exception ex )
 			 {
				LOG.warn(DECODED_STRINGS[14] + document.getFile().getAbsolutePath(), ex);
 			}


 		}
 	}

 	/**
 	 * Returns null for a name that was never registered.
 	 */
 	public Class classForName(String name)
 	{
 		return (Class) classesByName.get(name);
 	}

 	/**
 	 * An unregistered class is logged as an error, and null is returned.
 	 */
 	public String nameForClass(Class type)
 	{
 		String name = (String) namesByClass.get(type);
 		if (name == null)
 		{
 			LOG.error(DECODED_STRINGS[0] + type.toString());
 		}
 		return name;
 	}

 	/**
 	 * Both maps are written together so the two lookups stay inverse for distinct names and
 	 * classes.
 	 */
 	private void register(String name, Class type)
 	{
 		classesByName.put(name, type);
 		namesByClass.put(type, name);
 	}

	//We check to make sure elements are corectly associated with pages.
	//If any problem, we report and correct the problem.
	private void showCheckReport(final Document2 document)
	 {
		// Reads the shared stopFlag. When it is nonzero, the loops below stop after their first
		// element.
		final boolean debug = (LoggerFactory.stopFlag != 0);

		StringBuffer report = new StringBuffer();
		// The label applies to the whole try statement, so breaking to it skips the rest of the
		// checks and goes straight to the dialog.
		checking:
		try
		 {
			//First pages containing items with duplicate ids.
			TreeSet pagesWithNoFileDetected = collectItems(document);
			//Next orphans.
			List orphanItems = document.getElements();
			// When there are no pages with changed ids and no orphans, the method returns without
			// a dialog and leaves the dirty flag alone.
			if ((pagesWithNoFileDetected.isEmpty()) &&
				((orphanItems == null) || orphanItems.isEmpty()))
			 {
				return;
			}
			QResourceManager resources = QResourceManager.getInstance();

			//Process pages.
			if (!pagesWithNoFileDetected.isEmpty())
			 {
				// Lists each page that collectItems returned, meaning pages in which at least one
				// node received a new id.
				Iterator it = pagesWithNoFileDetected.iterator();
				while (it.hasNext())
				 {
					Page aux = (Page) it.next();

					if (debug)
					break checking;

					// Entries are separated by newlines, so the report never begins with a blank
					// line.
					if (report.length() != 0)
					report.append("\n");
					String text = resources.getFormattedString(PAGE_KEY, aux.getDisplayName());
					report.append(DECODED_STRINGS[3] + text + DECODED_STRINGS[2]);

					if (debug)
					break;
				}
			}

			//Process orphans.
			final List listedOrphanItems = new LinkedList();
			// Collects every node already removed with an ancestor, so a later orphan inside a
			// removed subtree is not reported or removed twice.
			if ((orphanItems != null) && !orphanItems.isEmpty())
			 {
				Iterator it = orphanItems.iterator();
				while (it.hasNext())
				 {
					Node orphanItem = (Node) it.next();

					if (debug)
					break;

					//Skip items already removed with an ancestor.
					if (listedOrphanItems.contains(orphanItem) &&
						!debug)
					continue;

					if (report.length() != 0)
					report.append("\n");

					removing:
					{
						// An orphaned Page is removed from the document's page list itself.
						if (orphanItem instanceof Page)
						 {
							Page aux = (Page) orphanItem;
							String text = resources.getFormattedString(ITEM_KEY, aux.getDisplayName());
							report.append(DECODED_STRINGS[3] + text + DECODED_STRINGS[2]);

							document.getItems3().removeChild((Node) aux);
							aux.collectDescendants(listedOrphanItems);

							if (!debug)
							break removing;
						}

						// For a node inside a page, the whole subtree directly under that page is
						// removed. For example, in Page > Group > Shape, an orphan Shape causes
						// Group to be removed from Page.
						Node aux = findPageAncestor(orphanItem);
						if (aux != null)
						 {
							orphanItem = aux;
							Page page = (Page) orphanItem.getParent();
							String message = resources.getFormattedString(PAGE_REF_KEY, new Object[]{"" + orphanItem.getDefaultName() + "", page.getDisplayName()});
							report.append(DECODED_STRINGS[3] + message + DECODED_STRINGS[2]);

							page.removeChild(orphanItem);
							orphanItem.collectDescendants(listedOrphanItems);

							if (!debug)
							break removing;
						}

						// A node that is not under any page is removed only from its direct
						// parent. A node with no parent is skipped.
						if (orphanItem.getParent() != null)
						 {
							String message = resources.getFormattedString(ITEM_KEY, orphanItem.getDisplayName());
							report.append(DECODED_STRINGS[3] + message + DECODED_STRINGS[2]);

							orphanItem.getParent().removeChild(orphanItem);
							orphanItem.collectDescendants(listedOrphanItems);
						}
					}

					if (debug)
					break;
				}
			}
		}
		catch ( Exception ex )
		 {
			// A failure stops the scan. If nothing was reported before the failure, the generic
			// error text is shown so the dialog is never empty.
			LOG.error(DECODED_STRINGS[15], ex);
			if (report.length() == 0)
			report.append(DECODED_STRINGS[3] + ERROR_TEXT);
		}


		// The report is wrapped with the title and intro by means of fixed fragments from
		// DECODED_STRINGS.
		String text = DECODED_STRINGS[6] + REPORT_TITLE + DECODED_STRINGS[5] +
		CHECK_INTRO + DECODED_STRINGS[4] + report.toString();

		TextDialog dialog = new TextDialog(AppConfig.getInstance().getFrame(), REPORT_TITLE, text, true);
		dialog.setSize(new Dimension(325, 255));
		dialog.setVisible(true);

		// Marks the document as changed, because the ids or removals above altered it and it must
		// be saved.
		document.setDirty(true);
	}

	/**
	 * Runs three passes over the top-level pages, all sharing one id set. The returned pages are
	 * ordered and de-duplicated by NameComparator.
	 */
	private TreeSet<Page> collectItems(final Document2 document)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		// Only pages that contain a node whose id changed are added to this set.
		TreeSet<Page> pages = new TreeSet<Page>(new NameComparator(this));

		ItemGroup pageList = document.getItems3();
		if (pageList != null)
		 {
			// Holds the ids seen so far. Only the first node with a given id keeps it, and later
			// ones are changed.
			HashSet<Integer> ids = new HashSet<Integer>();

			//For each page.
			int counter = 0;
			while (true)
			 {
				// Pass 1 checks only the pages themselves, with no recursion, so duplicate page
				// ids across the list get fresh ids. Resetting counter to 0 lets pass 2 start
				// again from the first page.
				if (counter >= pageList.getChildCount())
				 {
					counter = 0;
					break;
				}
				checkIds(document, pages, pageList.childAt(counter), ids, false, false);
				counter++;

				if (debug)
				break;
			}

			// Pass 2 clears the id set before each page, so it only finds duplicates inside a
			// single page subtree.
			while (true)
			 {
				if (counter >= pageList.getChildCount())
				 {
					ids.clear();
					break;
				}
				Page page = pageList.childAt(counter);

				// Pass 2 must not see ids from other pages, which is why the set is cleared before
				// each page.
				ids.clear();
				checkIds(document, pages, page, ids, true, false);
				counter++;

				if (debug)
				break;
			}

			// Pass 3 never clears the set, so a node that reuses an id from an earlier page goes
			// through the reassign path, which also remaps the rest of its page.
			for (int index = 0; index < pageList.getChildCount(); index++)
			 {
				Page page = pageList.childAt(index);
				checkIds(document, pages, page, ids, true, true);

				if (debug)
				break;
			}
		}
		return pages;
	}

	//Gives items whose id was already seen a new id; recurse also visits the children.
	private void checkIds(final Document2 document, TreeSet<Page> pages, final Node item,
				               HashSet<Integer> ids, final boolean recurse,
							   final boolean reassign)
	 {
		// If the id has not been seen yet, it is recorded and left unchanged. Either way, children
		// are visited afterwards when recurse is true.
		final boolean debug = (LoggerFactory.stopFlag != 0);

 		//Check index.
		int index = item.getNodeId();
		// Breaking to checking leaves the node's id as it is and skips straight to the recursion.
		checking:
		{
			if (!ids.contains(index))
			 {
				ids.add(index);
				if (!debug)
				break checking;
			}

			int newIndex;
 			//Identify page.
			Page page = (Page) item.findAncestor(Page.class);

			reassigning:
			{
				// Without reassign, only this node gets a new id, taken from
				// document.getVersion(), and that id is recorded so it is not handed out twice.
				if (!reassign)
	 			 {
					newIndex = document.getVersion();
					LOG.debug(DECODED_STRINGS[11] + index + DECODED_STRINGS[13] + newIndex);
					index = newIndex;

					item.setNodeId(index);
	 				ids.add(index);

					if (!debug)
					break reassigning;
	 			}

				// With reassign, a node that sits outside any page keeps its duplicate id.
				if (page != null)
	 			 {
					//Reassign local ids.
					LinkedList descendants = new LinkedList();
					page.collectDescendants(descendants);
					// Maps the ids that the page's descendants had before this change to the nodes
					// that hold them. A duplicate key keeps the last node collected.
					HashMap map = new HashMap();
					Iterator it = descendants.iterator();
					while (it.hasNext())
					 {
						Node descendant = (Node) it.next();
						map.put(descendant.getNodeId(), descendant);

						if (debug)
						break reassigning;
					}
					// The duplicate node gets a fresh id only after the map above is built, so the
					// map still holds its old id.
					newIndex = document.getVersion();
					LOG.debug(DECODED_STRINGS[12] + index + DECODED_STRINGS[13] + newIndex);
					index = newIndex;
					item.setNodeId(index);

					// Each descendant then receives the map through arrange, with false as the
					// second argument.
					it = descendants.iterator();
					while (it.hasNext())
					 {
						Node descendant = (Node) it.next();
						descendant.arrange(map, false);

						if (debug)
						break reassigning;
					}

					//Also add to ids so they won't be reprocessed.
					ids.add(index);
				}
			}

			// Records the page that holds the changed node, so showCheckReport can name it.
			if (page != null)
			pages.add(page);
		}

		// Children are checked with the same set and flags, so one set covers the whole subtree.
		if (recurse)
		 {
			Iterator it = item.getChildren().iterator();
			while (it.hasNext())
			 {
				Node child = (Node) it.next();
				checkIds(document, pages, child, ids, recurse, reassign);

				if (debug)
				break;
			}
		}
	}

	/**
	 * Visits each top-level child of the page list and casts it to Page, so the list must contain
	 * only pages.
	 */
	private void assignMissingIds(final Document2 document)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		ItemGroup descendants = document.getItems3();
		Iterator it = descendants.getChildren().iterator();
		while (it.hasNext())
		 {
			Page page = (Page) it.next();
			assignId(document, page);

			if (debug)
			break;
		}
	}

	/**
	 * Gives a page's overlay box a fresh id from document.getVersion() only when its id is -1. A
	 * page with no overlay box, or a box that already has an id, is left unchanged.
	 */
	private void assignId(final Document2 document, final Page page)
	 {
		PageSequence pager = page.getOverlayBox();
		if ((pager != null) && (pager.getNodeId() == -1))
		pager.setNodeId(document.getVersion());
	}

	//Reports orphaned elements and removes them from their parents.
	private void showOrphanReport(final Document2 document)
	 {
		// Unlike showCheckReport, this method does not climb to a page-level ancestor and does not
		// mark the document dirty.
		final boolean debug = (LoggerFactory.stopFlag != 0);

		StringBuffer report = new StringBuffer();
		try
		 {
			// When there are no orphans, the method returns before any dialog is built.
			List orphanItems = document.getElements();
			if ((orphanItems == null) || orphanItems.isEmpty())
			 {
				return;
			}
			QResourceManager resources = QResourceManager.getInstance();
			//Process orphans.
			Iterator it = orphanItems.iterator();
			while (it.hasNext())
			 {
				Node orphanItem = (Node) it.next();

				if (debug)
				break;

				if (report.length() != 0)
				report.append("\n");

				reporting:
				{
					// A non-page orphan inside a page is reported together with that page's
					// display name; all other orphans are reported by their own display name.
					if ((!(orphanItem instanceof Page)) && (orphanItem.findAncestor(Page.class) != null))
					 {
						Page page = (Page) orphanItem.findAncestor(Page.class);
						String message = resources.getFormattedString(ORPHAN_PAGE_KEY, new Object[]{"" + orphanItem.getDefaultName() + "", page.getDisplayName()});
						report.append(DECODED_STRINGS[3] + message + DECODED_STRINGS[2]);

						if (!debug)
						break reporting;
					}

					String message = resources.getFormattedString(ORPHAN_ITEM_KEY, "" + orphanItem.getDisplayName() + "");
					report.append(DECODED_STRINGS[3] + message + DECODED_STRINGS[2]);
				}

				// Each orphan is detached from its direct parent only. A parentless orphan is
				// reported but nothing is removed.
				if (orphanItem.getParent() != null)
				orphanItem.getParent().removeChild(orphanItem);

				if (debug)
				break;
			}
		}
		catch ( Exception ex )
		 {
			// If the scan fails before any entry was added, the orphan error text fills the
			// report.
			LOG.error(DECODED_STRINGS[1], ex);
			if (report.length() == 0)
			report.append(DECODED_STRINGS[3] + ORPHAN_ERROR);
		}



		String text = DECODED_STRINGS[6] + REPORT_TITLE + DECODED_STRINGS[5] +
		ORPHAN_INTRO + DECODED_STRINGS[4] + report.toString();

		TextDialog dialog = new TextDialog(AppConfig.getInstance().getFrame(), REPORT_TITLE, text, true);
		dialog.setSize(new Dimension(325, 255));
		dialog.setVisible(true);
	}


	/**
	 * Reports options whose selection points into a page. Other annotation types are only logged
	 * at debug level.
	 */
	public void showPlaybackReport(final Document2 document)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		// When there are no annotations, the method returns before any dialog is built.
		List items = document.getAnnotations();
		if ((items == null) || items.isEmpty())
		return;

		StringBuffer report = new StringBuffer();
		QResourceManager resources = QResourceManager.getInstance();

		Iterator it = items.iterator();
		while (it.hasNext())
		 {
			Reflowable reflowable = (Reflowable) it.next();

			if (debug)
			break;

			if (report.length() != 0)
			report.append("\n");

			if (reflowable instanceof Option)
			 {
				Option option = (Option) reflowable;
				// An option is reported only if its selection is non-null, the selection's parent
				// exists, and that parent lies inside a Page.
				ContainerNode container = option.getSelection();
				if (container != null)
				 {
					Node target = container.getParent();
					if ((target != null) && (target.findAncestor(Page.class) != null))
					 {
						Page page = (Page) target.findAncestor(Page.class);
						String message = resources.getFormattedString(PLAYBACK_KEY,
																	  new Object[]{"" + option.getName() + "", target.getDisplayName(), page.getDisplayName()});
						report.append(DECODED_STRINGS[3] + message + DECODED_STRINGS[2]);
					}

				}

			}
			else
			LOG.debug(DECODED_STRINGS[8] + reflowable);

			if (debug)
			break;
		}

		// A newline is added only after an earlier entry, so an empty buffer means nothing
		// qualified, and then no dialog is shown.
		String buffer = report.toString();
		if (buffer.length() == 0)
		return;


		String text = DECODED_STRINGS[6] + PLAYBACK_TITLE + DECODED_STRINGS[5] +
		PLAYBACK_INTRO + DECODED_STRINGS[4] + buffer.toString();

		// Shown with the same 325 by 255 size as the other reports.
		TextDialog dialog = new TextDialog(AppConfig.getInstance().getFrame(), PLAYBACK_TITLE, text, true);
		dialog.setSize(new Dimension(325, 255));
		dialog.setVisible(true);
 	}


	//Walk up from item and return the ancestor whose parent is a page.
	//Returns null if no page is found.
	private Node findPageAncestor(Node item)
	 {
		// Returns null once the walk reaches a node with no parent, and that includes a parentless
		// starting node.
		if (item.getParent() == null)
		return null;

		// Returns the node itself when its direct parent is a Page. For example, in Page > Group >
		// Shape, starting from Shape returns Group.
		if (item.getParent() instanceof Page)
		return item;

		return findPageAncestor(item.getParent());
	}


	/**
	 * Only runs when ActivationManager reports the product as activated.
	 */
	private void activateProject()
	 {
		ActivationManager manager = ActivationManager.getInstance();

		if (!manager.isActivated())
		return;

		Registry registry = Registry.getInstance();
		// Goes through the shared instance's getDocument, which may load or create the document.
		Document2 document = registry.getDocument();
		TextProperties documentProperties = document.getHeader();

		ActivationInfo license = ActivationManager2.getInstance().getSettings();
		// Missing license fields are stored as empty strings, never null.
		documentProperties.setHolderName(license.getHolderName() == null ? "" : license.getHolderName());
		documentProperties.setHolderCompany(license.getHolderCompany() == null ? "" : license.getHolderCompany());
		documentProperties.setHolderEmail(license.getHolderEmail() == null ? "" : license.getHolderEmail());
		// The document is marked dirty before saving. A save failure is logged, not thrown.
		document.setDirty(true);

		try
		 {
			document.save((Task) null);
		}
		catch ( Exception ex )
		 {
			LOG.error(DECODED_STRINGS[7], ex);
		}
	}


	//Checks the document's edition against the product's edition.
	public String checkEdition(final Document2 document)
	 {
		// Returns null when no report is needed. Otherwise it returns report text, and by then it
		// has already removed the affected subtrees from the document.
		final boolean debug = (LoggerFactory.stopFlag != 0);

		//Check edition.
		Edition prod = AppConfig.getInstance().getProduct();
		SystemInfo systemInfo = document.getVersionInfo();
		// The document's edition is parsed from systemInfo.getUserHome(). An unparsable value
		// counts as PROFESSIONAL.
		Edition docProd = Edition.parseName(systemInfo.getUserHome());

		// Because of this default, a document without a readable edition raises no report when the
		// product is also PROFESSIONAL.
		if (docProd == null)
		docProd = Edition.PROFESSIONAL;

		//Same rank, nothing to check.
		if (docProd.getRank() == prod.getRank())
		return null;

		// Only a PROFESSIONAL product with a document of a different rank is checked. For any
		// other product edition, null is returned.
		if (prod == Edition.PROFESSIONAL)
		 {
			List<Class> problemClasses = new LinkedList<Class>();
			List<Node> problems = new LinkedList<Node>();

			addClasses:
			{
				// Which node classes count as problems depends on which application subclass
				// AppConfig is. For other applications the list stays empty, and the method
				// returns null.
				if (AppConfig.getInstance() instanceof QViewletBuilderApp)
				 {
					problemClasses.add(GroupNode.class);
					problemClasses.add(GridTable.class);

					if (!debug)
					break addClasses;
				}

				if (AppConfig.getInstance() instanceof QViewletQuizApp)
				 {
					problemClasses.add(TextNode.class);
					problemClasses.add(ShapeNode.class);
					problemClasses.add(InputBox.class);
					problemClasses.add(ConnectorTool.class);
				}
			}

			// Matching uses exact classes, so subclasses of the listed types are not found.
			collectByClass(document.getItems3(), problemClasses, problems);
			if (problems.size() > 0)
			 {
				QResourceManager resources = QResourceManager.getInstance();

				StringBuffer report = new StringBuffer();
				Iterator it = problems.iterator();
				while (it.hasNext())
				 {
					Node item = (Node) it.next();
					// Like showCheckReport, this removes the whole subtree that sits directly
					// under the page, not just the matching node.
					Node page = findPageAncestor(item);
					if ((page != null) || debug)
					 {
						Page parentPage = (Page) page.getParent();
						if ((parentPage != null) || debug)
						 {
							// DocumentManager is told about the page after the removal, so it sees
							// the page's new contents.
							parentPage.removeChild(page);
							DocumentManager.getInstance().updatePage(parentPage);

							// The page label is its default name plus its 1-based position in its
							// parent. For example, the third child gives a default name followed
							// by " 3".
							String pageName = parentPage.getDefaultName() + " " + (parentPage.getParent().indexOfChild(parentPage) + 1);
							String alias = parentPage.getDisplayName();
							if (!pageName.equals(alias))
							alias = pageName + DECODED_STRINGS[16] + alias;

							// When the display name differs from that label, the alias puts the
							// label first, then a separator, then the display name.
							String text = resources.getFormattedString(PAGE_REF_KEY, new Object[]{"" + page.getDefaultName() + "", alias}) + DECODED_STRINGS[2];
							report.append(DECODED_STRINGS[3] + text);
						}
					}

					if (debug)
					break;
				}

				// The title and message are both formatted with the document's user name and
				// edition text.
				String title = resources.getFormattedString(CHECK_TITLE_KEY, new String[]{systemInfo.getUserName(), systemInfo.getUserHome()});
				String message = resources.getFormattedString(CHECK_MESSAGE_KEY, new String[]{systemInfo.getUserName(), systemInfo.getUserHome()});
				String text = DECODED_STRINGS[6] + title + DECODED_STRINGS[5] +
				message + DECODED_STRINGS[4] + report.toString() + DECODED_STRINGS[2] + CHECK_FOOTER;

				return text;
			}
		}
		return null;
	}

	//Collect matching classes under start.
	private void collectByClass(Node start, List<Class> itemTypes, List<Node> items)
	 {
		// A node of a listed class is collected and its children are not searched, so a nested
		// match under it is not added separately.
		boolean debug = (LoggerFactory.stopFlag != 0);
		if (itemTypes.contains(start.getClass()))
		 {
			items.add(start);
			if (!debug)
			return;
		}
		Iterator it = start.getChildren().iterator();
		while (it.hasNext())
		 {
			Node child = (Node) it.next();
			collectByClass(child, itemTypes, items);

			if (debug)
			break;
		}
	}

	//Checks each child of the page for behaviors that are no longer valid.
	public void removeChildren(Page page)
	 {
		// Works on a copy of the child list, because removeUnlicensed may detach children while
		// the loop is running.
		final boolean debug = (LoggerFactory.stopFlag != 0);

		List children = new ArrayList();
		children.addAll(page.getChildren());

		for (int counter = 0; counter < children.size(); counter++)
		 {
			Node item = (Node) children.get(counter);
			removeUnlicensed(item);

			if (debug)
			break;
		}
	}

	/**
	 * Pages and PageLayout2 nodes are never changed themselves, but their children are still
	 * visited.
	 */
	private void removeUnlicensed(Node item)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);

		checking:
		{
			//Pages themselves are not checked.
			if ((item instanceof Page) || (item instanceof PageLayout2))
			break checking;

			//Is this item referenced anywhere?
			boolean referenced = isUnlicensed(item);

			//If not, the item is removed or gets its default behavior back.
			if ((item.getBehavior() instanceof ResetPositionAction) && !referenced)
			 {
				// An unreferenced reset-position item directly under a PageLayout2 is removed
				// without asking.
				if (item.getParent() instanceof PageLayout2)
				 {
					item.getParent().removeChild(item);

					if (!debug)
					break checking;
				}

				// Anywhere else, the user is asked whether to remove the item. The message shows
				// the item's display name and its behavior label.
				QResourceManager resources = QResourceManager.getInstance();
				String message = resources.getFormattedString(CONFIRM_KEY,
															  new String[]{item.getDisplayName(), item.getBehavior().getLabel()});

				// 0 is JOptionPane.YES_OPTION: YES removes the item, and NO gives it back its
				// default behavior.
				if (JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(),
												  message, CONFIRM_TITLE, JOptionPane.YES_NO_OPTION) == 0)
				 {
					item.getParent().removeChild(item);

					if (debug)
					item.setBehavior(item.getDefaultBehavior());
				}

				else
				item.setBehavior(item.getDefaultBehavior());

				if (!debug)
				break checking;
			}

			//If referenced register tree.
			if (referenced)
			 {
				// A referenced item gets a new ResetPositionAction, and RuleManager relinks it to
				// its page and to every node in that page.
				item.setBehavior(new ResetPositionAction());
				registerTree(item, item.findAncestor(Page.class));
			}
		}

		//If we weren't removed check children.
		if (item.getParent() != null)
		 {
			// Children are visited only if the item is still attached. They are iterated over a
			// copy, because nodes may be removed along the way.
			List children = new ArrayList();
			children.addAll(item.getChildren());

			for (int counter = 0; counter < children.size(); counter++)
			 {
				Node child = (Node) children.get(counter);
				removeUnlicensed(child);

				if (debug)
				break;
			}
		}
	}

	/**
	 * Returns false for a node outside any page. Otherwise it searches the node's own page for an
	 * option whose target is this node's id.
	 */
	private boolean isUnlicensed(final Node item)
	 {
		Page page = (Page) item.findAncestor(Page.class);
		if (page == null)
		return false;

		return isReferenced(item, page);
	}

	/**
	 * Searches target and all of its descendants depth first and returns true at the first option
	 * whose target id equals item's node id.
	 */
	private boolean isReferenced(final Node item, final Node target)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);

		//First check the options of the target's containers.
		Collection containers = target.getExtraProviders();
		// A node with no extra providers skips straight to checking its children.
		if (containers != null)
		 {
			Iterator it = containers.iterator();
			while (it.hasNext())
			 {
				ContainerNode container = (ContainerNode) it.next();
				Iterator ut = container.getChildren().iterator();
				while (ut.hasNext())
				 {
					// Every child of a provider container is cast to Option, so a container must
					// hold only options.
					Option option = (Option) ut.next();
					boolean titled = option instanceof NamedValueEntry;
					if (debug)
					break;

					if (titled)
					 {
						NamedValueEntry titledOption = (NamedValueEntry) option;
						// NamedValueEntry and NamedEntry are matched by getTargetIndex, and
						// AccountItem by getIndex2.
						if (item.getNodeId() == titledOption.getTargetIndex())
						return true;
					}

					else
					 {
						if (option instanceof NamedEntry)
						 {
							NamedEntry linkOption = (NamedEntry) option;
							if (item.getNodeId() == linkOption.getTargetIndex())
							return true;
						}

						else
						 {
							if (option instanceof AccountItem)
							 {
								AccountItem containerOption = (AccountItem) option;
								if (item.getNodeId() == containerOption.getIndex2())
								return true;
							}

							else
							 {
								// The options of an OptionGroup are checked one level deep. A
								// group nested inside a group is not searched.
								if (option instanceof OptionGroup)
								 {
									OptionGroup group = (OptionGroup) option;
									Iterator jt = group.getOptions().iterator();
									while (jt.hasNext())
									 {
										Option childOption = (Option) jt.next();
										titled = childOption instanceof NamedValueEntry;
										if (debug)
										break;

										if (titled)
										 {
											NamedValueEntry titledChild = (NamedValueEntry) childOption;
											if (item.getNodeId() == titledChild.getTargetIndex())
											return true;
										}

										else
										 {
											if (childOption instanceof NamedEntry)
											 {
												NamedEntry linkChild = (NamedEntry) childOption;
												if (item.getNodeId() == linkChild.getTargetIndex())
												return true;
											}

											else
											 {
												if (childOption instanceof AccountItem)
												 {
													AccountItem containerChild = (AccountItem) childOption;
													if (item.getNodeId() == containerChild.getIndex2())
													return true;
												}


											}
										}

										if (debug)
										break;
									}


								}
							}
						}
					}


					if (debug)
					break;
				}

				if (debug)
				break;
			}


		}

		//Children
		for (int counter = 0; counter < target.getChildCount(); counter++)
		 {
			// Recursion stops at the first child subtree that contains a reference.
			boolean child = isReferenced(item, target.getChildAt(counter));
			if (debug)
			return child;

			if (child)
			return true;

			if (debug)
			break;
		}


		// False means no option anywhere in target's subtree points at item.
		return false;
	}

	/**
	 * RuleManager.relink is applied to parent with group and then with every descendant of group,
	 * depth first, and parent stays the same throughout.
	 */
	private void registerTree(Node parent, Node group)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);

		Iterator it = null;

		//First constraint between parent and group
		RuleManager.getInstance().relink(parent, group);

		// Each child call relinks parent to that child and then goes on down into the child's own
		// children.
		it = group.getChildren().iterator();
		while (it.hasNext())
		 {
			Node item = (Node) it.next();
			registerTree(parent, item);

			if (debug)
			break;
		}
	}

	/**
	 * Makes sure the primary and secondary style images of each ConnectorTool found under a page
	 * are known to AssetManager.
	 */
	private void registerLinkedClasses(Document2 document)
	 {
		final boolean debug = (LoggerFactory.stopFlag != 0);
		ItemGroup pages = document.getItems3();

		AssetManager assets = AssetManager.getInstance();
		// The archive list is fetched once, before the loop, and every containment check uses it.
		List archives = assets.listArchives();

		Iterator it = pages.getChildren().iterator();
		while (it.hasNext())
		 {
			Node page = (Node) it.next();
			// Only ConnectorTool nodes returned by findChildren on each top-level page are
			// processed.
			List items = page.findChildren(ConnectorTool.class);
			Iterator ut = items.iterator();
			while (ut.hasNext())
			 {
				ConnectorTool annotation = (ConnectorTool) ut.next();
				CachedImage image = annotation.getPrimaryStyle().getImage();
				boolean listed = archives.contains(image);

				if (debug)
				break;

				// An image that is missing from the archive list is added as a clone, not as the
				// annotation's own instance.
				if (!listed)
				assets.addArchive((CachedImage) image.clone());

				image = annotation.getSecondaryStyle().getImage();
				if (!archives.contains(image))
				assets.addArchive((CachedImage) image.clone());
			}

			if (debug)
			break;
		}
	}

	/**
	 * Returns the same instance as getInstance, for callers inside this package.
	 */
	static Registry getShared()
	 {
		return INSTANCE;
	}

	/**
	 * These static wrappers give code in this package access to the private routines of a given
	 * registry.
	 */
	static void runAssignMissingIds(Registry registry, Document2 document)
	 {
		registry.assignMissingIds(document);
	}

	static void runCheckReport(Registry registry, Document2 document)
	 {
		registry.showCheckReport(document);
	}

	static void runRegisterLinkedClasses(Registry registry, Document2 document)
	 {
		registry.registerLinkedClasses(document);
	}

	static void runAssignId(Registry registry, Document2 document, Page page)
	 {
		registry.assignId(document, page);
	}

	static void runOrphanReport(Registry registry, Document2 document)
	 {
		registry.showOrphanReport(document);
	}

	static void runActivateProject(Registry registry)
	 {
		registry.activateProject();
	}
}
