package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;

import java.util.Locale;

import org.jdom.Element;

/**
 * The language of a project and the seventeen texts its player shows in that
 * language, as the user entered them, and the labels of the player's loading
 * screen, caption box, control panel, about box, page list and banner.
 */
public class Colors implements XmlSerializer, Cloneable {
	public static final String localeAttr = "locale";
	public static final String textAttr = "text";
	public static final String labelAttr = "label";

	private Locale locale;
	private String[] texts;
	private String[] labels;

	public Colors() {
		this.locale = Locale.getDefault();
		this.texts = new String[17];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = "";
		}
		this.labels = new String[21];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = "";
		}
	}

	@Override
	public Object clone() {
		Colors copy = null;
		try {
			copy = (Colors) super.clone();
			copy.texts = texts.clone();
			copy.labels = labels.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return copy;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getFirstText() {
		return texts[0];
	}

	public void setFirstText(String value) {
		texts[0] = value;
	}

	public String getSecondText() {
		return texts[1];
	}

	public void setSecondText(String value) {
		texts[1] = value;
	}

	public String getThirdText() {
		return texts[2];
	}

	public void setThirdText(String value) {
		texts[2] = value;
	}

	public String getFourthText() {
		return texts[3];
	}

	public void setFourthText(String value) {
		texts[3] = value;
	}

	public String getFifthText() {
		return texts[4];
	}

	public void setFifthText(String value) {
		texts[4] = value;
	}

	public String getSixthText() {
		return texts[5];
	}

	public void setSixthText(String value) {
		texts[5] = value;
	}

	public String getSeventhText() {
		return texts[6];
	}

	public void setSeventhText(String value) {
		texts[6] = value;
	}

	public String getEighthText() {
		return texts[7];
	}

	public void setEighthText(String value) {
		texts[7] = value;
	}

	public String getNinthText() {
		return texts[8];
	}

	public void setNinthText(String value) {
		texts[8] = value;
	}

	public String getTenthText() {
		return texts[9];
	}

	public void setTenthText(String value) {
		texts[9] = value;
	}

	public String getEleventhText() {
		return texts[10];
	}

	public void setEleventhText(String value) {
		texts[10] = value;
	}

	public String getTwelfthText() {
		return texts[11];
	}

	public void setTwelfthText(String value) {
		texts[11] = value;
	}

	public String getThirteenthText() {
		return texts[12];
	}

	public void setThirteenthText(String value) {
		texts[12] = value;
	}

	public String getFourteenthText() {
		return texts[13];
	}

	public void setFourteenthText(String value) {
		texts[13] = value;
	}

	public String getFifteenthText() {
		return texts[14];
	}

	public void setFifteenthText(String value) {
		texts[14] = value;
	}

	public String getSixteenthText() {
		return texts[15];
	}

	public void setSixteenthText(String value) {
		texts[15] = value;
	}

	public String getSeventeenthText() {
		return texts[16];
	}

	public void setSeventeenthText(String value) {
		texts[16] = value;
	}

	public String getLoadingLabel() {
		return labels[0];
	}

	public void setLoadingLabel(String value) {
		labels[0] = value;
	}

	public String getCaptionTitle() {
		return labels[1];
	}

	public void setCaptionTitle(String value) {
		labels[1] = value;
	}

	public String getCaptionHint() {
		return labels[2];
	}

	public void setCaptionHint(String value) {
		labels[2] = value;
	}

	public String getCaptionShowLabel() {
		return labels[3];
	}

	public void setCaptionShowLabel(String value) {
		labels[3] = value;
	}

	public String getCaptionHideLabel() {
		return labels[4];
	}

	public void setCaptionHideLabel(String value) {
		labels[4] = value;
	}

	public String getCaptionCloseLabel() {
		return labels[5];
	}

	public void setCaptionCloseLabel(String value) {
		labels[5] = value;
	}

	public String getControlsTitle() {
		return labels[6];
	}

	public void setControlsTitle(String value) {
		labels[6] = value;
	}

	public String getPlayLabel() {
		return labels[7];
	}

	public void setPlayLabel(String value) {
		labels[7] = value;
	}

	public String getPauseLabel() {
		return labels[8];
	}

	public void setPauseLabel(String value) {
		labels[8] = value;
	}

	public String getBackLabel() {
		return labels[9];
	}

	public void setBackLabel(String value) {
		labels[9] = value;
	}

	public String getNextLabel() {
		return labels[10];
	}

	public void setNextLabel(String value) {
		labels[10] = value;
	}

	public String getRewindLabel() {
		return labels[11];
	}

	public void setRewindLabel(String value) {
		labels[11] = value;
	}

	public String getEndLabel() {
		return labels[12];
	}

	public void setEndLabel(String value) {
		labels[12] = value;
	}

	public String getVolumeLabel() {
		return labels[13];
	}

	public void setVolumeLabel(String value) {
		labels[13] = value;
	}

	public String getCloseLabel() {
		return labels[14];
	}

	public void setCloseLabel(String value) {
		labels[14] = value;
	}

	public String getHelpLabel() {
		return labels[15];
	}

	public void setHelpLabel(String value) {
		labels[15] = value;
	}

	public String getAboutLabel() {
		return labels[16];
	}

	public void setAboutLabel(String value) {
		labels[16] = value;
	}

	public String getPageListTitle() {
		return labels[17];
	}

	public void setPageListTitle(String value) {
		labels[17] = value;
	}

	public String getPageListHint() {
		return labels[18];
	}

	public void setPageListHint(String value) {
		labels[18] = value;
	}

	public String getBannerTitle() {
		return labels[19];
	}

	public void setBannerTitle(String value) {
		labels[19] = value;
	}

	public String getBannerText() {
		return labels[20];
	}

	public void setBannerText(String value) {
		labels[20] = value;
	}

	/**
	 * Writes the locale, the texts and the labels as attributes of the element.
	 */
	@Override
	public void writeItem(DocumentItem project, Element parent) {
		parent.setAttribute(localeAttr, locale.toString());
		for (int i = 0; i < texts.length; i++) {
			parent.setAttribute(textAttr + (i + 1), texts[i]);
		}
		for (int i = 0; i < labels.length; i++) {
			parent.setAttribute(labelAttr + (i + 1), labels[i]);
		}
	}

	/**
	 * Reads the locale, the texts and the labels from the attributes of the element.
	 */
	@Override
	public void readItem(DocumentItem project, Element parent) throws Exception {
		String value = parent.getAttributeValue(localeAttr);
		if (value != null) {
			String[] parts = value.split("_", 3);
			locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
		}
		for (int i = 0; i < texts.length; i++) {
			texts[i] = parent.getAttributeValue(textAttr + (i + 1), "");
		}
		for (int i = 0; i < labels.length; i++) {
			labels[i] = parent.getAttributeValue(labelAttr + (i + 1), "");
		}
	}
}
