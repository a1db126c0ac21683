package com.zalrivex.app.gd.video.param;

/**
 * 频道业务: element type of LiveContents.services; no reply read here fills it.
 */
public class Services {
}
