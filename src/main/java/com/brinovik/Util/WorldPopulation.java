/*
 * Holds a country id and a zone id as nullable Long values; the name and zone-country setters
 * accept values but store nothing, so only the two ids can be read back.
 */
package com.brinovik.Util;

public class WorldPopulation
{
	private Long country_id,zone_id;

	public WorldPopulation()
	{
		
	}

	
	public Long getCountry_Id() {
		return country_id;
	}


	public void setCountry_Id(Long country_id) {
		this.country_id = country_id;
	}

	// Only the ids are kept; the name is ignored
	public void setCountry_Name(String country_name) {
	}
	
	// Ignored
	public void setZone_Country_Id(Long zone_country_id) {
	}
	public Long getZone_Id() {
		return zone_id;
	}


	public void setZone_Id(Long zone_id) {
		this.zone_id = zone_id;
	}

	// Ignored
	public void setZone_Name(String zone_name) {
	}
	
	

}
