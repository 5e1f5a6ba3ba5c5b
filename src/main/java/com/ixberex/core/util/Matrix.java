/*
 * A sparse table of int counts keyed by Long row and column ids. It is held as a map from row id
 * to a map of column id to value, plus a separate list of row ids that gives the rows a positional
 * order. setValue and removeRow keep that list in step with the map's keys, and the index-based
 * reads depend on this, since they check bounds against the map's size but read from the list.
 * Absent cells read as 0, and sortByColValue reorders only the list.
 */
package com.ixberex.core.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>Title: Matrix</p>
 *
 * <p>Description: This is a 2d matrix that stores integer values with two
 * row and column identifiers in an efficient 2way hashtable method, where the
 * preference is for fast reading and removal operations.<br>
 * <br>
 * Rows and Columns must have unique IDs to allow storage to a HashMap.<br>
 * <br>
 * This Matrix uses HashMaps to store matrix rows by column ids.  If a column
 * value is not present in a HashMap for a given row, then it is assumed to be
 * 0 and not stored.  This reduces the memory footprint when only a subset of the
 * columns are present for the given rows.</p>
 */

public class Matrix implements Serializable, Cloneable {


	/**
	 ** Maps the row IDs to a column based HashMap final HashMap<ColID, value(int)> <br>
	 * This allows fast row deletions since the rows exist only as keys.<br>
	 * <br>
	 * Columns can also be quickly removed by inspecting each row HashMap.
	 */
	private HashMap rowIdMap;

	/**
	 * An ArrayList storing the sorted row ids.  This is primarily used when
	 * fast access of the matrix needs to occur in a consecutively indexed sort
	 * order.  The matrix is stored as a hash, so this list necessarily stands
	 * alone from the structure.
	 */
	private ArrayList sortedRowsIds;

	public Matrix() {
		rowIdMap = new HashMap();
		sortedRowsIds = new ArrayList();
	}

	public void clear() {
		rowIdMap.clear();
		sortedRowsIds.clear();
	}

	public Object clone() throws CloneNotSupportedException {
		Matrix result = null;
		try {
			result = (Matrix)super.clone();

			// Rebuilds every row map and column map with new key and value objects, so edits to
			// the copy never reach this matrix; the order list is copied element by element,
			// keeping the same row order.
			result.rowIdMap = new HashMap();
			Iterator rowKeys = rowIdMap.keySet().iterator();
			while (rowKeys.hasNext()) {
				Long rowID = (Long) rowKeys.next();
				HashMap colHash = new HashMap();
				HashMap oldColHash = (HashMap)rowIdMap.get(rowID);

				Iterator colKeys = oldColHash.keySet().iterator();

				result.rowIdMap.put(new Long(rowID.longValue()), colHash);
				while (colKeys.hasNext()) {
					Long colID = (Long) colKeys.next();
					Integer colVal = (Integer)oldColHash.get(colID);
					colHash.put(new Long(colID.longValue()), new Integer(colVal.intValue()));
				}
			}

			Iterator oldSortedRowIds = this.sortedRowsIds.iterator();
			result.sortedRowsIds = new ArrayList();

			while (oldSortedRowIds.hasNext()) {

				result.sortedRowsIds.add(
						oldSortedRowIds.next());
			}

		} catch (Exception e) {
			throw new CloneNotSupportedException(
				"Error occured cloning object: " + this + ", " +
				e.getMessage() +
			".");
		}

		return result;
	}


	/**
	 * An absent cell reads as 0, so decrementing it stores -1 and, if the row is new, adds the row
	 * to the end of the order list.
	 */
	public void decValue(Long rowId, Long colId) {
		setValue(rowId, colId, getValue(rowId, colId)-1);
	}

	public boolean getRowOrColumnHasNonDefaultValueElement(Long rowOrColId) {
		boolean result = false;
		// Row and column ids are checked in one namespace: an id that is a row key returns true
		// even if that row's map is empty; otherwise every row is scanned for it as a column. A
		// stored 0 still counts as present.
		if (rowIdMap.containsKey(rowOrColId)) {
			result = rowIdMap.containsKey(rowOrColId);
		}
		else {
			Iterator hashes = rowIdMap.values().iterator();
			while (!result && hashes.hasNext()) {
				HashMap colHash = (HashMap)hashes.next();
				if (colHash.containsKey(rowOrColId)) {
					result = true;
				}
			}
		}

		return result;

	}

