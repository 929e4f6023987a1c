/*
 * Check-in sub-features, each tied to the exact string the code compares against.
 */
package ma.enums;

public enum CheckinSubFeatures {
	MOBILE_VERIFICATION("mobile_verification"),
	MOBILE_REVISIT("mobile_revisit"),
	AADHAAR_VERIFICATION("aadhaar_verification"),
	/**
	 * The string is "visiting_card_scan", unlike the constant's name.
	 */
	VISIT_CARD_SCAN("visiting_card_scan"),
	/**
	 * Match on the string "face_recognization", not the constant's spelling.
	 */
	FACE_RECOGINITION("face_recognization");

	private final String value;

	public String value() {
		return value;
	}

	CheckinSubFeatures(String value) {
		this.value = value;
	}
}
