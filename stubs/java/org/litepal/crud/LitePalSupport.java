package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's model base class (not served): save() writes the model as a new row of
 * its class's table through org.litepal.LitePal.
 */
public class LitePalSupport {

    public boolean save() {
        // Always inserts a new row and leaves the model's id unset, while LitePal's save() updates
        // a model that is already saved.
        return LitePal.insert(this) != -1;
    }
}
