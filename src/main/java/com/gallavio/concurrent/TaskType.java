package com.gallavio.concurrent;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains the maximum number for each category of tasks. In this way the number of
 * simultaneous threads can be controlled by category. When a new thread is to be launched must 
 * check the amount of operations in progress by type of operation. 
 */
public class TaskType {

	/*
	 * Task type
	 * Identify the type of the task
	 */
	
	/**
	 * Type for local operation
	 */
	public static final int TYPE_LOCAL_OPERATION = 0;
	
	/**
	 * Type for download operation
	 */
	public static final int TYPE_DOWNLOAD = 1;
	
	/**
	 * Type for upload operation
	 */
	public static final int TYPE_UPLOAD = 2;
	
	/**
	 * Type for sharing operation
	 */
	public static final int TYPE_SHARE = 3;
	
	/**
	 * Type for add to label operation
	 */
	public static final int TYPE_ADD_TO_LABEL = 4;
	
	/*
	 * Type for remove from label operation
	 */
	public static final int TYPE_REMOVE_FROM_LABEL = 5;
	
	/**
	 * Type for refresh data
	 */
	public static final int TYPE_REFRESH = 6;
	
	/**
	 * Type for refresh services
	 */
	public static final int TYPE_REFRESH_SERVICES = 7;

	/**
	 * Type for delete operation
	 */

	public static final int TYPE_DELETE = 8;
	
	/**
	 * Type for given access to a the family account
	 */
	public static final int TYPE_FAMILY_ACTION = 9;
	
	/**
	 * Type for generic network operation
	 */
	public static final int TYPE_GENERIC_NETWORK_OPERATION = 10;
	
	/**
	 * Type for label rename operation
	 */
	public static final int TYPE_LABEL_RENAME = 11;
	
	/**
	 * Type for label image cover change
     */
	public static final int TYPE_LABEL_COVER_CHANGE = 12;

	/**
	 * Save metadata task
	 */
	public static final int TYPE_SAVE_METADATA = 13;


	/*
	 * Constants Values for maximum numbers of threads
	 */
	private static final int UNDEFINED_TYPE_THREADS_COUNT = Integer.MAX_VALUE;

	/*
	 * DEFAULT_THREAD_COUNT_INITIALIZATION : the initial value: no threads are executed
	 */
	protected static final int DEFAULT_THREAD_COUNT_INITIALIZATION = 0;

	/*
	 * DEFAULT_MAX_TYPE_UPLOAD_THREAD_COUNT : the maximum count number of simultaneous upload = 1
	 */
	protected static final int DEFAULT_MAX_TYPE_UPLOAD_THREAD_COUNT = 1;

	/*
	 * DEFAULT_MAX_TYPE_LOCAL_OPERATION_THREAD_COUNT : the maximum count number of simultaneous LOCAL OPERATION = 5
	 */
	protected static final int DEFAULT_MAX_TYPE_LOCAL_OPERATION_THREAD_COUNT = 5;
	
	/*
	 * DEFAULT_MAX_THREADS_COUNT : the default value for maximum number of threads
	 */
	private final int DEFAULT_MAX_THREADS_COUNT = 3;


	/**
	 * Global cap checked against the sum of all non-local counts; it defaults to 3 and has no
	 * effect on local operations.
	 */
	private int maxThreadCount;
	/**
	 * Every type constant has an entry here after construction; getMaxTypeThread and
	 * checkPermissionForNewThread unbox the value, so an unknown type throws NullPointerException.
	 */
	private HashMap<Integer, Integer> taskTypeMax;// a LIST of the maximum for each type
	/**
	 * Running counts per type, raised only by checkPermissionForNewThread and lowered by
	 * removeTaskFromCount; neither method is synchronized, so callers must serialize access.
	 */
	private HashMap<Integer, Integer> taskTypeCount;// a LIST of the COUNT for each type
	
	public TaskType() {

		maxThreadCount = DEFAULT_MAX_THREADS_COUNT;
		taskTypeMax = new HashMap<Integer, Integer>();
		taskTypeCount = new HashMap<Integer, Integer>();

		// Order matters: initMaxThread fills every type with the unlimited value, then
		// specifyMaxNumberThreads overrides upload (1) and local (5); swapping them would erase
		// the limits.
		initMaxThread();
		specifyMaxNumberThreads();
		initCountThread();
	}

	/**
	 * Initialize the value TaskType.UNDEFINED_TYPE_THREADS_COUNT  for all cases in the HASHMAP taskTypeMax.
	 * In this way for all task types the value of UNDEFINED_TYPE_THREADS_COUNT is assigned.
	 */
	private void initMaxThread(){

		taskTypeMax.put(TYPE_DOWNLOAD, UNDEFINED_TYPE_THREADS_COUNT); 
		taskTypeMax.put(TYPE_UPLOAD, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_SHARE, UNDEFINED_TYPE_THREADS_COUNT); 
		taskTypeMax.put(TYPE_ADD_TO_LABEL, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_REMOVE_FROM_LABEL, UNDEFINED_TYPE_THREADS_COUNT);  
		taskTypeMax.put(TYPE_REFRESH, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_REFRESH_SERVICES, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_DELETE, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_FAMILY_ACTION, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_GENERIC_NETWORK_OPERATION, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_LOCAL_OPERATION, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_LABEL_RENAME, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_LABEL_COVER_CHANGE, UNDEFINED_TYPE_THREADS_COUNT);
		taskTypeMax.put(TYPE_SAVE_METADATA, UNDEFINED_TYPE_THREADS_COUNT);
	}

