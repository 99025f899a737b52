// Stand-in for the Giphy UI SDK (com.giphy.sdk:ui), which no registry here serves:
// the picker's settings.
package com.giphy.sdk.ui;

public class GPHSettings {
    private boolean showConfirmationScreen;

    public void setShowConfirmationScreen(boolean showConfirmationScreen) {
        this.showConfirmationScreen = showConfirmationScreen;
    }

    public boolean getShowConfirmationScreen() {
        return showConfirmationScreen;
    }
}
