/*
 * A resizable rich-text editing dialog built around a JTextPane, with two toolbars, a context menu
 * and a set of formatting actions. readDocument copies a TextViewlet's layout, style, background,
 * format and markup into the pane, and writeDocument copies them back. Both then pair SectionGroup
 * entries by index. Formatting setters change the selection and the pane's input attributes, and
 * the getters read those input attributes back. The package-level static methods give helper
 * classes access to the private fields and to focus and mouse handling. layoutComponents builds
 * the editor first, because createMainComponent sizes editorPane.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants.CharacterConstants;
import javax.swing.text.StyleConstants.ColorConstants;
import javax.swing.text.StyleConstants.FontConstants;
import javax.swing.text.StyleConstants.ParagraphConstants;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.spelling.CaretHelper;
import com.lorrodor.shasta.toolbar.BaseToolBar;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.util.KeyStrokes;
import com.lorrodor.shasta.util.MarkupConverter;
import com.lorrodor.shasta.view.ColorComponent;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.view.TextViewlet;

public class Flags2 extends ButtonDialog implements CaretListener {
	private static final long serialVersionUID = 3026093706159866383L;
	/**
	 * Resolved once at class load from the resource manager, using a key passed through toKeyChars
	 * and then decodeString.
	 */
	@SuppressWarnings("hiding")
	private static final String TITLE = QResourceManager.getInstance().getString(decodeString(toKeyChars("")));

	private JTextPane editorPane;
	private CaretHelper caretHelper;
	/**
	 * Must always be the document the pane is showing, because toText serializes this field;
	 * fromText reassigns both together.
	 */
	private MeasuringDocument document;
	private BaseToolBar topToolbar;
	private BaseToolBar bottomToolbar;
	private EditorPopupMenu contextMenu;
	private BaseAction cutAction;
	private BaseAction copyAction;
	private BaseAction fontFamilyAction;
	private BaseAction boldAction;
	private BaseAction italicAction;
	private BaseAction selectAllAction;
	private BaseAction underlineAction;
	private BaseAction alignLeftAction;
	private BaseAction undoAction;
	private BaseAction redoAction;
	private BaseAction pasteAction;
	private BaseAction fontSizeAction;
	private BaseAction colorAction;
	private BaseAction alignCenterAction;
	private BaseAction alignRightAction;
	/**
	 * Held only between readDocument and writeDocument, taken from viewlet.getStyleRef and given
	 * back through setStyleRef.
	 */
	private Skin pageStyle;
	/**
	 * Carried unchanged from viewlet.getLayout to viewlet.setLayout; the editor itself never reads
	 * it.
	 */
	private int indent;
	@SuppressWarnings("hiding")
	public static boolean debugMode;

	public Flags2(Frame owner) {
		this(owner, TITLE);
	}

	public Flags2(Frame owner, String title) {
		super(owner, title);
		setResizable(true);
	}

	@Override
	protected void layoutComponents() {
		// The pane and the actions must exist before the popup menu and the base layout refer to
		// them.
		buildEditor();
		contextMenu = new EditorPopupMenu(this);
		super.layoutComponents();
	}

	private void buildEditor() {
		boolean debug = Flags2.debugMode;
		editorPane = new AntialiasedTextPane(null);
		document = new MeasuringDocument();
		editorPane.setDocument(document);
		editorPane.setOpaque(true);
		editorPane.setEditable(true);
		editorPane.setFocusable(true);
		editorPane.setMargin(new Insets(10, 10, 10, 10));
		// Wraps the pane and handles text-at-point lookup, popups, hints and refresh for this
		// dialog.
		caretHelper = new CaretHelper(editorPane);

		// Each action is built with this dialog as its host; the static getters below return them
		// to other package classes.
		cutAction = new ValueAccessor(this, null);
		copyAction = new ColorSettingWrapper(this, null);
		fontFamilyAction = new PasteAction(this, null);
		boldAction = new TextPaneSource(this, null);
		italicAction = new PasteAction2(this, null);
		selectAllAction = new FontField(this);
		underlineAction = new IntField(this);
		alignLeftAction = new ColorProperty(this, null);
		undoAction = new FlagBridge(this, null);
		redoAction = new BooleanValueAdapter(this, null);
		pasteAction = new FontSizeAction(this, null);
		fontSizeAction = new HostToggleAction(this, null);
		colorAction = new DelegatingToggle(this, null);
		alignCenterAction = new HostSwitchAction(this, null);
		alignRightAction = new SelectedTextAdapter(this, null);

		editorPane.addCaretListener(this);
		editorPane.addMouseListener(new PopupMouseAdapter(this));
		// These bindings act only while the pane has focus.
		InputMap inputMap = editorPane.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = editorPane.getActionMap();
		// keyBindings indices map as 0 to undoAction, 3 to pasteAction and 1 to redoAction. They
		// are put in before the loop below, so its null check leaves them alone.
		inputMap.put(undoAction.getAccelerator(), keyBindings[0]);
		inputMap.put(pasteAction.getAccelerator(), keyBindings[3]);
		inputMap.put(redoAction.getAccelerator(), keyBindings[1]);
		actionMap.put(keyBindings[0], undoAction);
		actionMap.put(keyBindings[3], pasteAction);
		actionMap.put(keyBindings[1], redoAction);
		// every known keystroke not bound yet goes to the shared fallback action
		for (KeyStroke keyStroke : KeyStrokes.getKeyStrokes().values()) {
			if (debug) {
				return;
			}
			// InputMap.get also looks in parent maps, so keystrokes the text UI already binds keep
			// their editing behaviour; only the unbound ones get keyBindings[2].
			if (inputMap.get(keyStroke) == null) {
				inputMap.put(keyStroke, keyBindings[2]);
			}
			if (debug) {
				break;
			}
		}
		// Every keystroke routed to keyBindings[2] in the loop ends at this one NoOpAction.
		actionMap.put(keyBindings[2], new NoOpAction(this));
		addWindowListener(new WindowOpenedListener(this));
	}

	/**
	 * Builds the popup afresh for each event. Old items are cleared, word items are added only
	 * when there is text under the pointer, and the menu is then shown at that point.
	 */
	private void handleMouse(MouseEvent evt) {
		contextMenu.clearItems();
		if (caretHelper.hasTextAt(evt.getPoint())) {
			contextMenu.addWordItems(caretHelper.getTextAt(evt.getPoint()), evt.getPoint());
		}
		contextMenu.showMenu(editorPane, evt.getPoint());
	}

	@Override
	protected JComponent createMainComponent() {
		// Rows from top to bottom: top toolbar, separator, bottom toolbar, then the scrolling
		// editor, which alone gets extra vertical space.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		topToolbar = new ControlBarPanel(this);
		bottomToolbar = new ButtonGroupPanel(this);

		editorPane.setPreferredSize(new Dimension(400, 150));

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		panel.add(topToolbar, constraints);

		constraints.gridy++;
		// insets.top stays at 4 for both the separator and the bottom toolbar, and becomes 8 for
		// the editor row.
		constraints.insets.top = 4;
		panel.add(new LineSeparator(SwingConstants.HORIZONTAL, SystemColor.controlShadow), constraints);
		constraints.gridy++;
		panel.add(bottomToolbar, constraints);
		constraints.gridy++;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = 8;
		panel.add(new JScrollPane(editorPane), constraints);

		return panel;
	}

	public void readDocument(TextViewlet viewlet) {
        boolean debug = Flags2.debugMode;
		// The scalar settings and applyFormat act on the current document, before fromText swaps
		// in a new one with the viewlet's markup.
		setIndent(viewlet.getLayout());
		setPageStyle(viewlet.getStyleRef());
		setBackgroundColor(viewlet.getBackgroundColor());
		applyFormat(viewlet.captureStyle());

		Collection<SectionGroup> markers = new LinkedList<>();
		Collection<SectionGroup> targets = new LinkedList<>();
		fromText(viewlet.getMarkup(markers), targets);

		// Pairs each marker from the viewlet with every target of equal getIndex. For example,
		// markers with indices 0 and 2 against targets with indices 0, 1 and 2 update targets 0
		// and 2 and leave target 1 as it was. Cost grows as markers times targets.
		for (SectionGroup source : markers) {
			for (SectionGroup target : targets) {
				boolean level = source.getIndex() == target.getIndex();
				if (!debug) {
					if (level) {
						target.copyFrom(source);
						target.setOwner(viewlet);
					}
				}
				if (debug) {
					break;
				}
			}
			if (debug) {
				return;
			}
		}
	}

	private void focusEditor() {
		if (editorPane != null) {
			// select(0, 0) clears any selection, and setCaretPosition then puts both dot and mark
			// at the end, so typing appends. The null check covers calls made before buildEditor.
			editorPane.requestFocus();
			editorPane.select(0, 0);
			editorPane.setCaretPosition(editorPane.getDocument().getLength());
		}
	}

	public void writeDocument(TextViewlet viewlet) {
        boolean debug = Flags2.debugMode;
		// Mirror of readDocument. The scalars go back first, then the pane's markup, built by
		// toText, is given to setMarkup.
		viewlet.setLayout(getIndent());
		viewlet.setStyleRef(getPageStyle());
		viewlet.setBackgroundColor(getBackgroundColor());

		Collection<SectionGroup> styleInfo = new LinkedList<>();
		Collection<SectionGroup> markers = new LinkedList<>();
		viewlet.setMarkup(toText(styleInfo), markers);

		// Copies groups gathered from the editor onto the viewlet-side groups with the same index,
		// using the same pairing as readDocument.
		for (SectionGroup source : styleInfo) {
			for (SectionGroup target : markers) {
				boolean level = source.getIndex() == target.getIndex();
				if (!debug) {
					if (level) {
						target.copyFrom(source);
						target.setOwner(viewlet);
					}
				}
				if (debug) {
					break;
				}
			}
			if (debug) {
				return;
			}
		}
	}

	public Skin getPageStyle() {
		return pageStyle;
	}

	public void setPageStyle(Skin pageStyle) {
		this.pageStyle = pageStyle;
	}

	public int getIndent() {
		return indent;
	}

	public void setIndent(int indent) {
		this.indent = indent;
	}

	public Color getBackgroundColor() {
		// The background belongs to the pane component, not to the document text, so it survives
		// fromText.
		return editorPane.getBackground();
	}

	public void setBackgroundColor(Color color) {
		editorPane.setBackground(color);
	}

	public void applyFormat(ColorComponent style) {
		// Selects all text so that the attribute calls below apply to the whole document, then
		// collapses the selection at offset 0.
		editorPane.selectAll();
		// The checks are independent, so if several are true the last one applied wins, and right
		// beats left, which beats center.
		if (style.isCenterAligned()) {
			alignCenter();
		}
		if (style.isLeftAligned()) {
			alignLeft();
		}
		if (style.isRightAligned()) {
			alignRight();
		}
		setFontFamily(style.getFontFamily());
		setFontSize(style.getFontSize());
		setUnderline(style.isUnderline());
		setItalic(style.isItalic());
		setForeground(style.getForeground());
		setBackgroundColor(style.getBackground());
		editorPane.select(0, 0);
	}

	public void setFontFamily(String family) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(FontConstants.Family, family);
		applyAttributes(attributes);
	}

	/**
	 * Reads the input attributes, meaning the style for the next typed text at the caret; returns
	 * "" when no family is set.
	 */
	public String getFontFamily() {
		Object value = getInputAttribute(FontConstants.Family);
		if (value != null) {
			return (String) value;
		} else {
			return "";
		}
	}

	public void setFontSize(int size) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(CharacterConstants.Size, new Integer(size));
		applyAttributes(attributes);
	}

	public int getFontSize() {
		Object value = getInputAttribute(CharacterConstants.Size);
		if (value != null) {
			// The value is unboxed as an Integer; 0 means no size is set.
			return (Integer) value;
		} else {
			return 0;
		}
	}

	public boolean isBold() {
		// Input attributes hold Boolean values; an absent attribute counts as false.
		Object value = getInputAttribute(CharacterConstants.Bold);
		if (value != null) {
			return (Boolean) value;
		} else {
			return false;
		}
	}

	public void setBold(boolean bold) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(CharacterConstants.Bold, new Boolean(bold));
		applyAttributes(attributes);
	}

	public boolean isItalic() {
		Object value = getInputAttribute(CharacterConstants.Italic);
		if (value != null) {
			return (Boolean) value;
		} else {
			return false;
		}
	}

	public void setItalic(boolean italic) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(CharacterConstants.Italic, new Boolean(italic));
		applyAttributes(attributes);
	}

	public boolean isUnderline() {
		Object value = getInputAttribute(CharacterConstants.Underline);
		if (value != null) {
			return (Boolean) value;
		} else {
			return false;
		}
	}

	public void setUnderline(boolean underline) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(CharacterConstants.Underline, new Boolean(underline));
		applyAttributes(attributes);
	}

	/**
	 * Falls back to black when the input attributes carry no foreground.
	 */
	public Color getForeground() {
		Object value = getInputAttribute(ColorConstants.Foreground);
		if (value != null) {
			return (Color) value;
		} else {
			return Color.BLACK;
		}
	}

	public void setForeground(Color color) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(ColorConstants.Foreground, color);
		applyAttributes(attributes);
	}

	public boolean isAlignCenter() {
		// All three alignment queries read one Alignment attribute, so at most one of them is true
		// for a given input-attribute state.
		Object value = getInputAttribute(ParagraphConstants.Alignment);
		if (value != null) {
			return ((Integer) value).intValue() == ParagraphConstants.ALIGN_CENTER;
		} else {
			return false;
		}
	}

	public void alignCenter() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(ParagraphConstants.Alignment, new Integer(ParagraphConstants.ALIGN_CENTER));
		// replace=false merges the alignment into the selected paragraphs. Also adding it to the
		// input attributes lets isAlignCenter report it at once.
		editorPane.setParagraphAttributes(attributes, false);
		editorPane.getInputAttributes().addAttributes(attributes);
	}

	public boolean isAlignLeft() {
		Object value = getInputAttribute(ParagraphConstants.Alignment);
		if (value != null) {
			return ((Integer) value).intValue() == ParagraphConstants.ALIGN_LEFT;
		} else {
			return false;
		}
	}

	public void alignLeft() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(ParagraphConstants.Alignment, new Integer(ParagraphConstants.ALIGN_LEFT));
		editorPane.setParagraphAttributes(attributes, false);
		editorPane.getInputAttributes().addAttributes(attributes);
	}

	public boolean isAlignRight() {
		Object value = getInputAttribute(ParagraphConstants.Alignment);
		if (value != null) {
			return ((Integer) value).intValue() == ParagraphConstants.ALIGN_RIGHT;
		} else {
			return false;
		}
	}

	public void alignRight() {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(ParagraphConstants.Alignment, new Integer(ParagraphConstants.ALIGN_RIGHT));
		editorPane.setParagraphAttributes(attributes, false);
		editorPane.getInputAttributes().addAttributes(attributes);
	}

	public SectionGroup getSelectedItem() {
		// Returns the SectionGroup stored under instanceTag in the caret's input attributes, or
		// null when it is absent or there are no input attributes.
		return (SectionGroup) getInputAttribute(SectionGroup.instanceTag);
	}

	public void markItem(SectionGroup item) {
		// Underline, blue and the tag are applied in three separate merges on the same selection,
		// and the tag is what getSelectedItem later finds.
		setUnderline(true);
		setForeground(Color.BLUE);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(SectionGroup.instanceTag, item);
		applyAttributes(attributes);
	}

	private void applyAttributes(SimpleAttributeSet attributes) {
		// replace=false merges into the selected runs rather than replacing them. Also adding the
		// set to the input attributes makes the getters and the next typed chars reflect the
		// change even while text is selected.
		editorPane.setCharacterAttributes(attributes, false);
		editorPane.getInputAttributes().addAttributes(attributes);
	}

	private Object getInputAttribute(Object key) {
		AttributeSet attributeSet = editorPane.getInputAttributes();
		if (attributeSet == null) {
			return null;
		} else {
			return attributeSet.getAttribute(key);
		}
	}

	/**
	 * Serializes the document field, not the pane's document, which is why fromText keeps the two
	 * in step.
	 */
	public String toText(Collection<SectionGroup> codes) {
		return MarkupConverter.documentToMarkup(document, codes);
	}

	public void fromText(String text, Collection<SectionGroup> codes) {
		// A fresh document drops the old text and attributes instead of appending to them, and the
		// caret helper is refreshed after the markup is loaded.
		document = new MeasuringDocument();
		editorPane.setDocument(document);
		MarkupConverter.appendMarkup(document, text, codes);
		refreshView();
	}

	public void refreshView() {
		caretHelper.refresh();
	}

	public void showPopup(String title, Point point) {
		caretHelper.showPopup(title, point);
	}

	public void showHint(String word, String category) {
		caretHelper.showHint(word, category);
	}

	@Override
	public void caretUpdate(CaretEvent event) {
		// invokeLater queues ResetTask behind the current event, so it runs once the caret move
		// has finished.
		SwingUtilities.invokeLater(new ResetTask(this));
	}

	/**
	 * Package-level bridges used by helper classes to reach private members of a given dialog.
	 */
	static void handleMouseStatic(Flags2 host, MouseEvent evt) {
		host.handleMouse(evt);
	}

	static void refocus(Flags2 host) {
		host.focusEditor();
	}

	static BaseToolBar getTopToolbar(Flags2 host) {
		return host.topToolbar;
	}

	static BaseToolBar getBottomToolbar(Flags2 host) {
		return host.bottomToolbar;
	}

	static BaseAction getCutAction(Flags2 host) {
		return host.cutAction;
	}

	static BaseAction getCopyAction(Flags2 host) {
		return host.copyAction;
	}

	static BaseAction getSelectAllAction(Flags2 host) {
		return host.selectAllAction;
	}

	static BaseAction getUnderlineAction(Flags2 host) {
		return host.underlineAction;
	}

	static BaseAction getRedoAction(Flags2 host) {
		return host.redoAction;
	}

	static BaseAction getPasteAction(Flags2 host) {
		return host.pasteAction;
	}

	static BaseAction getUndoAction(Flags2 host) {
		return host.undoAction;
	}

	static BaseAction getAlignLeftAction(Flags2 host) {
		return host.alignLeftAction;
	}

	static BaseAction getFontSizeAction(Flags2 host) {
		return host.fontSizeAction;
	}

	static BaseAction getColorAction(Flags2 host) {
		return host.colorAction;
	}

	static BaseAction getAlignCenterAction(Flags2 host) {
		return host.alignCenterAction;
	}

	static BaseAction getAlignRightAction(Flags2 host) {
		return host.alignRightAction;
	}

	static JTextPane getEditorPane(Flags2 host) {
		return host.editorPane;
	}

	static BaseAction getFontFamilyAction(Flags2 host) {
		return host.fontFamilyAction;
	}

	static BaseAction getBoldAction(Flags2 host) {
		return host.boldAction;
	}

	static BaseAction getItalicAction(Flags2 host) {
		return host.italicAction;
	}

	private static char[] toKeyChars(String text) {
		// toCharArray gives a fresh array, so decodeString's in-place changes never touch the
		// source string. Only a one-char input has its char XORed.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 97;
		}
		return chars;
	}

	/**
	 * Same in-place, position-keyed XOR as in DimensionDialog but with its own five keys; for
	 * example, index 6 reuses index 1's key. Interning makes equal keys share one String.
	 */
	private static String decodeString(char[] chars) {
		int mode;
		char[] dst = chars;
		int l = chars.length;
		for (int i = 0; l > i; i++) {
			char[] cArray = dst;
			int n = i;
			char c = cArray[n];
			switch (i % 5) {
				case 0:	mode = 74;
						break;
				case 1:	mode = 126;
						break;
				case 2:	mode = 116;
						break;
				case 3:	mode = 89;
						break;
				default:	mode = 97;
						break;
			}
			cArray[n] = (char) (c ^ mode);
		}
		return new String(dst).intern();
	}

	/**
	 * Action-map keys: 0 undo, 1 redo, 2 the fallback for unbound keystrokes, 3 paste. They are
	 * first read in buildEditor, by which time this static array is initialized.
	 */
	private static final String[] keyBindings = new String[] {decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))};
}
