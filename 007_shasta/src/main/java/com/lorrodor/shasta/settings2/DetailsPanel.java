/*
 * Edits the title, description and header item of a Document2 in a settings form: a heading text
 * sits above three titled groups. readFrom copies the page's title and description, and the header
 * XmlItem's title, source, text, code, path and format, into eight text components. writeTo copies
 * them back, in some cases putting a prefix in front of the last value, and isValid checks
 * per-field required flags. Label texts and the URL prefix are looked up in QResourceManager once,
 * in the static initializer, using keys unmasked by the private XOR helpers. The constructor must
 * finish building before readFrom or writeTo runs, since the builders create every component those
 * methods touch.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.XmlItem;
import com.lorrodor.shasta.ui6.LibraryPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class DetailsPanel extends JPanel implements SettingsSection {

	/**
	 * Heading text shown above the groups; title and urlPrefix are not final, but within this
	 * class each is assigned only in the static block.
	 */
	private static String title;
	private static final String descriptionBorderTitle;
	private static final String descriptionLabelText ;
	private static final String summaryLabelText ;
	private static final String summaryBorderTitle ;
	private static final String nameLabelText;
	private static final String codeLabelText ;
	private static final String notesLabelText;
	private static final String detailsBorderTitle ;
	private static final String priceLabelText ;
	private static final String quantityLabelText;
	private static final String unitLabelText ;
	private static String urlPrefix;
	/**
	 * Spacing source for every gap in the constructor and builders; it is assigned after the
	 * strings in the static block.
	 */
	private static final UiMetrics metrics;
	
    static {
    	// Each key passes through encodeChars and then decodeString before the lookup; static
    	// methods can be called here even though some static fields declared lower are not yet
    	// set.
    	title = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        descriptionBorderTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        descriptionLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        summaryLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        summaryBorderTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        nameLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        codeLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        notesLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        detailsBorderTitle = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        priceLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        quantityLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        unitLabelText = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        urlPrefix = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        
        metrics = UiMetrics.getInstance();
    }
       
    private JLabel descriptionLabel;
    private JLabel summaryLabel;
    private JLabel nameLabel;
    private JLabel codeLabel;
    private JLabel notesLabel;
    private JLabel priceLabel;
    private JLabel quantityLabel;
    private JLabel unitLabel;
    
    /**
     * These components are created by the builder methods, not at declaration, so they are null
     * until the constructor has run.
     */
    private JTextField titleField;
    private JTextArea descriptionArea;
    private JTextField nameField;
    private JTextField codeField;
    private JTextArea notesArea;
    private JTextField priceField;
    private JTextField quantityField;
    private JTextField unitField;
    
    /**
     * Required flags read by the is*Valid checks; a component whose flag is false passes whatever
     * its text.
     */
    private boolean titleRequired;
	private boolean descriptionRequired;
	private boolean nameRequired;
	private boolean codeRequired;
	private boolean notesRequired;
	private boolean priceRequired;
	private boolean quantityRequired;
	private boolean unitRequired;

	/**
	 * Stacks four rows in one column: a heading text area, then the description, summary and
	 * details groups. One GridBagConstraints is reused because GridBagLayout copies the
	 * constraints, insets included, at each add, so later edits affect only later rows. pad is
	 * passed only to the heading text area.
	 */
	public DetailsPanel(int pad) {
        
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0f;
        gbc.weighty = 0.0f;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(
        		title, pad), gbc);
        
        // The description and summary rows both get weighty 1, so spare height is split equally
        // between them while the heading and details rows keep their preferred height.
        gbc.gridy++;
		gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;
        gbc.fill = GridBagConstraints.BOTH;
        // The gap below the heading uses the text-field spacing height; the later groups use the
        // row gap instead.
        gbc.insets.top = metrics.getTextFieldSpacing().height;
        add(buildDescriptionPanel(), gbc);

        gbc.gridy++;
        gbc.insets.top = metrics.getRowGap();
        add(buildSummaryPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 0.0f;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = metrics.getRowGap();
        add(buildDetailsPanel(), gbc);
	}
	
	/**
	 * Nothing is refreshed on display; the components are filled only through readFrom.
	 */
	public void onShow(Document2 page) {
	}

	/**
	 * The mapping follows the accessors, not the component names: nameField shows the header's
	 * title, codeField its source, notesArea its text, priceField its code, quantityField its path
	 * and unitField its format. getHeader() must return an item, since its result is used at once.
	 */
	public void readFrom(Document2 page) {
		titleField.setText(page.getTitle());
        descriptionArea.setText(page.getDescription());
        XmlItem details = page.getHeader();
        nameField.setText(details.getTitle());
        codeField.setText(details.getSource());
        notesArea.setText(details.getText());
        priceField.setText(details.getCode());
        quantityField.setText(details.getPath());
        unitField.setText(details.getFormat());
	}

	/**
	 * Passes when the component is not required, or when it is required and StringUtils2.isEmpty
	 * reports its text as not empty; the seven checks below apply the same rule to their own flag
	 * and component.
	 */
	private boolean isTitleValid(){
    	return !titleRequired || (titleRequired && !StringUtils2.isEmpty(titleField.getText()));    		
    }

    private boolean isDescriptionValid(){
    	return !descriptionRequired || (descriptionRequired && !StringUtils2.isEmpty(descriptionArea.getText()));
    }
    
    private boolean isNameValid(){
    	return !nameRequired || (nameRequired && !StringUtils2.isEmpty(nameField.getText()));
    }
    
    private boolean isCodeValid(){
    	return !codeRequired || (codeRequired && !StringUtils2.isEmpty(codeField.getText())); 
    }
    
    private boolean isNotesValid(){
    	return !notesRequired || (notesRequired && !StringUtils2.isEmpty(notesArea.getText()));
    }

    private boolean isPriceValid(){
    	return !priceRequired || (priceRequired && !StringUtils2.isEmpty(priceField.getText()));
    }

    private boolean isQuantityValid(){
    	return !quantityRequired || (quantityRequired && !StringUtils2.isEmpty(quantityField.getText()));
    }

    private boolean isUnitValid(){
    	return !unitRequired || (unitRequired && !StringUtils2.isEmpty(unitField.getText()));
    }
    
	/**
	 * Returns true only when all eight checks pass, tested in the order title, description, name,
	 * code, notes, price, quantity, unit, stopping at the first failure.
	 */
	public boolean isValid(Document2 page) {
		if (isTitleValid()){
    		if (isDescriptionValid()) {
    			if (isNameValid()) {
    				if (isCodeValid()) {
    					if(isNotesValid()) {
    						if (isPriceValid()) {
    							if (isQuantityValid()) {
    								if (isUnitValid()) {
    									return true;
    								}
    								else {
    									return false;
    								}
    							}
    							else {
    								return false;
    							}
    						}
    						else {
        						return false;
    						}
    					}
    					else {
    						return false;
    					}
    				}
    				else {
    					return false;
    				}
    			}
    			else {
    				return false;
    			}
    		}
    		else {
        		return false;
        	}
    	}
    	
   	 // Reached only when the title check fails.
   	 return false;   
	}

	/**
	 * Reverses the readFrom mapping, editing in place the header item returned by
	 * page.getHeader().
	 */
	public void writeTo(Document2 page) {
		page.setTitle(titleField.getText());
		page.setDescription(descriptionArea.getText());
		XmlItem details = page.getHeader();
		details.setTitle(nameField.getText());
		details.setSource(codeField.getText());
		details.setText(notesArea.getText());
		details.setCode(priceField.getText());
		details.setPath(quantityField.getText());
		// A non-empty unit value whose lowercase form does not begin with urlPrefixes[1] is stored
		// with urlPrefixes[0] in front. An empty value, or one already starting with
		// urlPrefixes[1] in any letter case, is stored as typed by the final setFormat call.
		if (unitField.getText().length() > 0 &&
				!unitField.getText().toLowerCase().startsWith(urlPrefixes[1])) {
			details.setFormat(urlPrefixes[0] + unitField.getText());
			// With LibraryPanel.debugFlag at zero the prefixed value is kept; otherwise control
			// falls through and the final setFormat replaces it with the raw text.
			if (LibraryPanel.debugFlag == 0) {
				return;
			}
		}
		details.setFormat(unitField.getText());
	}

	public void onHide(Document2 page) {
	}

	/**
	 * Two-column grid with labels in column 0 and inputs in column 1, paired by row:
	 * descriptionLabel beside titleField, summaryLabel beside descriptionArea. Only column 1 has
	 * horizontal weight, so inputs widen while labels keep their size.
	 */
	private JPanel buildDescriptionPanel() {
        JPanel descriptionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        {
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;

            descriptionLabel = new JLabel(descriptionLabelText);
            
            descriptionPanel.add(descriptionLabel, constraints);
        }

        {
            // NORTHWEST keeps summaryLabel at the top of the tall description row instead of
            // centring it vertically.
            constraints.gridy++;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets.top = metrics.getSectionSpacing().height;
            
            summaryLabel = new JLabel(summaryLabelText);

            descriptionPanel.add(summaryLabel, constraints);
        }

        {
            // Column 1 restarts at row 0, and insets.top is reset because the label block left the
            // section spacing in place; the left inset separates inputs from labels.
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.weightx = 1.0f;
            constraints.insets.top = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.left = metrics.getSmallGap().width;
            
            titleField = new JTextField();

            descriptionPanel.add(titleField, constraints);
        }

        {
            // Weighty 1 on this row gives the scroll pane all of the group's spare height.
            constraints.gridy++;
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.top = metrics.getSectionSpacing().height;
            
            descriptionArea = new JTextArea();
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            // The description text is held in a FilteredDocument given this panel, so both
            // readFrom's setText and the user's typing go through that document.
            descriptionArea.setDocument(new FilteredDocument(this));
            descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));
            JScrollPane descriptionScrollPane = new JScrollPane(descriptionArea);
            // A 1x1 preferred size stops the text's own size from driving the layout; fill and
            // weights size the pane, so long text scrolls instead of stretching the form.
            descriptionScrollPane.setPreferredSize(new Dimension(1, 1));

            descriptionPanel.add(descriptionScrollPane, constraints);
        }

        descriptionPanel.setBorder(ComponentFactory.createTitledBorder(descriptionBorderTitle));

        return descriptionPanel;
    }

    /**
     * Same label/input pattern for name, code and notes; only the notes row takes vertical weight,
     * so the notes area grows while the two single-line fields keep their height.
     */
    private JPanel buildSummaryPanel() {
        JPanel summaryPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        {
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            
            nameLabel = new JLabel(nameLabelText);

            summaryPanel.add(nameLabel, constraints);
        }

        {
            // This section spacing is not reset, so the notes label row gets the same top gap.
            constraints.gridy++;
            constraints.insets.top = metrics.getSectionSpacing().height;

            codeLabel = new JLabel(codeLabelText);

            summaryPanel.add(codeLabel, constraints);
        }

        {
        	constraints.gridy++;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            
            notesLabel = new JLabel(notesLabelText);
            
            summaryPanel.add(notesLabel, constraints);
        }

        {
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.weightx = 1.0f;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets.top = 0;
            constraints.insets.left = metrics.getSmallGap().width;
            
            nameField = new JTextField();

            summaryPanel.add(nameField, constraints);
        }

        {
            constraints.gridy++;
            constraints.insets.top = metrics.getSectionSpacing().height;

            codeField = new JTextField();

            summaryPanel.add(codeField, constraints);
        }

        {
            constraints.gridy++;
            constraints.weighty = 1.0f;
            constraints.fill = GridBagConstraints.BOTH;
            
            notesArea = new JTextArea();
            notesArea.setLineWrap(true);
            notesArea.setWrapStyleWord(true);
            notesArea.setBorder(new EmptyBorder(1, 5, 1, 5));
            // As in the description group, a 1x1 preferred size lets the weights, not the content,
            // size this scroll pane.
            JScrollPane descriptionScrollPane = new JScrollPane(notesArea);
            descriptionScrollPane.setPreferredSize(new Dimension(1, 1));

            summaryPanel.add(descriptionScrollPane, constraints);
        }

        summaryPanel.setBorder(ComponentFactory.createTitledBorder(summaryBorderTitle));

        return summaryPanel;
    }

	/**
	 * Three label/field rows for price, quantity and unit; no cell has vertical weight, which fits
	 * the zero weighty this group gets in the constructor.
	 */
	private JPanel buildDetailsPanel() {
        JPanel detailsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        {
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.NONE;
            constraints.anchor = GridBagConstraints.WEST;
            
            priceLabel = new JLabel(priceLabelText);

            detailsPanel.add(priceLabel, constraints);
        }

        {
            constraints.gridy++;
            constraints.insets.top = metrics.getSectionSpacing().height;

            quantityLabel = new JLabel(quantityLabelText);
            
            detailsPanel.add(quantityLabel, constraints);
        }

        {
        	constraints.gridy++;
            
            unitLabel = new JLabel(unitLabelText);

            detailsPanel.add(unitLabel, constraints);
        }

        {
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.weightx = 1.0f;
            constraints.weighty = 0.0f;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets.top = 0;
            constraints.insets.left = metrics.getSmallGap().width;
            
            priceField = new JTextField();

            detailsPanel.add(priceField, constraints);
        }

        {
            constraints.gridy++;
            constraints.insets.top = metrics.getSectionSpacing().height;

            quantityField = new JTextField();

            detailsPanel.add(quantityField, constraints);
        }

        {
            constraints.gridy++;

            unitField = new JTextField();
            
            detailsPanel.add(unitField, constraints);
        }

        detailsPanel.setBorder(ComponentFactory.createTitledBorder(detailsBorderTitle));

        return detailsPanel;
    }
	
	/**
	 * Package-level access to the resource string for the URL prefix key; it is separate from the
	 * urlPrefixes pair that writeTo uses.
	 */
	static String getUrlPrefix() {
		return urlPrefix;
	}
	
	/**
	 * Both entries come straight from the XOR helpers, not from QResourceManager. Static
	 * initializers run in textual order, so this array is set after the static block; writeTo, its
	 * only reader, runs on instances, by which time the array is ready.
	 */
	private static final String[] urlPrefixes = {decodeString(encodeChars("")), decodeString(encodeChars(""))};
	
	// Masks the first character of a one-character key before decoding.
	private static char[] encodeChars(String str) {
    	// toCharArray returns a fresh array, so decodeString's in-place XOR leaves the source
    	// string untouched; inputs of any length other than one pass through unchanged.
    	char[] arr = str.toCharArray();
    	
    	if (arr.length == 1) {
    		// Combined with decodeString's key value of 8 at index 0, a one-character key is XORed
    		// with 42 ^ 8 = 34 overall.
    		arr[0] ^=42;
    	} 
    	
    	return arr;
    }
    
	// Reveals a masked key by XOR with a repeating five-value key.
    private static String decodeString(char[] arr) {
    	for (int i = 0, len = arr.length; i < len; i++) {
    		// Index i uses the key value at i % 5; for example, index 7 gives 7 % 5 = 2 and is
    		// XORed with 94, and index 10 starts the cycle again at 8.
    		arr[i] ^=(i % 5 == 0) ? 8 : ( i % 5 == 1 ? 54 : (i % 5 == 2 ? 94 : (i % 5 == 3 ? 118 : 42)));    		
    	}
    	
    	// intern returns the canonical instance, so equal results share one String object.
    	return new String(arr).intern();
    }
}
