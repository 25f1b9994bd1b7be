/*
 * A checked exception with no state of its own, so callers must catch or declare it.
 */
package com.gallavio.client.transfer.upload;

public class ItemIsOversizeException extends Exception {
}
