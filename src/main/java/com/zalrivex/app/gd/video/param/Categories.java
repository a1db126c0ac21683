package com.zalrivex.app.gd.video.param;

/**
 * 子分类: element type of SumCategory.categories; no reply read here fills it.
 */
public class Categories {
}
