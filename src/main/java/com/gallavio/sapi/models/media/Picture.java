/*
 * Media item built for mediatype "picture", adding no fields to Item.
 */
package com.gallavio.sapi.models.media;

public class Picture extends Item {}
