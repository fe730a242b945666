/*
 * Callback that receives each web object together with the object its transform produced.
 */
package de.mirorix.api;

/**
 * Told about every object an ITransformableObject turned into its app form.
 */
public interface ITransformListener {

	void onObjectTransformed(ITransformableObject<?> transformable, Object transformed);
}
