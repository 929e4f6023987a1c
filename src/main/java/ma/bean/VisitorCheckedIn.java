package ma.bean;

/**
 * A checked-in visitor of the check-out list. Only declared by its caller; it has no members yet.
 */
public class VisitorCheckedIn {
}
