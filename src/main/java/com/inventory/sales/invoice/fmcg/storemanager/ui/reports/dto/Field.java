package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto;

/**
 * One report column. enabled marks a field the user may toggle; every field starts checked, and
 * width is its share of the row in percent.
 */
public class Field {
    private String text;
    private boolean enabled;
    private boolean checked = true;
    private int width;

    public Field(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
