/*
 * Enum of five log levels, ordered from VERBOSE up to ERROR.
 */
package com.melmefen.xkchrome.sdk.model.enumeration;

/**
 * log level
 */

public enum TeamLogLevel {

    VERBOSE, DEBUG, INFO, WARN, ERROR
}
