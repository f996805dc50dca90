package com.lorrodor.shasta.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** An image viewlet that has no image yet clones to a viewlet without one. */
public class ImageViewletTest {

    @Test(timeout = 20000)
    public void clonesWithoutImage() {
        ImageViewlet viewlet = new ImageViewlet();
        ImageViewlet copy = (ImageViewlet) viewlet.clone();
        assertNotSame(viewlet, copy);
        assertNull(copy.getImage());
    }
}
