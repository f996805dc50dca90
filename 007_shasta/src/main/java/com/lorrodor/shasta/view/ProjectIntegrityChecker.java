/*
 * A singleton keeps a two-way registry between names and node classes, a list of registered pages,
 * and a per-user project document that it loads lazily and saves only when dirty. It also runs
 * repair passes on a loaded document: giving fresh ids to duplicate nodes, removing the nodes
 * listed by getElements, relinking nodes that settings refer to, adding resource downloads and
 * stripping nodes restricted by the running edition. Most passes report their findings in a
 * TextViewDialog. The static run* accessors let other classes in the package start the private
 * passes on a given instance. Nearly every loop polls the shared static Node.stopFlag and stops
 * early once it is set.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.activation.ActivationInfo2;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.arrange.ResetPositionAction;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.ui4.Page;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.ui3.TextViewDialog;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.main.QViewletQuizApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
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

/**
 * Final with a private constructor, so INSTANCE, built once during class initialization, is the
 * only instance.
 */
public final class ProjectIntegrityChecker {

	// *** Properties
	
	private static final ProjectIntegrityChecker INSTANCE;

	/**
	 * Assigned after INSTANCE is built, so the constructor must not log; log would still be null
	 * at that point.
	 */
	private static final Logger log;
	
	/**
	 * The first nine of these are decoded directly. The other nine are looked up through
	 * QResourceManager using decoded keys. The formats are filled in by getFormattedString with
	 * the argument arrays built in the report methods.
	 */
	private static final String confirmMessageFormat;
	private static final String confirmTitle;
	private static final String reportTitle;
	private static final String quizReportTitle;
	private static final String reportHeader;
	private static final String reportFooter;
	private static final String quizReportHeader;
	private static final String itemLineFormat;
	private static final String renumberLineFormat;
	private static final String noErrorsMessage;
	private static final String renumberTitleFormat;
	private static final String renumberHeaderFormat;
	private static final String renumberNote;
	private static final String duplicateLineFormat;
	private static final String orphanLineFormat;
	private static final String missingLineFormat;
	private static final String loadErrorMessage;
	private static final String quizLineFormat;
	
	/**
	 * Filled and emptied only through addItem and removeItem. getItems hands out this live list
	 * itself.
	 */
	private LinkedList<Page> items = new LinkedList<Page>();
	/**
	 * registerClass keeps this map and namesByClass as inverses. If one class is registered under
	 * two names, this map keeps both names, while namesByClass keeps only the last one.
	 */
	private HashMap<String,Class<?>> classesByName = new HashMap<String,Class<?>>();
	private HashMap<Class<?>,String> namesByClass = new HashMap<Class<?>,String>();
	/**
	 * Stays null until the first getProjectDocument call; while it is null, saveProjectDocument
	 * does nothing.
	 */
	private Document2 projectDocument;

	/**
	 * Table of 58 decoded strings, indexed 0 to 57 by the methods below.
	 */
	private static final String[] strings;

	static {
		// strings must be assigned before INSTANCE is created, because the constructor reads
		// strings[14] to strings[44]. With the order reversed, class initialization would fail
		// with a NullPointerException.
		String[] values = new String[58];
		renumberLineFormat = decode(prepare(""));
		quizLineFormat = decode(prepare(""));
		itemLineFormat = decode(prepare(""));
		renumberTitleFormat = decode(prepare(""));
		missingLineFormat = decode(prepare(""));
		orphanLineFormat = decode(prepare(""));
		confirmMessageFormat = decode(prepare(""));
		renumberHeaderFormat = decode(prepare(""));
		duplicateLineFormat = decode(prepare(""));
		values[0] = decode(prepare(""));
		values[1] = decode(prepare(""));
		values[2] = decode(prepare(""));
		values[3] = decode(prepare(""));
		values[4] = decode(prepare(""));
		values[5] = decode(prepare(""));
		values[6] = decode(prepare(""));
		values[7] = decode(prepare(""));
		values[8] = decode(prepare(""));
		values[9] = decode(prepare(""));
		values[10] = decode(prepare(""));
		values[11] = decode(prepare(""));
		values[12] = decode(prepare(""));
		values[13] = decode(prepare(""));
		values[14] = decode(prepare(""));
		values[15] = decode(prepare(""));
		values[16] = decode(prepare(""));
		values[17] = decode(prepare(""));
		values[18] = decode(prepare(""));
		values[19] = decode(prepare(""));
		values[20] = decode(prepare(""));
		values[21] = decode(prepare(""));
		values[22] = decode(prepare(""));
		values[23] = decode(prepare(""));
		values[24] = decode(prepare(""));
		values[25] = decode(prepare(""));
		values[26] = decode(prepare(""));
		values[27] = decode(prepare(""));
		values[28] = decode(prepare(""));
		values[29] = decode(prepare(""));
		values[30] = decode(prepare(""));
		values[31] = decode(prepare(""));
		values[32] = decode(prepare(""));
		values[33] = decode(prepare(""));
		values[34] = decode(prepare(""));
		values[35] = decode(prepare(""));
		values[36] = decode(prepare(""));
		values[37] = decode(prepare(""));
		values[38] = decode(prepare(""));
		values[39] = decode(prepare(""));
		values[40] = decode(prepare(""));
		values[41] = decode(prepare(""));
		values[42] = decode(prepare(""));
		values[43] = decode(prepare(""));
		values[44] = decode(prepare(""));
		values[45] = decode(prepare(""));
		values[46] = decode(prepare(""));
		values[47] = decode(prepare(""));
		values[48] = decode(prepare(""));
		values[49] = decode(prepare(""));
		values[50] = decode(prepare(""));
		values[51] = decode(prepare(""));
		values[52] = decode(prepare(""));
		values[53] = decode(prepare(""));
		values[54] = decode(prepare(""));
		values[55] = decode(prepare(""));
		values[56] = decode(prepare(""));
		values[57] = decode(prepare(""));
		strings = values;
		// Built here, after strings is set, so that every registerClass call in the constructor
		// finds its name.
		INSTANCE = new ProjectIntegrityChecker();
		log = LoggerFactory.getLogger(decode(prepare("")));
		
		// These nine values come from the resource manager, keyed by decoded strings.
		// QResourceManager must therefore be usable while this class initializes.
		confirmTitle = QResourceManager.getInstance().getString(decode(prepare("")));
		reportTitle = QResourceManager.getInstance().getString(decode(prepare("")));
		quizReportTitle = QResourceManager.getInstance().getString(decode(prepare("")));
		reportHeader = QResourceManager.getInstance().getString(decode(prepare("")));
		reportFooter = QResourceManager.getInstance().getString(decode(prepare("")));
		quizReportHeader = QResourceManager.getInstance().getString(decode(prepare("")));
		noErrorsMessage = QResourceManager.getInstance().getString(decode(prepare("")));
		renumberNote = QResourceManager.getInstance().getString(decode(prepare("")));
		loadErrorMessage = QResourceManager.getInstance().getString(decode(prepare("")));
	}
	
