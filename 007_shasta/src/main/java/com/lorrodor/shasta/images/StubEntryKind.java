package com.lorrodor.shasta.images;

import com.lorrodor.shasta.archive2.FileType;
import com.lorrodor.shasta.archive2.Node;
import com.lorrodor.shasta.resource.QResourceManager;

public final class StubEntryKind extends FileType {
    private static final String[] strings = new String[] {"",
            "",
            "",
            ""};
    public static StubEntryKind INSTANCE = new StubEntryKind();

    private StubEntryKind() {
        setExtension(strings[3]);
        setSmallIcon(QResourceManager.getInstance().getImage(strings[0]));
        setLargeIcon(QResourceManager.getInstance().getImage(strings[1]));
        setDescription(QResourceManager.getInstance().getString(strings[2]));
        setDirty(false);
    }

    @Override
    public Node newDocument() {
        return null;
    }
}
