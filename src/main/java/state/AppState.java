/*
 * Process-wide singleton holding the current ConfigData in a public field.
 */
package state;

import model.ConfigData;

public class AppState {

    private static final AppState instance = new AppState();

    public ConfigData config;

    public static AppState getInstance() {
        return instance;
    }
}
