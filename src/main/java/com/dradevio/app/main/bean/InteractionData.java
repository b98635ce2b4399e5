package com.dradevio.app.main.bean;

/**
 * 互动动作（表情、动作、舞蹈）
 */
public class InteractionData {
	private String name;
	private int resourceId;
	private String actionString;
	private String moduleString;
	private String featureString;
	private String imageUrl;
	private boolean start;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public String getActionString() {
		return actionString;
	}

	public void setActionString(String actionString) {
		this.actionString = actionString;
	}

	public String getModuleString() {
		return moduleString;
	}

	public void setModuleString(String moduleString) {
		this.moduleString = moduleString;
	}

	public String getFeatureString() {
		return featureString;
	}

	public void setFeatureString(String featureString) {
		this.featureString = featureString;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}
}
