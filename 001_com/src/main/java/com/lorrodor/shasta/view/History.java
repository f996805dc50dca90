package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.XmlSerializer;
import com.lorrodor.shasta.export.BaseNode;
import com.lorrodor.shasta.export.DataNode;
import com.lorrodor.shasta.export.Setting;
import com.lorrodor.shasta.ui7.AbstractItem;
import com.lorrodor.shasta.ui7.ListItem;
import com.lorrodor.shasta.ui7.ProjectList;
import com.lorrodor.shasta.util.StringUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

/**
 * The publishing history of a document: one setting per item the document was
 * published to, most recently used first. An item finds its setting by its
 * display name (the setting's label), or else by the one tag it carries that
 * names a setting. Read from and written to XML with the document.
 */
public final class History implements XmlSerializer {

    private final LinkedList<ViewletSetting> settings = new LinkedList<ViewletSetting>();
    private static final String[] strings;

    static {
        strings = new String[]{
            "",
            "",
            "",
        };
    }

    /**
     * @return the most recently used setting, or null when there is none
     */
    public ViewletSetting getCurrentSetting() {
        return settings.isEmpty() ? null : settings.getFirst();
    }

    /**
     * @return the most recently used setting, or null when there is none
     */
    public ViewletSetting getCurrent() {
        return getCurrentSetting();
    }

    /**
     * Find the setting whose label is the item's display name; otherwise the
     * single setting whose name the item carries as a tag, provided no other
     * item of the project list carries that tag as well.
     */
    public ViewletSetting findSetting(AbstractItem item) {
        for (ViewletSetting setting : settings) {
            if (item.getDisplayName().equals(setting.getLabel())) {
                return setting;
            }
            if (Node.stopFlag) {
                break;
            }
        }

        List<ViewletSetting> matches = new ArrayList<ViewletSetting>();
        for (ViewletSetting setting : settings) {
            if (item.hasTag(setting.getName())) {
                matches.add(setting);
            }
        }
        if (matches.size() != 1) {
            return null;
        }

        ViewletSetting setting = matches.get(0);
        for (AbstractItem other : ProjectList.getInstance().getItems()) {
            if (!other.equals(item) && other.hasTag(setting.getName())) {
                return null;
            }
        }
        return setting;
    }

    /**
     * Get the item's setting, or create one for it, and make it the most
     * recently used.
     */
    public ViewletSetting getSetting(AbstractItem item) {
        ViewletSetting setting = findSetting(item);
        if (setting != null) {
            settings.remove(setting);
            settings.addFirst(setting);
            setting.setLabel(item.getDisplayName());
            return setting;
        }

        setting = new ViewletSetting();
        setting.setName(item.getUid());
        setting.setLabel(item.getDisplayName());
        settings.addFirst(setting);
        return setting;
    }

    /**
     * @return the settings that belong to no item of the project list and
     *         were published as a whole document
     */
    public List<ViewletSetting> getSettings() {
        List<ViewletSetting> result = new ArrayList<ViewletSetting>();
        for (ViewletSetting setting : settings) {
            if (setting.getLabel() != null
                    && ProjectList.getInstance().findItemByName(setting.getLabel()) != null) {
                continue;
            }
            if (setting.getResource() instanceof DataNode) {
                result.add(setting);
            }
        }
        return result;
    }

    /**
     * @return the settings of {@link #getSettings()} whose viewlet server is
     *         the given host (or host and port)
     */
    public List<ViewletSetting> findByText(String host) {
        List<ViewletSetting> result = new ArrayList<ViewletSetting>();
        for (ViewletSetting setting : getSettings()) {
            if (host != null && host.equals(hostOf(setting, false))
                    || host != null && host.equals(hostOf(setting, true))) {
                result.add(setting);
            }
        }
        return result;
    }

    /**
     * Re-link to each remote item of the project list that has no setting the
     * newest setting whose server host (or host and port) is the item's host.
     */
    public void refresh() {
        for (ListItem item : ProjectList.getInstance().getRemoteItems()) {
            if (findSetting(item) != null) {
                continue;
            }
            ViewletSetting newest = null;
            for (ViewletSetting setting : findByText(item.getText())) {
                if (newest == null || newest.getDate() == null
                        || (setting.getDate() != null && newest.getDate().before(setting.getDate()))) {
                    newest = setting;
                }
            }
            if (newest != null) {
                newest.setName(item.getUid());
                newest.setLabel(item.getDisplayName());
            }
            if (Node.stopFlag) {
                break;
            }
        }
    }

    public void writeXml(DocumentItem document, Element parent) {
        for (ViewletSetting setting : settings) {
            Element child = new Element(ViewletSetting.DEFAULT_NAME);
            setting.writeItem(document, child);
            parent.addContent(child);
        }
    }

    public void readXml(DocumentItem document, Element parent) throws Exception {
        settings.clear();
        for (Iterator i = parent.getChildren(ViewletSetting.DEFAULT_NAME).iterator(); i.hasNext();) {
            Element child = (Element) i.next();
            ViewletSetting setting = new ViewletSetting();
            setting.readItem(document, child);
            settings.add(setting);
        }
        refresh();
    }

    @Override
    public void writeItem(DocumentItem document, Element parent) {
        writeXml(document, parent);
    }

    @Override
    public void readItem(DocumentItem document, Element parent) throws Exception {
        readXml(document, parent);
    }

    /**
     * Read the single publishing setting that older documents kept on their
     * root element: the resource and viewlet elements, the item being the one
     * whose host is named in the viewlet url.
     */
    public void readLegacyAttributes(Document2 document, Element root) throws Exception {
        settings.clear();

        BaseNode resource = null;
        Element resourceElement = root.getChild(strings[0]);
        if (resourceElement != null) {
            resource = BaseNode.create(document, resourceElement.getAttributeValue(Setting.typeAttrName));
            resource.readItem(document, resourceElement);
        }

        Element viewletElement = root.getChild(ViewletInfo.ROOT_TAG);
        if (viewletElement == null) {
            return;
        }
        ViewletInfo viewlet = new ViewletInfo();
        viewlet.readItem(document, viewletElement);

        // The item's host sits between two markers in the viewlet url.
        String url = viewlet.getViewletUrl();
        String host = null;
        if (url != null) {
            int start = url.indexOf(strings[1]);
            int end = url.indexOf(strings[2]);
            if (start != -1 && end != -1) {
                host = url.substring(start + 7, end);
            }
        }
        if (host == null) {
            return;
        }

        for (ListItem item : ProjectList.getInstance().getRemoteItems()) {
            if (item.getText() != null && item.getText().equalsIgnoreCase(host)) {
                ViewletSetting setting = getSetting(item);
                setting.setViewlet(viewlet);
                if (resource == null) {
                    resource = new DataNode(document);
                }
                setting.setResource(resource);
                break;
            }
        }
    }

    private static String hostOf(ViewletSetting setting, boolean withPort) {
        ViewletInfo viewlet = setting.getViewlet();
        if (viewlet == null || StringUtils2.isEmpty(viewlet.getViewletUrl())) {
            return null;
        }
        try {
            URL url = new URL(viewlet.getViewletUrl());
            return withPort ? url.getHost() + "" + String.valueOf(url.getPort()) : url.getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
