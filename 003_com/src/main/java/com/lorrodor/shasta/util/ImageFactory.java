package com.lorrodor.shasta.util;

import com.lorrodor.shasta.layout.Constraint;
import com.lorrodor.shasta.layout.DurationRule;
import com.lorrodor.shasta.layout.RelativeCopyBehavior;
import com.lorrodor.shasta.layout.ZeroExtentBehavior;
import com.lorrodor.shasta.layout.ZeroSizeBehavior;

/**
 * Chooses the timing constraint of an imported movie from its scanned
 * settings, as diagram.MovieItem.createTool does from the movie flags.
 */
public class ImageFactory
{
    public static Constraint createConstraint(RenderSettings info)
    {
        if (info.isSharpened())
        {
            return new ZeroExtentBehavior();
        }
        if (info.isDithered() == false)
        {
            return new DurationRule();
        }
        if (info.isRotated() || info.isCropped())
        {
            // Movies with a timeline or scripts keep their size.
            return new ZeroSizeBehavior();
        }
        if (info.isBordered())
        {
            return new RelativeCopyBehavior();
        }
        return new DurationRule();
    }
}
