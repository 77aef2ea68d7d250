/*
 * Read-only pair holding a language name and its knowledge level string.
 */
package org.dorveto.model;

public class Language {

    private String name;
    private String knowledge_level;

    public String getName() {
        return name;
    }

    public String getKnowledge_level() {
        return knowledge_level;
    }
}
