package com.lorrodor.shasta.document2;

import org.jdom.Element;

import com.lorrodor.shasta.document.MovieAsset;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.markup.XmlUtil;

/**
 * An element that shows a movie: one embedded in the document (source type 0)
 * or one loaded from a URL (source type 1), for its own duration (the element's) or the default one.
 */
public class JoinItem extends Element2 {

    public static final int SOURCE_FILE = 0;
    public static final int SOURCE_URL = 1;

    public static final String DEFAULT_NAME = "";

    private static final String SOURCE_ATTR = "";
    private static final String URL_ATTR = "";
    private static final String ASSET_ATTR = "";
    private static final String DEFAULT_DURATION_ATTR = "";

    private int sourceType = SOURCE_FILE;
    private String url = "";
    private MovieAsset asset;
    private boolean defaultDuration = true;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MovieAsset getAsset() {
        return asset;
    }

    public void setAsset(MovieAsset asset) {
        this.asset = asset;
    }

    public boolean isDefaultDuration() {
        return defaultDuration;
    }

    public void setDefaultDuration(boolean defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    @Override
    public void writeNode(DocumentItem node, Element element) {
        super.writeNode(node, element);
        element.setAttribute(SOURCE_ATTR, Integer.toString(sourceType));
        if (sourceType == SOURCE_URL) {
            element.setAttribute(URL_ATTR, url);
        } else if (asset != null) {
            node.addItem(asset);
            element.setAttribute(ASSET_ATTR, asset.getName());
        }
        element.setAttribute(DEFAULT_DURATION_ATTR, Boolean.toString(defaultDuration));
    }

    @Override
    public void readNode(DocumentItem node, Element element) throws Exception {
        super.readNode(node, element);
        sourceType = XmlUtil.getIntAttribute(element, SOURCE_ATTR, SOURCE_FILE);
        if (sourceType == SOURCE_URL) {
            String value = element.getAttributeValue(URL_ATTR);
            url = value != null ? value : "";
        } else {
            String name = element.getAttributeValue(ASSET_ATTR);
            asset = name != null ? (MovieAsset) node.getItem(name) : null;
        }
        defaultDuration = XmlUtil.getBooleanAttribute(element, DEFAULT_DURATION_ATTR, true);
    }
}