	public static ProjectIntegrityChecker getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Registers 31 classes under the distinct names strings[14] to strings[44], then adds three
	 * listeners that each hold this instance.
	 */
	private ProjectIntegrityChecker() {
		registerClass(strings[22], SlideGroup.class);
		registerClass(strings[25], SlideViewlet.class);
		registerClass(strings[14], IconTextItem.class);
		registerClass(strings[32], ImageItem.class);
		registerClass(strings[40], ChartView.class);
		registerClass(strings[31], IconPage.class);
		registerClass(strings[34], Wrapper.class);
		registerClass(strings[17], IconTextCell.class);
		registerClass(strings[23], CurvePoint.class);
		registerClass(strings[18], MessageLimit.class);
		registerClass(strings[39], MotionPath.class);
		registerClass(strings[29], CaptureAtTask.class);
		registerClass(strings[28], CircleSpec.class);
		registerClass(strings[42], ImageViewlet.class);
		registerClass(strings[16], KeyCodeItem.class);
		registerClass(strings[33], QuizTextItem.class);
		registerClass(strings[15], TableDiagram.class);
		registerClass(strings[38], TextViewlet.class);
		registerClass(strings[43], SwfItem.class);
		registerClass(strings[19], RowGroup.class);
		registerClass(strings[24], ToolTab.class);
		registerClass(strings[20], PolygonFigure.class);
		registerClass(strings[41], IconNode.class);
		registerClass(strings[36], IconRow.class);
		registerClass(strings[27], RectShape.class);
		registerClass(strings[26], ItemGroup.class);
		registerClass(strings[44], SingleChildPanel.class);
		registerClass(strings[30], com.lorrodor.shasta.view.Page.class);
		registerClass(strings[37], ImageNode.class);
		registerClass(strings[21], TextListWidget.class);
		registerClass(strings[35], HeadedPageView.class);
		BaseApplication.getInstance().addApplicationListener(new ChangeEventForwarder(this));
		AppController.getInstance().addListener(0, new StateListener(this));
		ActivationManager.getInstance().addListener(new ActivationListener(this));
	}
	
	
	// *** Methods - Registry
	
	public void addItem(Page item) {
		// Duplicates are allowed. removeItem takes out only the first matching entry.
		items.add(item);
	}
	
	public void removeItem(Page item) {
		items.remove(item);
	}
	
	/**
	 * Returns the live list, so changes made by callers change the registry.
	 */
	public List<Page> getItems() {
		return items;
	}

	
	
	// *** Methods - Project Document Management
	
	public Document2 getProjectDocument() {
		// On the first call a new document of the application's project type is created, bound to
		// strings[0] plus the type's extension in the user data directory. If that file exists it
		// is loaded, and the document is returned without calling setFile. If loading fails, the
		// warning is logged and the document is returned unless Node.stopFlag is set. When no file
		// exists, setFile binds the new document to that path. Every later call returns the cached
		// document, even after a failed load.
		if (projectDocument == null) {
			NodeSource type = MainApplication.getApplication().getViewletProjectDocumentType();
			projectDocument = type.newItem();
			File docFile = new File(QSystemUtilities.getUserDataDir(), strings[0] + type.getExtension2());
			if (docFile.exists()) {
				try {
					projectDocument.loadFile(null, docFile);
					return projectDocument;
				} catch (Exception ex) {
					log.warn(strings[1] + docFile, ex);
					if (!Node.stopFlag) {
						return projectDocument;
					}
				}
			}
			projectDocument.setFile(docFile);
		}
		return projectDocument;
	}
	
