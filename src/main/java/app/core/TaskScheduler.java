package app.core;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 
 * 
 * 异步任务的抽象基类. 
 * 利用 handler 机制实现异步任务, 返回结果同步 
 * @see {@link ThreadPool}
 * 
 */
public abstract class TaskScheduler {
	private final int whatRun = 1;
	/**
	 * 异步任务完成后,返回结果消息标识
	 */
	private final int whatResult = 2;
	/**
	 * 任务集合
	 */
	ConcurrentLinkedQueue<TaskWorkerThread> tasks = new ConcurrentLinkedQueue<TaskWorkerThread>();
	Handler handler;
	
	public TaskScheduler() {
		handler = new CallbackHandler(this);
	}
	
	/**
	 * 开始异步任务。
	 * @param name 可以设置线程的名字
	 * @param allowDuplicate 为 false 时不重复添加同名任务
	 * @param obj 参数
	 * @return 任务名
	 */
	public final String enqueue(String name,boolean allowDuplicate,Object... obj){
		// onPrepare runs on the calling thread even when a duplicate name means no task is
		// started.
		onPrepare();
		
		final TaskWorker worker = new TaskWorker();
		try {
			TaskWorkerThread thread;
			// A null name falls back to the worker's hash code, and the name is returned either
			// way.
			name = name == null ? String.valueOf(worker.hashCode()) : name;
			// With duplicates disallowed, a task already queued under the same name is kept and no
			// new one starts.
			if(allowDuplicate){
				thread = ThreadPool.getInstance().execute(worker, obj);
				thread.setName(name);
				tasks.add(thread);
			}else if(findTask(name) == null){
				thread = ThreadPool.getInstance().execute(worker, obj);
				thread.setName(name);
				tasks.add(thread);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return name;
	}
	
	/**
	 * 异步开始前的调用
	 */
	public void onPrepare(){}
	
	/**
	 * 异步任务进度更新回调, obj为混合参数
	 * @param obj 混合参数
	 */
	public void onProgress(Object[] obj){}
	
	/**
	 * 异步任务完成时的回调
	 * @param result 任务完成返回值
	 * @param name 任务名
	 */
	public void onFinished(Object result,String name){}
	
	public abstract Object execute();
	
	final class TaskWorker extends WorkerBase{
		private TaskWorker(){
		}
		
		/**
		 * @see {@link #execute()}
		 */
		@Override
		public final Object call(){
			return TaskScheduler.this.execute();
		}
		/**
		 * @see {@link #onFinished(Object,String)}
		 */
		@Override
		public final void post(Object result,TaskWorkerThread thread){
			// The result and its thread travel as a two-element array in msg.obj, tagged
			// whatResult.
			Message msg = handler.obtainMessage();
			msg.what = whatResult;
			msg.obj = new Object[]{result,thread};
			msg.sendToTarget();
		}
	}
	
	private TaskWorkerThread findTask(String name){
		synchronized (tasks) {
			for(final TaskWorkerThread task : tasks){
				if(task.getName() != null && task.getName().equals(name))return task;
			}
		}
		return null;
	}
}
