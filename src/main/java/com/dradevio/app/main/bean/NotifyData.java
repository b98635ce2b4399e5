/*
 * Holds one event notification: time, user text, event and equipment GUIDs, event text, a boolean
 * control flag and an integer repeat count, exposed through getters and setters. The fields have
 * package access, so other classes in this package can read them directly too.
 */
package com.dradevio.app.main.bean;

import java.io.Serializable;

public class NotifyData implements Serializable {

	private static final long serialVersionUID = 1L;
	String eventTime;
	String eventUserText;
	String eventGuid;
	String equipmentGuid;
	String eventText;
	boolean eventControl;
	public String getEventTime() {
		return eventTime;
	}
	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}
	public String getEventUserText() {
		return eventUserText;
	}
	public void setEventUserText(String eventUserText) {
		this.eventUserText = eventUserText;
	}
	
	public String getEventGuid() {
		return eventGuid;
	}
	public void setEventGuid(String eventGuid) {
		this.eventGuid = eventGuid;
	}
	public String getEquipmentGuid() {
		return equipmentGuid;
	}
	public void setEquipmentGuid(String equipmentGuid) {
		this.equipmentGuid = equipmentGuid;
	}
	public String getEventText() {
		return eventText;
	}
	public void setEventText(String eventText) {
		this.eventText = eventText;
	}
	public boolean isEventControl() {
		return eventControl;
	}
	public void setEventControl(boolean eventControl) {
		this.eventControl = eventControl;
	}
	int eventRepeat;

	public int getEventRepeat() {
		return eventRepeat;
	}

	public void setEventRepeat(int eventRepeat) {
		this.eventRepeat = eventRepeat;
	}
	/**
	 * Returns the literal 1L rather than reading serialVersionUID, so the two must be changed
	 * together to stay equal.
	 */
	public static long getSerialversionuid() {
		return 1L;
	}
	

}
