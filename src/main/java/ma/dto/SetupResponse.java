package ma.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of the "setup" call: a status string and the setup data.
 */
public class SetupResponse {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("data")
	@Expose
	private Data data;

	public String getStatus() {
		return status;
	}

	public Data getData() {
		return data;
	}
}
