package com.pririvo.candyphotopro;

/**
 * One app listed on the share screen: its icon, its name and its store link.
 */
public class AppItem {

    private int iconapp;
    private String nameapp;
    private String linkapp;

    public AppItem(int iconapp, String nameapp, String linkapp) {
        this.iconapp = iconapp;
        this.nameapp = nameapp;
        this.linkapp = linkapp;
    }

    public int getIconapp() {
        return iconapp;
    }

    public String getNameapp() {
        return nameapp;
    }

    public String getLinkapp() {
        return linkapp;
    }
}