	public void saveProjectDocument() {
		// Saves only a document that has been created and is dirty. A failed save is logged with
		// the file path and not rethrown.
		if (projectDocument == null || !projectDocument.isDirty()) {
			return;
		}
		try {
			projectDocument.save(null);
		} catch (Exception ex) {
			log.warn(strings[9] + projectDocument.getFile().getAbsolutePath(), ex);
		}
	}
	
	
	// *** Methods - Serialization
	
	public Class<?> getClassByName(String name) {
		// Returns null for a name that was never registered.
		return classesByName.get(name);
	}
	
	public String getNameByClass(Class<?> type) {
		// An unregistered class is logged as an error and null is returned. The type must not be
		// null, because an unknown null type reaches type.toString().
		String name = namesByClass.get(type);
		if (name == null) {
			log.error(strings[57] + type.toString());
		}
		return name;
	}
	
	private void registerClass(String name, Class<?> type) {
		classesByName.put(name, type);
		namesByClass.put(type, name);
	}

	/**
	 * Walks only the top-level children of getItems3 and casts each one to view.Page. A child of
	 * any other type throws ClassCastException.
	 */
	private void assignEndTimes(Document2 page) {
		ItemGroup items = page.getItems3();
		for (Node item : items.getChildren()) {
			assignEndTime(page, (com.lorrodor.shasta.view.Page) item);
			if (Node.stopFlag) {
				return;
			}
		}
	}
	
	private void assignEndTime(Document2 page, com.lorrodor.shasta.view.Page item) {
		// Only a marker whose id is still -1 gets a new id from page.getVersion(). This leaves
		// existing ids alone when the pass runs again.
		SlideGroup marker = item.getOverlayBox();
		if (marker == null || marker.getNodeId() != -1) {
			return;
		}
		marker.setNodeId(page.getVersion());
	}
	
	private void applyCaseFixes(Document2 page) {
		// && binds tighter than ||. The fix runs for vendor strings[48] with case names 53, 46, 47
		// or 49, or for vendor strings[52] with case names 50, 51, 54 or 55. A null case name just
		// fails every equals check, but the vendor must not be null.
		String testCase = page.getVersionInfo().getCaseName();
		String vendor = BaseApplication.getInstance().getVendor();
		if (vendor.equals(strings[48]) && (strings[53].equals(testCase) 
		|| strings[46].equals(testCase)
		|| strings[47].equals(testCase)
		|| strings[49].equals(testCase))
		|| vendor.equals(strings[52]) && (strings[50].equals(testCase)
		|| strings[51].equals(testCase)
		|| strings[54].equals(testCase)
		|| strings[55].equals(testCase))) {
			ItemGroup items = page.getItems3();
			for (Node item : items.getChildren()) {
				applyCaseFix(page, (com.lorrodor.shasta.view.Page) item);
				if (Node.stopFlag) {
					return;
				}
			}
		}
	}

	/**
	 * Only direct TextViewlet children of the page have their wrap updated; deeper nodes are left
	 * as they are.
	 */
	private void applyCaseFix(Document2 page, com.lorrodor.shasta.view.Page item) {
		for (Node child : item.getChildren()) {
			if (child instanceof TextViewlet) {
				((TextViewlet) child).updateWrap();
			}
			if (Node.stopFlag) {
				return;
			}
		}
	}

