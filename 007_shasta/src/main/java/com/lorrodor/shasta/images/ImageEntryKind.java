package com.lorrodor.shasta.images;

import com.lorrodor.shasta.archive2.FileType;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public final class ImageEntryKind extends FileType {
    private static final String[] strings = new String[] {"",
            "",
            "",
            ""};
    public static final ImageEntryKind INSTANCE = new ImageEntryKind();

    private ImageEntryKind() {
        setExtension(strings[1]);
        setSmallIcon(QResourceManager.getInstance().getImage(strings[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[3]));
        setDescription(QResourceManager.getInstance().getString(strings[2]));
    }

    @Override
    public Node newDocument() {
        Node node = new FieldSkin();
        return node;
    }
}
