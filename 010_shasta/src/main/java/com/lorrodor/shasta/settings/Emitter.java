package com.lorrodor.shasta.settings;

/**
 * Something that writes script text: gives the script form of a text pattern
 * (implemented by ScriptEmitter).
 */
public interface Emitter {
    String asText(String pattern);
}
