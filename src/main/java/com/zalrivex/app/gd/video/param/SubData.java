/*
 * Wraps the list of PresentContents carried in a sub-data reply; the getter hands back the stored
 * list itself.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class SubData {
    List<PresentContents> sumContents;

    public List<PresentContents> getSumContents() {
        return sumContents;
    }

    public void setSumContents(List<PresentContents> sumContents) {
        this.sumContents = sumContents;
    }

    @Override
    public String toString() {
        return "SubData [sumContents=" + sumContents+"]";
    }
}
