package com.lorrodor.shasta.capture;

/** Sets or clears the hint label text of a {@link HotKeySettingsPanel}. */
class TextRefresher implements Runnable {
    /** hint text shown in the label */
    private String text;
    /** whether the label should be cleared */
    private boolean clearRequested;
	final HotKeySettingsPanel owner;
    
    private TextRefresher(HotKeySettingsPanel owner) {
    	this.owner = owner;
        text = HotKeySettingsPanel.getHintText();
        clearRequested = false;
    }
    
    public void requestClear() {
        clearRequested = true;
    }

    /**
     * Clears the label when requested, otherwise toggles it between
     * the hint text and an empty text.
     */
    @Override
    public void run() {
        if (clearRequested) {
            HotKeySettingsPanel.getHintLabel(owner).setText("");
            return;
        }
        if (!HotKeySettingsPanel.getHintLabel(owner).getText().equals(text)) {
            HotKeySettingsPanel.getHintLabel(owner).setText(text);
            return;
        }
        HotKeySettingsPanel.getHintLabel(owner).setText("");
    }

    TextRefresher(HotKeySettingsPanel owner, Engine access) {
        this(owner);
    }
}
