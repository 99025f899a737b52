// Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which no registry here serves:
// a GIF the user picked.
package com.giphy.sdk.core.models;

public class Media {
    private final String id;
    private final Images images;

    public Media(String id, Images images) {
        this.id = id;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public Images getImages() {
        return images;
    }
}
