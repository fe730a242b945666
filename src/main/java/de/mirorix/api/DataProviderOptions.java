package de.mirorix.api;

/**
 * How a provider reads its JSON: consumesWrapper skips an enclosing object, arrayWrapUp reads
 * several arrays of such an object as one sequence. Both are off by default.
 */
public class DataProviderOptions {

	private final boolean mConsumesWrapper;
	private final boolean mArrayWrapUp;

	private DataProviderOptions(Builder builder) {
		mConsumesWrapper = builder.mConsumesWrapper;
		mArrayWrapUp = builder.mArrayWrapUp;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static DataProviderOptions defaults() {
		return builder().build();
	}

	public boolean consumesWrapper() {
		return mConsumesWrapper;
	}

	public boolean arrayWrapUp() {
		return mArrayWrapUp;
	}

	public static class Builder {
		private boolean mConsumesWrapper = false;
		private boolean mArrayWrapUp = false;

		public Builder consumesWrapper(boolean consumesWrapper) {
			mConsumesWrapper = consumesWrapper;
			return this;
		}

		public Builder arrayWrapUp(boolean arrayWrapUp) {
			mArrayWrapUp = arrayWrapUp;
			return this;
		}

		public DataProviderOptions build() {
			return new DataProviderOptions(this);
		}
	}
}
