/*
 * Public fields carrying a notification's message, type and photo strings.
 */
package ma.dto;

public class NotificationData {

	public String  message;
	public String type;

	public String photo;
}
