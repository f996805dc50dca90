/*
 * A rendering-hint key whose only accepted values are two background-drawing constants; any other
 * object, including equal but distinct ones, is rejected because the check compares by reference.
 */
package com.lorrodor.shasta.view;

final class FrameHintKey
        extends RenderHintKey
{

    FrameHintKey(int paramInt)
    {
        super(paramInt, null);
    }

    public boolean isCompatibleValue(Object paramObject)
    {
        return paramObject == HintValues.VALUE_BACKGROUND_DRAW_FIRST_FRAME || paramObject == HintValues.VALUE_BACKGROUND_DRAW_SELECTED_FRAME;
    }
}
