/*
 * Holds one course's details or one page of a course list, all as strings and with setters only.
 * Each list entry is a three-element string array.
 */
package com.norvavel.pkgame.service.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A course or a course list (901030, 901060).
 */
public class CourseInfo extends BaseInfo {
	private String ret;
	private String courseid;
	private String coursename;
	private String author;
	private String cpname;
	private String cpid;
	private String description;
	private String totalpage;
	private String pageidx;
	private String totalitem;
	/**
	 * Each element is {id, name, type} in that order, added by setCourseList. The list is never
	 * replaced or cleared, so repeated calls append duplicates instead of overwriting.
	 */
	private List<String[]> courseList = new ArrayList<String[]>();

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public void setCoursename(String coursename) {
		this.coursename = coursename;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCpname(String cpname) {
		this.cpname = cpname;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTotalpage(String totalpage) {
		this.totalpage = totalpage;
	}

	public void setPageidx(String pageidx) {
		this.pageidx = pageidx;
	}

	public void setTotalitem(String totalitem) {
		this.totalitem = totalitem;
	}

	/**
	 * Appends one course entry (id, name, type).
	 */
	public void setCourseList(String id, String name, String type) {
		// Appends a new array on every call; null arguments are stored as null slots.
		courseList.add(new String[] { id, name, type });
	}
}
