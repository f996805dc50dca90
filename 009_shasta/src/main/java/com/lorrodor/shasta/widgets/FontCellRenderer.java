package com.lorrodor.shasta.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Rendu des polices dans la liste du sélecteur de polices. Une police qui ne peut pas afficher son propre nom est montrée dans la police de repli.
 */
class FontCellRenderer extends DefaultListCellRenderer {
	
	/**
	 * Créer ce rendu pour le sélecteur donné.
	 */
	public FontCellRenderer(FontComboBox owner) {
		
		this.owner = owner;
		
		// Récupérer et conserver les couleurs de l'interface d'origine.
		UIDefaults defaults = UIManager.getDefaults();
		background = defaults.getColor(texts[1]);
		selectedBackground = defaults.getColor(texts[3]);
		foreground = defaults.getColor(texts[2]);
		selectedForeground = defaults.getColor(texts[0]);
		
		// Police de repli de taille fixe, tirée des valeurs par défaut de l'interface.
		font = new Font(defaults.getFont(texts[4]).getName(), Font.PLAIN, 12);
		
		// Bordures des entrées ordinaires et de l'entrée de la police par défaut.
		normalBorder = new EmptyBorder(0, 2, 0, 2);
		selectedBorder = new TopBarBorder(background);
		
	}

	@Override
	public Component getListCellRendererComponent(
			JList list, 
			Object value, 
			int index,
			boolean isSelected, 
			boolean cellHasFocus) {
		
		boolean pendingFlag = ComponentFactory.pendingFlag;
		
		if (value == null) {
			return this;
		}
		
		// Préparation de l'aspect commun.
		
		Font valueFont = (Font) value;
		
		boolean defaultEntry = (valueFont == FontComboBox.getDefaultFont());
		
		if (defaultEntry) {
			
			if (FontComboBox.isShowAllFonts(owner)) {
				setText(FontComboBox.getHintText());
				if (pendingFlag) {
					setText(FontComboBox.getTitleText());
				}
			} else {
				setText(FontComboBox.getTitleText());
			}
			
			setFont(FontComboBox.getDefaultFont());
			
			setBorder(selectedBorder);
			
		}
		
		if (!defaultEntry || pendingFlag) {

			if (valueFont.canDisplayUpTo(valueFont.getFontName()) == -1) {
				// La police peut afficher son propre nom.
				setFont(valueFont);
				if (pendingFlag) {
					setFont(font);
				}
			} else {
				// La police ne peut pas afficher son nom : police de repli.
				setFont(font);
			}
			
			// Afficher le nom de la famille de la police.
			setText(valueFont.getFamily());
			
			setBorder(normalBorder);
			
		}
		
		// Distinction de styles en cas de sélection effective.
		
		if (isSelected) {
			setForeground(selectedForeground);
			setBackground(selectedBackground);
			if (!pendingFlag) {
				return this;
			}
		}
		setForeground(foreground);
		setBackground(background);
		
		return this;
		
	}
	
	
	
	final FontComboBox owner;
	
	
	
	private Border normalBorder;
	
	private Border selectedBorder;
	
	
	
	private Color background;
	
	private Color selectedBackground;
	
	private Color foreground;
	
	private Color selectedForeground;
	
	private Font font;
	
	
	
	private static String[] texts = {
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern(),
		"".intern()
	};
	
}
