/*
 * Options for a provider's JSON readers, created with the Builder or with defaults().
 */
package de.mirorix.api;

/**
 * How a provider reads its JSON: arrayWrapUp reads several arrays of an enclosing object as one
 * sequence (off by default). No reader that takes these options skips an enclosing object, so
 * consumesWrapper is off.
 */
public class DataProviderOptions {

	/**
	 * Off unless the Builder sets it.
	 */
	private boolean mArrayWrapUp;

	public static Builder builder() {
		return new Builder();
	}

	public static DataProviderOptions defaults() {
		// Each call creates a new instance with every option off.
		return builder().build();
	}

	public boolean consumesWrapper() {
		return false;
	}

	public boolean arrayWrapUp() {
		return mArrayWrapUp;
	}

	public static class Builder {
		private final DataProviderOptions mOptions = new DataProviderOptions();

		public Builder arrayWrapUp(boolean arrayWrapUp) {
			mOptions.mArrayWrapUp = arrayWrapUp;
			return this;
		}

		public DataProviderOptions build() {
			return mOptions;
		}
	}
}
