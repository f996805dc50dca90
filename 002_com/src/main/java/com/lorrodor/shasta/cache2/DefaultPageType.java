package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentType;
import com.lorrodor.shasta.resource.QResourceManager;

public class DefaultPageType extends DocumentType {

    public final static DefaultPageType DEFAULT;

    private final static String[] resourceKeys;
    static {
        resourceKeys = new String[4];
        String[] s = resourceKeys;
        int i = 0;
        for (String a : new String[]{"", "", "", ""}) {
            char[] chars = a.toCharArray();
            for (int j = 0, n = chars.length; j < n; j++) {
                chars[j] = (char) (chars[j] ^ (j % 5==0 ? 'a' : j % 5==1 ? 'm' : j % 5==2 ? 'T' : j % 5==3 ? '\u0004' : '\u0007'));
            }
            s[i] = new String(chars).intern();
            i++;
        }
        // the instance needs the resource keys, so it is created last
        DEFAULT = new DefaultPageType();
    }

    private DefaultPageType() {
        setExtension(resourceKeys[0]);
        setIcon(QResourceManager.getInstance().getImage(resourceKeys[3]));
        setLargeIcon(QResourceManager.getInstance().getImage(resourceKeys[2]));
        setKey(QResourceManager.getInstance().getString(resourceKeys[1]));
    }

    @Override
    public DocumentItem createDocument() {
        return new PageSet();
    }

}
