/*
 * Paged form of a JSON task: the listener gets each parsed page and whether more pages remain, and
 * nextPage moves on to the next one.
 */
package com.fenrerel.interfaces;

import java.util.List;

/**
 * A paged list task: each page starts at a position and holds up to a page size of items.
 */
public interface IArrayJsonTask<T> extends IJsonTask {
	IJsonTask setListener(IListRequsetResult<List<T>> listener);

	IArrayJsonTask<T> setParser(IJsonParser<T> parser);

	boolean isLastPage();

	/**
	 * Loads the page after the last one asked for.
	 */
	void nextPage();
}
