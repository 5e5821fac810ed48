package com.app.devlib.event;

/**
 * An event on EventBus that carries one title, such as FOREGROUND or BACKGROUND.
 */
public class StringEvent {
    public static final String FOREGROUND = "foreground";
    public static final String BACKGROUND = "background";
    private String title;

    public StringEvent setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