	/**
	 * First collectDuplicates assigns new ids, which changes the document. Then each node from
	 * getElements is detached and listed. If nothing is found, the method returns without a
	 * dialog. Breaking out of scan on Node.stopFlag skips to the dialog with whatever lines exist
	 * so far. If an exception occurs before any line is written, the report holds the
	 * noErrorsMessage line.
	 */
	private void showDuplicateReport(Document2 page) {
		StringBuffer report = new StringBuffer();
		try {
			scan: {
				TreeSet<com.lorrodor.shasta.view.Page> badItems = collectDuplicates(page);
				List missing = page.getElements();
				if (badItems.isEmpty() && (missing == null || missing.isEmpty())) {
					return;
				}
				QResourceManager resources = QResourceManager.getInstance();
				if (!badItems.isEmpty()) {
					for (com.lorrodor.shasta.view.Page item : badItems) {
						if (Node.stopFlag) {
							break scan;
						}
						// Lines are joined with newlines, so there is none before the first line.
						if (report.length() != 0) {
							report.append("\n");
						}
						// Every report line is wrapped between strings[7] and strings[4], as in
						// the other report methods.
						report.append(strings[7] + resources.getFormattedString(duplicateLineFormat, item.getDisplayName()) + strings[4]);
					}
				}
				// Collects the descendants of each removed node. An element taken out together
				// with an earlier ancestor is then skipped instead of being reported twice.
				List items = new LinkedList();
				if (missing != null && !missing.isEmpty()) {
					for (Node elm : (List<Node>) missing) {
						if (Node.stopFlag) break;
						if (items.contains(elm) && !Node.stopFlag) continue;
						if (report.length() != 0) {
							report.append("\n");
						}
						Node bad;
						// A page is removed from the top-level group. A node inside a page is
						// handled by removing the page's direct child that holds it, named
						// together with the page. Any other node is detached from its own parent.
						// Nodes with neither a parent nor a page ancestor are not reported.
						if (elm instanceof com.lorrodor.shasta.view.Page) {
							com.lorrodor.shasta.view.Page item = (com.lorrodor.shasta.view.Page) elm;
							report.append(strings[7] + resources.getFormattedString(itemLineFormat, item.getDisplayName()) + strings[4]);
							page.getItems3().removeChild((Node) item);
							item.collectDescendants(items);
						} else if ((bad = findParentItem(elm)) != null) {
							// findParentItem returns a node whose parent is a view.Page, so this
							// cast holds.
							com.lorrodor.shasta.view.Page parent = (com.lorrodor.shasta.view.Page) bad.getParent();
							report.append(strings[7]
									+ resources.getFormattedString(renumberLineFormat, new Object[] { "" + bad.getDefaultName() + "",
											parent.getDisplayName() }) + strings[4]);
							parent.removeChild(bad);
							bad.collectDescendants(items);
						} else if (elm.getParent() != null) {
							report.append(strings[7] + resources.getFormattedString(itemLineFormat, elm.getDisplayName()) + strings[4]);
							elm.getParent().removeChild(elm);
							elm.collectDescendants(items);
						}
					}
				}
			}
		} catch (Exception ex) {
			log.error(strings[6], ex);
			if (report.length() == 0) {
				report.append(strings[7] + noErrorsMessage);
			}
		}
		// Every dialog message has the same layout: strings[3], the title, strings[5], the header,
		// strings[2], then the report lines.
		String message = strings[3] + reportTitle + strings[5] + reportHeader + strings[2] + report.toString();
		TextViewDialog dlg = new TextViewDialog(BaseApplication.getInstance().getFrame(), reportTitle, message, true);
		dlg.setSize(new Dimension(325, 255));
		dlg.setVisible(true);
		// Marked dirty after the dialog so that the renumbering and removals above get saved.
		page.setDirty(true);
	}

	private TreeSet<com.lorrodor.shasta.view.Page> collectDuplicates(Document2 page) {
		// The TreeSet orders pages with PageViewComparator and holds each page at most once,
		// however many duplicates it contains.
		TreeSet<com.lorrodor.shasta.view.Page> badItems = new TreeSet<com.lorrodor.shasta.view.Page>(new PageViewComparator(this));
		ItemGroup items = page.getItems3();
		if (items == null) {
			return badItems;
		}
		HashSet<Integer> tags = new HashSet<Integer>();
		// The first pass checks only the top-level nodes against each other, without descending,
		// using one tag set shared across all of them. For example, if two pages both have id 7,
		// the second one gets page.getVersion() as its new id.
		for (int n = 0; n < items.getChildCount(); ++n) {
			com.lorrodor.shasta.view.Page item = items.childAt(n);
			collectDuplicatesRecursive(page, badItems, item, tags, false, false);
			if (Node.stopFlag) break;
		}
		// The second pass descends into each page with a tag set cleared per page, so ids only
		// need to be unique within one page here.
		for (int n = 0; n < items.getChildCount(); ++n) {
			com.lorrodor.shasta.view.Page item = items.childAt(n);
			tags.clear();
			collectDuplicatesRecursive(page, badItems, item, tags, true, false);
			if (Node.stopFlag) break;
		}
		// The third pass clears the tags only once, so ids must be unique across all pages. It
		// also runs in deep mode, which remaps references inside the owning page.
		tags.clear();
		for (int n = 0; n < items.getChildCount(); ++n) {
			com.lorrodor.shasta.view.Page item = items.childAt(n);
			collectDuplicatesRecursive(page, badItems, item, tags, true, true);
			if (Node.stopFlag) break;
		}
		return badItems;
	}
	
