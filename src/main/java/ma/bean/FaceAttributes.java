package ma.bean;

/**
 * Details of the face in an uploaded picture. The face dialog takes it but reads none of it.
 */
public class FaceAttributes {
}
