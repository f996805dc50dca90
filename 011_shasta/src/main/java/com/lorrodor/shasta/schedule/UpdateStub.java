package com.lorrodor.shasta.schedule;

/**
 * Marker type for the package-level UpdateEventHandler constructor.
 */
class UpdateStub {}
