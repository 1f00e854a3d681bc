package com.brinovik.Util;

/**
 * The filter choices of a product list response: the fabric and "looking for" JSON lists are kept
 * to build the filter rows; price range and total are read by the lists themselves.
 */
public class Save
{
	private String fabric, lookingFor;

	public String getFabric() { return fabric; }
	public void setFabric(String fabric) { this.fabric = fabric; }

	public String getLookingFor() { return lookingFor; }
	public void setLookingFor(String lookingFor) { this.lookingFor = lookingFor; }

	// Ignored
	public void setMax(String max) {
	}

	// Ignored
	public void setMin(String min) {
	}

	// Ignored
	public void setTotal(int total) {
	}
}
