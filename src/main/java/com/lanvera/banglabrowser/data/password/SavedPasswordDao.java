/*
 * Declares the single write operation for saved logins, which returns the row id.
 */
package com.lanvera.banglabrowser.data.password;

public interface SavedPasswordDao {
    long insert(SavedPassword savedPassword);
}
