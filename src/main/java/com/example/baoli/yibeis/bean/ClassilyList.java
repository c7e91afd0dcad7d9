/*
 * Gson target for the category list; Classily shows each category's name and opens the goods under
 * its id.
 */
package com.example.baoli.yibeis.bean;

import java.util.List;

/**
 * The goods categories.
 */
public class ClassilyList {

    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public static class ContentEntity {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
