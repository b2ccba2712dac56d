/*
 * Empty marker interface that VideoIdDaoImpl implements for the cache_video_id table.
 */
package com.quaneto.googleapi.db;

public interface VideoIdDao {
}
