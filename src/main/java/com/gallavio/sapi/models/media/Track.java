/*
 * Media item built for mediatype "audio", adding no fields to Item.
 */
package com.gallavio.sapi.models.media;

public class Track extends Item {}
