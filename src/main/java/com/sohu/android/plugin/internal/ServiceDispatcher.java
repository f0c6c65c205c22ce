/*
 * Routes the lifecycle calls of one proxy Android service to plugin services loaded from plugins,
 * keeping one record per plugin component that is created on demand and dropped once it is neither
 * started nor bound. Start, bind, rebind and unbind requests go through dispatchIntent, which
 * works out the plugin name, has the plugin loader initialize the plugin and then hands the
 * resolved plugin intent and record to a callback. On the client side, each ServiceConnection is
 * wrapped so that the proxy's binder is asked over IRemoteService for the real plugin binder.
 * Configuration, memory and task-removal callbacks are forwarded to every live record.
 */
package com.sohu.android.plugin.internal;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.sohu.android.plugin.STeamerConfiguration;
import com.sohu.android.plugin.app.PluginService;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.app.ServiceLifecycle;
import com.sohu.android.plugin.crash.CrashReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * service 调度中心
 *
 */
public final class ServiceDispatcher implements ServiceLifecycle {

	private static ServiceDispatcher instance = null;
	/**
	 * Weak keys let a wrapper be collected once its caller drops the ServiceConnection without
	 * unbinding.
	 */
	private Map<ServiceConnection, ConnectionWrapper> connections = new WeakHashMap<ServiceConnection, ConnectionWrapper>();
	/**
	 * Keyed by the plugin component; an entry exists from creation until stopPluginService or
	 * onDestroy removes it.
	 */
	private Map<ComponentName, ServiceRecord> records = new HashMap<ComponentName, ServiceRecord>();

	private Context context;
	private ProxyService proxyService;
	/**
	 * True when the app targets an SDK below ECLAIR (API 5), in which case start requests report 0
	 * instead of START_STICKY.
	 */
	boolean legacySdk;
	
	private static class ResultHolder<T> {
		T value;
	}

	/**
	 * Lazy singleton with a double check under the class lock; only the first caller's context is
	 * used and later contexts are ignored.
	 */
	public static ServiceDispatcher getInstance(Context context) {
		if (instance == null) {
			synchronized (ServiceDispatcher.class) {
				if (instance == null) {
					instance = new ServiceDispatcher(context);
				}
			}
		}
		return instance;
	}

	private ServiceDispatcher(Context context) {
		this.context = context.getApplicationContext();
		this.legacySdk = this.context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ECLAIR;
	}

	public void setProxyService(ProxyService service) {
		proxyService = service;
	}

