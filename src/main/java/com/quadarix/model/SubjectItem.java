/*
 * Subject entry parsed by Gson with an id, a title, an icon and a checked state. The icon field
 * reads the JSON key icon1, and checked can be changed after parsing through its setter.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;

public class SubjectItem {

    @Setter
    @Getter
    @SerializedName("sid")
    private String sid;

    @Setter
    @Getter
    @SerializedName("title")
    private String title;

    @Setter
    @Getter
    @SerializedName("icon1")
    private String icon;

    @SerializedName("checked")
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
