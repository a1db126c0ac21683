/*
 * Describes one content item inside a SumCategory: a Long id, a name, subContentSize, contentType,
 * chargeStaus, subscription and a list of AtomPosterResources. It only stores values, with no
 * defaults or checks, so each field is null until it is set.
 */
package com.zalrivex.app.gd.video.param;

import java.util.List;

public class SumContents 
{
	private Long    id;
	private String  name;
	private Integer subContentSize;

	private String  contentType;
	/**
	 * chargeStaus and subscription are kept exactly as received, and nothing in this class checks
	 * their values.
	 */
	private Integer chargeStaus;
	private String  subscription;
	
	/**
	 * atomPosterResources has package access, unlike the private fields above, so other classes in
	 * this package can read or replace it without going through the getter.
	 */
	List<AtomPosterResources> atomPosterResources;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getSubContentSize() {
		return subContentSize;
	}

	public void setSubContentSize(Integer subContentSize) {
		this.subContentSize = subContentSize;
	}

	public List<AtomPosterResources> getAtomPosterResources() {
		return atomPosterResources;
	}

	public void setAtomPosterResources(List<AtomPosterResources> atomPosterResources) {
		this.atomPosterResources = atomPosterResources;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

    public Integer getChargeStaus() {
        return chargeStaus;
    }

    public void setChargeStaus(Integer chargeStaus) {
        this.chargeStaus = chargeStaus;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
