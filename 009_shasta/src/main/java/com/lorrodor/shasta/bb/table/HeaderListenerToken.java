package com.lorrodor.shasta.bb.table;

/**
 * Parameter type that lets SortableTable reach the private constructor of SortHeaderListener.
 */
class HeaderListenerToken {}