	// Gives a node whose tag was already seen a fresh tag and remembers its page;
	// in deep mode the references inside that page are remapped as well
	private void collectDuplicatesRecursive(Document2 page, TreeSet<com.lorrodor.shasta.view.Page> badItems, Node item, HashSet<Integer> tags, boolean first, boolean deepThis) {
		// Each new tag is also added to the set, so a later node carrying an id that was just
		// assigned is itself treated as a duplicate.
		int tag = item.getNodeId();
		boolean duplicate = tags.contains(Integer.valueOf(tag));
		if (!duplicate) {
			tags.add(Integer.valueOf(tag));
		}
		if (duplicate || Node.stopFlag) {
			com.lorrodor.shasta.view.Page owner = (com.lorrodor.shasta.view.Page) item.findAncestor(com.lorrodor.shasta.view.Page.class);
			// Outside deep mode the node simply gets a fresh id. In deep mode a duplicate with no
			// view.Page ancestor keeps its id and is not reported.
			if (!deepThis) {
				int newTag = page.getVersion();
				log.debug(strings[13] + tag + strings[11] + newTag);
				tag = newTag;
				item.setNodeId(tag);
				tags.add(Integer.valueOf(tag));
			}
			if ((deepThis || Node.stopFlag) && owner != null) {
				remap: {
					LinkedList<Node> localNodes = new LinkedList<Node>();
					owner.collectDescendants(localNodes);
					// The id table is built before the node's id changes, so it still maps the old
					// id. Every node of the page is then re-indexed against that table.
					HashMap<Integer,Node> localNodeTable = new HashMap<Integer,Node>();
					for (Node node : localNodes) {
						localNodeTable.put(node.getNodeId(), node);
						if (Node.stopFlag) {
							break remap;
						}
					}
					int newTag = page.getVersion();
					log.debug(strings[12] + tag + strings[11] + newTag);
					item.setNodeId(newTag);
					for (Node node : localNodes) {
						node.indexNodes(localNodeTable, false);
						if (Node.stopFlag) {
							break remap;
						}
					}
					tags.add(Integer.valueOf(newTag));
				}
			}
			if (owner != null) {
				badItems.add(owner);
			}
		}
		// first selects recursion into children. The first pass runs with it false and so compares
		// top-level nodes only.
		if (first) {
			for (Node child : item.getChildren()) {
				collectDuplicatesRecursive(page, badItems, child, tags, first, deepThis);
				if (Node.stopFlag) {
					break;
				}
			}
		}
	}

	/**
	 * Like the element handling in showDuplicateReport, but without descendant tracking or
	 * parent-item lookup. A node inside a page is named with the page, and any other node gets the
	 * orphan format. Unlike showDuplicateReport, it uses reportFooter as the header, uses
	 * loadErrorMessage when an exception occurs before any line is written, and does not mark the
	 * document dirty.
	 */
	private void showMissingReport(Document2 page) {
		StringBuffer report = new StringBuffer();
		try {
			List missing = page.getElements();
			if (missing == null || missing.isEmpty()) {
				return;
			}
			QResourceManager resources = QResourceManager.getInstance();
			for (Node node : (List<Node>) missing) {
				if (Node.stopFlag) break;
				if (report.length() != 0) {
					report.append("\n");
				}
				if (!(node instanceof com.lorrodor.shasta.view.Page) && node.findAncestor(com.lorrodor.shasta.view.Page.class) != null) {
					com.lorrodor.shasta.view.Page parent = (com.lorrodor.shasta.view.Page) node.findAncestor(com.lorrodor.shasta.view.Page.class);
					report.append(strings[7]
							+ resources.getFormattedString(missingLineFormat, new Object[] { "" + node.getDefaultName() + "",
									parent.getDisplayName() }) + strings[4]);
				} else {
					report.append(strings[7] + resources.getFormattedString(orphanLineFormat, "" + node.getDisplayName() + "") + strings[4]);
				}
				if (node.getParent() != null) {
					node.getParent().removeChild(node);
				}
			}
		} catch (Exception ex) {
			log.error(strings[10], ex);
			if (report.length() == 0) {
				report.append(strings[7] + loadErrorMessage);
			}
		}
		String message = strings[3] + reportTitle + strings[5] + reportFooter + strings[2] + report.toString();
		TextViewDialog dlg = new TextViewDialog(BaseApplication.getInstance().getFrame(), reportTitle, message, true);
		dlg.setSize(new Dimension(325, 255));
		dlg.setVisible(true);
	}
	
	public void showOrphanReport(Document2 page) {
		// Only lists entries; nothing is removed. Each annotation is cast to Reference, so an
		// entry of any other type throws ClassCastException.
		List references = page.getAnnotations();
		if (references == null || references.isEmpty()) {
			return;
		}
		StringBuffer report = new StringBuffer();
		QResourceManager resources = QResourceManager.getInstance();
		for (Iterator iter = references.iterator(); iter.hasNext(); ) {
			Reference obj = (Reference) iter.next();
			if (Node.stopFlag) break;
			if (report.length() != 0) {
				report.append("\n");
			}
			// A line is written only for an ElementType whose model has a parent inside a page.
			// Other annotations are logged at debug level and add nothing.
			if (obj instanceof ElementType) {
				com.lorrodor.shasta.view.Page owner;
				ElementType setting = (ElementType) obj;
				ContainerNode settings = setting.getModel();
				if (settings != null) {
					Node viewlet = settings.getParent();
					if (viewlet != null && viewlet.findAncestor(com.lorrodor.shasta.view.Page.class) != null) {
						owner = (com.lorrodor.shasta.view.Page) viewlet.findAncestor(com.lorrodor.shasta.view.Page.class);
						report.append(strings[7]
								+ resources.getFormattedString(quizLineFormat, new Object[] { "" + setting.getName() + "",
										viewlet.getDisplayName(), owner.getDisplayName() }) + strings[4]);
					}
				}
			} else {
				log.debug(strings[8] + obj);
			}
		}
		// The dialog opens only if at least one line was written. Separators are added only after
		// a first line exists, so skipped entries alone leave the report empty.
		if (report.toString().length() == 0) {
			return;
		}
		String message = strings[3] + quizReportTitle + strings[5] + quizReportHeader + strings[2] + report.toString();
		TextViewDialog dlg = new TextViewDialog(BaseApplication.getInstance().getFrame(), quizReportTitle, message, true);
		dlg.setSize(new Dimension(325, 255));
		dlg.setVisible(true);
	}
	
