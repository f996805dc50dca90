/*
 * Adds or swaps a single composite shape on the current page, asking through OptionsDialog first
 * when the page already holds one. actionPerformed takes the page from getCurrentSettings and
 * looks for a CompositeShape child with findExistingItem. It turns the dialog choice into reuse,
 * replace-on-a-new-page or duplicate. It then wraps the change in beginEdit/endEdit, builds the
 * item through the subclass's createItem, fits the page to the item's extent and notifies
 * DocumentManager. Subclasses supply the target class, the type name and the factory, while the
 * static block resolves the resource keys and titles at class load.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.actions2.ViewletSelectionAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout2.OffsetRule;
import com.lorrodor.shasta.layout2.RateScaleRule;
import com.lorrodor.shasta.model.CompositeShape;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.util.Iterator;

public abstract class AbstractItemAction extends BaseAction {
	public static final int MODE_NEW = 0;
	public static final int MODE_EDIT = 1;
	public static final int MODE_REPLACE = 2;
	
	private static final String confirmTitle;
	private static final String errorTitle;

	private static final String nameKey;
	private static final String labelKey;
	private static final String unusedPrefix;
	private static final String descriptionFormat;
	private static final String hintKey;
	private static final String promptKey;
	
	/**
	 * Mutable switch shared with ImportFilesAction; each actionPerformed reads it once into a
	 * local so one run sees a single value.
	 */
	public static boolean flagged;
	
	/**
	 * getTypeName and buildDescription run here, before any subclass constructor body, so
	 * overrides must not depend on subclass instance fields.
	 */
	protected AbstractItemAction(final String key) {
		super(null, key);
		setName(getTypeName());
		setShortDescription(buildDescription(null));
	}
	
	protected abstract Class getTargetClass();
	
	protected abstract String getTypeName();
	
	protected abstract CompositeShape createItem(Page target);
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Taken once so every later branch in this call agrees on the same value.
		final boolean f = flagged;
		
		logExecution();
		
		Page viewlet = getCurrentSettings();
		if (viewlet == null) {
			return;
		}

		boolean useExisting = false;
		boolean replace = false;
		boolean duplicate = false;
		
		CompositeShape existing = findExistingItem();
		if (existing != null) {
			OptionsDialog dialog = new OptionsDialog(this, Application.getInstance().getFrame(), existing);
			boolean doIt = dialog.showModal();
			dialog.dispose();
			
			// On cancel the page is left untouched; updateState refreshes the action's enabled
			// state before returning.
			if (!doIt) {
				updateState();
				return;
			}

			// With f false: choice 0 sets useExisting, 1 sets replace, 2 sets duplicate and falls
			// out of the block, and any other value returns without updateState.
			int result = dialog.getChoice();
			choice: {
				if (result == 0) {
					useExisting = true;
					if (!f) {
						break choice;
					}
				}
				if (result == 1) {
					replace = true;
					if (!f) {
						break choice;
					}
				}
				if (result != 2) {
					return;
				}
				duplicate = true;
				if (f) {
					return;
				}
			}
		}
		
		// The base allowsNoSelection returns true, so this gate only stops the action in
		// subclasses that override it to false and when no reusable item of the target class was
		// picked.
		if (!(useExisting && getTargetClass().isInstance(existing) ||
			allowsNoSelection())) {
			updateState();
			return;
		}
		
		beginEdit();

		ItemGroup container = getActiveSession();
		// The new page goes right after the current one: a page at index 3 gives position 4.
		int position = container.indexOfChild(viewlet) + 1;
		
		if (replace || duplicate) {
			// Replace builds a fresh Page from the host panel, loads its style and inserts it at
			// position, so the item is created on the new page and the old page keeps its shape.
			if (replace) {
				viewlet = new Page();
				viewlet.initFromContext(container.getHostPanel());
				viewlet.loadStyle();
				container.insertChild(viewlet, position);
				if (f) {
					ViewletSelectionAction.instance.actionPerformed(event);
					viewlet = getCurrentSettings();
					viewlet.removeChild(viewlet.findChild(CompositeShape.class));
				}
			}
			else {
				// Duplicate runs ViewletSelectionAction with the same event, re-reads the current
				// page and drops that page's composite child so the new item can take its place.
				ViewletSelectionAction.instance.actionPerformed(event);
				viewlet = getCurrentSettings();
				viewlet.removeChild(viewlet.findChild(CompositeShape.class));
			}
		}
		
		if (useExisting) {
			viewlet.removeChild(existing);
		}
		
		CompositeShape newItem = existing;
		// An existing item is reused without calling createItem only when the user chose it and it
		// is already an instance of the target class.
		if (!useExisting || !getTargetClass().isInstance(existing)) {
			newItem = createItem(viewlet);
			// A null from the factory aborts the action after updateState.
			if (newItem == null) {
				updateState();
				return;
			}

			newItem.centerInParent();
		}

		boolean refreshContainer;
		scan: {
			for (Iterator p = viewlet.getChildren().iterator(); p.hasNext(); ) {
				final Node node = (Node) p.next();
				refreshContainer = node instanceof TextViewlet;
				if (f) {
					break scan;
				}

				// Text children driven by RateScaleRule are switched to layout mode 0 with an
				// OffsetRule before the page takes the new item's extent.
				if (refreshContainer && node.getBehavior() instanceof RateScaleRule) {
					node.setLayoutMode(0);
					node.setBehavior(new OffsetRule());
				}
			}
			
			viewlet.applyExtent(newItem.getExtent());
			viewlet.revalidate();
			// After the scan, refreshContainer mirrors replace: a replace inserted a page, so the
			// whole container is reported as updated; otherwise only the edited page is.
			refreshContainer = replace;
		}
		
		if (refreshContainer) {
			DocumentManager.getInstance().notifyUpdated(container);
			if (f) {
				DocumentManager.getInstance().notifyUpdated(viewlet);
			}
		}
		else {
			DocumentManager.getInstance().notifyUpdated(viewlet);
		}

		SelectionManager.getInstance().select(this, viewlet); 
		
		endEdit();
	}
	
	/**
	 * Default lets the action proceed even without a reusable existing item; subclasses return
	 * false to require one.
	 */
	protected boolean allowsNoSelection() {
		return true;
	}
	
	@Override
	public boolean isApplicable() {
		// Enabled only while editing is allowed and a current page exists.
		return isEditingEnabled() && getCurrentSettings() != null;
	}
	
	/**
	 * Formats the type name into descriptionFormat and, when an accelerator is set, appends the
	 * separator and the keystroke text.
	 */
	protected String buildDescription(final CompositeShape item) {
		String result = QResourceManager.getInstance().getFormattedString(
			descriptionFormat, getTypeName());
		if (getAccelerator() != null) {
			result += separator + StringUtils2.describeKeyStroke(getAccelerator());
		}
		return result;
	}

	/**
	 * Returns the CompositeShape child that findChild reports on the current page, or null when
	 * there is no page or no such child.
	 */
	protected CompositeShape findExistingItem() {
		Page selection = getCurrentSettings();
		if (selection != null) {
			CompositeShape item = (CompositeShape) selection.findChild(CompositeShape.class);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	static String getConfirmTitle() {
		return confirmTitle;
	}
	
	static String getErrorTitle() {
		return errorTitle;
	}
	
	/**
	 * Assigned in the static block below; static initializers run in textual order, so it is set
	 * before any instance or buildDescription call can read it.
	 */
	private static final String separator;
	static {
		separator = decodeStrings(toScrambledChars(""));
		nameKey = decodeStrings(toScrambledChars(""));
		labelKey = decodeStrings(toScrambledChars(""));
		unusedPrefix = decodeStrings(toScrambledChars(""));
		descriptionFormat = decodeStrings(toScrambledChars(""));
		hintKey = decodeStrings(toScrambledChars(""));
		promptKey = decodeStrings(toScrambledChars(""));

		QResourceManager qrm = QResourceManager.getInstance();
		// Both titles are looked up once through QResourceManager when the class loads.
		confirmTitle = qrm.getString(decodeStrings(toScrambledChars("")));
		
		qrm = QResourceManager.getInstance();
		errorTitle = qrm.getString(decodeStrings(toScrambledChars("")));
	}
	
	private static char[] toScrambledChars(String key) {
		char source[] = key.toCharArray();
		// Only a one-character key gets this extra XOR with 0x73; longer keys pass through
		// unchanged.
		if (source.length == 1) {
			source[0] = (char) (source[0] ^ 0x73);
		}
		return source;
	}
	
	private static String decodeStrings(char source[]) {
		for (int index = 0; index < source.length; index++) {
			// Each char is XORed in place with one of five keys picked by index % 5; index 7, for
			// example, uses the case 2 key 0x6c.
			switch (index % 5) {
			case 0:
				source[index] = (char) (source[index] ^ 0x36);
				break;
			case 1:
				source[index] = (char) (source[index] ^ 0x76);
				break;
			case 2:
				source[index] = (char) (source[index] ^ 0x6c);
				break;
			case 3:
				source[index] = (char) (source[index] ^ 0x25);
				break;
			default:
				source[index] = (char) (source[index] ^ 0x73);
				break;
			}
		}
		// The result is interned, so equal results share one String instance.
		return new String(source).intern();
	}
}
