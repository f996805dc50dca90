/*
 * Edits an item's name, its description and six header fields in three titled sections of labelled
 * inputs. load copies the document's name, description and XmlItem header values into the widgets,
 * store writes them back in the same pairing with one rewrite of the source value, and isValid
 * checks per-field required flags against the text. Labels come from QResourceManager strings read
 * once in the static block. Field names differ from the header accessors: kind maps to title, tags
 * to source, notes to text, url to code, author to path, source to format.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ItemEditorPanel extends JPanel implements PanelContract
{
	//		---------------------------------------------------------------------------------------
	//		Attributes --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private static String titleText;
	private final static String nameBorderTitle;
	private final static String nameLabelText;
	private final static String descriptionLabelText;
	private final static String classificationBorderTitle;
	private final static String kindLabelText;
	private final static String tagsLabelText;
	private final static String notesLabelText;
	private final static String linkBorderTitle;
	private final static String urlLabelText;
	private final static String authorLabelText;
	private final static String sourceLabelText;
	private static String invalidCharMessage;
	private final static ThemeMetrics layoutMetrics;

	private JLabel nameLabel;
	private JLabel descriptionLabel;
	private JLabel kindLabel;
	private JLabel tagsLabel;
	private JLabel notesLabel;
	private JLabel urlLabel;
	private JLabel authorLabel;
	private JLabel sourceLabel;
	private JTextField nameField;
	private JTextArea descriptionArea;
	private JTextField kindField;
	private JTextField tagsField;
	private JTextArea notesArea;
	private JTextField urlField;
	private JTextField authorField;
	private JTextField sourceField;

	/**
	 * A flag set to true makes its field fail validation while its text is empty; when the flag is
	 * false, the field passes whatever its text.
	 */
	private boolean nameRequired;
	private boolean descriptionRequired;
	private boolean kindRequired;
	private boolean tagsRequired;
	private boolean notesRequired;
	private boolean urlRequired;
	private boolean authorRequired;
	private boolean sourceRequired;

	/**
	 * Index 0 is the prefix that store looks for at the start of the source text, and index 1 is
	 * the prefix it adds when that one is missing.
	 */
	private final static String[] schemePrefixes;

	static
	{
		String[] pair = new String[2];
		pair[0] = xorDecode(toCharBuffer(""));
		pair[1] = xorDecode(toCharBuffer(""));
		schemePrefixes = pair;
		// Each resource key below passes through toCharBuffer and then xorDecode before lookup, so
		// the stored form of a key has to match that transform.
		QResourceManager resourceManager = QResourceManager.getInstance();
		titleText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		nameBorderTitle = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		nameLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		descriptionLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		classificationBorderTitle = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		kindLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		tagsLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		notesLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		linkBorderTitle = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		urlLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		authorLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		sourceLabelText = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		invalidCharMessage = resourceManager.getString(
			xorDecode(toCharBuffer("")));
		layoutMetrics = ThemeMetrics.getInstance();
	}

	//		---------------------------------------------------------------------------------------
	//		Constructors ------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	public ItemEditorPanel(int maxLabelWidth)
	{
		// One shared constraints object is changed row by row; GridBagLayout copies it on each
		// add, so each change affects only components added after it.
		this.setLayout(new GridBagLayout());

		//		create the constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		//		create the title label
		JTextArea titleLabel = DialogFactory.createTextArea(titleText,
			maxLabelWidth);
		// The title text is wrapped by DialogFactory to maxLabelWidth, the constructor's only use
		// of that argument.
		this.add(titleLabel, constraints);

		//		create the name panel
		constraints.gridy += 1;
		constraints.weightx = 1.0;
		// The name and classification rows both get weighty 1.0, so they split extra height
		// evenly; the link row drops back to 0 and keeps its preferred height.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getTitleGap();
		JPanel namePanel = this.createNamePanel();
		this.add(namePanel, constraints);

		//		create the classification panel
		constraints.gridy += 1;
		// Only the first section sits a title gap below the heading; later sections are separated
		// by the section spacing.
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JPanel classificationPanel = this.createClassificationPanel();
		this.add(classificationPanel, constraints);

		//		create the link panel
		constraints.gridy += 1;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JPanel linkPanel = this.createLinkPanel();
		this.add(linkPanel, constraints);
	}

	//		---------------------------------------------------------------------------------------
	//		PanelContract implementation --------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	@Override
	public void prepare(Document2 document)
	{
		//		do nothing
	}

	/**
	 * Each widget gets the value of its paired accessor; setText replaces any text left from an
	 * earlier item.
	 */
	@Override
	public void load(Document2 document)
	{
		//		copy the gui values from the document fields
		nameField.setText(document.getName2());
		descriptionArea.setText(document.getDescription());

		//		get the meta data
		XmlItem metadata = document.getHeader();

		//		copy the gui values from the meta data fields
		kindField.setText(metadata.getTitle());
		tagsField.setText(metadata.getSource());
		notesArea.setText(metadata.getText());
		urlField.setText(metadata.getCode());
		authorField.setText(metadata.getPath());
		sourceField.setText(metadata.getFormat());
	}

	private boolean isNameValid()
	{
		// True when the name is optional or has text; the seven checks below repeat this rule,
		// each for its own flag and widget.
		return (nameRequired == false) ||
			(nameRequired == true && (StringUtils2.isEmpty(nameField.getText()) == false));
	}

	private boolean isDescriptionValid()
	{
		return (descriptionRequired == false) ||
			(descriptionRequired == true && (StringUtils2.isEmpty(descriptionArea.getText()) == false));
	}

	private boolean isKindValid()
	{
		return (kindRequired == false) ||
			(kindRequired == true && (StringUtils2.isEmpty(kindField.getText()) == false));
	}

	private boolean isTagsValid()
	{
		return (tagsRequired == false) ||
			(tagsRequired == true && (StringUtils2.isEmpty(tagsField.getText()) == false));
	}

	private boolean isNotesValid()
	{
		return (notesRequired == false) ||
			(notesRequired == true && (StringUtils2.isEmpty(notesArea.getText()) == false));
	}

	private boolean isUrlValid()
	{
		return (urlRequired == false) ||
			(urlRequired == true && (StringUtils2.isEmpty(urlField.getText()) == false));
	}

	private boolean isAuthorValid()
	{
		return (authorRequired == false) ||
			(authorRequired == true && (StringUtils2.isEmpty(authorField.getText()) == false));
	}

	private boolean isSourceValid()
	{
		return (sourceRequired == false) ||
			(sourceRequired == true && (StringUtils2.isEmpty(sourceField.getText()) == false));
	}

	@Override
	public boolean isValid(Document2 document)
	{
		// The checks are grouped by section and stop at the first failing group; any single
		// failing field makes the whole panel invalid.
		if ((isNameValid() && isDescriptionValid()) == false)
		{
			return false;
		}
		if ((isKindValid() && isTagsValid() && isNotesValid()) == false)
		{
			return false;
		}
		if ((isUrlValid() && isAuthorValid() && isSourceValid()) == false)
		{
			return false;
		}

		return true;
	}

	/**
	 * Writes every widget back, changed or not, in the same pairing that load uses.
	 */
	@Override
	public void store(Document2 document)
	{
		//		set the gui values to the document fields
		document.setName2(nameField.getText());
		document.setDescription(descriptionArea.getText());

		//		get the meta data
		XmlItem metadata = document.getHeader();

		//		set the gui values to the meta data fields
		metadata.setTitle(kindField.getText());
		metadata.setSource(tagsField.getText());
		metadata.setText(notesArea.getText());
		metadata.setCode(urlField.getText());
		metadata.setPath(authorField.getText());
		// A non-empty source that does not start with prefix 0, compared in lower case, gets
		// prefix 1 put in front; empty text, or text already starting with prefix 0, is stored as
		// typed.
		if (sourceField.getText().length() > 0 && sourceField.getText().toLowerCase().startsWith(
			schemePrefixes[0]) == false)
		{
			metadata.setFormat(schemePrefixes[1] + sourceField.getText());
		}
		else
		{
			metadata.setFormat(sourceField.getText());
		}
	}

	@Override
	public void cleanup(Document2 document)
	{
		//		do nothing
	}

	//		---------------------------------------------------------------------------------------
	//		Operations --------------------------------------------------------------------------
	//		---------------------------------------------------------------------------------------
	private JPanel createNamePanel()
	{
		//		create the panel
		JPanel panel = new JPanel(new GridBagLayout());

		//		create the constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Column 0 holds the labels and column 1 the inputs; labels use WEST beside single-line
		// rows and NORTHWEST beside multi-line areas so they line up with the area's first line.
		constraints.anchor = GridBagConstraints.WEST;

		//		create and add the name label
		nameLabel = new JLabel(nameLabelText);
		panel.add(nameLabel, constraints);

		//		create and add the description label
		constraints.gridy += 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		descriptionLabel = new JLabel(descriptionLabelText);
		panel.add(descriptionLabel, constraints);

		//		create the name field
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		// Switching to column 1 clears the top inset carried over from the description label and
		// adds the left gap that separates inputs from labels.
		constraints.insets.top = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		nameField = new JTextField();
		panel.add(nameField, constraints);

		//		create the description text
		constraints.gridy += 1;
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		descriptionArea = new JTextArea();
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		// The filter document drops '<' and '>' from any inserted text and reports them with the
		// invalid-character message; its marker argument is never read, so null is enough.
		descriptionArea.setDocument(new AngleBracketFilterDocument(this, null));
		descriptionArea.setBorder(new EmptyBorder(
			1, 5, 1, 5));
		JScrollPane descriptionPane = new JScrollPane(descriptionArea);
		// A 1 by 1 preferred size stops the scroll pane from asking for room to fit its text; its
		// size comes from the row's weight and BOTH fill instead.
		descriptionPane.setPreferredSize(new Dimension(1, 1));
		panel.add(descriptionPane, constraints);

		//		set the panel title
		panel.setBorder(DialogFactory.createTitledBorder(nameBorderTitle));

		return panel;
	}

	private JPanel createClassificationPanel()
	{
		//		create the panel
		JPanel panel = new JPanel(new GridBagLayout());

		//		create the constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;

		//		create and add the kind label
		kindLabel = new JLabel(kindLabelText);
		panel.add(kindLabel, constraints);

		//		create and add the tags label
		constraints.gridy += 1;
		// Rows after the first get the row gap above them, and the inset carries over to later
		// rows in the same column until it is reset.
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		tagsLabel = new JLabel(tagsLabelText);
		panel.add(tagsLabel, constraints);

		//		create and add the notes label
		constraints.gridy += 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// From here the anchor stays NORTHWEST, so the notes label sits at the top of the taller
		// notes area.
		notesLabel = new JLabel(notesLabelText);
		panel.add(notesLabel, constraints);

		//		create the kind field
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		kindField = new JTextField();
		panel.add(kindField, constraints);

		//		create the tags field
		constraints.gridy += 1;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		tagsField = new JTextField();
		panel.add(tagsField, constraints);

		//		create the notes text
		constraints.gridy += 1;
		// The notes row takes all extra height in this section, since the kind and tags rows keep
		// weighty 0.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		// Unlike the description area, this area keeps the default document, so angle brackets are
		// accepted here.
		notesArea = new JTextArea();
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setBorder(new EmptyBorder(
			1, 5, 1, 5));
		JScrollPane notesPane = new JScrollPane(notesArea);
		notesPane.setPreferredSize(new Dimension(1, 1));
		panel.add(notesPane, constraints);

		//		set the panel title
		panel.setBorder(DialogFactory.createTitledBorder(classificationBorderTitle));

		return panel;
	}

	private JPanel createLinkPanel()
	{
		//		create the panel
		JPanel panel = new JPanel(new GridBagLayout());

		//		create the constraints
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;

		//		create and add the url label
		urlLabel = new JLabel(urlLabelText);
		panel.add(urlLabel, constraints);

		//		create and add the author label
		constraints.gridy += 1;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		authorLabel = new JLabel(authorLabelText);
		panel.add(authorLabel, constraints);

		//		create and add the source label
		constraints.gridy += 1;
		sourceLabel = new JLabel(sourceLabelText);
		panel.add(sourceLabel, constraints);

		//		create the url field
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1.0;
		// All three link rows are single-line fields, so none of them takes extra height.
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.top = 0;
		constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		urlField = new JTextField();
		panel.add(urlField, constraints);

		//		create the author field
		constraints.gridy += 1;
		constraints.insets.top = ThemeMetrics.getInstance().getRowGap();
		authorField = new JTextField();
		panel.add(authorField, constraints);

		//		create the source field
		constraints.gridy += 1;
		sourceField = new JTextField();
		panel.add(sourceField, constraints);

		//		set the panel title
		panel.setBorder(DialogFactory.createTitledBorder(linkBorderTitle));

		return panel;
	}

	/**
	 * Package-level accessor that AngleBracketFilterDocument uses for the message it shows when it
	 * rejects a character.
	 */
	static String getInvalidCharMessage()
	{
		return invalidCharMessage;
	}

	/**
	 * A one-character value is XORed with 0x003a here; since mask[0] in xorDecode is also 0x003a,
	 * such a value comes out of xorDecode unchanged, while longer values skip this step and are
	 * fully masked.
	 */
	private static char[] toCharBuffer(String value)
	{
		char[] buffer = value.toCharArray();

		if (buffer.length == 1)
		{
			buffer[0] = (char) (buffer[0] ^ 0x003a);
		}

		return buffer;
	}

	/**
	 * XORs each char in place with mask[i % 5], so positions 0 and 5 share a key, and returns the
	 * interned string; applying it twice restores the input.
	 */
	private static String xorDecode(char[] buffer)
	{
		char[] mask = new char[]
		{
			0x003a, 0x0016, 0x004f, 0x0005, 0x003a,
		};

		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = (char) (buffer[i] ^ mask[i % mask.length]);
		}

		return new String(buffer).intern();
	}
}
