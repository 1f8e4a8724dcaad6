/*
 * Looks up one category by ID synchronously through PluginManager and returns it from onExecute;
 * every other callback is empty.
 */
package com.pelneren.smartcity.task;

import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.task.Task;

public class GettingCategoryByIDTask extends Task
{
	/**
	 * No handler is set here, because the constructor relies on the base class's implicit
	 * no-argument constructor.
	 */
	String categoryID;
	public GettingCategoryByIDTask(String categoryID)
	{
		this.categoryID = categoryID;
	}
	
	@Override
	protected void onPause(boolean isPause)
	{
		
	}

	@Override
	protected void onDestroy()
	{
		
	}

	@Override
	protected Object onExecute()
	{
		return PluginManager.getInstance().getCategoryByID(categoryID);
	}

	@Override
	protected void onProgress(int idx)
	{
		
	}

	@Override
	protected void onFinish(Object data)
	{
		
	}

	@Override
	protected void onFail(int reason)
	{
		
	}

}
