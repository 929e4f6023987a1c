package ma.enums;

/**
 * Kinds of stored notification; value() is the "notification_type" string of a push message.
 */
public enum NotificationType
{
	NOTIFICATION_TYPE_CHECKIN_APPROVAL_WORKFLOW_STATUS("checkin_approval_workflow_status");

	private final String value;

	NotificationType(String value)
	{
		this.value = value;
	}

	public String value()
	{
		return value;
	}
}
