/*
 * Edits the TextStyleSettings held by a ResourceSetting. The StyleAction base reads the current
 * settings through getSelection and returns edits through setSelection. setSelection stores them,
 * rebuilds the display text and sets the loaded flag on the setting's grandparent. The text is the
 * label and size, plus an optional word each for the pending, enabled and visible states,
 * published under PROPERTY_NAME.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.menu.StyleAction;
import com.lorrodor.shasta.model.TextStyleSettings;

import java.awt.event.ActionEvent;

class FontStyleAction extends StyleAction {

	@Override
	protected void beginEdit() {
	}

	@Override
	protected void endEdit() {
	}

	final ResourceSetting fontStyle;

	/**
	 * Private, so other classes in the package must use the constructor that also takes an
	 * AccessMarker.
	 */
	private FontStyleAction( ResourceSetting fontStyle ) {
		super();
		this.fontStyle = fontStyle;
	}

	@Override
    public void actionPerformed(ActionEvent anEvent)
    {
        // The base action runs only if promptSave returns true.
        ProjectManager projectManager = ProjectManager.getInstance();
		if (!projectManager.promptSave())
			return;

		super.actionPerformed(anEvent);
    }


	@Override
	public TextStyleSettings getSelection() {
		return fontStyle.getSettings();
	}

	@Override
	protected void setSelection(TextStyleSettings settings) {
        // Settings are stored before refreshText so the text reflects them.
        fontStyle.setSettings(settings);
        refreshText();
		fontStyle.getParent().getParent().setLoaded(true);
	}

	@Override
    public void updateState() {
        super.updateState();
        refreshText();
    }

    private void refreshText() {
        StringBuffer displayName = new StringBuffer();
        // The size follows a single space and is immediately followed by the primary key text.
        // Each set flag then adds a space and its own key, in pending, enabled, visible order.
        // getSettings is called for every part, so it must not return null.
        displayName.append(fontStyle.getSettings().getLabel());
        displayName.append(" ");
        displayName.append(fontStyle.getSettings().getSize());
		displayName.append( ResourceSetting.getPrimaryKey() );
        if (fontStyle.getSettings().isPending())
        {
            displayName.append(" ");
			displayName.append( ResourceSetting.getSecondaryKey() );
        }
        if (fontStyle.getSettings().isEnabled()) {
            displayName.append(" ");
			displayName.append( ResourceSetting.getTertiaryKey() );
        }
        if (fontStyle.getSettings().isVisible())
        {
            displayName.append(" ");
			displayName.append( ResourceSetting.getQuaternaryKey() );
        }
        firePropertyChange( PROPERTY_NAME, null, displayName.toString());
    }

	/**
	 * Delegates to the private constructor, passing only the setting.
	 */
	FontStyleAction( ResourceSetting fontStyle, AccessMarker marker ) {
		this( fontStyle );
	}

	/**
	 * Computed once when the class loads; it names the property that refreshText fires.
	 */
	private final static String PROPERTY_NAME = decode("" );

	// XOR-decodes a string with a repeating five-value key
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 15;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 5;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
