/*
 * Search parameter map with a flag that reports search as disallowed once forbiddenSearch is
 * called; nothing resets it.
 */
package kd.scmc.msmob.mvccore;

import java.util.HashMap;

public class MobileSearchParameter extends HashMap<String, Object> {
    private boolean allowSearch = true;

    public MobileSearchParameter() {
    }

    public boolean isAllowSearch() {
        return this.allowSearch;
    }

    public void forbiddenSearch() {
        this.allowSearch = false;
    }
}
