/*
 * Adds, replaces or removes the PageLayout zone of the current page, with the concrete layout
 * class, name and factory supplied by subclasses. actionPerformed looks up an existing zone with
 * findCurrentZone and, if there is one, asks the user through ZoneChoiceDialog which operation to
 * run. It can first create a new page or copy the current one, then removes the old zone and
 * inserts a centred new one. prepareZones turns simple items on an otherwise empty page into
 * BasicTool items, and the work runs between beginEdit and endEdit. The static mode field changes
 * several branches here and in InsertPicturesAction.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action2.DispatchingAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.arrange.BasicTool;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ImageViewlet;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.SwfWidget;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.BaseNode;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.SlideGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.PageLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.KeyStroke;

/**
 * Base class for actions that add, replace or remove the zone layout of the
 * current page.
 */
public abstract class AbstractZoneAction extends BaseAction {
	
	/**
	 * Text placed between the formatted title and the accelerator description in buildTitle.
	 */
	private static final String separator;

    private static final String title;
    private static final String subtitle;
    private static final String zoneLabelKey;
    
    /**
     * Resource key passed to getFormattedString, with the zone name as its argument, to build the
     * base title.
     */
    private static final String formatKey;
    
    private static final String zoneIconKey;
    private static final String zoneDisabledIconKey;
    private static final String zoneKey;
    private static final String zoneTooltipKey;
    
    /** the zone choice dialog's texts: copy slide, add zone, new slide, keep zone, message. */
    static final String[] choiceKeys = new String[5];
    