	/**
	 * Initialize the amount of threads to run for all cases in the HASHMAP taskTypeCount
	 */
	private void initCountThread(){

		taskTypeCount.put(TYPE_DOWNLOAD, DEFAULT_THREAD_COUNT_INITIALIZATION); 
		taskTypeCount.put(TYPE_UPLOAD, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_SHARE, DEFAULT_THREAD_COUNT_INITIALIZATION); 
		taskTypeCount.put(TYPE_ADD_TO_LABEL, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_REMOVE_FROM_LABEL, DEFAULT_THREAD_COUNT_INITIALIZATION);  
		taskTypeCount.put(TYPE_REFRESH, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_REFRESH_SERVICES, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_DELETE, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_FAMILY_ACTION, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_GENERIC_NETWORK_OPERATION, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_LOCAL_OPERATION, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_LABEL_RENAME, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_LABEL_COVER_CHANGE, DEFAULT_THREAD_COUNT_INITIALIZATION);
		taskTypeCount.put(TYPE_SAVE_METADATA, DEFAULT_THREAD_COUNT_INITIALIZATION);
	}

	/**
	 * Insert the maximum numbers in the hash for certain types of threads
	 */

	private void specifyMaxNumberThreads(){
		// Maximum number of simultaneous upload operations
		taskTypeMax.put(TYPE_UPLOAD, DEFAULT_MAX_TYPE_UPLOAD_THREAD_COUNT);
		// Maximum number of local operations simultaneously.
		taskTypeMax.put(TYPE_LOCAL_OPERATION, DEFAULT_MAX_TYPE_LOCAL_OPERATION_THREAD_COUNT);
	}

	/**
	 * Get the maximum number of simultaneous threads for the entire system
	 * @return The maximum number of simultaneous threads.
	 */
	public int getMaxThreadCount() {
		return maxThreadCount;
	}

	/**
	 * Sets the maximum number of threads that this manager can handle. You should
	 * carefully tune this value according to the number of cpu of the device. In general a prudent 
	 * value must be set in order to save resources.
	 *
	 * @param maxThreadCount The maximum number of total simultaneous connections
	 */
	public void setMaxThreadCount(int maxThreadCount) {
		this.maxThreadCount = maxThreadCount;
	}

	/**
	 * Gets the maximum number of threads for a certain type.
	 */
	public int getMaxTypeThread(int type) {
		// Unboxing throws NullPointerException for a type with no entry.
		return taskTypeMax.get(type);
	}

	/**
	 * Sets the maximum number of threads for a certain type.
	 */
	public void setMaxTypeThreads(int type, int maxThreadCount) {
		// Can register a new type, but its count entry stays missing, so
		// checkPermissionForNewThread would still throw for it.
		taskTypeMax.put(type, maxThreadCount);
	}

	/**
	 * Checks if you can create a new thread for the type of task for which it is required
	 * @return true if you can create it, false otherwise
	 */
	protected boolean checkPermissionForNewThread(int taskType){

		// Stays 0 for local operations, so the global cap below never blocks them; e.g. 3 running
		// downloads block an upload but not a local task.
		int typeCount = 0;
		// see if the value of the count is lower than the max value of the considered taskType
		int taskMax = taskTypeMax.get(taskType);

		//CREATE the count for all threads except the local threads
		if(taskType != TYPE_LOCAL_OPERATION){

			// Sums every non-local count, including the requested type's own count.
			for(Map.Entry<Integer, Integer> entry : taskTypeCount.entrySet()) {

				Integer key = entry.getKey();

				if(key.equals(TYPE_LOCAL_OPERATION)){
					continue;
				}

				Integer value = entry.getValue();
				typeCount += value;
			}

		}

		//if max thread for service is reached, do not create other simultaneous threads
		if(maxThreadCount <= typeCount ){
			return false;
		}

		//see if the value of the count is lower than the max value of the considered taskType
		if( taskMax > taskTypeCount.get(taskType)){
			//if is lower increment the value of task count
			taskTypeCount.put(taskType, (taskTypeCount.get(taskType))+1);

			return true;
		}
		//if is higher no permission
		else{
			return false;
		}
	}

	/**
	 * Decrement of one unit the current count for the type of the passed thread
	 */
	protected void removeTaskFromCount(int taskType){

		// Clamps at 0, so an extra removal cannot drive the count negative; an unknown type still
		// throws on unboxing.
		taskTypeCount.put(taskType, (taskTypeCount.get(taskType) >0) ? (taskTypeCount.get(taskType) - 1) : 0);
	}
}
