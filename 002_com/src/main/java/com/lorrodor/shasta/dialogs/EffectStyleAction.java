/*
 * Serves as the editing action for an EffectStyle. The ShapeEditAction base gets the current three
 * shapes and the flag through getFirst, getSecond, getThird and getFlag, and hands edited values
 * back through applyShape. Each apply or state update rebuilds a one-line summary and publishes it
 * with firePropertyChange under STRINGS[1]. actionPerformed lets the base action run only after
 * ProjectManager.promptSave returns true.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.action8.ShapeEditAction;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.event.ActionEvent;

public class EffectStyleAction extends ShapeEditAction {

	/**
	 * Both edit hooks are empty, so this class does nothing before or after an edit.
	 */
	@Override
	protected void beginEdit() {
	}

	@Override
	protected void endEdit() {
	}

	/**
	 * The EffectStyle whose fields this action reads and writes; it is fixed at construction.
	 */
	final EffectStyle owner;

	public EffectStyleAction(EffectStyle owner) {
		super();
		this.owner = owner;
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action8.ShapeEditAction#applyShape(com.lorrodor.shasta.view.ShapeStyle, com.lorrodor.shasta.view.ShapeStyle, com.lorrodor.shasta.view.ShapeStyle, boolean)
	 */
	@Override
	protected void applyShape(ShapeStyle firstShape, ShapeStyle secondShape,
			ShapeStyle thirdShape, boolean isEnabled) {
		// Fields are written through the package accessors first, then the text is rebuilt from
		// them, and only then is the owner's grandparent marked with setLoaded(true). refreshText
		// must follow the assignments, or it would publish the old values.
		EffectStyle.assignPrimary(owner, firstShape);
		EffectStyle.assignSecondary(owner, secondShape);
		EffectStyle.assignTertiary(owner, thirdShape);
		EffectStyle.assignEnabled(owner, isEnabled);
		refreshText();
		owner.getParent().getParent().setLoaded(true);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action8.ShapeEditAction#getFirst()
	 */
	@Override
	protected ShapeStyle getFirst() {
		return EffectStyle.primaryOf(owner);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action8.ShapeEditAction#getSecond()
	 */
	@Override
	protected ShapeStyle getSecond() {
		return EffectStyle.secondaryOf(owner);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action8.ShapeEditAction#getThird()
	 */
	@Override
	protected ShapeStyle getThird() {
		return EffectStyle.tertiaryOf(owner);
	}

	/* (non-Javadoc)
	 * @see com.lorrodor.shasta.action8.ShapeEditAction#getFlag()
	 */
	@Override
	protected boolean getFlag() {
		return EffectStyle.enabledOf(owner);
	}

	@Override
	public void updateState() {
        super.updateState();
        refreshText();
    }

    private void refreshText() {
        // The text starts with the first label only when the flag is on. Then, for each of the
        // three shapes, it adds a label followed by that shape's formatValue text, all separated
        // by single spaces. With the flag off, the text begins at the second label.
        StringBuffer displayName = new StringBuffer();
        if (getFlag())
        {
            displayName.append(EffectStyle.getFirstLabel());
            displayName.append(" ");
        }
		displayName.append(EffectStyle.getSecondLabel());
		displayName.append(" ");
        String firstText = formatValue(getFirst());
        displayName.append(firstText);
		displayName.append(" ");
		displayName.append(EffectStyle.getThirdLabel());
		displayName.append(" ");
        String secondText = formatValue(getSecond());
        displayName.append(secondText);
		displayName.append(" ");
		displayName.append(EffectStyle.getFourthLabel());
		displayName.append(" ");
        String thirdText = formatValue(getThird());
        displayName.append(thirdText);
		firePropertyChange(STRINGS[1], null, displayName.toString());
	}

    private String formatValue(ShapeStyle shape )
    {
        StringBuffer displayName = new StringBuffer();
        // Fill and line colors are upper-cased. Opacity is scaled by 100, so 0.25 becomes whatever
        // floatToString gives for 25, followed directly by STRINGS[0]. The thickness is followed
        // directly by the sixth label, with no space.
        String color = XmlValueConverter.colorToString(shape.getFillColor());
        displayName.append(color.toUpperCase());
        displayName.append(" ");
        String opacity =  XmlValueConverter.floatToString( shape.getOpacity() * 100f );
        displayName.append( opacity );
        displayName.append(STRINGS[0]);
        displayName.append(" ");
		displayName.append(EffectStyle.getFifthLabel());
		displayName.append(" ");
        String lineColor = XmlValueConverter.colorToString(shape.getLineColor());
        displayName.append(lineColor.toUpperCase());
        displayName.append(" ");
        String thickness =  XmlValueConverter.intToString(shape.getThickness());
        displayName.append( thickness );
		displayName.append(EffectStyle.getSixthLabel());
        return displayName.toString();
    }

	@Override
	public boolean isApplicable() {
		// Always applicable, so the action's availability never depends on a selection.
		return true;
	}

	@Override
    public void actionPerformed(ActionEvent anEvent)
    {
        // If promptSave returns false, the edit is abandoned before the base action runs.
        ProjectManager projectManager = ProjectManager.getInstance();
		if (!projectManager.promptSave())
			return;

		super.actionPerformed(anEvent);
    }

    /**
     * Both entries are computed once when the class loads. Index 0 is the opacity suffix and index
     * 1 is the property name for the summary text.
     */
    private final static String[] STRINGS = {
		decode("" ),
		decode("" ),
	};

	// XOR-decodes a string with a repeating five-value key
	private static String decode( String encoded ) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 114;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
