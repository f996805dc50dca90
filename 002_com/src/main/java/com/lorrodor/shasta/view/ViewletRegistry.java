/*
 * Keeps a two-way map between registration names and node classes, a list of capture modes, and
 * one lazily created project document stored under the user data directory, all reached through a
 * single instance built when the class loads. The constructor fills the maps and hands the
 * instance to three listener objects for application, document and activation events. The private
 * helpers walk a document's node tree: they check whether nodes are referenced by the entries of
 * their page, reassign duplicate or missing node ids, detach nodes that cannot stay, and list what
 * changed in a modal text dialog built from resource strings. Package-level static methods give
 * other code in the package access to the instance and to those private helpers.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui.AccountItem;
import com.lorrodor.shasta.ui.ElementType;
import com.lorrodor.shasta.ui.GroupNode;
import com.lorrodor.shasta.ui.NamedEntry;
import com.lorrodor.shasta.ui.NamedValueEntry;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.activation.ActivationManager2;
import com.lorrodor.shasta.activation.ActivationSettings;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.session.Edition;
import com.lorrodor.shasta.cache.CachedImage;
import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.panel.CaptureMode;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.behavior.ResetOffsetRule;
import com.lorrodor.shasta.layout.RuleManager;
import com.lorrodor.shasta.main.ApplicationBase;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.ui3.TextDialog;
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

//registers node classes by name and keeps the shared project
public class ViewletRegistry
{
	/**
	 * Created in the static block only after STRINGS is filled, because the constructor reads
	 * registration names from it.
	 */
	private static final ViewletRegistry instance;

	public static ViewletRegistry getInstance()
	{
		return instance;
	}

	private static final Logger log;
	private static final String dialogTitle;
	private static final String dependencyDialogTitle;
	private static final String summaryHeading;
	private static final String usageHeading;
	private static final String classHeading;
	private static final String confirmMessage;
	private static final String confirmTitle;
	private static final String errorMessage;
	private static final String itemLabelFormat;
	private static final String itemLabelWithIndexFormat;
	private static final String sectionPrefix;
	private static final String itemLabel;
	private static final String linkedItemFormat;
	private static final String fallbackText;
	private static final String referenceFormat;
	private static final String upgradeMessage;
	private static final String upgradeHeading;
	private static final String upgradeFooter;
	/**
	 * Indexed table of texts used as registration names, message fragments and log prefixes; every
	 * use picks an entry by its fixed index, so reordering the entries changes every message and
	 * registration.
	 */
	private static final String[] STRINGS;

	/**
	 * The first group of fields is kept as resource keys and passed later to getFormattedString,
	 * while the last group holds strings already looked up through QResourceManager at class load.
	 */
	static
	{
		//resource keys used directly
		upgradeMessage = decodeChars(toScrambledChars(""));
		confirmMessage = decodeChars(toScrambledChars(""));
		itemLabel = decodeChars(toScrambledChars(""));
		itemLabelFormat = decodeChars(toScrambledChars(""));
		sectionPrefix = decodeChars(toScrambledChars(""));
		linkedItemFormat = decodeChars(toScrambledChars(""));
		referenceFormat = decodeChars(toScrambledChars(""));
		itemLabelWithIndexFormat = decodeChars(toScrambledChars(""));
		upgradeHeading = decodeChars(toScrambledChars(""));

		STRINGS = new String[] {
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars("")),
		    decodeChars(toScrambledChars("")), decodeChars(toScrambledChars(""))
		};

		// Must stay after the STRINGS array, since the constructor calls registerClass with
		// STRINGS entries.
		instance = new ViewletRegistry();
		log = LoggerFactory.getLogger(decodeChars(toScrambledChars("")));

		//resource values
		QResourceManager manager = QResourceManager.getInstance();
		confirmTitle = manager.getString(decodeChars(toScrambledChars("")));
		dialogTitle = manager.getString(decodeChars(toScrambledChars("")));
		dependencyDialogTitle = manager.getString(decodeChars(toScrambledChars("")));
		summaryHeading = manager.getString(decodeChars(toScrambledChars("")));
		usageHeading = manager.getString(decodeChars(toScrambledChars("")));
		classHeading = manager.getString(decodeChars(toScrambledChars("")));
		errorMessage = manager.getString(decodeChars(toScrambledChars("")));
		upgradeFooter = manager.getString(decodeChars(toScrambledChars("")));
		fallbackText = manager.getString(decodeChars(toScrambledChars("")));
	}

	/**
	 * Capture modes in insertion order; add does not check for duplicates, so the same mode can
	 * appear twice.
	 */
	private LinkedList<CaptureMode> nodes = new LinkedList<CaptureMode>();
	/**
	 * Name-to-class and class-to-name maps are always written together by registerClass;
	 * registering one class under two names leaves both names in this map but only the later name
	 * in namesByClass.
	 */
	private HashMap classesByName = new HashMap();
	private HashMap namesByClass = new HashMap();
	private Document2 project;

	/**
	 * Registers 31 node classes under fixed STRINGS entries, then passes this instance to three
	 * listeners, the document listener with priority 0.
	 */
	private ViewletRegistry()
	{
		registerClass(STRINGS[16], SlideGroup.class);
		registerClass(STRINGS[19], SlideViewlet.class);
		registerClass(STRINGS[28], LabelButton.class);
		registerClass(STRINGS[17], ImageItem.class);
		registerClass(STRINGS[14], Marker.class);
		registerClass(STRINGS[23], ToolItem.class);
		registerClass(STRINGS[32], TextNode.class);
		registerClass(STRINGS[20], IconTextCell.class);
		registerClass(STRINGS[22], CurvePoint.class);
		registerClass(STRINGS[12], PanelView.class);
		registerClass(STRINGS[38], ConnectorTool.class);
		registerClass(STRINGS[31], EventTool.class);
		registerClass(STRINGS[37], RoundIndicator.class);
		registerClass(STRINGS[27], ImageViewlet.class);
		registerClass(STRINGS[18], KeyComboViewlet.class);
		registerClass(STRINGS[30], ShapeNode.class);
		registerClass(STRINGS[33], GridTable.class);
		registerClass(STRINGS[24], TextViewlet.class);
		registerClass(STRINGS[34], SwfItem.class);
		registerClass(STRINGS[9], ErrorDialogTask.class);
		registerClass(STRINGS[39], Overlay.class);
		registerClass(STRINGS[36], PolygonShape.class);
		registerClass(STRINGS[11], IconNode.class);
		registerClass(STRINGS[15], IconRow.class);
		registerClass(STRINGS[29], RectWidget.class);
		registerClass(STRINGS[25], ItemGroup.class);
		registerClass(STRINGS[26], Section2.class);
		registerClass(STRINGS[10], Page.class);
		registerClass(STRINGS[35], DocumentNode.class);
		registerClass(STRINGS[21], TextListWidget.class);
		registerClass(STRINGS[13], SubmitControl.class);
		Application.getInstance().addListener(new ModeListener(this));
		DocumentManager.getInstance().addListenerWithPriority(0, new ViewEventListener(this));
		ActivationManager.getInstance().addListener(new ActivationHandler(this));
	}

    public void addMode(CaptureMode mode) 
    {
        nodes.add(mode);
    }

    public void removeMode(CaptureMode mode) 
    {
        // LinkedList.remove drops only the first equal entry and does nothing when the mode is
        // absent.
        nodes.remove(mode);
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers change the registry's
     * own list.
     */
    public List<CaptureMode> getNodes() 
    {
        return nodes;
    }

	/**
	 * On first call, builds the root from the application's project document type and binds it to
	 * a file in the user data directory named from STRINGS[44] plus the type's extension. Later
	 * calls return the same object.
	 */
	public Document2 getProject()
	{
		if (project == null)
		{
			RootProvider projectType = ApplicationBase.getInstance3().getViewletProjectDocumentType();
			project = projectType.createRoot();

			//attempt to load previous content
			File sourceFile = new File(QSystemUtilities.getUserDataDir(),
			    STRINGS[44] + projectType.getExtension2());
			if (sourceFile.exists())
			{
				try
				{
					// A load failure is only logged, so project stays non-null and no later call
					// tries to load the file again.
					project.loadFile(null, sourceFile);
				}
				catch (Exception e)
				{
					log.warn(STRINGS[43] + sourceFile, e);
				}
			}
			else
			{
				// Binding the file here lets a later save write to the same path that a later
				// start will load from.
				project.setFile(sourceFile);
			}
		}
		return project;
	}

	/**
	 * Does nothing before getProject has created the project; otherwise it saves only when
	 * isReadOnly reports true, and a failed save is logged with the file's absolute path.
	 */
	public void saveProject()
	{
		if (project != null && project.isReadOnly())
		{
			try
			{
				project.save((com.lorrodor.shasta.compat.Task) null);
			}
			catch (Exception e)
			{
				log.warn(STRINGS[7] + project.getFile().getAbsolutePath(), e);
			}
		}
	}

	public Class getClassByName(String name)
	{
		// Returns null for a name that was never registered.
		return (Class) classesByName.get(name);
	}

	public String getNameOfClass(Class nodeType)
	{
		// An unregistered class is logged as an error and null is returned; a null argument also
		// finds no entry and then throws on toString.
		String result = (String) namesByClass.get(nodeType);
		if (result == null)
			log.error(STRINGS[47] + nodeType.toString());
		return result;
	}

	private void registerClass(String name, Class nodeType)
	{
		classesByName.put(name, nodeType);
		namesByClass.put(nodeType, name);
	}

	/**
	 * Iterates over a copy because checkItem can remove children from parent while the loop runs,
	 * which would otherwise skip entries or break the iteration.
	 */
	public void processChildren(Page parent)
	{
		List childrenCopy = new ArrayList();
		childrenCopy.addAll(parent.getChildren());
		for (int i = 0; i < childrenCopy.size(); i++)
		{
			checkItem((Node) childrenCopy.get(i));
		}
	}

	/**
	 * Pages and Window2 nodes are not checked themselves, but their children still are. A node
	 * with a ResetOffsetRule behavior and no reference in its page is removed: silently when its
	 * parent is a Window2, otherwise only after the user confirms, and a refusal resets its
	 * default behavior.
	 */
	private void checkItem(Node node)
	{
		if (!(node instanceof Page) && !(node instanceof Window2))
		{
			boolean hasReferences = hasReference(node);
			if ((node.getBehavior() instanceof ResetOffsetRule) && !hasReferences)
			{
				if (!(node.getParent() instanceof Window2))
				{
					//confirm deletion
					String message = QResourceManager.getInstance().getFormattedString(
					    confirmMessage, new String[] { node.getDisplayName(), node.getBehavior().getName() });
					// 0 is JOptionPane.YES_OPTION; closing the dialog returns another value and is
					// handled like No.
					if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
					    message, confirmTitle, JOptionPane.YES_NO_OPTION) == 0)
					{
						node.getParent().removeChild(node);
					}
					else
					{
						node.setBehavior(node.getDefaultBehavior());
					}
				}
				else
				{
					node.getParent().removeChild(node);
				}
			}
			// hasReferences was computed before any change, so a referenced node gets a new
			// ResetOffsetRule even when it already had one.
			if (hasReferences)
			{
				node.setBehavior(new ResetOffsetRule());
				// findAncestor cannot return null here, since hasReference is true only when the
				// node has a Page ancestor.
				attachTree(node, node.findAncestor(Page.class));
			}
		}
		// A node removed above no longer has a parent, so its subtree is skipped instead of being
		// checked.
		if (node.getParent() != null)
		{
			//recurse through children
			List childrenCopy = new ArrayList();
			childrenCopy.addAll(node.getChildren());
			for (int i = 0; i < childrenCopy.size(); i++)
			{
				checkItem((Node) childrenCopy.get(i));
			}
		}
	}

	/**
	 * False for nodes outside any Page, so such nodes are never seen as referenced.
	 */
	private boolean hasReference(Node node)
	{
		Page containingPage = (Page) node.findAncestor(Page.class);
		return (containingPage != null) && referencesItem(node, containingPage);
	}

	/**
	 * Searches scope and then its descendants depth first, returning on the first match. In each
	 * extra provider channel, a NamedValueEntry or NamedEntry matches when its index equals the
	 * node id, and an AccountItem when its count does; a GroupNode is opened only one level deep.
	 * Example: node id 7 and a NamedEntry with index 7 in a child's channel gives true.
	 */
	private boolean referencesItem(Node node, Node scope)
	{
		int id;
		List commands;
		Iterator it;
		Collection links = scope.getExtraProviders();
		if (links != null)
		{
			for (Iterator channels = links.iterator(); channels.hasNext();)
			{
				ContainerNode channel = (ContainerNode) channels.next();
				commands = channel.getChildren();
				for (it = commands.iterator(); it.hasNext();)
				{
					ElementType command = (ElementType) it.next();
					if (command instanceof NamedValueEntry)
					{
						id = node.getNodeId();
						if (id == ((NamedValueEntry) command).getIndex())
							return true;
					}
					else if (command instanceof NamedEntry)
					{
						id = node.getNodeId();
						if (id == ((NamedEntry) command).getIndex())
							return true;
					}
					else if (command instanceof AccountItem)
					{
						id = node.getNodeId();
						if (id == ((AccountItem) command).getCount())
							return true;
					}
					else if (command instanceof GroupNode)
					{
						GroupNode subList = (GroupNode) command;
						List subCommands = subList.getChildren();
						for (Iterator commands2 = subCommands.iterator(); commands2.hasNext();)
						{
							ElementType subCommand = (ElementType) commands2.next();
							if (subCommand instanceof NamedValueEntry)
							{
								id = node.getNodeId();
								if (id == ((NamedValueEntry) subCommand).getIndex())
									return true;
							}
							else if (subCommand instanceof NamedEntry)
							{
								id = node.getNodeId();
								if (id == ((NamedEntry) subCommand).getIndex())
									return true;
							}
							else if (subCommand instanceof AccountItem)
							{
								id = node.getNodeId();
								if (id == ((AccountItem) subCommand).getCount())
									return true;
							}
						}
					}
				}
			}
		}
		// Recursion lets a reference held by any nested child of the page count for the node.
		for (int i = 0; i < scope.getChildCount(); i++)
		{
			Node part = scope.getChildAt(i);
			if (referencesItem(node, part))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Relinks chain against node and then every descendant in preorder.
	 */
	private void attachTree(Node chain, Node node)
	{
		RuleManager.getInstance().relink(chain, node);
		for (Iterator descendants = node.getChildren().iterator(); descendants.hasNext();)
		{
			attachTree(chain, (Node) descendants.next());
		}
	}

	/**
	 * Lists each annotation that is an ElementType whose model's parent lies inside a Page, naming
	 * the action, that node and its page; other annotations are only logged at debug level. No
	 * dialog appears when no line was written.
	 */
	public void showLinkWarnings(Document2 content)
	{
		List sourceChannels = content.getAnnotations();
		if (sourceChannels != null && !sourceChannels.isEmpty())
		{
			StringBuffer msg = new StringBuffer();
			QResourceManager manager = QResourceManager.getInstance();
			for (Iterator channels = sourceChannels.iterator(); channels.hasNext();)
			{
				Note container = (Note) channels.next();
				// A newline separates entries only after something has been written, so the text
				// never starts with a blank line.
				boolean hasChannels = msg.length() != 0;
				if (hasChannels)
				{
					msg.append("\n");
				}
				if (container instanceof ElementType)
				{
					ElementType action = (ElementType) container;
					ContainerNode channel = action.getModel();
					if (channel != null)
					{
						Node targetNode = channel.getParent();
						if (targetNode != null && targetNode.findAncestor(Page.class) != null)
						{
							Page targetPage = (Page) targetNode.findAncestor(Page.class);
							// Concatenation with "" turns a null title into the text "null"
							// instead of throwing.
							String title = "" + action.getTitle() + "";
							msg.append(STRINGS[4] + manager.getFormattedString(referenceFormat,
							    new Object[] { title, targetNode.getDisplayName(), targetPage.getDisplayName() }) + STRINGS[3]);
						}
					}
				}
				else
				{
					log.debug(STRINGS[6] + container);
				}
			}
			if (msg.toString().length() == 0)
			{
				return;
			}
			String title = STRINGS[0] + dependencyDialogTitle + STRINGS[2] + classHeading + STRINGS[1] + msg.toString();
			TextDialog dlg = new TextDialog(Application.getInstance().getFrame(),
			    dependencyDialogTitle, title, true);
			// All three report dialogs use this same fixed 325 by 255 size.
			dlg.setSize(new Dimension(325, 255));
			dlg.setVisible(true);
		}
	}

	private void assignIds(Document2 content)
	{
		// Every top-level child of getItems3 is cast to Page, so any other type there throws
		// ClassCastException.
		List topLevel = content.getItems3().getChildren();
		for (Iterator containers = topLevel.iterator(); containers.hasNext();)
		{
			assignIdIfMissing(content, (Page) containers.next());
		}
	}

	private void assignIdIfMissing(Document2 content, Page container)
	{
		// Only the overlay box is touched: when its id is -1 it gets content.getVersion() as its
		// id, and any other id is left as is.
		SlideGroup overlay = container.getOverlayBox();
		if (overlay != null)
		{
			if (overlay.getNodeId() == -1)
			{
				overlay.setNodeId(content.getVersion());
			}
		}
	}

	//adds copies of the timeline groups' images missing from the cache
	private void syncLinks(Document2 content)
	{
		CachedImage entry;
		ItemGroup group = content.getItems3();
		ResourceCache cache = ResourceCache.getInstance();
		List fontItems = cache.getDownloads();
		// For each ConnectorTool on each top-level page, the handles of its first and last nodes
		// are checked against the cache's download list by contains, which uses equals.
		for (Iterator pages = group.getChildren().iterator(); pages.hasNext();)
		{
			Node page = (Node) pages.next();
			for (Iterator groups = page.findChildren(ConnectorTool.class).iterator(); groups.hasNext();)
			{
				ConnectorTool swfGroup = (ConnectorTool) groups.next();
				entry = swfGroup.getFirstNode().getHandle();
				if (!fontItems.contains(entry))
				{
					// A clone goes into the cache, so the cache entry and the node's handle are
					// separate objects.
					cache.addDownload((CachedImage) entry.clone());
				}
				entry = swfGroup.getLastNode().getHandle();
				if (!fontItems.contains(entry))
				{
					cache.addDownload((CachedImage) entry.clone());
				}
			}
		}
	}

    /**
     * Returns null when the document's edition rank equals the running edition's. Only when the
     * running edition is PROFESSIONAL does it collect items of types picked by application class,
     * detach each one's page-level ancestor, and return a message listing them. Example: a builder
     * app with a document of another rank collects Section2 and GridTable instances; any other
     * application class collects nothing and returns null.
     */
    public String checkUpgradeNeeded(Document2 proj) 
    {
        QResourceManager manager = QResourceManager.getInstance();
        Edition edition = Application.getInstance().getEdition();
        ProductInfo annotations = proj.getVersionInfo();
        Edition docEdition = Edition.parseCode(annotations.getCode2());
        // A missing or unparsable edition code is treated as PROFESSIONAL.
        if (docEdition == null) 
        {
            docEdition = Edition.PROFESSIONAL;
        }
        if (docEdition.getRank() == edition.getRank()) 
        {
            return null;
        }
        if (edition == Edition.PROFESSIONAL) 
        {
            List itemTypes = new LinkedList();
            List associatedItems = new LinkedList();

            if (Application.getInstance() instanceof QViewletBuilderApp) 
            {
                itemTypes.add(Section2.class);
                itemTypes.add(GridTable.class);
            } else if (Application.getInstance() instanceof QViewletQuizApp) 
            {
                itemTypes.add(TextNode.class);
                itemTypes.add(ShapeNode.class);
                itemTypes.add(SubmitControl.class);
                itemTypes.add(ConnectorTool.class);
            }
            //collect items
            collectByType(proj.getItems3(), itemTypes, associatedItems);

            if (associatedItems.size() > 0) 
            {
                String itemMsg;

                StringBuffer strList = new StringBuffer();
                for (Iterator itemCursor = associatedItems.iterator(); itemCursor.hasNext();) 
                {
                    Node item = (Node) itemCursor.next();
                    // addNode gives the ancestor directly under a Page, or the item itself when
                    // its parent is a Page; null means the item is detached.
                    Node container = addNode(item);
                    if (container == null) 
                    {
                        continue;
                    }
                    // The cast holds because addNode only returns a node whose parent is a Page.
                    Page ownerPage = (Page) container.getParent();
                    if (ownerPage == null) 
                    {
                        continue;
                    }
                    ownerPage.removeChild(container);
                    DocumentManager dm = DocumentManager.getInstance();
                    // Listeners are told about the page after the child is removed, so they see
                    // the changed page.
                    dm.notifyUpdated(ownerPage);
                    // Page position is 1-based: a page at index 2 in its parent gets the number 3
                    // after its default name.
                    String defaultPageText = ownerPage.getDefaultName() + " " + (ownerPage.getParent().indexOfChild(ownerPage) + 1);
                    String pageName = defaultPageText;
                    String customPageName = ownerPage.getDisplayName();
                    // A custom display name is added after the default text only when it differs
                    // from it.
                    if (!pageName.equals(customPageName)) 
                    {
                        pageName = defaultPageText + STRINGS[5] + customPageName;
                    }
                    itemMsg = manager.getFormattedString(itemLabelWithIndexFormat, new Object[]{"" + container.getDefaultName() + "", pageName}) + STRINGS[3];
                    strList.append(STRINGS[4] + itemMsg);
                }
                // Heading and message both receive the document's key and edition code as format
                // arguments.
                String tempHeading = manager.getFormattedString(upgradeHeading, new String[]{annotations.getKey(), annotations.getCode2()});
                String tempMsg = manager.getFormattedString(upgradeMessage, new String[]{annotations.getKey(), annotations.getCode2()});
                return STRINGS[0] + tempHeading + STRINGS[2] + tempMsg + STRINGS[1] + strList.toString() + STRINGS[3] + upgradeFooter;
            }
        }
        return null;
    }

    /**
     * Does nothing until activation is reported. Otherwise it copies the serial, company and user
     * name into the project header's title, source and code, with null stored as an empty string,
     * marks the project dirty and saves it; getProject may create or load the project first.
     */
    private void applyActivation() 
    {
        ActivationManager activationMgr = ActivationManager.getInstance();
        if (!activationMgr.isActivated()) 
        {
            return;
        }
        Document2 proj = ViewletRegistry.getInstance().getProject();

        XmlItem processInfo = proj.getHeader();
        ActivationManager2 activationMgr2 = ActivationManager2.getInstance();
        ActivationSettings activationProperties = activationMgr2.getSettings();

        String userName = activationProperties.getSerial();
        processInfo.setTitle(userName == null ? "" : userName);
        String groupName = activationProperties.getCompany();
        processInfo.setSource(groupName == null ? "" : groupName);
        String userKey = activationProperties.getUserName();
        processInfo.setCode(userKey == null ? "" : userKey);
        proj.setDirty(true);
        try 
        {
            proj.save((com.lorrodor.shasta.compat.Task) null);
        } catch (Exception e) 
        {
            // A failed save is logged and not rethrown, so the header values stay in memory.
            log.error(STRINGS[8], e);
        }
    }

	/**
	 * getClass is compared for equality, so subclasses of the listed types are not matched, and
	 * descent stops at a match so nested matches are not added separately.
	 */
	private void collectByType(Node scopeNode, List<Class> selectedTypes, List<Node> matches)
	{
		if (selectedTypes.contains(scopeNode.getClass()))
		{
			matches.add(scopeNode);
			return;
		}
		List groupCursor = scopeNode.getChildren();
		for (Iterator containers = groupCursor.iterator(); containers.hasNext();)
		{
			Node descendant = (Node) containers.next();
			collectByType(descendant, selectedTypes, matches);
		}
	}

	/**
	 * Writes one line per document element and then detaches that element. A non-Page inside a
	 * Page is shown with its default name and its page's display name; a Page, or a node outside
	 * any page, is shown by display name only. No dialog appears when there are no elements.
	 */
	private void showReferences(Document2 content)
	{
		StringBuffer msg = new StringBuffer();
		Node containerNode = null;
		try
		{
			List sourceItems = content.getElements();
			if (sourceItems == null || sourceItems.isEmpty())
			{
				return;
			}
			QResourceManager manager = QResourceManager.getInstance();
			for (Iterator items = sourceItems.iterator(); items.hasNext();)
			{
				Node node = (Node) items.next();
				boolean hasItems = msg.length() != 0;
				if (hasItems)
				{
					msg.append("\n");
				}
				boolean validNode = !(node instanceof Page);
				containerNode = null;
				if (validNode)
				{
					containerNode = node.findAncestor(Page.class);
				}
				if (containerNode != null)
				{
					// Same ancestor as containerNode, looked up again to get it typed as a Page.
					Page containerPage = (Page) node.findAncestor(Page.class);
					String title = "" + node.getDefaultName() + "";
					String containerTitle = containerPage.getDisplayName();
					msg.append(STRINGS[4] +
					    manager.getFormattedString(linkedItemFormat, new Object[] { title, containerTitle }) + STRINGS[3]);
				}
				else
				{
					String title = "" + node.getDisplayName() + "";
					msg.append(STRINGS[4] +
					    manager.getFormattedString(itemLabel, title) + STRINGS[3]);
				}
				// The node is detached only after its line is written, so its names and page are
				// read while it is still attached.
				if (node.getParent() != null)
				{
					node.getParent().removeChild(node);
				}
			}
		}
		catch (Exception e)
		{
			//ignore any problems and log in order to recover
			log.error(STRINGS[45], e);
			// After a failure the dialog is still shown; fallbackText is used only when no line
			// was written before the exception.
			if (msg.length() == 0)
			{
				msg.append(STRINGS[4] + fallbackText);
			}
		}
		String text = STRINGS[0] + dialogTitle + STRINGS[2] + usageHeading + STRINGS[1] + msg.toString();
		TextDialog dlg = new TextDialog(Application.getInstance().getFrame(), dialogTitle, text, true);
		dlg.setSize(new Dimension(325, 255));
		dlg.setVisible(true);
	}

	/**
	 * Reports two groups: pages where collectLinkedItems found duplicate ids, then content
	 * elements, which are removed as they are listed. Dirty is set even after an exception, but
	 * not on the early return.
	 */
	private void showSummary(Document2 content)
	{
		StringBuffer msg = new StringBuffer();
		Node subordinateNode = null;
		try
		{
			// collectLinkedItems may change node ids before the empty check below, so ids can
			// change even when no dialog is shown.
			TreeSet linkedSections = collectLinkedItems(content);
			List sourceItems = content.getElements();
			if (linkedSections.isEmpty() && (sourceItems == null || sourceItems.isEmpty()))
			{
				return;
			}
			QResourceManager manager = QResourceManager.getInstance();
			Page section;
			if (!linkedSections.isEmpty())
			{
				for (Iterator sections = linkedSections.iterator(); sections.hasNext();)
				{
					section = (Page) sections.next();
					boolean hasSections = msg.length() != 0;
					if (hasSections)
					{
						msg.append("\n");
					}
					String title = manager.getFormattedString(sectionPrefix, section.getDisplayName());
					msg.append(STRINGS[4] + title + STRINGS[3]);
				}
			}
			List extraChildren = new LinkedList();
			if (sourceItems != null && !sourceItems.isEmpty())
			{
				for (Iterator items = sourceItems.iterator(); items.hasNext();)
				{
					Node node = (Node) items.next();
					// extraChildren holds descendants of everything already removed, so an element
					// inside a removed page or item is not listed twice.
					if (extraChildren.contains(node))
					{
						continue;
					}
					boolean hasItems = msg.length() != 0;
					if (hasItems)
					{
						msg.append("\n");
					}
					boolean isSection = node instanceof Page;
					if (isSection)
					{
						section = (Page) node;
						msg.append(STRINGS[4] +
						    manager.getFormattedString(itemLabelFormat, section.getDisplayName()) + STRINGS[3]);
						// A Page is removed from the top-level group and its descendants are
						// recorded in extraChildren.
						content.getItems3().removeChild(section);
						section.collectDescendants(extraChildren);
						continue;
					}
					// A node inside a page's tree is replaced by its ancestor directly under the
					// page, which is the node listed and removed.
					boolean isChild = addNode(node) != null;
					if (isChild)
					{
						subordinateNode = addNode(node);
						Page containerPage = (Page) subordinateNode.getParent();
						String title = "" + subordinateNode.getDefaultName() + "";
						String containerTitle = containerPage.getDisplayName();
						msg.append(STRINGS[4] +
						    manager.getFormattedString(itemLabelWithIndexFormat, new Object[] { title, containerTitle }) + STRINGS[3]);
						containerPage.removeChild(subordinateNode);
						subordinateNode.collectDescendants(extraChildren);
						continue;
					}
					// A node with a parent but no page-level ancestor is removed as itself; a node
					// with no parent is not listed and not removed.
					isChild = node.getParent() != null;
					if (isChild)
					{
						String title = manager.getFormattedString(itemLabelFormat, node.getDisplayName());
						msg.append(STRINGS[4] + title + STRINGS[3]);
						node.getParent().removeChild(node);
						node.collectDescendants(extraChildren);
					}
				}
			}
		}
		catch (Exception e)
		{
			//ignore any problems and log in order to recover
			log.error(STRINGS[46], e);
			if (msg.length() == 0)
			{
				msg.append(STRINGS[4] + errorMessage);
			}
		}
		String text = STRINGS[0] + dialogTitle + STRINGS[2] + summaryHeading + STRINGS[1] + msg.toString();
		TextDialog dlg = new TextDialog(Application.getInstance().getFrame(), dialogTitle, text, true);
		dlg.setSize(new Dimension(325, 255));
		dlg.setVisible(true);
		content.setDirty(true);
	}

	/**
	 * Runs three passes over the top-level children. Pass one checks only the top-level ids
	 * against one shared set; pass two clears the set for each top-level child and walks its whole
	 * subtree; pass three shares one set over all subtrees and, in linked mode, also updates
	 * references. Example: two top-level pages both with id 5 get a new id for the second page in
	 * pass one.
	 */
	private TreeSet<Page> collectLinkedItems(Document2 content)
	{
		ItemGroup pageContainer = content.getItems3();
		// The TreeSet orders and deduplicates pages by ItemComparator, so a page found in several
		// passes is listed once.
		TreeSet linkedSections = new TreeSet(new ItemComparator(this));
		if (pageContainer != null)
		{
			HashSet processed = new HashSet();
			int i;
			for (i = 0; i < pageContainer.getChildCount(); i++)
			{
				Node container = pageContainer.getChildAt(i);
				collectItems(content, linkedSections, container, processed, false, false);
			}
			for (i = 0; i < pageContainer.getChildCount(); i++)
			{
				Node container = pageContainer.getChildAt(i);
				processed.clear();
				collectItems(content, linkedSections, container, processed, true, false);
			}
			processed.clear();
			for (i = 0; i < pageContainer.getChildCount(); i++)
			{
				Node container = pageContainer.getChildAt(i);
				collectItems(content, linkedSections, container, processed, true, true);
			}
		}
		return linkedSections;
	}

	/**
	 * Records each id the first time it is seen. On a repeat, the node gets a new id from
	 * content.getVersion(), and its page, if any, is added to linkedSections. In linked mode the
	 * new id is given only when the node has a page, and the page's descendants are indexed again.
	 */
	private void collectItems(Document2 content, TreeSet<Page> linkedSections, Node container,
	    HashSet<Integer> processed, boolean forceAll, boolean forceLinked)
	{
		int newId;
		int id = container.getNodeId();
		if (!processed.contains(id))
		{
			processed.add(id);
		}
		else
		{
			//an id already seen gets a new one
			Page relevantSection = (Page) container.findAncestor(Page.class);
			if (!forceLinked)
			{
				newId = content.getVersion();
				log.debug(STRINGS[40] + id + STRINGS[41] + newId);
				id = newId;
				container.setNodeId(id);
				processed.add(id);
			}
			else if (relevantSection != null)
			{
				LinkedList items = new LinkedList();
				relevantSection.collectDescendants(items);
				// The id-to-node map is built before the node's id changes and is then passed to
				// indexNodes of every descendant of the page.
				HashMap indexedItems = new HashMap();
				for (Iterator parts = items.iterator(); parts.hasNext();)
				{
					Node part = (Node) parts.next();
					indexedItems.put(part.getNodeId(), part);
				}
				newId = content.getVersion();
				log.debug(STRINGS[42] + id + STRINGS[41] + newId);
				container.setNodeId(newId);
				for (Iterator cachedItems = items.iterator(); cachedItems.hasNext();)
				{
					Node part = (Node) cachedItems.next();
					part.indexNodes(indexedItems, false);
				}
				processed.add(newId);
			}
			if (relevantSection != null)
			{
				linkedSections.add(relevantSection);
			}
		}
		// Without forceAll only the given container is checked, which is how the first pass limits
		// itself to top-level ids.
		if (forceAll)
		{
			for (Iterator children = container.getChildren().iterator(); children.hasNext();)
			{
				collectItems(content, linkedSections, (Node) children.next(), processed, forceAll,
				    forceLinked);
			}
		}
	}

	/**
	 * Walks up until the parent is a Page and returns the child directly under it. Example: Page,
	 * Group, Item gives Group for Item; a chain that ends without a Page gives null.
	 */
	private Node addNode(Node item)
	{
		Node result;
		if (item.getParent() == null)
		{
			result = null;
		}
		else if (item.getParent() instanceof Page)
		{
			result = item;
		}
		else
		{
			result = addNode(item.getParent());
		}
		return result;
	}

    /**
     * These package-level static methods give other code in the package the shared instance and
     * the private helpers, with the registry passed in explicitly.
     */
    static ViewletRegistry getSharedInstance()
    {
        return instance;
    }
    static void assignIdsOf(ViewletRegistry paramViewletRegistry, Document2 paramContent)
    {
        paramViewletRegistry.assignIds(paramContent);
    }
    static void showReport(ViewletRegistry paramViewletRegistry, Document2 paramContent)
    {
        paramViewletRegistry.showSummary(paramContent);
    }
    static void syncLinksFor(ViewletRegistry paramViewletRegistry, Document2 paramContent)
    {
        paramViewletRegistry.syncLinks(paramContent);
    }
    static void assignIdOf(ViewletRegistry paramViewletRegistry, Document2 paramContent, Page paramSiteColumn)
    {
            paramViewletRegistry.assignIdIfMissing(paramContent, paramSiteColumn);
    }
    static void showReferencesFor(ViewletRegistry paramViewletRegistry, Document2 paramContent)
    {
        paramViewletRegistry.showReferences(paramContent);
    }
    static void refreshActivation(ViewletRegistry paramViewletRegistry)
    {
        paramViewletRegistry.applyActivation();
    }

	/**
	 * Copies the text into a char array; a one-char text first has its char XORed with 82, while
	 * empty or longer texts are left unchanged.
	 */
	private static char[] toScrambledChars(String value)
	{
		char[] codes = value.toCharArray();
		if (codes.length == 1)
			codes[0] ^= 82;
		return codes;
	}

	/**
	 * XORs each char in place with a key chosen by index mod 5, cycling 1, 125, 53, 62, 82; for
	 * example index 7 gives 7 mod 5 = 2 and key 53. The result is interned, so equal texts share
	 * one String instance.
	 */
	private static String decodeChars(char[] codes)
	{
		int key;
		for (int i = 0; i < codes.length; i++)
		{
			switch (i % 5)
			{
			case 0:
				key = 1;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 62;
				break;
			default:
				key = 82;
			}
			codes[i] = (char) (codes[i] ^ key);
		}
		return new String(codes).intern();
	}
}
