/*
 * LitePal stores content as the table's one column; nothing here stops the same word being saved
 * twice.
 */
package com.telvefen.qy.litepal;

import org.litepal.crud.LitePalSupport;

/**
 * One word searched for, kept in the app's database for the search screen's history.
 */
public class HistorySearch extends LitePalSupport {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
