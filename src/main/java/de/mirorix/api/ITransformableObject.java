/*
 * Common form of web objects that convert themselves into an app-side type.
 */
package de.mirorix.api;

/**
 * A web object that is turned into its app form T.
 */
public interface ITransformableObject<T> {

	T transform();
}