	/**
	 * Both steps are posted to the main handler, so the returned value only says whether a record
	 * existed at call time. A record with bindCount 2 just loses its started flag and stays alive
	 * until unbinding brings the count to 0.
	 */
	public boolean stopPluginService(final ComponentName name) {
		ServiceRecord existing = records.get(name);
		if (existing != null) {
			PluginHandlerThread.mainHandler().post(new Runnable() {
				@Override
				public void run() {
					ServiceRecord record = records.get(name);
					if (record != null) {
						record.started = false;
						if (record.bindCount <= 0) {
							records.remove(name);
							record.service.onDestroy();
						}
					}
				}
			});
		}
		
		// Posted after the removal above, so the proxy stops itself only once no plugin service is
		// left.
		PluginHandlerThread.mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(records.isEmpty() && proxyService != null) {
					proxyService.stopSelf();
				}
			}
		});
		
		return existing != null;
	}

	/**
	 * Pushes the current proxy into records created before setProxyService was called.
	 */
	@Override
	public void onCreate() {
		for (ServiceRecord record : records.values()) {
			record.service.setProxy(getProxyService());
		}
	}

	/**
	 * The order matters: the record is stored and gets its proxy and base context before the
	 * plugin's onCreate runs. Load failures are thrown to the caller, which reports them.
	 */
	private ServiceRecord getOrCreateService(Intent intent) throws Exception {
		ComponentName component = intent.getComponent();
		ServiceRecord record = records.get(component);
		if (record == null) {
			record = new ServiceRecord();
			SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(component.getPackageName());
			record.service = (PluginService) loader.newComponent(component.getClassName());
			records.put(component, record);
			record.service.setProxy(getProxyService());
			record.service.attachBaseContext(loader.getPluginBaseContext());
			record.service.onCreate();
		}
		return record;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		onStartCommand(intent, 0, startId);
	}

	/**
	 * The default result is returned as is when the resolving callback has not run by the time
	 * dispatchIntent returns. It is also returned when no plugin name can be found.
	 */
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		final ResultHolder<Integer> holder = new ResultHolder<Integer>();
		holder.value = legacySdk ? 0 : Service.START_STICKY;
		
		if (intent == null) {
			return holder.value;
		}
		
		dispatchIntent(intent, new ServiceCallback() {
			@Override
			public void onServiceResolved(Intent intent, ServiceRecord record) {
				if (record != null) {
					record.started = true;
					holder.value = record.service.onStartCommand(intent, flags, startId);
				} else if (intent != null) {
					stopPluginService(intent.getComponent());
				}
			}
		});
		
		return holder.value;
	}

	private interface ServiceCallback {
		void onServiceResolved(Intent intent, ServiceRecord record);
	}

	/**
	 * The plugin name comes from the "pluginName" extra, then from the package of the nested
	 * "pluginIntent", then from the proxy's default. If all three are empty, the callback is never
	 * called.
	 */
	private void dispatchIntent(Intent intent, final ServiceCallback callback) {
		String pluginName = "";
		
		try {
			pluginName = intent.getStringExtra("pluginName");
		} catch (Exception e) {
			pluginName = "";
		}
		
		final Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
		if (TextUtils.isEmpty(pluginName)) {
			if (pluginIntent != null) {
				ComponentName component = pluginIntent.getComponent();
				if (component != null) {
					pluginName = component.getPackageName();
				}
			}

			if (TextUtils.isEmpty(pluginName)) {
				if (getProxyService() != null) {
					pluginName = getProxyService().getDefaultPluginName(intent);
				}
			}
		}
		if (!TextUtils.isEmpty(pluginName)) {
			SHPluginLoader loader = SHPluginMananger.sharedInstance(context).loadPlugin(pluginName);
			loader.initOrDownloadPluginFromServer(false, new SHPluginLoader.OnPluginInitCallback() {
				@Override
				public void onPluginInited(SHPluginLoader loader, boolean success) {
					ServiceRecord serviceRecord = null;
					// Without a nested plugin intent, a copy of the outer intent with its
					// component cleared lets the loader fill in the component from the plugin's
					// service info.
					Intent callInent = pluginIntent;
					if (success) {
						if (callInent == null) {
							callInent = new Intent(intent);
							callInent.setComponent(null);
						}
						if (callInent.getComponent() == null) {
							loader.getPluginServiceInfo(callInent);
						}
						if (callInent.getComponent() != null) {
							// Extras are unparcelled with the plugin's class loader so that
							// plugin-defined Parcelable types can be read.
							callInent.setExtrasClassLoader(loader.getClassLoader());
							try {
								serviceRecord = getOrCreateService(callInent);
							} catch (Exception e) {
								CrashReporter.saveError(e);
							}
						}
					}
					
					// Called even on failure, with a null record, so callers can clean up.
					callback.onServiceResolved(callInent, serviceRecord);
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (ServiceRecord record : records.values()) {
			record.service.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * With live records, a device below O with auto-resume enabled restarts the proxy and keeps
	 * the plugin services alive. Otherwise every plugin service is destroyed.
	 */
	@Override
	public void onDestroy() {
		if (records.isEmpty()) {
			proxyService = null;
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && STeamerConfiguration.getInstance().isAutoResumeProxyService()) {
				context.startService(new Intent(context, getProxyService().getClass()));
			} else {
				for (ServiceRecord record : records.values()) {
					record.service.onDestroy();
				}
				records.clear();
			}
		}
	}

	@Override
	public void onLowMemory() {
		for (ServiceRecord record : records.values()) {
			record.service.onLowMemory();
		}
	}

	private class ServiceRecord {
		PluginService service;
		IBinder binder;
		int bindCount;
		boolean started;
	}

	/**
	 * Stands between the platform and the caller's connection, so the caller sees the plugin
	 * component and binder instead of the proxy's.
	 */
	private class ConnectionWrapper implements ServiceConnection {

		private IRemoteService remote;
		private ServiceConnection connection;
		private Intent intent;

		public ConnectionWrapper(ServiceConnection target, Intent pluginIntent) {
			this.connection = target;
			this.intent = pluginIntent;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			connection.onServiceDisconnected(intent.getComponent());
		}

		/**
		 * The binder received here belongs to the proxy; resolveBind then reports the plugin's
		 * binder through the callback. A null plugin binder unbinds the caller at once.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			try {
				remote = IRemoteService.ServiceStub.asInterface(binder);
				remote.resolveBind(intent, new IRemoteCallback.CallbackStub() {
					@Override
					public void onConnected(ComponentName name, IBinder binder) throws RemoteException {
						try {
							if (binder != null) {
								connection.onServiceConnected(intent.getComponent(), binder);
							} else {
								unbindPluginService(connection);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Throws if the proxy never connected, because there is no remote to tell about the
		 * unbind.
		 */
		public void disconnect() {
			if (remote == null) {
				throw new IllegalArgumentException("Service not registered: " + connection);
			}
			try {
				remote.unbindService(intent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds to the outer intent, which addresses the proxy. The wrapper is registered first so
	 * that unbindPluginService can find it.
	 */
	public boolean bindPluginService(Intent intent, ServiceConnection connection, int flags) {
		Intent pluginIntent = intent.getParcelableExtra("pluginIntent");
		ConnectionWrapper wrapper = new ConnectionWrapper(connection, pluginIntent);
		connections.put(connection, wrapper);
		return context.bindService(intent, wrapper, flags);
	}

	/**
	 * Unregistered connections fall back to a plain platform unbind.
	 */
	public void unbindPluginService(ServiceConnection connection) {
		ConnectionWrapper wrapper = connections.remove(connection);
		if (wrapper != null) {
			context.unbindService(wrapper);
			wrapper.disconnect();
		} else {
			context.unbindService(connection);
		}
	}

	/**
	 * Each bind returns a new stub that remembers the record it resolved, so its unbindService
	 * decrements that record. resolveBind dispatches the original bind intent and ignores its own
	 * argument.
	 */
	@Override
	public IBinder onBind(final Intent bindIntent) {
		return new IRemoteService.ServiceStub() {
			private ServiceRecord current;

			@Override
			public void resolveBind(Intent intent, final IRemoteCallback callback) throws RemoteException {
				dispatchIntent(bindIntent, new ServiceCallback() {
					@Override
					public void onServiceResolved(Intent intent, ServiceRecord record) {
						if (record != null) {
							// The first bind caches the plugin binder. A bind after the count has
							// dropped to 0 calls onRebind. Example: bind, bind gives a count of 2;
							// two unbinds give 0 and call onUnbind; the next bind calls onRebind
							// and sets the count to 1.
							if (record.binder == null) {
								record.binder = record.service.onBind(intent);
								record.bindCount = 1;
							} else {
								if (record.bindCount == 0) {
									record.service.onRebind(intent);
								}
								record.bindCount++;
							}
							
							current = record;
							
							IBinder binder = record.binder;
							try {
								callback.onConnected(intent.getComponent(), binder);
							} catch (RemoteException e) {
								CrashReporter.saveError(e);
							}
						}
					}
				});
			}

			@Override
			public void unbindService(Intent intent) throws RemoteException {
				try {
					ServiceRecord record = current;
					if (record != null) {
						--record.bindCount;
						// The count is clamped at 0, and a service that was only bound is stopped
						// once it has no bindings left.
						if (record.bindCount <= 0) {
							record.bindCount = 0;
							record.service.onUnbind(intent);

							if (!record.started) {
								stopPluginService(intent.getComponent());
							}
						}
					}	
				} catch (Exception e) {
					CrashReporter.saveError(e);
				}
			}
		};
	}

	@Override
	public void onRebind(final Intent intent) {
		if (intent != null && intent.getComponent() != null) {
			dispatchIntent(intent, new ServiceCallback() {
				@Override
				public void onServiceResolved(Intent intent, ServiceRecord record) {
					if (record != null) {
						record.service.onRebind(intent);
					}
				}
			});
		}
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		for (ServiceRecord record : records.values()) {
			record.service.onTaskRemoved(rootIntent);
		}
	}

	@Override
	public void onTrimMemory(int level) {
		for (ServiceRecord record : records.values()) {
			record.service.onTrimMemory(level);
		}
	}

	/**
	 * Returns false unless the resolving callback ran before dispatchIntent returned.
	 */
	@Override
	public boolean onUnbind(final Intent intent) {
		final ResultHolder<Boolean> holder = new ResultHolder<Boolean>();
		holder.value = false;
		if (intent != null && intent.getComponent() != null) {
			dispatchIntent(intent, new ServiceCallback() {
				@Override
				public void onServiceResolved(Intent intent, ServiceRecord record) {
					if (record != null) {
						holder.value = record.service.onUnbind(intent);
					}
				}
			});
		}
		return holder.value;
	}

	public ProxyService getProxyService() {
		return proxyService;
	}
	
}
