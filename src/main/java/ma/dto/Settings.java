/*
 * Gson holder for one form-field definition: its label, datatype, field key, select type,
 * validation pattern, whether it is mandatory, and its sort position. Equality and hashing depend
 * only on display_name, datatype, mandatory and sorting. Two entries that differ only in field,
 * selectType or validation_regex therefore count as the same in sets and maps.
 */
package ma.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Settings {

	@SerializedName("display_name")
	@Expose
	private String display_name;
	/**
	 * Integer, not int, so a missing key leaves null instead of 0.
	 */
	@SerializedName("mandatory")
	@Expose
	private Integer mandatory;
	@SerializedName("sorting")
	@Expose
	private Integer sorting;
	@SerializedName("datatype")
	@Expose
	private String datatype;
	@SerializedName("field")
	@Expose
	private String field;
	@SerializedName("select_type")
	@Expose
	private String selectType;
	/**
	 * Public and not used by equals or hashCode.
	 */
	@SerializedName("validation_regex")
	@Expose
	public String validation_regex;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public Integer getMandatory() {
		return mandatory;
	}

	public void setMandatory(Integer mandatory) {
		this.mandatory = mandatory;
	}

	public Integer getSorting() {
		return sorting;
	}

	public void setSorting(Integer sorting) {
		this.sorting = sorting;
	}

	@Override
	public String toString() {
		// Built by reflection, so every field appears in the output, including those that equals
		// ignores.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Uses the same four fields as equals, so equal objects always hash alike.
		return new HashCodeBuilder().append(display_name).append(datatype).append(mandatory).append(sorting)
				.toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other == this) {
			result = true;
		} else if ((other instanceof Settings) == false) {
			result = false;
		} else {
			Settings rhs = ((Settings) other);
			// For example, two entries with display_name "Name", datatype "text", mandatory 1 and
			// sorting 2 are equal even when their field values differ. EqualsBuilder treats two
			// nulls as a match.
			result = new EqualsBuilder().append(display_name, rhs.display_name).append(datatype, rhs.datatype)
					.append(mandatory, rhs.mandatory).append(sorting, rhs.sorting).isEquals();
		}
		return result;
	}

}
