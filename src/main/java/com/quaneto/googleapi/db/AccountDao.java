/*
 * Declares the reactive account operations: insert one, look one up by id, device id and type, and
 * delete all rows or only matching ones.
 */
package com.quaneto.googleapi.db;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface AccountDao {

    Single<Long> insert(Account account);

    Single<Account> findLatest(String id, String deviceId, String type);

    Completable deleteAll();

    /**
     * Parameters come in the order id, type, deviceId here, unlike findLatest, so swapped
     * arguments are matched against different columns.
     */
    Completable deleteMatching(String id, String type, String deviceId);
}
