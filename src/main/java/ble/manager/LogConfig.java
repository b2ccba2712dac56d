/*
 * Debug flag, which is true because it is parsed from the literal "true".
 */
package ble.manager;

public final class LogConfig {

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
