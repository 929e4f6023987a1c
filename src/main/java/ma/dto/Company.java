/*
 * Gson data holder for one company record, filled from JSON. Each field is bound to a JSON key by
 * @SerializedName. Every value, including floor and empcount, is kept as a String, so callers must
 * parse any numbers themselves.
 */
package ma.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

	/**
	 * Bound to the JSON key "company_id", not "id".
	 */
	@SerializedName("company_id")
	@Expose
	private String id;
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("logo")
	@Expose
	private String logo;
	@SerializedName("bgcolor")
	@Expose
	private String bgcolor;
	@SerializedName("terms")
	@Expose
	private String terms;
	@SerializedName("floor")
	@Expose
	private String floor;
	@SerializedName("empcount")
	@Expose
	private String empcount;
	/**
	 * Bound to "badge_template_url", so getHtmlTemplate returns whatever the server sends under
	 * that key.
	 */
	@SerializedName("badge_template_url")
	@Expose
	private String htmlTemplate;

	public String getHtmlTemplate() {
		return htmlTemplate;
	}

	public void setHtmlTemplate(String htmlTemplate) {
		this.htmlTemplate = htmlTemplate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getTerms() {
		return terms;
	}

	public void setTerms(String terms) {
		this.terms = terms;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getEmpcount() {
		return empcount;
	}

	public void setEmpcount(String empcount) {
		this.empcount = empcount;
	}

}
