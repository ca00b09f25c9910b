/*
 * Holds a sport's display label together with a drawable resource id; the sports screen's shuffle
 * builds, shuffles and applies these pairs.
 */
package com.evlelor.learning.preschool;

public class SportItem
{
    private int iconRes;
    private String label;

    public int getIconRes()
    {
        return iconRes;
    }

    public String getLabel()
    {
        return label;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

}
