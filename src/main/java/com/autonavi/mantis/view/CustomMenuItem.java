package com.autonavi.mantis.view;

/**
 * One entry of a CustomMenu: a caption under an image, and an id.
 */
public class CustomMenuItem {
	private String caption;
	private int imageResourceId;
	private int id;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public void setId(int id) {
		this.id = id;
	}
}
