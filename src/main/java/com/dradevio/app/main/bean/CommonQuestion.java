/*
 * Holds one frequently asked question as a title and a content string with getters and setters;
 * unlike most beans here it is not Serializable.
 */
package com.dradevio.app.main.bean;

/**
 * 
 * 
 * Title: CommonQuestion
 * Description: 常见问题的实体类
 * 
 *
 */
public class CommonQuestion {
	/***
	 * 问题标题
	 */
	private String questionTitle;
	/***
	 * 问题内容
	 */
	private String questionConten;
	public String getQuestionTitle() {
		return questionTitle;
	}
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public String getQuestionConten() {
		return questionConten;
	}
	public void setQuestionConten(String questionConten) {
		this.questionConten = questionConten;
	}
	/**
	 * Builds the text by plain concatenation, so a null title or content appears as the word null.
	 */
	@Override
	public String toString() {
		return "CommonQuestion [questionTitle=" + questionTitle
				+ ", questionConten=" + questionConten + "]";
	}
	
	

}
