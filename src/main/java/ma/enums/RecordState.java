/*
 * Record states, idle or syncing, each tied to a lowercase string.
 */
package ma.enums;

public enum RecordState
{
	IDLE("idle"),
	SYNCING("syncing");

	private final String value;

	RecordState(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}
}
