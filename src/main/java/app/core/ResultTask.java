package app.core;

public abstract class ResultTask<T> extends TaskScheduler {	
		public ResultTask(ItemCallback<T> delegate)
		{			
			this.delegate = delegate;
			
		}
	
		protected ItemCallback<T> delegate;
		
		/**
		 * The result is cast to ResponseParser only when a delegate is set. super.onFinished always
		 * runs afterwards.
		 */
		@Override
		public final void onFinished(Object result, String name)
		{
			if (delegate != null)
			{
				ResponseParser parser = (ResponseParser)result;
				
				onItemResult(parser.status, parser);
			}
			
			super.onFinished(result, name);
		}
		
		protected final ItemCallback<T> getDelegate() {
			return delegate;
		}
		
		/**
		 * Called before the base onFinished handling, with the parser's status.
		 */
		protected abstract void onItemResult(int status, ResponseParser parser);
}
