/*
 * Keeps one InstanceCache per source directory path in a static map, creating a
 * DefaultInstanceCache on first request.
 */
package cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import config.ConfigSource;

import impl.DefaultInstanceCache;

/*
	单例缓存，Activity销毁后不会销毁 依然存在
*/
@Deprecated
public abstract class InstanceCache implements ConfigSource 
{

	/**
	 * 防止重复创建实例
	 */
	public static final Map<String , InstanceCache> instances = new HashMap<>();

	public static final Object lock = new Object();

	/**
	 * Lookup and insert run under one lock, so concurrent first calls for a path get the same
	 * instance; the context is used only when that instance is created.
	 */
	public static InstanceCache getInstance(final Context context , final String sourceDirPath)
	{
		synchronized(lock)
		{
			InstanceCache instance = instances.get(sourceDirPath);
			if(instance == null)
			{
				instance = new DefaultInstanceCache(context , sourceDirPath);
				instances.put(sourceDirPath , instance);
			}
			return instance;
		}
	}

}
