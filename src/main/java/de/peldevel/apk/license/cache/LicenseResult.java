/*
 * Immutable value object: three final fields set once in the constructor and read through getters.
 * The constructor accepts any data, including null.
 */
package de.peldevel.apk.license.cache;

/**
 * What the licence server answered.
 */
public class LicenseResult {
	private final boolean licensed;
	private final boolean donator;
	private final String data;

	public LicenseResult(final boolean licensed, final boolean donator, final String data) {
		this.licensed = licensed;
		this.donator = donator;
		this.data = data;
	}

	public boolean isLicensed() {
		return licensed;
	}

	public boolean isDonator() {
		return donator;
	}

	public String getData() {
		return data;
	}
}
