package com.lorrodor.shasta.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A curve point that has no handle image yet clones to a point without one. */
public class CurvePointTest {

    @Test
    public void clonesWithoutHandle() {
        CurvePoint point = new CurvePoint();
        CurvePoint copy = (CurvePoint) point.clone();
        assertNotSame(point, copy);
        assertNull(copy.getHandle());
    }
}
