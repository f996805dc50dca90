package com.lorrodor.shasta.ui4;

/**
 * Kind of content shown by a dialog item: a text message or an image.
 */
enum ItemType {
    MESSAGE,
    IMAGE
}
