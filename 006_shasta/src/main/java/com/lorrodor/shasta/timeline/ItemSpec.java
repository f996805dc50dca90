/*
 * Mutable value holder for a named item with a weight, a lower and an upper weight bound, and an
 * integer level; getters return exactly what the constructor or setters stored.
 */
package com.lorrodor.shasta.timeline;

public class ItemSpec
{
	private String name;
	private double weight;
	private double minWeight;
	private double maxWeight;
	private int level;
	
	/**
	 * Arguments come in the order name, weight, min, max, level; nothing here checks that weight
	 * lies between min and max.
	 */
	public ItemSpec(String name, double weight, double min, double max, int level)
	{
		this.name = name;
		this.weight = weight;
		this.minWeight = min;
		this.maxWeight = max;
		this.level = level;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int level)
	{
		this.level = level;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public double getWeight()
	{
		return weight;
	}
	
	public void setWeight(double weight)
	{
		this.weight = weight;
	}
	
	public double getMaxWeight()
	{
		return maxWeight;
	}
	
	public void setMaxWeight(double maxWeight)
	{
		this.maxWeight = maxWeight;
	}
	
	public double getMinWeight()
	{
		return minWeight;
	}
	
	public void setMinWeight(double minWeight)
	{
		this.minWeight = minWeight;
	}
}
