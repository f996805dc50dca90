package com.lorrodor.shasta.zoom;

import com.lorrodor.shasta.zoom.ToolChangeEvent;
import com.lorrodor.shasta.zoom.ToolDescriptor;
import com.lorrodor.shasta.zoom.ToolEventListener;
import com.lorrodor.shasta.zoom.ToolEventManager;

@SuppressWarnings("javadoc")
public class ZoomFitHeight extends ZoomAction implements ToolEventListener {
    public static final ZoomFitHeight INSTANCE;

    public ZoomFitHeight() {
        super(strings[1], strings[2], strings[0]);
        ToolEventManager.getInstance().addListener(this);
    }

    @Override
    protected ToolDescriptor getZoomTool() {
        return ToolEventManager.getInstance().getFitHeightTool();
    }

    @Override
    public boolean isApplicable() {
        if (getTarget() == null) {
            return false;
        }

        ToolDescriptor currentTool = ToolEventManager.getInstance().getCurrentTool();
        if (currentTool == ToolDescriptor.ZOOM_FIT_SLIDE && !isSlideFitOverridable()) {
            return false;
        }

        return ToolEventManager.getInstance().getFitHeightTool() != currentTool;
    }

    @Override
    public void toolChanged(ToolChangeEvent event) {
        updateState();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        String encoded = "";
        int state = -1;
        int index = 0;
        while (true) {
            String value = encoded;
            char[] chars = value.toCharArray();
            int length;
            int charIndex;
            for (length = chars.length, charIndex = 0; charIndex < length; charIndex++)
                chars[charIndex] = (char) (chars[charIndex] ^ (charIndex % 5 == 0 ? 111 : (charIndex % 5 == 1 ? 33 : (charIndex % 5 == 2 ? 92 : (charIndex % 5 == 3 ? 13 : 7)))));
            value = new String(chars);
            value = value.intern();
            switch (state) {
            case 0:
                decoded[index] = value;
                state = 1;
                index = 2;
                encoded = ("");
                continue;
            case 1:
                decoded[index] = value;
                strings = decoded;
                INSTANCE = new ZoomFitHeight();
                break;
            default:
                decoded[index] = value;
                state = 0;
                index = 1;
                encoded = ("");
                continue;
            }
            break;
        }
    }
}
