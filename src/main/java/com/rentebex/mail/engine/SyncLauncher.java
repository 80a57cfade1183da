package com.rentebex.mail.engine;

import android.content.Context;
import android.os.Handler;

import java.util.Properties;

/**
 * 该对象的智责是触发启动一些同步过程，比如用户登录、帐号添加和文件夹添加
 */
public class SyncLauncher {
	final Context context;

	public SyncLauncher(Context context) {
		this.context = context;
	}

	/**
	 * 启动一个用户登录验证的同步操作<BR>
	 * 该同步动作实际上是异步操作的，返回时并不能保证同步操作就做完了
	 * 
	 * @param properties
	 *            登录帐号时绑定的数据
	 * @param handler
	 *            用于回调的消息处理器
	 */
	public void startSync(Properties properties, Handler handler) {
		// Returns as soon as the thread starts, so the handler must wait for the result.
		SyncLoginThread syncThread = new SyncLoginThread(this, properties,
				handler);
		syncThread.start();
	}

	/**
	 * 启动一个用户帐号添加操作.
	 * 
	 * @param properties
	 *            帐号添加绑定的参数
	 * @param handler
	 *            用于回调的消息处理器
	 */
	public void startAccountSync(Properties properties, Handler handler) {
		// On SDK level 5 or newer the account goes through the system account manager; otherwise a
		// folder sync thread is started.
		if (EngineNotifier.isSdkAtLeast(true, 5)) {
			SyncAccountManager.addAccountFromProperties(context, properties,
					handler);
		} else {
			FolderSyncThread syncThread = new FolderSyncThread(this,
					properties, handler);
			syncThread.start();
		}
	}

	/**
	 * 启动一个文件夹同步操作
	 * 
	 * @param accountStore
	 *            帐号存储对象
	 * @param properties
	 *            文件夹同步绑定的参数
	 * @param handler
	 *            用于回调的消息处理器
	 */
	public void startFolderSync(AccountStore accountStore,
			Properties properties, Handler handler) {
		SyncCheckThread syncThread = new SyncCheckThread(this, properties,
				handler);
		syncThread.start();
	}

	/** Asks the activation service for a licence key; null unless it confirmed one. */
	public String getActivationKey() {
		ActiveSyncLicenseClient client = new ActiveSyncLicenseClient(context);
		return client.execute() == 1 ? client.getLicenseKey() : null;
	}
}
