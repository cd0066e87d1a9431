/*
 * Empty interface in the image package that declares no methods.
 */
package app.image;

public interface ScaleEvents {
}