	/**
	 * Climbs until it reaches the node whose parent is a view.Page. For page P holding panel A
	 * holding text T, T's parent A is not a page, so the climb repeats with A, and A is returned.
	 * If the root is reached without finding a page, the result is null.
	 */
	private Node findParentItem(Node child) {
		if (child.getParent() == null) {
			return null;
		}
		if (child.getParent() instanceof com.lorrodor.shasta.view.Page) {
			return child;
		}
		return findParentItem(child.getParent());
	}

	

	// *** Methods - Resource Linking

	private void fixAnswerLinks(Document2 page) {
		// Each MotionPath found under a top-level item has its first and last node handles checked
		// against the cached download list. That list is fetched once. A handle not already in it,
		// judged by contains, is added as a clone.
		ItemGroup items = page.getItems3();
		ResourceCache unused = ResourceCache.getInstance();
		List assets = unused.getDownloads();
		for (Node item : items.getChildren()) {
			for (Iterator iter = item.findChildren(MotionPath.class).iterator(); iter.hasNext(); ) {
				MotionPath asset = (MotionPath) iter.next();
				CachedImage pic1 = asset.getFirstNode().getHandle();
				boolean known = assets.contains(pic1);
				if (Node.stopFlag) {
					return;
				}
				if (!known) {
					unused.addDownload((CachedImage) pic1.clone());
				}
				CachedImage pic2 = asset.getLastNode().getHandle();
				if (!assets.contains(pic2)) {
					unused.addDownload((CachedImage) pic2.clone());
				}
			}
			if (Node.stopFlag) {
				return;
			}
		}
	}
	
	
	
	// *** Methods - Project Migration
	
	public void checkItemTree(com.lorrodor.shasta.view.Page itemView) {
		// Children are copied first, because checkNode may remove nodes and that would change the
		// list being walked.
		List children = new ArrayList();
		children.addAll(itemView.getChildren());
		for (int n = 0; n < children.size(); ++n) {
			Node child = (Node) children.get(n);
			checkNode(child);
			if (Node.stopFlag) break;
		}
	}
	
