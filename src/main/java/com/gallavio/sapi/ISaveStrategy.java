/*
 * Saves a list of request strings, restores that list, and clears it.
 */
package com.gallavio.sapi;

import java.util.List;

public interface ISaveStrategy {

	void save(List<String> requests);
	List<String> restore();
	void clean();
}
