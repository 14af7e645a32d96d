/*
 * Declares storing autocomplete entries, listing them by text and service key, and clearing them
 * all.
 */
package com.talvelio.bproject.client.db.query.autocomplete;

import java.util.List;

public interface AutoCompleteDao {
    void insert(AutoComplete ac);
    List<AutoComplete> getAutoCompleteList(String prefix,int serviceKey);
    void clearAll();
}
