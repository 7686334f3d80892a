/*
 * Serializable holder of a name, an int value and an InfoDialogFragment.MediaType; the
 * one-argument constructor leaves value at 0 and sets the type to NONE.
 */
package com.sellalio.model;

import com.sellalio.info.InfoDialogFragment.MediaType;

import java.io.Serializable;

public class DeviceOption implements Serializable
{
	public String name;
	public int value;
	public MediaType type;
	
	public DeviceOption(String name)
	{
		this.name = name;
		this.type = MediaType.NONE; 
	}
	
	public DeviceOption(String name, int value, MediaType type)
	{
		this.name = name;
		this.value = value;
		this.type = type;
	}
}
