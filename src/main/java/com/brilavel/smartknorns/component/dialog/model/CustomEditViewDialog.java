package com.brilavel.smartknorns.component.dialog.model;

/**
 * What an edit dialog of DialogUtils shows: its title and the text it starts with.
 */
public abstract class CustomEditViewDialog {

    private String title = "";
    private String editText = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEditText() {
        return editText;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }
}
