// Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which no registry here serves:
// the renditions of a GIF; here only the original.
package com.giphy.sdk.core.models;

public class Images {
    private final Image original;

    public Images(Image original) {
        this.original = original;
    }

    public Image getOriginal() {
        return original;
    }
}
