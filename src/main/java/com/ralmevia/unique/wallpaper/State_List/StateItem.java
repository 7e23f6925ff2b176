/*
 * A plain holder for one state entry, with a public field and a getter/setter pair for each of its
 * five strings.
 */
package com.ralmevia.unique.wallpaper.State_List;

public class StateItem
{
    public String Extra;
    public String stateName;
    public String Label;
    public String thumb;
    /**
     * State_List sets only stateName, thumb and description, and StateAdapter reads those same
     * three.
     */
    public String description;

    public String getDescription() {
        return description;
    }

    public String getStateName() {
        return stateName;
    }

    public String getExtra() {
        return Extra;
    }

    public String getLabel() {
        return Label;
    }

    public String getThumb() {
        return thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }

    public void setLabel(String label) {
        Label = label;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
