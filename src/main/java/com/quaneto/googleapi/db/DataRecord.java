/*
 * Value holder for an id and a record string, compared and hashed by both fields.
 */
package com.quaneto.googleapi.db;

import java.util.Objects;

public final class DataRecord {
  private String id;

  private String record;

  public final String getId() {
    return this.id;
  }

  public final String getRecord() {
    return this.record;
  }

  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof DataRecord) {
        final DataRecord data = (DataRecord)other;
        // Objects.equals counts two nulls as equal, so two instances with both fields null are
        // equal.
        if (Objects.equals(this.id, data.id) && Objects.equals(this.record, data.record)) {
          return true;
        }
      }
  
      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    final String id = this.id;
    // Null fields hash as 0; for example, a null id and record "x" give 0 * 31 + "x".hashCode(),
    // which is 120.
    int result = (id != null ? id.hashCode() : 0) * 31;
    final String record = this.record;
    return result + (record != null ? record.hashCode() : 0);
  }

  public String toString() {
    return "Data(id=" + this.id + ", record=" + this.record + ")";
  }
}
