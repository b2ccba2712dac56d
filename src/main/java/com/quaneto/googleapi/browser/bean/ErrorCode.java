package com.quaneto.googleapi.browser.bean;

/**
 * Names request outcomes, each paired in its declaration with a matching HTTP status number, such
 * as 404 for NOT_FOUND.
 */
public enum ErrorCode {
    OK(200),
    INVALID_ARGUMENT(400),
    UNAUTHENTICATED(401),
    PERMISSION_DENIED(403),
    NOT_FOUND(404),

    ABORTED(409),
    RESOURCE_EXHAUSTED(429),
    CANCELLED(499),
    INTERNAL(500),
    NOT_IMPLEMENTED(501),
    UNAVAILABLE(503),
    DEADLINE_EXCEEDED(504);

    ErrorCode(int i) {
    }
}
