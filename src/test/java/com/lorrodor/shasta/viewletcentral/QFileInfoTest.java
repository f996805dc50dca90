package com.lorrodor.shasta.viewletcentral;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class QFileInfoTest {

    @Test
    public void filesWithSameIdAreOneSetEntry() {
        QFileInfo a = new QFileInfo();
        a.setId(7);
        QFileInfo b = new QFileInfo();
        b.setId(7);
        Set<QFileInfo> set = new HashSet<QFileInfo>();
        set.add(a);
        set.add(b);
        assertEquals(1, set.size());
    }
}
