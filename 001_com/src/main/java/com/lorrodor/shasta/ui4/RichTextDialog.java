/*
 * Edits styled text in a JTextPane inside a three-button dialog and moves that text to and from a
 * TextViewlet. initLayout runs createEditor, which builds the document, caret helper, actions and
 * key bindings, before the base layout. createContent then places two tool bars and the scrolled
 * editor, and it needs those objects to exist already. Each formatting setter writes an attribute
 * set both to the current selection and to the editor's input attributes, and the getters read the
 * input attributes back. readFrom and writeTo go through RichTextCodec markup and two lists of
 * SectionGroup links that are matched by index.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.cache.Skin;
import com.lorrodor.shasta.spelling.CaretHelper;
import com.lorrodor.shasta.help.ToolBarPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LineSeparator;
import com.lorrodor.shasta.ui2.MeasuringDocument;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.util.RichTextCodec;
import com.lorrodor.shasta.util.ShortcutKeys;
import com.lorrodor.shasta.view.SectionGroup;
import com.lorrodor.shasta.model.TextStyleSettings;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/** Rich text edit dialog.
 */
public final class RichTextDialog extends TripleButtonDialog
	implements CaretListener
{
	// static data
	private static final String title;

	// Instance data.
	private JTextPane editor;
	/**
	 * Bound to the editor, it answers word-at-point queries for the popup and does the word
	 * replacements behind addLink and showLinkTooltip.
	 */
	private CaretHelper linkHelper;
	/**
	 * load replaces this field, so serialize always reads the document that is currently shown.
	 */
	private MeasuringDocument document;
	private ToolBarPanel fontBar;
	private ToolBarPanel styleBar;
	/**
	 * The popup reuses this one instance, so handleMouse empties its items at the start of each
	 * use.
	 */
	private EditorPopupMenu mouseHandler;
	private BaseAction undoAction;
	private BaseAction redoAction;
	private BaseAction cutAction;
	private BaseAction copyAction;
	private BaseAction pasteAction;
	private BaseAction boldAction;
	private BaseAction italicAction;
	private BaseAction underlineAction;
	private BaseAction leftAlignAction;
	private BaseAction centerAlignAction;
	private BaseAction rightAlignAction;
	private BaseAction fontFamilyAction;
	private BaseAction fontSizeAction;
	private BaseAction fontColorAction;
	private BaseAction linkAction;
	/**
	 * spec and mode are only stored here, so readFrom and writeTo pass them through unchanged.
	 */
	private Skin spec;
	private int mode;

	public static int flags;

	/**
	 * These are the action-map names used by createEditor: indexes 0 to 2 name the alignment
	 * bindings and index 3 names the catch-all binding. Each is decoded once, when the class
	 * initialises.
	 */
	private static final String[] shortcutKeys =
	{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	/**
	 * The default title is looked up once through the resource manager and shared by every
	 * instance built with a one-argument constructor.
	 */
	static
	{
		/* <LOCALIZABLE> */
		QResourceManager resourceManager = QResourceManager.getInstance();
		title = resourceManager.getString(xorDecode(toXorChars("")));
		/* </LOCALIZABLE> */
	}

	// Constructors

	/** Create a rich text editor.
	 *  @param parent The parent of the dialog.
	 */
	public RichTextDialog(Frame parent)
	{
		this(parent, RichTextDialog.title);
	}

	/** Create a rich text editor.
	 *  @param parent The parent of the dialog.
	 */
	public RichTextDialog(Dialog parent)
	{
		this(parent, RichTextDialog.title);
	}

	/**
	 * This constructor and the next one set only the title and resizability. The editor is built
	 * later, in initLayout.
	 */
	public RichTextDialog(Frame parent, String title)
	{
		super(parent, title);

		// by default, we are resizable
		setResizable(true);
	}

	public RichTextDialog(Dialog parent, String title)
	{
		super(parent, title);

		// by default, we are resizable
		setResizable(true);
	}

	// METHODS

	// Creates the editor before the dialog itself is built.
	@Override
	protected void initLayout()
	{
		// The editor and its actions must exist before the base layout runs, because createContent
		// dereferences editor and StyleToolBar reads the actions through the static accessors.
		createEditor();
		mouseHandler = new EditorPopupMenu(this);
		super.initLayout();
	}

	// Creates the multi-line editor.
	private void createEditor()
	{
		// Create editor.
		editor = new AntialiasedTextPane();

		// A fresh MeasuringDocument is installed here and again on each load, so the editor never
		// shares a document with an earlier load.
		document = new MeasuringDocument();
		editor.setDocument(document);
		editor.setOpaque(true);
		editor.setEditable(true);
		editor.setFocusable(true);
		// The 10 pixel margin on every side keeps the text away from the scroll pane border.
		editor.setMargin(new Insets(10, 10, 10, 10));

		// Create link helper.
		linkHelper = new CaretHelper(editor);

		// Create actions.
		undoAction = new UndoAction(this, null);
		redoAction = new RedoAction(this, null);
		cutAction = new CutAction(this, null);
		copyAction = new CopyAction(this, null);
		pasteAction = new PasteAction(this, null);
		boldAction = new TextFieldDelegate(this);
		italicAction = new ValueAdapter(this);
		underlineAction = new TextColorAction(this);
		leftAlignAction = new ToggleAdapter(this);
		centerAlignAction = new ItalicToggle(this);
		rightAlignAction = new DelegatingOption(this, null);
		fontFamilyAction = new LeftAlignToggle(this);
		fontSizeAction = new DelegatingAction(this, null);
		fontColorAction = new OwnerBridge(this, null);
		linkAction = new EditorSelectionAdapter(this);

		// Each caret move leads to caretUpdate, which defers a RefreshTask2 to the event queue.
		editor.addCaretListener(this);
		editor.addMouseListener(new PopupMouseAdapter(this));

		// Set keyboard shortcuts.
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = editor.getActionMap();

		// The binding goes in two steps: the action's accelerator keystroke maps to a name in the
		// input map, and that name maps to the action in the action map.
		inputMap.put(leftAlignAction.getAccelerator(), RichTextDialog.shortcutKeys[1]);
		inputMap.put(rightAlignAction.getAccelerator(), RichTextDialog.shortcutKeys[0]);
		inputMap.put(centerAlignAction.getAccelerator(), RichTextDialog.shortcutKeys[2]);

		actionMap.put(RichTextDialog.shortcutKeys[1], leftAlignAction);
		actionMap.put(RichTextDialog.shortcutKeys[0], rightAlignAction);
		actionMap.put(RichTextDialog.shortcutKeys[2], centerAlignAction);

		// Bind the application shortcuts that the editor does not
		// handle itself.
		Collection strokes = ShortcutKeys.getKeyStrokes().values();
		Iterator iterator = strokes.iterator();

		while (iterator.hasNext())
		{
			Object key = iterator.next();

			// InputMap.get also searches parent maps, so a stroke is redirected only when nothing
			// handles it yet. This keeps the pane's own editing keys and the alignment
			// accelerators bound above.
			if (inputMap.get((KeyStroke)key) == null) inputMap.put((KeyStroke)key, RichTextDialog.shortcutKeys[3]);
		}

		// Every redirected stroke resolves through the name at index 3 to one NoOpAction created
		// for this dialog.
		actionMap.put(RichTextDialog.shortcutKeys[3], new NoOpAction(this));

		// Create window listener.
		addWindowListener(new EditorWindowAdapter(this));
	}

	// MOUSE EVENT HANDLER

	// Handles mouse events on the rich text editor.
	private void handleMouse(MouseEvent mouseEvent)
	{
		// The item list is emptied first, so each popup starts clean and gains the suggestion
		// entry only when the pointer is over a word.
		mouseHandler.clearItems();

		if (linkHelper.hasWordAtPoint(mouseEvent.getPoint()))
		{
			mouseHandler.showSuggestions(linkHelper.getWordAt(mouseEvent.getPoint()), mouseEvent.getPoint());
		}

		// The popup is shown at the click point whether or not a word entry was added.
		mouseHandler.showAt(editor, mouseEvent.getPoint());
	}

	// GUI CREATION

	@Override
	protected JComponent createContent()
	{
		// Builds a single-column grid with four rows: font bar, separator, style bar and scrolled
		// editor.
		JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// Create formatting bars.
		fontBar = new ItemOwner(this);
		styleBar = new StyleToolBar(this);

		// Set size.
		editor.setPreferredSize(new Dimension(400, 150));

		// Layout the components.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		panel.add(fontBar, gridBagConstraints);

		gridBagConstraints.gridy += 1;
		// The constraints object is reused, so the top inset of 4 applies to both the separator
		// and the style bar.
		gridBagConstraints.insets.top = 4;
		panel.add(new LineSeparator(0,
			SystemColor.controlShadow), gridBagConstraints);
		
		gridBagConstraints.gridy += 1;
		panel.add(styleBar, gridBagConstraints);

		gridBagConstraints.gridy += 1;
		// Only the editor row has a nonzero weighty, so all extra height goes to the editor when
		// the dialog is resized.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 8;
		panel.add(new JScrollPane(editor), gridBagConstraints);

		return panel;
	}

	// Accessing entities

	public void readFrom(TextViewlet viewlet)
	{
		// Layout fields, background and style settings are applied before load builds the new
		// document from the viewlet's markup.
		setSpec(viewlet.getStyleRef());
		setMode(viewlet.getLayout());
		setEditorBackground(viewlet.getBackgroundColor());
		applySettings(viewlet.captureStyle());

		// first is handed to getMarkup and second to load, which passes it on to
		// RichTextCodec.renderMarkup.
		LinkedList first = new LinkedList();
		LinkedList second = new LinkedList();

		load(viewlet.getMarkup(first), second);

		Iterator iterator1 = first.iterator();

		// Each pair of entries with equal indexes copies the first-list entry into the second-list
		// entry and sets its owner to the viewlet. Example: first holds indexes 1 and 2 and second
		// holds index 2, so only second's index-2 entry is updated. If two first entries share an
		// index, the later copy wins.
		while (iterator1.hasNext())
		{
			SectionGroup section = (SectionGroup)iterator1.next();
			Iterator iterator2 = second.iterator();

			while (iterator2.hasNext())
			{
				SectionGroup resSection = (SectionGroup)iterator2.next();

				if (section.getIndex() == resSection.getIndex())
				{
					resSection.copyFrom(section);
					resSection.setOwner(viewlet);
				}
			}
		}
	}

	private void focusEditor()
	{
		// The guard skips the call when the editor has not been created yet.
		if (editor != null)
		{
			editor.requestFocus();
			// The selection is collapsed first, then the caret moves to the end of the text: with
			// 12 characters the caret lands at 12.
			editor.select(0, 0);

			int pos = editor.getDocument().getLength();
			editor.setCaretPosition(pos);
		}
	}

	/**
	 * Mirrors readFrom. serialize(first) runs before setMarkup, and second is handed to setMarkup,
	 * and then the two lists are matched by index in the same way.
	 */
	public void writeTo(TextViewlet viewlet)
	{
		viewlet.setLayout(getMode());
		viewlet.setStyleRef(getSpec());
		viewlet.setBackgroundColor(getEditorBackground());

		LinkedList first = new LinkedList();
		LinkedList second = new LinkedList();
		viewlet.setMarkup(serialize(first), second);

		Iterator iterator1 = first.iterator();

		while (iterator1.hasNext())
		{
			SectionGroup section = (SectionGroup)iterator1.next();
			Iterator iterator2 = second.iterator();

			while (iterator2.hasNext())
			{
				SectionGroup resSection = (SectionGroup)iterator2.next();

				if (section.getIndex() == resSection.getIndex())
				{
					resSection.copyFrom(section);
					resSection.setOwner(viewlet);
				}
			}
		}
	}

	// Setting attributes

	public Skin getSpec()
	{
		return spec;
	}

	public void setSpec(Skin spec)
	{
		this.spec = spec;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public Color getEditorBackground()
	{
		// The background is read from the editor itself, not stored, so it needs createEditor to
		// have run.
		return editor.getBackground();
	}

	public void setEditorBackground(Color color)
	{
		editor.setBackground(color);
	}

	public void applySettings(TextStyleSettings settings)
	{
		// Selecting everything makes each character setter below apply to the whole text, and
		// select(0, 0) at the end removes that selection.
		editor.selectAll();

		// When more than one of the three mode checks is true, the alignment applied last stays in
		// effect.
		if (settings.isItalicMode()) setCentered();

		if (settings.isPlainMode()) setLeftAligned();

		if (settings.isBoldMode()) setRightAligned();

		setBold(settings.isPending());
		setItalic(settings.isEnabled());
		setUnderline(settings.isVisible());
		setFontColor(settings.getColor());
		setFontSize(settings.getSize());
		setFontFamily(settings.getLabel());

		editor.select(0, 0);
	}

	public void setFontFamily(String family)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		// Like every character setter, this goes through applyAttributes, so it changes the
		// selection and also text typed afterwards.
		newAttr.addAttribute(StyleConstants.FontConstants.Family, family);
		applyAttributes(newAttr);
	}

	public String getFontFamily()
	{
		Object family = getInputAttribute(StyleConstants.FontConstants.Family);

		// When no family is set, the result is an empty string rather than null.
		return family == null ? "" : ((String)family);
	}

	public void setFontSize(int size)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		// The size is stored as a boxed Integer, which getFontSize casts back, returning 0 when
		// the attribute is absent.
		newAttr.addAttribute(StyleConstants.CharacterConstants.Size, new Integer(size));
		applyAttributes(newAttr);
	}

	public int getFontSize()
	{
		Object size = getInputAttribute(StyleConstants.CharacterConstants.Size);

		return size == null ? 0 : ((Integer)size).intValue();
	}

	public boolean isBold()
	{
		Object isBold = getInputAttribute(StyleConstants.CharacterConstants.Bold);

		// A missing attribute counts as not bold. The italic and underline getters below follow
		// the same rule.
		return isBold == null ? false : ((Boolean)isBold).booleanValue();
	}

	public void setBold(boolean toggle)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.CharacterConstants.Bold, new Boolean(toggle));
		applyAttributes(newAttr);
	}

	public boolean isItalic()
	{
		Object isItalic = getInputAttribute(StyleConstants.CharacterConstants.Italic);

		return isItalic == null ? false : ((Boolean)isItalic).booleanValue();
	}

	public void setItalic(boolean toggle)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.CharacterConstants.Italic, new Boolean(toggle));
		applyAttributes(newAttr);
	}

	public boolean isUnderline()
	{
		Object isUnderline = getInputAttribute(StyleConstants.CharacterConstants.Underline);

		return isUnderline == null ? false : ((Boolean)isUnderline).booleanValue();
	}

	public void setUnderline(boolean toggle)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.CharacterConstants.Underline, new Boolean(toggle));
		applyAttributes(newAttr);
	}

	public Color getFontColor()
	{
		Object color = getInputAttribute(StyleConstants.ColorConstants.Foreground);

		// When no foreground is set, black is reported.
		return color == null ? Color.BLACK : ((Color)color);
	}

	public void setFontColor(Color color)
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.ColorConstants.Foreground, color);
		applyAttributes(newAttr);
	}

	public boolean isCentered()
	{
		Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		// No alignment attribute means false for each of the three alignment checks.
		if (align == null) return false;

		return ((Integer)align).intValue() == StyleConstants.ALIGN_CENTER;
	}

	public void setCentered()
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_CENTER));
		// With replace set to false, the alignment is merged into every paragraph the selection
		// touches. Adding it to the input attributes keeps text typed next at the same alignment.
		editor.setParagraphAttributes(newAttr, false);
		editor.getInputAttributes().addAttributes(newAttr);
	}

	public boolean isLeftAligned()
	{
		Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (align == null) return false;

		return ((Integer)align).intValue() == StyleConstants.ALIGN_LEFT;
	}

	public void setLeftAligned()
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_LEFT));
		editor.setParagraphAttributes(newAttr, false);
		editor.getInputAttributes().addAttributes(newAttr);
	}

	public boolean isRightAligned()
	{
		Object align = getInputAttribute(StyleConstants.ParagraphConstants.Alignment);
		if (align == null) return false;

		return ((Integer)align).intValue() == StyleConstants.ALIGN_RIGHT;
	}

	public void setRightAligned()
	{
		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(StyleConstants.ParagraphConstants.Alignment, new Integer(StyleConstants.ALIGN_RIGHT));
		editor.setParagraphAttributes(newAttr, false);
		editor.getInputAttributes().addAttributes(newAttr);
	}

	public SectionGroup getCurrentLink()
	{
		// The result is null when the caret's input attributes carry no link, and the cast fails
		// if something else is stored under the tag.
		SectionGroup currentLink = (SectionGroup)getInputAttribute(SectionGroup.instanceTag);

		return currentLink;
	}

	public void applyLink(SectionGroup link)
	{
		// The underline and blue colour are applied in separate calls before the link attribute,
		// all on the same selection.
		setUnderline(true);
		setFontColor(Color.BLUE);

		SimpleAttributeSet newAttr = new SimpleAttributeSet();

		newAttr.addAttribute(SectionGroup.instanceTag, link);

		applyAttributes(newAttr);
	}

	private void applyAttributes(SimpleAttributeSet attrSet)
	{
		// Passing false merges the new attributes into the existing ones instead of replacing
		// them.
		editor.setCharacterAttributes(attrSet, false);
		editor.getInputAttributes().addAttributes(attrSet);
	}

	private Object getInputAttribute(Object key)
	{
		// The null check returns no attribute instead of failing when the input attributes are
		// missing.
		AttributeSet attrSet = editor.getInputAttributes();

		if (attrSet == null) return null;

		return attrSet.getAttribute(key);
	}

	// Serialize/deserialize

	public String serialize(Collection<SectionGroup> links)
	{
		// RichTextCodec.toMarkup reads the current document field and receives links with it.
		return RichTextCodec.toMarkup(document, links);
	}

	public void load(String text, Collection<SectionGroup> entities)
	{
		// Replacing the document drops the old text and its attributes, and storing it in the
		// field keeps serialize reading what is shown.
		document = new MeasuringDocument();
		editor.setDocument(document);

		// Set text.
		RichTextCodec.renderMarkup(document, text, entities);

		// Update links.
		refreshLinks();
	}

	// Link helpers

	public void refreshLinks()
	{
		// After load, every word in the editor is checked again through the caret helper.
		linkHelper.checkAll();
	}

	public void showLinkTooltip(String text, Point mouse)
	{
		// The text and mouse point are passed to replaceAtPoint on the caret helper.
		linkHelper.replaceAtPoint(text, mouse);
	}

	public void addLink(String selectedText, String url)
	{
		// The selected text and url are handed to replaceWord on the caret helper.
		linkHelper.replaceWord(selectedText, url);
	}

	// LISTENERS

	public void caretUpdate(CaretEvent caretEvent)
	{
		// invokeLater runs the refresh after the current event has finished dispatching, not
		// inside the caret notification.
		SwingUtilities.invokeLater(new RefreshTask2(this));
	}

	/**
	 * These package-level static bridges let helper classes reach private methods and fields. They
	 * read the fields at call time, so they return null before createEditor or createContent has
	 * set them.
	 */
	static void forwardMouse(RichTextDialog window, MouseEvent event)
	{
		window.handleMouse(event);
	}

	static void focusEditorFor(RichTextDialog window)
	{
		window.focusEditor();
	}

	static ToolBarPanel getFontBar(RichTextDialog window)
	{
		return window.fontBar;
	}

	static ToolBarPanel getStyleBar(RichTextDialog window)
	{
		return window.styleBar;
	}

	// Accessor for action handlers.
	static BaseAction getUndoAction(RichTextDialog window)
	{
		return window.undoAction;
	}

	static BaseAction getRedoAction(RichTextDialog window)
	{
		return window.redoAction;
	}

	static BaseAction getBoldAction(RichTextDialog window)
	{
		return window.boldAction;
	}

	static BaseAction getItalicAction(RichTextDialog window)
	{
		return window.italicAction;
	}

	static BaseAction getCenterAlignAction(RichTextDialog window)
	{
		return window.centerAlignAction;
	}

	static BaseAction getRightAlignAction(RichTextDialog window)
	{
		return window.rightAlignAction;
	}

	static BaseAction getLeftAlignAction(RichTextDialog window)
	{
		return window.leftAlignAction;
	}

	static BaseAction getUnderlineAction(RichTextDialog window)
	{
		return window.underlineAction;
	}

	static BaseAction getFontFamilyAction(RichTextDialog window)
	{
		return window.fontFamilyAction;
	}

	static BaseAction getFontSizeAction(RichTextDialog window)
	{
		return window.fontSizeAction;
	}

	static BaseAction getFontColorAction(RichTextDialog window)
	{
		return window.fontColorAction;
	}

	static BaseAction getLinkAction(RichTextDialog window)
	{
		return window.linkAction;
	}

	static JTextPane getEditor(RichTextDialog window)
	{
		return window.editor;
	}

	static BaseAction getCutAction(RichTextDialog window)
	{
		return window.cutAction;
	}

	static BaseAction getCopyAction(RichTextDialog window)
	{
		return window.copyAction;
	}

	static BaseAction getPasteAction(RichTextDialog window)
	{
		return window.pasteAction;
	}

    // Turns the string into characters for xorDecode; a single
    // character is flipped here.
    private static char[] toXorChars(String plainText)
    {
        // A one-character input is XORed with 101 here before xorDecode, and inputs of any other
        // length pass through unchanged.
        char chars[] = plainText.toCharArray();

        if (chars.length == 1) chars[0] ^= 101;

        return chars;
    }

    // Performs trivial XOR decoding of the string.
    private static String xorDecode(char xorBuffer[])
    {
        // index counts down, but index2 equals length minus index, so the buffer is walked
        // forward. With length 3, index goes 3, 2, 1 and index2 goes 0, 1, 2.
        for (int index = xorBuffer.length; index > 0; index--)
        {
            int index2 = xorBuffer.length - index;
            // The key repeats every five positions: position 7 gives 7 % 5 = 2, key 60, and
            // position 4 falls to the default, key 101.
            int xorKeyA = index2 % 5;
            int xorKeyB;

            switch (xorKeyA)
            {
                case 0:
                    xorKeyB = 49;
                break;

                case 1:
                    xorKeyB = 65;
                break;

                case 2:
                    xorKeyB = 60;
                break;

                case 3:
                    xorKeyB = 22;
                break;

                default:
                    xorKeyB = 101;
                break;
            }

            // The buffer is changed in place, so the array passed in holds the decoded characters
            // afterwards.
            xorBuffer[index2] ^= xorKeyB;
        }

        String result = new String(xorBuffer);

        // Interning makes equal results share one String instance.
        return result.intern();
    }
}
