package de.elnobex.timeedition.utilities;

/**
 * Holds the last page of the task and to-do pager for the whole process; -1 means none has been
 * set.
 */
public class ViewpagerMemory
{
	private static int viewpagerID = -1;

	public static void setViewpagerID(int id)
	{
		viewpagerID = id;
	}

	public static int getviepagerID()
	{
		return viewpagerID;
	}
}
