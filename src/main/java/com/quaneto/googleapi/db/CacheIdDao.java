/*
 * Empty marker interface that CacheIdDaoImpl implements for the cache_id table.
 */
package com.quaneto.googleapi.db;

public interface CacheIdDao {
}