	private void checkNode(Node node) {
		// Pages and PageLayouts are never changed or removed themselves, but their children are
		// still checked.
		check: if (!(node instanceof com.lorrodor.shasta.view.Page) && !(node instanceof PageLayout)) {
			boolean hasAnswer = hasLinkedAnswer(node);
			// A node with ResetPositionAction that no setting refers to is removed without asking
			// if it sits directly in a PageLayout. Otherwise the user is asked: Yes removes the
			// node, and No restores its default behavior.
			if (node.getBehavior() instanceof ResetPositionAction && !hasAnswer) {
				if (node.getParent() instanceof PageLayout) {
					node.getParent().removeChild(node);
					if (!Node.stopFlag) {
						break check;
					}
				}
				String message = QResourceManager.getInstance().getFormattedString(confirmMessageFormat, new String[] { node.getDisplayName(), node.getBehavior().getName() });
				if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), message, confirmTitle, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					node.getParent().removeChild(node);
					if (Node.stopFlag) {
						node.setBehavior(node.getDefaultBehavior());
					}
				} else {
					node.setBehavior(node.getDefaultBehavior());
				}
				if (!Node.stopFlag) {
					break check;
				}
			}
			// A node that some setting in its page refers to gets a new ResetPositionAction, even
			// if it already had one. It is then relinked against every node of that page.
			if (hasAnswer) {
				node.setBehavior(new ResetPositionAction());
				linkRecursively(node, node.findAncestor(com.lorrodor.shasta.view.Page.class));
			}
		}
		// Descends only while the node still has a parent, so children of a removed node are not
		// visited. Children are copied for the same reason as in checkItemTree.
		if (node.getParent() != null) {
			List children = new ArrayList();
			children.addAll(node.getChildren());
			for (int n = 0; n < children.size(); ++n) {
				Node child = (Node) children.get(n);
				checkNode(child);
				if (Node.stopFlag) break;
			}
		}
	}
	
	private boolean hasLinkedAnswer(Node node) {
		// False when the node has no view.Page ancestor.
		com.lorrodor.shasta.view.Page ancestor = (com.lorrodor.shasta.view.Page) node.findAncestor(com.lorrodor.shasta.view.Page.class);
		return ancestor != null ? isReferencedBy(node, ancestor) : false;
	}
	
	/**
	 * Depth-first search of parent's subtree, stopping at the first match. A NamedValueEntry or
	 * AccountItem matches on getTargetTag and a NamedEntry on getIndex, each compared with the
	 * child's node id. A GroupNode is checked one level deep. For example, a node with id 42 is
	 * referenced if a NamedEntry with index 42 appears in any provider of the page or its
	 * descendants. Providers must be ContainerNodes and their children ElementTypes, or the casts
	 * throw.
	 */
	private boolean isReferencedBy(Node child, Node parent) {
		Collection settings = parent.getExtraProviders();
		if (settings != null) {
			for (Iterator iter = settings.iterator(); iter.hasNext(); ) {
				ContainerNode setting = (ContainerNode) iter.next();
				for (Iterator iter2 = setting.getChildren().iterator(); iter2.hasNext(); ) {
					ElementType subsetting = (ElementType) iter2.next();
					if (subsetting instanceof NamedValueEntry) {
						if (child.getNodeId() == ((NamedValueEntry) subsetting).getTargetTag()) {
							return true;
						}
					} else if (subsetting instanceof NamedEntry) {
						if (child.getNodeId() == ((NamedEntry) subsetting).getIndex()) {
							return true;
						}
					} else if (subsetting instanceof AccountItem) {
						if (child.getNodeId() == ((AccountItem) subsetting).getTargetTag()) {
							return true;
						}
					} else if (subsetting instanceof GroupNode) {
						for (Iterator iter3 = ((GroupNode) subsetting).getChildren().iterator(); iter3.hasNext(); ) {
							ElementType subsubsetting = (ElementType) iter3.next();
							if (subsubsetting instanceof NamedValueEntry) {
								if (child.getNodeId() == ((NamedValueEntry) subsubsetting).getTargetTag()) {
									return true;
								}
							} else if (subsubsetting instanceof NamedEntry) {
								if (child.getNodeId() == ((NamedEntry) subsubsetting).getIndex()) {
									return true;
								}
							} else if (subsubsetting instanceof AccountItem) {
								if (child.getNodeId() == ((AccountItem) subsubsetting).getTargetTag()) {
									return true;
								}
							}
							if (Node.stopFlag) {
								break;
							}
						}
					}
					if (Node.stopFlag) {
						break;
					}
				}
				if (Node.stopFlag) {
					break;
				}
			}
		}
		for (int n = 0; n < parent.getChildCount(); ++n) {
			boolean value = isReferencedBy(child, parent.getChildAt(n));
			if (Node.stopFlag) {
				return value;
			}
			if (value) {
				return true;
			}
			if (Node.stopFlag) {
				break;
			}
		}
		return false;
	}
	
	/**
	 * Relinks sourceNode against targetNode and then each of its descendants, parents before
	 * children. Called from checkNode with the page as target, this includes the source node
	 * itself.
	 */
	private void linkRecursively(Node sourceNode, Node targetNode) {
		RuleManager manager = RuleManager.getInstance();
		manager.relink(sourceNode, targetNode);
		for (Node child : targetNode.getChildren()) {
			linkRecursively(sourceNode, child);
			if (Node.stopFlag) {
				return;
			}
		}
	}

	
	
	// *** Methods - Licensing

	private void activateProject() {
		// Does nothing unless activated. Creates the project document if needed and copies user
		// name, company and serial number into its header, turning null into an empty string. It
		// then saves at once instead of waiting for saveProjectDocument, and only logs a failed
		// save.
		if (ActivationManager.getInstance().isActivated()) {
			Document2 doc = getInstance().getProjectDocument();
			PageSettings defaultPrefs = doc.getHeader();
			ActivationInfo2 info = ActivationManager2.getInstance().getActivationInfo();
			defaultPrefs.setUserName(info.getUserName() == null ? "" : info.getUserName());
			defaultPrefs.setCompany(info.getCompany() == null ? "" : info.getCompany());
			defaultPrefs.setSerialNumber(info.getSerialNumber() == null ? "" : info.getSerialNumber());
			doc.setDirty(true);
			try {
				doc.save(null);
			} catch (Exception ex) {
				log.error(strings[45], ex);
			}
		}
	}

	
	// *** Methods - Quiz
	
	public String buildQuizReport(Document2 doc) {
		// A missing or unknown edition name in the document counts as PROFESSIONAL. So under a
		// PROFESSIONAL run such a document has equal rank and null is returned.
		Edition project = BaseApplication.getInstance().getMode();
		ManifestWriter extras = doc.getVersionInfo();
		Edition status = Edition.parseName(extras.getEditionName());
		if (status == null) {
			status = Edition.PROFESSIONAL;
		}
		// check manifest and return if already set for current product
		if (status.getRank() == project.getRank()) {
			return null;
		}
		// check if the running edition is professional
		if (project == Edition.PROFESSIONAL) {
			// build list of type restrictions
			List restricted = new LinkedList();
			List typeNames = new LinkedList();
			restrictions: {
				// apply builder restrictions
				if (BaseApplication.getInstance() instanceof QViewletBuilderApp) {
					restricted.add(SingleChildPanel.class);
					restricted.add(TableDiagram.class);
					if (!Node.stopFlag) {
						break restrictions;
					}
				}
				// apply quiz restrictions
				if (BaseApplication.getInstance() instanceof QViewletQuizApp) {
					restricted.add(Wrapper.class);
					restricted.add(QuizTextItem.class);
					restricted.add(HeadedPageView.class);
					restricted.add(MotionPath.class);
				}
			}
			// collect nodes of the restricted types
			collectNodesOfTypes(doc.getItems3(), restricted, typeNames);
			// check if any nodes are affected
			if (typeNames.size() > 0) {
				QResourceManager resources = QResourceManager.getInstance();
				StringBuffer buffer = new StringBuffer();
				for (Iterator iter = typeNames.iterator(); iter.hasNext(); ) {
					Node badNode = (Node)iter.next();
					// find the top level item holding the node
					Node topItem = findParentItem(badNode);
					if (topItem == null && !Node.stopFlag) {
						continue;
					}
					// The offending node's top-level item is removed from its page, and the view
					// is refreshed before the title is built.
					com.lorrodor.shasta.view.Page list = (com.lorrodor.shasta.view.Page)topItem.getParent();
					if (list == null && !Node.stopFlag) {
						continue;
					}
					// delete node from top level parent
					list.removeChild(topItem);
					AppController.getInstance().refresh(list);
					// build the page title
					String defaultTitle = list.getDefaultName() + " " + (list.getParent().indexOfChild(list) + 1); 
					String displayTitle = list.getDisplayName();
					if (!defaultTitle.equals(displayTitle)) {
						displayTitle = defaultTitle + strings[56] + displayTitle;
					}
					// format report line
					String line = resources.getFormattedString( 
							renumberLineFormat, new Object[] { ""
							+ topItem.getDefaultName() + "",
							displayTitle }) + strings[4];
					buffer.append(strings[7] + line);
					if (Node.stopFlag) {
						break;
					}
				}
				// Title and header name the product and edition recorded in the document, not the
				// running ones.
				String reportTitle = resources.getFormattedString( 
						renumberTitleFormat, new String[] { extras.getProductName(), extras.getEditionName() });
				String reportHeader = resources.getFormattedString( 
						renumberHeaderFormat, new String[] { extras.getProductName(), extras.getEditionName() });
				return strings[3] + reportTitle + strings[5] + reportHeader + strings[2] + buffer.toString() + strings[4] + renumberNote;
			}
		}
		return null;
	}

	private void collectNodesOfTypes(Node node, List<Class> types, List<Node> nodes) {
		// Matches on the exact runtime class, so subclasses of a restricted type are not
		// collected. A matched node's own children are not searched.
		if (types.contains(node.getClass())) {
			nodes.add(node);
			if (!Node.stopFlag) {
				return;
			}
		}
		for (Node child : node.getChildren()) {
			collectNodesOfTypes(child, types, nodes);
			if (Node.stopFlag) {
				break;
			}
		}
	}

	
	// *** Listener Access
	
	static ProjectIntegrityChecker sharedInstance() {
		// Package-level twin of getInstance returning the same singleton.
		return INSTANCE;
	}

	/**
	 * These static accessors take the instance explicitly so that other classes in the package can
	 * start the private passes.
	 */
	static void runAssignEndTimes(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc) {
		projectIntegrityChecker.assignEndTimes(doc);
	}

	static void runApplyCaseFixes(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc) {
		projectIntegrityChecker.applyCaseFixes(doc);
	}

	static void runShowDuplicateReport(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc) {
		projectIntegrityChecker.showDuplicateReport(doc);
	}

	static void runFixAnswerLinks(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc) {
		projectIntegrityChecker.fixAnswerLinks(doc);
	}

	static void runAssignEndTime(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc, com.lorrodor.shasta.view.Page child) {
		projectIntegrityChecker.assignEndTime(doc, child);
	}

	static void runShowMissingReport(ProjectIntegrityChecker projectIntegrityChecker,
			Document2 doc) {
		projectIntegrityChecker.showMissingReport(doc);
	}

	static void runActivateProject(ProjectIntegrityChecker projectIntegrityChecker) {
		projectIntegrityChecker.activateProject();
	}
	
	
	// *** String Decoder
	
	private static char[] prepare(final String string) {
		// toCharArray gives a fresh array, which decode then changes in place. Only a
		// one-character string is XORed with '~' first; longer strings pass through unchanged.
		final char[] toChars = string.toCharArray();
		if (toChars.length == 1) {
			toChars[0] ^= '~';
		}
		return toChars;
	}

	// XORs each character with a repeating five-character key
	private static String decode(final char[] keys) {
		final int len = keys.length;
		final char[] data = keys;
		for (int index = 0; len > index; ++index) {
			data[index] = (char) (data[index] ^ (index % 5 == 0 ? 'H' : index
					% 5 == 1 ? 'n' : index % 5 == 2 ? '>' : index % 5 == 3 ? 'E'
							: '~'));
		}
		return new String(data).intern();
	}
	
}
