package com.melmefen.xkchrome.sdk.model;

/**
 * The mention being typed: the text from startPosition (the "@") up to endPosition (the cursor,
 * excluded), and the name typed after the "@".
 */
public class AtPersonData {
    public int startPosition;
    public int endPosition;
    public String name;
}
