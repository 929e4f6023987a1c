package ma.enums;

public enum AnalyticsTrackFeature {
	CHECKIN("checkin"),
	CHECKOUT("checkout"),
	TELTENO("telteno"),
	/**
	 * Uses a hyphen, "telteno-delete", not an underscore like the other strings.
	 */
	TELTENO_DELETE("telteno-delete");

	private final String value;

	AnalyticsTrackFeature(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
