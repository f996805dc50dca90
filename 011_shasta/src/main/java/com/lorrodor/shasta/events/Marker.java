package com.lorrodor.shasta.events;

/** Tag type used to reach CloseAction's private constructor. */
class Marker
{
}
