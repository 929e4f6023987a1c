/*
 * Declares an empty type that holds no fields and no behavior.
 */
package ma.bean;

public class NullBean  {
}
