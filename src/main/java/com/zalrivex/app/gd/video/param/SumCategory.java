/*
 * Describes one category node: an Integer id, a name and a categoryClass, plus three child lists
 * of nested Categories, LiveContents and SumContents. It only holds data, and each setter stores
 * the reference it receives, which the matching getter returns unchanged.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class SumCategory {
    /**
     * id is an Integer, while SumContents and SubParentData use Long IDs, so mixing the two kinds
     * of ID needs an explicit conversion.
     */
    private Integer id;
    private String name;
    private String categoryClass;
    private List<Categories> categories;
    private List<LiveContents> liveContents;
    private List<SumContents> sumContents;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Categories> getCategories() {
        return categories;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategories(List<Categories> categories) {
        this.categories = categories;
    }

    public List<LiveContents> getLiveContents() {
        return liveContents;
    }

    public void setLiveContents(List<LiveContents> liveContents) {
        this.liveContents = liveContents;
    }

    public String getCategoryClass() {
        return categoryClass;
    }

    public void setCategoryClass(String categoryClass) {
        this.categoryClass = categoryClass;
    }

    public List<SumContents> getSumContents() {
        return sumContents;
    }

    public void setSumContents(List<SumContents> sumContents) {
        this.sumContents = sumContents;
    }

    @Override
    public String toString() {
        // Joins id, name, categories, liveContents and categoryClass in that order, and any unset
        // field prints as null.
        return "SumCategory [id=" + id + ", name=" + name + ", categories=" + categories
                + ", liveContents=" + liveContents + ", categoryClass=" + categoryClass +"]";
    }
}
