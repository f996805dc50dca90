package com.lorrodor.shasta.editor;

/**
 * Empty marker class.
 */
class PlaceholderBean {

}
