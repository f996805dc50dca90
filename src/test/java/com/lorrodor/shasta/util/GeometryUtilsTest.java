package com.lorrodor.shasta.util;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

/** GeometryUtils (002) angleBetween. */
public class GeometryUtilsTest {

    @Test
    public void sameVectorMakesNoAngle() {
        // the cosine of (9,7) with itself rounds to just above one
        assertEquals(0.0, GeometryUtils.angleBetween(new Point(9, 7), new Point(9, 7)), 1e-9);
    }
}
