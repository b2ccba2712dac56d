/*
 * Declares the Retrofit service type that CalendarClient creates; it declares no endpoints.
 */
package com.quaneto.googleapi.calendar;

public interface CalendarApi {
}
