/*
 * Media item built for mediatype "file", adding no fields to Item.
 */
package com.gallavio.sapi.models.media;

public class File extends Item {}