	public int getNumberRows() {
		return rowIdMap.size();
	}

	public Long getRowIdAtSortedRowIndex(int sortedRowIndex) {
		Long result = null;
		// Bounds come from the map's size, which equals the list's length only while rows enter
		// and leave through setValue and removeRow.
		if (sortedRowIndex >= 0 && sortedRowIndex < getNumberRows()) {
			result = (Long)sortedRowsIds.get(sortedRowIndex);
		} else {
			throw new IllegalArgumentException(
				"rowIndex: " + sortedRowIndex + " is out of bounds");
		}
		return result;
	}


	/**
	 * Returns the value of a specified cell.  If the cell does not exist in the
	 * Matrix structure, then it is assumed that the value is 0, and no empty
	 * value is added to the structure.
	 * @param rowId Long
	 * @param colId Long
	 * @return int
	 */
	public int getValue(Long rowId, Long colId) {
		Integer result = new Integer(0);
		if (rowIdMap.containsKey(rowId)) {
			HashMap colHash = (HashMap)rowIdMap.get(rowId);
			if (colHash.containsKey(colId)) {
				result = (Integer)colHash.get(colId);
			}
		}

		return result.intValue();
	}

	public int getValueBySortedRowIndex(int rowIndex, Long colId) {
		int result = 0;
		if (rowIndex >= 0 && rowIndex < getNumberRows()) {
			result = getValue((Long)sortedRowsIds.get(rowIndex), colId);
		} else {
			throw new IllegalArgumentException(
				"rowIndex: " + rowIndex + " is out of bounds.");
		}
		return result;
	}

	public void incValue(Long rowId, Long colId) {
		setValue(rowId, colId, getValue(rowId, colId)+1);
	}

	public void removeCol(Long colId) {
		Iterator rowHashes = rowIdMap.values().iterator();
		while (rowHashes.hasNext()) {
			HashMap rowHash = (HashMap)rowHashes.next();
			// Rows left with no columns stay in the map and in the order list, so getNumberRows
			// does not drop.
			if (rowHash.containsKey(colId)) {
				rowHash.remove(colId);
			}
		}
	}

	public void removeRow(Long rowId) {
		if (rowIdMap.containsKey(rowId)) {
			rowIdMap.remove(rowId);
			// The Long argument selects ArrayList.remove(Object), which finds the row by equals,
			// not remove(int).
			sortedRowsIds.remove(rowId);
		}
	}

	/**
	 * Sets a matrix value at the specified rowId and colId to a new value.
	 * @param rowId Long
	 * @param colId Long
	 * @param newValue int
	 */
	public void setValue(Long rowId, Long colId, int newValue) {

		if (!rowIdMap.containsKey(rowId)) {
			rowIdMap.put(rowId, new HashMap());
			// New rows go to the end of the order list, so before any sort the order is
			// first-insertion order.
			sortedRowsIds.add(rowId);
		}

		HashMap rowHash = (HashMap)rowIdMap.get(rowId);
		// Any value is stored, including 0, so writing 0 keeps an entry rather than clearing the
		// cell.
		rowHash.put(colId, new Integer(newValue));

	}

	/**
	 * The matrix rows are sorted by the specified column value.
	 * @param colId Long
	 */
	public void sortByColValue(final Long colId) {
		// Sorts ascending by the column's value, with absent cells counting as 0; Collections.sort
		// is stable, so rows with equal values keep their previous relative order.
		Collections.sort(sortedRowsIds, new Comparator() {
			public int compare(Object rowId1, Object rowId2) {
				int result = 0;
				try {
					Integer val1 = new Integer(getValue((Long)rowId1, colId));
					Integer val2 = new Integer(getValue((Long)rowId2, colId));
					result = val1.compareTo(val2);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				return result;
			}
		});
	}

}
