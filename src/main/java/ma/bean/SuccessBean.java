package ma.bean;

/**
 * The answer to an approval; the caller only reads its status.
 */
public class SuccessBean {
}
