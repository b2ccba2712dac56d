/*
 * Empty marker interface that HistoryDaoImpl implements for the history_record table.
 */
package com.quaneto.googleapi.db;

public interface HistoryDao {
}
