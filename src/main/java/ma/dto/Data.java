/*
 * Gson target for one response payload: a single company, its location, feature-name lists and
 * form settings lists, and employees. Callers read the parts through getters after Gson fills the
 * object. Lists start empty, so a key missing from the JSON leaves an empty list rather than null.
 */
package ma.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ma.bean.Employee;
import ma.bean.Location;

public class Data {

	/**
	 * The "company" key holds a single object, although the field and its accessors are named in
	 * the plural.
	 */
	@SerializedName("company")
	@Expose
	private Company companies;
	@SerializedName("location")
	@Expose
	private Location location;
	@SerializedName("features")
	@Expose
	private List<String> companyFeatures = new ArrayList<String>();
	@SerializedName("checkin_features")
	@Expose
	private List<CheckinSubFeatures> checkin_features = new ArrayList<CheckinSubFeatures>();
	@SerializedName("checkout_features")
	@Expose
	private List<CheckinSubFeatures> checkout_features = new ArrayList<CheckinSubFeatures>();
	/**
	 * Filled from the "telteno_features" key; the field and getter names say prechekin instead.
	 */
	@SerializedName("telteno_features")
	@Expose
	private List<CheckinSubFeatures> prechekin_features = new ArrayList<CheckinSubFeatures>();
	/**
	 * The "checkin" key carries the check-in form's field definitions as Settings entries.
	 */
	@SerializedName("checkin")
	@Expose
	private List<Settings> checkin_form = new ArrayList<Settings>();
	/**
	 * "telteNo" is camelCase while "telteno_features" uses underscores, so each key must be
	 * matched exactly.
	 */
	@SerializedName("telteNo")
	@Expose
	private List<Settings> teltenoSettings = new ArrayList<Settings>();
	/**
	 * The JSON key is singular, "employee", but it holds a list.
	 */
	@SerializedName("employee")
	@Expose
	private List<Employee> employees = new ArrayList<Employee>();

	public List<Settings> getTeltenoSettings() {
		return teltenoSettings;
	}

	public void setTeltenoSettings(List<Settings> teltenoSettings) {
		this.teltenoSettings = teltenoSettings;
	}

	public List<Settings> getCheckin_form() {
		return checkin_form;
	}

	public void setCheckin_form(List<Settings> checkin_form) {
		this.checkin_form = checkin_form;
	}

	public List<Employee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<Employee> employees) {
		this.employees = employees;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public Company getCompanies() {
		return companies;
	}

	public void setCompanies(Company companies) {
		this.companies = companies;
	}

	public List<String> getCompanyFeatures() {
		return companyFeatures;
	}

	public void setCompanyFeatures(List<String> companyFeatures) {
		this.companyFeatures = companyFeatures;
	}

	public List<CheckinSubFeatures> getCheckin_features() {
		return checkin_features;
	}

	public void setCheckin_features(List<CheckinSubFeatures> checkin_features) {
		this.checkin_features = checkin_features;
	}

	public List<CheckinSubFeatures> getCheckout_features() {
		return checkout_features;
	}

	public void setCheckout_features(List<CheckinSubFeatures> checkout_features) {
		this.checkout_features = checkout_features;
	}

	public List<CheckinSubFeatures> getPrechekin_features() {
		return prechekin_features;
	}

	public void setPrechekin_features(List<CheckinSubFeatures> prechekin_features) {
		this.prechekin_features = prechekin_features;
	}

}
