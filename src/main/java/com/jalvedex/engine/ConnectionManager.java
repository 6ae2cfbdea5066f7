/*
 * Routes server commands to the handlers registered for their command numbers, tells connection
 * listeners when the link comes up or drops, and owns the single ConnectionThread that does the
 * network work. start() creates that thread only if none exists and cancels any pending
 * disconnect. startDisconnectTask() schedules close() for three minutes later, and close() marks
 * the thread stopped, closes its connector and forgets it. Handlers and listeners that are also
 * ServerResponseHandler instances are posted through HandlerUtil.runInHandlerThread; all others
 * are called directly on the caller's thread.
 */
package com.jalvedex.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class ConnectionManager {
	/**
	 * One handler per command number; registering a command again replaces its earlier handler,
	 * and every read or write of the map happens under a lock on the map.
	 */
	private final HashMap<Integer, CommandHandler> commandHandlers;
	private final ObserverList<ConnectionListener> delegates;
	/**
	 * Null while no connection exists; close() sets it back to null, so the next start() builds a
	 * fresh thread.
	 */
	private ConnectionThread connection;
	private DisconnectTask disconnectTask;

	public ConnectionManager() {
		this.commandHandlers = new HashMap<Integer, CommandHandler>(100);
		this.delegates = new ObserverList<ConnectionListener>(8);
	}

	public final void addConnectionDelegate(ConnectionListener delegate) {
		if (delegate != null)
			synchronized (this.delegates) {
				if (!this.delegates.contains(delegate)) {
					this.delegates.add(delegate);
				}
			}
	}

	public final void cancelDisconnectTask() {
		AbstractTask.cancelTask(this.disconnectTask);
		this.disconnectTask = null;
	}

	public final void close() {
		if (this.connection != null) {
			this.connection.stopped = true;
		}
		if ((this.connection != null) && (this.connection.connector != null)) {
			this.connection.connector.close();
			this.connection.connector = null;
		}
		this.connection = null;
	}

	/**
	 * The handler is looked up under the lock but called outside it. The method returns true as
	 * soon as a handler exists, even when the call is only posted and has not run yet, and false
	 * when no handler is registered for the command.
	 */
	public final boolean dispatchCmd(int cmd, final Vector parameters) {
		boolean dispatched = false;
		CommandHandler handler;
		synchronized (this.commandHandlers) {
			handler = this.commandHandlers.get(Integer.valueOf(cmd));
		}
		if (handler != null) {
			if ((handler instanceof ServerResponseHandler)) {
				HandlerUtil.runInHandlerThread(new Runnable() {
					@Override
					public final void run() {
						handler.handleServerResponse(parameters);
					}
				});
			} else {
				handler.handleServerResponse(parameters);
			}

			dispatched = true;
		}
		return dispatched;
	}

	/**
	 * The delegates lock is held for the whole loop, so adding or removing delegates from another
	 * thread waits until every delegate has been called or posted.
	 */
	public final void fireConnectionEstablished() {
		synchronized (this.delegates) {
			int count = this.delegates.size();
			for (int i = 0; i < count; i++) {
				final ConnectionListener delegate = (ConnectionListener) this.delegates.get(i);
				if (delegate != null)
					if ((delegate instanceof ServerResponseHandler))
						HandlerUtil.runInHandlerThread(new Runnable() {
							@Override
							public final void run() {
								delegate.onConnectionEstablished();
							}
						});
					else
						delegate.onConnectionEstablished();
			}
		}
	}

	public final void fireConnectionLost() {
		synchronized (this.delegates) {
			int count = this.delegates.size();
			for (int i = 0; i < count; i++) {
				final ConnectionListener delegate = (ConnectionListener) this.delegates.get(i);
				if (delegate != null)
					if ((delegate instanceof ServerResponseHandler))
						HandlerUtil.runInHandlerThread(new Runnable() {
							@Override
							public final void run() {
								delegate.onConnectionLost();
							}
						});
					else
						delegate.onConnectionLost();
			}
		}
	}

	/**
	 * With no connection this falls back to the localized "base_entry_wait" string instead of the
	 * thread's fun fact.
	 */
	public final String getFunFact() {
		return this.connection != null ? this.connection.funFact : AppContext.getString("base_entry_wait");
	}

	public final boolean isRunning() {
		return (this.connection != null) && (!this.connection.stopped);
	}

	public final void registerCmds(CommandHandler handler, Integer... cmds) {
		synchronized (this.commandHandlers) {
			for (int i = 0; i < cmds.length; i++)
				this.commandHandlers.put(cmds[i], handler);
		}
	}

	public final void removeConnectionDelegate(ConnectionListener delegate) {
		if (delegate != null)
			synchronized (this.delegates) {
				this.delegates.remove(delegate);
			}
	}

	/**
	 * Without a running connection the command is dropped silently and nothing is queued for
	 * later.
	 */
	public final void send(int cmd, Object... parameters) {
		if (this.connection != null)
			this.connection.send(cmd, parameters);
	}

	public final void send(List parameters) {
		if (this.connection != null)
			this.connection.send(parameters);
	}

	public final void setPaused(boolean paused) {
		if (this.connection != null)
			this.connection.paused = paused;
	}

	/**
	 * Calling start() again while a thread exists keeps that thread, but still cancels a pending
	 * delayed disconnect.
	 */
	public final void start() {
		if (this.connection == null) {
			this.connection = new ConnectionThread(this);
			this.connection.start();
		}
		cancelDisconnectTask();
	}

	/**
	 * Any earlier task is cancelled first, so at most one delayed close is pending; 180000 ms is
	 * three minutes, and nothing is scheduled when no connection exists.
	 */
	public final void startDisconnectTask() {
		AbstractTask.cancelTask(this.disconnectTask);
		if (this.connection != null) {
			this.disconnectTask = new DisconnectTask();
			HandlerUtil.postDelayed(this.disconnectTask, 180000L);
		}
	}

	/**
	 * With no command numbers given, every mapping to this handler is removed. Otherwise a command
	 * is removed only if it still maps to this same handler instance, so a newer handler
	 * registered for it stays.
	 */
	public final void unregisterCmd(CommandHandler handler, Integer... cmds) {
		synchronized (this.commandHandlers) {
			if (cmds.length == 0)
				for (Integer i : new ArrayList<Integer>(this.commandHandlers.keySet())) {
					if (this.commandHandlers.get(i) == handler)
						this.commandHandlers.remove(i);
				}
			else
				for (int i = 0; i < cmds.length; i++)
					if (this.commandHandlers.get(cmds[i]) == handler)
						this.commandHandlers.remove(cmds[i]);
		}
	}

	/**
	 * Captures the enclosing manager, so running the task closes that manager's connection.
	 */
	final class DisconnectTask extends AbstractTask {
		private ConnectionManager manager;

		DisconnectTask() {
			this.manager = ConnectionManager.this;
		}

		@Override
		protected final void runTask() {
			this.manager.close();
		}
	}
}
