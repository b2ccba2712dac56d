/*
 * Empty marker interface that DataRecordDaoImpl implements for the data_record table.
 */
package com.quaneto.googleapi.db;

public interface DataRecordDao {
}
