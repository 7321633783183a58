package app.core;

public abstract class ResultTask<T> extends TaskScheduler {	
		public ResultTask(ItemCallback<T> delegate)
		{			
			this.delegate = delegate;
			
		}
	
		protected ItemCallback<T> delegate;
		
		/**
		 * The result is cast to ResponseParser only when a delegate is set. super.onMessage always
		 * runs afterwards.
		 */
		@Override
		public final void onMessage(Object result, String error)
		{
			if (delegate != null)
			{
				ResponseParser parser = (ResponseParser)result;
				
				onItemResult(parser.status, parser);
			}
			
			super.onMessage(result, error);
		}
		
		protected final ItemCallback<T> getDelegate() {
			return delegate;
		}
		
		/**
		 * Called before the base onMessage handling, with the parser's status.
		 */
		protected abstract void onItemResult(int status, ResponseParser parser);
}
