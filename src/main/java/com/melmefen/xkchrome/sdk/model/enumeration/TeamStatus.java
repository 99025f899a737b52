/*
 * Three-value enum whose ordinals run NON 0, LOW 1, HIGH 2.
 */
package com.melmefen.xkchrome.sdk.model.enumeration;

public enum TeamStatus {

    NON, LOW, HIGH
}