    static {

		// Each key is made by running a literal through toCharArrayXor and then xorToString.
		separator = xorToString(toCharArrayXor(""));

        zoneKey = xorToString(toCharArrayXor(""));
        formatKey = xorToString(toCharArrayXor(""));
        zoneLabelKey = xorToString(toCharArrayXor(""));
        zoneTooltipKey = xorToString(toCharArrayXor(""));
        zoneIconKey = xorToString(toCharArrayXor(""));
        zoneDisabledIconKey = xorToString(toCharArrayXor(""));
        
        // Builds the five dialog text keys the same way, one per array slot.
        for (int i = 0; i < choiceKeys.length; i++) {
            choiceKeys[i] = xorToString(toCharArrayXor(""));
        }
        
        
        // Title and subtitle are looked up once, when the class initializes, and are then returned
        // unchanged by getTitle and getSubtitle.
        title = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
        subtitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));
    }
	
	/**
	 * Shared by all instances and read by InsertPicturesAction too; zero and nonzero values pick
	 * different break and continue paths. It is 0 until some caller assigns it.
	 */
	public static int mode;

	/**
	 * Creates an abstract zone action.
	 * 
	 * @param zoneName
	 *            the zone name.
	 */
	protected AbstractZoneAction(String zoneName) {
		super(null, zoneName);

		setName(getZoneName());
		// buildTitle does not read its zone argument, so passing null here is fine.
		String shortDescription = buildTitle(null);
		setShortDescription(shortDescription);
	}

	protected abstract Class<? extends PageLayout> getZoneClass();

	protected abstract String getZoneName();

	/**
	 * Creates a plain zone.
	 * 
	 * @param page
	 *            the page.
	 * @return returns a plian page zone.
	 */
	protected abstract PageLayout createZone(Page page);

	@Override
	public void actionPerformed(ActionEvent event) {
		// Read once so that a whole run uses one value even if the field changes meanwhile.
		int gna = mode;

		logExecution();
		
		Page pageNode = getCurrentSettings();
		if (pageNode == null) {
			return;
		}

		// check if this zone can be replaced.
		ZoneOperation selectedOperation = ZoneOperation.ADD_ZONE;
		// ADD_ZONE stays selected when the page has no layout; otherwise the dialog decides.
		PageLayout zone = findCurrentZone();
		if (zone != null) {
			Frame window = Application.getInstance().getFrame();

			ZoneChoiceDialog dialog = new ZoneChoiceDialog(this, window, zone);
			boolean confirmed = dialog.isConfirmed();
			// The dialog is disposed before its chosen operation is read, and before any edit
			// begins.
			dialog.dispose();

			if (!confirmed) {
				// On cancel, the action state is refreshed and no edit is opened.
				updateState();
				return;
			}

			selectedOperation = dialog.selectedAction();
		}

		// create/replace zone layout if confirmed.
		if (selectedOperation != ZoneOperation.REMOVE_ZONE
				&& !isRemovable()) {
			// Reached for any operation other than REMOVE_ZONE when isRemovable returns false. The
			// base version returns true, so only an overriding subclass reaches this path.
			updateState();
			return;
		}

		beginEdit();

		ItemGroup session = getActiveSession();
		// New pages go right after the current page; for example, a page at index 2 gives position
		// 3.
		int insertPosition = session.indexOfChild((Node) pageNode) + 1;

		// The labelled block lets the NEW_SLIDE branch leave early when mode is 0.
		slide: {
			if (selectedOperation == ZoneOperation.NEW_SLIDE || 
					selectedOperation == ZoneOperation.COPY_SLIDE) {
				// create an insert a new page.
				if (selectedOperation == ZoneOperation.NEW_SLIDE) {
					// The new page takes the session's host and style before insertion, and
					// pageNode now points at it, so the new zone lands on it.
					pageNode = new Page();
					pageNode.setHost(session.getHost());
					pageNode.loadStyle();
					session.insertChild(pageNode, insertPosition);

					if (gna == 0)
						break slide;
				}

				// copy slide from current one.
				if (selectedOperation == ZoneOperation.COPY_SLIDE) {
					// COPY_SLIDE hands the same event to the shared DispatchingAction, then
					// re-reads getCurrentSettings to get the page that is current after the copy.
					DispatchingAction copyAction;
					copyAction = DispatchingAction.instance;
					copyAction.actionPerformed(event);

					pageNode = getCurrentSettings();
					
					Page copiedPage = pageNode;
					// Strips the layout carried over by the copy so that only the new zone
					// remains.
					copiedPage.removeChild(copiedPage.findChild(PageLayout.class));
				}
			}
		}

		// remove old zone layout if needed.
		if (selectedOperation == ZoneOperation.REMOVE_ZONE
				|| selectedOperation == ZoneOperation.REPLACE_ZONE) {
			// The zone was found on the original page, which pageNode still refers to for these
			// two operations.
			pageNode.removeChild(zone);
		}

		// replace old zone layout if needed.
		if (selectedOperation != ZoneOperation.REMOVE_ZONE) {
			// create the zone to be inserted.
			PageLayout newZone = createZone(pageNode);	
			if (newZone == null) {
				updateState();
				return;
			}

			// The new zone is centred first; prepareZones then adapts the page's other children to
			// it.
			newZone.centerInParent();

			prepareZones(pageNode, newZone);
		}

		// refresh nodes.
		if (selectedOperation == ZoneOperation.NEW_SLIDE || 
				selectedOperation == ZoneOperation.COPY_SLIDE) {
			// New or copied pages change the session's child list, so the session is notified;
			// with a nonzero mode the page is notified as well.
			DocumentManager.getInstance().notifyUpdated(session);
			
			if (gna != 0)
				DocumentManager.getInstance().notifyUpdated(pageNode);
		} else {
			DocumentManager.getInstance().notifyUpdated(pageNode);
		}

		// update selection.
		SelectionManager.getInstance().select(this, pageNode);

		endEdit();
	}

	protected void prepareZones(Page pageNode, PageLayout zone) {
		int gna = mode;
		
		// ensure that the layout will be added to an empty slide.
		boolean emptySlide = true;
		// First pass: the page counts as empty unless it holds a ConnectorTool, a SlideGroup with
		// more than one child, or a SwfWidget whose behavior is not a BasicTool. With mode 0 the
		// scan stops at the first match; otherwise it checks every child, with the same result.
		Iterator iterator = pageNode.getChildren().iterator();
		while (iterator.hasNext()) {
			Node page = (Node) iterator.next();
			
			if (page instanceof ConnectorTool) {
				emptySlide = false;
				if (gna == 0)
					break;
			}

			if (page instanceof SlideGroup) {
				if (((SlideGroup) page).getChildCount() > 1) {
					emptySlide = false;
					if (gna == 0)
						break;
				}
			} else if ((page instanceof SwfWidget)
					&& !(((SwfWidget) page).getBehavior() instanceof BasicTool)) {
				emptySlide = false;
				if (gna == 0)
					break;
			}
		}

		if (emptySlide) {
			// Second pass: each image, text, BaseNode, IconTextItem or SwfWidget child not already
			// using BasicTool has its layout rules cleared, its start offset set to 0 and a new
			// BasicTool assigned. Children that already use BasicTool are left alone.
			Iterator children = pageNode.getChildren().iterator();
			while (children.hasNext()) {
				Node page = (Node) children.next();
				
				if ((page instanceof ImageViewlet)
						|| (page instanceof TextViewlet)
						|| (page instanceof BaseNode)
						|| (page instanceof IconTextItem)
						|| (page instanceof SwfWidget)) {
					if (!(page.getBehavior() instanceof BasicTool)) {
						com.lorrodor.shasta.layout.RuleManager.getInstance().clearRules(page);
						page.setStartOffset(0);
						page.setBehavior(new BasicTool());
					}
				}
			}

			// The page span is then taken from its behavior offset start.
			pageNode.setSpan(pageNode.getBehaviorOffsetStart());
		}	

		// The tree is laid out again whether or not the page was empty.
		pageNode.layoutTree();
	}

	/**
	 * Hook checked in actionPerformed; see the guard there.
	 */
	protected boolean isRemovable() {
		return true;
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	/**
	 * Builds the action full title (title + accelerator).
	 * 
	 * @param zone
	 *            the zone (can be null).
	 * @return returns the action full title.
	 */
	protected String buildTitle(PageLayout zone) {
		QResourceManager p = QResourceManager.getInstance();
		// With an accelerator, the result is the base title, the separator and the key
		// description; without one, it is the base title alone.
		String baseTitle = p.getFormattedString(formatKey,
				getZoneName());

		KeyStroke accelerator = getAccelerator();
		if (accelerator != null) {
			return baseTitle + separator + StringUtils2.describeKeyStroke(accelerator);
		}

		return baseTitle;
	}

	/**
	 * Returns the current zone if any. Null if no zone is found.
	 * 
	 * @return the current zone if any.
	 */
	protected PageLayout findCurrentZone() {
		// Returns the first PageLayout child of the current page, or null when there is no page or
		// no layout.
		Page node = getCurrentSettings();
		if (node != null) {
			PageLayout zone = (PageLayout) node
					.findChild(PageLayout.class);
			
			if (zone != null) {
				return zone;
			}			
		}
		return null;
	}	

    static String getTitle() {
        return title;
    }

    static String getSubtitle() {
        return subtitle;
    }

	/**
	 * Copies the string's characters; a single-character input gets one extra XOR with a fixed
	 * value, and other lengths pass through unchanged.
	 */
	private static char[] toCharArrayXor(String o) {
        char[] ca = o.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x5a;
        }
        return ca;
    }

    /**
     * XORs each character in place with a mask picked by index modulo 5, so the five masks repeat
     * every five characters. The result is interned, so equal keys share one String.
     */
    private static String xorToString(char[] ca) {
        for (int i = 0, xorMask, l = ca.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    xorMask = 116;
                    break;
                case 1:
                    xorMask = 72;
                    break;
                case 2:
                    xorMask = 113;
                    break;
                case 3:
                    xorMask = 40;
                    break;
                default:
                    xorMask = 90;
                    break;
            }
            ca[i] ^= xorMask;
        }
        return new String(ca).intern();
    }
}
