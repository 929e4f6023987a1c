/*
 * Outcomes of a sync attempt, each tied to a lowercase string with underscores.
 */
package ma.enums;

public enum SyncStatus
{
	SUCCESS("success"),
	FAILURE("failure"),
	NO_INTERNET("no_internet"),
	NOT_TO_SYNC("not_to_sync"),
	NOT_YET_SYNCED("not_yet_synced"),
	ERROR("error");

	private final String value;

	SyncStatus(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}
}
